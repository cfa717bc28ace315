package com.calberel.events.core.define;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder face of a ServiceEvent: its properties, its exception type, its cancel listener and
 * the watcher told when it has run. Events are handed between features inside the app's process,
 * so a binder resolves to its local object.
 */
public interface IServiceEvent extends IInterface {

	abstract static class Stub extends Binder implements IServiceEvent
	{
		private static final String DESCRIPTOR = "com.calberel.events.core.define.IServiceEvent";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		static public IServiceEvent asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			return (IServiceEvent) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}

	public Bundle getBundleProperties() throws RemoteException;

	public void setBundleProperties(Bundle bundleProperties) throws RemoteException;

	public void setExceptionType(String exceptionType) throws RemoteException;

	public void setCancelEventListener(IBinder cancelServiceEventListener) throws RemoteException;

	public void cancelEvent() throws RemoteException;

	public IServiceEventWatcher getServiceEventWatcher() throws RemoteException;

	public void setServiceEventWatcher(IBinder watcher) throws RemoteException;
}
