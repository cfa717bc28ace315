/*
 * Callers fill the fields through the setters, then toJson serialises the whole object with a new
 * Gson. The JSON keys are the @SerializedName values where given and the field names elsewhere.
 * Setters left uncalled leave null, and default Gson drops null fields from the output. The
 * constructor hands the look-up key and app version to BaseRequest, whose constructor may throw
 * SignatureException.
 */
package com.calberel.android.application.rewards.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

/**
 * Member look-up before enrolment or attach; the JSON keys follow RewardsFullRequest.
 */
public class RewardsMemberLookupRequest extends BaseRequest
{
	@SerializedName(value = "fname")
	private String firstName;
	@SerializedName(value = "lname")
	private String lastName;
	private String email;
	@SerializedName(value = "phOrRwdNo")
	private String phoneOrRewardNumber;
	@SerializedName(value = "dob")
	private String dateOfBirth;
	private String zip;
	private String phoneType;

	public RewardsMemberLookupRequest(String appVer) throws SignatureException
	{
		super(RewardsServiceConstants.REQ_REWARDS_MEMBER_LOOK_PARAM_KEY, appVer);
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setPhoneOrRewardNumber(String phoneOrRewardNumber)
	{
		// Null becomes RewardsServiceConstants.EMPTY. Otherwise every dash is removed, so
		// "555-123-4567" is stored as "5551234567".
		this.phoneOrRewardNumber = phoneOrRewardNumber == null ? RewardsServiceConstants.EMPTY : phoneOrRewardNumber.replace("-", "");
	}

	public void setDateOfBirth(String dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public void setPhoneType(String phoneType)
	{
		this.phoneType = phoneType;
	}

	public String toJson()
	{
		Gson gson = new Gson();
		// A new Gson with default settings on each call, so the output follows only the
		// annotations and field names above.
		return gson.toJson(this);
	}
}
