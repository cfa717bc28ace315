package com.calberel.android.application.photo.model;

/**
 * Plain holder for a Facebook app's display name, namespace and ID. Nothing is validated, and
 * every field stays null until its setter is called.
 */
public class FacebookAppInfoBean {

	private String applicationDisplayName;
	private String applicationNameSpace;
	private String applicationID;

	/**
	 * @return the application Display Name
	 */
	public String getApplicationDisplayName() {
		return applicationDisplayName;
	}

	/**
	 * @param applicationDisplayName
	 *            the application Display Name to set
	 */
	public void setApplicationDisplayName(String applicationDisplayName) {
		this.applicationDisplayName = applicationDisplayName;
	}

	/**
	 * @return the application Name Space
	 */
	public String getApplicationNameSpace() {
		return applicationNameSpace;
	}

	/**
	 * @param applicationNameSpace
	 *            the application Name Space to set
	 */
	public void setApplicationNameSpace(String applicationNameSpace) {
		this.applicationNameSpace = applicationNameSpace;
	}

	/**
	 * @return the application ID
	 */
	public String getApplicationID() {
		return applicationID;
	}

	/**
	 * @param applicationID
	 *            the application ID to set
	 */
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

}
