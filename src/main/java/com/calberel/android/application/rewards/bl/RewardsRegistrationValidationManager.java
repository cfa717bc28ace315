/*
 * Holds the field-level checks for the rewards registration form and the alert shown when one of
 * them fails. Each check trims an EditText's text and passes it to RewardsFormsValidation, and
 * most of them treat an empty field as passing. showRegistrationAlertMsg shows an OK dialog that
 * sends the user back to the view in question and clears the isVaidationFired flag.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.connector.R;

public class RewardsRegistrationValidationManager {

	/**
	 * The shown code only resets this to false, in both the OK and the cancel handler of the
	 * alert.
	 */
	public boolean isVaidationFired = false;

	public boolean isValidRewardNo(RewardsFormsValidation formsValidation, EditText edittextPhoneORRewardNo) {
		return (formsValidation.isEmpty(edittextPhoneORRewardNo.getText().toString().trim()) || formsValidation
				.isValidPhoneorRewardNo(edittextPhoneORRewardNo.getText().toString().trim()));

	}

	public boolean isValidPhone(RewardsFormsValidation formsValidation, EditText edittextPhone) {
		return (formsValidation.isEmpty(edittextPhone.getText().toString().trim()) || formsValidation
				.isValidPhone(edittextPhone.getText().toString().trim()));
	}

	/**
	 * Only an empty verify field short-circuits; the main password field may be empty and is still
	 * compared.
	 */
	public boolean isPasswordEqual(RewardsFormsValidation formsValidation, EditText edittextVerifyPwd,
			EditText edittextPwd) {
		return (formsValidation.isEmpty(edittextVerifyPwd.getText().toString().trim()) || formsValidation
				.isPasswordEqual(edittextPwd.getText().toString().trim(), edittextVerifyPwd.getText().toString()
						.trim()));
	}

	/**
	 * No empty shortcut here, so a blank date goes straight to isValidDate.
	 */
	public boolean isValidDOB(RewardsFormsValidation formsValidation, EditText edittextDOB) {
		return formsValidation.isValidDate(edittextDOB.getText().toString().trim());
	}

	/**
	 * Returns true when the trimmed password is empty or isValidPassword rejects it, which is the
	 * reverse sense of the neighbouring methods.
	 */
	public boolean isValidPassword(RewardsFormsValidation formsValidation, EditText edittextPwd) {
		return (formsValidation.isEmpty(edittextPwd.getText().toString().trim()) || !formsValidation
				.isValidPassword(edittextPwd.getText().toString().trim()));
	}

	public boolean isValidEmailAccount(RewardsFormsValidation formsValidation, EditText edittextEmail) {
		return (formsValidation.isEmpty(edittextEmail.getText().toString().trim()) || formsValidation
				.isValidEmailFormat(edittextEmail.getText().toString().trim()));
	}

	/**
	 * Only length is checked: "1234" fails, while "12345" and "12345-6789" pass; an empty field
	 * passes.
	 */
	public boolean isValidZipCode(RewardsFormsValidation formsValidation, EditText edittextZipCode) {
		String zipCodeValue = edittextZipCode.getText().toString().trim();
		return (formsValidation.isEmpty(zipCodeValue) || zipCodeValue.length() >= 5);

	}

	/**
	 * view must not be null, since requestFocus is called on it unconditionally, and when
	 * isdatepicker is true the context must be an Activity for the cast.
	 */
	public void showRegistrationAlertMsg(String title, String Message, final View view, final boolean isdatepicker,
			final Context context) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setMessage(Message);

		alertbox.setPositiveButton(context.getResources().getString(R.string.common_ui_button_OK),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Puts the cursor at the end of the text before focus returns to the field.
				if (view instanceof EditText) {
					((EditText) view).setSelection(((EditText) view).length());
				}
				if (isdatepicker) {
					// Reopens the date picker dialog
					((Activity) context).showDialog(1);
				}
				view.requestFocus();

				dialog.dismiss();
				isVaidationFired = false;
			}
		});
		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				isVaidationFired = false;
			}
		});
		alertbox.show();
	}
}
