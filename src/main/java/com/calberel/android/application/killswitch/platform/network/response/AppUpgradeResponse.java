/*
 * Holds the server's reply to an app-upgrade check as plain string fields, read through getters
 * and written back out as JSON by toJson.
 */
package com.calberel.android.application.killswitch.platform.network.response;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class AppUpgradeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * allowAppUse and isUpgrade are Strings rather than booleans, so whatever text the server
     * sends is kept as is, and the caller decides how to read it.
     */
    private String allowAppUse;

    private String isUpgrade;

    private String message;

    private String messageNo;

    private String messageRepeat;

    private String messageTitle;

    private String messageType;

    /**
     * @return the messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the messageNo
     */
    public String getMessageNo() {
        return messageNo;
    }

    /**
     * @return the messageTitle
     */
    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * @return the messageRepeat
     */
    public String getMessageRepeat() {
        return messageRepeat;
    }

    /**
     * @return the allowAppUse
     */
    public String getAllowAppUse() {
        return allowAppUse;
    }

    /**
     * @return the isUpgrade
     */
    public String getIsUpgrade() {
        return isUpgrade;
    }

    /**
     * To json.
     *
     * @return the string
     */
    @Override
    public String toJson() {
        // A default Gson writes each non-static field under its own field name and leaves out null
        // fields, so serialVersionUID never appears in the output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
