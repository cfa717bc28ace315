/*
 * Converts integer error codes from rewards and login services, and from client-side form checks,
 * into localized message strings. The constants group the codes by range, and getErrorMessage
 * resolves one code to a string resource through a switch. Any code without its own case gets a
 * generic apology message.
 */
package com.calberel.android.application.common.util;

import android.content.Context;

import com.calberel.connector.R;

public class RewardsErrorHandler {

    /**
     * OK, SERVICE_UNAVAILABLE, UNDEFINED and LYT_ESB_CALL_FAILURE have no case in getErrorMessage.
     * Passing any of them, even OK, returns the apology message, so callers should only look up
     * failure codes.
     */
    public static final int OK = 0;
    public static final int INVALID_DATE_OF_BIRTH_FORMAT = 140;
    public static final int SERVICE_UNAVAILABLE = 400;
    public static final int UNDEFINED = -999;
    public static final int SESSION_EXPIRED = 899;
    public static final int MISSING_REQ_PARAM = 1001;
    public static final int WAG_USER_ALREADY_EXISTS = 1002;
    public static final int USER_ALREADY_LOGGED_IN = 1003;
    public static final int EXCEPTION_IN_REG_SRV = 1004;
    public static final int PASSWORD_VALIDATION_FAILED = 1005;
    public static final int INVALID_INPUT_PARAMETERS = 1006;
    public static final int USER_NOT_LOGGED_IN = 1011;
    public static final int ENROLLMENT_FAILED = 1012;
    public static final int MEM_ATTACH_FAILED = 1013;
    public static final int LYT_ESB_CALL_FAILURE = 1014;
    public static final int AGE_LESS_THAN_13 = 1015;
    public static final int MULTIPLE_MATCHES_FOUND = 1021;
    public static final int EXCEPTION_IN_MEM_LOOKUP_SRV = 1022;
    public static final int NO_MATCH_FOUND = 1023;
    public static final int USER_MATCH_FOUND = 1024;
    public static final int MISSING_TICKET_ID = 1072;
    public static final int INVALID_TICKET_ID = 1073;
    public static final int NO_MATCHING_MEMBER_ID = 1074;
    public static final int MEMBER_DETAILS_NOT_FOUND = 1075;
    public static final int WAS_TICKET_DB_EXCEPTION = 1083;
    /**
     * Feature kill-switch codes from 1090 to 1092: each reports that a loyalty feature is switched
     * on server-side and gets its own message.
     */
    public static final int LOYALTY_SWITCH_GLOBAL_IS_ENABLED = 1090;
    public static final int LOYALTY_SWITCH_ACCT_MGMT_ENROLL_IS_ENABLED = 1091;
    public static final int LOYALTY_SWITCH_ACCT_MGMT_LOYALTY_TAB_IS_ENABLED = 1092;
    public static final int ERROR_IN_CHECKING_PRESIGNUP_PERIOD = 1093;
    /**
     * 1093 and 1094 both resolve to the same service-unavailable text, so the user cannot tell
     * them apart from the message.
     */
    public static final int ERROR_IN_SESSION_VALIDATE_SERVICE = 1094;

    /* Application related errors */
    public static final int INVALID_FIRSTNAME = 1101;
    public static final int INVALID_LASTNAME = 1102;
    public static final int MISSING_FIRSTNAME = 1103;
    public static final int MISSING_LASTNAME = 1104;
    public static final int MISSING_EMAIL = 1105;
    public static final int INVALID_EMAIL = 1106;
    public static final int INVALID_ZIPCODE = 1107;
    public static final int MISSING_EMAIL_OPT_IND = 1108;
    public static final int MISSING_PASSWORD = 1109;
    public static final int INVALID_PASSWORD = 1110;

    /**
     * 
     * @param errorCode
     * @param context
     * 
     * @return error message.
     */

    public static String getErrorMessage(int errorCode, Context context) {
        // Every branch, including default, assigns this before the break, so the method never
        // returns null unless the context does.
        String errMsg;

        // Lookup is by exact value: for example, 1073 returns errmsg_was_id_invalid, while 1014 or
        // an unknown 9999 drops to the default. context must be non-null, since every branch calls
        // getString on it.
        switch (errorCode) {
            case INVALID_INPUT_PARAMETERS:
                errMsg = context.getString(R.string.errmsg_name_condition);
                break;
            case MISSING_TICKET_ID:
                errMsg = context.getString(R.string.errmsg_was_id_need);
                break;
            case INVALID_TICKET_ID:
                errMsg = context.getString(R.string.errmsg_was_id_invalid);
                break;
            case NO_MATCHING_MEMBER_ID:
                errMsg = context.getString(R.string.errmsg_no_me_id);
                break;
            case NO_MATCH_FOUND:
                errMsg = context.getString(R.string.errmsg_no_user);
                break;
            case MEMBER_DETAILS_NOT_FOUND:
                errMsg = context.getString(R.string.errmsg_no_data);
                break;
            case MISSING_REQ_PARAM:
                errMsg = context.getString(R.string.errmsg_mandatory_field);
                break;

            case MULTIPLE_MATCHES_FOUND:
                errMsg = context.getString(R.string.errmsg_multi_user);
                break;
            case USER_MATCH_FOUND:
                errMsg = context.getString(R.string.errmsg_user_match_found);
                break;
            case USER_NOT_LOGGED_IN:
                errMsg = context.getString(R.string.errmsg_not_logged);
                break;
            case EXCEPTION_IN_REG_SRV:
                errMsg = context.getString(R.string.errmsg_reg_error);
                break;
            case USER_ALREADY_LOGGED_IN:
                errMsg = context.getString(R.string.errmsg_already_exists);
                break;
            case WAG_USER_ALREADY_EXISTS:
                errMsg = context.getString(R.string.errmsg_already_reg);
                break;
            case MEM_ATTACH_FAILED:
                errMsg = context.getString(R.string.errmsg_attach_fail);
                break;
            case ENROLLMENT_FAILED:
                errMsg = context.getString(R.string.errmsg_enroll_fail);
                break;
            case INVALID_DATE_OF_BIRTH_FORMAT:
                errMsg = context.getString(R.string.errmsg_dob_condition);
                break;
            case AGE_LESS_THAN_13:
                errMsg = context.getString(R.string.errmsg_min_age);
                break;
            case MISSING_PASSWORD:
                errMsg = context.getString(R.string.errmsg_missing_pwd);
                break;
            case PASSWORD_VALIDATION_FAILED:
                errMsg = context.getString(R.string.errmsg_pwd_condition);
                break;
            /* Account query related */
            case MISSING_FIRSTNAME:
                errMsg = context.getString(R.string.errmsg_missing_first_name);
                break;
            case MISSING_LASTNAME:
                errMsg = context.getString(R.string.errmsg_missing_last_name);
                break;
            case MISSING_EMAIL:
                errMsg = context.getString(R.string.errmsg_missing_email);
                break;
            case INVALID_EMAIL:
                errMsg = context.getString(R.string.errmsg_invalid_email);
                break;
            case INVALID_FIRSTNAME:
                errMsg = context.getString(R.string.errmsg_invalid_first_name);
                break;
            case INVALID_LASTNAME:
                errMsg = context.getString(R.string.errmsg_invalid_last_name);
                break;
            case INVALID_ZIPCODE:
                errMsg = context.getString(R.string.errmsg_invalid_zipcode);
                break;
            case INVALID_PASSWORD:
                errMsg = context.getString(R.string.errmsg_invalid_pwd);
                break;
            case MISSING_EMAIL_OPT_IND:
                errMsg = context.getString(R.string.errmsg_missing_opt_indic);
                break;
            case SESSION_EXPIRED:
                errMsg = context.getString(R.string.errmsg_session_exp);
                break;
            case WAS_TICKET_DB_EXCEPTION:
                errMsg = context.getString(R.string.errmsg_db_excep_inme);
                break;
            case EXCEPTION_IN_MEM_LOOKUP_SRV:
                errMsg = context.getString(R.string.errmsg_other_exp);
                break;
                
            /* Feature level kill switch */
            case LOYALTY_SWITCH_GLOBAL_IS_ENABLED:
                // Kill-switch messages are plain lookups; no check on the switch state is made
                // here.
                errMsg = context.getString(R.string.errmsg_glodal_switch_enable);
                break;
                
            case LOYALTY_SWITCH_ACCT_MGMT_ENROLL_IS_ENABLED:
                errMsg = context.getString(R.string.errmsg_enroll_switch_enable);
                break;
                
            case LOYALTY_SWITCH_ACCT_MGMT_LOYALTY_TAB_IS_ENABLED:
                errMsg = context.getString(R.string.errmsg_manag_switch_enable);
                break;
                
            case ERROR_IN_CHECKING_PRESIGNUP_PERIOD:
                // Falls through to a break like every other case, so both pre-signup and
                // session-validation errors show the same message.
                errMsg = context.getString(R.string.errmsg_service_unavail);
                break;
                
            case ERROR_IN_SESSION_VALIDATE_SERVICE:
                errMsg = context.getString(R.string.errmsg_service_unavail);
                break;    
            default:
                // The apology resource catches codes with no case here, including the four
                // constants named above and any new code the server adds.
                errMsg = context.getString(R.string.errmsg_service_unavail_apology);
                break;
        }
        return errMsg;
    }
}
