/*
 * The typed path starts RxScanResultActivity directly, carrying the validated ExpressRxValidate,
 * with no ValidateRxActivity hop like the one in the scanned path. The review's submit then leads
 * to RxThankYouActivity. A label of all nines is scanned with the camera and instead goes to
 * RxDummyScanResultActivity, whose own submit leads to the thank-you screen.
 */
package com.calberel.android.application.scanner;

import static com.calberel.android.application.scanner.ScannerTestSupport.alert;
import static com.calberel.android.application.scanner.ScannerTestSupport.next;
import static com.calberel.android.application.scanner.ScannerTestSupport.launchScan;
import static com.calberel.android.application.scanner.ScannerTestSupport.scanFrom;
import static com.calberel.android.application.scanner.ScannerTestSupport.scannerOf;
import static com.calberel.android.application.scanner.ScannerTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.scanner.ui.activity.impl.CalberelScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxDummyScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxThankYouActivity;
import com.calberel.connector.R;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Refill by typing the prescription number in the scanner's entry dialog, and the demo
 * prescription that needs no server.
 */
@RunWith(RobolectricTestRunner.class)
public class RefillByNumberTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	private CalberelScanActivity openScanner() {
		// From is 2, as for the prescription scans elsewhere; the scanner returned is the one this
		// launcher opens for a result.
		return scannerOf(launchScan(new Intent().putExtra("From", 2)));
	}

	/** The scanner's "Enter Rx #" action, the number typed, and Next. */
	private CalberelScanActivity typeNumber(String number) throws Exception {
		CalberelScanActivity scanner = openScanner();
		shadowOf(scanner).clickMenuItem(1);
		// The dialog is read from Robolectric's record of the latest alert without waiting, since
		// the menu click shows it at once.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtrxpart1)).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return scanner;
	}

	@Test
	public void aTypedNumberIsRefilled() throws Exception {
		typeNumber("123456701234");
		Intent toReview = next(RxScanResultActivity.class);
		// The review is told, as "enter", that the number came from the entry dialog.
		assertEquals("enter", toReview.getStringExtra("scanWhere"));
		// The twelve typed digits reach the review already split: 123456701234 becomes
		// 1234567-01234.
		assertEquals("1234567-01234", ((ExpressRxValidate) toReview.getSerializableExtra("RESULT")).getRxInfo().getPrescriptionNumber());

		RxScanResultActivity review = start(RxScanResultActivity.class, toReview);
		review.findViewById(R.id.btnSubmitScan).performClick();
		RxThankYouActivity thanks = start(RxThankYouActivity.class, next(RxThankYouActivity.class));
		assertEquals("1234567-01234", ((TextView) thanks.findViewById(R.id.rxNumber)).getText().toString());
	}

	@Test
	public void aShortNumberIsRefused() throws Exception {
		CalberelScanActivity scanner = typeNumber("12345");
		// Five digits are too few, so no review opens; the incomplete-number message appears
		// instead.
		assertEquals(scanner.getString(R.string.alert_IncompleteRxNumber), shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void theDemoLabelShowsADemoRefill() throws Exception {
		RxScanActivity rxScan = launchScan(new Intent().putExtra("From", 2));
		scanFrom(rxScan, BarcodeFormat.ITF, "999999999999");

		RxDummyScanResultActivity demo = start(RxDummyScanResultActivity.class, next(RxDummyScanResultActivity.class));
		// The demo screen shows the number with a leading space, while the thank-you extra below
		// carries it without one.
		assertEquals(" 9999999-99999", ((TextView) demo.findViewById(R.id.contentView)).getText().toString());
		// Submitting the demo refill starts the thank-you screen with the number as an extra; the
		// test reads that intent rather than starting the screen.
		demo.findViewById(R.id.btnSubmitScan).performClick();
		Intent toThanks = next(RxThankYouActivity.class);
		assertEquals("9999999-99999", toThanks.getStringExtra("PrescriptionNumber"));
	}
}
