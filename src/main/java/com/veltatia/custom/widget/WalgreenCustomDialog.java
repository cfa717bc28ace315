package com.veltatia.custom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * This class is a custom dialog supplied to the popups used throughout the
 * applicaiton. It shows the given layout in a full screen dialog without
 * title.</br></br>
 */
public class WalgreenCustomDialog extends Dialog implements DialogInterface.OnKeyListener {

	private boolean mCanCancel = true;

	/**
	 * Kept so that the back key can finish the host activity along with the dialog.
	 */
	private Activity activity;

	/**
	 * Parameterized Constructor which calls its super class's constructor and
	 * creates the dialog without title.</br></br>
	 * 
	 * @param activity
	 *            {@code Activity}
	 * @param layoutId
	 *            identifies the contents of the popup to be displayed.
	 */
	public WalgreenCustomDialog(Activity activity, int layoutId) {

		super(activity);
		this.activity = activity;
		createDialogWithoutTitle(layoutId);
	}

	/**
	 * Parameterized constructor.</br></br>
	 * 
	 * @param activity
	 *            {@code Activity}
	 * @param theme
	 *            a style resource defining the look and feel for this dialog, or 0 for
	 *            the default dialog appearance.
	 * @param layoutId
	 *            identifies the contents of the popup to be displayed.
	 */
	public WalgreenCustomDialog(Activity activity, int theme, int layoutId) {
		super(activity, theme);
		this.activity = activity;

		createDialogWithoutTitle(layoutId);
	}

	/**
	 * Method which creates a dialog without title.</br></br>
	 * 
	 * @param layoutId
	 *            of type {@code int}
	 */
	private void createDialogWithoutTitle(int layoutId) {
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of buildCustomDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		buildCustomDialog(layoutId);

		// The dialog is its own key listener; see onKey.
		this.setOnKeyListener(this);
	}

	/**
	 * Method which sets the content of the dialog.</br></br>
	 * 
	 * @param layoutId
	 *            of type {@code int}
	 */
	private void buildCustomDialog(int layoutId) {
		setContentView(layoutId);

	}

	/**
	 * Method for returning the reference of a {@code Button} on the popup.
	 * {@code button} identified by the buttonId passed in. This method is used
	 * for registering 'setOnClickListener' event listeners.</br></br>
	 * 
	 * @param buttonId
	 *            of type {@code int}
	 * @return {@code Button}
	 */
	public Button getButton(int buttonId) {
		Button button = (Button) findViewById(buttonId);
		return button;
	}

	/**
	 * Method for returning the reference of a {@code View} on the popup.
	 * {@code Control} identified by the viewId passed in. This method is used
	 * for registering 'setOnClickListener' event listeners.</br></br>
	 * 
	 * @param viewId
	 *            of type {@code int}
	 * @return {@code View}
	 */
	public View getView(int viewId) {
		return findViewById(viewId);
	}

	/**
	 * Method for changing the cancelable state of the dialog.</br></br>
	 * 
	 * @param flag
	 *            of type {@code boolean}
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		// Dialog offers no getter for its cancelable flag, so the value is mirrored here for
		// onKey.
		mCanCancel = flag;
	}

	/**
	 * Overridden method for handling Key press for Back and Search buttons.<br/>
	 * Back key's functionality is controlled by the setCancelable property set
	 * when creating dialog; when cancelable, the dialog is dismissed and the
	 * activity finished.<br/>
	 * Search key is consumed without any action.</br></br>
	 * 
	 * @param dialog
	 *            of type {@code DialogInterface}
	 * @param keyCode
	 *            of type {@code int}
	 * @param keyEvent
	 *            of type {@code KeyEvent}
	 * @return boolean
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {

		boolean isKeyPressConsumed = true; // Whether the consumed the key press

		// Only the first event of a held key acts, since repeats have a count above zero.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0) {

			if (isShowing()) {
				// Back is consumed even when not cancelable, so it then does nothing. dismiss is
				// used rather than cancel, so cancel listeners are not called.
				if (mCanCancel) {
					dismiss();
					activity.finish();
				}

			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH
				&& keyEvent.getRepeatCount() == 0) {
			// no implementation required

		} else {
			// Other keys, and repeats of back or search, fall through to the dialog's default
			// handling.
			isKeyPressConsumed = false;
		}

		return isKeyPressConsumed;
	}
}
