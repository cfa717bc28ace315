/*
 * Checks rewards registration and verification forms field by field and reports the first problem
 * as a Validation code, which can then be turned into a dialog title and message. Each
 * isValidUserInfo overload first checks that required fields are not blank, then checks their
 * formats, and stops at the first failure, so the order of checks decides which error the user
 * sees. Where an overload uses fromWhere, it is compared case-insensitively with the FROM_ and
 * LOYALITY_ constants to switch the phone and phone-or-reward-number checks on or off. All date
 * checks share one static strict MM/dd/yyyy parser.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.model.WalgreenDialog;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.model.RewardsVerificationInfo;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardsFormsValidation {
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Used with String.matches, which must cover the whole input, so only the exact 12-character
     * form such as "555-123-4567" passes.
     */
    private static final String PHONE_PATTERN = "(\\d{3}-\\d{3}-\\d{4})";

    /**
     * Parsing is strict, so an input such as "13/40/2000" fails rather than rolling over.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

    static {
        SIMPLE_DATE_FORMAT.setLenient(false);
    }

    // from join walgreen loyality Now
    public static final String LOYALITY_JOIN_NOW = "LOYALITY_JOIN_NOW";
    // from Checking existing user info
    public static final String FROM_DOTCOM_INFO = "DOTCOM_INFO";
    // from the user who has no rewards card
    public static final String FROM_DONT_HAVECARD = "LOYALITY_DONT_HAVE_CARD";

    private Context context;

    public RewardsFormsValidation(Context context) {
        this.context = context;
    }

    /**
     * Checks the full registration form in this order: required names, email, passwords, zip, then
     * phone (only for LOYALITY_JOIN_NOW) and DOB; then formats. Every field read here is trimmed
     * before it is tested, so each must be non-null. phoneNumber must be non-null only for
     * LOYALITY_JOIN_NOW, because the && skips it otherwise, and the FROM_DONT_HAVECARD branches
     * test for null before reading it.
     */
    public Validation isValidUserInfo(RewardsFullRegistrationUserInfo userInfo, String fromWhere) {
        Validation validation;
        if (isEmpty(userInfo.firstName.trim())) {
            validation = new Validation(Validation.ERR_IN_FIRST_NAME);
        } else if (isEmpty(userInfo.lastName.trim())) {
            validation = new Validation(Validation.ERR_IN_LAST_NAME);
        } else if (isEmpty(userInfo.email.trim())) {
            validation = new Validation(Validation.ERR_IN_EMAIL);
        }

        else if (isEmpty(userInfo.password.trim())) {
            validation = new Validation(Validation.ERR_IN_PASSWORD);
        } else if (isEmpty(userInfo.verifyPassword.trim())) {
            validation = new Validation(Validation.ERR_IN_VERIFY_PASSWORD);
        } else if (isEmpty(userInfo.zip.trim())) {
            validation = new Validation(Validation.ERR_IN_ZIP);
        }

        else if (LOYALITY_JOIN_NOW.equalsIgnoreCase(fromWhere) && isEmpty(userInfo.phoneNumber.trim())) {
            validation = new Validation(Validation.ERR_IN_PHONE);
        }

        else {
            // For FROM_DONT_HAVECARD, whichever of phoneNumber or rewardNumber is non-null is
            // checked. If phoneNumber is non-null and not blank, the else-if never looks at
            // rewardNumber, and if both are null neither check fails.
            if (FROM_DONT_HAVECARD.equalsIgnoreCase(fromWhere)) {

                if (userInfo.phoneNumber != null && isEmpty(userInfo.phoneNumber.trim())) {
                    return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
                } else if (userInfo.rewardNumber != null && isEmpty(userInfo.rewardNumber.trim())) {
                    return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
                }
            }

            // DOB presence comes after the card-holder checks, so for FROM_DONT_HAVECARD a blank
            // phone number is reported before a blank DOB.
            if (isEmpty(userInfo.dob.trim())) {
                validation = new Validation(Validation.ERR_IN_DOB);
            }

            // Second Level Validations
            else if (!isValidEmailFormat(userInfo.email.trim())) {
                validation = new Validation(Validation.ERR_IN_VALID_EMAIL);
            } else if (isValidPassword(userInfo.password.trim())) {
                validation = new Validation(Validation.ERR_IN_VALID_PASSWORD);
            } else if (!isPasswordEqual(userInfo.password.trim(), userInfo.verifyPassword.trim())) {
                validation = new Validation(Validation.ERR_IN_PASSWORD_EQUAL);
            } else if (isValidZip(userInfo.zip.trim())) {
                validation = new Validation(Validation.ERR_IN_VALID_ZIP);
            }

            else if (LOYALITY_JOIN_NOW.equalsIgnoreCase(fromWhere) && !isValidPhone(userInfo.phoneNumber.trim())) {
                validation = new Validation(Validation.ERR_IN_VALID_PHONE);
            }

            else {
                // Same null-guarded choice as above, now applying isValidPhoneorRewardNo: for
                // example "5551234567" passes and "1551234567" fails.
                if (FROM_DONT_HAVECARD.equalsIgnoreCase(fromWhere)) {
                    if (userInfo.phoneNumber != null && !isValidPhoneorRewardNo(userInfo.phoneNumber.trim())) {
                        return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
                    } else if (userInfo.rewardNumber != null && !isValidPhoneorRewardNo(userInfo.rewardNumber.trim())) {
                        return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
                    }
                }

                if (!isValidDate(userInfo.dob.trim())) {
                    validation = new Validation(Validation.ERR_IN_VALID_DATE);
                } else {
                    validation = new Validation(Validation.VALID);
                }
            }
        }

        return validation;
    }

    /**
     * Shorter registration form: zip, phone and DOB must all be non-null and not blank. After the
     * zip length check, FROM_DONT_HAVECARD accepts phoneNumber in the looser
     * phone-or-reward-number form, while any other fromWhere requires the ddd-ddd-dddd phone
     * format. The date is checked last.
     */
    public Validation isValidUserInfo(RewardsUserRegistrationInfo userInfo, String fromWhere, String dummy) {
        Validation validation;
        if (isEmpty(userInfo.zip.trim())) {
            validation = new Validation(Validation.ERR_IN_ZIP);
        }

        else if (isEmpty(userInfo.phoneNumber.trim())) {
            validation = new Validation(Validation.ERR_IN_PHONE);
        } else if (isEmpty(userInfo.dob.trim())) {
            validation = new Validation(Validation.ERR_IN_DOB);
        }

        // Second Level Validations
        else if (isValidZip(userInfo.zip.trim())) {
            validation = new Validation(Validation.ERR_IN_VALID_ZIP);
        }

        else {
            if (FROM_DONT_HAVECARD.equalsIgnoreCase(fromWhere)) {
                if (!isValidPhoneorRewardNo(userInfo.phoneNumber.trim())) {
                    return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
                }

            } else if (!isValidPhone(userInfo.phoneNumber.trim())) {
                return validation = new Validation(Validation.ERR_IN_VALID_PHONE);
            }

            if (!isValidDate(userInfo.dob.trim())) {
                validation = new Validation(Validation.ERR_IN_VALID_DATE);
            } else {
                validation = new Validation(Validation.VALID);
            }
        }
        return validation;
    }

    /**
     * Uses phoneNumber if it is non-null and otherwise rewardNumber; if both are null, the
     * identifier checks are skipped and only zip and DOB decide. The order is blank zip, blank
     * identifier, blank DOB, short zip, identifier format, then date.
     */
    public Validation isValidUserInfo(RewardsUserRegistrationInfo userInfo, String fromWhere) {
        Validation validation;
        String phoneNumberorRewardNo = null;

        if (isEmpty(userInfo.zip.trim())) {
            validation = new Validation(Validation.ERR_IN_ZIP);
        }

        else {

            if (userInfo.phoneNumber != null) {
                phoneNumberorRewardNo = userInfo.phoneNumber;

            } else if (userInfo.rewardNumber != null) {
                phoneNumberorRewardNo = userInfo.rewardNumber;
            }

            if (phoneNumberorRewardNo != null && isEmpty(phoneNumberorRewardNo.trim())) {
                return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
            }

            else if (isEmpty(userInfo.dob.trim())) {
                return validation = new Validation(Validation.ERR_IN_DOB);
            }

            // Second Level Validations
            else if (isValidZip(userInfo.zip.trim())) {
                return validation = new Validation(Validation.ERR_IN_VALID_ZIP);
            }

            else if (phoneNumberorRewardNo != null && !isValidPhoneorRewardNo(phoneNumberorRewardNo.trim())) {
                return validation = new Validation(Validation.ERR_IN_VALID_PHORREWARDNO);
            }

            else if (!isValidDate(userInfo.dob.trim())) {
                return validation = new Validation(Validation.ERR_IN_VALID_DATE);
            } else {
                validation = new Validation(Validation.VALID);
            }
        }

        return validation;
    }

    /**
     * Unlike the registration overloads, the zip length is checked before DOB presence, so a zip
     * of "123" with a blank DOB yields ERR_IN_VALID_ZIP.
     */
    public Validation isValidUserInfo(RewardsVerificationInfo userInfo) {
        Validation validation;

        if (isEmpty(userInfo.getZip().trim())) {
            validation = new Validation(Validation.ERR_IN_ZIP);
        }

        // Second Level Validations
        else if (isValidZip(userInfo.getZip().trim())) {
            validation = new Validation(Validation.ERR_IN_VALID_ZIP);
        } else if (isEmpty(userInfo.getDOB().trim())) {
            validation = new Validation(Validation.ERR_IN_DOB);

        }

        // Third Level Validations
        else if (!isValidDate(userInfo.getDOB().trim())) {
            validation = new Validation(Validation.ERR_IN_VALID_DATE);
        } else {

            validation = new Validation(Validation.VALID);
        }

        return validation;
    }

    /**
     * Exact, case-sensitive comparison; a null strEmail throws NullPointerException.
     */
    public boolean isEmailsEqual(String strEmail, String strVerifyEmail) {
        return strEmail.equals(strVerifyEmail);
    }

    /**
     * Returns true when the password is rejected, meaning it is shorter than 8 characters or has
     * no digit: "abcdefg1" gives false (accepted) and "abcdefgh" gives true.
     */
    public boolean isValidPassword(String strPassword) {
        if (strPassword.length() < 8) {
            return true;
        } else if (!hasNumber(strPassword)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for a rejected zip. Only the length is tested, so "1234" is rejected while any
     * five or more characters pass, whether or not they are digits.
     */
    public boolean isValidZip(String strZip) {
        if (strZip.length() < 5) {
            return true;
        }
        return false;
    }

    /**
     * Character.isDigit counts any Unicode decimal digit, not only ASCII 0-9.
     */
    public final boolean hasNumber(String strPassword) {
        char[] charPassword = strPassword.toCharArray();
        for (char character : charPassword) {
            if (Character.isDigit(character)) {
                return true;
            }
        }

        return false;
    }

    public boolean isPasswordEqual(String strPassword, String strVarifyPassword) {
        return strPassword.equals(strVarifyPassword);
    }

    /**
     * Accepts a DOB only if it has the m/d/yyyy shape (one or two digits for month and day),
     * parses strictly, is not after today, is not today, and gives an age of at least 13. Each
     * helper parses the string again and returns false if parsing fails, so an impossible date
     * such as "02/30/2000" is rejected by isPastDate, the first helper.
     */
    public boolean isValidDate(String strDob) {
        if (!strDob.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return false;
        }
        if (isPastDate(strDob) && isTodayDate(strDob) && ageValidationCheck(strDob)) {
            return true;
        }
        return false;

    }

    /**
     * Estimates age in years from the millisecond gap to today's midnight: days = gap /
     * 86,400,000, years = days / 365, minus years / 1460 as a leap-day allowance. A DOB 4,745 days
     * back gives 13.0 - 0.0089 = 12.991 and fails; 4,750 days back gives 13.0137 - 0.0089 =
     * 13.0048 and passes.
     */
    private boolean ageValidationCheck(String strDob) {
        // compare difference this dob and todays date
        Date toDayDate = new Date();
        // Only hours, minutes and seconds are zeroed; toDayDate keeps its current milliseconds.
        toDayDate.setHours(00);
        toDayDate.setMinutes(00);
        toDayDate.setSeconds(00);

        try {
            Date selectedDate = SIMPLE_DATE_FORMAT.parse(strDob.trim());

            float githubReturnValueInt = toDayDate.getTime() - selectedDate.getTime();
            float GithubResultDays = githubReturnValueInt / (1000 * 60 * 60 * 24);
            float ageOnUserDOB = GithubResultDays / 365;
            float finalage = ageOnUserDOB - (ageOnUserDOB / 4 / 365);
            if (finalage < 13) {
                return false;
            }

            return true;

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns false when the DOB counts as today, by comparing the first seven characters of both
     * millisecond values as strings. For 13-digit values this means both times fall in the same
     * 1,000,000 ms block: 1700000000123 and 1700000000000 share "1700000", so a DOB equal to
     * today's date gives false.
     */
    private boolean isTodayDate(String strDob) {
        Date toDayDate = new Date();
        toDayDate.setHours(00);
        toDayDate.setMinutes(00);
        toDayDate.setSeconds(00);

        try {
            Date selectedDate = SIMPLE_DATE_FORMAT.parse(strDob.trim());
            String toDayString = toDayDate.getTime() + "";
            String metedateStr = selectedDate.getTime() + "";

            String substringTodaystr = toDayString.substring(0, 7);
            String substringmetedateStr = metedateStr.substring(0, 7);

            if (substringTodaystr.equals(substringmetedateStr)) {

                return false;

            }

            return true;

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns true when the parsed DOB (at midnight with zero milliseconds) is not after
     * toDayDate. Because toDayDate keeps its milliseconds, today's own date passes here and is
     * rejected by isTodayDate instead.
     */
    private boolean isPastDate(String strDob) {
        Date toDayDate = new Date();
        toDayDate.setHours(00);
        toDayDate.setMinutes(00);
        toDayDate.setSeconds(00);

        try {
            Date selectedDate = SIMPLE_DATE_FORMAT.parse(strDob.trim());

            if (selectedDate.after(toDayDate)) {

                return false;
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts only the ddd-ddd-dddd form whose first digit is neither 0 nor 1: "555-123-4567"
     * passes and "155-123-4567" fails. The length test lets wrong-length input skip the regex.
     */
    public boolean isValidPhone(String strPhone) {
        strPhone = strPhone.trim();
        if (strPhone.length() == 0) {
            return false;
        }

        else if (strPhone.length() == 12) {
            if (isValidPhoneFormat(strPhone.trim())) {
                if ((strPhone.charAt(0) != '0') && (strPhone.charAt(0) != '1')) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two shapes are accepted: exactly 10 characters not starting with 0 or 1, such as
     * "5551234567", or exactly 13 characters of any kind. Neither case checks that the characters
     * are digits.
     */
    public boolean isValidPhoneorRewardNo(String strPhone) {
        strPhone = strPhone.trim();
        if (strPhone.length() == 10) {
            if ((strPhone.charAt(0) != '0') && (strPhone.charAt(0) != '1')) {

                return true;
            }
        } else if (strPhone.length() != 0) {
            if (strPhone.length() == 13) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidPhoneFormat(String strPhone) {
        return strPhone.matches(PHONE_PATTERN);
    }

    public boolean isValidEmailFormat(String strEmail) {
        String email = strEmail.trim();

        return email.matches(EMAIL_PATTERN);
    }

    /**
     * Trims before testing, so input that is only whitespace counts as empty; a null inputText
     * throws instead of returning true.
     */
    public boolean isEmpty(String inputText) {
        if (TextUtils.isEmpty(inputText.trim())) {
            return true;
        }

        return false;
    }

    /**
     * Result of a form check: one error code, or VALID (118) when every check passed.
     */
    public static class Validation {
        public static final int ERR_IN_FIRST_NAME = 100;
        public static final int ERR_IN_LAST_NAME = 101;
        public static final int ERR_IN_EMAIL = 102;
        public static final int ERR_IN_VERIFY_EMAIL = 103;
        public static final int ERR_IN_EMAIL_EQUAL = 104;
        public static final int ERR_IN_PASSWORD = 105;
        public static final int ERR_IN_VERIFY_PASSWORD = 106;
        public static final int ERR_IN_PASSWORD_EQUAL = 107;
        public static final int ERR_IN_ZIP = 108;
        public static final int ERR_IN_PHONE = 109;
        public static final int ERR_IN_DOB = 110;
        public static final int ERR_IN_VALID_EMAIL = 111;
        public static final int ERR_IN_VALID_VERIFY_EMAIL = 112;
        public static final int ERR_IN_VALID_PHONE = 113;
        public static final int ERR_IN_VALID_DATE = 114;
        public static final int ERR_IN_VALID_PASSWORD = 115;
        public static final int ERR_IN_VALID_PHORREWARDNO = 116;
        public static final int ERR_IN_VALID_ZIP = 117;
        public static final int VALID = 118;

        private final int validationError;

        /**
         * Only getDialogDetails writes and reads this field, and it overwrites it on each call.
         */
        private Context context;

        public Validation(int validationError) {
            this.validationError = validationError;
        }

        public boolean isValid() {
            if (validationError == VALID) {
                return true;
            }

            return false;
        }

        /**
         * Maps the error code to a title and message taken from string resources.
         * ERR_IN_VERIFY_EMAIL, ERR_IN_EMAIL_EQUAL, ERR_IN_VALID_VERIFY_EMAIL and VALID have no
         * case here and leave both strings empty; none of the isValidUserInfo overloads returns
         * the three email codes.
         */
        public WalgreenDialog.WalgreenDialogDetails getDialogDetails(Context context) {

            String strTitle = "";
            String strMessage = "";
            WalgreenDialog.WalgreenDialogDetails details = new WalgreenDialog.WalgreenDialogDetails();
            this.context = context;
            switch (validationError) {
            // First Level Validation
                case ERR_IN_FIRST_NAME:
                    strTitle = this.context.getString(R.string.rewards_title_firstname);
                    strMessage = this.context.getString(R.string.error_msg_message_fName);
                    break;

                case ERR_IN_LAST_NAME:
                    strTitle = this.context.getString(R.string.rewards_title_lastname);
                    strMessage = this.context.getString(R.string.error_msg_message_lName);
                    break;

                case ERR_IN_EMAIL:
                    strTitle = this.context.getString(R.string.rewards_title_email);
                    strMessage = this.context.getString(R.string.error_msg_message_email);
                    break;

                case ERR_IN_PASSWORD:
                    strTitle = this.context.getString(R.string.rewards_title_password);
                    strMessage = this.context.getString(R.string.error_msg_message_enter_password);
                    break;

                case ERR_IN_VERIFY_PASSWORD:
                    strTitle = this.context.getString(R.string.rewards_title_verify);
                    strMessage = this.context.getString(R.string.error_msg_message_enter_password);
                    break;

                case ERR_IN_ZIP:
                    strTitle = this.context.getString(R.string.alert_dialog_error_msg_title_zip);
                    strMessage = this.context.getString(R.string.error_msg_message_Zip);
                    break;

                case ERR_IN_PHONE:
                    strTitle = this.context.getString(R.string.error_msg_title_mobile);
                    strMessage = this.context.getString(R.string.error_msg_message_mobile);
                    break;

                case ERR_IN_DOB:
                    strTitle = this.context.getString(R.string.error_msg_title_dob);
                    strMessage = this.context.getString(R.string.error_msg_message_dob);
                    break;

                    // Second Level Validations

                case ERR_IN_VALID_EMAIL:
                    strTitle = this.context.getString(R.string.rewards_title_email);
                    strMessage = this.context.getString(R.string.error_msg_message_valid_email);
                    break;

                case ERR_IN_VALID_PHONE:
                    strTitle = this.context.getString(R.string.error_msg_title_mobile);
                    strMessage = this.context.getString(R.string.error_msg_message_valid_mobile);
                    break;

                case ERR_IN_VALID_DATE:
                    strTitle = this.context.getString(R.string.error_msg_title_dob);
                    strMessage = this.context.getString(R.string.error_msg_message_valid_date);
                    break;

                // Third Level Validations
                case ERR_IN_VALID_PASSWORD:
                    strTitle = this.context.getString(R.string.rewards_title_password);
                    strMessage = this.context.getString(R.string.error_msg_message_valid_password);
                    break;

                case ERR_IN_PASSWORD_EQUAL:
                    strTitle = this.context.getString(R.string.rewards_title_verify);
                    strMessage = this.context.getString(R.string.error_msg_message_equal_Password);
                    break;

                case ERR_IN_VALID_PHORREWARDNO:
                    strTitle = this.context.getString(R.string.error_msg_title_rewardorph);
                    strMessage = this.context.getString(R.string.error_msg_message_rewardorph);
                    break;

                case ERR_IN_VALID_ZIP:
                    strTitle = this.context.getString(R.string.alert_dialog_error_msg_title_zip);
                    strMessage = this.context.getString(R.string.alert_dialog_error_msg_valid_message_zip);
                    break;

            }
            details.dialogTitle = strTitle;
            details.dialogMessage = strMessage;
            return details;

        }
    }
}
