/*
 * Progress callbacks. FeatureEvent calls onFeatureEventExecuted each time its result is set.
 */
package com.calberel.events.core.define;

public interface IEventWatcher {
	
	public void onFeatureEventUpdates(IEvent fEvent);
	public void onFeatureEventExecuted(IEvent fEvent);
	
}
