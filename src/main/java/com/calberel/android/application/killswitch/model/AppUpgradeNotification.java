/*
 * Holds an upgrade notification whose fields are fixed at construction apart from isShown, and is
 * Serializable, which AppUpgradeSharedPrefMgr needs in order to store it. The allowAppUse and
 * isUpgrade flags classify it: notify when both are true, force when only isUpgrade is true,
 * downtime when only allowAppUse is true.
 */
package com.calberel.android.application.killswitch.model;

import java.io.Serializable;

public final class AppUpgradeNotification implements Serializable{

	private final int id;
	private final String title;
	private final String message;
	private final String messageType;
	private final boolean repeat;
	private final boolean allowAppUse;
	private final boolean isUpgrade;
	/**
	 * The only mutable field; it starts false and changes only through setShown.
	 */
	private boolean isShown = false;
	
	/**
	 * A static preference-key constant, so it is not part of any serialized notification.
	 */
	public final static String WS_FAILED_FLAG = "WSFailedFalg";
	
	public AppUpgradeNotification(final int id, final String title, final String message, final String messageType, 
								  final boolean repeat, final boolean allowAppUse, final boolean isUpgrade) {
		super();
		this.id = id;
		this.title = title;
		this.message = message;
		this.messageType = messageType;
		this.repeat = repeat;
		this.allowAppUse = allowAppUse;
		this.isUpgrade = isUpgrade;
		this.isShown = false;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
	
	public String getMessageType() {
		return messageType;
	}

	public boolean isRepeat() {
		return repeat;
	}
	
	public boolean isAllowAppUse() {
		return allowAppUse;
	}

	public boolean isUpgrade() {
		return isUpgrade;
	}

	public boolean isShown() {
		return isShown;
	}
	
	public void setShown(boolean shown) {
		isShown = shown;
	}
	
	public boolean isNotifyMessage(){
		return allowAppUse && isUpgrade;
	}
	
	public boolean isForceMessage(){
		return !allowAppUse && isUpgrade;
	}
	
	/**
	 * With both flags false, none of the three checks is true.
	 */
	public boolean isDownTimeMessage(){
		return allowAppUse && !isUpgrade;
	}
}
