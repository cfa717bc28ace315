/*
 * Base rewards registration model holding the member's name, contact, zip, birth date, rewards
 * number, card and phone type values and the member id as public fields. An Android Parcel carries
 * these fields between components. writeToParcel and readFromParcel use one fixed field order, and
 * the CREATOR relies on that order to rebuild the object.
 */
package com.calberel.android.application.rewards.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardsUserRegistrationInfo implements Parcelable {
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    public String zip;
    public String dob;
    public String rewardNumber;
    public String hasCardInStore;
    public String phoneType;

    public String rewardsMemberId;

    public static final Parcelable.Creator<RewardsUserRegistrationInfo> CREATOR = new Parcelable.Creator<RewardsUserRegistrationInfo>() {
        public RewardsUserRegistrationInfo createFromParcel(Parcel in) {
            return new RewardsUserRegistrationInfo(in);
        }

        public RewardsUserRegistrationInfo[] newArray(int size) {
            return new RewardsUserRegistrationInfo[size];
        }
    };

    public RewardsUserRegistrationInfo() {
    }

    public RewardsUserRegistrationInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fills only zip, phone and birth date; every other field stays null, and Parcel's writeString
     * and readString carry those nulls across unchanged.
     */
    public RewardsUserRegistrationInfo(String zip, String pNumber, String dob) {
        this.zip = zip;
        this.phoneNumber = pNumber;
        this.dob = dob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, email, dob, phone, zip, member id, reward number, card flag, phone
        // type. readFromParcel must read in exactly this order, and the subclass uses its own
        // different order.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(dob);
        dest.writeString(phoneNumber);
        dest.writeString(zip);
        dest.writeString(rewardsMemberId);
        dest.writeString(rewardNumber);
        dest.writeString(hasCardInStore);
        dest.writeString(phoneType);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them, so the object produced
     * matches the one that was parcelled.
     */
    private void readFromParcel(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.dob = in.readString();
        this.phoneNumber = in.readString();
        this.zip = in.readString();
        this.rewardsMemberId = in.readString();
        this.rewardNumber = in.readString();
        this.hasCardInStore = in.readString();
        this.phoneType = in.readString();
    }
}
