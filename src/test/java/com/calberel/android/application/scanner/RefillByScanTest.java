/*
 * Each refill test follows one chain. scanLabel opens the launcher, checks that its scanner intent
 * resolves to CalberelScanActivity, scans the label and runs ValidateRxActivity to completion.
 * nextReview then picks up RxScanResultActivity, and refill submits it and starts
 * RxThankYouActivity. Every step either hands a result back with answer or finds the next started
 * screen with next, so the steps must run in this order on the one main looper. Different labels
 * lead to different StubServer answers, each with its own review or alert.
 */
package com.calberel.android.application.scanner;

import static com.calberel.android.application.scanner.ScannerTestSupport.alert;
import static com.calberel.android.application.scanner.ScannerTestSupport.answer;
import static com.calberel.android.application.scanner.ScannerTestSupport.launchScan;
import static com.calberel.android.application.scanner.ScannerTestSupport.next;
import static com.calberel.android.application.scanner.ScannerTestSupport.scanFrom;
import static com.calberel.android.application.scanner.ScannerTestSupport.start;
import static com.calberel.android.application.scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calberel.android.application.scanner.ui.activity.impl.CalberelScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxThankYouActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ValidateRxActivity;
import com.calberel.android.application.scanner.ui.activity.impl.helper.RxScanResultActivityHelper;
import com.calberel.connector.R;
import com.google.zxing.BarcodeFormat;
import com.veltatia.custom.widget.LabelContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Refill by scanning a prescription label, from the scan launcher to the thank-you screen, and
 * the alert sign-up there. The stand-in server holds the prescriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class RefillByScanTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** The scan launcher, its scanner answering with the label's ITF code, and the validation. */
	private RxScanActivity scanLabel(String label) throws Exception {
		RxScanActivity rxScan = launchScan(new Intent().putExtra("From", 2));
		// This entry is peeked, not taken, because scanFrom below reads the same entry again to
		// open the scanner.
		Intent toScanner = shadowOf(rxScan).peekNextStartedActivityForResult().intent;
		// Resolving through the package manager checks that the manifest routes the launcher's
		// intent to CalberelScanActivity.
		assertEquals(CalberelScanActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(toScanner, 0).activityInfo.name);
		scanFrom(rxScan, BarcodeFormat.ITF, label);

		// With the scanner entry consumed by scanFrom, the launcher's next screen started for a
		// result is the validation.
		final ValidateRxActivity validate = start(ValidateRxActivity.class,
				shadowOf(rxScan).peekNextStartedActivityForResult().intent);
		// Validation finishes only after its background call returns, so the looper runs until
		// then.
		waitFor(validate::isFinishing);
		answer(rxScan, validate);
		return rxScan;
	}

	private Intent nextReview(String label) throws Exception {
		scanLabel(label);
		return next(RxScanResultActivity.class);
	}

	private RxThankYouActivity refill(String label) throws Exception {
		RxScanResultActivity review = start(RxScanResultActivity.class, nextReview(label));
		// Submitting the review starts the thank-you screen, and next waits for that start.
		review.findViewById(R.id.btnSubmitScan).performClick();
		return start(RxThankYouActivity.class, next(RxThankYouActivity.class));
	}

	@Test
	public void scanningALabelRefillsThePrescription() throws Exception {
		RxScanResultActivity review = start(RxScanResultActivity.class, nextReview("123456701234"));
		assertEquals("08:00 AM - 10:00 PM", ((TextView) review.findViewById(R.id.pharmacyHours)).getText().toString());
		// These values come from StubServer's data for this label; the review shows the pickup
		// time in twelve-hour form with a spaced AM.
		assertEquals("10:00 AM", ((TextView) review.findViewById(R.id.pickupTimeText)).getText().toString());

		review.findViewById(R.id.btnSubmitScan).performClick();
		RxThankYouActivity thanks = start(RxThankYouActivity.class, next(RxThankYouActivity.class));
		assertEquals("1234567-01234", ((TextView) thanks.findViewById(R.id.rxNumber)).getText().toString());
		assertTrue(((TextView) thanks.findViewById(R.id.tvAddress)).getText().toString().startsWith("123 Main St\nSpringfield, IL 62701"));
		// The thank-you date ends in the time with no space before AM, unlike the review's 10:00
		// AM.
		assertTrue(((TextView) thanks.findViewById(R.id.tvDateDisplay)).getText().toString().endsWith("at 10:00AM"));
	}

	/** The rx number keeps its layout's text colour, as the review sets no colour of its own. */
	@Test
	public void theRxNumberShowsInTheLayoutsTextColour() throws Exception {
		RxScanResultActivity review = start(RxScanResultActivity.class, nextReview("123456701234"));
		// The content TextView sits inside the txtRxNumber LabelContentView, hence the nested
		// lookup.
		TextView rxNumber = (TextView) review.findViewById(R.id.txtRxNumber).findViewById(R.id.contentView);
		assertEquals(0xFF333333, rxNumber.getCurrentTextColor());
	}

	/** White, from a layout or a caller, is applied like any other text colour. */
	@Test
	public void aWhiteTextColourIsApplied() {
		// A bare Activity hosts the view, so no server or scan is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LabelContentView view = new LabelContentView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.labelTextcolor, "#FFFFFF").build());
		view.setContentTextColor(Color.WHITE);
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.labelView)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.contentView)).getCurrentTextColor());
	}

	/** A refill error code that has no alert of its own gets the invalid-prescription alert. */
	@Test
	public void anUnlistedRefillErrorShowsTheInvalidPrescriptionAlert() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Called directly on a bare Activity, so the alert follows from the helper alone, with no
		// server answer involved.
		RxScanResultActivityHelper.showError(activity, "130", null, false);
		assertEquals(activity.getString(R.string.common_ui_alert_InvalidPrescriptionNumber_title), shadowOf(alert()).getTitle().toString());
	}

	/** The server's pickup time is in English; a device in Spanish still shows it. */
	@Test
	@Config(qualifiers = "es")
	public void thePickupTimeShowsOnADeviceInAnotherLanguage() throws Exception {
		RxScanResultActivity review = start(RxScanResultActivity.class, nextReview("123456701234"));
		assertTrue(((TextView) review.findViewById(R.id.pickupTimeText)).getText().toString().startsWith("10:00"));
	}

	/** On a device in Spanish, a pickup hour chosen in the picker still reaches the server. */
	@Test
	@Config(qualifiers = "es")
	public void aPickupHourChosenOnADeviceInAnotherLanguageRefillsThePrescription() throws Exception {
		RxScanResultActivity review = start(RxScanResultActivity.class, nextReview("123456701234"));
		review.findViewById(R.id.dateTimeCard).performClick();
		AlertDialog picker = alert();
		((TimePicker) picker.findViewById(R.id.timepicker)).setCurrentHour(15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(((TextView) review.findViewById(R.id.pickupTimeText)).getText().toString().startsWith("03:00"));

		review.findViewById(R.id.btnSubmitScan).performClick();
		RxThankYouActivity thanks = start(RxThankYouActivity.class, next(RxThankYouActivity.class));
		assertEquals("1234567-01234", ((TextView) thanks.findViewById(R.id.rxNumber)).getText().toString());
		assertTrue(((TextView) thanks.findViewById(R.id.tvDateDisplay)).getText().toString().contains(" 03:00"));
	}

	@Test
	public void textAlertsSignUpIsKeptForTheNextRefill() throws Exception {
		// The text sign-up is made on the first refill of this label; the second refill of the
		// same label checks that it was kept.
		RxThankYouActivity thanks = refill("234567805678");
		((CompoundButton) thanks.findViewById(R.id.smsOptInSwitch)).setChecked(true);
		((EditText) thanks.findViewById(R.id.mobileEditText)).setText("3125550100");
		thanks.onDoneClick(null);
		// Done ends on the Home screen, and this waits for that start before the next refill
		// begins.
		next("com.veltatia.mobile.walgreen.Home");

		RxThankYouActivity again = refill("234567805678");
		// Already signed up for texts, the text offer is hidden while the email offer still shows.
		assertEquals(android.view.View.GONE, again.findViewById(R.id.smsOptInLayout).getVisibility());
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.emailOptInLayout).getVisibility());
	}

	@Test
	public void anEmailWhoseSwitchIsTurnedOffIsNotSignedUp() throws Exception {
		RxThankYouActivity thanks = refill("123456701234");
		((CompoundButton) thanks.findViewById(R.id.emailOptInSwitch)).setChecked(true);
		((CompoundButton) thanks.findViewById(R.id.smsOptInSwitch)).setChecked(true);
		((EditText) thanks.findViewById(R.id.emailEditText)).setText("user@example.com");
		thanks.onDoneClick(null);
		// With the text switch on, an empty mobile field blocks Done even though an email address
		// is filled in.
		assertEquals(thanks.getString(R.string.thankyou_empty_mobile_msg), shadowOf(alert()).getMessage().toString());
		((CompoundButton) thanks.findViewById(R.id.emailOptInSwitch)).setChecked(false);
		((EditText) thanks.findViewById(R.id.mobileEditText)).setText("3125550100");
		// Email is switched off before this Done, so only the text sign-up goes through.
		thanks.onDoneClick(null);
		next("com.veltatia.mobile.walgreen.Home");

		RxThankYouActivity again = refill("123456701234");
		// The email offer still shows on the next refill, because its switch was off when Done
		// succeeded.
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.emailOptInLayout).getVisibility());
	}

	@Test
	public void aWrongMobileNumberIsRefused() throws Exception {
		RxThankYouActivity thanks = refill("123456701234");
		((CompoundButton) thanks.findViewById(R.id.smsOptInSwitch)).setChecked(true);
		((EditText) thanks.findViewById(R.id.mobileEditText)).setText("31255");
		// Five digits are not a full mobile number, so Done shows the invalid-number message.
		thanks.onDoneClick(null);
		assertEquals(thanks.getString(R.string.thankyou_invalid_mobile_msg), shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void labelsThatCannotBeRefilledGetTheirOwnAlerts() throws Exception {
		Activity rxScan = scanLabel("456789001234");
		AlertDialog noRefills = alert();
		// Each label gets a different alert from its validation answer; this one has the first
		// ineligible-prescription title.
		assertEquals(rxScan.getString(R.string.alert_IneligiblePrescriptionNumber1_title), shadowOf(noRefills).getTitle().toString());

		rxScan = scanLabel("345678901234");
		AlertDialog byPhone = alert();
		// This label's alert is checked by its Call_Now button rather than by its title.
		assertEquals(rxScan.getString(R.string.Call_Now), byPhone.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// Each scanLabel builds a new launcher, and alert() returns the latest dialog, so each
		// check sees only the alert of its own scan.
		rxScan = scanLabel("999000001234");
		assertEquals(rxScan.getString(R.string.alert_IneligiblePrescriptionNumber2_title), shadowOf(alert()).getTitle().toString());
	}
}
