/*
 * Binder interface through which one process asks another to handle an event and receives an int
 * result. The event travels as a binder reference to an IServiceEvent, not as copied data. Proxy
 * writes the descriptor and the event binder, then blocks on transact. Stub.onTransact reads them
 * back, rebuilds the event through IServiceEvent.Stub.asInterface, calls the local handleEvent,
 * and replies with the status followed by the result.
 */
package com.calberel.events.core.define;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFeatureService extends IInterface{
	
	abstract static class Stub extends Binder implements IFeatureService
	{
		private static final String DESCRIPTOR = "com.calberel.events.core.define.IFeatureService";
		
		/**
		 * The only call code here, and it must be the same on both sides.
		 */
		static final int TRANSACTION_handleEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		public Stub()
		{
			// Registering under DESCRIPTOR lets asInterface return this object directly to callers
			// in the same process.
			this.attachInterface(this, Stub.DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.calberel.events.core.define.IFeatureService
		 * interface, generating a proxy if needed.
		 */
		static public IFeatureService asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof IFeatureService))) {
				return ((IFeatureService)iin);
			}
			return new com.calberel.events.core.define.IFeatureService.Stub.Proxy(obj);
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Dispatches incoming binder transactions to the local implementation.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException 
		{
			
			switch(code) {
	        case INTERFACE_TRANSACTION:
	        {
	            reply.writeString(DESCRIPTOR);
	            return true;
	        }
	        
	        case TRANSACTION_handleEvent:
	        {
	            data.enforceInterface(DESCRIPTOR);
	            // Reads the binder in the same position that Proxy.handleEvent writes it, right
	            // after the interface token.
	            IServiceEvent evt = IServiceEvent.Stub.asInterface(data.readStrongBinder());
	            int res = this.handleEvent(evt);
	            // The reply holds the status first and then the int result. Proxy.handleEvent
	            // reads them in that order, so any added reply field must be added on both sides
	            // in step.
	            reply.writeNoException();
	            reply.writeInt(res);
	            return true;
	            
	        }
	        default: return super.onTransact(code, data, reply, flags);
			}
		
	}
		private static class Proxy implements IFeatureService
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
			public int handleEvent(IServiceEvent event) throws RemoteException {
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null event is sent as a null binder instead of failing here.
					_data.writeStrongBinder((((event!=null))?(event.asBinder()):(null)));
					mRemote.transact(Stub.TRANSACTION_handleEvent, _data, _reply, 0);
					// Rethrows an exception reported by the remote side before any result is read.
					_reply.readException();
					_result = _reply.readInt();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
				// _result is only assigned inside try. If transact or readException throws, the
				// exception propagates and this line is never reached.
				return _result;
			}
			
		}
	}
		
		public int handleEvent(IServiceEvent event) throws RemoteException;
}
