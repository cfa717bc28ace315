/*
 * Parcelable holder for a birth date and zip, written and read back in that order.
 */
package com.calberel.android.application.rewards.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardsVerificationInfo implements Parcelable
{
	private String dOb;
	private String zip;



	public void setZip(final String zip)
	{
		this.zip = zip;
	}

	public void setDOB(final String dob)
	{
		this.dOb = dob;
	}


	public String getZip()
	{
		return zip;
	}

	public String getDOB()
	{
		return dOb;
	}

	public static final Parcelable.Creator<RewardsVerificationInfo> CREATOR = new Creator<RewardsVerificationInfo>()
	{
		@Override
		public RewardsVerificationInfo createFromParcel(Parcel source)
		{
			return new RewardsVerificationInfo(source);
		}



		@Override
		public RewardsVerificationInfo[] newArray(int size)
		{
			return new RewardsVerificationInfo[size];
		}
	};

	public RewardsVerificationInfo()
	{

	}

	public RewardsVerificationInfo(Parcel in)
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

		// Birth date comes before zip here and in readFromParcel. Swapping one side without the
		// other would swap the two values.
		dest.writeString(dOb);
		dest.writeString(zip);

	}

	private void readFromParcel(Parcel in)
	{
		// Mirrors the write order, so dOb receives the first string written and zip the second.
		dOb = in.readString();
		zip = in.readString();

	}
}
