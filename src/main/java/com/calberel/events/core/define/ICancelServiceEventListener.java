/*
 * Binder interface for a cancel callback that can cross process boundaries. Stub is the receiving
 * side: an implementation extends it, and onTransact turns TRANSACTION_onCancelled into a local
 * onCancelled call. Proxy is the sending side: its onCancelled writes the interface token and
 * makes a blocking transact to the remote binder. asInterface chooses between the two, returning
 * the local object when the binder lives in the same process and wrapping it in a Proxy otherwise.
 */
package com.calberel.events.core.define;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICancelServiceEventListener extends IInterface{
	
	static abstract class Stub extends Binder implements ICancelServiceEventListener
	{	
		private static final String DESCRIPTOR = "com.calberel.events.core.define.ICancelServiceEventListener";

		/**
		 * Both sides must agree on this code. It is the only call code here, the first in the user
		 * transaction range.
		 */
		static final int TRANSACTION_onCancelled = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		public Stub()
		{
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
			// this object and skip creating a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an com.calberel.events.core.define.ICancelServiceEventListener
		 * interface, generating a proxy if needed.
		 */
		static public ICancelServiceEventListener asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICancelServiceEventListener))) {
				return ((ICancelServiceEventListener)iin);
			}
			return new com.calberel.events.core.define.ICancelServiceEventListener.Stub.Proxy(obj);
			
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Dispatches incoming binder transactions to the local implementation.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException 
		{
			switch(code){
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCancelled:
			{
				// Checks that the caller wrote the same descriptor token as Proxy.onCancelled
				// does, and throws SecurityException on a mismatch.
				data.enforceInterface(DESCRIPTOR);
				this.onCancelled();
				// Writes the status that the proxy's readException consumes.
				reply.writeNoException();
				return true;
			}	
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ICancelServiceEventListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			

			@Override
			public void onCancelled() throws RemoteException {
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a two-way call, so the caller blocks until the remote
					// onCancelled returns.
					mRemote.transact(Stub.TRANSACTION_onCancelled, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels go back to the pool whether transact succeeds or throws.
					_reply.recycle();
					_data.recycle();
				}				
			}
		}
	}
	
	public void onCancelled() throws RemoteException;
}
