/*
 * Opens the rewards landing a signed-out user reaches and checks where each of its controls leads.
 * Before each test the user is signed out, the connector landing is started, its rewards button is
 * clicked, and the intent it starts must match the landing's launch intent before that landing is
 * started from it. Tests then click one control and read the next started screen, or answer the
 * alert it shows first.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.alert;
import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.next;
import static com.calberel.android.application.rewards.RewardsTestSupport.nextScreen;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsScannerActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.connector.R;
import com.calberel.connector.activity.ConnectorLandingScreenActivity;
import com.calberel.customui.activity.ConnectorRewardsLandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The rewards landing a signed-out user reaches from the connector landing's rewards button. */
@RunWith(RobolectricTestRunner.class)
public class RewardsLandingTest {

	private ConnectorRewardsLandingActivity landing;

	@Before
	public void openLanding() throws Exception {
		StubServer.start();
		AuthenticatedUser.getInstance().doLogout(app());
		// Signing out and ending the session make the rewards button lead to the signed-out
		// landing rather than to a member screen.
		AuthenticatedUser.getInstance().doSessionOut();
		ConnectorLandingScreenActivity home = start(ConnectorLandingScreenActivity.class, new Intent());
		home.findViewById(R.id.reward).performClick();
		Intent intent = next(home);
		// Checking the component first makes the setup fail at the button if it leads elsewhere,
		// rather than inside a test.
		assertEquals(RewardsLandingActivityHelper.getLaunchIntent(app()).getComponent(), intent.getComponent());
		landing = start(ConnectorRewardsLandingActivity.class, intent);
	}

	@Test
	public void theInfoIconOpensTheInfoScreen() throws Exception {
		shadowOf(landing).clickMenuItem(R.id.info);
		assertEquals(RewardsLandingInfoActivity.class.getName(), nextScreen(landing));
	}

	@Test
	public void scanOpensTheCardScanner() throws Exception {
		landing.findViewById(R.id.loyalty_scancard).performClick();
		assertEquals(RewardsScannerActivity.class.getName(), nextScreen(landing));
	}

	@Test
	public void joiningWithoutAnAccountOpensTheRegistrationForm() throws Exception {
		landing.findViewById(R.id.loyalty_join).performClick();
		// Joining first asks whether the user already has an account; the negative button answers
		// that they do not.
		assertEquals(landing.getString(R.string.rewards_account_check_mesg), shadowOf(alert()).getMessage().toString());
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent form = next(landing);
		assertEquals(RewardsUserRegistrationActivity.class.getName(), form.getComponent().getClassName());
		// The form is told it came from join-now through the "FROM" extra.
		assertEquals("LOYALITY_JOIN_NOW", form.getStringExtra("FROM"));
	}

	@Test
	public void enteringInformationWithoutACardAsksForTheNumberInstead() throws Exception {
		landing.findViewById(R.id.loyalty_dntscancard).performClick();
		// Answering no to the alert leads to the registration form marked as coming from the
		// no-card path.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent intent = next(landing);
		assertEquals("LOYALITY_DONT_HAVE_CARD", intent.getStringExtra("FROM"));
		RewardsUserRegistrationActivity form = start(RewardsUserRegistrationActivity.class, intent);
		// On that path the form's label asks for a phone or rewards number instead of the card.
		assertEquals(form.getString(R.string.rewards_txt_phone_or_rewards),
				((android.widget.TextView) form.findViewById(R.id.loyalty_phone_txt)).getText().toString());
	}
}
