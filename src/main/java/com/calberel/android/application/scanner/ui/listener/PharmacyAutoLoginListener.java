package com.calberel.android.application.scanner.ui.listener;

//Implement this interface for getting the auto login service response
public interface PharmacyAutoLoginListener
{
    
    /**
     *Implement this function for getting the login service response
     * @param isAutoLoginSuccess
     */
    public void isAutoLoginSuccess(boolean isAutoLoginSuccess);
}
