/*
 * Drives the scan launcher through the ScannerTestSupport helpers, and each test starts StubServer
 * first. Each test opens RxScanActivity with extras and feeds its camera scanner a generated
 * barcode frame. Each finished screen's result is then handed back to the screen that started it
 * for a result, in the order the app opens them. Robolectric only records started screens, so
 * every hop is a start call followed by answer or next.
 */
package com.calberel.android.application.scanner;

import static com.calberel.android.application.scanner.ScannerTestSupport.alert;
import static com.calberel.android.application.scanner.ScannerTestSupport.answer;
import static com.calberel.android.application.scanner.ScannerTestSupport.idle;
import static com.calberel.android.application.scanner.ScannerTestSupport.launchScan;
import static com.calberel.android.application.scanner.ScannerTestSupport.next;
import static com.calberel.android.application.scanner.ScannerTestSupport.scan;
import static com.calberel.android.application.scanner.ScannerTestSupport.scanFrom;
import static com.calberel.android.application.scanner.ScannerTestSupport.scannerOf;
import static com.calberel.android.application.scanner.ScannerTestSupport.start;
import static com.calberel.android.application.scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calberel.android.application.scanner.ui.activity.impl.CalberelScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ValidateRxActivity;
import com.calberel.android.framework.component.zxing.BaseScannerActivity;
import com.calberel.android.framework.component.zxing.ViewFinderSettings;
import com.calberel.connector.R;
import com.google.zxing.BarcodeFormat;
import com.veltatia.mobile.walgreen.WebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The scan path for screen-reader users, which looks the prescription up and offers its details,
 * and the in-store barcode view, which orders a shelf item by its six-digit number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibleAndInStoreScanTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	@Test
	public void anAccessibleScanOffersThePrescriptionDetails() throws Exception {
		RxScanActivity rxScan = launchScan(new Intent().putExtra("From", 2).putExtra("isForAccessibility", true)
				.putExtra("Screen", "Refill by Scan"));
		scanFrom(rxScan, BarcodeFormat.ITF, "123456701234");

		// scanFrom already took the first scanner off the launcher's list of screens started for a
		// result. This peek therefore finds the second CalberelScanActivity that the launcher
		// opens once the accessible scan's result arrives, and that one starts the validation.
		CalberelScanActivity lookUp = scannerOf(rxScan);
		final ValidateRxActivity validate = start(ValidateRxActivity.class,
				shadowOf(lookUp).peekNextStartedActivityForResult().intent);
		// Validation runs in the background, so the looper is run until ValidateRxActivity
		// finishes and its result can be handed back.
		waitFor(validate::isFinishing);
		answer(lookUp, validate);

		AlertDialog found = alert();
		assertEquals(lookUp.getString(R.string.prescription_found), shadowOf(found).getTitle().toString());
		found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent details = next("com.calberel.android.application.pharmacy.ui.activity.impl.PrescriptionHistoryDetailsActivity");
		// The twelve scanned digits come back split seven and five with a hyphen: 123456701234
		// becomes 1234567-01234.
		assertEquals("1234567-01234", details.getStringExtra("rxnumber"));
	}

	@Test
	public void theInStoreViewOrdersAShelfItemByItsNumber() throws Exception {
		Intent inStore = new Intent(RuntimeEnvironment.getApplication().getString(R.string.scan_action)).putExtra("Screen", "InstoreMode");
		CalberelScanActivity view = start(CalberelScanActivity.class, inStore);
		// This screen is opened by the app's scan action and is checked only for its in-store
		// title; the scan itself goes through a separate launcher below.
		assertEquals(view.getString(R.string.instore_mode_title), view.getSupportActionBar().getTitle().toString());

		RxScanActivity rxScan = launchScan(new Intent().putExtra("From", 1).putExtra("Screen", "InstoreMode"));
		scanFrom(rxScan, BarcodeFormat.ITF, "234567");
		waitFor(() -> shadowOf(rxScan).peekNextStartedActivityForResult() != null);
		// The expected URL holds a product number rather than the six scanned digits, so the page
		// address comes from the lookup's answer.
		Intent page = shadowOf(rxScan).getNextStartedActivityForResult().intent;
		assertEquals(WebContainer.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:" + StubServer.PORT + "/pharmacy/web/product/03600029145", page.getStringExtra(WebContainer.LOAD_URL_KEY));
	}

	@Test
	public void framesAreIgnoredWhileAnEntryDialogIsOpen() throws Exception {
		CalberelScanActivity scanner = scannerOf(launchScan(new Intent().putExtra("From", 2)));
		// Menu item 1 opens the number-entry dialog, and the view finder is then in PAUSE_SCAN.
		shadowOf(scanner).clickMenuItem(1);
		assertEquals(ViewFinderSettings.PAUSE_SCAN, BaseScannerActivity.getViewFinderSettings().getScanState());
		scan(scanner, BarcodeFormat.ITF, "123456701234");
		// While paused, the frame yields no result, so the scanner stays open.
		assertFalse(scanner.isFinishing());

		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button closes the dialog; the looper runs so that any work the dismissal
		// posted is done before the next frame.
		idle();
		scan(scanner, BarcodeFormat.ITF, "123456701234");
		assertTrue(scanner.isFinishing());
		// The scanner returns the raw twelve digits; the hyphenated form seen elsewhere appears
		// only further on.
		assertEquals("123456701234", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
	}
}
