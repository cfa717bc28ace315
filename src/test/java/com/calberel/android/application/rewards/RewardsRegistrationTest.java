/*
 * Drives the rewards registration screens end to end under Robolectric through the shared helpers.
 * The landing choice opens the form, fill writes its fields, and confirmation and
 * confirmRegistration press Next and return the next screen or its intent. Each test starts from
 * the setUp state: a running server, no signed-in user and no stored card. It then asserts one of
 * three outcomes: the screen the service's answer leads to, the signed-in user and stored card
 * that answer leaves, or the alert that stops a bad form before anything is sent.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.alert;
import static com.calberel.android.application.rewards.RewardsTestSupport.confirmRegistration;
import static com.calberel.android.application.rewards.RewardsTestSupport.confirmation;
import static com.calberel.android.application.rewards.RewardsTestSupport.fill;
import static com.calberel.android.application.rewards.RewardsTestSupport.registrationForm;
import static com.calberel.android.application.rewards.RewardsTestSupport.uniqueEmail;
import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.next;
import static com.calberel.android.application.rewards.RewardsTestSupport.open;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsConfirmationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsCongratulationsActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsCustomerCallActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsManualEntryActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsTermAndConditionInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserMatchFoundActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserVerificationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.connector.R;
import com.calberel.customui.activity.ConnectorRewardsLandingActivity;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RewardsHandler;
import stubserver.StubServer;

/**
 * Registering from the rewards landing: the form, the confirmation, and the full registration
 * that opens an online account, then the screen the service's answer leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsRegistrationTest {

	@Before
	public void setUp() {
		// Logging out, ending the session and removing the stored card before every test keeps an
		// account or card made by one test out of the next, since the user and the card are
		// app-wide state.
		StubServer.start();
		AuthenticatedUser.getInstance().doLogout(app());
		AuthenticatedUser.getInstance().doSessionOut();
		RewardsBarcodeGeneratorManager.removeStoredRewardsCard(app());
	}

	@Test
	public void joiningOpensAnAccountAndAMembership() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		// Each test gives its form a phone number used nowhere else in this class and a fresh
		// e-mail, so one test's account cannot collide with another's.
		fill(form, uniqueEmail(), "555-555-0133", "05/20/1990", "60610");
		Intent congratulations = confirmRegistration(form);
		assertEquals(RewardsCongratulationsActivity.class.getName(), congratulations.getComponent().getClassName());
		AuthenticatedUser user = AuthenticatedUser.getInstance();
		assertTrue(user.isAuthenticated());
		// The signed-in user's member id must match the id stored with the card on the phone, and
		// the stored full card string is expected to be 26 characters long.
		String member = user.getLoginResponse().getLoyaltyMemId();
		assertEquals(member, RewardsBarcodeGeneratorManager.getRewardsMemberId(app()));
		assertEquals(26, RewardsBarcodeGeneratorManager.getRewardsFullCard(app()).length());
	}

	@Test
	public void joiningWithAnExistingMembersDetailsOffersThatMember() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		// With these details the match screen shows "Alex Kim", not the Robin Hale that fill
		// types, so the name shown comes from the service's answer.
		fill(form, uniqueEmail(), "555-555-0102", "03/02/1975", "60614");
		Intent match = confirmRegistration(form);
		assertEquals(RewardsUserMatchFoundActivity.class.getName(), match.getComponent().getClassName());
		RewardsUserMatchFoundActivity screen = start(RewardsUserMatchFoundActivity.class, match);
		assertEquals("Alex Kim", ((TextView) screen.findViewById(R.id.loyalty_confirmation_nameTxt)).getText().toString());
	}

	@Test
	public void anUnknownCardNumberLeadsToCustomerCare() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_dntscancard);
		// On the no-card path the number typed is a card number; this unknown one leads to the
		// customer-care call screen instead of congratulations.
		fill(form, uniqueEmail(), "6000000009999", "05/20/1990", "60610");
		assertEquals(RewardsCustomerCallActivity.class.getName(), confirmRegistration(form).getComponent().getClassName());
	}

	@Test
	public void aSignedInUserAttachesTheCardTheyType() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_dntscancard);
		// A first registration with another card opens and signs in an account, the precondition
		// for the typed-card flow that follows.
		fill(form, uniqueEmail(), "6000000009998", "05/20/1990", "60610");
		confirmRegistration(form);
		assertTrue("the account is open and signed in", AuthenticatedUser.getInstance().isAuthenticated());

		// Manual entry is started directly with an empty extra intent; the three parts join to the
		// 13-digit number 6000000000024, the card the scan test also attaches.
		RewardsManualEntryActivity entry = start(RewardsManualEntryActivity.class,
				LaunchIntentManager.getRewardManualEntryIntent(app(), new Intent()));
		((EditText) entry.findViewById(R.id.reward_txtphpart1)).setText("6000");
		((EditText) entry.findViewById(R.id.reward_txtphpart2)).setText("0000");
		((EditText) entry.findViewById(R.id.reward_txtphpart3)).setText("00024");
		entry.findViewById(R.id.btnLoyaltyGo).performClick();
		// Verification asks for the card owner's birth date and ZIP, here the same values used for
		// the existing member in the match test.
		RewardsUserVerificationActivity verify = open(RewardsUserVerificationActivity.class, next(entry));
		((EditText) verify.findViewById(R.id.loyalty_verifyReward_DOB)).setText("03/02/1975");
		((EditText) verify.findViewById(R.id.loyalty_verifyReward_ZIPcode)).setText("60614");
		verify.findViewById(R.id.footer_button).performClick();
		RewardsConfirmationActivity confirmation = open(RewardsConfirmationActivity.class, next(verify));
		confirmation.findViewById(R.id.footer_button).performClick();
		assertEquals(RewardsCongratulationsActivity.class.getName(), next(confirmation).getComponent().getClassName());
		// The signed-in user ends with member id 9100000002, the same id the scan test expects
		// after attaching this card number.
		assertEquals("9100000002", AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());
	}

	@Test
	public void aTakenEmailIsReported() throws Exception {
		String email = uniqueEmail();
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		fill(form, email, "555-555-0134", "05/20/1990", "60610");
		confirmRegistration(form);
		// Signing out between the two attempts puts the second one in the signed-out state setUp
		// gives; only the phone differs, so the reused e-mail is what the alert reports.
		AuthenticatedUser.getInstance().doLogout(app());
		AuthenticatedUser.getInstance().doSessionOut();
		form = registrationForm(R.id.loyalty_join);
		fill(form, email, "555-555-0135", "05/20/1990", "60610");
		RewardsConfirmationActivity confirmation = confirmation(form);
		confirmation.findViewById(R.id.footer_button).performClick();
		assertEquals(confirmation.getString(R.string.rewards_title_Mathfound), shadowOf(alert()).getTitle().toString());
	}

	@Test
	public void theTermsOpenFromTheConfirmation() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		fill(form, uniqueEmail(), "555-555-0136", "05/20/1990", "60610");
		RewardsConfirmationActivity confirmation = confirmation(form);
		TextView terms = (TextView) confirmation.findViewById(R.id.loyalty_terms_condtion_id);
		// All clickable spans over the whole text are collected, and calling the first one's
		// onClick does what a tap on that link does.
		ClickableSpan[] links = ((Spannable) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		links[0].onClick(terms);
		assertEquals(RewardsTermAndConditionInfoActivity.class.getName(), next(confirmation).getComponent().getClassName());
	}

	@Test
	public void theKillSwitchStopsARegistration() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		fill(form, uniqueEmail(), "555-555-0138", "05/20/1990", "60610");
		RewardsConfirmationActivity confirmation = confirmation(form);
		// The switch is turned on only once the confirmation screen is open, so it is the
		// registration call that gets stopped.
		RewardsHandler.setKillSwitch("1092");
		try {
			confirmation.findViewById(R.id.footer_button).performClick();
			assertEquals(confirmation.getString(R.string.common_ui_alert_kill_switch_title), shadowOf(alert()).getTitle().toString());
			assertFalse(AuthenticatedUser.getInstance().isAuthenticated());
		} finally {
			// Resetting in finally keeps the switch from staying on for later tests when an
			// assertion fails, since the handler holds it through a static setter.
			RewardsHandler.setKillSwitch(null);
		}
	}

	@Test
	public void anIncompleteFormIsNotSent() throws Exception {
		RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
		// A three-digit ZIP fails the form's own check: the ZIP alert appears and no next screen
		// is started.
		fill(form, uniqueEmail(), "555-555-0137", "05/20/1990", "606");
		form.findViewById(R.id.footer_button).performClick();
		assertEquals(form.getString(R.string.alert_dialog_error_msg_valid_message_zip), shadowOf(alert()).getMessage().toString());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aBirthDateThatIsNoDateIsNotSent() throws Exception {
		// One date has month and day out of range, the other a two-digit year; each pass opens a
		// fresh landing and form and uses the date as the assertion message so a failure names its
		// case.
		for (String dob : new String[]{"13/40/2000", "05/20/90"}) {
			RewardsUserRegistrationActivity form = registrationForm(R.id.loyalty_join);
			fill(form, uniqueEmail(), "555-555-0139", dob, "60610");
			form.findViewById(R.id.footer_button).performClick();
			assertEquals(dob, form.getString(R.string.error_msg_message_valid_date), shadowOf(alert()).getMessage().toString());
			assertEquals(dob, null, shadowOf(form).getNextStartedActivity());
		}
	}
}
