package com.calberel.android.application.scanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.scanner.ui.activity.impl.CalberelScanActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.google.zxing.BarcodeFormat;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * What the scanner tests share: the camera is driven by handing the scanner screen a preview
 * frame that holds a barcode made with ZXing, and the app's asynchronous calls to the stand-in
 * server are waited for on the main looper.
 */
final class ScannerTestSupport {

	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	private ScannerTestSupport() {
	}

	/** A 640x480 NV21 preview frame whose picture is the barcode, centered on white. */
	static byte[] frame(BarcodeFormat format, String contents) throws Exception {
		boolean square = format == BarcodeFormat.QR_CODE;
		BitMatrix code = new MultiFormatWriter().encode(contents, format, square ? 300 : 560, square ? 300 : 160);
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xFF);
		java.util.Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 0x80);
		int left = (WIDTH - code.getWidth()) / 2;
		int top = (HEIGHT - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(top + y) * WIDTH + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** Points the scanner screen's camera at the barcode: one preview frame goes to its callback. */
	static void scan(Activity scanner, BarcodeFormat format, String contents) throws Exception {
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertNotNull("the scanner opened the camera", camera);
		shadowOf(camera).invokePreviewCallback(frame(format, contents));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 30 seconds (the demo refill waits ten). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
	 * Starts (creates, starts, resumes and shows) the activity on a copy of the intent, so the
	 * started intent a caller's result is matched by stays as it was.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(intent));
		return controller.setup().get();
	}

	/**
	 * The next started screen that matches, waiting for it when it comes from a background call.
	 * Robolectric keeps one list of started screens for the whole app; earlier ones are dropped.
	 */
	static Intent next(Predicate<Intent> match) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (match.test(i)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static Intent next(Class<? extends Activity> screen) throws Exception {
		return next(screen.getName());
	}

	static Intent next(String screen) throws Exception {
		return next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen));
	}

	/** The stand-in runs and nobody is signed in, nor remembered from an earlier test. */
	static void signedOut() throws Exception {
		StubServer.start();
		AuthenticatedUser.getInstance().doSessionOut();
		LoginInfo.getInstance(RuntimeEnvironment.getApplication()).resetCredentials(null);
		NetworkManager.clearAsyncCookie();
	}

	/**
	 * Signs the stand-in's pharmacy user in on the Login screen that the caller opened for a result,
	 * and hands the screen's answer back to the caller.
	 */
	static void signInOn(Activity caller, boolean remember) throws Exception {
		waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		Intent toLogin = shadowOf(caller).getNextStartedActivityForResult().intent;
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class, new Intent(toLogin));
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		Login login = controller.setup().get();
		((CompoundButton) login.findViewById(R.id.chkRemUname)).setChecked(remember);
		((CompoundButton) login.findViewById(R.id.chkRemPasswd)).setChecked(remember);
		((EditText) login.findViewById(R.id.txtuname)).setText("user@example.com");
		((EditText) login.findViewById(R.id.txtpword)).setText("Passw0rd!");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		shadowOf(caller).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
	}

	/** The alert on screen (not the progress dialog shown while a call runs), waiting for it. */
	static AlertDialog alert() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The scan launcher as the app's screens open it, with the given extras. */
	static RxScanActivity launchScan(Intent extras) {
		return start(RxScanActivity.class, LaunchIntentManager.getRxScanLaunchIntent(RuntimeEnvironment.getApplication(), extras));
	}

	/** The camera scanner the launcher opened for a result. */
	static CalberelScanActivity scannerOf(Activity launcher) {
		return start(CalberelScanActivity.class, shadowOf(launcher).peekNextStartedActivityForResult().intent);
	}

	/** Opens the scanner of the launcher, scans the code and hands the scanner's answer back. */
	static void scanFrom(Activity launcher, BarcodeFormat format, String contents) throws Exception {
		Activity scanner = scannerOf(launcher);
		scan(scanner, format, contents);
		answer(launcher, scanner);
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void answer(Activity caller, Activity callee) {
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}
}
