/*
 * Services given to a feature when it starts: posting or sending events, posting tasks, and
 * looking up platform objects, framework handlers by int type, and file paths by type and channel
 * name.
 */
package com.calberel.events.core.define;

import com.calberel.feature.execution.define.IFeatureTask;

public interface IFeatureContext {
	
	public final static int EVENTS_HANDLER = 0x00006791;
	public final static int NOTIFIER_HANDLER = 0x00006793;
		

	public abstract void postFeatureEvent(IEvent event);
	public abstract void postFeatureTask(IFeatureTask task);
	public abstract void sendFeatureEvent(IEvent event);
	
	public Object getPlatformObject(String id);
	public Object getFrameworkHandlers(int handlerType);
	public String getFilePath(int filePathType, String channelName);
	

	
	
}
