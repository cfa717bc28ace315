package com.calberel.events.core.define;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told with the event's properties when a ServiceEvent has run (its result is set). Resolves to
 * the local object, as events stay inside the app's process.
 */
public interface IServiceEventWatcher extends IInterface {

	abstract static class Stub extends Binder implements IServiceEventWatcher
	{
		private static final String DESCRIPTOR = "com.calberel.events.core.define.IServiceEventWatcher";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		static public IServiceEventWatcher asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			return (IServiceEventWatcher) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}

	public void onServiceEventExecuted(Bundle bundleProperties) throws RemoteException;
}
