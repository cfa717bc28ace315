/*
 * Exercises the signed-out card paths: a camera scan, produced by feeding the rewards camera
 * screen a drawn preview frame, and the three-part manual entry. frame draws a barcode into an
 * NV21 image, and scan carries it through the launcher, the camera activity and back to the
 * launcher as a result. The tests then follow the choice dialog, account form and confirmation
 * through the shared next and open helpers.
 */
package com.calberel.android.application.rewards;

import static com.calberel.android.application.rewards.RewardsTestSupport.alert;
import static com.calberel.android.application.rewards.RewardsTestSupport.app;
import static com.calberel.android.application.rewards.RewardsTestSupport.dialog;
import static com.calberel.android.application.rewards.RewardsTestSupport.idle;
import static com.calberel.android.application.rewards.RewardsTestSupport.next;
import static com.calberel.android.application.rewards.RewardsTestSupport.nextScreen;
import static com.calberel.android.application.rewards.RewardsTestSupport.open;
import static com.calberel.android.application.rewards.RewardsTestSupport.uniqueEmail;
import static com.calberel.android.application.rewards.RewardsTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsBaseScanActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsConfirmationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsCongratulationsActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsDotcomInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsManualEntryActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsScannerActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsScannerActivityHelper;
import com.calberel.connector.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.EnumMap;

import stubserver.StubServer;

/**
 * A rewards card scanned with the camera (the rewards scanner on the framework's camera scanner)
 * or typed on the manual entry screen, by a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsScanTest {

	/**
	 * Preview size that frame draws into; the code is centered inside it.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	@Before
	public void setUp() {
		StubServer.start();
		AuthenticatedUser.getInstance().doLogout(app());
		AuthenticatedUser.getInstance().doSessionOut();
	}

	/** A 640x480 NV21 preview frame showing the code, centered on white. */
	private static byte[] frame(BarcodeFormat format, String contents) throws Exception {
		// Text compaction only concerns the PDF417 encoder, but the same hint map is passed for
		// every format.
		EnumMap<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.PDF417_COMPACTION, Compaction.TEXT);
		BitMatrix code = new MultiFormatWriter().encode(contents, format, 560, 160, hints);
		// NV21 is a full-size luma plane followed by interleaved chroma of half that size, so
		// 640x480 needs 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// The 307200 luma bytes are white (0xFF) and the remaining 153600 chroma bytes are 0x80,
		// the neutral value, so the frame carries no color.
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 0x80);
		// For a 560x160 matrix, left = (640-560)/2 = 40 and top = (480-160)/2 = 160; the matrix's
		// real size is used, so a different size still ends up centered.
		int left = (WIDTH - code.getWidth()) / 2;
		int top = (HEIGHT - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Only the luma plane is written: each dark module becomes a 0 byte at row
					// top+y, column left+x.
					frame[(top + y) * WIDTH + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** Opens the rewards scanner, points its camera at the code and hands the answer back. */
	private static RewardsScannerActivity scan(BarcodeFormat format, String contents) throws Exception {
		RewardsScannerActivity launcher = start(RewardsScannerActivity.class, RewardsScannerActivityHelper.getLaunchIntent(app()));
		// The camera screen is the one the launcher started for a result; clearing the started
		// list afterwards means a later next(launcher) sees only screens started after the scan.
		Intent cameraIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		shadowOf(launcher).clearNextStartedActivities();
		Activity camera = start(RewardsBaseScanActivity.class, new Intent(cameraIntent));
		// The camera is read from the activity's field named camera; null there means the scanner
		// never opened it.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		assertNotNull("the scanner opened the camera", device);
		// The frame is handed to the preview callback as a real camera frame would be, and idle
		// lets the decoding and the result it sets run on the main looper.
		shadowOf(device).invokePreviewCallback(frame(format, contents));
		idle();
		// The camera activity's result code and data go back to the launcher for the same intent,
		// and the looper then runs so the launcher acts on them.
		shadowOf(launcher).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		idle();
		return launcher;
	}

	@Test
	public void theScannerIsTheRewardsCameraScreen() {
		RewardsScannerActivity launcher = start(RewardsScannerActivity.class, RewardsScannerActivityHelper.getLaunchIntent(app()));
		Intent cameraIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// Resolving through the package manager checks that the manifest maps the launcher's
		// camera intent to the rewards camera activity.
		assertEquals(RewardsBaseScanActivity.class.getName(),
				app().getPackageManager().resolveActivity(cameraIntent, 0).activityInfo.name);
	}

	@Test
	public void aScannedCardIsAttachedToANewAccount() throws Exception {
		// The scanned content ends in the 13-digit card 6000000000024, the card the typed-card
		// registration test also attaches.
		RewardsScannerActivity launcher = scan(BarcodeFormat.PDF_417, "LYL0114600649" + "6000000000024");
		dialog().findViewById(R.id.loyality_cardsuccess_lAccount).performClick();
		RewardsDotcomInfoActivity account = open(RewardsDotcomInfoActivity.class, next(launcher));
		text(account, R.id.loyalty_firstname, "Alex");
		text(account, R.id.loyalty_lastname, "Kim");
		text(account, R.id.loyalty_email, uniqueEmail());
		text(account, R.id.loyalty_password, "Secret123");
		text(account, R.id.loyalty_verypw, "Secret123");
		text(account, R.id.loyalty_zipcode, "60614");
		text(account, R.id.loyalty_dob, "03/02/1975");
		account.findViewById(R.id.footer_button).performClick();
		RewardsConfirmationActivity confirmation = open(RewardsConfirmationActivity.class, next(account));
		confirmation.findViewById(R.id.footer_button).performClick();
		assertEquals(RewardsCongratulationsActivity.class.getName(), nextScreen(confirmation));
		// The expected member id is the same one the registration test expects after typing this
		// card.
		assertEquals("9100000002", AuthenticatedUser.getInstance().getLoginResponse().getLoyaltyMemId());
	}

	private static void text(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	@Test
	public void anotherBarcodeIsRefused() throws Exception {
		// A readable code of another format and content ends in the scan-error alert rather than
		// the choice dialog.
		scan(BarcodeFormat.QR_CODE, "https://shop.example/item/42");
		assertEquals(app().getString(R.string.rewards_alert_rewards_scan_error_msg), shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void aTypedCardNumberOffersTheSameChoices() throws Exception {
		RewardsManualEntryActivity entry = start(RewardsManualEntryActivity.class,
				LaunchIntentManager.getRewardManualEntryIntent(app(), new Intent()));
		// The parts join to 13 digits, so the same choice dialog as after a scan appears.
		type(entry, "6000", "0000", "00031");
		entry.findViewById(R.id.btnLoyaltyGo).performClick();
		dialog().findViewById(R.id.loyality_cardsuccess_lAccount).performClick();
		assertEquals(RewardsDotcomInfoActivity.class.getName(), nextScreen(entry));
	}

	@Test
	public void aTypedNumberNeedsThirteenDigits() throws Exception {
		RewardsManualEntryActivity entry = start(RewardsManualEntryActivity.class,
				LaunchIntentManager.getRewardManualEntryIntent(app(), new Intent()));
		// 4+4+4 gives 12 digits, one short of the 13 the screen requires.
		type(entry, "6000", "0000", "0003");
		entry.findViewById(R.id.btnLoyaltyGo).performClick();
		assertEquals(entry.getString(R.string.alert_manual_entry_13digits_val_msg), shadowOf(alert()).getMessage().toString());
	}

	private static void type(RewardsManualEntryActivity entry, String part1, String part2, String part3) {
		((EditText) entry.findViewById(R.id.reward_txtphpart1)).setText(part1);
		((EditText) entry.findViewById(R.id.reward_txtphpart2)).setText(part2);
		((EditText) entry.findViewById(R.id.reward_txtphpart3)).setText(part3);
	}
}
