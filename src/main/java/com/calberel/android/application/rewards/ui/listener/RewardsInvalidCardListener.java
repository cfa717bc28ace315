package com.calberel.android.application.rewards.ui.listener;

/**
 * <h1>RewardsInvalidCardListener</h1> Interface for Invalid Card  call backs
 * 
 */
public interface RewardsInvalidCardListener {
	/**
	 * Carries no details, so implementers decide how to react.
	 */
	public void onInvalidCard();
}
