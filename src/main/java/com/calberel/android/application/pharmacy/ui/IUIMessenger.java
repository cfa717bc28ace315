/*
 * Receives a message id with an object, or with two extra ints and an object.
 */
package com.calberel.android.application.pharmacy.ui;

public interface IUIMessenger {
    public void handleMessage(int pMsgId, Object pMsgObj);

    public void handleMessage(int whatAction, int arg1, int arg2, Object obj);
}
