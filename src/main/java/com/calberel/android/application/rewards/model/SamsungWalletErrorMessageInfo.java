package com.calberel.android.application.rewards.model;

/**
 * Title and message of the alert shown for a Samsung Wallet error code.
 */
public class SamsungWalletErrorMessageInfo
{
	private final String errorTitle;
	private final String errorMessage;

	public SamsungWalletErrorMessageInfo(String errorTitle, String errorMessage)
	{
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}

	public String getErrorTitle()
	{
		return errorTitle;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
