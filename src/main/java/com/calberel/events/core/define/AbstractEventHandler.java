/*
 * Template for event handlers. handleEvent runs the subclass's handleEventExtended, turns a normal
 * return into RESULT_SUCCESS and any Exception into RESULT_FAILED, and records the exception on
 * the event. The result is written only while the event still holds -1, so a result the subclass
 * set itself is kept.
 */
package com.calberel.events.core.define;

import android.os.RemoteException;

public abstract class AbstractEventHandler implements IEventHandler {
	public void handleEvent(IEvent fEvent){
		// -1 means no result has been set on the event yet
		int result = -1;
		try {
			this.handleEventExtended(fEvent);
			result = IEvent.RESULT_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			handleException(fEvent, e);
			result = IEvent.RESULT_FAILED;
		}finally{
			// FeatureEvent.setEventResult notifies its watcher on every call. This guard therefore
			// also stops the watcher from being told a second time after a subclass already set a
			// result.
			if(fEvent.getEventResult() == -1){
				fEvent.setEventResult(result);
			}
		}
	}
	
	protected abstract void handleEventExtended(IEvent fEvent) throws Exception;
	
	/**
	 * An event that is both kinds gets both writes. A RemoteException raised while writing to the
	 * service bundle is printed and dropped, and handleEvent still goes on to record
	 * RESULT_FAILED.
	 */
	protected void handleException(IEvent fEvent, Exception e){
		if(fEvent instanceof FeatureEvent){
			fEvent.addProperty(IEvent.OPERATION_EXCEPTION, e);
			fEvent.addProperty(IEvent.OPERATION_EXCEPTION_TYPE, e.getClass().getCanonicalName());
		}
		
		if(fEvent instanceof ServiceEvent){
			try {
				((ServiceEvent)fEvent).getBundleProperties().putSerializable(IEvent.OPERATION_EXCEPTION, e);
				((ServiceEvent)fEvent).getBundleProperties().putSerializable(IEvent.OPERATION_EXCEPTION_TYPE, e.getClass().getCanonicalName());
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

}
