package com.calberel.android.application.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.login.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the sign-in tests share: the stand-in server, a signed-out start, screens started the way
 * Robolectric starts them, and waiting for the app's calls to the stand-in on the main looper.
 */
final class LoginTestSupport {

	static final String EMAIL = "user@example.com";
	static final String PASSWORD = "Passw0rd!";
	static final String TWO_FACTOR_EMAIL = "guard@example.com";

	private LoginTestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The stand-in runs, nobody is signed in and nothing is remembered from an earlier test. The
	 * statics live on between tests as they wouldn't between app starts: a two-factor auto-login
	 * left unfinished leaves WagConnectAppLoginManager's single-flight state at STARTED, so it is
	 * set back.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void signedOut() throws Exception {
		StubServer.start();
		AuthenticatedUser.getInstance().doSessionOut();
		LoginInfo.getInstance(app()).resetCredentials(null);
		NetworkManager.clearAsyncCookie();
		Field state = WagConnectAppLoginManager.class.getDeclaredField("currentLoginState");
		state.setAccessible(true);
		state.set(null, Enum.valueOf((Class) state.getType(), "FINISHED"));
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen the activity started for a result, checked to be the one expected. */
	static Intent nextScreen(final Activity activity, Class<?> expected) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The Login screen that the caller opened for a result, started as Android starts it. */
	static Login loginScreen(Activity caller) throws Exception {
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class, nextScreen(caller, Login.class));
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		return controller.setup().get();
	}

	/** Types into the Login screen's fields and taps its button. */
	static void submit(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.txtuname)).setText(email);
		((EditText) login.findViewById(R.id.txtpword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/**
	 * Signs in on the Login screen that the app shows from the host (WagConnectAppLoginManager),
	 * with both remember boxes set as given; returns the finished screen.
	 */
	static Login signIn(Activity host, String email, boolean remember) throws Exception {
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		Login login = loginScreen(host);
		((CompoundButton) login.findViewById(R.id.chkRemUname)).setChecked(remember);
		((CompoundButton) login.findViewById(R.id.chkRemPasswd)).setChecked(remember);
		submit(login, email, PASSWORD);
		waitFor(login::isFinishing);
		assertTrue(AuthenticatedUser.getInstance().isAuthenticated());
		return login;
	}

	/** The message of the alert on screen (not the progress dialog shown while the call runs), waiting for it. */
	static String alertMessage() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** A callback that keeps what it was told. */
	static final class Result<T> implements WagLoginServiceCallback<T> {
		volatile boolean done;
		volatile T value;
		volatile WagLoginException error;
		volatile boolean started;

		@Override
		public void onSuccess(T result) {
			value = result;
			done = true;
		}

		@Override
		public void onCancel() {
			done = true;
		}

		@Override
		public void onError(WagLoginException e) {
			error = e;
			done = true;
		}

		@Override
		public void onAutoLoginStart() {
			started = true;
		}

		Result<T> await() throws Exception {
			waitFor(() -> done);
			return this;
		}
	}
}
