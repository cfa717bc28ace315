/*
 * Tests, under Robolectric, the what's-new overlay that the home screen opens when it is launched
 * at start, and the app-rating prompt kept by AppRatingManager. Before each test a member signs in
 * and the stored rating values are cleared, so every test starts with no prompt pending. The tests
 * drive screens through the ConnectorTestSupport helpers, then check the next started intent or
 * the state of the prompt dialog.
 */
package com.calberel.connector;

import static com.calberel.connector.ConnectorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calberel.android.AppRatingManager;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.activity.ConnectorHomeScreenActivity;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.customui.activity.WhatsNewOverLayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What's new, shown once at start, and the app-rating prompt that a synced reading asks for. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewAndRatingTest {

	@Before
	public void signInMember() throws Exception {
		signIn();
		// Clearing after sign-in gives each test the same rating starting point, whatever an
		// earlier test asked for.
		AppRatingManager.getInstance().clearRatingValues(app());
	}

	/**
	 * Builds the home-screen intent with true, the case the first test treats as a start of the
	 * app, from a landing screen brought up first.
	 */
	private Intent homeAtStart() {
		return LaunchConnectorIntentManager.getConnectorHomeScreenActivity(start(ConnectorLandingScreenActivity.class), true);
	}

	@Test
	public void whatsNewShowsOnceAndClosesToTheLandingScreen() throws Exception {
		ConnectorHomeScreenActivity home = start(ConnectorHomeScreenActivity.class, homeAtStart());
		// On the first start the next activity must be the overlay.
		Intent whatsNew = next(home);
		assertEquals(WhatsNewOverLayActivity.class.getName(), whatsNew.getComponent().getClassName());
		WhatsNewOverLayActivity overlay = start(WhatsNewOverLayActivity.class, whatsNew);
		overlay.findViewById(R.id.closeLayout).performClick();
		// Closing the overlay must lead on to the landing screen.
		assertEquals(ConnectorLandingScreenActivity.class.getName(), nextScreen(overlay));

		// A second start built the same way must open nothing, which shows the overlay comes only
		// once; idle runs any queued start before the check.
		ConnectorHomeScreenActivity again = start(ConnectorHomeScreenActivity.class, homeAtStart());
		idle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aSyncedReadingBringsTheRatingPromptOnHomeAndRatingOpensTheStore() throws Exception {
		start(ConnectorHomeScreenActivity.class);
		idle();
		assertFalse("no prompt before a sync", AppRatingManager.getInstance().isRatingDialogShowing());
		// What the device screen does when the hub reports a synced reading.
		AppRatingManager.getInstance().haveToShowAppRating(app());
		// Home is started again after the request, and the prompt must now be up.
		ConnectorHomeScreenActivity home = start(ConnectorHomeScreenActivity.class);
		ratingPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent store = next(home);
		// The positive button must open the store page for this exact package through a market:
		// URI.
		assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), store.getData());
		// Once the member has rated, no further prompt is due.
		assertFalse(AppRatingManager.getInstance().isNeedToShowAppRatingDialog(app()));
	}

	@Test
	public void remindMeLaterWaitsForTheNextSync() throws Exception {
		AppRatingManager.getInstance().haveToShowAppRating(app());
		start(ConnectorHomeScreenActivity.class);
		// The negative button is the remind-me-later answer this test names.
		ratingPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clears Robolectric's record of shown dialogs, so the old prompt cannot satisfy the check
		// below.
		org.robolectric.shadows.ShadowDialog.reset();
		start(ConnectorHomeScreenActivity.class);
		idle();
		// A start without a new sync request must bring no prompt.
		assertFalse(AppRatingManager.getInstance().isRatingDialogShowing());
		AppRatingManager.getInstance().haveToShowAppRating(app());
		start(ConnectorHomeScreenActivity.class);
		// A new request brings the prompt back on the next start.
		assertTrue(ratingPrompt().isShowing());
	}
}
