/*
 * Saves one push-notification preference through BaseServiceManager and reads it back from
 * StubServer. Each call gets a listener from keep, which stores the result in an AtomicReference.
 * FeaturesTestSupport.await then runs the main looper until that reference is set. The read is
 * started only after the save has answered, so the two requests always reach the server in that
 * order.
 */
package com.calberel.android.application.baseservice;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.baseservice.exception.UserPreferenceServiceException;
import com.calberel.android.application.baseservice.listener.UserPreferenceListener;
import com.calberel.android.application.baseservice.platform.network.request.GetUserPreferenceRequest;
import com.calberel.android.application.baseservice.platform.network.request.SetUserPreferenceRequest;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.baseservice.platform.network.response.GetUserPreferenceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** A push-notification preference of the device is sent to the push service and read back. */
@RunWith(RobolectricTestRunner.class)
public class PushPreferencesTest {

	/** A listener that keeps the answer and fails on an error. */
	private static <T> UserPreferenceListener<T> keep(final AtomicReference<T> answer) {
		// onFailure throws, so a service error fails the test and shows its error code; onCancel
		// does nothing, so a cancelled call leaves the holder empty and await times out after 20
		// seconds.
		return new UserPreferenceListener<T>() {
			@Override
			public void onSuccess(T result) {
				answer.set(result);
			}

			@Override
			public void onFailure(UserPreferenceServiceException exception) {
				throw new AssertionError("code " + exception.getErrorcode(), exception);
			}

			@Override
			public void onCancel() {
			}
		};
	}

	@Test
	public void aPushPreferenceIsSavedAndReadBack() throws Exception {
		StubServer.start();
		final AtomicReference<BaseResponse> saved = new AtomicReference<>();
		// Sets the "rx_refill" preference to "Y"; the read below expects to find that preference
		// enabled.
		BaseServiceManager.updateUserPreference(RuntimeEnvironment.getApplication(),
				new SetUserPreferenceRequest("5.2", "device-1", "gcm-1", "rx_refill", "Y"), keep(saved));
		assertTrue(await(saved).isSuccess());

		final AtomicReference<GetUserPreferenceResponse> read = new AtomicReference<>();
		// Uses the same version, device and token strings as the save, so it reads the preference
		// of the same device.
		BaseServiceManager.getUserPreferenceFromService(RuntimeEnvironment.getApplication(),
				new GetUserPreferenceRequest("5.2", "device-1", "gcm-1"), keep(read));
		// Only the first preference in the returned list is checked.
		assertTrue(await(read).getPrefernceList().get(0).isRxReFillEabled());
	}
}
