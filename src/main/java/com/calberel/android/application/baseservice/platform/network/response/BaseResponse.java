package com.calberel.android.application.baseservice.platform.network.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base Response Object, holding the error attributes common to all service responses.
 *
 */
public class BaseResponse implements Serializable{

    /**
     * Error code used when no error field is set
     */
    public static final String UNDIFINED = "999";

    /**
     * The err
     * <p>
     * err
     */
    @SerializedName("err")
    protected String err;

    /**
     * The errorCode
     * <p>
     * errorCode
     */
    @SerializedName("errorCode")
    private String errorCode = "";

    /**
     * The errorMsg
     * <p>
     * errMsg
     */
    @SerializedName("errMsg")
    private String errorMsg;

    /**
     * The errCode
     * <p>
     * errCode
     */
    @SerializedName("errCode")
    private String errCode;
    /**
     * The ApiKey
     */
    private String apiKey;
    /**
     * The first non-empty of err, errorCode and errCode
     *
     * @return The error code
     */
    public String getErrorCode() {
        // Stays "999" only when err, errorCode and errCode are all null.
        String code = UNDIFINED;

        if (err != null) {
            code = err;
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }

        if (errorCode != null) {
            code = errorCode;
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }

        // Reached only when err and errorCode are null or empty.
        if (errCode != null) {
            code = errCode;
            if (!TextUtils.isEmpty(code)) {
            }
        }

        return code;
    }

    /**
     * errorCode starts as "" and Gson keeps that when the key is absent, so a response with no
     * error keys yields "" and counts as success; an "err" of "E1" fails.
     */
    public boolean isSuccess() {
        boolean bSuccess = false;
        String strErrorCode = getErrorCode();
        if (strErrorCode != null && strErrorCode.trim().length() == 0) {
            bSuccess = true;
        }
        return bSuccess;
    }



    public String getErrorMsg() {
        return errorMsg;
    }

    public String getApiKey() {
        return apiKey;
    }

    /** The response as JSON. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
