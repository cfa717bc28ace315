/*
 * Checks the transfer-Rx session timer through shared preferences and Robolectric's alarm manager.
 * typePhone seeds the stored session time, opens the join-path registration form and types one
 * digit, which moves the session end and its alarm. The first test fires that alarm and closes the
 * dialog it opens; the second seeds a session already past five minutes.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.idle;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsSessionDialogActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserRegistrationActivityHelper;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/**
 * The five-minute transfer-Rx session: typing in a rewards form keeps a running session alive by
 * moving its alarm; when the alarm fires, the session dialog opens and its OK ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RxSessionTimerTest {

	/**
	 * Preference key under which the session time is both stored and read.
	 */
	private static final String KEY = "TransferRxSessionTime";

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private static void typePhone(long now) {
		StubServer.start();
		// Storing the time first gives the form a running session to extend when the phone field
		// changes.
		CalberelSharedPreferenceManager.storeTransferRxSessionTime(now, app(), KEY);
		RewardsUserRegistrationActivity form = start(RewardsUserRegistrationActivity.class,
				RewardsUserRegistrationActivityHelper.getLaunchIntent(app()).putExtra("FROM", "LOYALITY_JOIN_NOW"));
		((EditText) form.findViewById(R.id.loyalty_phone)).setText("5");
	}

	@Test
	public void typingKeepsTheSessionAndItsEndOpensTheDialog() throws Exception {
		long before = System.currentTimeMillis();
		typePhone(before);
		long end = CalberelSharedPreferenceManager.getTransferRxSessionTime(app(), KEY);
		// 300000 ms is five minutes, so the new end lies at least five minutes after the test
		// began.
		assertTrue(end >= before + 300000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(end, alarm.triggerAtTime);

		// Sending the alarm's pending intent fires it now; idle lets it run and start the dialog,
		// which is recorded on the application.
		alarm.operation.send();
		idle();
		Intent dialog = shadowOf(app()).getNextStartedActivity();
		assertEquals(RewardsSessionDialogActivity.class.getName(), dialog.getComponent().getClassName());

		RewardsSessionDialogActivity screen = start(RewardsSessionDialogActivity.class, dialog);
		screen.findViewById(R.id.button_ok).performClick();
		assertEquals(0, CalberelSharedPreferenceManager.getTransferRxSessionTime(app(), KEY));
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void anExpiredSessionIsNotRenewed() throws Exception {
		// 301000 ms ago is one second past five minutes, so typing finds the session over and
		// schedules nothing.
		typePhone(System.currentTimeMillis() - 301000);
		assertNull(alarms().getNextScheduledAlarm());
	}
}
