/*
 * Sends rewards requests to a backend and reports each outcome to a RewardsUIListener. Each public
 * method turns its request into JSON, logs it, and builds an uncached POST. The URL joins a
 * configured base URL with an endpoint value looked up by config key, and NetworkManager runs the
 * call asynchronously. An anonymous ResponseListener turns the parsed list into one success or a
 * failure with a numeric code. A NetworkException thrown while the call is being started is also
 * reported as a failure. The five methods differ only in request type, response type and config
 * key.
 */
package com.calberel.android.application.rewards.bl;

import android.content.Context;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.rewards.platform.network.request.RewardsAttachRewardRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsEnrollmentRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsFullRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsMemberLookupRequest;
import com.calberel.android.application.rewards.platform.network.request.RewardsStatusRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsAttachRewardResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsEnrollmentResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsMemberLookupResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.config.ConfigManager;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

public class ConnectorRewardsServiceManager
{
  private static final String DO_REWARDS_ATTACH_REWARD;
  private static final String DO_REWARDS_ENROLLMENT;
  private static final String DO_REWARDS_FULL;
  private static final String DO_REWARDS_MEMBER_LOOKUP;
  private static final String DO_REWARDS_STATUS;
  private static final boolean isDummyServiceEnable = false;
  /**
   * Every public method uses this logger to debug-log the outgoing request body.
   */
  private static Logger logger;
  /**
   * Passed with the stack trace when starting a call throws a NetworkException.
   */
  private static final String TAG = ConnectorRewardsServiceManager.class.getSimpleName();

  /**
   * Runs once when the class loads, so the logger exists before any static method can use it.
   */
  static
  {
    DO_REWARDS_STATUS = "lytStatus";
    DO_REWARDS_ATTACH_REWARD = "lytAtchRwd";
    DO_REWARDS_MEMBER_LOOKUP = "lytMemLook";
    DO_REWARDS_ENROLLMENT = "lytEnroll";
    DO_REWARDS_FULL = "lytFull";
    logger = new Logger(ConnectorRewardsServiceManager.class);
  }

  /**
   * Every rewards call is built here, so each one is a POST with CachePolicy.NEVER and the given
   * JSON string as its body.
   */
  private static ServiceRequest getServiceRequest(String request, String url)
  {
    ServiceRequest serviceRequest = new ServiceRequest.Builder(url).cache(CachePolicy.NEVER).verb(HttpVerb.POST).body(request).build();
    return serviceRequest;
  }

  /**
   * action is a config key, not a path. Both the base URL and the suffix come from ConfigManager
   * and are joined with no separator. For example, base "B/" and a key whose value is "attach"
   * give "B/attach".
   */
  private static String getRewardsServiceUrl(String action)
  {
    // The base-URL key is the same for all five endpoints; only the second lookup changes.
    StringBuilder rewardsUrl = new StringBuilder(ConfigManager.getInstance().getString("Calberel.APIService.end_point_base_url"));
    rewardsUrl.append(ConfigManager.getInstance().getString(action));
    return rewardsUrl.toString();
  }

  /**
   * Returns once the call is started. The outcome reaches rewardsUIListener later through the
   * callbacks below, or straight away with code 111 if starting the call throws.
   */
  public static void doRewardsAttachReward(Context context, RewardsAttachRewardRequest rewardsAttachRewardRequest, final RewardsUIListener<RewardsAttachRewardResponse> rewardsUIListener)
  {
    // toJson runs again on the next line, so the logged body and the sent body come from two
    // separate serializations of the request.
    logger.debug(rewardsAttachRewardRequest.toJson());
    ServiceRequest serviceRequest = getServiceRequest(rewardsAttachRewardRequest.toJson(), getRewardsServiceUrl("Calberel.Rewards.rewards_attach"));
    try
    {
      // The response class goes both into this argument and into getTargetType.
      NetworkManager.executeAsyncByJSON(context, serviceRequest, RewardsAttachRewardResponse.class, new ResponseListener<RewardsAttachRewardResponse>()
      {
        public Class<RewardsAttachRewardResponse> getTargetType()
        {
          return RewardsAttachRewardResponse.class;
        }

        public void onFailure(Throwable throwable, String message)
        {
          // Passes the transport message on under code 333; the throwable itself is dropped.
          rewardsUIListener.onFailure(333, message);
        }

        // onStart and onFinish are empty, so no progress reaches the UI listener.
        public void onFinish()
        {
        }

        public void onStart()
        {
        }

        // Success needs exactly one element. A null list or any other size gives code 222, for
        // example an empty list or two parsed objects. A single null element gives code 101.
        public void onSuccess(ServiceResponse<List<RewardsAttachRewardResponse>> response)
        {
          List<RewardsAttachRewardResponse> list = response.getTargetType();
          if ((list != null) && (list.size() == 1))
          {
            RewardsAttachRewardResponse rewardsAttachRewardResponse = list.get(0);
            if (rewardsAttachRewardResponse != null)
            {
              rewardsUIListener.onSuccess(rewardsAttachRewardResponse);
              // This return skips the 101 failure that follows.
              return;
            }
            rewardsUIListener.onFailure(101, "Rewards status not found");
            // This return skips the 222 failure at the end.
            return;
          }
          rewardsUIListener.onFailure(222, "Parsing Failed");
        }

        // A plain-string result is ignored, so rewardsUIListener is not called on this path.
        public void onSuccess(String message)
        {
        }
      });
      return;
    }
    catch (NetworkException networkException)
    {
      Common.printStackTrace(networkException, TAG);
      // The exception is caught while the call is being started. onFailure(111) therefore runs on
      // the caller's thread before this method returns, and no callbacks follow.
      rewardsUIListener.onFailure(111, networkException.getMessage());
    }
  }

  /**
   * Same flow as the attach-reward call, using the rewards_enroll config key and typed to
   * RewardsEnrollmentResponse.
   */
  public static void doRewardsEnrollment(Context context, RewardsEnrollmentRequest rewardsEnrollmentRequest, final RewardsUIListener<RewardsEnrollmentResponse> rewardsUIListener)
  {
    logger.debug(rewardsEnrollmentRequest.toJson());
    ServiceRequest serviceRequest = getServiceRequest(rewardsEnrollmentRequest.toJson(), getRewardsServiceUrl("Calberel.Rewards.rewards_enroll"));
    try
    {
      NetworkManager.executeAsyncByJSON(context, serviceRequest, RewardsEnrollmentResponse.class, new ResponseListener<RewardsEnrollmentResponse>()
      {
        public Class<RewardsEnrollmentResponse> getTargetType()
        {
          return RewardsEnrollmentResponse.class;
        }

        public void onFailure(Throwable throwable, String message)
        {
          // Code 333 again marks a failure reported by the network layer, not by parsing.
          rewardsUIListener.onFailure(333, message);
        }

        public void onFinish()
        {
        }

        public void onStart()
        {
        }

        public void onSuccess(ServiceResponse<List<RewardsEnrollmentResponse>> response)
        {
          List<RewardsEnrollmentResponse> list = response.getTargetType();
          // Same single-element rule: only a one-item list with a non-null item counts as success.
          if ((list != null) && (list.size() == 1))
          {
            RewardsEnrollmentResponse rewardsEnrollmentResponse = list.get(0);
            if (rewardsEnrollmentResponse != null)
            {
              rewardsUIListener.onSuccess(rewardsEnrollmentResponse);
              return;
            }
            rewardsUIListener.onFailure(101, "Rewards status not found");
            return;
          }
          rewardsUIListener.onFailure(222, "Parsing Failed");
        }

        public void onSuccess(String message)
        {
        }
      });
      return;
    }
    catch (NetworkException networkException)
    {
      Common.printStackTrace(networkException, TAG);
      // Code 111 is reported at once, on the calling thread.
      rewardsUIListener.onFailure(111, networkException.getMessage());
    }
  }

  /**
   * Full-registration call. On success the listener gets a ConnectorRewardsFullResponse, which
   * carries registerSuccess alongside its inherited LoginResponse fields.
   */
  public static void doRewardsFull(Context context, RewardsFullRequest rewardsFullRequest, final RewardsUIListener<ConnectorRewardsFullResponse> rewardsUIListener)
  {
    logger.debug(rewardsFullRequest.toJson());
    ServiceRequest serviceRequest = getServiceRequest(rewardsFullRequest.toJson(), getRewardsServiceUrl("Calberel.Rewards.rewards_full_registration"));
    try
    {
      // ConnectorRewardsFullResponse is the parse target, so the list and the callbacks below are
      // typed to it.
      NetworkManager.executeAsyncByJSON(context, serviceRequest, ConnectorRewardsFullResponse.class, new ResponseListener<ConnectorRewardsFullResponse>()
      {
        public Class<ConnectorRewardsFullResponse> getTargetType()
        {
          return ConnectorRewardsFullResponse.class;
        }

        public void onFailure(Throwable throwable, String message)
        {
          rewardsUIListener.onFailure(333, message);
        }

        public void onFinish()
        {
        }

        public void onStart()
        {
        }

        public void onSuccess(ServiceResponse<List<ConnectorRewardsFullResponse>> response)
        {
          List<ConnectorRewardsFullResponse> list = response.getTargetType();
          // A list of two registrations yields onFailure(222), not the first element.
          if ((list != null) && (list.size() == 1))
          {
            ConnectorRewardsFullResponse connectorRewardsFullResponse = list.get(0);
            if (connectorRewardsFullResponse != null)
            {
              rewardsUIListener.onSuccess(connectorRewardsFullResponse);
              return;
            }
            rewardsUIListener.onFailure(101, "Rewards status not found");
            return;
          }
          rewardsUIListener.onFailure(222, "Parsing Failed");
        }

        public void onSuccess(String message)
        {
        }
      });
      return;
    }
    catch (NetworkException networkException)
    {
      Common.printStackTrace(networkException, TAG);
      rewardsUIListener.onFailure(111, networkException.getMessage());
    }
  }

  /**
   * Member-lookup call that follows the same steps and error codes, using the
   * rewards_member_lookup config key.
   */
  public static void doRewardsMemberLookup(Context context, RewardsMemberLookupRequest rewardsMemberLookupRequest, final RewardsUIListener<RewardsMemberLookupResponse> rewardsUIListener)
  {
    logger.debug(rewardsMemberLookupRequest.toJson());
    ServiceRequest serviceRequest = getServiceRequest(rewardsMemberLookupRequest.toJson(), getRewardsServiceUrl("Calberel.Rewards.rewards_member_lookup"));
    try
    {
      NetworkManager.executeAsyncByJSON(context, serviceRequest, RewardsMemberLookupResponse.class, new ResponseListener<RewardsMemberLookupResponse>()
      {
        public Class<RewardsMemberLookupResponse> getTargetType()
        {
          return RewardsMemberLookupResponse.class;
        }

        public void onFailure(Throwable throwable, String message)
        {
          rewardsUIListener.onFailure(333, message);
        }

        public void onFinish()
        {
        }

        public void onStart()
        {
        }

        public void onSuccess(ServiceResponse<List<RewardsMemberLookupResponse>> response)
        {
          List<RewardsMemberLookupResponse> list = response.getTargetType();
          // Zero matches and several matches both give code 222; only exactly one parsed result
          // succeeds.
          if ((list != null) && (list.size() == 1))
          {
            RewardsMemberLookupResponse rewardsMemberLookupResponse = list.get(0);
            if (rewardsMemberLookupResponse != null)
            {
              rewardsUIListener.onSuccess(rewardsMemberLookupResponse);
              return;
            }
            rewardsUIListener.onFailure(101, "Rewards status not found");
            return;
          }
          rewardsUIListener.onFailure(222, "Parsing Failed");
        }

        public void onSuccess(String message)
        {
        }
      });
      return;
    }
    catch (NetworkException networkException)
    {
      Common.printStackTrace(networkException, TAG);
      rewardsUIListener.onFailure(111, networkException.getMessage());
    }
  }

  /**
   * Status call that follows the same steps and error codes, using the rewards_status config key.
   */
  public static void doRewardsStatus(Context context, RewardsStatusRequest rewardsStatusRequest, final RewardsUIListener<RewardsStatusResponse> rewardsUIListener)
  {
    logger.debug(rewardsStatusRequest.toJson());
    ServiceRequest serviceRequest = getServiceRequest(rewardsStatusRequest.toJson(), getRewardsServiceUrl("Calberel.Rewards.rewards_status"));
    try
    {
      NetworkManager.executeAsyncByJSON(context, serviceRequest, RewardsStatusResponse.class, new ResponseListener<RewardsStatusResponse>()
      {
        public Class<RewardsStatusResponse> getTargetType()
        {
          return RewardsStatusResponse.class;
        }

        public void onFailure(Throwable throwable, String message)
        {
          rewardsUIListener.onFailure(333, message);
        }

        public void onFinish()
        {
        }

        public void onStart()
        {
        }

        public void onSuccess(ServiceResponse<List<RewardsStatusResponse>> response)
        {
          List<RewardsStatusResponse> list = response.getTargetType();
          if ((list != null) && (list.size() == 1))
          {
            // list.get(0) is safe to call here because the size check above has just passed.
            RewardsStatusResponse rewardsStatusResponse = list.get(0);
            if (rewardsStatusResponse != null)
            {
              rewardsUIListener.onSuccess(rewardsStatusResponse);
              return;
            }
            rewardsUIListener.onFailure(101, "Rewards status not found");
            return;
          }
          rewardsUIListener.onFailure(222, "Parsing Failed");
        }

        public void onSuccess(String message)
        {
        }
      });
      return;
    }
    catch (NetworkException networkException)
    {
      // After the stack trace is printed with TAG, the same exception message is passed on under
      // code 111.
      Common.printStackTrace(networkException, TAG);
      rewardsUIListener.onFailure(111, networkException.getMessage());
    }
  }
}
