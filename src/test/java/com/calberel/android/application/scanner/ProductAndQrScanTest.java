/*
 * Each test opens the scan launcher with From set to 1, feeds one barcode or QR frame through
 * scanFrom and checks which screen or alert follows. Product pages open in WebContainer and
 * retailer sites in ScannerWebActivity. Other sites become an ACTION_VIEW intent after the
 * externalwebsite prompt. StubServer, started before each test, answers the product lookups.
 */
package com.calberel.android.application.scanner;

import static com.calberel.android.application.scanner.ScannerTestSupport.alert;
import static com.calberel.android.application.scanner.ScannerTestSupport.launchScan;
import static com.calberel.android.application.scanner.ScannerTestSupport.next;
import static com.calberel.android.application.scanner.ScannerTestSupport.scanFrom;
import static com.calberel.android.application.scanner.ScannerTestSupport.start;
import static com.calberel.android.application.scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.calberel.android.application.scanner.ui.activity.impl.ProductSearchByBarcodeActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ScannerWebActivity;
import com.calberel.android.application.scanner.ui.activity.impl.helper.CalberelScanActivityHelper;
import com.calberel.connector.R;
import com.google.zxing.BarcodeFormat;
import com.veltatia.mobile.walgreen.WebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Product barcodes, scanned or typed, open the product's page; QR codes open the retailer's
 * pages in the app and other sites in the browser after a prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAndQrScanTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	private RxScanActivity scanner() {
		// Every test starts from this launcher, with From set to 1 like the in-store test rather
		// than the 2 used for prescription labels.
		return launchScan(new Intent().putExtra("From", 1));
	}

	@Test
	public void aScannedProductOpensItsPage() throws Exception {
		RxScanActivity rxScan = scanner();
		scanFrom(rxScan, BarcodeFormat.UPC_A, "012345678905");
		// The product lookup finishes in the background, so the looper runs until the launcher has
		// started its next screen for a result.
		waitFor(() -> shadowOf(rxScan).peekNextStartedActivityForResult() != null);
		Intent page = shadowOf(rxScan).getNextStartedActivityForResult().intent;
		assertEquals(WebContainer.class.getName(), page.getComponent().getClassName());
		// The URL keeps the first eleven digits: 012345678905 becomes 01234567890, leaving out the
		// twelfth, the UPC-A check digit.
		assertEquals("http://localhost:" + StubServer.PORT + "/pharmacy/web/product/01234567890", page.getStringExtra(WebContainer.LOAD_URL_KEY));
	}

	@Test
	public void aTypedProductNumberOpensItsPage() throws Exception {
		RxScanActivity rxScan = scanner();
		// Opens the typed-entry screen the way the scanner would; the start is only recorded, and
		// start below runs the screen from that intent.
		CalberelScanActivityHelper.startProductSearchByBarcodeActivity(rxScan, 1, "MULTISCAN", "Scanner", false);
		ProductSearchByBarcodeActivity search = start(ProductSearchByBarcodeActivity.class, next(ProductSearchByBarcodeActivity.class));
		((EditText) search.findViewById(R.id.txtBarcode)).setText("036000291452");
		search.findViewById(R.id.btnGo).performClick();
		// Typed input is treated like a scan: 036000291452 loses its last digit and opens product
		// 03600029145.
		assertEquals("http://localhost:" + StubServer.PORT + "/pharmacy/web/product/03600029145", next(WebContainer.class).getStringExtra(WebContainer.LOAD_URL_KEY));
	}

	@Test
	public void anUnknownProductIsReported() throws Exception {
		RxScanActivity rxScan = scanner();
		scanFrom(rxScan, BarcodeFormat.EAN_13, "4006381333931");
		// No product page follows for this EAN-13 code; the not-found alert is shown instead.
		assertEquals(rxScan.getString(R.string.barcodenumber_notfound_title), shadowOf(alert()).getTitle().toString());
	}

	@Test
	public void aRetailerQrCodeOpensInTheApp() throws Exception {
		RxScanActivity rxScan = scanner();
		scanFrom(rxScan, BarcodeFormat.QR_CODE, "https://www.retailer.example/deals");
		Intent page = next(ScannerWebActivity.class);
		assertEquals("https://www.retailer.example/deals", page.getStringExtra("WEB_URL"));
	}

	@Test
	public void anotherSiteOpensInTheBrowserAfterThePrompt() throws Exception {
		RxScanActivity rxScan = scanner();
		// The scheme is written in capitals but is still recognised as a web address, and the
		// browser receives it with the scheme lower-cased, as the assertion below shows.
		scanFrom(rxScan, BarcodeFormat.QR_CODE, "HTTPS://news.example.org/story");
		AlertDialog prompt = alert();
		assertEquals(rxScan.getString(R.string.externalwebsite_title), shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The browser intent names no component, so it is matched by action instead of by class
		// name.
		Intent browser = next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("https://news.example.org/story", browser.getDataString());
	}

	@Test
	public void aQrCodeWithoutAnAddressIsUnsupported() throws Exception {
		RxScanActivity rxScan = scanner();
		scanFrom(rxScan, BarcodeFormat.QR_CODE, "just some words");
		// Text that is not an address gets the unsupported-QR alert rather than any page.
		assertEquals(rxScan.getString(R.string.unsupportedQRCode_title), shadowOf(alert()).getTitle().toString());
	}
}
