/*
 * Runs the app under Robolectric as a manual check, not a test. It opens the manifest's launcher
 * activity and follows at most one started activity. It prints the class names, then the visible
 * text of the screen it reached. open builds any activity an intent names, and print walks the
 * view tree depth-first.
 */
package com.veltatia.mobile.walgreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app (not a test: `mvn -q test -Dtest=StartAppRun -Dsurefire.failIfNoSpecifiedTests=false`):
 * creates the Application from the manifest, opens the launcher screen, follows it to the next
 * screen a user reaches and prints that screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("Launcher: " + screen.getClass().getName());
		// Three seconds on the looper clock lets delayed work, such as a splash hand-off, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(screen).getNextStartedActivity();
		// If the launcher started nothing, the launcher screen itself is printed.
		if (next != null) {
			screen = open(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so the intent must name one explicitly.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// Returning here skips the hidden view's whole subtree.
		if (!view.isShown()) {
			return;
		}
		// TextView subclasses such as buttons print too; empty text prints nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order, so the output follows the tree's order.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
