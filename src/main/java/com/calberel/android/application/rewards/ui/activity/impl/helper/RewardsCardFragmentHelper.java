/*
 * Shows a rewards card and handles the actions around it for a card fragment, all through static
 * methods. showCard uses a cached card bitmap when one exists. Otherwise it shows a progress
 * dialog and generates the barcode asynchronously. Both paths end in displayRewardCard, which
 * fills the number text and barcode image and dismisses the dialog. doAutoLogin runs a login whose
 * authenticated success path calls onLoginSuccess to route the user onward. The popup menu
 * listener dispatches to settings, card removal or wallet info, and the static cardNumber and
 * isActivated fields are process-wide state shared by these methods.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsSettingsActivity;
import com.calberel.android.application.rewards.ui.activity.impl.SamsungWalletInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsCardFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.application.rewards.ui.listener.RewardsBarcodeGeneratorListener;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsCardFragmentConstants;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.connector.R;

public class RewardsCardFragmentHelper {

    private static Logger logger = new Logger(RewardsCardFragmentHelper.class);

    /**
     * Read by navigateRewardsSettings to choose between opening settings and offering activation;
     * it is not assigned in this class, so it stays false unless outside code sets it.
     */
    public static boolean isActivated = false;
    /**
     * Holds the last card number passed to display, written by both branches of showCard; being
     * static, it outlives any single activity.
     */
    public static String cardNumber = null;

    /**
     * The activity's layout must contain the reward_card view, since displayRewardCard looks it up
     * on the activity rather than on the passed views.
     */
    public static void showCard(final Activity activity, final TextView cardNumberTextView, final ImageView rewardsBarcodeImageView) {
        Bitmap cardImage = RewardsBarcodeGeneratorManager.getRewardsCard(activity.getApplication());
        // A null cached bitmap means no card is stored yet, so generation runs behind a progress
        // dialog that one of the listener's callbacks must dismiss.
        if (cardImage == null) {
            DialogUtils.showLoadingProgressDialog(activity, activity.getString(R.string.loading),
                    activity.getString(R.string.common_ui_alert_message_pleasewait));

            final RewardsBarcodeGeneratorListener bGenListner = new RewardsBarcodeGeneratorListener() {
                @Override
                public void onSuccess(Bitmap cardImageBitmap, String rewardCardNumber) {
                    // The number is stored before display so the static field matches what the
                    // views show.
                    cardNumber = rewardCardNumber;
                    logger.debug("AccountCardFragment", "Barcode Width :" + cardImageBitmap.getWidth() + " Height :" + cardImageBitmap.getHeight());
                    displayRewardCard(cardNumber, activity, cardImageBitmap, cardNumberTextView, rewardsBarcodeImageView);
                }

                @Override
                public void onError(Error e) {
                    // On failure no card is shown; the dialog is dismissed here because
                    // displayRewardCard, which normally dismisses it, is never reached on this
                    // path.
                    DialogUtils.dismissLoadingProgressDialog();
                    DialogUtils.showErrorDialog(activity);
                }
            };

            RewardsBarcodeGeneratorManager bGenerator = new RewardsBarcodeGeneratorManager(activity.getApplication(), bGenListner);
            // The result arrives later through bGenListner, so nothing after this call may assume
            // the card is already displayed.
            bGenerator.generateRewardsBarcode(activity.getApplication());
        } else {
            cardNumber = RewardsBarcodeGeneratorManager.getRewardsCardNumber(activity.getApplication());
            displayRewardCard(cardNumber, activity, cardImage, cardNumberTextView, rewardsBarcodeImageView);
        }
    }

    public static void doAutoLogin(final RewardsCardFragment accountCardFragment) {

        // One handler is shared by every callback, so the start message and the end messages all
        // go to the same target.
        final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(accountCardFragment.getActivity());

        WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Message 2 is sent first on every outcome, including onError, onCancel and the
                // thrown-exception path below, so whatever message 111 began is ended.
                autoLoginHandler.sendEmptyMessage(2);
                // A response alone is not enough; the user moves on only when the shared
                // AuthenticatedUser reports authenticated, otherwise the response's error code
                // goes to the failure handler.
                if (AuthenticatedUser.getInstance().isAuthenticated()) {
                    LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(accountCardFragment.getActivity().getApplication());
                    onLoginSuccess(accountCardFragment.getActivity());
                } else {
                    RewardsCommon.onAutoLoginFailure(accountCardFragment.getActivity(), response.getErrorCode());
                }
            }

            @Override
            public void onError(WagLoginException error) {
                autoLoginHandler.sendEmptyMessage(2);
                // An error whose code is ERROR_AUTO_LOGIN_FAIL is not reported; any other code is
                // passed on as a string.
                if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
                    RewardsCommon.onAutoLoginFailure(accountCardFragment.getActivity(), String.valueOf(error.getErrorCode()));
                }
            }

            @Override
            public void onCancel() {
                autoLoginHandler.sendEmptyMessage(2);
            }

            @Override
            public void onAutoLoginStart() {
                // Sent when the login reports it has started, paired with a later message 2.
                autoLoginHandler.sendEmptyMessage(111);
            }
        };

        LoginRequestData loginData = new LoginRequestData(true, false, true);
        try {
            WagConnectAppLoginManager.doLogin(accountCardFragment.getActivity(), true, loginData, loginServiceCallback);
        } catch (WagLoginException e) {
            // doLogin can throw before any callback runs, so this path repeats the error
            // callback's cleanup and still sends message 2.
            autoLoginHandler.sendEmptyMessage(2);
            RewardsCommon.onAutoLoginFailure(accountCardFragment.getActivity(), String.valueOf(e.getErrorCode()));
        }
    }

    /**
     * Relies on AuthenticatedUser already holding the login response; doAutoLogin calls it only
     * after isAuthenticated returned true.
     */
    public static void onLoginSuccess(Activity activity) {
        AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
        // Loyalty users have the stored barcode details and member id checked and the activity
        // stays open; both non-loyalty branches finish the activity after launching the next step.
        if (authenticateUser.isLoyaltyUser()) {

            BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
            String loyaltyMemId = authenticateUser.getLoginResponse().getLoyaltyMemId();

            RewardsCommon.validateLoyaltyUser(activity, barcodeDetails, loyaltyMemId, false);
        } else {
            // With the required info present the user info screen opens directly, otherwise the
            // info is verified first; both pass the same activate_now string.
            if (authenticateUser.hasLoyaltyRequiredInfo()) {
                RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "activate_now");
                activity.finish();
            } else {
                RewardsActivateManager.callVerifyRewardsInfo(activity, "activate_now", null);
                activity.finish();
            }
        }
    }

    public static PopupMenu.OnMenuItemClickListener getOnMenuItemClickListener(final RewardsCardFragment fragment) {
        return new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if ((itemId == RewardsCardFragmentConstants.SETTINGS_MENU)) { // settings
                    navigateRewardsSettings(fragment);
                } else if (itemId == RewardsCardFragmentConstants.REMOVE_CARD) {// remove card
                    DialogUtils.showRemoveCardDialog(fragment.getActivity());

                } else if (itemId == RewardsCardFragmentConstants.SAMSUNG_WALLET_INFO) {// samsung pay item
                    navigateSamsungWalletInfo(fragment);
                }

                // Returns true for every item, unknown ids included, so each click is reported as
                // handled.
                return true;
            }
        };
    }

    public static void navigateSamsungWalletInfo(final RewardsCardFragment fragment) {
        Intent intent = SamsungWalletInfoActivity.getLaunchIntent(fragment.getActivity());
        fragment.getActivity().startActivity(intent);
    }

    public static void navigateRewardsSettings(final RewardsCardFragment fragment) {
        // Needs a connection and airplane mode off; if either check fails, the internet alert is
        // shown instead.
        if (Common.isInternetAvailable(fragment.getActivity()) && !Common.isAirplaneModeOn(fragment.getActivity())) {
            if (isActivated) {
                Intent intent = RewardsSettingsActivity.getLaunchIntent(fragment.getActivity());
                // Started for result with request code 1, so the settings result returns to the
                // host activity.
                fragment.getActivity().startActivityForResult(intent, 1);
            } else {
                // When not activated, an analytics event is logged before the activation options
                // are shown.
                Common.updateOmniture(R.string.omnitureCodeActivateYourRewardsAccountModalBalanceRewardsAndroid, null, null, null,
                        null, fragment.getActivity().getApplication());
                RewardsActivateManager.showActivateNowOptions(fragment.getActivity(), fragment);
            }
        } else {
            CommonAlert.internetAlertMsg(fragment.getActivity());
        }
    }

    /**
     * Fills the number and barcode views, then dismisses the loading dialog whichever branches
     * run.
     */
    private static void displayRewardCard(String rewardsCardNumber, Activity activity, Bitmap bmp, final TextView cardNumberTextView,
            final ImageView rewardsBarcodeImageView) {
        // Tracking rewards loyalty card
        if (!TextUtils.isEmpty(RewardsBarcodeGeneratorManager.getRewardsMemberId(activity.getApplication()))
                && Common.isInternetAvailable(activity)) {
            // Tracking runs only when the member id is non-empty and a connection exists; skipping
            // it does not stop the display below.
            RewardsCommon.trackLoyaltyId(RewardsBarcodeGeneratorManager.getRewardsMemberId(activity.getApplication()),
                    activity.getApplication());
        }
        // A null number leaves the card layout's visibility and text untouched, while the barcode
        // can still be set below.
        if (rewardsCardNumber != null) {
            RelativeLayout cardLayout = (RelativeLayout) activity.findViewById(R.id.reward_card);
            cardLayout.setVisibility(View.VISIBLE);
            // setText resets the view to the prefix and a space, so repeated calls do not pile up
            // numbers; the number is then appended.
            cardNumberTextView.setText(activity.getResources().getString(R.string.loyalty_card_prefix_text1) + " ");
            // A 13-character number is grouped 4-4-5, so 1234567890123 becomes 1234 5678 90123;
            // any other length is appended unchanged.
            if (rewardsCardNumber.length() == 13) {
                StringBuilder cardBuilder = new StringBuilder();
                cardBuilder.append(rewardsCardNumber.substring(0, 4)).append(" ").append(rewardsCardNumber.substring(4, 8)).append(" ").append(
                        rewardsCardNumber.substring(8));

                cardNumberTextView.append(cardBuilder.toString());
            } else {
                cardNumberTextView.append(rewardsCardNumber);
            }

        }

        Drawable bitmapDrawable = rewardsBarcodeImageView.getDrawable();

        // The cast requires the view's drawable to be a BitmapDrawable. If its bitmap is already
        // recycled, the view is cleared before bmp is shown.
        if (bitmapDrawable != null && ((BitmapDrawable) bitmapDrawable).getBitmap().isRecycled()) {
            ((BitmapDrawable) bitmapDrawable).getBitmap().recycle();
            rewardsBarcodeImageView.setImageBitmap(null);
        }
        // A null bitmap keeps the current image and skips the card-view analytics event.
        if (bmp != null) {
            Common.updateOmniture(R.string.omnitureCodeViewMyRewardsCardBalanceRewardsAndroid, null, null, null, null,
                    activity.getApplication());
            rewardsBarcodeImageView.setImageBitmap(bmp);
        }
        // Reached on both showCard paths, closing the dialog opened before generation.
        DialogUtils.dismissLoadingProgressDialog();
    }
}
