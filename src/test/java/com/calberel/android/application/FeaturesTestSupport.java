package com.calberel.android.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.R;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the photo, stores, offers, steps, in-store and upgrade tests share: the app's asynchronous
 * calls to the stand-in server are waited for on the main looper.
 */
public final class FeaturesTestSupport {

	private FeaturesTestSupport() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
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

	/**
	 * Signs in as the stand-in's loyalty member on the Login screen that the app shows from a
	 * screen of its own (WagConnectAppLoginManager).
	 */
	public static void signIn() throws Exception {
		AuthenticatedUser.getInstance().doSessionOut();
		NetworkManager.clearAsyncCookie();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WagConnectAppLoginManager.doLogin(host, false, new LoginRequestData(true, false, true), null);
		waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Login login = Robolectric.buildActivity(Login.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		((EditText) login.findViewById(R.id.txtuname)).setText("user@example.com");
		((EditText) login.findViewById(R.id.txtpword)).setText("Passw0rd!");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		assertTrue(AuthenticatedUser.getInstance().isLoyaltyUser());
	}

	/** Waits until the holder is set and returns what it holds. */
	public static <T> T await(final AtomicReference<T> holder) throws Exception {
		waitFor(() -> holder.get() != null);
		return holder.get();
	}
}
