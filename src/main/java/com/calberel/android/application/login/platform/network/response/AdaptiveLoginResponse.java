/*
 * Holds the outcome of an adaptive login check as read from JSON by Gson: session, profile and
 * ticket ids plus a list of messages. The nested Messages type models each list entry. Callers
 * test isSuccess, which reports success only when the list has no first entry, and read
 * getMessages for the first entry otherwise.
 */
package com.calberel.android.application.login.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Response POJO containing response data of Adaptive Login Check.
 * </p>
 * 
 */

public class AdaptiveLoginResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One entry of the "messages" array, carrying text, code and type; it has no constructor or
     * setters, so its fields are filled only by deserialization.
     */
    public class Messages implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("message")
        private String message;

        @SerializedName("code")
        private String code;

        @SerializedName("type")
        private String type;

        /**
         * Method to return message.
         * 
         * @return
         */
        public String getMessage() {
            return message;
        }

        /**
         * Method to return code.
         * 
         * @return
         */
        public String getCode() {
            return code;
        }

        /**
         * Method gives type.
         * 
         * @return
         */
        public String getType() {
            return type;
        }

    }

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("wasTicketId")
    private String wasTicketId;

    @SerializedName("messages")
    private List<Messages> errorMessages;

    public AdaptiveLoginResponse(String sessionId, String profileId, String wasTicketId) {
        this.sessionId = sessionId;
        this.profileId = profileId;
        this.wasTicketId = wasTicketId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getWasTicketId() {
        return wasTicketId;
    }

    /**
     * Only the first entry is returned; a missing (null) or empty list yields null, so callers
     * must check for null.
     */
    public Messages getMessages() {
        if (errorMessages == null || errorMessages.isEmpty()) {
            return null;
        }
        return errorMessages.get(0);
    }

    /**
     * For example, "messages": [] gives true, while a single entry of any type gives false.
     */
    public boolean isSuccess() {
        return (getMessages() == null);
    }

}
