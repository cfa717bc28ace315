/*
 * Lets a user type a rewards card number split across three text fields, then hands the joined
 * number to the manual-entry manager when Go is tapped or Enter is pressed in the third field.
 * onCreate reads the digital-offers and shopping-list flags from the launch extras, and these
 * flags then decide where home-up and a login home-up result navigate. A key listener moves focus
 * forward once a part holds four characters and back when delete is pressed in an empty part. The
 * keyboard is forced open on the first start only and hidden on pause or before submitting.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.common.util.RewardsTextWatcherUtils;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsManualEntryManager;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsManualEntryActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;

public class RewardsManualEntryActivity extends CalberelBaseActivity implements View.OnClickListener, RewardsOptionsCallbackListener, View.OnFocusChangeListener 
{
	/**
	 * Set by onRestart so that onStart forces the soft keyboard open only on the first start after
	 * onCreate, not when returning from another screen.
	 */
	private boolean isRestarted;
	/**
	 * Holds the joined card number from the last Go action and is passed on by
	 * onClickedCreateAccount, so it is null until Go has been used.
	 */
	private String rewardsCardNumber;
	private EditText rewardNumberPart1EditView;
	private EditText rewardNumberPart2EditView;
	private EditText rewardNumberPart3EditView;
	/**
	 * Static flags visible to other classes; this activity only resets them to false in onPause.
	 */
	public static boolean editTextWatcher2Del = false;
	public static boolean editTextWatcher3Del = false;
	/**
	 * When either mode flag is true, back navigation goes through the digital-offers navigation
	 * instead of the rewards landing screen.
	 */
	private boolean isDigitalOffersMode=false;
	private boolean isShoppingListMode=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_manually_entercard_number);
		setTitle(getResources().getString(R.string.rewards_title_entermanual_header));

		// Extras may be null when the activity is launched without any, so each flag is read only
		// when its key is present; otherwise both modes stay false.
		Bundle bundleValue = getIntent().getExtras(); 

		if(bundleValue != null)	
		{
		if (bundleValue.containsKey("DIGITALOFFERS")) 
			{
			isDigitalOffersMode = bundleValue.getBoolean("DIGITALOFFERS");
			}

		if (bundleValue.containsKey("SHOPPINGLIST")) 
			{
			   isShoppingListMode = bundleValue.getBoolean("SHOPPINGLIST");
			}
		  }
  
		isRestarted = false;
		rewardNumberPart1EditView = (EditText) findViewById(R.id.reward_txtphpart1);
		rewardNumberPart2EditView = (EditText) findViewById(R.id.reward_txtphpart2);
		rewardNumberPart3EditView = (EditText) findViewById(R.id.reward_txtphpart3);
		// Each field gets its own watcher over all three fields, and only the first field's
		// watcher is built with true.
		rewardNumberPart1EditView.addTextChangedListener(new RewardsTextWatcherUtils(rewardNumberPart1EditView, rewardNumberPart2EditView, rewardNumberPart3EditView, true));
		rewardNumberPart2EditView.addTextChangedListener(new RewardsTextWatcherUtils(rewardNumberPart1EditView, rewardNumberPart2EditView, rewardNumberPart3EditView, false));
		rewardNumberPart3EditView.addTextChangedListener(new RewardsTextWatcherUtils(rewardNumberPart1EditView, rewardNumberPart2EditView, rewardNumberPart3EditView, false));

		// IME_ACTION_GO gives every part a Go action on the soft keyboard.
		rewardNumberPart1EditView.setImeOptions(EditorInfo.IME_ACTION_GO);
		rewardNumberPart2EditView.setImeOptions(EditorInfo.IME_ACTION_GO);
		rewardNumberPart3EditView.setImeOptions(EditorInfo.IME_ACTION_GO);
	}

	@Override
	protected boolean onMenuActionSelected (final int id)
	{
		// Only home-up is handled, but true is returned for every id, so the menu event is always
		// consumed.
		if (id == android.R.id.home) 
		{
			// In plain rewards mode the activity finishes and the landing screen is launched, with
			// this activity still used as the context for the launch.
			if((!isDigitalOffersMode) && (!isShoppingListMode)){
			finish();
			RewardsController.getInstance().showNextScreen(this, RewardsLandingActivityHelper.getLaunchIntent(this));
			}
			else
			{
				RewardsCommon.decideNavigationForDO(getActivity());
			}
		}
		return true;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		isRestarted = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Skipped after onRestart so the keyboard is not forced up again when the user comes back
		// from a later screen such as login.
		if (!isRestarted)
		{
			InputMethodManager lInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			lInputMethodManager.getInputMethodList();
			// SHOW_FORCED toggles the keyboard open, and SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the
			// window to keep it shown when it gains focus.
			lInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing the static flags here keeps them from carrying over to the next time the fields
		// are edited.
		editTextWatcher2Del = false;
		editTextWatcher3Del = false;
		/* Hides the soft keyboard */
		RewardsCommon.hideSoftKeyboard(this, rewardNumberPart3EditView.getApplicationWindowToken());
	}


	@Override
	public void onClick(final View view) 
	{
		switch (view.getId()) {
		// Only the Go button is handled; every other view id is ignored.
		case R.id.btnLoyaltyGo:

			/* Hides the soft keyboard */
			RewardsCommon.hideSoftKeyboard(this, rewardNumberPart3EditView.getApplicationWindowToken());
			navigateToNextScreen();
			break;
		default:
			break;
		}
	}


	@Override
	public void onClickedCreateAccount() 
	{
		// Uses rewardsCardNumber from the most recent Go action, tagged with the
		// rewards_manual_entry source.
		RewardsActivateManager.callDotcom(RewardsManualEntryActivity.this, "rewards_manual_entry", rewardsCardNumber);
	}

	@Override
	public void onClickedSignIn() 
	{
		RewardsManualEntryActivityHelper.doAutoLogin(getActivity());
	}

	@Override
	public void onClickedViewOrCancel()
	{
	}


	/**
	 * Rebuilds and stores the card number on every call, so a later create-account callback sees
	 * the latest input; the last argument is passed as null.
	 */
	private void navigateToNextScreen() 
	{
		rewardsCardNumber = getRewardCardNumber();
		RewardsManualEntryManager.doActionForGoButton(
				RewardsManualEntryActivity.this, this, rewardsCardNumber, null);
	}


	/**
	 * Parts are trimmed and concatenated with no separator, so "1234", " 5678" and "90" give
	 * "1234567890"; an empty field adds nothing, and the result can be empty.
	 */
	private String getRewardCardNumber() 
	{
		final String numberPart1 = rewardNumberPart1EditView.getText()	.toString().trim();
		final String numberPart2 = rewardNumberPart2EditView.getText() .toString().trim();
		final String numberPart3 = rewardNumberPart3EditView.getText() .toString().trim();
		return numberPart1 + numberPart2 + numberPart3;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// A login success is handled for any request code, while home-up from login must also
		// match the login request code.
		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE)
		{
			RewardsManualEntryActivityHelper.onLoginSuccess(this);
		} 
		else if (resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE)
		{
			// Same mode rule as home-up: plain rewards goes to the rewards landing, and either
			// mode goes through the digital-offers navigation.
			if ((!isDigitalOffersMode) && (!isShoppingListMode)) {
				RewardsCommon.goToRewardsLanding(getActivity());
			}
			else {
				RewardsCommon.decideNavigationForDO(getActivity());
			}		
		}
	}

	@Override
	public void onDialogCancel() 
	{ 
		return; 
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) 
	{
		// On gaining focus, the cursor moves to the end of the part so typing appends rather than
		// inserting mid-text.
		if (hasFocus) 
		{
			final int lViewId = view.getId();
			switch (lViewId) 
			{
			case R.id.reward_txtphpart1:
			case R.id.reward_txtphpart2:
			case R.id.reward_txtphpart3:
				EditText textbox = (EditText) findViewById(view.getId());
				textbox.setSelection(textbox.length());
				break;
			}	
		}
	}

	/** Moves focus between the card number parts as digits are typed or deleted **/
	View.OnKeyListener keyListener = new View.OnKeyListener() 
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			final int lViewId = v.getId();			

			// Back, any non-down event, and the menu, search, D-pad, volume, focus and camera keys
			// are passed through untouched by returning false.
			if(keyCode==KeyEvent.KEYCODE_BACK | (event.getAction() != KeyEvent.ACTION_DOWN | keyCode==KeyEvent.KEYCODE_MENU | keyCode==KeyEvent.KEYCODE_SEARCH | keyCode==KeyEvent.KEYCODE_DPAD_CENTER | keyCode==KeyEvent.KEYCODE_DPAD_LEFT | keyCode==KeyEvent.KEYCODE_DPAD_RIGHT | keyCode==KeyEvent.KEYCODE_DPAD_UP | keyCode==KeyEvent.KEYCODE_DPAD_DOWN | keyCode==KeyEvent.KEYCODE_VOLUME_UP | keyCode==KeyEvent.KEYCODE_VOLUME_DOWN | keyCode==KeyEvent.KEYCODE_FOCUS | keyCode==KeyEvent.KEYCODE_CAMERA)) 
				{ 
					return false; 
				}
			else
			{				
			if (lViewId == R.id.reward_txtphpart1) 
			{            	
				try 
				{						     
					// When the first part already holds four characters and a non-delete key goes
					// down, the key's label is placed into an empty second part and focus moves
					// there; for example, typing 5 after 1234 puts 5 in part two.
					if (rewardNumberPart1EditView.length() == 4  && keyCode != KeyEvent.KEYCODE_DEL) 
					{
						if(rewardNumberPart2EditView.getText().length() == 0)
						{
							rewardNumberPart2EditView.setText(event.getDisplayLabel()+"");	
						}							
						rewardNumberPart2EditView.requestFocus();						
					}
				} 
				catch (NumberFormatException e) 
				{
					return false;
				}
			} 
			else if (lViewId == R.id.reward_txtphpart2) 
			{
				try 
				{
					// Same forward step from part two to part three; when part two is empty,
					// delete moves focus back to part one.
					if(rewardNumberPart2EditView.length()== 4)
					{ 
						if(keyCode != KeyEvent.KEYCODE_DEL)
						{
						if(rewardNumberPart3EditView.getText().length() == 0)
						{
							rewardNumberPart3EditView.setText(event.getDisplayLabel()+"");	
						}						
						rewardNumberPart3EditView.requestFocus();
						}
					}
					else
					{
						if(rewardNumberPart2EditView.length() == 0)
						{
							if(keyCode == KeyEvent.KEYCODE_DEL)
							{ 
								rewardNumberPart1EditView.requestFocus(); 				
							} 	  
						}
					}
				} 
				catch (NumberFormatException e) 
				{
					return false;
				}
			} 
			else if (lViewId == R.id.reward_txtphpart3) 
			{
				try 
				{
					// Delete in an empty third part steps focus back to part two.
					if(rewardNumberPart3EditView.length() ==  0)
					{
						if(keyCode == KeyEvent.KEYCODE_DEL)
							rewardNumberPart2EditView.requestFocus();
					}
					// Enter submits the card number and consumes the key, so it is not also
					// inserted into the field.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					{ 						
						navigateToNextScreen();
						return true;
					}
				} 
				catch (NumberFormatException e) 
				{
					return false;
				} 		
			}
			// Every other key returns false so the field still receives it and inserts the
			// character.
			return false;
			}
		}
	};
}
