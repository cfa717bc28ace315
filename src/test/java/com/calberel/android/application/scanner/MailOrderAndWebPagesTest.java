/*
 * Covers two ways into the pharmacy web pages: a scanned mail-order label that requires signing in
 * before ScannerWebActivity opens, and helpers in Common and PharmacyAutoLoginHandler that start
 * PharmacyWebFragmentActivity directly. Every test starts signed out, so no session or stored
 * credentials from an earlier test can skip the login step. signInOn waits for the caller to open
 * Login for a result, fills it in and delivers the result back. It must therefore follow the step
 * that makes the app ask for login.
 */
package com.calberel.android.application.scanner;

import static com.calberel.android.application.scanner.ScannerTestSupport.alert;
import static com.calberel.android.application.scanner.ScannerTestSupport.answer;
import static com.calberel.android.application.scanner.ScannerTestSupport.launchScan;
import static com.calberel.android.application.scanner.ScannerTestSupport.next;
import static com.calberel.android.application.scanner.ScannerTestSupport.scanFrom;
import static com.calberel.android.application.scanner.ScannerTestSupport.signInOn;
import static com.calberel.android.application.scanner.ScannerTestSupport.signedOut;
import static com.calberel.android.application.scanner.ScannerTestSupport.start;
import static com.calberel.android.application.scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.scanner.ui.activity.impl.PharmacyWebFragmentActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ScannerWebActivity;
import com.calberel.android.application.scanner.ui.activity.impl.ValidateRxActivity;
import com.calberel.android.application.scanner.ui.activity.impl.handler.PharmacyAutoLoginHandler;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.google.zxing.BarcodeFormat;
import com.veltatia.mobile.walgreen.app.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A mail-order prescription is ordered from the account after signing in; the pharmacy pages
 * open in the pharmacy web screen, signing in again from stored credentials when they must.
 */
@RunWith(RobolectricTestRunner.class)
public class MailOrderAndWebPagesTest {

	/**
	 * Base of every URL StubServer serves; each expected page address is this plus a path.
	 */
	private static final String BASE = "http://localhost:" + StubServer.PORT;

	@Before
	public void setUp() throws Exception {
		// Starts StubServer and clears the session, stored credentials and async cookie, so each
		// test meets the login step afresh.
		signedOut();
	}

	@Test
	public void aMailOrderLabelLeadsToTheAccountsOrderPageAfterSigningIn() throws Exception {
		RxScanActivity rxScan = launchScan(new Intent().putExtra("From", 2));
		scanFrom(rxScan, BarcodeFormat.ITF, "567890101234");
		// scanFrom has consumed the scanner entry, so the launcher's next screen started for a
		// result is the validation.
		final ValidateRxActivity validate = start(ValidateRxActivity.class,
				shadowOf(rxScan).peekNextStartedActivityForResult().intent);
		waitFor(validate::isFinishing);
		answer(rxScan, validate);

		AlertDialog mailOrder = alert();
		assertEquals(rxScan.getString(R.string.alert_place_order_title), shadowOf(mailOrder).getTitle().toString());
		mailOrder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the order makes the launcher open Login for a result; remember is false so no
		// credentials outlive the test.
		signInOn(rxScan, false);

		Intent page = next(ScannerWebActivity.class);
		assertEquals(BASE + "/pharmacy/web/mailorder", page.getStringExtra("WEB_URL"));
	}

	@Test
	public void theRefillPageOpensInThePharmacyWebScreen() throws Exception {
		Activity host = start(ConnectorLandingScreenActivity.class, new Intent());
		Common.openRefillPrescriptionPage(host, "user@example.com", "Passw0rd!", false);
		PharmacyWebFragmentActivity pharmacy = start(PharmacyWebFragmentActivity.class, next(PharmacyWebFragmentActivity.class));
		final WebView view = (WebView) pharmacy.findViewById(100);
		// The WebView loads asynchronously, so the test waits until its last loaded URL is the
		// refill page.
		waitFor(() -> (BASE + "/pharmacy/web/refill").equals(shadowOf(view).getLastLoadedUrl()));
	}

	/** On a device without a dialer, such as a Wi-Fi-only tablet, a phone link does nothing. */
	@Test
	public void aPhoneLinkOnADeviceWithoutADialerDoesNotCrashThePharmacyPage() throws Exception {
		Activity host = start(ConnectorLandingScreenActivity.class, new Intent());
		Common.openRefillPrescriptionPage(host, "user@example.com", "Passw0rd!", false);
		PharmacyWebFragmentActivity pharmacy = start(PharmacyWebFragmentActivity.class, next(PharmacyWebFragmentActivity.class));
		final WebView view = (WebView) pharmacy.findViewById(100);
		waitFor(() -> (BASE + "/pharmacy/web/refill").equals(shadowOf(view).getLastLoadedUrl()));
		// With activity checking on, Robolectric throws ActivityNotFoundException when a started
		// intent resolves to no activity, as happens for tel: on a device without a dialer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The client must take over the tel: link and return true without the missing dialer
		// raising an exception.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:2175550100"));
	}

	@Test
	public void aNotificationSignsInFromStoredCredentialsFirst() throws Exception {
		Activity host = start(ConnectorLandingScreenActivity.class, new Intent());
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		// Signing in with remember set stores the credentials; ending the session next leaves only
		// those stored credentials for the handler to use.
		signInOn(host, true);
		AuthenticatedUser.getInstance().doSessionOut();

		PharmacyAutoLoginHandler.navigateToKbaFlow(host);
		PharmacyWebFragmentActivity pharmacy = start(PharmacyWebFragmentActivity.class, next(PharmacyWebFragmentActivity.class));
		// The flow ends on this alert rather than on Login, since the stored credentials are
		// enough to sign in.
		assertEquals(pharmacy.getString(R.string.msg_already_pharmacy_user), shadowOf(alert()).getMessage().toString());
	}
}
