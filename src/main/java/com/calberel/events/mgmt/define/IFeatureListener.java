package com.calberel.events.mgmt.define;

/**
 *  Listener interface to receive booting and shutting down notifications for a 
 * feature, when it gets registered. Must be registered to the feature registry 
 * using the <code>addFeatureListener()</code> method.
 * 
 */
public interface IFeatureListener 
{
	/**
	 * The feature completed the registration with the <code>ServiceManager</code>.
	 */
	public static final int FEATURE_REGISTERED = 1;

	/**
	 * The feature's feature descriptor has been modified.
	 */
	public static final int FEATURE_MODIFIED = 2;

	/**
	 * The feature is being unregistered.
	 */
	public static final int FEATURE_UNREGISTERING = 4;

	/**
	 * Callback method that is called when one of the registered features 
	 * is undergoing a lifecycle event.
	 * @param event the life cycle event type
	 * @param featureReference the object that represents the feature that has 
	 * undergone the lifecycle event
	 */
	public void featureLifeCycleEvent(int event,
			IFeatureReference featureReference);
}
