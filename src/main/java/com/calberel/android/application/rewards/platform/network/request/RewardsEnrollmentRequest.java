/*
 * Enrollment request sent under the lytEnroll key. It carries a birth date, zip, phone number and
 * phone type and serializes itself with Gson. The setters clean the phone number and default the
 * phone type before the values are stored.
 */
package com.calberel.android.application.rewards.platform.network.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

public class RewardsEnrollmentRequest extends BaseRequest
{
	/**
	 * Gson writes this field as dob and the phone number as phone; the other fields keep their
	 * Java names.
	 */
	@SerializedName(value = "dob")
	private String dateOfBirth;

	private String zip;

	@SerializedName(value = "phone")
	private String phoneNumber;

	private String phoneType;

	public RewardsEnrollmentRequest(final String appVer)
			throws SignatureException
	{
		super(RewardsServiceConstants.REQ_REWARDS_ENROLL_PARAM_KEY, appVer);
	}



	public void setDateOfBirth(String dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	/**
	 * Only dashes are removed, so 555-123-4567 becomes 5551234567 while spaces and brackets stay.
	 * A null or empty value is stored as given.
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("-"))
		{
			phoneNumber = phoneNumber.replace("-", "");
		}
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneType(String phoneType)
	{
		this.phoneType = getPhoneTypeValidation(phoneType);
	}

	/**
	 * Only null is replaced, with mobile. An empty string or any other text is kept as given.
	 */
	private String getPhoneTypeValidation(String phoneType)
	{

		if (phoneType == null)
		{
			return RewardsServiceConstants.PHONE_TYPE_MOBILE;
		}

		return phoneType;
	}

	public String getDateOfBirth()
	{
		return dateOfBirth;
	}


	public String getZip()
	{
		return zip;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getPhoneType()
	{
		return phoneType;
	}

	/**
	 * Gson reflection output of this object, including inherited BaseRequest fields, with the
	 * renamed dob and phone keys.
	 */
	public String toJson()
	{
		Gson gson = new Gson();

		return gson.toJson(this);
	}
}
