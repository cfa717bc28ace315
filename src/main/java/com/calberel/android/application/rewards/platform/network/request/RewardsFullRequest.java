/*
 * Full registration request sent under the lytFull key, carrying name, email, password, birth
 * date, zip, email opt-in, an intent and a single phone-or-rewards number field. The setters clean
 * the values before they are stored, and toJson sends the result through Gson. The phone type
 * setter reads the number that is already stored, so setPhoneOrRewardNumber must run before
 * setPhoneType.
 */
package com.calberel.android.application.rewards.platform.network.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

public class RewardsFullRequest extends BaseRequest
{
	/**
	 * Values offered for setIntent. The setter accepts any string, so nothing forces callers to
	 * use these.
	 */
	public static final String INTENT_ENROLL = "Enroll";
	public static final String INTENT_ATTACH = "Attach";

	private String intent;
	@SerializedName(value = "fname")
	private String firstName;
	@SerializedName(value = "lname")
	private String lastName;
	private String email;
	/**
	 * The password goes out under the JSON key mp and the number under phOrRwdNo.
	 */
	@SerializedName(value = "mp")
	private String password;
	@SerializedName(value = "phOrRwdNo")
	private String phoneOrRewardNumber;
	@SerializedName(value = "dob")
	private String dateOfBirth;
	private String zip;
	@SerializedName(value = "emailOptIn")
	private String emailOptionIn;

	private String phoneType;

	public RewardsFullRequest(String appVer) throws SignatureException 
	{
		super(RewardsServiceConstants.REQ_REWARDS_FULL_REGISTER_PARAM_KEY,
				appVer);
	}

	public void setIntent(String intent)
	{
		this.intent = intent;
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

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * The stored value never contains dashes and is never null, because replace turns null into an
	 * empty string.
	 */
	public void setPhoneOrRewardNumber(String phoneOrRewardNumber)
	{
		this.phoneOrRewardNumber = replace(phoneOrRewardNumber);
	}

	public void setDateOfBirth(String dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public void setEmailOptionIn(String emailOptionIn)
	{
		this.emailOptionIn = emailOptionIn;
	}

	/**
	 * The default chosen here depends on phoneOrRewardNumber, so calling this before
	 * setPhoneOrRewardNumber always sees an empty number and gives an empty type for null.
	 */
	public void setPhoneType(String phoneType)
	{
		this.phoneType = getPhoneTypeValidation(phoneType);
	}

	/**
	 * Only dashes are removed, so a number like 555 123 4567 keeps its spaces, reaches 12
	 * characters and is later treated as a rewards number.
	 */
	private String replace(String phoneOrRewardNumber)
	{
		if (phoneOrRewardNumber == null)
		{
			return RewardsServiceConstants.EMPTY;
		}
		return phoneOrRewardNumber.replace("-", "");
	}

	/**
	 * A non-null phoneType is returned unchanged on both branches; only null is replaced. With a
	 * stored 5551234567 the length is 10, so null becomes mobile. With a 12-digit rewards number
	 * or an empty value, null becomes the empty string.
	 */
	private String getPhoneTypeValidation(String phoneType){

		if(!TextUtils.isEmpty(phoneOrRewardNumber) && phoneOrRewardNumber.replace("-", "").length() == RewardsServiceConstants.LEN_OF_PHONE_NUMBER)
		{
			if(phoneType == null )
			{
				return RewardsServiceConstants.PHONE_TYPE_MOBILE;
			}
		}
		else
		{
			if(phoneType == null )
			{
				return RewardsServiceConstants.EMPTY;
			}

		}

	return phoneType;
}

	public String getIntent()
	{
		return intent;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPassword()
	{
		return password;
	}

	public String getPhoneOrRewardNumber()
	{
		return phoneOrRewardNumber;
	}

	public String getDateOfBirth()
	{
		return dateOfBirth;
	}

	public String getZip()
	{
		return zip;
	}

	public String getEmailOptionIn()
	{
		return emailOptionIn;
	}

	public String getPhoneType()
	{
		return phoneType;
	}

	/**
	 * Gson writes the renamed keys such as fname, lname and phOrRwdNo along with the inherited
	 * BaseRequest fields.
	 */
	public String toJson()
	{
		Gson gson = new Gson();

		return gson.toJson(this);
	}
}
