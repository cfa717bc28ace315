/*
 * Hosts rewards points content in a child RewardsFragment, re-using one inflated view across
 * onCreateView calls and wiring the fragment's key listeners. validation chooses between going
 * back in the fragment's history and starting the HTML flow, based on card activation,
 * connectivity, the helper's static refresh flags and whether the last login attempt failed.
 * onActivityResult turns a login result into saved card details, a move to the pharmacy user info
 * screen, a different-user alert or a home navigation. onSessionExpired, onLoyaltyError and
 * showHTML reset shared flags and post messages to the points handler obtained from
 * RewardsPointsFragmentHelper.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPointsFragmentHelper;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPointsFragmentConstants;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsPointsFragmentActivity extends CalberelBaseFragment 
{
	/**
	 * Kept across onCreateView calls so the same view can be detached from an old parent and used
	 * again.
	 */
	private View view;
	public RewardsFragment rewardsPointsFragment;
	/**
	 * Card activation state, read from stored card data in onCreateView and passed to every helper
	 * call and handler lookup.
	 */
	public boolean isActivated;
	/**
	 * Set when a login does not yield a usable loyalty user; it stops validation from restarting
	 * the HTML flow.
	 */
	public boolean isLoginRequestFailed = false;
	public boolean isPageVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		setTitle(getString(R.string.tab_title_rewards));
		// A view still attached to an earlier parent is removed first, because a view can have
		// only one parent.
		if (view != null) 
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) 
			{
				parent.removeView(view);
			}
		}
		try
		{
			// If inflation throws, the exception is caught and the earlier view, if any, is what
			// gets returned.
			view = inflater.inflate(R.layout.rewards_account_points, container,false);
		} 
		catch (InflateException e) { }
		// The child fragment is found through the child fragment manager, so the inflated layout
		// must declare it with this id.
		rewardsPointsFragment = (RewardsFragment) getChildFragmentManager().findFragmentById(R.id.rewardsPointsFragment);
		isActivated  = RewardsBarcodeGeneratorManager.hasRewardsCardActivated(getActivity().getApplication());
	
		// Back and other keys from the fragment's web view are routed to onKeyListener below.
		rewardsPointsFragment.setCordovaWebViewKeyListener(onKeyListener);
		rewardsPointsFragment.setSpinnerKeyListener(RewardsCommon.getSpinnerKeyListener(getActivity(), rewardsPointsFragment, false));
		return view;
	}

      /**
       * Nothing happens unless the card is activated and the network is available. When points may
       * be refreshed, the fragment goes back in its history; otherwise the HTML flow starts only
       * if the last login did not fail.
       */
      public void validation() 
      {	
   	boolean isHavingInternet = Common.isInternetAvailable(getActivity());
   	boolean canRefreshPage = RewardsAccountActivityHelper.canRefreshPage;
	 boolean canRefreshOnce = RewardsAccountActivityHelper.canRefreshPoints;
   	if (isActivated && isHavingInternet) 
   	{
   		if (canRefreshOnce)
		{
               rewardsPointsFragment.backHistory();
		}
   		else
          {
   			if (!isLoginRequestFailed) 
   			{
  				isLoginRequestFailed = false;
   				RewardsPointsFragmentHelper.navigateToHtmlFlow(this, isActivated, rewardsPointsFragment); 
   			}
   		}
   	 }
      } 

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// A login success first resets the refresh flags and then branches on the user's loyalty
		// state.
		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
		{
			RewardsAccountActivityHelper.resetAllRefreshFlag();
			AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
			if (authenticateUser.isLoyaltyUser()) 
			{
				BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
				String loyaltyMemId = authenticateUser.getLoginResponse().getLoyaltyMemId();
				// The stored card is removed before the new barcode, member id and pre-signup
				// state are saved, so old card data is not kept for the new login.
				RewardsBarcodeGeneratorManager.removeStoredRewardsCard(getActivity().getApplication());
				RewardsBarcodeGeneratorManager.saveRewardsCardDetails(getActivity().getApplication(), barcodeDetails, loyaltyMemId, RewardsPreSignupController.instance(getActivity().getApplication()).isPreSignUpPeriod());	
				RewardsPointsFragmentHelper.onLoginSuccess(this, false, isActivated, rewardsPointsFragment);
			}
			else if (authenticateUser.hasLoyaltyRequiredInfo()) 
			{
				// A user with the required loyalty info but no loyalty membership is sent to the
				// pharmacy user info screen, and the host activity is finished.
				RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(getActivity(), null);
				getActivity().finish();
			}
			else
			{
			    // Marks the login as failed, which stops validation from reopening the flow, then
			    // shows the different-user alert.
			    isLoginRequestFailed = true;
			    RewardsAlertUtils.displayCardDeletedAlert(getActivity(),getResources().getString(R.string.rewards_Different_User), getResources().getString(R.string.rewards_different_user_msg));
			}
		}
		else if ((resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE) && (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE)) 
		{
		    	Common.goToHome(getActivity());
	            }
		else
		{
			// For any other result, RewardsFragmentHelper decides whether the login counts as
			// failed.
			isLoginRequestFailed = RewardsFragmentHelper.decideLoginStatus(resultCode,getActivity(), rewardsPointsFragment);
		}
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
	      public boolean onKey(View v, int keyCode, KeyEvent event) 
	      {
	         // Back on key down navigates back through the fragment and consumes the key; other
	         // down or up events go to onKeyUp, which returns false, so they are not consumed.
	         if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
	         {
        	      RewardsCommon.navigateToBack(getActivity(), rewardsPointsFragment, false);
        	      return true;
	         } 
	         else 
	         {
	           if (event.getAction() == KeyEvent.ACTION_DOWN)
	           {
		      return onKeyUp(keyCode, event);
	            } 
	            else if (event.getAction() == KeyEvent.ACTION_UP) 
	            {
		      return onKeyUp(keyCode, event);
	            }
	         }
	         return false;
	         }
	      };

	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		return false; 
	}
	public void onConsoleMessage(final String lMessage,final int lLineNumber, final String lSourceID)
	{
	}

	public void showHTML(String html) 
	{
		// The points handler is looked up for each use with the current activation state, and the
		// HTML is posted as the message object with the CHECKOUT_SHOW_TITLE code.
		Message lmsg = RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).obtainMessage();
		lmsg.what = RewardsPointsFragmentConstants.CHECKOUT_SHOW_TITLE;
		lmsg.obj = html;
		RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).sendMessage(lmsg);
	}

      /**
       * On session expiry, the refresh and history flags are cleared and message code 10 is posted
       * to the points handler before the helper logs out and logs back in.
       */
      public void onSessionExpired() 
      {
      	RewardsAccountActivityHelper.resetAllRefreshFlag(); 
      	RewardsAccountActivityHelper.setClearHistoryFlags(rewardsPointsFragment);
	 RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).sendEmptyMessage(10);
	 RewardsPointsFragmentHelper.doLogoutAndLoginAfterSessionExpired(this, isActivated, rewardsPointsFragment);
      }

	public void closeLoader() {}
		 
	public void onLoyaltyError(int errorcode, String errormessage) 
	{
		RewardsAccountActivityHelper.resetAllRefreshFlag();
		RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).sendEmptyMessage(10);
		RewardsAccountActivityHelper.setClearHistoryFlags(rewardsPointsFragment);
		// These four error codes post SHOW_CARD_SCREEN, and every other code posts SHOW_HOME; in
		// both cases the flags are cleared and message code 10 is posted first.
		if (errorcode == 1003 ||
			errorcode == 1090 ||
			errorcode == 1091 ||
			errorcode == 1092) 
		{
			Message lmsg = RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).obtainMessage();
			lmsg.what = RewardsPointsFragmentConstants.SHOW_CARD_SCREEN;
			RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).sendMessage(lmsg);
		}
		else
		{
			Message lmsg = RewardsPointsFragmentHelper.getPointsHandler(getActivity(),	isActivated).obtainMessage();
			lmsg.what = RewardsPointsFragmentConstants.SHOW_HOME;
			RewardsPointsFragmentHelper.getPointsHandler(getActivity(), isActivated).sendMessage(lmsg);
		}
	}
}
