package com.calberel.android.application.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import android.content.DialogInterface;
import android.widget.EditText;

import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsConfirmationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.connector.R;
import com.calberel.customui.activity.ConnectorRewardsLandingActivity;
import com.calberel.android.application.rewards.ui.listener.RewardsBarcodeGeneratorListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the rewards tests share: screens are started the way Robolectric starts them, the app's
 * calls to the stand-in server and its background tasks are waited for on the main looper.
 */
final class RewardsTestSupport {

	private RewardsTestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts (creates, starts, resumes and shows) the activity the intent names. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen the intent names, checking that it is the one expected. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** The next screen the activity started, waiting for it if it comes from a background call. */
	static Intent next(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class name of the next screen the activity started. */
	static String nextScreen(Activity activity) throws Exception {
		return next(activity).getComponent().getClassName();
	}

	/**
	 * Waits for the activity to start the screen of the given class and returns its intent,
	 * passing over screens started before it.
	 */
	static Intent started(final Activity activity, final Class<? extends Activity> type) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent intent; found[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
				if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Whether an alert (not a progress dialog) is on screen. */
	static boolean alertShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}

	/** The alert on screen (not a progress dialog), waiting for it. */
	static AlertDialog alert() throws Exception {
		waitFor(RewardsTestSupport::alertShowing);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The message of the alert on screen. */
	static String alertMessage() throws Exception {
		return shadowOf(alert()).getMessage().toString();
	}

	/** The latest dialog on screen (the app's own dialogs that are not AlertDialogs), waiting for it. */
	static Dialog dialog() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Puts a card on the phone as the card screen does the first time it shows one: its details,
	 * then the barcode drawn from them and stored.
	 */
	static void storeCard(String memberId, String cardNumber, boolean activated) throws Exception {
		if (activated) {
			RewardsBarcodeGeneratorManager.addActivatedRewardsCardDetails(app(), memberId, "LYL", "01", "600649", cardNumber);
		} else {
			RewardsBarcodeGeneratorManager.addRewardsCardDetails(app(), memberId, "LYL", "01", "600649", cardNumber);
		}
		final boolean[] done = new boolean[1];
		new RewardsBarcodeGeneratorManager(app(), new RewardsBarcodeGeneratorListener() {
			@Override
			public void onSuccess(android.graphics.Bitmap bitmap, String number) {
				done[0] = true;
			}

			@Override
			public void onError(Error error) {
				throw error;
			}
		}).generateRewardsBarcode(app());
		waitFor(() -> done[0]);
	}
	/** The landing's join (or no-card) choice, answered "no online account yet": the form. */
	static RewardsUserRegistrationActivity registrationForm(int choice) throws Exception {
		ConnectorRewardsLandingActivity landing = start(ConnectorRewardsLandingActivity.class,
				RewardsLandingActivityHelper.getLaunchIntent(app()));
		landing.findViewById(choice).performClick();
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return open(RewardsUserRegistrationActivity.class, next(landing));
	}

	static void fill(RewardsUserRegistrationActivity form, String email, String number, String dob, String zip) {
		text(form, R.id.loyalty_firstname, "Robin");
		text(form, R.id.loyalty_lastname, "Hale");
		text(form, R.id.loyalty_email, email);
		text(form, R.id.loyalty_password, "Secret123");
		text(form, R.id.loyalty_verypw, "Secret123");
		text(form, R.id.loyalty_zipcode, zip);
		text(form, R.id.loyalty_phone, number);
		text(form, R.id.loyalty_dob, dob);
	}

	private static void text(RewardsUserRegistrationActivity form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	/** Next on the form, then Next on the confirmation it leads to: the screen after that. */
	/** Sends the filled form: the confirmation screen that it leads to. */
	static RewardsConfirmationActivity confirmation(RewardsUserRegistrationActivity form) throws Exception {
		form.findViewById(R.id.footer_button).performClick();
		return open(RewardsConfirmationActivity.class, next(form));
	}

	static Intent confirmRegistration(RewardsUserRegistrationActivity form) throws Exception {
		RewardsConfirmationActivity confirmation = confirmation(form);
		confirmation.findViewById(R.id.footer_button).performClick();
		return next(confirmation);
	}

	static String uniqueEmail() {
		return "robin" + System.nanoTime() + "@example.com";
	}

	/** Joins from the landing with a new e-mail and phone: the signed-in user is a new member. */
	static void joinAsNewMember() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		long n = System.nanoTime() % 10000;
		fill(form, uniqueEmail(), String.format("555-556-%04d", n), "05/20/1990", "60610");
		confirmRegistration(form);
	}

}
