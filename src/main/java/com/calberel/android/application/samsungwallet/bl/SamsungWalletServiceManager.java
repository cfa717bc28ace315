/*
 * Requests a Samsung Wallet ticket asynchronously and turns the result into WalletUIListener
 * callbacks. lookIssueTicket builds the request body from the caller's values with
 * getSamsungWalletIssueTicketRequest, then builds the URL from two constant keys and applies a
 * cache policy using the inherited helpers. It POSTs the JSON body through NetworkManager. The
 * anonymous ResponseListener then sorts each reply into success, duplicate or error. On success or
 * duplicate it also writes the returned ticket id to shared preferences. cancelAsynTask can cancel
 * the context's pending requests.
 */
package com.calberel.android.application.samsungwallet.bl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.samsungwallet.constants.SamsungWalletServiceConstants;
import com.calberel.android.application.samsungwallet.constants.SamsungWalletServiceErrorCodes;
import com.calberel.android.application.samsungwallet.platform.network.request.SamsungWalletIssueTicketRequest;
import com.calberel.android.application.samsungwallet.platform.network.response.SamsungWalletIssueTicketResponse;
import com.calberel.android.application.samsungwallet.ui.WalletUIListener;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

/**
 * Every member is static, so callers use the class directly and no per-instance state exists.
 */
public class SamsungWalletServiceManager extends BaseServiceManager {
	public static final String TAG = SamsungWalletServiceManager.class
			.getSimpleName();
	/**
	 * Created once in the static block and shared by every call.
	 */
	private static Logger logger;
	static {
		logger = new Logger(SamsungWalletServiceManager.class);
	}

	/**
	 * Requests a Samsung Wallet ticket and reports the ticket id or the
	 * error code to the given listener.
	 */
	public static void lookIssueTicket(final Context context,Application application,String actionValue,String appVersion,String appId,String rewardsCard,String loyaltyMemberId,String storeNumber,String affId,String secureToken,String deviceInfo,final WalletUIListener<String> uiListener) {

		SamsungWalletIssueTicketRequest samsungWalletIssueTicketRequest = getSamsungWalletIssueTicketRequest(actionValue, appVersion, appId, rewardsCard, loyaltyMemberId, storeNumber, affId, secureToken, deviceInfo);
		// Both arguments are dotted key names rather than literal addresses, so the final URL
		// depends on how the inherited prepareURL maps them.
		String url = prepareURL(
				SamsungWalletServiceConstants.SAMSUNG_WALLET_BASE_URL,
				SamsungWalletServiceConstants.ISSUE_TICKET_PATH);

		ServiceRequest.Builder serviceRequestBuilder = new ServiceRequest.Builder(
				url).responseType(ContentType.JSON).verb(HttpVerb.POST)
				.body(samsungWalletIssueTicketRequest.toJSON());
		// The cache setting is chosen by the ISSUE_TICKET_CACHE key before build(), so it is part
		// of the request that is built on the next line.
		populateCachePolicy(serviceRequestBuilder,
				SamsungWalletServiceConstants.ISSUE_TICKET_CACHE);
		final ServiceRequest serviceRequest = serviceRequestBuilder.build();
		try {
			// The call returns at once and the outcome arrives later through the listener; only a
			// NetworkException thrown while starting the request reaches the catch block below.
			NetworkManager.executeAsyncByJSON(context,
					serviceRequest, SamsungWalletIssueTicketResponse.class,
					new ResponseListener<SamsungWalletIssueTicketResponse>() {

						@Override
						public Class<SamsungWalletIssueTicketResponse> getTargetType() {
							return SamsungWalletIssueTicketResponse.class;
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							if (uiListener != null) {
								// Unlike the other error paths, this passes the exception's
								// message rather than a code constant, so onError can receive free
								// text.
								uiListener.onError(error.getMessage());
							}
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(
								ServiceResponse<List<SamsungWalletIssueTicketResponse>> samsungWalletIssueServiceResponse) {
							// A null response is reported as GENERAL_ERROR_CODE ("101").
							if (samsungWalletIssueServiceResponse == null) {
								if (uiListener != null) {
									uiListener
											.onError(SamsungWalletServiceErrorCodes.GENERAL_ERROR_CODE);
								}
							} else {
								List<SamsungWalletIssueTicketResponse> samsungWalletIssueTicketResponse = samsungWalletIssueServiceResponse
										.getTargetType();
								// The list must hold exactly one item; a null list, an empty list
								// or two or more items all fall through to GENERAL_ERROR_CODE.
								if (samsungWalletIssueTicketResponse != null
										&& samsungWalletIssueTicketResponse
												.size() == 1) {
									SamsungWalletIssueTicketResponse issueTicketResponse = samsungWalletIssueTicketResponse
											.get(0);
									// Success needs a blank err and a non-blank ticket id; the
									// listener hears about it before the id is saved to
									// preferences.
									if ((TextUtils.isEmpty(issueTicketResponse
										.getErr()))
										&& (!(TextUtils.isEmpty(issueTicketResponse
												.getTicketId())))) {
										uiListener
												.onSuccess(issueTicketResponse
														.getTicketId());
										CalberelSharedPreferenceManager
												.setSamsungWalletTicketID(
														issueTicketResponse
																.getTicketId(),
														application);
									}else if((!TextUtils.isEmpty(issueTicketResponse
										.getErr())) && (issueTicketResponse
													.getErr()
													.equals(
															SamsungWalletServiceErrorCodes.DUPLICATE_SERIAL_NUMBER_ERROR_CODE))
											&& (!TextUtils
													.isEmpty(issueTicketResponse
															.getTicketId()))){
										// The stored id is cleared and then written again with the
										// ticket id from this reply, so the preference ends up
										// holding the server's id for the duplicate ticket.
										CalberelSharedPreferenceManager
												.setSamsungWalletTicketID(
														null, application);
										CalberelSharedPreferenceManager
												.setSamsungWalletTicketID(
														issueTicketResponse
																.getTicketId(),
														application);
										// The duplicate case calls onDuplicateError with the fixed
										// code "TKA1N2005" rather than onSuccess, even though a
										// ticket id is stored.
										uiListener
												.onDuplicateError(SamsungWalletServiceErrorCodes.DUPLICATE_SERIAL_NUMBER_ERROR_CODE);
									}else {
										// Reached when err is set but is not the duplicate code,
										// when the duplicate code comes with a blank ticket id, or
										// when both err and ticket id are blank; in that last case
										// the listener receives the blank err value.
										if (uiListener != null) {
											uiListener
													.onError(issueTicketResponse
															.getErr());
										}
									}
								} else {
									if (uiListener != null) {
										uiListener
												.onError(SamsungWalletServiceErrorCodes.GENERAL_ERROR_CODE);
									}
								}
							}
						}

						// Cached string replies are ignored, so only the parsed onSuccess above
						// reports a result.
						@Override
						public void onSuccess(String cache) {

						}
					});
		} catch (NetworkException networkExcpetion) {
			// The stack trace is printed only in debug builds, while the log line and the onError
			// callback happen in every build.
			if (Common.DEBUG) {
				networkExcpetion.printStackTrace();
			}
			logger.error(TAG,
					"Error! : While getting Issue ticket lookIssueTicket() ");
			if (uiListener != null) {
				uiListener.onError(networkExcpetion.getMessage());
			}
		}
	}

	/**
	 * Passes its nine arguments straight to the request constructor in the same order.
	 */
	public static SamsungWalletIssueTicketRequest getSamsungWalletIssueTicketRequest(
			String actionValue, String appVersion, String appId,
			String rewardsCard, String loyaltyMemberId, String storeNumber,
			String affId, String secureToken, String deviceInfo) {
		return new SamsungWalletIssueTicketRequest(actionValue, appVersion,
				appId, rewardsCard, loyaltyMemberId, storeNumber, affId,
				secureToken, deviceInfo);
	}

	/**
	 * This method is to cancel all the async task
	 * 
	 * @param context
	 */
	public static void cancelAsynTask(Context context) {
		// Cancellation is keyed by the context alone, so it is not limited to ticket requests.
		NetworkManager.cancelAsyncRequests(context);
	}
}
