package com.calberel.events.mgmt.impl;

import com.calberel.events.core.define.IFeature;
import com.calberel.events.mgmt.define.IFeatureReference;

import java.util.Hashtable;

/**
 * <p>
 * Represents access to a feature registered with the ServiceManager.
 */
public class ServiceReference implements IFeatureReference {
    
    /**
     * Holds either a class name String (not yet instantiated) or the object itself. It is null
     * after deleteFeature.
     */
    private volatile Object feature;
    private final ServiceRegistry featureRegistry;
    private Hashtable featureProperties;
    private final String featureName;
    private final String featureID;
    
    public ServiceReference(String featureID,String name, ServiceRegistry registry, Hashtable featureProps, Object feature) {
        this.feature = feature;
        this.featureRegistry = registry;
        this.featureProperties = featureProps;
        this.featureName = name;
        this.featureID=featureID;
    }
    
    public String getFeatureId() {
        return featureID; 
    }
    
    public String getFeatureName(){
    	return featureName; 
    }
    
    public Object getFeature() {
        // lazy loading
        if(!isFeatureInstantiated()) {
            
            // The lock is shared through the registry, so two references never instantiate in
            // parallel. An equal instance already held by the registry is reused instead of
            // creating a second one.
            synchronized (featureRegistry.FEATURE_INSTANTIATION_LOCK) {
              if(!isFeatureInstantiated()) {
                Object feature = featureRegistry.getEqualsFeature(this.feature);
                // if the feature is not available in the Registry, instantiate it
                if(feature == null) {
                    instantiateFeature();
                } else {
                    this.feature = feature;
                }
              }
            }
        }
        if(!isFeatureInstantiated()) {
            return null;
        }
        // An IFeature is unwrapped through its own getFeature(). Any other object is returned as
        // it is.
        return ((feature instanceof IFeature) ? ((IFeature)feature).getFeature() : feature);
    }
    
    /**
     * Returns a feature property value mapped by the given key.
     */
    public Object getProperty(String key) {
        return featureProperties.get(key);
    }
    
    /**
     * Defines a mapping for the given feature property key. Subsequent calls
     * will override previous values.
     */
    public void setProperty(String key, Object pro) {
        featureProperties.put(key, pro);
    }
    
    /**
     * Returns true if the underlying feature is already instantiated.
     * @return true if feature is already instantiated
     */
    private boolean isFeatureInstantiated() {
        // Anything but a String counts as instantiated, including null after deleteFeature.
        return !(feature instanceof String);
    }
    
    /**
     * Returns true if the underlying feature instance equals to the given
     * object. If the given object is instance of String, the comparison is 
     * done using the FQCN. Otherwise the comparison is done using the 
     * object's FQCN.
     * @param compObject object to compare with
     * @return true if the feature is instantiated and equal to the given 
     * object; otherwise, false 
     */
    public boolean isFeatureInstanceEqualsTo(Object compObject) {
        boolean result = false;
        if(isFeatureInstantiated()) {
            // Identity is checked first. A String argument is then compared with the feature's
            // class name, and any other object is compared by class name.
            if(compObject == feature) {
                result = true;
            } else if (compObject instanceof String) {
                result = feature.getClass().getName().equals(compObject);
            } else {
                result = feature.getClass().getName().equals(compObject.getClass().getName());
            }
        }
        return result;
    }
    
    public boolean isFeatureInstanceEqualsTo(String name, int groupId) {
        boolean result = false;
        if(isFeatureInstantiated()) {
            // groupId is not used. The name matches case-insensitively, and only once the feature
            // is instantiated.
            if(name.equalsIgnoreCase(featureName))
                result = true;
        }
        return result;
    }
    
    private void instantiateFeature() {
        try {
            // If this throws, feature keeps its class name, so the next getFeature tries again.
            Object displayTemp = java.lang.Class.forName((String)feature).newInstance();
            if (displayTemp instanceof IFeature) {
                ((IFeature)displayTemp).startFeature(ServiceManager.wgContext);
		    }
           // Stored even when the class is not an IFeature, in which case it was never started.
           this.feature = displayTemp; 
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    public void deleteFeature() {
    	// From now on the reference counts as instantiated, and getFeature returns null.
    	this.feature = null;
	}
    
}
