package com.calberel.events.mgmt.define;

/**
 * <p>
 * Represents access to a feature registered with the ServiceManager.
 *
 */
public interface IFeatureReference 
{

     /**
     * Group ID value for features without a group.
     */
     public static final int FEATURE_NULL_GROUP_ID = -1;

     /**
     * Get the feature object. The returned object should be cast to the type 
     * of the feature.
     * @return a feature object
     */
     public Object getFeature();

     /**
     * Returns the feature name
     * @return feature name
     */
     public String getFeatureName();

     /**
     * Returns the feature id as specified in Features.xml file.
     * @return the feature ID
     */
     public String getFeatureId();
     
     /**
      * Returns the value mapped to propName, or null when none is set.
      */
     public Object getProperty(String propName);
     
     /**
      * A later call with the same propName replaces the earlier value.
      */
     public void setProperty(String propName,Object value);

	/**
	 * This will remove the feature object.
	 */
	public void deleteFeature();
}
