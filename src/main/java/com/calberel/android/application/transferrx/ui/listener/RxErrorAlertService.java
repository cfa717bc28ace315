/*
 * Contract for showing error alerts, toasts or a service-unavailable alert on a host activity, and
 * for building an RxErrorAlert from an error code, originating page and context.
 */
package com.calberel.android.application.transferrx.ui.listener;

import android.app.Activity;
import android.content.Context;

import com.calberel.android.application.transferrx.model.RxErrorAlert;

public interface RxErrorAlertService {

	public void showErrorAlert(RxErrorAlert errorAlert, Activity host);
	public void showToast(RxErrorAlert errorAlert,Activity host);
	public void showServiceUnavailableAlert(Activity host);
	public RxErrorAlert getErrorAlert(String errorCode, String fromPage, Context context);
	
}
