/*
 * Builds and shows a non-cancelable alert from a title, message, icon and up to two buttons. Each
 * static show method copies its arguments into a WalgreenDialogDetails holder, turns button names
 * into WalgreenButton entries and passes the holder to the private constructor. That constructor
 * applies the fields to the builder and registers itself as key listener before show() creates the
 * dialog. A button's position picks its slot: LEFT goes to the negative button, RIGHT to the
 * positive one.
 */
package com.veltatia.custom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calberel.connector.R;

import java.util.ArrayList;

/**
 * The Class CustomDialog
 * Custom UI enabled Alert implementation. Enables built in and local alert UI customization.
 */
public class CustomDialog extends AlertDialog.Builder implements DialogInterface.OnKeyListener {

	/**
	 * Private, so alerts are made only through the static show methods; the details are applied
	 * here because the builder reads its settings when show() creates the dialog.
	 */
	private CustomDialog(Context context,
			WalgreenDialogDetails walgreenDialogDetails) {
		super(context);
		buildWalgreenDialog(walgreenDialogDetails);
		setOnKeyListener(this);
	}

	/**
	 * Builds Walgreen Dialog.
	 * 
	 * @param walgreenDialogDetails
	 *            the walgreenDialogDetails object.
	 */
	private void buildWalgreenDialog(WalgreenDialogDetails walgreenDialogDetails) {

		// A null holder leaves the builder at its defaults, cancelable included, since
		// setCancelable(false) sits inside this check.
		if (walgreenDialogDetails != null) {
			if (walgreenDialogDetails.dialogIcon != null) {
				this.setIcon(walgreenDialogDetails.dialogIcon);
			}

			// TextUtils.isEmpty skips both null and empty strings, so neither sets a title.
			if (!TextUtils.isEmpty(walgreenDialogDetails.dialogTitle)) {
				this.setTitle(walgreenDialogDetails.dialogTitle);
			}

			if (!TextUtils.isEmpty(walgreenDialogDetails.dialogMessage)) {
				this.setMessage(walgreenDialogDetails.dialogMessage);
			}

			// With cancel disabled the back key does not close the alert; closing relies on the
			// buttons.
			this.setCancelable(false);

			if (walgreenDialogDetails.dialogWalgreenButton != null) {

				// Buttons are applied in list order, and two with the same position fill the same
				// slot, so the later one replaces the earlier. A position other than LEFT or RIGHT
				// reaches the default case and that button is dropped.
				for (int totalButtons = 0; totalButtons < walgreenDialogDetails.dialogWalgreenButton
						.size(); totalButtons++) {
					// Aligning Dialog button on the basis of the button
					// Position
					switch (walgreenDialogDetails.dialogWalgreenButton
							.get(totalButtons).buttonPosition) {
					case WalgreenButton.LEFT:
						this.setNegativeButton(
								walgreenDialogDetails.dialogWalgreenButton
										.get(totalButtons).buttonName,
								walgreenDialogDetails.dialogWalgreenButton
										.get(totalButtons).onClickListener);
						break;
					case WalgreenButton.RIGHT:
						this.setPositiveButton(
								walgreenDialogDetails.dialogWalgreenButton
										.get(totalButtons).buttonName,
								walgreenDialogDetails.dialogWalgreenButton
										.get(totalButtons).onClickListener);
						break;

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Consumes the search key.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns true only for the search key, consuming it; every other key, back included, is
		// left to the dialog's own handling.
		boolean isKeyPressConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			isKeyPressConsumed = true;
		return isKeyPressConsumed;
	}

	/**
	 * Displays an alert with the default alert icon.
	 */
	public static void showAlert(Context context, String alertTitle,
			String alertMsg, String possitiveBtnName,
			DialogInterface.OnClickListener possitiveButtonOnClickListener,
			String negativeBtnName, DialogInterface.OnClickListener negativeButtonOnClickListener) {
		WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();

		if (alertTitle != null) {
			wagDialogDetails.dialogTitle = alertTitle;
		}

		if (alertMsg != null) {
			wagDialogDetails.dialogMessage = alertMsg;

		}

		// The default icon is loaded from the app resources on each call.
		wagDialogDetails.dialogIcon = context.getResources().getDrawable(
				R.drawable.custom_alert_icon);

		ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();
		// The one-argument constructor makes this a LEFT button, so it ends up in the negative
		// slot through setNegativeButton.
		if (possitiveBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(possitiveBtnName);
			wagbutton.onClickListener = possitiveButtonOnClickListener;
			buttonList.add(wagbutton);
		}

		// This button is RIGHT, so it is set through setPositiveButton; a null name leaves its
		// slot empty.
		if (negativeBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(negativeBtnName,
					WalgreenButton.RIGHT);
			wagbutton.onClickListener = negativeButtonOnClickListener;
			buttonList.add(wagbutton);
		}

		wagDialogDetails.dialogWalgreenButton = buttonList;

		// Each call builds a fresh builder, and show() creates the dialog from it and displays it
		// at once.
		CustomDialog wagDialog = new CustomDialog(context, wagDialogDetails);
		wagDialog.show();

	}

	/**
	 * Displays an alert with custom icon support
	 */
	public static void showAlertWithCustomIcon(Context context,
			String alertTitle, String alertMsg, String possitiveBtnName,
			DialogInterface.OnClickListener possitiveButtonOnClickListener,
			String negativeBtnName,
			DialogInterface.OnClickListener negativeButtonOnClickListener, Drawable alertIcon) {
		WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();

		if (alertTitle != null) {
			wagDialogDetails.dialogTitle = alertTitle;
		}

		if (alertMsg != null) {
			wagDialogDetails.dialogMessage = alertMsg;

		}

		// A null icon is allowed: buildWalgreenDialog then sets no icon.
		wagDialogDetails.dialogIcon = alertIcon;

		ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();
		if (possitiveBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(possitiveBtnName);
			wagbutton.onClickListener = possitiveButtonOnClickListener;
			buttonList.add(wagbutton);
		}

		if (negativeBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(negativeBtnName,
					WalgreenButton.RIGHT);
			wagbutton.onClickListener = negativeButtonOnClickListener;
			buttonList.add(wagbutton);
		}

		wagDialogDetails.dialogWalgreenButton = buttonList;

		CustomDialog wagDialog = new CustomDialog(context, wagDialogDetails);
		wagDialog.show();

	}

	/**
	 * The Class WalgreenDialogDetails.
	 */
	private static class WalgreenDialogDetails {
		private String dialogTitle;
		private Drawable dialogIcon;
		private String dialogMessage;
		private ArrayList<WalgreenButton> dialogWalgreenButton;
	}

	/**
	 * The Class WalgreenButton.
	 */
	private static class WalgreenButton {

		/** The Constant LEFT. */
		private static final int LEFT = 1;

		/** The Constant RIGHT. */
		private static final int RIGHT = 2;

		/** The button name. */
		private String buttonName;

		/** The on click listener. */
		private DialogInterface.OnClickListener onClickListener;

		/** The button position. */
		private int buttonPosition;

		/**
		 * Instantiates a new walgreen button.
		 * 
		 * @param buttonName
		 *            the button name
		 * @param buttonPositon
		 *            the button position
		 */
		private WalgreenButton(String buttonName, int buttonPositon) {
			// The position is stored unchecked; only LEFT and RIGHT are placed by
			// buildWalgreenDialog.
			this.buttonName = buttonName;
			this.buttonPosition = buttonPositon;
		}

		/**
		 * Instantiates a new walgreen button at the left position.
		 * 
		 * @param string
		 *            the button name
		 */
		private WalgreenButton(String string) {
			this.buttonName = string;
			this.buttonPosition = WalgreenButton.LEFT;
		}
	}

}
