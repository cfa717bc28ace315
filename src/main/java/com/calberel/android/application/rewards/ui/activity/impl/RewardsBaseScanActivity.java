/*
 * Runs a barcode scanner screen for rewards cards and offers a dialog where the card number can be
 * typed instead. onCreate reads two mode flags from the intent extras, then sizes and colours the
 * view finder from configuration values scaled to the screen. Choosing the enter-card menu action
 * opens the dialog. Its confirm paths strip the typed number and pass it to
 * RewardsManualEntryManager with callbacks: an invalid card reopens the dialog, and the sign-in
 * and create-account callbacks reuse the stored number. The mode flags also decide where up
 * navigation and a cancelled login lead.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mobile.calberel.dialog.RefillManualEntryDialog;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.ui.listener.ManualEntryDialogListener;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsManualEntryManager;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsManualEntryActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsInvalidCardListener;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.zxing.BaseScannerActivity;
import com.calberel.android.framework.component.zxing.ViewFinderSettings;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsBaseScanActivity extends BaseScannerActivity implements View.OnClickListener
{
	private static final String TAG = RewardsBaseScanActivity.class.getSimpleName();

	/**
	 * Filled in onCreate before the view finder is configured, because getWidth and getHeight
	 * scale against its pixel sizes.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * Must be set before configureViewFinderView runs, since setViewFinderSettings writes into it
	 * without a null check.
	 */
	private ViewFinderSettings viewFinderSettings;

	/**
	 * Both flags stay false unless the launching intent carries true for them; only when both are
	 * false does up navigation go to the rewards landing screen.
	 */
	private boolean isDigitalOffersMode = false;

	private boolean isShoppingListMode = false;

	/**
	 * Replaced by a new dialog each time showRxManualEntryDialog runs, including when an invalid
	 * card reopens it.
	 */
	private RefillManualEntryDialog manualEntryDialog;

	/**
	 * Shared by both dialog confirm paths and by the create-account callback, which sends the most
	 * recently entered number.
	 */
	private String rewardsCardNumber = "";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.tab_title_rewards));

		// Get digital offers and shopping list modes
		Bundle bundleValue = getIntent().getExtras();
		if (bundleValue != null) {
			if(bundleValue.containsKey("DIGITALOFFERS")) {
				isDigitalOffersMode = bundleValue.getBoolean("DIGITALOFFERS");
			}
			if (bundleValue.containsKey("SHOPPINGLIST")) {
				isShoppingListMode = bundleValue.getBoolean("SHOPPINGLIST");
			}
		}
		// Must come before configureViewFinderView, which turns configured percentages into pixels
		// using these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		addHeaderView(R.layout.rewards_zxing_header);
		viewFinderSettings = getViewFinderSettings();
		configureViewFinderView();
		refreshMenuAction();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnLoyalty)
		{
			Intent rewardManualEntryIntent = new Intent(this, com.calberel.android.application.rewards.ui.activity.impl.RewardsManualEntryActivity.class);
			// scanMode is inherited from the scanner base class and is forwarded unchanged.
			rewardManualEntryIntent.putExtra("From", scanMode);
			startActivity(rewardManualEntryIntent);
		}
	}

	@Override
	protected List<MenuAction> getWagAction() {
		List<MenuAction> menuActions = new ArrayList<MenuAction>();

		// disabled divider item
		MenuAction menuPipe = new MenuAction(R.id.to_disable, 1, 0, "");
		menuPipe.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_ALWAYS);
		menuActions.add(menuPipe);
				
		// The id 1 here is the value that onMenuActionSelected checks to open the manual entry
		// dialog.
		MenuAction menuActionEnterCard = new MenuAction(1, 1, 0, "Enter Card #");
		menuActionEnterCard.setMenuActionType(MenuAction.MenuActionType.SHOW_AS_ACTION_ALWAYS);
		menuActions.add(menuActionEnterCard);

		return menuActions;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem changeTabState = menu.findItem(R.id.to_disable);
		// Keeps the divider item from acting as a button; it is only shown, never handled.
		changeTabState.setEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected boolean onMenuActionSelected(int menuId) {
		if (menuId == 1)
		{
				// The extras mirror the current mode flags, but the visible action taken here is
				// opening the in-place dialog.
				Intent rewardManualEntryIntent = new Intent(this, RewardsManualEntryActivity.class);
				if(isDigitalOffersMode)
					rewardManualEntryIntent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
				if(isShoppingListMode)
					rewardManualEntryIntent.putExtra("SHOPPINGLIST", isShoppingListMode);
				rewardManualEntryIntent.putExtra("From", scanMode);
				Common.updateOmniture(R.string.omnitureCardNumberManualEntry, null, null, null, null, getApplication());
				showRxManualEntryDialog();
		}
		else if(menuId == android.R.id.home)
		{
			// Both flags false means plain rewards mode, which goes to the landing screen. Either
			// flag set sends the choice to RewardsCommon.decideNavigationForDO.
			if(!isDigitalOffersMode && !isShoppingListMode)
				RewardsCommon.goToRewardsLanding(getActivity());
			else
				RewardsCommon.decideNavigationForDO(getActivity());
		}
		return true;
	}

	 public void showRxManualEntryDialog() {
         // Both NEXT and the positive button lead to the same number-handling path, and cancel or
         // negative simply dismiss.
         manualEntryDialog = new RefillManualEntryDialog(this);
         manualEntryDialog.initializeRewardsDialog("NEXT", "CANCEL", positiveBtnListener, negativeBtnListener,
        		 dialogCancelListener, manualEntryDialogListener);
         manualEntryDialog.showDialog();
		 Common.updateOmniture(R.string.omnitureManualEntryCardNumberScreen,null,null,null,null,getApplication());
	 }
	
	private DialogInterface.OnClickListener positiveBtnListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.cancel();
			// Normalises the input before lookup. For example, " 1234-5678-90 " becomes
			// "1234567890" once the ends are trimmed and the hyphens removed.
			rewardsCardNumber = manualEntryDialog.getProductNameEdit().getText().toString().trim().replace("-", "");
			RewardsManualEntryManager.doActionForGoButton(RewardsBaseScanActivity.this,rewardsOptionsCallbackListener,rewardsCardNumber,rewardsInvalidCardListener);
		}
	};
	
	RewardsInvalidCardListener rewardsInvalidCardListener = new RewardsInvalidCardListener() {

		@Override
		public void onInvalidCard() {
			// Reopens a fresh dialog so the user can type the number again after the manager
			// rejects it.
			showRxManualEntryDialog();
		}
	};
	
	RewardsOptionsCallbackListener rewardsOptionsCallbackListener = new RewardsOptionsCallbackListener() {

		@Override
		public void onClickedViewOrCancel() {
		}

		@Override
		public void onClickedSignIn() {
			Common.updateOmniture(R.string.omnitureScanCardOverlayLoginCalberelAccount,null,null,null,null,getApplication());
			// The login this starts reports back through onActivityResult.
			RewardsManualEntryActivityHelper.doAutoLogin(getActivity());
		}

		@Override
		public void onClickedCreateAccount() {
			Common.updateOmniture(R.string.omnitureScanCardOverlayCreateAccount,null,null,null,null,getApplication());
			if (rewardsCardNumber != null || rewardsCardNumber.equals("")) {
				RewardsActivateManager.callDotcom(RewardsBaseScanActivity.this,"rewards_manual_entry",rewardsCardNumber);
			}
		}

		@Override
		public void onDialogCancel() {
		}
	};
	
	private DialogInterface.OnClickListener negativeBtnListener=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		      dialog.dismiss();
		}
	};
	
	
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
	
		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};

	ManualEntryDialogListener manualEntryDialogListener = new ManualEntryDialogListener() {

		@Override
		public void onNextClick() {
			if (manualEntryDialog != null) {
				manualEntryDialog.dismissDialog();
			}
			// Uses the same trimming and hyphen removal as the positive button, so both paths send
			// the manager identical strings.
			rewardsCardNumber = manualEntryDialog.getProductNameEdit().getText().toString().trim().replace("-", "");
			RewardsManualEntryManager.doActionForGoButton(RewardsBaseScanActivity.this,rewardsOptionsCallbackListener,rewardsCardNumber,rewardsInvalidCardListener);

		}
	};
	
	private void configureViewFinderView(){
		try{
			ConfigManager configManager = ConfigManager.getInstance();
			// The key variable is reused for all four configuration lookups, so each getString or
			// getInteger call reads the key set just before it.
			String straight = "Production.ScannerConfig.arrowColor.name";
			String laserColor = configManager.getString(straight);
			straight = "Production.ScannerConfig.focusBorderColor.name";
			String frameColor = configManager.getString(straight);
			straight = "Production.ScannerConfig.focusAreaWidth";
			// getInteger returns a boxed Integer. If it is null, unboxing it for getWidth or
			// getHeight throws NullPointerException, which the catch below takes, leaving the view
			// finder at its defaults.
			Integer scanViewWidth = configManager.getInteger(straight);
			straight = "Production.ScannerConfig.focusAreaHeight";
			Integer scanViewHeight = configManager.getInteger(straight);
			
			if(Common.DEBUG)
				Log.i(TAG, "LaserColor :"+ laserColor + "\nframeColor :"+ frameColor+ 
						"\nwidth :"+ scanViewWidth + "\nHeight :"+ scanViewHeight);
			
			// -1 for result points keeps that colour at its default. Width and height are
			// percentages of the screen, not pixels.
			setViewFinderSettings(parseColor(frameColor), parseColor(laserColor), -1, getWidth(scanViewWidth), getHeight(scanViewHeight));
		}catch (NullPointerException ne) {
			if(Common.DEBUG)
				Common.printStackTrace(ne, TAG);
		}catch(Exception e){
			if(Common.DEBUG)
				Common.printStackTrace(e, TAG);
		}
	}
	
	private int parseColor(String colorString) {
		int color = 0;
		try {
			// When the string cannot be parsed, the result stays 0. Because 0 is not -1,
			// setViewFinderSettings still applies it.
			color = Color.parseColor(colorString);
		} catch (IllegalArgumentException e) {
			Common.printStackTrace(e, TAG);
		}
		return color;
	}

	private int getWidth(int configWidth) {
		// Integer percentage of the screen width, rounded down. For example, 1080 px at 70 gives
		// 75600 / 100 = 756 px.
		return (displayMetrics.widthPixels * configWidth) / 100;
	}
	
	private int getHeight(int configHeight) {
		// Same scaling on height: 1920 px at 40 gives 768 px.
		return (displayMetrics.heightPixels * configHeight) / 100;
	}
	
	private void setViewFinderSettings(int frameColor, int laserColor,
			int resultPointsColor, int viewWidth, int viewHeight) {
		// -1 leaves the default color in place
		if (frameColor != -1)
			viewFinderSettings.setFrameColor(frameColor);

		if (laserColor != -1)
			viewFinderSettings.setLaserColor(laserColor);

		if (resultPointsColor != -1)
			viewFinderSettings.setResultPointsColor(resultPointsColor);

		// Dimensions are always applied, unlike the colours, which skip -1.
		viewFinderSettings.setViewFinderDimention(viewWidth, viewHeight);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) 
	{
		// A login success is handled whatever the request code was.
		if(resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) 
		{
			RewardsManualEntryActivityHelper.onLoginSuccess(RewardsBaseScanActivity.this);
		}
		else if(resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE) 
		{
			// Up navigation out of the login screen follows the same mode rule as the home menu
			// action.
			if(!isDigitalOffersMode && !isShoppingListMode)
				RewardsCommon.goToRewardsLanding(getActivity());
			else
				RewardsCommon.decideNavigationForDO(getActivity());
		}
	}
}
