package com.calberel.android.application.baseservice;

import static com.calberel.android.application.FeaturesTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.baseservice.exception.UserPreferenceServiceException;
import com.calberel.android.application.baseservice.listener.UserPreferenceListener;
import com.calberel.android.application.baseservice.platform.network.request.SetUserPreferenceRequest;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** A push-notification preference of the device is sent to the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushPreferencesTest {

	@Test
	public void aPushPreferenceIsSaved() throws Exception {
		StubServer.start();
		final AtomicReference<BaseResponse> answer = new AtomicReference<>();
		BaseServiceManager.updateUserPreference(RuntimeEnvironment.getApplication(),
				new SetUserPreferenceRequest("5.2", "device-1", "gcm-1", "rx_refill", "Y"),
				new UserPreferenceListener<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						answer.set(result);
					}

					@Override
					public void onFailure(UserPreferenceServiceException exception) {
						throw new AssertionError("code " + exception.getErrorcode(), exception);
					}

					@Override
					public void onCancel() {
					}
				});
		assertTrue(await(answer).isSuccess());
	}
}
