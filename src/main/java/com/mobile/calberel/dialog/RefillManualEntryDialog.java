/*
 * Builds and controls one AlertDialog at a time around an inflated layout, used to type a
 * dash-grouped number, enter free text, or scan a barcode. Each initialize method inflates a fresh
 * layout into convertView and replaces customDialog, so the getters, clear methods and validation
 * act on whichever layout was set up last. An initialize method must run before showDialog, which
 * does nothing while customDialog is null. Until a layout exists, getProductNameEdit returns null
 * and the string getters return an empty string. The caller's listeners are wired to the dialog's
 * buttons and cancel event, and to the keyboard's Go action.
 */
package com.mobile.calberel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.ui.listener.ManualEntryDialogListener;
import com.calberel.connector.R;

public class RefillManualEntryDialog {

	/**
	 * Layout from the most recent initialize call; every findViewById in the getters and clear
	 * methods searches only this tree.
	 */
	private View convertView;
	/**
	 * Dialog built by the most recent initialize call; a later call replaces it rather than
	 * reusing it.
	 */
	private AlertDialog customDialog;
	private Context context = null;
	private String prescriptionNumber;

	/**
	 * The context is kept for later initialize calls, which use it to create the builder, get the
	 * inflater and read string resources.
	 */
	public RefillManualEntryDialog(Context context) {
		this.context = context;
	}

	/**
	 * Prescription-style entry: on Go the keyboard is hidden and onNextClick is called, and a dash
	 * is inserted after the seventh character.
	 */
	public void initializeDialog(String positiveBtnTitle, String negativeBtnTitle,
			DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener,
			DialogInterface.OnCancelListener OnCancelListener, final ManualEntryDialogListener manualEntryDialogListener) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		final LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final EditText rxPart1EditText;

		// Inflated with no parent; setView on the builder is what places it in the dialog.
		convertView = factory.inflate(R.layout.rx_number_manual_entry_dialog, null);
		builderSingle.setView(convertView);
		rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
		prescriptionNumber = rxPart1EditText.getText().toString();
		// The Go action key is given the "next" string as its label, so the key the user sees
		// matches the callback it triggers.
		rxPart1EditText.setImeActionLabel(context.getResources().getString(R.string.next),
				EditorInfo.IME_ACTION_GO);
		// Returns true for every action id, so the editor consumes all IME actions, not only Go.
		rxPart1EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				switch (actionId) {
					case EditorInfo.IME_ACTION_GO:
						InputMethodManager m_imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						m_imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						if (manualEntryDialogListener != null) {
							manualEntryDialogListener.onNextClick();
						}
						break;
				}
				return true;
			};
		});

		rxPart1EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Typing the seventh character appends a dash, e.g. "1234567" becomes "1234567-".
				// The append fires this method again at length 8, which matches nothing, so there
				// is no loop.
				if (s.length() == 7) {
					// Reaching length 7 by deleting, e.g. backspacing the dash in "1234567-",
					// trims one more character to give "123456", so the dash and the digit before
					// it go together.
					if (before == 1 || count == 0) {
						final String text = rxPart1EditText.getText().toString();
						rxPart1EditText.setText(text.substring(0, s.length() - 1));
						rxPart1EditText.setSelection(rxPart1EditText.length());
					} else {
						rxPart1EditText.append("-");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		builderSingle.setNegativeButton(negativeBtnTitle, negativeBtnListener);
		builderSingle.setPositiveButton(positiveBtnTitle, positiveBtnListener);
		builderSingle.setOnCancelListener(OnCancelListener);
		customDialog = builderSingle.create();
	}

	/**
	 * Same flow as the prescription dialog, but with a card-number header, hint and a 4-4-5 dash
	 * pattern.
	 */
	public void initializeRewardsDialog(String positiveBtnTitle, String negativeBtnTitle,
			DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener,
			DialogInterface.OnCancelListener OnCancelListener, final ManualEntryDialogListener manualEntryDialogListener) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		final LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final EditText rxPart1EditText;

		convertView = factory.inflate(R.layout.rx_number_manual_entry_dialog, null);
		builderSingle.setView(convertView);
		rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
		TextView rhsTextView = (TextView) convertView.findViewById(R.id.header_sub_txt);
		rhsTextView.setText("Enter Balance Card Number");
		rxPart1EditText.setHint("1234-5678-90123");
		InputFilter[] fArray = new InputFilter[1];
		// The 15-character cap counts the two inserted dashes, leaving room for 13 digits, as in
		// the hint "1234-5678-90123".
		fArray[0] = new InputFilter.LengthFilter(15);
		rxPart1EditText.setFilters(fArray);
		prescriptionNumber = rxPart1EditText.getText().toString();
		rxPart1EditText.setImeActionLabel(context.getResources().getString(R.string.next),
				EditorInfo.IME_ACTION_GO);
		rxPart1EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				switch (actionId) {
					case EditorInfo.IME_ACTION_GO:
						InputMethodManager m_imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						m_imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						if (manualEntryDialogListener != null) {
							manualEntryDialogListener.onNextClick();
						}
						break;
				}
				return true;
			};
		});
		rxPart1EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Dashes go in after the fourth and ninth characters: "1234" becomes "1234-", and
				// "1234-5678" becomes "1234-5678-". Deleting back to either length trims the extra
				// character, as in the single-dash version.
				if (s.length() == 4 || s.length() == 9) {
					if (before == 1 || count == 0) {
						final String text = rxPart1EditText.getText().toString();
						rxPart1EditText.setText(text.substring(0, s.length() - 1));
						rxPart1EditText.setSelection(rxPart1EditText.length());
					} else {
						rxPart1EditText.append("-");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		builderSingle.setNegativeButton(negativeBtnTitle, negativeBtnListener);
		builderSingle.setPositiveButton(positiveBtnTitle, positiveBtnListener);
		builderSingle.setOnCancelListener(OnCancelListener);
		customDialog = builderSingle.create();
	}

	/**
	 * Free-text variant: both header views are hidden, Heading becomes the dialog title, and no
	 * editor or text-change listener is attached. SubHeading must not be null, because equals is
	 * called on it.
	 */
	public void initializeDialog(String positiveBtnTitle, String negativeBtnTitle,
			DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener,
			InputFilter[] filter, String Heading, String SubHeading) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		final LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final EditText rxPart1EditText;

		convertView = factory.inflate(R.layout.rx_number_manual_entry_dialog, null);
		builderSingle.setView(convertView);
		rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
		TextView rxHeader = (TextView) convertView.findViewById(R.id.header_txt);
		TextView rxHeaderSub = (TextView) convertView.findViewById(R.id.header_sub_txt);
		TextView rxHeaderInfo = (TextView) convertView.findViewById(R.id.header_info);
		rxHeader.setVisibility(View.GONE);
		rxHeaderSub.setVisibility(View.GONE);
		prescriptionNumber = rxPart1EditText.getText().toString();
		// An empty SubHeading hides the info line instead of showing blank text.
		if (SubHeading.equals("")) {
			rxHeaderInfo.setVisibility(View.GONE);
		} else {
			rxHeaderInfo.setText(SubHeading);
		}
		builderSingle.setTitle(Heading);
		rxPart1EditText.setHint("");
		// Setting the input type here replaces whatever the layout declared, so this dialog
		// accepts plain text.
		rxPart1EditText.setInputType(InputType.TYPE_CLASS_TEXT);
		rxPart1EditText.setTextSize(20);
		rxPart1EditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Caller-supplied filters replace all existing ones. With null, a default 20-character
		// limit is used instead.
		if (filter != null) {
			rxPart1EditText.setFilters(filter);
		} else {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(20);
			rxPart1EditText.setFilters(fArray);
		}
		builderSingle.setNegativeButton(negativeBtnTitle, negativeBtnListener);
		builderSingle.setPositiveButton(positiveBtnTitle, positiveBtnListener);
		customDialog = builderSingle.create();
	}

	/**
	 * Returns the main entry field of the current layout, or null before any initialize call.
	 */
	public EditText getProductNameEdit() {
		EditText rxPart1EditText = null;
		if (convertView != null) {
			rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
		}
		return rxPart1EditText;
	}

	/**
	 * Barcode variant: uses a different layout and adds no listeners to its fields.
	 */
	public void initializeBarcodeDialog(String positiveBtnTitle, String negativeBtnTitle,
			DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener,
			DialogInterface.OnCancelListener OnCancelListener) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		final LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = factory.inflate(R.layout.rx_scan_barcode_dialog, null);
		builderSingle.setView(convertView);
		builderSingle.setNegativeButton(negativeBtnTitle, negativeBtnListener);
		builderSingle.setPositiveButton(positiveBtnTitle, positiveBtnListener);
		builderSingle.setOnCancelListener(OnCancelListener);
		customDialog = builderSingle.create();
	}

	/**
	 * Reads txtBarcode from the current layout, or returns an empty string before any layout
	 * exists.
	 */
	public String getBarCodeValue() {
		String barCodeNumber = "";
		EditText barCodeEditText;
		if (convertView != null) {
			barCodeEditText = (EditText) convertView.findViewById(R.id.txtBarcode);
			barCodeNumber = barCodeEditText.getText().toString();
		}
		return barCodeNumber;
	}

	/**
	 * Removes the dashes added while typing, e.g. "1234-5678-90123" becomes "1234567890123".
	 */
	public String getRxNumber() {
		String prescriptionNumber = "";
		EditText rxPart1EditText;
		if (convertView != null) {
			rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
			prescriptionNumber = rxPart1EditText.getText().toString().replace("-", "");
		}
		return prescriptionNumber;
	}

	public void clearBarCodeEditTextField() {
		if (convertView != null) {
			((EditText) convertView.findViewById(R.id.txtBarcode)).setText("");
		}
	}

	/**
	 * Clears both entry fields of the current layout.
	 */
	public void clearFields() {
		EditText rxPart1EditText, rxPart2EditText;
		if (convertView != null) {
			rxPart1EditText = (EditText) convertView.findViewById(R.id.txtrxpart1);
			rxPart2EditText = (EditText) convertView.findViewById(R.id.txtrxpart2);
			rxPart1EditText.setText("");
			rxPart2EditText.setText("");
		}
	}

	public void showDialog() {
		if (customDialog != null)
			customDialog.show();
	}

	/**
	 * Does nothing unless the dialog is already showing, because getButton is used on the live
	 * dialog. So call it after showDialog.
	 */
	public void buttonValidateDialog() {
		if (customDialog != null && customDialog.isShowing()) {
			// The watcher only reacts to later edits, so the current text is checked once here.
			// Whitespace-only text such as "   " trims to empty and disables the button.
			if (getProductNameEdit().getText().toString().trim().equals("")) {
				customDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}

			getProductNameEdit().addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Runs on every edit: the positive button is enabled only while the trimmed
					// text is non-empty.
					if (getProductNameEdit().getText().toString().trim().equals("")) {
						customDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					} else {
						customDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * True only when a dialog has been built and is currently on screen.
	 */
	public boolean isShowDialog() {
		if (customDialog != null && customDialog.isShowing())
			return true;
		return false;
	}

	/**
	 * Dismisses only while showing, so calling it on a hidden dialog has no effect.
	 */
	public void dismissDialog() {
		if (customDialog.isShowing()) {
			customDialog.dismiss();
		}
	}
}
