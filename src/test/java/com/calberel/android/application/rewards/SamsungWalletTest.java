/*
 * Tests the wallet buttons on the rewards card tab, with the wallet app faked inside Robolectric.
 * setUp installs the wallet package and sets a supported model, cardTab stores an activated card
 * and opens the tab once its barcode is drawn, and addToWallet goes through the add dialog. The
 * tests check the intents the tab starts in the wallet package and the broadcasts it sends. They
 * also check how the tab reacts to result broadcasts the test sends back.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.alert;
import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.dialog;
import static com.calberel.android.application.rewards.RewardsTestSupport.idle;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static com.calberel.android.application.rewards.RewardsTestSupport.storeCard;
import static com.calberel.android.application.rewards.RewardsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.connector.R;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import stubserver.StubServer;

/**
 * Samsung Wallet on the card tab of a supported phone. The wallet app is Robolectric's: an
 * installed package, the screens the card tab starts in it, and the broadcasts it answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungWalletTest {

	/**
	 * Package name of the wallet app; the screen class names and broadcast actions checked below
	 * are built on it.
	 */
	private static final String WALLET = "com.sec.android.wallet";

	@Before
	public void setUp() {
		// Each test starts signed out with no stored card or ticket, a fixed device id, a
		// supported model and the wallet installed; individual tests then change only the model or
		// the stored ticket.
		StubServer.start();
		AuthenticatedUser.getInstance().doLogout(app());
		AuthenticatedUser.getInstance().doSessionOut();
		RewardsBarcodeGeneratorManager.removeStoredRewardsCard(app());
		CalberelSharedPreferenceManager.setSamsungWalletTicketID(null, app());
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d3c0ffee42");
		ShadowBuild.setModel("SM-G900T");
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = WALLET;
		shadowOf(app().getPackageManager()).installPackage(wallet);
	}

	private static RewardsAccountActivity cardTab(String memberId, String card) throws Exception {
		// storeCard also draws and stores the barcode, and waiting for the image drawable makes
		// sure the tab has finished showing the card.
		storeCard(memberId, card, true);
		RewardsAccountActivity account = start(RewardsAccountActivity.class, RewardsAccountActivityHelper.getLaunchIntent(app()));
		waitFor(() -> ((ImageView) account.findViewById(R.id.idScanImage)).getDrawable() != null);
		return account;
	}

	/** Add to wallet, without a store: the ticket the service issues, handed to the wallet app. */
	private static Intent addToWallet(RewardsAccountActivity account) throws Exception {
		account.findViewById(R.id.idsamsung_wallet_loadto_image).performClick();
		dialog().findViewById(R.id.samsungWallet_addwithout_store).performClick();
		// The wait ends on either a started wallet screen or an alert; when only the alert shows,
		// the returned intent is null, which the duplicate test relies on.
		waitFor(() -> shadowOf(account).peekNextStartedActivity() != null || RewardsTestSupport.alertShowing());
		return shadowOf(account).getNextStartedActivity();
	}

	@Test
	public void aCardIsAddedToTheWalletAndThenViewed() throws Exception {
		RewardsAccountActivity account = cardTab("9100000002", "6000000000024");
		assertEquals(View.VISIBLE, account.findViewById(R.id.idsamsung_wallet_loadto_button).getVisibility());
		Intent download = addToWallet(account);
		assertEquals(WALLET + ".ui.activity.ticket.ExternalTicketDownloadActivity", download.getComponent().getClassName());
		String ticket = download.getStringExtra("TICKET_ID");
		// The ticket handed to the wallet is the one saved in preferences.
		assertEquals(ticket, CalberelSharedPreferenceManager.getSamsungWalletTicketID(app()));

		// The answer goes to the action the download intent names, with code 100; afterwards the
		// add button is hidden and the view button opens that ticket's detail screen.
		app().sendBroadcast(new Intent(download.getStringExtra("RESULT_ACTION")).putExtra("RESULT_CODE", "100"));
		idle();
		assertEquals(View.GONE, account.findViewById(R.id.idsamsung_wallet_loadto_button).getVisibility());
		account.findViewById(R.id.idsamsung_wallet_download_image).performClick();
		Intent view = shadowOf(account).getNextStartedActivity();
		assertEquals(WALLET + ".ui.activity.ticket.ExternalTicketDetailViewActivity", view.getComponent().getClassName());
		assertEquals(ticket, view.getStringExtra("TICKET_ID"));
	}

	@Test
	public void aCardAlreadyInTheWalletIsReported() throws Exception {
		addToWallet(cardTab("9100000001", "6000000000017"));
		// With the stored ticket cleared, the phone holds none when the same member and card are
		// added again, and only the duplicate-card alert results.
		CalberelSharedPreferenceManager.setSamsungWalletTicketID(null, app());
		assertNull(addToWallet(cardTab("9100000001", "6000000000017")));
		assertEquals(app().getString(R.string.duplicate_card_title), shadowOf(alert()).getTitle().toString());
	}

	@Test
	public void aStoredTicketIsCheckedWithTheWallet() throws Exception {
		CalberelSharedPreferenceManager.setSamsungWalletTicketID("T-gone", app());
		RewardsAccountActivity account = cardTab("9100000002", "6000000000024");
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast sent while the tab opened is the check for the stored ticket.
		Intent check = sent.get(sent.size() - 1);
		assertEquals(WALLET + ".action.CHECK_TICKET", check.getAction());
		assertEquals("T-gone", check.getStringExtra("TICKET_ID"));

		// Answering the check with code 200 clears the stored ticket and shows the add button
		// again.
		app().sendBroadcast(new Intent(check.getStringExtra("RESULT_ACTION")).putExtra("RESULT_CODE", "200"));
		idle();
		assertTrue(TextUtils.isEmpty(CalberelSharedPreferenceManager.getSamsungWalletTicketID(app())));
		assertEquals(View.VISIBLE, account.findViewById(R.id.idsamsung_wallet_loadto_button).getVisibility());
	}

	@Test
	public void otherPhonesShowNoWalletButtons() throws Exception {
		// On a model other than the supported one the add button exists but stays hidden, and no
		// ticket check is broadcast.
		ShadowBuild.setModel("Pixel 8");
		RewardsAccountActivity account = cardTab("9100000002", "6000000000024");
		assertNotNull(account.findViewById(R.id.idsamsung_wallet_loadto_button));
		assertEquals(View.GONE, account.findViewById(R.id.idsamsung_wallet_loadto_button).getVisibility());
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			assertNotEquals(WALLET + ".action.CHECK_TICKET", sent.getAction());
		}
	}
}
