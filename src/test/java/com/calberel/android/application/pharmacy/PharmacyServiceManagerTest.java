/*
 * Calls PharmacyServiceManager's request methods directly against StubServer, as the app's screens
 * call them, and checks the parsed responses. Each call reports to an Answer, which implements
 * both listener interfaces and sets done on success, failure or connection error. await then polls
 * through waitFor, idling the main looper each round, until done is set. setUp clears the session,
 * stored credentials and async cookie and builds a landing activity as host, so each test starts
 * without a session; signIn goes through the real Login screen when a test needs one. Steps within
 * a test depend on order, for example a hide before the hidden list and a set before a get.
 */
package com.calberel.android.application.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.model.ExpressRxValidate;
import com.calberel.android.application.pharmacy.model.FillExpressRx;
import com.calberel.android.application.pharmacy.model.PrescriptionsList;
import com.calberel.android.application.pharmacy.model.RxAlert;
import com.calberel.android.application.pharmacy.model.RxDetails;
import com.calberel.android.application.pharmacy.model.RxHistoryList;
import com.calberel.android.application.pharmacy.platform.network.request.ExpressRxValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.FillApnsRxRequest;
import com.calberel.android.application.pharmacy.platform.network.request.FillExpressRxRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GcmAndroidRegRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetActivePrescriptionRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetApnsRxPreferenceServiceRequest;
import com.calberel.android.application.pharmacy.platform.network.request.GetHiddenPrescriptionRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxAlertRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxDetailsRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxHideUnhideRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxHistoryRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxNotReadyLineItemRequest;
import com.calberel.android.application.pharmacy.platform.network.request.RxNotReadyMesgRequest;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.UserPreferenceUpdateRequest;
import com.calberel.android.application.pharmacy.platform.network.request.ValidatePickUpRequest;
import com.calberel.android.application.pharmacy.platform.network.response.ApnsGetRxPreference;
import com.calberel.android.application.pharmacy.platform.network.response.FillApnsRxResponse;
import com.calberel.android.application.pharmacy.platform.network.response.GcmAndroidRegResponse;
import com.calberel.android.application.pharmacy.platform.network.response.Prescription;
import com.calberel.android.application.pharmacy.platform.network.response.RxNotReadyMesg;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.platform.network.response.ValidatePickUpResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;
import com.calberel.android.application.pharmacy.ui.UiListener;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.veltatia.mobile.walgreen.login.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The pharmacy service calls as the app's screens make them: the session check that sign-in
 * uses, the account's prescriptions, alerts and preferences, and the refill from a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class PharmacyServiceManagerTest {

	/**
	 * Version string passed as the first argument of every request.
	 */
	private static final String VERSION = "1.0";

	private Activity host;

	/** A listener of either kind that keeps what it was told. */
	static final class Answer<T> implements UiListener<T>, PharmacyUIListener<T> {
		volatile boolean done;
		volatile T value;
		/**
		 * Stays 0 unless onFailure or onConnectionError runs; value stays null after an error.
		 */
		volatile int error;

		@Override
		public void onSuccess(T result) {
			value = result;
			done = true;
		}

		@Override
		public void onFailure(int code, String message) {
			error = code;
			done = true;
		}

		@Override
		public void onConnectionError(int code) {
			error = code;
			done = true;
		}

		/**
		 * Waits only for done, not for success: after an error this returns null, so tests
		 * expecting a refusal check error instead, as the last test does.
		 */
		T await() throws Exception {
			waitFor(() -> done);
			return value;
		}
	}

	/**
	 * Each round checks the condition, idles the main looper so posted callbacks can run, and
	 * sleeps 20 ms between rounds. It gives up with "timed out waiting" once 20000 ms have passed.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		AuthenticatedUser.getInstance().doSessionOut();
		LoginInfo.getInstance(RuntimeEnvironment.getApplication()).resetCredentials(null);
		// Clearing the async cookie along with the session keeps one test's sign-in from carrying
		// over to the next through the network layer.
		NetworkManager.clearAsyncCookie();
		host = Robolectric.buildActivity(ConnectorLandingScreenActivity.class, new Intent()).setup().get();
	}

	private void signIn() throws Exception {
		// doLogin asks the host to start Login for a result; the test then builds Login from that
		// recorded intent and submits the test account.
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		// peek leaves the intent in the queue so the get just below can take it.
		waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class,
				shadowOf(host).getNextStartedActivityForResult().intent);
		Login login = controller.setup().get();
		((EditText) login.findViewById(R.id.txtuname)).setText("user@example.com");
		((EditText) login.findViewById(R.id.txtpword)).setText("Passw0rd!");
		login.findViewById(R.id.btnLogin).performClick();
		// Login finishing is taken as the end of sign-in, and account calls are made only after
		// it.
		waitFor(login::isFinishing);
	}

	private static String tomorrow() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// Gives tomorrow's date as month-day-year followed by 11:00 AM; adding to DAY_OF_MONTH
		// rolls over month and year ends.
		return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(day.getTime()) + " 11:00 AM";
	}

	@Test
	public void theSessionCheckFollowsSigningIn() throws Exception {
		Answer<SessionValidateResponse> before = new Answer<>();
		PharmacyServiceManager.sessionValidate(host, new SessionValidateRequest(VERSION), before);
		// Before sign-in the session check still answers successfully, but with the session state
		// false.
		assertFalse(before.await().isSessionState());

		signIn();
		Answer<SessionValidateResponse> after = new Answer<>();
		PharmacyServiceManager.sessionValidate(host, new SessionValidateRequest(VERSION), after);
		assertTrue(after.await().isSessionState());
	}

	@Test
	public void theAccountsPrescriptionsCanBeHiddenRefilledAndLookedUp() throws Exception {
		signIn();
		Answer<PrescriptionsList> active = new Answer<>();
		PharmacyServiceManager.readActivePrescreptionHistory(host, new GetActivePrescriptionRequest(VERSION, ""), active);
		// The count comes back as a string and is parsed so that the later check can expect one
		// fewer.
		int total = Integer.parseInt(active.await().getTotalRx());

		Answer<String> hide = new Answer<>();
		PharmacyServiceManager.rxHideUnHideService(host, new RxHideUnhideRequest(VERSION, "4567890-01234", "hide"), hide);
		// The hide call answers with the action it performed.
		assertEquals("hide", hide.await());
		Answer<PrescriptionsList> hidden = new Answer<>();
		PharmacyServiceManager.hiddenRxList(host, new GetHiddenPrescriptionRequest(VERSION, ""), hidden);
		List<Prescription> hiddenList = hidden.await().getActiveRxList();
		// After the hide exactly one prescription is hidden, which assumes the test account starts
		// with none hidden.
		assertEquals(1, hiddenList.size());
		assertEquals("Metformin 850 mg", hiddenList.get(0).getDrugName());
		Answer<PrescriptionsList> stillActive = new Answer<>();
		PharmacyServiceManager.readActivePrescreptionHistory(host, new GetActivePrescriptionRequest(VERSION, ""), stillActive);
		assertEquals(String.valueOf(total - 1), stillActive.await().getTotalRx());

		Answer<ExpressRxValidate> check = new Answer<>();
		// Validating a second prescription by its number returns its pickup store, and the refill
		// then uses that store number with tomorrow's time.
		PharmacyServiceManager.validateByBarcode(host, new ExpressRxValidateRequest(VERSION, "2345678-05678", ""), check);
		assertEquals("05678", check.await().getPickupStoreNumber());
		Answer<FillExpressRx> refill = new Answer<>();
		PharmacyServiceManager.refillRx(host, new FillExpressRxRequest("accfillRx", VERSION, "2345678-05678", "05678", tomorrow()), refill);
		assertEquals("45 Oak Ave", refill.await().getOrderInfo().getStoreAddr());

		Answer<RxHistoryList> history = new Answer<>();
		PharmacyServiceManager.prescriptionHistory(host, new RxHistoryRequest(VERSION, "", "date"), history);
		// The refilled prescription must show up in the history, found by its number.
		assertTrue(history.await().getRxHistoryList().stream().anyMatch(h -> h.getRxNo().equals("2345678-05678")));
		Answer<RxDetails> details = new Answer<>();
		PharmacyServiceManager.prescriptionDetails(host, new RxDetailsRequest(VERSION, "2345678-05678", ""), details);
		assertEquals("Lisinopril 10 mg", details.await().getDrugName());
		// details.value is read directly because the await above has already waited for it.
		assertFalse(details.value.getOrderDetailsList().isEmpty());
	}

	@Test
	public void alertsMessagesAndPushPreferencesAreKept() throws Exception {
		signIn();
		Answer<RxAlert> set = new Answer<>();
		PharmacyServiceManager.rxAlertService(host, new RxAlertRequest(VERSION, "set", "3125550100", "Y"), set);
		// The set call's answer is not checked; await only makes sure it finished before the get.
		set.await();
		Answer<RxAlert> get = new Answer<>();
		PharmacyServiceManager.rxAlertService(host, new RxAlertRequest(VERSION, "get", "", ""), get);
		assertEquals("3125550100", get.await().getPhoneNumber());
		assertEquals("Y", get.value.getSubscribedTextAlertFlag());

		Answer<List<RxNotReadyMesg>> inbox = new Answer<>();
		PharmacyServiceManager.rxNotReadyMessages(host, new RxNotReadyMesgRequest(VERSION), inbox);
		// Takes the first message id from the inbox and fetches that message's body with it.
		String id = inbox.await().get(0).getMsgId();
		Answer<String> body = new Answer<>();
		PharmacyServiceManager.rxNotReadyLineItemMessages(host, new RxNotReadyLineItemRequest(VERSION, id), body);
		assertTrue(body.await().contains("Lisinopril"));

		Answer<String> updated = new Answer<>();
		PharmacyServiceManager.userPreferenceUpdateService(host, new UserPreferenceUpdateRequest(VERSION, "device-1", "refillReady", "Y"), updated);
		assertEquals("Success", updated.await());
		// The preference read is repeated inside waitFor, with a new Answer each round, until the
		// updated opt-in shows, since it may be missing from the first read.
		waitFor(() -> {
			Answer<List<ApnsGetRxPreference>> prefs = new Answer<>();
			PharmacyServiceManager.getApnsRxPreferenceService(host, new GetApnsRxPreferenceServiceRequest(VERSION, "device-1"), prefs);
			List<ApnsGetRxPreference> list = prefs.await();
			return list.stream().anyMatch(p -> p.getRxPreference().equals("refillReady") && p.getOptInFlag().equals("Y"));
		});
	}

	@Test
	public void aPushMessageRefillsWithoutTheAccountScreens() throws Exception {
		Answer<GcmAndroidRegResponse> registered = new Answer<>();
		// No signIn here: the push registration and refill calls carry the user name and password
		// or the push id themselves.
		PharmacyServiceManager.androidGcmRegistration(host, new GcmAndroidRegRequest(VERSION, "push-1", "gcm-1", "user@example.com", "Passw0rd!"), registered);
		assertTrue(registered.await().isSuccess());

		Answer<ValidatePickUpResponse> check = new Answer<>();
		// Two prescription numbers are joined by a comma; the checks below take index 0 and 1 in
		// that order and expect only the second to be marked excluded.
		PharmacyServiceManager.validateMultiRx(host, new ValidatePickUpRequest(VERSION, "push-1", "user@example.com", "1234567-01234,4567890-01234", "01234", "1"), check);
		ValidatePickUpResponse pickUp = check.await();
		assertEquals("Springfield", pickUp.getStoreDetails().getCity());
		assertFalse(pickUp.getRxList().get(0).isExluded());
		assertTrue(pickUp.getRxList().get(1).isExluded());

		Answer<FillApnsRxResponse> refill = new Answer<>();
		PharmacyServiceManager.apnsSubmitRefill(host, new FillApnsRxRequest(VERSION, "push-1", "user@example.com", "1234567-01234", "01234", tomorrow()), refill);
		assertTrue(refill.await().isSuccess());
	}

	@Test
	public void accountCallsWithoutASessionAreRefused() throws Exception {
		Answer<PrescriptionsList> active = new Answer<>();
		PharmacyServiceManager.readActivePrescreptionHistory(host, new GetActivePrescriptionRequest(VERSION, ""), active);
		active.await();
		// Without a session the call ends through a failure or connection-error callback with code
		// 899, so await returns null and only error is checked.
		assertEquals(899, active.error);
	}
}
