package com.calberel.android.application.pharmacy.model;

/**
 * Holds a phone number and a text-alert subscription flag, both as Strings, set once by the
 * constructor. The flag is read through getSubscribedTextAlertFlag, whose name differs from the
 * field's.
 */
public class RxAlert {
	private String phoneNumber;
	
	private String textAlertSubscriptionFlag;

	public RxAlert(String phoneNumber,
			String textAlertSubscriptionFlag) {
		super();
		this.phoneNumber = phoneNumber;
		this.textAlertSubscriptionFlag = textAlertSubscriptionFlag;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @return the subscribedTextAlertFlag
	 */
	public String getSubscribedTextAlertFlag() {
		return textAlertSubscriptionFlag;
	}
	
	
}
