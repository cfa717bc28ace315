/*
 * Registration model that adds password, verifyPassword, emailOption and two int save flags to
 * RewardsUserRegistrationInfo and carries them through an Android Parcel. It writes the inherited
 * fields itself, in an order different from the parent's, and does not call the parent's
 * writeToParcel. A parcel written by one class therefore cannot be read by the other.
 */
package com.calberel.android.application.rewards.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardsFullRegistrationUserInfo extends RewardsUserRegistrationInfo
		implements Parcelable
{
	public String password;

	public String verifyPassword;

	public String emailOption;
	public int isSavePassword;
	public int isSaveUserName;

	/**
	 * This static CREATOR hides the parent's CREATOR. Android therefore rebuilds this type through
	 * the Parcel constructor, which reads back in this class's own field order.
	 */
	public static final Parcelable.Creator<RewardsFullRegistrationUserInfo> CREATOR = new Parcelable.Creator<RewardsFullRegistrationUserInfo>()
	{
		public RewardsFullRegistrationUserInfo createFromParcel(Parcel in)
		{
			return new RewardsFullRegistrationUserInfo(in);
		}

		public RewardsFullRegistrationUserInfo[] newArray(int size)
		{
			return new RewardsFullRegistrationUserInfo[size];
		}
	};

	public RewardsFullRegistrationUserInfo()
	{

	}

	public RewardsFullRegistrationUserInfo(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match readFromParcel field for field: strings first, then the two
		// ints. A new field has to go in the same position in both methods, or every later field
		// reads the wrong value.
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(password);
		dest.writeString(email);
		dest.writeString(dob);
		dest.writeString(phoneNumber);
		dest.writeString(zip);
		dest.writeString(verifyPassword);
		dest.writeString(emailOption);
		dest.writeString(rewardsMemberId);
		dest.writeString(rewardNumber);
		dest.writeString(hasCardInStore);
		dest.writeString(phoneType);
		// isSaveUserName is written before isSavePassword, the reverse of the order the fields are
		// declared in. readFromParcel keeps that order.
		dest.writeInt(isSaveUserName);
		dest.writeInt(isSavePassword);
	}

	private void readFromParcel(Parcel in)
	{
		firstName = in.readString();
		lastName = in.readString();
		password = in.readString();
		email = in.readString();
		dob = in.readString();
		phoneNumber = in.readString();
		zip = in.readString();
		verifyPassword = in.readString();
		emailOption = in.readString();
		rewardsMemberId = in.readString();	
		rewardNumber = in.readString();
		hasCardInStore = in.readString();
		phoneType = in.readString();
		isSaveUserName = in.readInt();
		isSavePassword = in.readInt();
	}
}
