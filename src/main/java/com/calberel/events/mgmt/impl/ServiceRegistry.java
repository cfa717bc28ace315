/*
 * Keeps features in a table from each name to a Vector of ServiceReference objects, and tells
 * registered IFeatureListener objects when references are added or removed. registerFeature
 * creates a name's Vector on first use, reuses a matching instance found by getEqualsFeature,
 * appends the reference and then notifies listeners. The unregister methods notify listeners
 * before taking references out. The lookups all walk the same table.
 */
package com.calberel.events.mgmt.impl;

import com.calberel.events.mgmt.define.IFeatureListener;
import com.calberel.events.mgmt.define.IFeatureReference;
import com.calberel.events.mgmt.define.IFeatureRegistry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServiceRegistry implements
		IFeatureRegistry {

	/**
	 * Maps each feature name to its references in registration order; a name keeps its Vector,
	 * possibly empty, after its references are removed.
	 */
	private Hashtable registry = null;

	private static final ServiceReference[] NO_REFERENCES = new ServiceReference[0];

	@SuppressWarnings("rawtypes")
	private Vector listeneres;

	// Synchronization object for feature instantiation
	protected final Object FEATURE_INSTANTIATION_LOCK = new Object();

	/**
	 * Constructor for ServiceRegistry
	 */
	public ServiceRegistry() {
		super();
		registry = new Hashtable();
	}

	@SuppressWarnings("unchecked")
	public ServiceReference registerFeature(String aName, Object asystemFeature,
			String aid) {
		IFeatureReference featureRef;

		Vector features = (Vector) registry.get(aName);

		if (features == null) {
			Vector newFeatures = new Vector();
			registry.put(aName, newFeatures);
		}

		// If a reference under any name already holds a matching instance, the new reference wraps
		// that instance instead of the one passed in; a new reference is still appended each time.
		Object equalFeature = getEqualsFeature(asystemFeature);

		featureRef = new ServiceReference(aid, aName, this,
				new Hashtable(), equalFeature != null ? equalFeature
						: asystemFeature);

		((Vector) registry.get(aName)).add(featureRef);

		// 1: feature instantiated
		notifyFeatureListeners(1, featureRef);
		return (ServiceReference) featureRef;
	}

	public ServiceReference registerFeature(String aName,
			Object asystemFeature) {
		return registerFeature(aName, asystemFeature, null);
	}

	/**
	 * Listeners get code 4 and deleteFeature runs before the lookup, so both happen even when the
	 * reference is then not found and the RuntimeException is thrown.
	 */
	public void unregisterFeature(IFeatureReference featureRef) {

		// 4: feature destroyed
		notifyFeatureListeners(4, featureRef);
		featureRef.deleteFeature();

		Vector features = (Vector) registry.get(featureRef.getFeatureName());

		if (features == null || !features.removeElement(featureRef)) {
			throw new RuntimeException("feature already unregistered");
		}
	}

	/**
	 * Empties each name's Vector from last to first, notifying listeners per reference;
	 * deleteFeature is not called and the names stay in the table.
	 */
	public void unregisterFeatures() {
		for (Enumeration en = registry.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			Vector features = (Vector) registry.get(key);

			for (int i = features.size() - 1; i >= 0; i--) {
				notifyFeatureListeners(4,
						(ServiceReference) features.elementAt(i));
				features.removeElementAt(i);
			}
		}
	}

	@Override
	public IFeatureReference[] getAllFeatureReferences() {
		Vector refs = new Vector();
		for (Enumeration e = registry.keys(); e.hasMoreElements();) {
			String fname = (String) e.nextElement();
			Vector refsByFeature = (Vector) registry.get(fname);
			if (refsByFeature != null) {
				for (int i = 0; i < refsByFeature.size(); i++) {
					refs.addElement(refsByFeature.elementAt(i));
				}
			}
		}

		ServiceReference[] result = new ServiceReference[refs.size()];
		refs.copyInto(result);

		return (IFeatureReference[]) result;

	}

	/**
	 * Returns the earliest registered reference still held for the name, or null for an unknown
	 * name or an empty Vector.
	 */
	@Override
	public IFeatureReference getSpecificFeatureReferences(String featureName) {
		IFeatureReference result = null;
		Vector refsByFeature = (Vector) registry.get(featureName);
		if (refsByFeature != null) {
			if (refsByFeature.size() > 0) {
				result = (ServiceReference) refsByFeature.elementAt(0);
			}
		}
		return result;
	}

	/**
	 * An empty name asks for every reference; an unknown name gets the shared empty array, a known
	 * one a fresh copy of its Vector.
	 */
	public IFeatureReference[] getFeatureReferences(String aFeatureName) {
		IFeatureReference[] result;

		if (aFeatureName.length() == 0) {
			result = getAllFeatureReferences();
		} else {
			result = NO_REFERENCES;
			Vector refsByFeature = (Vector) registry.get(aFeatureName);
			if (refsByFeature != null) {
				result = new ServiceReference[refsByFeature.size()];
				refsByFeature.copyInto(result);
			}

		}

		return result;
	}

	/**
	 * Listeners are compared by identity, so the same object is added only once.
	 */
	@Override
	public void addFeatureListener(IFeatureListener featureListener) {

		if (listeneres == null) {
			listeneres = new Vector();
		}

		// Checking duplicates
		for (int i = 0; i < listeneres.size(); i++) {
			if (featureListener == listeneres.elementAt(i))
				return;
		}

		listeneres.addElement(featureListener);

	}

	@Override
	public void removeFeatureListener(IFeatureListener featureListener) {
		if (listeneres != null) {
			for (int i = listeneres.size() - 1; i >= 0; i--) {
				if (featureListener == listeneres.elementAt(i)) {
					listeneres.removeElementAt(i);
					break;
				}
			}
		}

	}

	@Override
	public void removeAllFeatureListener() {
		if (listeneres != null) {
			for (int i = listeneres.size() - 1; i >= 0; i--) {
				listeneres.removeElementAt(i);
			}
		}
	}

	/**
	 * Check for similar feature type registered. This helps in avoiding
	 * duplicates
	 */
	public Object getEqualsFeature(Object asystemFeature) {
		for (Enumeration e = registry.keys(); e.hasMoreElements();) {
			String fname = (String) e.nextElement();
			Vector refsByFeature = (Vector) registry.get(fname);

			if (refsByFeature != null) {
				for (int i = 0; i < refsByFeature.size(); i++) {
					ServiceReference ref = (ServiceReference) refsByFeature
							.elementAt(i);
					if (ref.isFeatureInstanceEqualsTo(asystemFeature)) {
						return ref.getFeature();
					}
				}
			}
		}

		return null;
	}

	public synchronized Object getPlatformObject(String aobjectName) {
		for (Enumeration enumVar = registry.keys(); enumVar.hasMoreElements();) {
			String fname = (String) enumVar.nextElement();
			Vector refsByFeature = (Vector) registry.get(fname);

			if (refsByFeature != null) {
				for (int i = 0; i < refsByFeature.size(); i++) {
					ServiceReference ref = (ServiceReference) refsByFeature
							.elementAt(i);
					if (ref.isFeatureInstanceEqualsTo(aobjectName, -1)) {
						return ref.getFeature();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Listeners run in the order added, on the caller's thread; an exception from one skips the
	 * rest and reaches the register or unregister caller.
	 */
	private void notifyFeatureListeners(int anEventType,
			IFeatureReference aFeatureRef) {
		if (listeneres != null) {
			for (int i = 0; i < listeneres.size(); i++) {
				((IFeatureListener) listeneres.elementAt(i))
						.featureLifeCycleEvent(anEventType, aFeatureRef);
			}
		}

	}

}
