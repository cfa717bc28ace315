/*
 * Feature context that holds an Android Context and a ServiceManager and passes feature
 * references, platform objects, events and tasks straight through to the ServiceManager.
 * setFeatureHandler has to run before any forwarding method is called, because each of them
 * dereferences the handler. getFrameworkHandlers returns either the notifier or the
 * ServiceManager, chosen by a numeric code.
 */
package com.veltatia.mobile.walgreen;

import android.content.Context;

import com.calberel.events.core.define.IEvent;
import com.calberel.events.core.define.IFeatureContext;
import com.calberel.events.mgmt.define.IFeatureReference;
import com.calberel.events.mgmt.define.INotifier;
import com.calberel.events.mgmt.impl.ServiceManager;
import com.calberel.feature.execution.define.IFeatureTask;

public class CalberelContext implements IFeatureContext
{

	private Context androidContext;

	private ServiceManager featureHandler;

	private INotifier notifier = null;

	public CalberelContext(final Context androiContext)
	{
		this.androidContext = androiContext;
	}

	/**
	 * Package-private, so only code in this package can attach the ServiceManager.
	 */
	void setFeatureHandler(final ServiceManager serviceManager)
	{
		featureHandler = serviceManager;
	}

	public IFeatureReference getSystemFeatureReference(final String internalFeatureName)
	{
		return featureHandler.getSystemFeatureReference(internalFeatureName);
	}

	@Override
	public Object getPlatformObject(final String objectName)
	{
		return featureHandler.getPlatformObject(objectName);
	}

	@Override
	public void sendFeatureEvent(final IEvent event)
	{
		featureHandler.sendFeatureEvent(event);

	}

	@Override
	public void postFeatureEvent(final IEvent event)
	{
		featureHandler.postFeatureEvent(event);

	}

	@Override
	public String getFilePath(final int which, final String fileName)
	{

		// Gives null for every location code and file name.
		return null;
	}

	@Override
	public Object getFrameworkHandlers(final int handler)
	{
		// Code 26515 gives the notifier field (null unless it has been set), 26513 gives the
		// ServiceManager, and any other code gives null.
		switch (handler)
		{
			case 26515:
				return (notifier == null) ? (null) : (notifier);
			case 26513:
				return featureHandler;
			default:
				return null;

		}
	}

	@Override
	public void postFeatureTask(final IFeatureTask featureTask)
	{
		featureHandler.postFeatureTask(featureTask);

	}

}
