/*
 * Callback that FeatureEvent.cancelEvent invokes after marking itself cancelled.
 */
package com.calberel.events.core.define;

public interface ICanceFeatureEventListener {
	
	void onCancelled();

}
