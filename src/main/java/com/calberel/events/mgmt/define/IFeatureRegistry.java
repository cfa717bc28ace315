package com.calberel.events.mgmt.define;

/**
 * Service Registry Interface Holds references to the Features that are being 
 * managed by the Platform.
 * 
 */
public interface IFeatureRegistry 
{	/**
	 * Get the feature references of all the feature that are loaded in the platform.
	 * 
	 * @return featureReferences, list of all the IFeatureReferences.
	 */
	public IFeatureReference[] getAllFeatureReferences();
	
	/**
	 * Retrieve the reference to a specific feature in the platform.
	 * 
	 * @param name , unique name of the feature given in Features.xml or name 
	 * of the platform object used while registering using registerPlatformObject method.
	 * @return reference to the feature from feature list
	 */
	public IFeatureReference getSpecificFeatureReferences(String name);
	
	/**
	 * API to add feature lifecycle events to all the feature, that IFeatureListener must be implemented
	 * by the interested feature to get these events, and this listener needs to be added.
	 * 
	 * @param listener to be added to the list of listeners. 
	 */
	public void addFeatureListener(IFeatureListener listener);

	/**
	 * API to remove already added feature lifecycle event listener from list.
	 * 
	 * @param listener to be removed from the list of listeners. 
	 */
	public void removeFeatureListener(IFeatureListener listener);

	/**
	 * API to remove/unregister all the feature-listeners that are already added in the list.
	 */
	public void removeAllFeatureListener();
}
