package com.calberel.android.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	/** Waits until the holder is set and returns what it holds. */
	public static <T> T await(final AtomicReference<T> holder) throws Exception {
		waitFor(() -> holder.get() != null);
		return holder.get();
	}
}
