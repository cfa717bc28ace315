/*
 * Checks what the Login screen keeps after a sign-in with or without the remember option. The
 * places checked are an encrypted preference entry, LoginInfo's user name and password, the fields
 * and checkbox shown when Login reopens, and a row in the LoginORMHelper database. Each test signs
 * in from a landing activity started in setUp. reopen then ends the session and opens Login again
 * through WagConnectAppLoginManager.doLogin, so anything the fields show must come from storage.
 * The same data is read through raw preferences, LoginInfo, LoginSharedPreferenceManager and the
 * database, so the tests also check that these readers agree.
 */
package com.calberel.android.application.login;

import static com.calberel.android.application.login.LoginTestSupport.EMAIL;
import static com.calberel.android.application.login.LoginTestSupport.PASSWORD;
import static com.calberel.android.application.login.LoginTestSupport.app;
import static com.calberel.android.application.login.LoginTestSupport.loginScreen;
import static com.calberel.android.application.login.LoginTestSupport.signIn;
import static com.calberel.android.application.login.LoginTestSupport.signedOut;
import static com.calberel.android.application.login.LoginTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.veltatia.mobile.walgreen.login.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the Login screen remembers: the user name and password, kept encrypted on the phone. */
@RunWith(RobolectricTestRunner.class)
public class StoredCredentialsTest {

	/**
	 * Landing activity that hosts each sign-in and each reopened Login within a test.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		signedOut();
		host = start(ConnectorLandingScreenActivity.class, new Intent());
	}

	private Login reopen() throws Exception {
		// The session is ended first, so the reopened Login starts signed out and can fill its
		// fields only from what was stored.
		AuthenticatedUser.getInstance().doSessionOut();
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		return loginScreen(host);
	}

	private static String text(Login login, int field) {
		return ((EditText) login.findViewById(field)).getText().toString();
	}

	@Test
	public void rememberedCredentialsAreKeptEncryptedAndFillTheScreen() throws Exception {
		signIn(host, EMAIL, true);
		// Reads the raw value under the user entry straight from private shared preferences,
		// bypassing the app's own readers.
		String stored = app().getSharedPreferences("WalgreenPrefs", Context.MODE_PRIVATE).getString("walgreenuser", null);
		assertNotNull(stored);
		// Neither the email nor the password appears as plain text in that value, yet LoginInfo
		// below returns the password, so the value is decoded when read.
		assertFalse(stored.contains(EMAIL));
		assertFalse(stored.contains(PASSWORD));
		assertTrue(WagConnectAppLoginManager.hasUsernamePassword(app()));
		assertEquals(PASSWORD, LoginInfo.getInstance(app()).getPassword());

		Login login = reopen();
		assertEquals(EMAIL, text(login, R.id.txtuname));
		assertEquals(PASSWORD, text(login, R.id.txtpword));
		// The remember checkbox comes back checked, matching the choice made at sign-in.
		assertTrue(((CompoundButton) login.findViewById(R.id.chkRemPasswd)).isChecked());
	}

	@Test
	public void withoutRememberNothingIsFilledIn() throws Exception {
		signIn(host, EMAIL, false);
		// Without remember, hasUsernamePassword is already false right after sign-in, and the
		// reopened screen shows both fields empty.
		assertFalse(WagConnectAppLoginManager.hasUsernamePassword(app()));

		Login login = reopen();
		assertEquals("", text(login, R.id.txtuname));
		assertEquals("", text(login, R.id.txtpword));
	}

	@Test
	public void uncheckingRememberPasswordAndLeavingForgetsThePassword() throws Exception {
		signIn(host, EMAIL, true);
		Login login = reopen();
		((CompoundButton) login.findViewById(R.id.chkRemPasswd)).setChecked(false);
		// Leaving with back after unchecking is what saves the choice: afterwards the stored entry
		// keeps the user name, but its password is empty and its remember-password flag is off.
		login.onBackPressed();

		assertFalse(LoginSharedPreferenceManager.getWagLoginExtendedUser(app()).isRemberPassword());
		assertEquals("", LoginSharedPreferenceManager.getWagLoginExtendedUser(app()).getPassword());
		assertEquals(EMAIL, LoginSharedPreferenceManager.getWagLoginExtendedUser(app()).getUserName());
	}

	@Test
	public void theSignedInUserIsStoredForTheDevicePartWithoutTheKey() throws Exception {
		Login login = signIn(host, EMAIL, false);
		// Delivers the success result to the host as Login's caller; the test does this before it
		// checks the database row.
		shadowOf(host).receiveResult(login.getIntent(), WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE, null);

		LoginORMHelper helper = new LoginORMHelper(app());
		assertEquals(AuthenticatedUser.getInstance().getLoginResponse().getFirstName(), helper.getLoginResponse().getFirstName());
		// The stored response keeps the user's details but holds an empty password.
		assertEquals("", helper.getLoginResponse().getPassword());
		// Reads every column of the stored row as text.
		Cursor row = helper.getReadableDatabase().rawQuery("SELECT * FROM loginresponsedbmodel", null);
		assertTrue(row.moveToFirst());
		for (int column = 0; column < row.getColumnCount(); column++) {
			// No column may hold the app's encryption key string; the column name is the assertion
			// message, so a failure names the column.
			assertNotEquals(row.getColumnName(column), app().getString(R.string.encryption_key), row.getString(column));
		}
		row.close();
	}

	@Test
	public void logoutClearsTheRememberedPassword() throws Exception {
		signIn(host, EMAIL, true);
		// Clearing on logout leaves the user name in LoginInfo and empties only the password,
		// which turns hasUsernamePassword false.
		LoginController.clearPasswordOnLogout(host);
		assertFalse(WagConnectAppLoginManager.hasUsernamePassword(app()));
		assertEquals(EMAIL, LoginInfo.getInstance(app()).getUserName());
		assertEquals("", LoginInfo.getInstance(app()).getPassword());
	}
}
