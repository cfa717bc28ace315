package com.calberel.android.application.rewards.bl;

import android.text.TextUtils;

import com.calberel.android.application.rewards.constants.RewardsServiceConstants;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;

public class RewardsUserRegistrationManager {
    /**
     * This method gets called for registering rewards members
     */
    public static RewardsFullRegistrationUserInfo readUserInfoFromUI(
            String type_of_user, String firstname, String lastname,
            String email, String password, String zip,
            String phone_or_rewards_no, String dob, String verifypassword,
            String emailoption) {
        // Copies the form values into a new object as given; nothing is trimmed or validated here.
        RewardsFullRegistrationUserInfo user_info = new RewardsFullRegistrationUserInfo();
        user_info.firstName = firstname;
        user_info.lastName = lastname;
        user_info.email = email;
        user_info.password = password;
        user_info.zip = zip;
        // For this user type one field holds a phone or a rewards number, told apart by length
        // with dashes and spaces ignored: "5551234567" and "555-123-4567" are both phones.
        // phone_or_rewards_no must not be null on this branch.
        if (!TextUtils.isEmpty(type_of_user) && type_of_user.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")) {
            if (phone_or_rewards_no.replaceAll("[\\s-]", "").length() == RewardsServiceConstants.LEN_OF_PHONE_NUMBER) {
                user_info.phoneNumber = phone_or_rewards_no;
            } else {
                user_info.rewardNumber = phone_or_rewards_no;
            }
        } else {
            user_info.phoneNumber = phone_or_rewards_no;
        }
        user_info.dob = dob;
        user_info.verifyPassword = verifypassword;
        user_info.emailOption = emailoption;
        return user_info;
    }
}
