/*
 * Callback reporting a typed RESULT on success, a DOServiceException on failure, or a cancel.
 */
package com.calberel.android.application.digitaloffer.ui;

import com.calberel.android.application.digitaloffer.exception.DOServiceException;

public interface ActivatelOfferUIListener<RESULT> {

	public void onSuccess(RESULT result);

	public void onFailure(DOServiceException exception);

	public void onCancel();

}
