package com.calberel.events.core.define;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;

/**
 * <p>
 * Implementation of EventSpecificAction which will be used as per 
 * platform-managed communication for Application to platform communication 
 * and/or application to application communication.
 */
public class ServiceEvent extends IServiceEvent.Stub implements IEvent
{
     private String forFeatureID=null;
     private String operationId=null;
     /**
      * Never null in the code shown: it starts as an empty Bundle, and setBundleProperties merges
      * into it rather than replacing it.
      */
     private Bundle bundleProperties=new Bundle();
     /**
      * Stays -1 until setEventResult is called. The manager sets 4 when the event could not be
      * dispatched.
      */
     private int eventResult=-1;
     private boolean cancel=false;
     private ICancelServiceEventListener cancelEventListener=null;
     private String callerId=null;
     private IServiceEventWatcher serviceEventWatcher =null;
     
     public ServiceEvent()
     {
     }
     
     public ServiceEvent(String operationId)
     {
          this.operationId=operationId;
     }

     /**
     * method to get the Operation Id which represents the action of the 
     * event.
     * @return Operation Id
     */
     public String getOperationId()
     {
          return operationId;
     }

     /**
     * method to set the Operation ID which represents the action of the 
     * event.
     * @param operationId
     */
     public void setOperationId(String operationId)
     {
          this.operationId=operationId;
     }

     /**
     * method to get the result of the operation which have been executed i.e. 
     * in case of success or failure or exception cases.
     * @return result
     */
     public int getEventResult()
     {
          return eventResult;
     }

     /**
     * method to set the result of the operation which have been executed i.e. 
     * in case of success or failure or exception cases. Notifies the watcher, 
     * if one is set.
     * @param eventResult
     */
     public void setEventResult(int eventResult)
     {
          this.eventResult=eventResult;
          // The watcher receives the property bundle, not the result code. Any result value,
          // including a repeated one, triggers a notification.
          if(this.serviceEventWatcher!=null)
         	{
         		// A RemoteException from the watcher is ignored, so setting the result never
         		// throws to the handler that reports it.
         		try {
						this.serviceEventWatcher.onServiceEventExecuted(this.bundleProperties);
					} catch (RemoteException e) {
					}
         	}
     }

     /**
     * method to get the ID of the target Feature which is suppose to handle 
     * the event.
     * @return forFeatureID
     */
     public String getForFeatureID()
     {
          return forFeatureID;
     }
     
     public void setForFeatureID(String forFeatureID) 
     {
          this.forFeatureID = forFeatureID;
     }
     
     public boolean isCancelled()
     {
    	 return cancel;
     }
     
     public String toString()
     {
          StringBuffer bufferString=new StringBuffer();
          bufferString.append("Operation Id:"+operationId);
          return bufferString.toString();
     }

	@Override
	public Bundle getBundleProperties() throws RemoteException{
		return bundleProperties;
	}

	@Override
	public void setBundleProperties(Bundle bundleProperties) throws RemoteException{
		// Merges the given bundle into the existing one. Keys in the argument overwrite existing
		// ones, and all other existing keys stay.
		this.bundleProperties.putAll(bundleProperties);
	}

	@Override
	public String getExceptionType() {
		String exceptionType="";
		// Returns an empty string rather than null when no exception type was recorded.
		if(bundleProperties.containsKey("operation_exception_type"))
			exceptionType=bundleProperties.getString("operation_exception_type");
		return exceptionType;
	}

	/**
	 * Classes are matched by identity, so int.class, subclasses or concrete Serializable types
	 * fall through to null. For numeric, boolean and char types a missing key returns the Bundle
	 * default, such as 0 or false, not null.
	 */
	@Override
	public Object getProperty(String id, Class objectClass) {
		/*
		 * String.class ===== Integer.class======= Long.class======= Boolean. class
		 * Float.class ====== Byte.class ============ Character.class ===== Boolean.class
		 * Short.class ======= Serializable ======== Parcelable=======
		 */
		if(objectClass==String.class)
			return bundleProperties.getString(id);
		else if(objectClass==Integer.class)
			return bundleProperties.getInt(id);
		else if(objectClass==Long.class)
			return bundleProperties.getLong(id);
		else if(objectClass==Boolean.class)
			return bundleProperties.getBoolean(id);
		else if(objectClass==Float.class)
			return bundleProperties.getFloat(id);
		else if(objectClass==Byte.class)
			return bundleProperties.getByte(id);
		else if(objectClass==Character.class)
			return bundleProperties.getChar(id);
		else if(objectClass==Boolean.class)
			return bundleProperties.getBoolean(id);
		else if(objectClass==Short.class)
			return bundleProperties.getShort(id);
		else if(objectClass==Serializable.class)
			return bundleProperties.getSerializable(id);
		else if(objectClass==Parcelable.class)
			return bundleProperties.getParcelable(id);
		else
			return null;	
	}

	/**
	 * A null value throws NullPointerException at getClass(). Values of any unlisted type are
	 * dropped without notice.
	 */
	@Override
	public void addProperty(String id, Object primitiveObject) {
		/*
		 * String.class ===== Integer.class======= Long.class======= Boolean. class
		 * Float.class ====== Byte.class ============ Character.class ===== Boolean.class
		 * Short.class ======= Serializable ======== Parcelable=======
		 */
		Class objectClass=primitiveObject.getClass();
		// The exact runtime class is compared, not assignability. Serializable is tested before
		// Parcelable, so an object implementing both is stored as Serializable.
		if(objectClass==String.class)
			bundleProperties.putString(id,(String)primitiveObject);
		else if(objectClass==Integer.class)
			bundleProperties.putInt(id,(Integer)primitiveObject);
		else if(objectClass==Long.class)
			bundleProperties.putLong(id,(Long)primitiveObject);
		else if(objectClass==Boolean.class)
			bundleProperties.putBoolean(id,(Boolean)primitiveObject);
		else if(objectClass==Float.class)
			bundleProperties.putFloat(id,(Float)primitiveObject);
		else if(objectClass==Byte.class)
			bundleProperties.putByte(id,(Byte) primitiveObject);
		else if(objectClass==Character.class)
			bundleProperties.putChar(id,(Character)primitiveObject);
		else if(objectClass==Boolean.class)
			bundleProperties.putBoolean(id,(Boolean) primitiveObject);
		else if(objectClass==Short.class)
			bundleProperties.putShort(id, (Short)primitiveObject);
		else if(primitiveObject instanceof Serializable)
			bundleProperties.putSerializable(id,(Serializable) primitiveObject);
		else if(primitiveObject instanceof Parcelable)
			bundleProperties.putParcelable(id, (Parcelable)primitiveObject);
	}

	@Override
	public void setExceptionType(String exceptionType)
			throws RemoteException {
		bundleProperties.putString("operation_exception_type",exceptionType);	
	}

	@Override
	public void setCancelEventListener(IBinder cancelServiceEventListener)
			throws RemoteException {
		// A later call replaces the previous listener.
		this.cancelEventListener=ICancelServiceEventListener.Stub.asInterface(cancelServiceEventListener);
	}

	@Override
	public void cancelEvent() throws RemoteException {
		// Without a listener, cancelling does nothing, and isCancelled keeps returning false.
		if(cancelEventListener!=null)
		{
			cancel=true;
			cancelEventListener.onCancelled();
		}
	}

	@Override
	public void setCallerId(String callerId) {
		this.callerId=callerId;
	}

	@Override
	public String getCallerId() {
		return callerId;
	}

	@Override
	public IServiceEventWatcher getServiceEventWatcher() throws RemoteException {
		return serviceEventWatcher;
	}

	@Override
	public void setServiceEventWatcher(IBinder watcher)throws RemoteException {
		// Wraps the binder so that setEventResult can call back across processes.
		this.serviceEventWatcher=IServiceEventWatcher.Stub.asInterface(watcher);
	}
   
}
