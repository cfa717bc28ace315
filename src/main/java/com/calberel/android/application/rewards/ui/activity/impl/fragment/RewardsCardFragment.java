package com.calberel.android.application.rewards.ui.activity.impl.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.app.model.MenuAction;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.common.util.WalletUtils;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsCardManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.model.SamsungWalletErrorMessageInfo;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCardFragmentHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.android.application.samsungwallet.bl.SamsungWalletServiceManager;
import com.calberel.android.application.samsungwallet.ui.WalletUIListener;
import com.calberel.connector.R;

import java.util.ArrayList;
import java.util.List;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsSettingsActivityConstants;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsCardFragmentConstants;

public class RewardsCardFragment extends CalberelBaseFragment implements RewardsOptionsCallbackListener {
	/**
	 * this variable stores the view of a card
	 */
	private View rewardsCardView;
	/**
	 * this variable stores the bar code image view
	 */
	private ImageView rewardsBarcodeImageView;
	/**
	 * this variable stores the text view of a card number
	 */
	private TextView cardNumberTextView;
	/**
	 * this is used to listen to the Broadcast receiver for Samsung wallet
	 */
	private BroadcastReceiver receiver;
	/**
	 * Load to wallet button in rewards card screen
	 */
	private RelativeLayout loadToWalletRelativeLayout;
	/**
	 * View wallet button in rewards card screen
	 */
	private RelativeLayout viewWalletRelativeLayout;
	/**
	 * Load to wallet image in rewards card screen
	 */
	private ImageView loadToWalletImageView;
	/**
	 * View wallet image in rewards card screen
	 */
	private ImageView viewWalletImageView;

	/**
	 * Called when the fragment is created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enables the options menu for this fragment.
		setHasOptionsMenu(true);
	}

	/**
	 * Called when the fragment is visible to the user and is actively running
	 */
	@Override
	public void onStart() {
		if (!RewardsPreSignupController.instance(this.getActivity().getApplication()).isPreSignUpPeriod())
		{
			RewardsCardFragmentHelper.showCard(getActivity(), cardNumberTextView, rewardsBarcodeImageView);
		}

		RewardsCardManager.getClippedCouponCount(getActivity(), rewardsCardView);
		super.onStart();
	}

	/**
	 * called in the fragment activity and it gets the results
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param handler
	 */
	public void onFragmentActivityResult(int requestCode, int resultCode, Intent data, Handler handler) {
		if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			String storeNumber = bundle.getString("StoreNumber");
			// use the selected store number for the Samsung wallet server call
			callSamsungServer(storeNumber, handler);
		}
	}

	/**
	 * Called to have the fragment instantiate its user interface view.Returns the View for the fragment's UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setTitle(getString(R.string.tab_title_rewards));
		// view is created by inflating the rewards_account_card.xml
		rewardsCardView = inflater.inflate(R.layout.rewards_account_card, container, false);

		rewardsBarcodeImageView = (ImageView) rewardsCardView.findViewById(R.id.idScanImage);
		cardNumberTextView = (TextView) rewardsCardView.findViewById(R.id.idLytNumber);
		cardNumberTextView.setText("");

		if (RewardsPreSignupController.instance(this.getActivity().getApplication()).isPreSignUpPeriod()) {
			rewardsCardView.findViewById(R.id.reward_card).setVisibility(View.INVISIBLE);
		} else {
			// else part will run if and only if the presignup period is off
			Bundle bundle = getArguments();
			RewardsCardManager.activateRewardsCard(getActivity(), this, bundle, rewardsCardView);
			RewardsCardFragmentHelper.isActivated = RewardsBarcodeGeneratorManager
					.hasRewardsCardActivated(getActivity().getApplication());
		}
		if (WalletUtils.isDeviceSupportsForSamsung()) // Shows the wallet buttons only on devices that support
		// Samsung Wallet.
		{
			initializeSamsungWalletView(rewardsCardView);
		}
		// Registering the Broadcast receiver for Samsung wallet once per fragment instance
		if (receiver == null) {
			registerSamsungWalletBroadcastReceiver();
		}

		refreshMenuAction();

		return rewardsCardView;
	}

	/**
	 * This method is used to initialize the Samsung Wallet View
	 * 
	 * @param rewardsCardView
	 */
	private void initializeSamsungWalletView(View rewardsCardView) {

		loadToWalletRelativeLayout = (RelativeLayout) rewardsCardView.findViewById(R.id.idsamsung_wallet_loadto_button);
		viewWalletRelativeLayout = (RelativeLayout) rewardsCardView.findViewById(R.id.idsamsung_wallet_download_button);
		loadToWalletImageView = (ImageView) rewardsCardView.findViewById(R.id.idsamsung_wallet_loadto_image);
		viewWalletImageView = (ImageView) rewardsCardView.findViewById(R.id.idsamsung_wallet_download_image);

		viewWalletImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.updateOmniture(R.string.omnitureCodeViewinSamsungWalletBalanceRewardsAndroid, null, null, null,
						null, getActivity().getApplication());

				WalletUtils.viewWallet(getActivity(), CalberelSharedPreferenceManager
						.getSamsungWalletTicketID(getActivity().getApplication()));

			}
		});

		// Check whether the Samsung Wallet app is installed.
		if (WalletUtils.isAppInstalled(getActivity(), "com.sec.android.wallet")) {
			// Check for TicketID to display Load to Wallet button or View to wallet button
			if (!TextUtils
					.isEmpty(CalberelSharedPreferenceManager.getSamsungWalletTicketID(getActivity().getApplication())))
			{
				WalletUtils.checkWalletStatus(
						getActivity(),
						CalberelSharedPreferenceManager.getSamsungWalletTicketID(getActivity().getApplication()));
			} else {
				// Display Load to Wallet button to this Loyalty member.
				loadToWalletRelativeLayout.setVisibility(View.VISIBLE);
				loadToWalletImageView.setOnClickListener(WalletUtils.getLoadToSamsungWalletListener(this,
						getActivity()));
			}

		}

	}

	/**
	 * Registering the Broadcast receiver for Samsung wallet
	 */
	private void registerSamsungWalletBroadcastReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veltatia.mobile.walgreen.wallet.action.CHECK_TICKET_RESULT");
		intentFilter.addAction("com.veltatia.mobile.walgreen.wallet.action.VIEW_TICKET_RESULT");
		intentFilter.addAction("com.veltatia.mobile.walgreen.wallet.action.DOWNLOAD_TICKET_RESULT");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context mContext, Intent intent) {

				// Update the wallet buttons according to the ticket result
				if (intent.getAction().contains("com.veltatia.mobile.walgreen.wallet.action.DOWNLOAD_TICKET_RESULT")) {
					String resultCode = intent.getExtras().getString("RESULT_CODE");
					if ((resultCode != null) && resultCode.equals("100")) {

						loadToWalletRelativeLayout.setVisibility(View.GONE);
						viewWalletRelativeLayout.setVisibility(View.VISIBLE);

						viewWalletImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Common.updateOmniture(R.string.omnitureCodeViewinSamsungWalletBalanceRewardsAndroid,
										null, null, null, null, getActivity().getApplication());

								WalletUtils.viewWallet(getActivity(), CalberelSharedPreferenceManager
										.getSamsungWalletTicketID(getActivity().getApplication()));

							}
						});
					}
				} else if (intent.getAction().equals("com.veltatia.mobile.walgreen.wallet.action.CHECK_TICKET_RESULT")) {
					String resultCode = intent.getExtras().getString("RESULT_CODE");
					if (resultCode != null) {
						if (resultCode.equals("100")) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									loadToWalletRelativeLayout.setVisibility(View.GONE);
									viewWalletRelativeLayout.setVisibility(View.VISIBLE);
									viewWalletImageView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Common.updateOmniture(
													R.string.omnitureCodeViewinSamsungWalletBalanceRewardsAndroid,
													null, null, null, null, getActivity().getApplication());
											String ticketId = CalberelSharedPreferenceManager
													.getSamsungWalletTicketID(getActivity().getApplication());
											WalletUtils.viewWallet(getActivity(), ticketId);

										}
									});

								}
							});
							// Setting the Value of TicketID Available
							CalberelSharedPreferenceManager.setSamsungWalletResultFlag(resultCode, getActivity());
						} else if (resultCode.equals("200")) {
							// delete the ticket ID from preferences
							CalberelSharedPreferenceManager.setSamsungWalletTicketID(null, getActivity()
									.getApplication());
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									viewWalletRelativeLayout.setVisibility(View.GONE);
									loadToWalletRelativeLayout.setVisibility(View.VISIBLE);
									loadToWalletImageView.setOnClickListener(WalletUtils
											.getLoadToSamsungWalletListener(RewardsCardFragment.this, getActivity()));

								}
							});
							// Setting the Value of TicketID Not Available
							CalberelSharedPreferenceManager.setSamsungWalletResultFlag(resultCode, getActivity());
						}
					}
				}
			}
		};

		getActivity().registerReceiver(receiver, intentFilter);

	}

	/**
	 * Builds the listener that handles the Samsung wallet ticket response
	 * 
	 * @param handler
	 * @return
	 */
	private WalletUIListener<String> getSamsungWalletUIListener(final Handler handler) {
		WalletUIListener<String> uiListener = new WalletUIListener<String>() {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					if (handler != null) {
						handler.sendEmptyMessage(RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW);// send message to handler to suppress progress bar
					} else {
						DialogUtils.dismissLoadingProgressDialog();
					}
					WalletUtils.navigateToAddToWallet(RewardsCardFragment.this, response);
				}
			}

			@Override
			public void onDuplicateError(final String duplicateTicketErrCode) {
				if (handler != null) {
					handler.sendEmptyMessage(RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW);// send message to handler to suppress progress bar
				} else {
					DialogUtils.dismissLoadingProgressDialog();
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SamsungWalletErrorMessageInfo errorMessage = WalletUtils.getErrorMessage(getActivity(),
								duplicateTicketErrCode);
						DialogInterface.OnClickListener onErrorListener = WalletUtils
								.getDuplicateTicketHandler(getActivity(), loadToWalletRelativeLayout,
										viewWalletRelativeLayout);
						Alert.showAlert(getActivity(), errorMessage.getErrorTitle(), errorMessage.getErrorMessage(),
								getString(R.string.OK), onErrorListener, null, null);

					}
				});

			}

			@Override
			public void onError(String errorCode) {
				if (handler != null) {
					handler.sendEmptyMessage(RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW);// send message to handler to suppress progress bar
				} else {
					DialogUtils.dismissLoadingProgressDialog();
				}
				SamsungWalletErrorMessageInfo errorMessage = WalletUtils.getErrorMessage(getActivity(), errorCode);

				if (errorMessage != null) {
					// Display Alert Message
					Alert.showAlert(getActivity(), errorMessage.getErrorTitle(), errorMessage.getErrorMessage(),
							getString(R.string.OK), null, null, null);
				} else {
					Alert.showAlert(getActivity(), errorCode, errorCode, getString(R.string.OK), null, null, null);
				}
			}

			@Override
			public void onCancel() {
				if (handler != null) {
					handler.sendEmptyMessage(RewardsCardFragmentConstants.SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW);// send message to handler to suppress progress bar
				} else {
					DialogUtils.dismissLoadingProgressDialog();
				}
			}

		};
		return uiListener;
	}

	/**
	 * Requests a Samsung wallet ticket from the server for the given store number
	 * 
	 * @param storeNumber
	 * @param handler
	 */
	private void callSamsungServer(String storeNumber, final Handler handler) {
		// Check internet connection is available or not
		if (!Common.isInternetAvailable(getActivity())) {
			CommonAlert.internetAlertMsg(getActivity());
		} else {

			if (handler != null) {
				handler.sendEmptyMessage(RewardsCardFragmentConstants.SAMSUNG_WALLET_PROGRESS_DIALOGE_SHOW);// send message to handler to show the progress bar
			} else {
				// Showing Progress dialog
				DialogUtils.showLoadingProgressDialog(getActivity(), getActivity().getString(R.string.loading),
						getActivity().getString(R.string.common_ui_alert_message_pleasewait));
			}

			String secureToken = WalletUtils.generateSecureToken(
					WalletUtils.getLoyaltyCardNumber(getActivity().getApplication()),
					WalletUtils.getLoyaltyMemberId(getActivity().getApplication()),
					WalletUtils.generateAppid(getActivity().getApplication()));

			SamsungWalletServiceManager.lookIssueTicket(
					getActivity(),
					getActivity().getApplication(),
					"YOUR_CONSUMER_KEY",
					Common.getAppVersion(getActivity().getApplication()),
					WalletUtils.generateAppid(getActivity().getApplication()),
					WalletUtils.getLoyaltyCardNumber(getActivity().getApplication()),
					WalletUtils.getLoyaltyMemberId(getActivity().getApplication()),
					storeNumber,
					"photon",
					secureToken,
					"android", getSamsungWalletUIListener(handler));

		}
	}

	/**
	 * If there is no store code/number found then call the Samsung wallet server with store number as empty string
	 */
	public void callSamsungServiceWithoutStoreNumber() {
		callSamsungServer("", null);
	}

	/**
	 * Builds the menu actions shown for this screen
	 */
	@Override
	protected List<MenuAction> getWagAction() {
		List<MenuAction> menuActionList = new ArrayList<MenuAction>();
		MenuAction menuRemoveCardAction = new MenuAction(RewardsCardFragmentConstants.REMOVE_CARD, 1, 0, getString(R.string.remove_card));
		menuRemoveCardAction.setMenuActionIcon(getResources().getDrawable(R.drawable.remove_card));
		menuActionList.add(menuRemoveCardAction);
		MenuAction menuSettingsAction = new MenuAction(RewardsCardFragmentConstants.SETTINGS_MENU, 1, 1, getString(R.string.menu_settings));
		menuSettingsAction.setMenuActionIcon(getResources().getDrawable(R.drawable.options_settings_submenu));
		menuActionList.add(menuSettingsAction);
		if (WalletUtils.isDeviceSupportsForSamsung()) {
			MenuAction menuSamsungWalletAction = new MenuAction(RewardsCardFragmentConstants.SAMSUNG_WALLET_INFO, 1, 2, getString(R.string.menu_wallet_info));
			menuSamsungWalletAction.setMenuActionIcon(getResources().getDrawable(R.drawable.infoicon));
			menuActionList.add(menuSamsungWalletAction);
		}

		return menuActionList;
	}

	/**
	 * Called when a menuAction item in this fragment is clicked
	 */
	@Override
	protected boolean onMenuActionSelected(int id) {
		// click on the remove card
		if (id == RewardsCardFragmentConstants.REMOVE_CARD) {
			DialogUtils.showRemoveCardDialog(getActivity());
		}
		// click on the settings
		else if (id == RewardsCardFragmentConstants.SETTINGS_MENU) {
			RewardsCardFragmentHelper.navigateRewardsSettings(this);
		}

		// click on the samsung wallet help info
		else if (id == RewardsCardFragmentConstants.SAMSUNG_WALLET_INFO) {
			RewardsCardFragmentHelper.navigateSamsungWalletInfo(this);

		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE) && (requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE)) {
			Common.goToHome(getActivity());
		} else if (resultCode == RewardsSettingsActivityConstants.REQ_CODE_INVALID_USER) {
			RewardsCommon.goToRewardsLanding(getActivity());
		} else if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			RewardsCardFragmentHelper.onLoginSuccess(getActivity());
		}
		if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			String storeNumber = bundle.getString("StoreNumber");
			// use the selected store number for the Samsung wallet server call
			callSamsungServer(storeNumber, null);
		}
	}

	/**
	 * Called when the fragment is no longer in use. This is called after onStop() and before onDetach()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		DialogUtils.dismissLoadingProgressDialog();
		// clearing the scan barcode image
		rewardsBarcodeImageView.setImageBitmap(null);

		getActivity().unregisterReceiver(receiver);

	}

	/**
	 * Method that gets trigger when clicking on the create account
	 */
	@Override
	public void onClickedCreateAccount() {
		// contains here the dotcom call
		RewardsActivateManager.callDotcom(getActivity(), "activate_now",
				RewardsCardFragmentHelper.cardNumber);
	}

	/**
	 * Method that gets trigger when clicking on the sign in account
	 */
	@Override
	public void onClickedSignIn() {
		RewardsCardFragmentHelper.doAutoLogin(this);
	}

	@Override
	public void onDialogCancel() {
	}

	@Override
	public void onClickedViewOrCancel() {
	}

}
