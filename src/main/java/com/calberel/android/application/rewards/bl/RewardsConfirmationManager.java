/*
 * Runs the network steps behind the rewards confirmation screen: attaching a known member ID, full
 * account registration (as attach or enroll), loyalty-only enrollment, and member lookups that
 * lead on to attach or enroll. Each public entry point checks connectivity and airplane mode,
 * shows the shared loading dialog, builds a request from the user info and hands it, with an
 * anonymous RewardsUIListener, to a service manager. Each listener closes that dialog first. It
 * then turns success or the server's error code into a next screen, an alert, or saved login,
 * barcode and pre-signup state on the AuthenticatedUser and RewardsPreSignupController singletons.
 * Lookups chain into other methods here: doMemberLookUpForAttach calls doAttachRewards on a match
 * that has a member ID, and doMemberLookUpForJoin calls doLytEnroll when the lookup returns no
 * member ID; the second call rechecks connectivity and opens its own dialog.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.common.util.RewardsErrorHandler;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.platform.network.request.RewardsAttachRewardRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsEnrollmentRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsFullRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsMemberLookupRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsAttachRewardResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsEnrollmentResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsMemberLookupResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsConfirmationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCustomerCallActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserMatchFoundActivityHelper;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.connector.R;

import java.security.SignatureException;

/**
 * Holds only static members: the screen's activity and mode flags are passed into every method,
 * and the anonymous listeners capture them as final parameters instead of keeping them in fields.
 */
public class RewardsConfirmationManager {
    /**
     * Only the SignatureException handler in doLytEnroll writes to this logger; the other handlers
     * log through RewardsCommon.printExceptionLog or Log.e with TAG.
     */
    private static Logger logger = new Logger(RewardsConfirmationManager.class);

    /**
     * Attaches the member ID in phoneOrRewardsId to the signed-in account through
     * RewardsServiceManager. On success it stores the pre-signup flag and, when a lookup response
     * is supplied, saves that response's barcode and member ID before showing the congrats screen.
     * Within this class it is only reached from doMemberLookUpForAttach, which passes the lookup
     * response and its member ID.
     */
    public static void doAttachRewards(final RewardsConfirmationActivity rewardsConfirmationActivity, String phoneOrRewardsId, final RewardsMemberLookupResponse lookupResponse, final RewardsUserRegistrationInfo userInfo, final RewardsFullRegistrationUserInfo rewardsFullRegUserInfo, final String activityFrom, final String mobileText, final boolean isWalkWithWagMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode)
    {
        // Neither the no-internet alert nor the airplane-mode alert opens the loading dialog or
        // sends a request. Only the first alert receives isWalkWithWagMode.
        if(!Common.isInternetAvailable(rewardsConfirmationActivity))
            RewardsAlertUtils.showInternetAlertMsg(rewardsConfirmationActivity, isWalkWithWagMode);
        else if(Common.isAirplaneModeOn(rewardsConfirmationActivity)) {
            CommonAlert.internetAlertMsg(rewardsConfirmationActivity);
        }
        else {
            // The dialog opens before the request is built. Each of the listener's three callbacks
            // closes it.
            DialogUtils.showLoadingProgressDialog(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.loading), rewardsConfirmationActivity.getString(R.string.common_ui_alert_message_pleasewait));

            if(phoneOrRewardsId != null) {

                RewardsAttachRewardRequest attachRewardrequest = null;
                try {
                    // The request constructor takes the app version and can throw
                    // SignatureException. If it throws, attachRewardrequest stays null and the
                    // null check below skips the network call.
                    attachRewardrequest = new RewardsAttachRewardRequest(Common.getAppVersion(rewardsConfirmationActivity.getApplication()));
                    attachRewardrequest.setRewardsMemberId(phoneOrRewardsId);
                }  catch (SignatureException e) {
                    // A SignatureException is written to Log.e only when Common.DEBUG is set,
                    // while any other exception goes through RewardsCommon.printExceptionLog.
                    if(Common.DEBUG)
                    Log.e(TAG,e.getMessage()+"");
                } catch (Exception e) {
                    RewardsCommon.printExceptionLog(TAG, e.getMessage());
                }
                if(attachRewardrequest != null) {
                    RewardsUIListener<RewardsAttachRewardResponse> rewardsUIListener = new RewardsUIListener<RewardsAttachRewardResponse>() {
                        @Override
                        public void onSuccess(RewardsAttachRewardResponse rewardsAttachRewardResponse) {
                            // Closing the dialog before any branching means a null response, a
                            // success and every error path all leave the spinner closed.
                            DialogUtils.dismissLoadingProgressDialog();
                            if(rewardsAttachRewardResponse != null) {
                                if(rewardsAttachRewardResponse.isSuccess()) {
                                    // The pre-signup value from this response is stored before
                                    // isPreSignUpPeriod() is read on the card-saving line below,
                                    // so that read comes after the store.
                                    RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).setPreSignup(rewardsAttachRewardResponse.getPreSignUp());

                                    // lookupResponse supplies the barcode and member ID. When it
                                    // is null, only the congrats screen follows and no card
                                    // details are saved.
                                    if(lookupResponse!=null){
                                        String memId=lookupResponse.getRewardsMemberId();
                                        RewardsBarcodeGeneratorManager.saveRewardsCardDetails(rewardsConfirmationActivity.getApplication(), lookupResponse.getBarCodeDetails(), memId,RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod());
                                        // The barcode and loyalty member ID are written into the
                                        // current login response held by AuthenticatedUser,
                                        // alongside the card details saved on the line above.
                                        AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(lookupResponse.getBarCodeDetails());
                                        AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(lookupResponse.getRewardsMemberId());
                                    }

                                    RewardsConfirmationActivityHelper.showCongratsScreen(rewardsConfirmationActivity, userInfo, activityFrom, mobileText,isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                                }else{
                                    // getErrorCode() returns text that Integer.valueOf parses
                                    // again for each comparison. MEM_ATTACH_FAILED leads to the
                                    // shared registration-service alert in onExceptionMemLookUp.
                                    if((Integer.valueOf(rewardsAttachRewardResponse.getErrorCode())).intValue() == RewardsErrorHandler.MEM_ATTACH_FAILED){
                                        onExceptionMemLookUp(rewardsConfirmationActivity, isWalkWithWagMode);
                                    }
                                    else if((Integer.valueOf(rewardsAttachRewardResponse.getErrorCode())).intValue() == RewardsErrorHandler.USER_NOT_LOGGED_IN
                                            || (Integer.valueOf(rewardsAttachRewardResponse.getErrorCode())).intValue() == RewardsErrorHandler.SESSION_EXPIRED){
                                        // Both USER_NOT_LOGGED_IN and SESSION_EXPIRED show the
                                        // same session-expired alert, which is given
                                        // isWalkWithWagMode.
                                        RewardsAlertUtils.showSessionExpiredAlert(rewardsConfirmationActivity, isWalkWithWagMode);
                                    }
                                    else {
                                        // Any other code is passed on as a number to
                                        // showErrorAlert, along with all three mode flags, so that
                                        // helper picks the message.
                                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf(rewardsAttachRewardResponse.getErrorCode())).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // A transport failure closes the dialog and shows the generic error
                            // for code 400.
                            DialogUtils.dismissLoadingProgressDialog();
                            RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling only closes the dialog: no alert is shown and the screen
                            // does not change.
                            DialogUtils.dismissLoadingProgressDialog();
                        }
                    };
                    // Attach is the only call here that goes through RewardsServiceManager; the
                    // others use ConnectorRewardsServiceManager.
                    RewardsServiceManager.doRewardsAttachReward(rewardsConfirmationActivity, attachRewardrequest, rewardsUIListener);
                }
            }
        }
    }

    /**
     * Sends one RewardsFullRequest that both creates the account and, depending on
     * isFullAttachService, attaches an existing rewards number or enrolls a new one. On the
     * response it first applies the login credentials and saves the account locally when
     * registration succeeded. It then stores the pre-signup flag and branches on isSuccess() and
     * the error code into the congrats screen, the customer-call screen, the match-found screen or
     * an alert.
     */
    public static void doFullUserRegistration(final RewardsConfirmationActivity rewardsConfirmationActivity, final boolean isFullAttachService, final RewardsUserRegistrationInfo userInfo, final RewardsFullRegistrationUserInfo rewardsFullRegUserInfo, final String from, final String activityFrom, final String mobileText, final boolean isWalkWithWagMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode)
    {
        if(!Common.isInternetAvailable(rewardsConfirmationActivity))
            RewardsAlertUtils.showInternetAlertMsg(rewardsConfirmationActivity, isWalkWithWagMode);
        else if(Common.isAirplaneModeOn(rewardsConfirmationActivity)) {
            CommonAlert.internetAlertMsg(rewardsConfirmationActivity);
        }
        else{

            DialogUtils.showLoadingProgressDialog(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.loading), rewardsConfirmationActivity.getString(R.string.common_ui_alert_message_pleasewait));
            RewardsFullRequest rewardsFullRequest = null;
            try {
                rewardsFullRequest = new RewardsFullRequest(Common.getAppVersion(rewardsConfirmationActivity.getApplication()));
                // The intent field carries the literal "Attach" when isFullAttachService is true
                // and "Enroll" otherwise.
                if(isFullAttachService)
                    rewardsFullRequest.setIntent("Attach");
                else
                    rewardsFullRequest.setIntent("Enroll");

                // The name, email, zip, email opt-in and password are copied from
                // rewardsFullRegUserInfo unchanged; only the date of birth and the phone type are
                // converted first.
                rewardsFullRequest.setFirstName(rewardsFullRegUserInfo.firstName);
                rewardsFullRequest.setLastName(rewardsFullRegUserInfo.lastName);
                rewardsFullRequest.setEmail(rewardsFullRegUserInfo.email);
                // getValidDOB turns a null date into "" and swaps the slash resource text for the
                // hypon resource text.
                rewardsFullRequest.setDateOfBirth(getValidDOB(rewardsConfirmationActivity, rewardsFullRegUserInfo.dob));
                rewardsFullRequest.setZip(rewardsFullRegUserInfo.zip);
                rewardsFullRequest.setEmailOptionIn(rewardsFullRegUserInfo.emailOption);
                // getPhoneType maps the free-text phone type onto "mobile", "home", "work" or
                // "card", with "home" as the fallback.
                rewardsFullRequest.setPhoneType(getPhoneType(rewardsFullRegUserInfo.phoneType));
                rewardsFullRequest.setPassword(rewardsFullRegUserInfo.password);
                if(isFullAttachService) {
                    // For attach, the reward number is used whenever it is non-null, and the phone
                    // number otherwise. The test is only for null, so a blank but non-null reward
                    // number is still chosen.
                    rewardsFullRequest.setPhoneOrRewardNumber(rewardsFullRegUserInfo.rewardNumber != null ? rewardsFullRegUserInfo.rewardNumber : rewardsFullRegUserInfo.phoneNumber);
                } else {
                    // Enroll sends only the phone number, even when a reward number is present.
                    rewardsFullRequest.setPhoneOrRewardNumber(rewardsFullRegUserInfo.phoneNumber);
                }

            } catch (SignatureException e) {
                // Both handlers log the same way. rewardsFullRequest stays null, and nothing is
                // sent, only when the constructor itself throws.
                RewardsCommon.printExceptionLog(TAG, e.getMessage());
            } catch (Exception e) {
                RewardsCommon.printExceptionLog(TAG, e.getMessage());
            }

            if(rewardsFullRequest != null) {
                RewardsUIListener<ConnectorRewardsFullResponse> rewardsUIListener = new RewardsUIListener<ConnectorRewardsFullResponse>() {
                    @Override
                    public void onSuccess(ConnectorRewardsFullResponse rewardsFullResponse) {
                        DialogUtils.dismissLoadingProgressDialog();
                        if(rewardsFullResponse != null) {
                            // This runs for every non-null response, before the success checks.
                            // setUserCrendentials checks getRegisterSuccess() itself, so it does
                            // nothing unless registration succeeded.
                            setUserCrendentials(rewardsConfirmationActivity, rewardsFullResponse, rewardsFullRegUserInfo.email, rewardsFullRegUserInfo.password);
                            // Boolean.valueOf(String) is true only for "true" in any letter case;
                            // null or any other text gives false. Account registration success is
                            // checked apart from isSuccess(), so an account can be saved here and
                            // an error branch can still run below.
                            if(Boolean.valueOf(rewardsFullResponse.getRegisterSuccess())){
                                LoginInfo loginInfo=LoginInfo.getInstance(rewardsConfirmationActivity.getApplication());

                                // The saved login holds the email and password entered on the
                                // form. The remember flags are ints compared with 1: for example,
                                // isSaveUserName 1 gives true, while 0 or 2 gives false.
                                LoginUserPersistenceExtended userInfo=new LoginUserPersistenceExtended(rewardsFullRegUserInfo.email, rewardsFullRegUserInfo.password);
                                userInfo.setRemberUsername(rewardsFullRegUserInfo.isSaveUserName==1);
                                userInfo.setRemberPassword(rewardsFullRegUserInfo.isSavePassword==1);
                                // Each optional field is copied only when it is non-empty, so the
                                // stored object keeps its defaults for blank fields.
                                if (!TextUtils.isEmpty(rewardsFullRegUserInfo.firstName))
                                    userInfo.setFirstName(rewardsFullRegUserInfo.firstName);
                                if (!TextUtils.isEmpty(rewardsFullRegUserInfo.lastName))
                                    userInfo.setLastName(rewardsFullRegUserInfo.lastName);
                                // Hyphens are removed from the stored phone: for example,
                                // "123-456-7890" is saved as "1234567890".
                                if (!TextUtils.isEmpty(rewardsFullRegUserInfo.phoneNumber))
                                    userInfo.setPhone(rewardsFullRegUserInfo.phoneNumber.replace("-",""));
                                if (!TextUtils.isEmpty(rewardsFullRegUserInfo.email))
                                    userInfo.setEmail(rewardsFullRegUserInfo.email);
                                // The date of birth goes to LoginInfo directly, not into userInfo,
                                // and keeps the form's own format rather than the converted one
                                // used in the request.
                                if (!TextUtils.isEmpty(rewardsFullRegUserInfo.dob))
                                    loginInfo.setDob(rewardsFullRegUserInfo.dob);

                                // Commits the assembled login record. This persistence happens
                                // only inside the registerSuccess branch.
                                loginInfo.commit(userInfo);
                            }

                            // The pre-signup value is stored for any non-null response, whether it
                            // succeeded or not. doAttachRewards and doLytEnroll store it only on
                            // success.
                            RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).setPreSignup(rewardsFullResponse.getPreSignUp());
                            if(rewardsFullResponse.isSuccess()) {
                                String memId = rewardsFullResponse.getLoyaltyMemId();
                                // The card is saved under the loyalty member ID from the response,
                                // and the pre-signup period is read after the store on the line
                                // above.
                                RewardsBarcodeGeneratorManager.saveRewardsCardDetails(rewardsConfirmationActivity.getApplication(), rewardsFullResponse.getBarcodeDetails(), memId,RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod());
                                // Boolean.parseBoolean treats only "true" in any letter case as an
                                // opt-in. Only then is the extra event (omnitureEvent8) passed to
                                // Common.updateOmniture.
                                if(Boolean.parseBoolean(rewardsFullRegUserInfo.emailOption)) {
                                    String Event = rewardsConfirmationActivity.getResources().getString(R.string.omnitureEvent8);
                                    Common.updateOmniture(R.string.omnitureCodeEmptyString, Event, null, null, null, rewardsConfirmationActivity.getApplication());
                                }
                                // The congrats screen receives the full registration info object
                                // here, while the attach and enroll flows pass the basic userInfo.
                                RewardsConfirmationActivityHelper.showCongratsScreen(rewardsConfirmationActivity, rewardsFullRegUserInfo, activityFrom, mobileText, isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                            } else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.MULTIPLE_MATCHES_FOUND) {

                                // Several candidate members send the user to the customer-call
                                // screen with multipleMAtchfound true. The full registration info
                                // goes under "loyalty_user_info", the from value goes under
                                // "MODE", and all three mode flags are added.
                                Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                intent.putExtra("MODE", from);
                                // Every full-registration route sets SHOW_WAG_ACCOUNT_CREATE_MSG
                                // to true; the two lookup flows set it to false.
                                intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", true);
                                intent.putExtra("multipleMAtchfound", true);
                                intent.putExtra("loyalty_user_info", rewardsFullRegUserInfo);
                                intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                intent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
                                intent.putExtra("SHOPPINGLIST", isShoppingListMode);
                                // The key for the mobile text is read from a string resource
                                // rather than written as a literal, and every route in this class
                                // uses that same key.
                                intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                intent.putExtra("activityFrom", activityFrom);
                                RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
                            } else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.USER_MATCH_FOUND){

                                // A single match with no loyalty member ID in the response falls
                                // back to the generic error alert with code 400 instead of opening
                                // the match-found screen.
                                if (TextUtils.isEmpty(rewardsFullResponse.getLoyaltyMemId()))
                                    RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                                else {

                                    Intent intent = RewardsUserMatchFoundActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                    intent.putExtra("MODE", from);
                                    // Fields of the passed-in rewardsFullRegUserInfo are
                                    // overwritten in place with the member ID, names and email
                                    // returned by the server. The caller holding that object sees
                                    // the same changes.
                                    rewardsFullRegUserInfo.rewardsMemberId = rewardsFullResponse.getLoyaltyMemId() ;
                                    rewardsFullRegUserInfo.firstName = rewardsFullResponse.getFirstName() ;
                                    rewardsFullRegUserInfo.lastName =  rewardsFullResponse.getLastName();
                                    rewardsFullRegUserInfo.email =  rewardsFullResponse.getEmail();
                                    // The matched member's barcode and loyalty ID are written into
                                    // the current login response before the next screen opens.
                                    AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(rewardsFullResponse.getBarcodeDetails());
                                    AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(rewardsFullResponse.getLoyaltyMemId());

                                    intent.putExtra("REWARDS_REG_USER_INFO", rewardsFullRegUserInfo);
                                    intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", true);
                                    intent.putExtra("activityFrom", activityFrom);
                                    intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                    intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                    intent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
                                    intent.putExtra("SHOPPINGLIST", isShoppingListMode);

                                    RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);

                                }
                            } else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.NO_MATCH_FOUND) {

                                // No match routes to the customer-call screen with isnoMatchFound
                                // true rather than multipleMAtchfound. Its extras otherwise match
                                // the multiple-match route.
                                Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                intent.putExtra("MODE", from);
                                intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", true);
                                intent.putExtra("loyalty_user_info", rewardsFullRegUserInfo);
                                intent.putExtra("isnoMatchFound", true);
                                intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                intent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
                                intent.putExtra("SHOPPINGLIST", isShoppingListMode);
                                intent.putExtra("activityFrom", activityFrom);
                                RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);

                            } else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.WAG_USER_ALREADY_EXISTS){

                                // An existing account is handed to the helper with both info
                                // objects, the from value and the three mode flags; the helper
                                // decides the next screen.
                                RewardsConfirmationActivityHelper.goToWAGUsermatchFound(rewardsConfirmationActivity, rewardsFullRegUserInfo, userInfo, from, isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                           }else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.EXCEPTION_IN_REG_SRV) {
                               // EXCEPTION_IN_REG_SRV shows the shared alert from
                               // onExceptionMemLookUp, with its own title and message.
                               onExceptionMemLookUp(rewardsConfirmationActivity, isWalkWithWagMode);
                           }else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.EXCEPTION_IN_MEM_LOOKUP_SRV
                                   ||(Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.LYT_ESB_CALL_FAILURE
                                   ||(Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.ENROLLMENT_FAILED
                                   ||(Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.MEM_ATTACH_FAILED) {

                                // These four codes share one alert with the registration-error
                                // title. On OK, a pre-signup period outside walk mode goes to the
                                // pre-signup landing, any other case outside walk mode goes to the
                                // rewards landing, and in walk mode the dialog only closes. In
                                // doAttachRewards, MEM_ATTACH_FAILED shows the alert from
                                // onExceptionMemLookUp instead.
                                RewardsAlertUtils.showAlert(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.rewards_registration_error), rewardsConfirmationActivity.getString(R.string.exception_in_mem_lookup_srv_msg), rewardsConfirmationActivity.getString(R.string.common_ui_button_OK),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if(RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod() && !isWalkWithWagMode)
                                                    RewardsCommon.goToPreSignupLanding(rewardsConfirmationActivity);
                                                else if(!isWalkWithWagMode)
                                                    RewardsCommon.goToRewardsLanding(rewardsConfirmationActivity);
                                            }
                                        }, null, null);

                            } else if((Integer.valueOf(rewardsFullResponse.getErrorCode())).intValue() == RewardsErrorHandler.USER_ALREADY_LOGGED_IN){
                                // A user who is already logged in gets an alert with its own title
                                // and message, and no login state is changed on this path.
                                RewardsAlertUtils.showAlert(rewardsConfirmationActivity,
                                        rewardsConfirmationActivity.getString(R.string.user_logged_in_title),
                                        (rewardsConfirmationActivity.getString(R.string.user_logged_in_msg)),
                                        (rewardsConfirmationActivity.getString(R.string.common_ui_button_OK)),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Unlike the other alert handlers, this pre-signup
                                                // check ignores isWalkWithWagMode, so during a
                                                // pre-signup period it goes to the pre-signup
                                                // landing even in walk mode.
                                                if(RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod())
                                                    RewardsCommon.goToPreSignupLanding(rewardsConfirmationActivity);
                                                else if(!isWalkWithWagMode)
                                                    RewardsCommon.goToRewardsLanding(rewardsConfirmationActivity);
                                            }
                                        },null,null);
                            } else {
                                // Any remaining code is parsed and passed on as a number to
                                // showErrorAlert with the three mode flags.
                                RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, Integer.valueOf(rewardsFullResponse.getErrorCode()).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        DialogUtils.dismissLoadingProgressDialog();
                        // As in the attach listener, every transport failure maps to code 400,
                        // whatever errorCode and errorMsg hold.
                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.dismissLoadingProgressDialog();
                    }
                };
                // Sends the request on the connector service. The listener above receives the
                // result, and a cancel only closes the dialog.
                ConnectorRewardsServiceManager.doRewardsFull(rewardsConfirmationActivity, rewardsFullRequest, rewardsUIListener);

            }
        }
    }

    /**
     * Enrolls the user in the loyalty program alone, sending the date of birth, phone number,
     * phone type and zip but no name, email or password. On success it stores the pre-signup flag,
     * saves the card, updates the login response and shows the congrats screen.
     * doMemberLookUpForJoin calls it when its lookup returns no member ID.
     */
    public static void doLytEnroll(final RewardsConfirmationActivity rewardsConfirmationActivity, final RewardsUserRegistrationInfo userInfo, final String from, final String activityFrom, final String mobileText, final boolean isWalkWithWagMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode)
    {
        if(!Common.isInternetAvailable(rewardsConfirmationActivity))
            RewardsAlertUtils.showInternetAlertMsg(rewardsConfirmationActivity, isWalkWithWagMode);
        else if(Common.isAirplaneModeOn(rewardsConfirmationActivity))
            CommonAlert.internetAlertMsg(rewardsConfirmationActivity);
        else {

            DialogUtils.showLoadingProgressDialog(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.loading), rewardsConfirmationActivity.getString(R.string.common_ui_alert_message_pleasewait));
            RewardsEnrollmentRequest rewardsEnrollmentRequest = null;

            // Only SignatureException is caught here, so any other exception while building the
            // request leaves this method, for example one thrown by a null userInfo.
            try {

                rewardsEnrollmentRequest = new RewardsEnrollmentRequest(Common.getAppVersion(rewardsConfirmationActivity.getApplication()));
                rewardsEnrollmentRequest.setDateOfBirth(getValidDOB(rewardsConfirmationActivity, userInfo.dob));
                rewardsEnrollmentRequest.setPhoneNumber(userInfo.phoneNumber);
                rewardsEnrollmentRequest.setPhoneType(getPhoneType(userInfo.phoneType));
                rewardsEnrollmentRequest.setZip(userInfo.zip);

            } catch (SignatureException e) {
                RewardsCommon.printExceptionLog(TAG, e.getMessage());
                // The failure is logged twice: once through RewardsCommon.printExceptionLog and
                // once through the class logger, prefixed with the activity's simple class name.
                logger.debug(RewardsConfirmationActivity.class.getSimpleName() + "Do Rewards Enroll" + e.getMessage());
            }
            if (rewardsEnrollmentRequest != null) {
                RewardsUIListener<RewardsEnrollmentResponse> rewardsUIListener = new RewardsUIListener<RewardsEnrollmentResponse>() {
                    @Override
                    public void onSuccess(RewardsEnrollmentResponse rewardsEnrollmentResponse) {
                        DialogUtils.dismissLoadingProgressDialog();
                        if (rewardsEnrollmentResponse != null) {
                            if (rewardsEnrollmentResponse.isSuccess()) {
                                String memId = rewardsEnrollmentResponse.getRewardsMemId();
                                // The pre-signup value is stored before isPreSignUpPeriod() is
                                // read on the next line, the same order as in doAttachRewards.
                                RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).setPreSignup(rewardsEnrollmentResponse.getPreSignUp());
                                RewardsBarcodeGeneratorManager.saveRewardsCardDetails(rewardsConfirmationActivity.getApplication(), rewardsEnrollmentResponse.getBarCodeDetails(), memId,RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod());
                                // The response's barcode and member ID are written both to the
                                // saved card details and to the current login response.
                                AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(rewardsEnrollmentResponse.getBarCodeDetails());
                                AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(rewardsEnrollmentResponse.getRewardsMemId());
                                RewardsConfirmationActivityHelper.showCongratsScreen(rewardsConfirmationActivity, userInfo, activityFrom, mobileText, isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                            } else if ( ((Integer.valueOf(rewardsEnrollmentResponse.getErrorCode())).intValue() == RewardsErrorHandler.ENROLLMENT_FAILED) || ((Integer.valueOf(rewardsEnrollmentResponse.getErrorCode())).intValue() == RewardsErrorHandler.MEM_ATTACH_FAILED) || ((Integer.valueOf(rewardsEnrollmentResponse.getErrorCode())).intValue() == RewardsErrorHandler.LYT_ESB_CALL_FAILURE) ) {
                                // Failed enrollment, failed attach and ESB call failure all lead
                                // to the shared alert from onExceptionMemLookUp.
                                onExceptionMemLookUp(rewardsConfirmationActivity, isWalkWithWagMode);
                            } else if((Integer.valueOf(rewardsEnrollmentResponse.getErrorCode())).intValue() == RewardsErrorHandler.USER_NOT_LOGGED_IN ||(Integer.valueOf(rewardsEnrollmentResponse.getErrorCode())).intValue() == RewardsErrorHandler.SESSION_EXPIRED){
                                // USER_NOT_LOGGED_IN and SESSION_EXPIRED lead to the
                                // session-expired alert, as in doAttachRewards.
                                RewardsAlertUtils.showSessionExpiredAlert(rewardsConfirmationActivity, isWalkWithWagMode);
                            }else{
                                // Other codes go to showErrorAlert with their numeric value.
                                RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, Integer.valueOf(rewardsEnrollmentResponse.getErrorCode()).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        DialogUtils.dismissLoadingProgressDialog();
                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.dismissLoadingProgressDialog();
                    }
                };
                // The enrollment result arrives in the listener above; a transport failure shows
                // the code 400 alert.
                ConnectorRewardsServiceManager.doRewardsEnrollment(rewardsConfirmationActivity, rewardsEnrollmentRequest, rewardsUIListener);
            }
        }
    }

    /**
     * Replaces every occurrence of the R.string.slash text in dob with the R.string.hypon text.
     * String.replace matches literal text, not a regular expression. A null dob returns "", and an
     * empty dob comes back unchanged.
     */
    private static String getValidDOB(Activity activity, String dob){
        if(dob == null)
            return "";
        String replaceText = activity.getString(R.string.slash);
        dob = dob.replace(replaceText, activity.getString(R.string.hypon));
        return dob;
    }


    /**
     * Looks up an existing loyalty member using the user's details. A success, or a single match
     * (USER_MATCH_FOUND) that has a member ID, goes straight into doAttachRewards with this lookup
     * response. Other outcomes lead to the customer-call screen or an alert.
     */
    public static void doMemberLookUpForAttach(final RewardsConfirmationActivity rewardsConfirmationActivity, final RewardsUserRegistrationInfo userInfo, final RewardsFullRegistrationUserInfo rewardsFullRegUserInfo, final String from, final String activityFrom, final String mobileText, final boolean isWalkWithWagMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode) {
        if(!Common.isInternetAvailable(rewardsConfirmationActivity))
            RewardsAlertUtils.showInternetAlertMsg(rewardsConfirmationActivity, isWalkWithWagMode);
        else if(Common.isAirplaneModeOn(rewardsConfirmationActivity))
            CommonAlert.internetAlertMsg(rewardsConfirmationActivity);
        else {

            DialogUtils.showLoadingProgressDialog(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.loading), rewardsConfirmationActivity.getString(R.string.common_ui_alert_message_pleasewait));

            RewardsMemberLookupRequest memLookupRequest = null;

            try {

                memLookupRequest = new RewardsMemberLookupRequest(Common.getAppVersion(rewardsConfirmationActivity.getApplication()));
                // The phone number is used when it is non-empty, and the reward number otherwise.
                // doFullUserRegistration does the reverse, preferring the reward number and
                // checking only for null.
                memLookupRequest.setPhoneOrRewardNumber(!TextUtils.isEmpty(userInfo.phoneNumber) ? userInfo.phoneNumber : userInfo.rewardNumber);
                memLookupRequest.setDateOfBirth(getValidDOB(rewardsConfirmationActivity, userInfo.dob));
                memLookupRequest.setZip(userInfo.zip);
                memLookupRequest.setFirstName(userInfo.firstName);
                memLookupRequest.setLastName(userInfo.lastName);
                memLookupRequest.setEmail(userInfo.email);
                memLookupRequest.setPhoneType(getPhoneType(userInfo.phoneType));

            } catch (SignatureException e) {
                RewardsCommon.printExceptionLog(TAG, e.getMessage());

            }
            if (memLookupRequest != null) {
                RewardsUIListener<RewardsMemberLookupResponse> rewardsUIListener = new RewardsUIListener<RewardsMemberLookupResponse>() {
                    @Override
                    public void onSuccess(RewardsMemberLookupResponse rewardsMemLookUpRes) {

                        DialogUtils.dismissLoadingProgressDialog();
                        if (rewardsMemLookUpRes != null) {
                            // The error branches run only when the lookup failed with a code other
                            // than USER_MATCH_FOUND. A success, or USER_MATCH_FOUND, goes to the
                            // attach branch below. The code is parsed only when isSuccess() is
                            // false, because && stops at the first false operand.
                            if (!rewardsMemLookUpRes.isSuccess() && (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() != RewardsErrorHandler.USER_MATCH_FOUND) {

                                if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.MULTIPLE_MATCHES_FOUND) {

                                    // These extras carry the basic userInfo, not the full
                                    // registration info, and only the walk-mode flag; the
                                    // digital-offers and shopping-list flags are not added.
                                    Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                    intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", false);
                                    intent.putExtra("multipleMAtchfound", true);
                                    intent.putExtra("loyalty_user_info", userInfo);
                                    intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                    intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                    intent.putExtra("activityFrom", activityFrom);
                                    RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
                                } else if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.NO_MATCH_FOUND) {
                                    Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                    // The no-match route passes the from value under the key
                                    // "FROM", while the full-registration routes use "MODE".
                                    intent.putExtra("FROM", from);
                                    intent.putExtra("loyalty_user_info", userInfo);
                                    intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", false);
                                    intent.putExtra("isnoMatchFound", true);
                                    intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                    intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                    intent.putExtra("activityFrom", activityFrom);
                                    RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
                                } else if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.EXCEPTION_IN_MEM_LOOKUP_SRV || (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.LYT_ESB_CALL_FAILURE) {
                                    // A lookup-service exception or an ESB call failure leads to
                                    // the shared alert from onExceptionMemLookUp.
                                    onExceptionMemLookUp(rewardsConfirmationActivity, isWalkWithWagMode);
                                } else if( (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.USER_NOT_LOGGED_IN ||(Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.SESSION_EXPIRED){
                                    RewardsAlertUtils.showSessionExpiredAlert(rewardsConfirmationActivity, isWalkWithWagMode);
                                }else{
                                    RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, Integer.valueOf(rewardsMemLookUpRes.getErrorCode()).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                                }
                            } else {
                                // A success or single match without a member ID cannot be
                                // attached, so it shows the generic code 400 alert.
                                if (TextUtils.isEmpty(rewardsMemLookUpRes.getRewardsMemberId()))
                                    RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                                else {
                                    // The lookup response is passed along so that doAttachRewards
                                    // can save its barcode and member ID after a successful
                                    // attach. The dialog closed above is reopened there, and
                                    // connectivity is checked again first.
                                    doAttachRewards(rewardsConfirmationActivity, rewardsMemLookUpRes.getRewardsMemberId(), rewardsMemLookUpRes, userInfo, rewardsFullRegUserInfo, activityFrom, mobileText, isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        DialogUtils.dismissLoadingProgressDialog();
                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.dismissLoadingProgressDialog();
                    }
                };
                // Both lookup flows use the same service call; they differ only in how the
                // listener reads the result.
                ConnectorRewardsServiceManager.doRewardsMemberLookup(rewardsConfirmationActivity, memLookupRequest, rewardsUIListener);
            }
        }
    }



    /**
     * Checks, before enrolling, whether the user already has a loyalty membership. A single match
     * with a member ID opens the match-found screen, using the signed-in account's names and
     * email. A success or NO_MATCH_FOUND without a member ID goes on to doLytEnroll.
     */
    public static void doMemberLookUpForJoin(final RewardsConfirmationActivity rewardsConfirmationActivity, final RewardsUserRegistrationInfo userInfo, final RewardsFullRegistrationUserInfo rewardsFullRegUserInfo, final String from, final String activityFrom, final String mobileText, final boolean isWalkWithWagMode, final boolean isDigitalOffersMode, final boolean isShoppingListMode)
    {
        if(!Common.isInternetAvailable(rewardsConfirmationActivity))
            RewardsAlertUtils.showInternetAlertMsg(rewardsConfirmationActivity, isWalkWithWagMode);
        else if(Common.isAirplaneModeOn(rewardsConfirmationActivity))
            CommonAlert.internetAlertMsg(rewardsConfirmationActivity);
        else {

            DialogUtils.showLoadingProgressDialog(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.loading), rewardsConfirmationActivity.getString(R.string.common_ui_alert_message_pleasewait));
            RewardsMemberLookupRequest rewardsMemberLookupRequest = null;
            try {
                rewardsMemberLookupRequest = new RewardsMemberLookupRequest(Common.getAppVersion(rewardsConfirmationActivity.getApplication()));
                rewardsMemberLookupRequest.setDateOfBirth(getValidDOB(rewardsConfirmationActivity, userInfo.dob));
                rewardsMemberLookupRequest.setEmail(userInfo.email);
                // Only the phone number is sent here; there is no fallback to a reward number as
                // in the attach lookup.
                rewardsMemberLookupRequest.setPhoneOrRewardNumber(userInfo.phoneNumber);
                rewardsMemberLookupRequest.setFirstName(userInfo.firstName);
                rewardsMemberLookupRequest.setLastName(userInfo.lastName);
                rewardsMemberLookupRequest.setPhoneType(getPhoneType(userInfo.phoneType));
                rewardsMemberLookupRequest.setZip(userInfo.zip);

            } catch (SignatureException e) {
                RewardsCommon.printExceptionLog(TAG, e.getMessage());

            }
            if (rewardsMemberLookupRequest != null) {
                RewardsUIListener<RewardsMemberLookupResponse> rewardsUIListener = new RewardsUIListener<RewardsMemberLookupResponse>() {
                    @Override
                    public void onSuccess(RewardsMemberLookupResponse rewardsMemLookUpRes) {
                        DialogUtils.dismissLoadingProgressDialog();
                        if (rewardsMemLookUpRes != null) {
                            // Success and NO_MATCH_FOUND both fall through to the else branch
                            // below; every other failure code is handled here.
                            if (!rewardsMemLookUpRes.isSuccess() && (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() != RewardsErrorHandler.NO_MATCH_FOUND) {
                                if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.USER_MATCH_FOUND) {
                                    if (TextUtils.isEmpty(rewardsMemLookUpRes.getRewardsMemberId()))
                                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                                    else {
                                        // The found member ID is written into userInfo, and its
                                        // names and email are replaced with those of the current
                                        // login response. That login response also receives the
                                        // found barcode and member ID. When there is no login
                                        // response, only the member ID is set.
                                        Intent intent = RewardsUserMatchFoundActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                        userInfo.rewardsMemberId = rewardsMemLookUpRes.getRewardsMemberId();
                                        LoginResponse waLoginResponse = AuthenticatedUser.getInstance().getLoginResponse();
                                        if(waLoginResponse != null) {
                                            userInfo.firstName = waLoginResponse.getFirstName();
                                            userInfo.lastName = waLoginResponse.getLastName();
                                            userInfo.email = waLoginResponse.getEmail();
                                            waLoginResponse.setBarcodeDetails(rewardsMemLookUpRes.getBarCodeDetails());
                                            waLoginResponse.setLoyaltyMemId(rewardsMemLookUpRes.getRewardsMemberId());
                                        }
                                        intent.putExtra("REWARDS_REG_USER_INFO", userInfo);
                                        intent.putExtra("activityFrom", activityFrom);
                                        // Both lookup flows set SHOW_WAG_ACCOUNT_CREATE_MSG to
                                        // false, while full registration sets it to true.
                                        intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", false);
                                        intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                        intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                        RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
                                    }
                                } else if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.MULTIPLE_MATCHES_FOUND) {

                                    // Several matches lead to the customer-call screen. Unlike the
                                    // attach lookup, no multipleMAtchfound extra is added here.
                                    Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
                                    intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", false);
                                    intent.putExtra("loyalty_user_info", userInfo);
                                    intent.putExtra(rewardsConfirmationActivity.getString(R.string.mobile_text), mobileText);
                                    intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
                                    intent.putExtra("activityFrom", activityFrom);
                                    RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
                                } else if ((Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.EXCEPTION_IN_MEM_LOOKUP_SRV || (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.LYT_ESB_CALL_FAILURE) {
                                    // Lookup-service exception and ESB call failure share the
                                    // alert from onExceptionMemLookUp.
                                    onExceptionMemLookUp(rewardsConfirmationActivity, isWalkWithWagMode);
                                } else if( (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.USER_NOT_LOGGED_IN || (Integer.valueOf(rewardsMemLookUpRes.getErrorCode())).intValue() == RewardsErrorHandler.SESSION_EXPIRED){
                                    // USER_NOT_LOGGED_IN and SESSION_EXPIRED share the
                                    // session-expired alert.
                                    RewardsAlertUtils.showSessionExpiredAlert(rewardsConfirmationActivity, isWalkWithWagMode);
                                }else {
                                    RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, Integer.valueOf(rewardsMemLookUpRes.getErrorCode()).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);

                                }
                            } else {
                                // An empty member ID means nothing to attach, so enrollment
                                // follows: for example, NO_MATCH_FOUND with no member ID calls
                                // doLytEnroll. A success that does carry a member ID instead shows
                                // the code 400 alert.
                                if (TextUtils.isEmpty(rewardsMemLookUpRes.getRewardsMemberId()))
                                    doLytEnroll(rewardsConfirmationActivity, userInfo, from, activityFrom, mobileText, isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                                else
                                    RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        DialogUtils.dismissLoadingProgressDialog();
                        RewardsConfirmationActivityHelper.showErrorAlert(rewardsConfirmationActivity, (Integer.valueOf("400")).intValue(), isWalkWithWagMode, isDigitalOffersMode, isShoppingListMode);
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.dismissLoadingProgressDialog();
                    }
                };
                ConnectorRewardsServiceManager.doRewardsMemberLookup(rewardsConfirmationActivity, rewardsMemberLookupRequest, rewardsUIListener);
            }
        }
    }


    /**
     * Lower-cases the input and checks for the substrings mobile, home, work and card in that
     * order, and the first hit wins. For example, "Mobile Phone" gives "mobile", and "Home/Work"
     * gives "home" because home is checked before work. Null, empty or unmatched text gives
     * "home".
     */
    private static String getPhoneType(String phoneType){
        String typePhone = "home"; //default
        if (!TextUtils.isEmpty(phoneType)){
            if(phoneType.toLowerCase().contains("mobile"))
                typePhone = "mobile";
            else if (phoneType.toLowerCase().contains("home"))
                typePhone = "home";
            else if(phoneType.toLowerCase().contains("work"))
                typePhone = "work";
            else if(phoneType.toLowerCase().contains("card"))
                typePhone = "card";
        }
        // Only the four fixed values can come back, whatever text was passed in.
        return typePhone;
    }

    // Logs in the user once the full rewards registration has succeeded
    protected static void setUserCrendentials(RewardsConfirmationActivity rewardsConfirmationActivity,ConnectorRewardsFullResponse rewardsFullResponse, String email, String password) {
        // Acts only for a non-null response whose registerSuccess text parses as true: for
        // example, "TRUE" passes, while "yes" or "" does not.
        if(rewardsFullResponse!=null && !TextUtils.isEmpty(rewardsFullResponse.getRegisterSuccess()) && Boolean.valueOf(rewardsFullResponse.getRegisterSuccess())) {
            // The shared-preference flag "non_br_user_reg" decides whether the registration event
            // is passed to Common.updateOmniture; it does not affect the login steps below.
            if(CalberelSharedPreferenceManager.getBooleanValue(rewardsConfirmationActivity.getApplication(), "non_br_user_reg")){
            Common.updateOmniture(R.string.omnitureRegisterCongratulationsScreen, rewardsConfirmationActivity.getResources().getString(R.string.omnitureEvent2), null, null, null, rewardsConfirmationActivity.getApplication());
            }
            // The login response is set from the full registration response, email and password
            // before the loyalty and authenticated flags are set to true.
            AuthenticatedUser.getInstance().setLoginResponse(rewardsConfirmationActivity.getApplication(), rewardsFullResponse, email, password);
            AuthenticatedUser.getInstance().setLoyaltyIndicator(true);
            AuthenticatedUser.getInstance().setAuthenticate(true);
        }
    }

    /**
     * Shows the alert with the registration-service exception title and the enroll lookup message,
     * reused by the attach, full-registration, enroll and lookup flows. On OK, a pre-signup period
     * outside walk mode goes to the pre-signup landing, other cases outside walk mode go to the
     * rewards landing, and in walk mode the dialog only closes.
     */
    public static void onExceptionMemLookUp(final RewardsConfirmationActivity rewardsConfirmationActivity, final boolean isWalkWithWagMode)
    {
        RewardsAlertUtils.showAlert(rewardsConfirmationActivity, rewardsConfirmationActivity.getString(R.string.exception_in_reg_serv_title),
                rewardsConfirmationActivity.getString(R.string.exception_in_mem_lookup_srv_msg_enroll),
                rewardsConfirmationActivity.getString(R.string.common_ui_button_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The pre-signup check is made when OK is tapped, not when the alert is
                        // built, so it uses the flag's value at that moment.
                        if(RewardsPreSignupController.instance(rewardsConfirmationActivity.getApplication()).isPreSignUpPeriod() && !isWalkWithWagMode)
                            RewardsCommon.goToPreSignupLanding(rewardsConfirmationActivity);
                        else if(!isWalkWithWagMode)
                            RewardsCommon.goToRewardsLanding(rewardsConfirmationActivity);
                    }
                }, null, null);
    }

    /**
     * This field is declared after the methods that use it. Static fields are initialised in
     * declaration order when the class loads, before any static method here can run, so TAG is
     * already set when a catch block logs with it.
     */
    private static final String TAG = RewardsConfirmationManager.class.getSimpleName();

}
