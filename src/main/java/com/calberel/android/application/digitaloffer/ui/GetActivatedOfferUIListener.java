/*
 * Three-way callback: a RESULT on success, a DOServiceException on failure, nothing on cancel.
 */
package com.calberel.android.application.digitaloffer.ui;

import com.calberel.android.application.digitaloffer.exception.DOServiceException;

public interface GetActivatedOfferUIListener<RESULT> {

	public void onSuccess(RESULT object);

	public void onFailure(DOServiceException exception);

	public void onCancel();
}
