/*
 * Shows a rewards web page inside a child RewardsFragment and keeps the native title, submit
 * button, cancel state and menu in step with that page. Loading starts in validation: when the
 * card is activated and the device is online, it either steps back in web history or calls
 * navigateToHtmlFlow, which posts the access token to the activity URL; a user who is not signed
 * in is sent through doAutoLogin, whose success path saves card details and calls
 * navigateToHtmlFlow again. The public callbacks do no UI work themselves; they post messages to
 * fragmentHandler, which applies them on its looper and injects scripts whose calls to
 * window.loyaltyhtml.showHTML and checkState match those callbacks' signatures. Shared state lives
 * in the static rewardsActivityFragment and activityTitle and in the static refresh flags on
 * RewardsAccountActivityHelper, so onCreateView must run before anything that touches the
 * fragment.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltatia.mobile.walgreen.WagDBConfigMgr;
import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedList;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsAccountFragmentManager;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsLandingManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.bl.RewardsURLManager;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsAccountFragmentConstants;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsAccountFragmentActivity extends CalberelBaseFragment {
    /**
     * Plain-text page title taken from the last CHECKOUT_SHOW_TITLE message and emptied in
     * onCreateView; being static, every instance shares it.
     */
    public static String activityTitle = "";
    /**
     * Assigned in onCreateView from the inflated layout and read by every other method, the
     * handler and the cancel listener; it stays null until the first onCreateView, and being
     * static it points at the newest instance's child fragment.
     */
    public static RewardsFragment rewardsActivityFragment;
    /**
     * Whether a rewards card is activated, read once per onCreateView; it gates loading in
     * validation and picks the SHOW_HOME target and the flag handed to error alerts.
     */
    public boolean isActivated;
    /**
     * Set true when a login result leads away from this page, so validation stops posting the page
     * again until something clears it.
     */
    public boolean isLoginRequestFailed;
    /**
     * Written in onCreateView and onDestroy; volatile so that a read from another thread sees the
     * latest value.
     */
    public volatile boolean isDestroyed;
    /**
     * Kept across onCreateView calls so the previous view can be detached from its old parent
     * before it is replaced.
     */
    View view;
    private boolean isInfoMenuEnabled;
    private boolean isAddTransactionEnabled;
    /**
     * Holds the inverse of the page's cancel state: CANCEL_BUTTON_STATE stores false for "true"
     * and true for anything else.
     */
    private boolean isBackButtonEnabled;
    /**
     * Becomes true after showHTML receives any title other than "Activity", and from then on
     * PAGE_LOADED stops the spinner.
     */
    private boolean isActivity;
    /**
     * Set by CANCEL_BUTTON_STATE only while the pager is at position 2, and returned by
     * isCanacelBackEnable.
     */
    private boolean isEnableCancel;
    /**
     * Copied from the PAGE_LOADED state while the pager is at position 2; onCancelClick does
     * nothing while it is false.
     */
    private boolean isCancelClickable;
    private boolean isReload;
    /**
     * Descriptions collected by the latest pushShopListItems call; each call replaces the list.
     */
    ArrayList<String> itemDescription;

    /**
     * Java already starts these fields as false; isAddTransactionEnabled is not set here and
     * relies on that default.
     */
    public RewardsAccountFragmentActivity() {
        this.isLoginRequestFailed = false;
        this.isDestroyed = false;
        this.isInfoMenuEnabled = false;
        this.isBackButtonEnabled = false;
        this.isActivity = false;
        this.isEnableCancel = false;
        this.isCancelClickable = false;
        this.isReload = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getString(R.string.tab_title_rewards));
        // Detaches the view kept from an earlier create from its old parent before a new one is
        // inflated.
        if (this.view != null) {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        }
        try {
            this.view = inflater.inflate(R.layout.rewards_accounts_activity, container, false);
        } catch (InflateException e) {
        }
        // Can only be found once the layout holding R.id.rewardsActivityFragment has been
        // inflated; every later use of the static field depends on this assignment.
        rewardsActivityFragment = (RewardsFragment) getChildFragmentManager().findFragmentById(R.id.rewardsActivityFragment);
        // The back-button flag goes in by value, so the listener gets the value held at this
        // moment and later CANCEL_BUTTON_STATE changes do not reach it.
        rewardsActivityFragment.setSpinnerKeyListener(RewardsCommon.getSpinnerKeyListener(getActivity(), rewardsActivityFragment, this.isBackButtonEnabled));
        setHasOptionsMenu(true);
        // Activation is read again on every view creation, so validation sees the card state as it
        // is now.
        this.isActivated = RewardsBarcodeGeneratorManager.hasRewardsCardActivated(getActivity().getApplication());
        // Clears per-page state so a recreated view does not carry the title, destroyed flag or
        // info menu state of the old one.
        activityTitle = "";
        this.isDestroyed = false;
        this.isInfoMenuEnabled = false;
        return this.view;
    }

    /**
     * Does nothing unless the card is activated and the device is online. If navigateToHtmlFlow
     * has already posted the page, canRefreshActivity is set, so this only steps back in history
     * and rebuilds the menu; otherwise it posts the page, unless an earlier login result failed.
     */
    public void validation() {
        boolean isHavingInternet = Common.isInternetAvailable(getActivity());
        boolean canRefreshPage = RewardsAccountActivityHelper.canRefreshPage;
        boolean canRefreshOnce = RewardsAccountActivityHelper.canRefreshActivity;
        if (this.isActivated && isHavingInternet) {
            if (canRefreshOnce) {
                rewardsActivityFragment.backHistory();
                refreshMenuAction();
            } else if (!this.isLoginRequestFailed) {
                this.isLoginRequestFailed = false;
                navigateToHtmlFlow();
            }
        }
    }

    /**
     * Key code 4 is the platform's KEYCODE_BACK; it is consumed and handed to the shared back
     * navigation, and any other key returns false so the caller handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return false;
        }
        RewardsCommon.navigateToBack(getActivity(), rewardsActivityFragment, this.isBackButtonEnabled);
        return true;
    }

    /**
     * No separator is added, so for example jsiName "loyaltyhtml" with statement ".showHTML(x)"
     * gives "javascript:window.loyaltyhtml.showHTML(x)"; the statement must therefore begin with
     * the dot or bracket itself.
     */
    public void sendJavascript(String jsiName, String statement) {
        rewardsActivityFragment.sendJavascript("javascript:window." + jsiName + statement);
    }

    /**
     * Clears canRefreshPage, then takes one of three paths: signed in with a stored card number
     * posts the page; signed in without one drops the stored card and shows the different-user
     * alert; not signed in starts an auto-login that comes back through onLoginSuccess.
     */
    private void navigateToHtmlFlow() {
        AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
        RewardsAccountActivityHelper.canRefreshPage = false;
        if (authenticateUser.isAuthenticated()) {
            if (!TextUtils.isEmpty(RewardsBarcodeGeneratorManager.getRewardsCardNumber(getActivity().getApplication()))) {
                // Set before posting so the next validation call steps back in history instead of
                // posting the page again.
                RewardsAccountActivityHelper.canRefreshActivity = true;
                String url = RewardsURLManager.getInstance(getActivity().getApplication()).getRewardsActivityUrl();
                // A form body of key=value pairs joined by "&", with the current access token and
                // app version put in as they are.
                String postStr = "wasTktId=" + authenticateUser.getLoginResponse().getAccessToken() + "&templateId=w&deviceInfo=ANDROID&appVer=" + Common.getAppVersion(getActivity().getApplication()) + "&appType=CALBEREL&addList=Y";
                rewardsActivityFragment.postUrl(url, EncodingUtils.getBytes(postStr, "BASE64"));
                return;
            }
            RewardsBarcodeGeneratorManager.removeStoredRewardsCard(getActivity().getApplication());
            RewardsAlertUtils.displayCardDeletedAlert(getActivity(), getString(R.string.rewards_Different_User), getString(R.string.rewards_different_user_msg));
            return;
        }
        doAutoLogin(getActivity(), false);
    }

    /**
     * A login success counts as an ordinary login, not a session-expired one, so web history is
     * not cleared. Home-up navigation is honoured only for the login request code, and every other
     * result is left to decideLoginStatus, whose answer becomes isLoginRequestFailed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
            onLoginSuccess(getActivity(), false);
        } else if (resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) {
            Common.goToHome(getActivity());
        } else {
            this.isLoginRequestFailed = RewardsFragmentHelper.decideLoginStatus(resultCode, getActivity(), rewardsActivityFragment);
        }
    }

    public void disableSubmitButton(int visibility) {
    }

    /**
     * Returns null, not an empty list, while the page has the add-transaction button off;
     * otherwise it returns one never-shown-as-action item.
     */
    @Override
    protected List<MenuAction> getWagAction() {
        List<MenuAction> list = null;
        if (this.isAddTransactionEnabled) {
            list = new ArrayList<>();
            MenuAction menuActionHide = new MenuAction(RewardsAccountFragmentConstants.ADD_TRANSACTIONS_MENU, 1, 0, getString(R.string.menu_add_transcation));
            menuActionHide.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_NEVER);
            menuActionHide.setMenuActionIcon(getResources().getDrawable(R.drawable.add_transaction));
            list.add(menuActionHide);
        }
        return list;
    }

    /**
     * Offline, an alert is shown through the handler; online, the page's own addMissingTransaction
     * function runs. True is returned for every id, including ones this method does not handle.
     */
    @Override
    protected boolean onMenuActionSelected(int menuActionId) {
        if (menuActionId == RewardsAccountFragmentConstants.ADD_TRANSACTIONS_MENU) {
            if (!Common.isInternetAvailable(getActivity())) {
                this.fragmentHandler.sendEmptyMessage(RewardsAccountFragmentConstants.CONNECTION_FAILED_ERROR);
            } else {
                rewardsActivityFragment.loadUrl("javascript:addMissingTransaction();");
            }
        }
        return true;
    }

    /**
     * Does nothing until PAGE_LOADED has made the cancel button clickable, and only acts when the
     * web view reports history to go back through.
     */
    public void onCancelClick() {
        if (this.isCancelClickable && rewardsActivityFragment.backHistory()) {
            rewardsActivityFragment.backHistory();
            // Reads the page header again so the title and button states follow the page now
            // shown.
            readHtmlTags();
        }
    }

    /**
     * Reports the cancel state recorded while the pager was at position 2.
     */
    public boolean isCanacelBackEnable() {
        return this.isEnableCancel;
    }

    /**
     * Does the same as onCancelClick but without checking isCancelClickable.
     */
    View.OnClickListener cancelBtnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RewardsAccountFragmentActivity.rewardsActivityFragment.backHistory()) {
                RewardsAccountFragmentActivity.rewardsActivityFragment.backHistory();
                RewardsAccountFragmentActivity.this.readHtmlTags();
            }
        }
    };

    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    /**
     * The html value must not be null, because equalsIgnoreCase is called on it directly. The
     * title message is queued before the state request, so the handler shows the title before it
     * injects the state script.
     */
    public void showHTML(String html) {
        if (!html.equalsIgnoreCase("Activity")) {
            this.isActivity = true;
        }
        Message lmsg = this.fragmentHandler.obtainMessage();
        lmsg.what = RewardsAccountFragmentConstants.CHECKOUT_SHOW_TITLE;
        lmsg.obj = html;
        this.fragmentHandler.sendMessage(lmsg);
        // Follow up by asking the page for its header button states
        Message checkStateMsg = this.fragmentHandler.obtainMessage();
        checkStateMsg.what = RewardsAccountFragmentConstants.CHECK_STATE;
        checkStateMsg.obj = null;
        this.fragmentHandler.sendMessage(checkStateMsg);
    }

    public void closeLoader() {
    }

    /**
     * The page-state string is parsed in PAGE_LOADED, where only "true" in any letter case enables
     * the submit and cancel actions.
     */
    public void pageLoadCompleted(String pageState) {
        Message lmsg = this.fragmentHandler.obtainMessage();
        lmsg.what = RewardsAccountFragmentConstants.PAGE_LOADED;
        lmsg.obj = pageState;
        this.fragmentHandler.sendMessage(lmsg);
    }

    /**
     * Posts one message per header button in a fixed order, and the handler applies them in that
     * order; ADD_TRANSACTION_MENU_STATE rebuilds the menu once its flag is set.
     */
    public void checkState(String homeState, String cancelState, String submitState, String addTransactionState, String infoState) {
        if (Common.DEBUG) {
            Log.e("##############", "homeState: " + homeState + " cancelState:" + cancelState + " submitState:" + submitState + " addTransactionState:" + addTransactionState);
        }
        Message msgHome = this.fragmentHandler.obtainMessage();
        msgHome.what = RewardsAccountFragmentConstants.HOME_BUTTON_STATE;
        msgHome.obj = homeState;
        this.fragmentHandler.sendMessage(msgHome);
        Message msgCancel = this.fragmentHandler.obtainMessage();
        msgCancel.what = RewardsAccountFragmentConstants.CANCEL_BUTTON_STATE;
        msgCancel.obj = cancelState;
        this.fragmentHandler.sendMessage(msgCancel);
        Message msgSubmit = this.fragmentHandler.obtainMessage();
        msgSubmit.what = RewardsAccountFragmentConstants.SUBMIT_BUTTON_STATE;
        msgSubmit.obj = submitState;
        this.fragmentHandler.sendMessage(msgSubmit);
        Message msgTransaction = this.fragmentHandler.obtainMessage();
        msgTransaction.what = RewardsAccountFragmentConstants.ADD_TRANSACTION_MENU_STATE;
        msgTransaction.obj = addTransactionState;
        this.fragmentHandler.sendMessage(msgTransaction);
        Message msgInfoMenu = this.fragmentHandler.obtainMessage();
        msgInfoMenu.what = RewardsAccountFragmentConstants.INFO_MENU_STATE;
        msgInfoMenu.obj = infoState;
        this.fragmentHandler.sendMessage(msgInfoMenu);
    }

    /**
     * Resets the refresh flags and clears history so the next load starts fresh. The cache clear
     * is only queued and runs on the handler after this method returns. Logout then auto-login
     * follows, marked as a session-expired login.
     */
    public void onSessionExpired() {
        RewardsAccountActivityHelper.resetAllRefreshFlag();
        this.fragmentHandler.sendEmptyMessage(RewardsAccountFragmentConstants.LOYALTY_CLEAR_CACHE);
        RewardsAccountActivityHelper.setClearHistoryFlags(rewardsActivityFragment);
        doLogoutAndLoginAfterSessionExpired(getActivity());
    }

    /**
     * Starts the header read chain: READ_HEADER calls readHtmlTags, whose SHOW_HTML script passes
     * the pageHeader markup to showHTML, which in turn requests CHECK_STATE and so reaches
     * checkState.
     */
    public void getHeaderInfo() {
        if (Common.DEBUG) {
            Log.e(RewardsAccountFragmentActivity.class.getName(), "********** getHeaderInfo **********");
        }
        Message lmsg = this.fragmentHandler.obtainMessage();
        lmsg.what = RewardsAccountFragmentConstants.READ_HEADER;
        this.fragmentHandler.sendMessage(lmsg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. Messages that arrive while the fragment is not added are dropped, so
     * getActivity() and getString() are only called while it is attached.
     */
    Handler fragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RewardsAccountFragmentActivity.this.isAdded()) {
                switch (msg.what) {
                    case RewardsAccountFragmentConstants.CHECKOUT_LOAD_ERROR:
                        RewardsCommon.displayErrorAlert(RewardsAccountFragmentActivity.this.getActivity(), RewardsAccountFragmentActivity.this.getString(R.string.service_unavailable), RewardsAccountFragmentActivity.this.getString(R.string.login_temp_unavailable), RewardsAccountFragmentActivity.this.isActivated, null, "ACCOUNT_ACTIVITY_FRAGMENT");
                        return;
                    case RewardsAccountFragmentConstants.CHECKOUT_SHOW_TITLE:
                        // Html.fromHtml removes markup, so "<b>Add Receipt</b>" becomes "Add
                        // Receipt", which then matches "add receipt" without regard to case.
                        RewardsAccountFragmentActivity.activityTitle = Html.fromHtml(msg.obj.toString()).toString();
                        // Assumes the host activity is a RewardsAccountActivity. The tab title
                        // changes only at pager position 2, showing the page title for add receipt
                        // and the rewards tab title for anything else.
                        if (((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).getPagerPosition() == 2) {
                            if (RewardsAccountFragmentActivity.activityTitle.equalsIgnoreCase("add receipt")) {
                                RewardsAccountActivity.getTabActivityContext().changeTitle(RewardsAccountFragmentActivity.activityTitle);
                                return;
                            } else {
                                RewardsAccountActivity.getTabActivityContext().changeTitle(RewardsAccountFragmentActivity.this.getString(R.string.tab_title_rewards));
                                return;
                            }
                        }
                        return;
                    case RewardsAccountFragmentConstants.SHOW_CARD_SCREEN:
                        ((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).repositionToFirst(0);
                        return;
                    case RewardsAccountFragmentConstants.SHOW_HOME:
                        // An activated user is sent to the first pager page; anyone else leaves
                        // for the app home screen.
                        if (RewardsAccountFragmentActivity.this.isActivated) {
                            ((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).repositionToFirst(0);
                            return;
                        } else {
                            Common.goToHome(RewardsAccountFragmentActivity.this.getActivity());
                            return;
                        }
                    case RewardsAccountFragmentConstants.HOME_BUTTON_STATE:
                        if (((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).getPagerPosition() == 2) {
                            return;
                        }
                        return;
                    case RewardsAccountFragmentConstants.CANCEL_BUTTON_STATE:
                        // String.valueOf turns null into "null", so "true" stores false while
                        // "false", null or any other value stores true.
                        RewardsAccountFragmentActivity.this.isBackButtonEnabled = String.valueOf(msg.obj).equalsIgnoreCase("true") ? false : true;
                        if (((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).getPagerPosition() == 2) {
                            if (String.valueOf(msg.obj).equalsIgnoreCase("true")) {
                                RewardsAccountFragmentActivity.this.isEnableCancel = true;
                                return;
                            } else {
                                RewardsAccountFragmentActivity.this.isEnableCancel = false;
                                return;
                            }
                        }
                        return;
                    case RewardsAccountFragmentConstants.SUBMIT_BUTTON_STATE:
                        if (((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).getPagerPosition() == 2) {
                            // Submit handling applies only at pager position 2; at any other
                            // position the message is ignored.
                            RewardsAccountFragmentHelper.handleSubmitButton(RewardsAccountFragmentActivity.this.getActivity(), RewardsAccountFragmentActivity.this.isActivated, RewardsAccountActivityHelper.getSubmitButton(RewardsAccountFragmentActivity.this.getActivity()), (String) msg.obj, RewardsAccountFragmentActivity.rewardsActivityFragment);
                            return;
                        }
                        return;
                    case RewardsAccountFragmentConstants.ADD_TRANSACTION_MENU_STATE:
                        // The flag is set before refreshMenuAction so getWagAction builds the menu
                        // from the new value.
                        RewardsAccountFragmentActivity.this.setAddTransactionMenuState((String) msg.obj);
                        RewardsAccountFragmentActivity.this.refreshMenuAction();
                        return;
                    case RewardsAccountFragmentConstants.INFO_MENU_STATE:
                        RewardsAccountFragmentActivity.this.setInfoMenuState((String) msg.obj);
                        return;
                    case RewardsAccountFragmentConstants.READ_HEADER:
                        RewardsAccountFragmentActivity.this.readHtmlTags();
                        return;
                    case RewardsAccountFragmentConstants.CONNECTION_FAILED_ERROR:
                        RewardsCommon.displayErrorAlert(RewardsAccountFragmentActivity.this.getActivity(), RewardsAccountFragmentActivity.this.getString(R.string.alert_InternetConnection_title), RewardsAccountFragmentActivity.this.getString(R.string.alert_InternetConnection), RewardsAccountFragmentActivity.this.isActivated, null, "ACCOUNT_ACTIVITY_FRAGMENT");
                        return;
                    case RewardsAccountFragmentConstants.LOYALTY_CLEAR_CACHE:
                        RewardsAccountFragmentActivity.rewardsActivityFragment.clearCache();
                        return;
                    case RewardsAccountFragmentConstants.SHOW_HTML:
                        // Sends the pageHeader element's inner markup back to showHTML through the
                        // window.loyaltyhtml bridge.
                        RewardsAccountFragmentActivity.rewardsActivityFragment.loadUrl("javascript:window.loyaltyhtml.showHTML(document.getElementById('pageHeader').innerHTML);");
                        return;
                    case RewardsAccountFragmentConstants.CHECK_STATE:
                        // Reads five data- attributes in the same order as checkState's
                        // parameters; a missing attribute arrives as null.
                        RewardsAccountFragmentActivity.rewardsActivityFragment.loadUrl("javascript:window.loyaltyhtml.checkState(document.getElementById('pageHeader').getAttribute('data-HomeBtn'),document.getElementById('pageHeader').getAttribute('data-CancelBtn'),document.getElementById('pageHeader').getAttribute('data-SubmitBtn'),document.getElementById('pageHeader').getAttribute('data-AddTxBtn'),document.getElementById('pageHeader').getAttribute('data-InfoBtn'));");
                        return;
                    case RewardsAccountFragmentConstants.PAGE_LOADED:
                        // Boolean.valueOf is true only for "true" in any case: "TRUE" gives true,
                        // while "1" or a null object (read as "null") gives false.
                        boolean hasToEnable = Boolean.valueOf(String.valueOf(msg.obj)).booleanValue();
                        if (((RewardsAccountActivity) RewardsAccountFragmentActivity.this.getActivity()).getPagerPosition() == 2) {
                            RewardsAccountActivityHelper.setSubmitButtonClickState(RewardsAccountFragmentActivity.this.getActivity(), String.valueOf(msg.obj));
                            RewardsAccountFragmentActivity.this.isCancelClickable = hasToEnable;
                            Button submitButton = RewardsAccountActivityHelper.getSubmitButton(RewardsAccountFragmentActivity.this.getActivity());
                            // Without a submit button the message ends here, so the spinner stop
                            // and the menu refresh below are skipped as well.
                            if (submitButton == null) {
                                return;
                            }
                            submitButton.setEnabled(hasToEnable);
                        }
                        // The spinner stops only after showHTML has marked the page as one that is
                        // not titled "Activity".
                        if (RewardsAccountFragmentActivity.this.isActivity) {
                            RewardsAccountFragmentActivity.rewardsActivityFragment.spinnerStop();
                        }
                        RewardsAccountFragmentActivity.this.refreshMenuAction();
                        return;
                    default:
                        return;
                }
            }
        }
    };

    /**
     * Keeps every UPCDescription string that passes the node checks. When the resulting list is
     * accepted, it fetches all saved shopping lists from the database and shows them together with
     * the descriptions. A malformed array is swallowed and logged only in debug builds, and any
     * entries read before the error stay in itemDescription.
     */
    public void pushShopListItems(String listItems) {
        try {
            if (RewardsAccountFragmentManager.isValidResponse(listItems)) {
                JSONArray getListArray = new JSONArray(listItems);
                this.itemDescription = new ArrayList<>();
                for (int i = 0; i < getListArray.length(); i++) {
                    JSONObject getListItemObj = getListArray.getJSONObject(i);
                    if (RewardsAccountFragmentManager.isValidNode(getListItemObj, "UPCDescription")) {
                        String getDescription = getListItemObj.getString("UPCDescription");
                        if (RewardsAccountFragmentManager.isNodeEmpty(getDescription)) {
                            this.itemDescription.add(getDescription);
                        }
                    }
                }
                if (RewardsAccountFragmentManager.isValidArrayList(this.itemDescription)) {
                    // Creates the database instance before getCalberelDBInstance is read on the
                    // next line.
                    WagDBConfigMgr.createCalberelDBInstance(getActivity().getApplication());
                    ArrayList<EnhancedList> shoppingList = WagDBConfigMgr.getCalberelDBInstance().getAllList();
                    String[] items = RewardsAccountFragmentManager.getEnhancedListDetailsFromDB(shoppingList, getActivity());
                    RewardsAccountFragmentHelper.displayList(getActivity(), this.itemDescription, items, rewardsActivityFragment, shoppingList);
                }
            }
        } catch (JSONException e) {
            if (Common.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When logout succeeds, an auto-login marked as session-expired follows, so onLoginSuccess
     * clears web history. The error and cancel paths notify this call's own handler.
     * ERROR_AUTO_LOGIN_FAIL is left without the failure call.
     */
    public void doLogoutAndLoginAfterSessionExpired(Activity activity) {
        final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
        WagConnectAppLoginManager.doLogout(activity, new WagLoginServiceCallback<LogoutResponse>() {
            @Override
            public void onSuccess(LogoutResponse response) {
                RewardsAccountFragmentActivity.this.doAutoLogin(activity, true);
            }

            @Override
            public void onError(WagLoginException error) {
                autoLoginHandler.sendEmptyMessage(2);
                if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
                    RewardsCommon.onAutoLoginFailure(activity, String.valueOf(error.getErrorCode()));
                }
            }

            @Override
            public void onCancel() {
                autoLoginHandler.sendEmptyMessage(2);
            }

            @Override
            public void onAutoLoginStart() {
                autoLoginHandler.sendEmptyMessage(111);
            }
        });
    }

    /**
     * Every path that ends the login, including a doLogin that throws at once, sends the same
     * message to its own handler. A success response whose user is still not authenticated is
     * reported as a failure using the response's error code.
     */
    public void doAutoLogin(Activity activity, boolean isSessionExpriedLogin) {
        final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
        WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                autoLoginHandler.sendEmptyMessage(2);
                if (AuthenticatedUser.getInstance().isAuthenticated()) {
                    LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
                    RewardsAccountFragmentActivity.this.onLoginSuccess(activity, isSessionExpriedLogin);
                    return;
                }
                RewardsCommon.onAutoLoginFailure(activity, response.getErrorCode());
            }

            @Override
            public void onError(WagLoginException error) {
                autoLoginHandler.sendEmptyMessage(2);
                if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
                    RewardsCommon.onAutoLoginFailure(activity, String.valueOf(error.getErrorCode()));
                }
            }

            @Override
            public void onCancel() {
                autoLoginHandler.sendEmptyMessage(2);
            }

            @Override
            public void onAutoLoginStart() {
                autoLoginHandler.sendEmptyMessage(111);
            }
        };
        LoginRequestData loginData = new LoginRequestData(true, false, true);
        try {
            WagConnectAppLoginManager.doLogin(activity, true, loginData, loginServiceCallback);
        } catch (WagLoginException e) {
            autoLoginHandler.sendEmptyMessage(2);
            RewardsCommon.onAutoLoginFailure(activity, String.valueOf(e.getErrorCode()));
        }
    }

    /**
     * A loyalty user's stored card is removed and then saved again from this login's response, so
     * navigateToHtmlFlow finds a card number and posts the page. Other users are marked failed and
     * sent to activation if the required info is present, or to registration if not, and the host
     * activity is finished.
     */
    protected void onLoginSuccess(Activity activity, boolean isSessionExpiredLogin) {
        AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
        if (authenticateUser.isLoyaltyUser()) {
            if (isSessionExpiredLogin) {
                RewardsAccountActivityHelper.setClearHistoryFlags(rewardsActivityFragment);
            }
            BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
            String loyaltyMemId = authenticateUser.getLoginResponse().getLoyaltyMemId();
            RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity.getApplication());
            RewardsBarcodeGeneratorManager.saveRewardsCardDetails(activity.getApplication(), barcodeDetails, loyaltyMemId, RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod());
            navigateToHtmlFlow();
            return;
        }
        if (authenticateUser.hasLoyaltyRequiredInfo()) {
            this.isLoginRequestFailed = true;
            RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "activate_now");
            activity.finish();
        } else {
            this.isLoginRequestFailed = true;
            RewardsLandingManager.navigateToRewardsRegistrationActivity(activity, "LOYALITY_JOIN_NOW");
            activity.finish();
        }
    }

    /**
     * Queues SHOW_HTML so the header script runs on the handler's looper instead of the caller's
     * thread.
     */
    public void readHtmlTags() {
        if (Common.DEBUG) {
            Log.e(RewardsAccountFragmentActivity.class.getName(), "********** readHtmlTags **********");
        }
        Message lmsg = this.fragmentHandler.obtainMessage();
        lmsg.what = RewardsAccountFragmentConstants.SHOW_HTML;
        lmsg.obj = null;
        this.fragmentHandler.sendMessage(lmsg);
    }

    /**
     * Null gives false; otherwise Boolean.parseBoolean applies, so "True" gives true and "yes"
     * gives false.
     */
    public void setInfoMenuState(String mnInfoState) {
        if (mnInfoState != null) {
            this.isInfoMenuEnabled = Boolean.parseBoolean(mnInfoState);
        } else {
            this.isInfoMenuEnabled = false;
        }
    }

    public void setAddTransactionMenuState(String addTransactionState) {
        // Boolean.parseBoolean already returns false for null, so this gives the same result as
        // setInfoMenuState's two branches.
        this.isAddTransactionEnabled = addTransactionState != null && Boolean.parseBoolean(addTransactionState);
    }

    /**
     * Resets the same state as onSessionExpired but does not log in again. The cache-clear message
     * is queued first, so it runs before the navigation; the four listed codes go to the card
     * screen and every other code goes home.
     */
    public void onLoyaltyError(int errorCode, String message) {
        RewardsAccountActivityHelper.resetAllRefreshFlag();
        this.fragmentHandler.sendEmptyMessage(RewardsAccountFragmentConstants.LOYALTY_CLEAR_CACHE);
        RewardsAccountActivityHelper.setClearHistoryFlags(rewardsActivityFragment);
        if (errorCode == 1003 || errorCode == 1090 || errorCode == 1091 || errorCode == 1092) {
            this.fragmentHandler.sendEmptyMessage(RewardsAccountFragmentConstants.SHOW_CARD_SCREEN);
        } else {
            this.fragmentHandler.sendEmptyMessage(RewardsAccountFragmentConstants.SHOW_HOME);
        }
    }

    @Override
    public void onDestroy() {
        this.isDestroyed = true;
        super.onDestroy();
        // Runs after super.onDestroy and resets the helper's static submit-button flag, so the
        // next instance starts with it off.
        RewardsAccountFragmentHelper.showSubmitButton = false;
    }
}
