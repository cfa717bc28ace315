/*
 * Feature lifecycle contract: a feature has an id, a state and an event handler, and is started
 * with a context and later stopped. Each state constant is a distinct single bit, so registration
 * and operational states can be combined in one int with bitwise OR.
 */
package com.calberel.events.core.define;

public interface IFeature {
	
	/*
	 * Registration states of a feature.
	 */
	public static final int UNREGISTERED = 0x01;
	public static final int REGISTERED = 0x02;
	public static final int ENABLED = 0x04;
	public static final int DISABLED = 0x08;
	
	/*
	 * Operational states of a feature.
	 */
	public static final int ACTIVE = 0x10;
	public static final int STOPPING = 0x20;
	public static final int STOPPED = 0x40;
	
	public String getId();
	public int getState();
	public IFeature getFeature();
	public IEventHandler getFeatureEventHandler();
	
	public void startFeature(IFeatureContext featureContext) throws Exception;
	public void stopFeature() throws Exception;
	
	
}
