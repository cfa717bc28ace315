/*
 * Builds the intents that move the pharmacy user-info step of the rewards flow forward or back.
 * navigateToConfirmation and navigateToRegisteration branch on the same user-action strings. The
 * first fills the registration model and the confirmation extras. The second chooses between card
 * verification, the no-card sign-up screen and general registration. Forward moves go through the
 * RewardsController singleton's showNextScreen, while onBackNavigation calls landing helpers
 * directly and finishes the current activity on every path.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsPharmacyUserInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPharmacyUserInfoActivityConstants;
import com.calberel.connector.R;

public class RewardsPharmacyUserInfoActivityHelper {
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsPharmacyUserInfoActivity.class);
		return intent;
	}

	/**
	 * Builds the confirmation intent from the user action. Extras are keyed, so the writes after
	 * the branches replace any same-key value set inside them, except the registration mode,
	 * which is only written there when no branch has set it.
	 */
	public static void navigateToConfirmation(Activity activity,     
		RewardsUserRegistrationInfo rewardsUserRegistrationInfo,     
		String userAction,    
        boolean isWalkWithWag,    
        boolean isDigitalOffer,     
        boolean isShoppingList, 
        String phoneNumber) {
		
		//Omniture
		Common.updateOmniture(
				R.string.omnitureCodeAuthenticatedPharmacyCustomerNotYetaMemberRegistrationBalanceRewardsAndroid, 
				null, null, null, null, activity.getApplication());
		
		Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(activity);

		intent.putExtra("WALKWITHWAG", isWalkWithWag);
		intent.putExtra("DIGITALOFFERS", isDigitalOffer);
		intent.putExtra("SHOPPINGLIST", isShoppingList);
		intent.putExtra("FROM", userAction);
		// A null action marks the user as having a card in the store. A non-null action that
		// matches none of the three tests keeps the model's hasCardInStore and rewardNumber as
		// they arrived and gets the default mode below. The first two tests ignore case, but the
		// third is a case-sensitive substring match, so "pharmacy_rewards_scanner" reaches it
		// while "REWARDS_SCANNER" does not.
		if (userAction!=null){
			if(userAction.equalsIgnoreCase("LOYALITY_JOIN_NOW")){
				rewardsUserRegistrationInfo.hasCardInStore = String.valueOf(false);
				intent.putExtra("LOYALTY_REG_MODE", "LOYALTY_REG_MODE");
				intent.putExtra(activity.getString(R.string.mobile_text), phoneNumber+activity.getString(R.string.hash_with_colon));
				intent.putExtra(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY, RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY);
			}
			else if(userAction.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")){
				rewardsUserRegistrationInfo.hasCardInStore = String.valueOf(true);
				intent.putExtra("LOYALTY_REG_MODE", "LOYALTY_REG_MODE");
				intent.putExtra(activity.getString(R.string.mobile_text), phoneNumber+activity.getString(R.string.hash_with_colon));
				intent.putExtra(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY, RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY);
			}
			else if(userAction.contains("rewards_scanner")||userAction.contains("rewards_manual_entry")|| userAction.contains("activate_now")) {
				rewardsUserRegistrationInfo.hasCardInStore = String.valueOf(true);
				// The card number is read from RewardsActivateManager's static field, so the
				// activation step must have set it before this call.
				rewardsUserRegistrationInfo.rewardNumber = RewardsActivateManager.rewardsCardNumber;
				intent.putExtra("LOYALTY_REG_MODE", "ACTIVATE_ATTACH_REWARDS");
				intent.putExtra(activity.getString(R.string.mobile_text), phoneNumber+activity.getString(R.string.hash_with_colon));
				intent.putExtra(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY, RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY);
			}
		}
		else{
			rewardsUserRegistrationInfo.hasCardInStore = String.valueOf(true);
		}
		// phoneNumber must be non-null here because trim() is called on it. The later write under
		// the same key stores the untrimmed number plus the hash_with_colon string.
		intent.putExtra(activity.getString(R.string.mobile_text), phoneNumber.trim());
		intent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegistrationInfo);
		if (!intent.hasExtra("LOYALTY_REG_MODE")) {
			intent.putExtra("LOYALTY_REG_MODE", "LOYALTY_REG_MODE");
		}
		intent.putExtra(activity.getString(R.string.mobile_text), phoneNumber+activity.getString(R.string.hash_with_colon));
		intent.putExtra(RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY, RewardsPharmacyUserInfoActivityConstants.FROM_ACTIVITY);
		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	public static void navigateToRegisteration(Activity activity, String userAction, 
			boolean isWalkWithWag,boolean isDigitalOffer,boolean isShoppingList) {
		
		// Actions containing the scanner, manual-entry or activate-now text go to
		// RewardsActivateManager with "pharmacy" appended, and no feature flags travel on that
		// path. A null action falls through to the last branch, which then sends a null FROM
		// extra.
		if(userAction!=null && (userAction.contains("rewards_scanner")
				||userAction.contains("rewards_manual_entry")|| userAction.contains("activate_now"))) {
			RewardsActivateManager.callVerifyRewardsInfo(activity, userAction + "pharmacy", null);
		}
		else if(userAction!=null && userAction.contains("LOYALITY_DONT_HAVE_CARD")){
			Intent intent = RewardsDHCRegisterActivtyHelper
					.getLaunchIntent(activity);
			intent.putExtra("WALKWITHWAG",
					isWalkWithWag);
			intent.putExtra("DIGITALOFFERS",
					isDigitalOffer);
			intent.putExtra("SHOPPINGLIST",
					isShoppingList);
			RewardsController.getInstance().showNextScreen(activity,
					intent);
		}
		else {
			Intent intent = RewardsRegistrationActivityHelper
					.getLaunchIntent(activity);
			intent.putExtra("WALKWITHWAG",
					isWalkWithWag);
			intent.putExtra("DIGITALOFFERS",
					isDigitalOffer);
			intent.putExtra("SHOPPINGLIST",
					isShoppingList);
			intent.putExtra("FROM", userAction);
			RewardsController.getInstance().showNextScreen(activity,
					intent);
		}
	}
	
	public static void onBackNavigation(Activity activity,String from, boolean isWalkWithWag, boolean isDigitalOffer, boolean isShoppingList) {
		// Walk-with-Wag wins over every origin and sends the user home. Otherwise the origin is
		// checked before the digital-offer and shopping-list flags, so from "rewards_scanner" with
		// isShoppingList true reopens the scanner. A null origin without walk-with-Wag goes to the
		// rewards landing. The "landing_from_do" and digital-offer cases only finish, which
		// returns to the screen beneath.
		if (from != null && !isWalkWithWag) {
			if (from.equalsIgnoreCase("rewards_scanner")) {
				RewardsActivateManager.callScanner(activity);
				activity.finish();
			}
			else if (from.equalsIgnoreCase("landing_from_do")) {
				activity.finish();
			} 
			else if(isDigitalOffer) {
				activity.finish();  
			}
			else if (isShoppingList) {
				Common.goToShopListLanding(activity);
				activity.finish();
			} 
			else {
				RewardsCommon.goToRewardsLanding(activity);
				activity.finish();
			}
		} else if (isWalkWithWag) {
			Common.goToHome(activity);
			activity.finish();
		} else {
			RewardsCommon.goToRewardsLanding(activity);
			activity.finish();
		}
	}
}
