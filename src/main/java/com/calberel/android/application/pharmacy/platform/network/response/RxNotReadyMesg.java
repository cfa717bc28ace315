package com.calberel.android.application.pharmacy.platform.network.response;

/**
 * The heading of one "prescription not ready" message.
 */
public class RxNotReadyMesg {

    private String msgId;

    private String subject;

    private String date;

    public String getMsgId() {
        return msgId;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }
}
