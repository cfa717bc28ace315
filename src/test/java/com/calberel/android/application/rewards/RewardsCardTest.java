/*
 * Drives the rewards card screens under Robolectric against the stub server, using
 * RewardsTestSupport to start activities, wait for conditions and read the next started intent.
 * setUp signs the user out, ends the session and deletes any stored card, so each test begins with
 * no card on the phone. openCard starts the account screen and waits for the barcode to be drawn,
 * and memberCard first joins and goes through rewards home so the status has been fetched before
 * the card opens.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.idle;
import static com.calberel.android.application.rewards.RewardsTestSupport.dialog;
import static com.calberel.android.application.rewards.RewardsTestSupport.joinAsNewMember;
import static com.calberel.android.application.rewards.RewardsTestSupport.next;
import static com.calberel.android.application.rewards.RewardsTestSupport.nextScreen;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static com.calberel.android.application.rewards.RewardsTestSupport.storeCard;
import static com.calberel.android.application.rewards.RewardsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsHome;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsSettingsActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPointsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsSettingsActivityHelper;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The card, points and activity tabs of a card stored on the phone, and the card's settings. */
@RunWith(RobolectricTestRunner.class)
public class RewardsCardTest {

	@Before
	public void setUp() {
		StubServer.start();
		// Both logout and session-out are run so neither a signed-in user nor a live session
		// carries over from an earlier test.
		AuthenticatedUser.getInstance().doLogout(app());
		AuthenticatedUser.getInstance().doSessionOut();
		// Without this a card stored by an earlier test would already be drawn and the tests could
		// pass without drawing one themselves.
		RewardsBarcodeGeneratorManager.removeStoredRewardsCard(app());
	}

	private static RewardsAccountActivity openCard() throws Exception {
		RewardsAccountActivity account = start(RewardsAccountActivity.class, RewardsAccountActivityHelper.getLaunchIntent(app()));
		// The barcode is drawn off the main flow; polling until the image has a drawable keeps
		// tests from reading the screen while the card is still empty.
		waitFor(() -> ((ImageView) account.findViewById(R.id.idScanImage)).getDrawable() != null);
		return account;
	}

	@Test
	public void theCardTabShowsTheBarcodeAndNumber() throws Exception {
		RewardsBarcodeGeneratorManager.addRewardsCardDetails(app(), "9100000002", "LYL", "01", "600649", "6000000000024");
		RewardsAccountActivity account = openCard();
		ViewPager pager = (ViewPager) account.findViewById(R.id.pager);
		// The pager holds three tabs, and index 1 is the points tab that a later test moves to.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(account.getString(R.string.tab_title_points), pager.getAdapter().getPageTitle(1).toString());
		// The 13-digit number "6000000000024" is shown grouped 4-4-5 as "6000 0000 00024" after
		// the "Card #: " label.
		assertEquals("Card #: 6000 0000 00024", ((TextView) account.findViewById(R.id.idLytNumber)).getText().toString());
		// Opening the card also stores the drawn bitmap, which getRewardsCard reads back.
		assertNotNull("the drawn card is stored", RewardsBarcodeGeneratorManager.getRewardsCard(app()));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aDenseScreenStoresTheBarcodeUprightLikeAnyOther() throws Exception {
		storeCard("9100000002", "6000000000024", false);
		Bitmap card = RewardsBarcodeGeneratorManager.getRewardsCard(app());
		// Upright means taller than wide; the message shows the actual width x height if the xhdpi
		// drawing comes out turned.
		assertTrue(card.getWidth() + "x" + card.getHeight(), card.getHeight() > card.getWidth());
	}

	@Test
	public void aCardNotYetActivatedOffersActivation() throws Exception {
		storeCard("9100000002", "6000000000024", false);
		RewardsAccountActivity account = openCard();
		assertEquals(View.VISIBLE, account.findViewById(R.id.activatelayout).getVisibility());
		account.findViewById(R.id.idBtnActivateNow).performClick();
		// Tapping "Activate now" opens a dialog that holds the activate-card success view.
		assertNotNull(dialog().findViewById(R.id.loyality_cardsuccess_activateCard));
	}

	@Test
	public void activatingAsASignedInUserGoesOnToAttachTheCard() throws Exception {
		// A bare Activity is enough here: it only serves as the screen the confirmation step is
		// started from.
		Activity info = start(Activity.class, new Intent());
		RewardsPharmacyUserInfoActivityHelper.navigateToConfirmation(info, new RewardsUserRegistrationInfo(), "activate_now",
				false, false, false, "Mobile #:");
		// With "activate_now" and a signed-in user, the next screen is told to attach the card
		// through the ACTIVATE_ATTACH_REWARDS mode.
		assertEquals("ACTIVATE_ATTACH_REWARDS", next(info).getStringExtra("LOYALTY_REG_MODE"));
	}

	/** A signed-in member who opened rewards: the status has named the web pages. */
	private static RewardsAccountActivity memberCard() throws Exception {
		joinAsNewMember();
		RewardsHome home = start(RewardsHome.class, new Intent());
		home.findViewById(R.id.rewardsClick).performClick();
		// Following the rewards click consumes the started intent, letting the status call finish
		// before the card screen opens.
		next(home);
		return openCard();
	}

	@Test
	public void aMemberSeesTheClippedCouponsButton() throws Exception {
		RewardsAccountActivity account = memberCard();
		// The clipped-coupons button is shown only once the member status has loaded, so the test
		// waits for it.
		waitFor(() -> account.findViewById(R.id.view_clipped_coupons).getVisibility() == View.VISIBLE);
		account.findViewById(R.id.idBtnViewClippedCoupons).performClick();
		// Compared by component, since the intent from the helper and the one started need not
		// match in extras.
		assertEquals(LaunchIntentManager.getClippedCouponIntent(app(), new Intent()).getComponent(), next(account).getComponent());
	}

	@Test
	public void thePointsTabPostsThePageTheStatusNamed() throws Exception {
		RewardsAccountActivity account = memberCard();
		((ViewPager) account.findViewById(R.id.pager)).setCurrentItem(1);
		// Idling runs the pending tasks that load the points tab, which records the URL it posts
		// in a static field.
		idle();
		assertEquals("http://localhost:" + StubServer.PORT + "/rewards/web/points", RewardsPointsFragmentHelper.rewardsPointsUrl);
	}

	@Test
	public void settingsOpenForAnActivatedCard() throws Exception {
		RewardsAccountActivity account = memberCard();
		assertEquals(View.GONE, account.findViewById(R.id.activatelayout).getVisibility());
		// Menu item 1 starts settings for a result; that intent is then started by hand because
		// Robolectric does not start it.
		shadowOf(account).clickMenuItem(1);
		idle();
		Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
		start(RewardsSettingsActivity.class, intent);
		// Settings record the web page named by the status, served by the stub server on its port.
		assertEquals("http://localhost:" + StubServer.PORT + "/rewards/web/settings", RewardsSettingsActivityHelper.rewadsSettingsUrl);
	}
}
