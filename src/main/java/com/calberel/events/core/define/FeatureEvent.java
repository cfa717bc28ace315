/*
 * In-process IEvent carrying an operation id, a target feature id, a caller id and a Hashtable of
 * named properties. Its result starts at -1, meaning unset. Every setEventResult call stores the
 * new value and then synchronously calls onFeatureEventExecuted on the attached watcher, if there
 * is one. Cancelling needs a listener registered first through setCancelEventListener; without
 * one, cancelEvent throws.
 */
package com.calberel.events.core.define;

import java.util.Hashtable;
import java.util.Map;

public class FeatureEvent implements IEvent {

	private String forFeatureID = null, operationId = null;
	/**
	 * Hashtable rejects null keys and values, so addProperty, or setProperties with a map holding
	 * a null, throws NullPointerException.
	 */
	private Hashtable<String, Object> hashProperties = new Hashtable<String, Object>();
	// -1 means no result has been set yet
	private int eventResult = -1;
	private boolean cancel = false;
	
	private IEventWatcher featureEventWatcher = null;
	private ICanceFeatureEventListener cancelEventListener = null;
	
	private String callerId = null;
	
	public FeatureEvent(){
		
	}
	
	public FeatureEvent(String _operationId){
		this.operationId = _operationId;
	}
	
	public void setFeatureEventWatcher(IEventWatcher featureEventWatcher) {
		this.featureEventWatcher = featureEventWatcher;
	}

	public IEventWatcher getFeatureEventWatcher() {
		return featureEventWatcher;
	}
	
	/**
	 * cancel is set before the listener runs, so isCancelled already returns true inside
	 * onCancelled. With no listener the flag stays false and the exception message is
	 * EVENT_NON_CANCELABLE.
	 */
	public void cancelEvent() throws Exception {
		if(cancelEventListener == null)
			throw new Exception(EVENT_NON_CANCELABLE);
		cancel = true;
		cancelEventListener.onCancelled();
	}

	@Override
	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	
	public int getEventResult() {
		return eventResult;
	}

	/**
	 * The watcher is called on every call, including when the same value is set again.
	 */
	public void setEventResult(int eventResult) {
		this.eventResult = eventResult;
		if(this.featureEventWatcher != null){
			this.featureEventWatcher.onFeatureEventExecuted(this);
		}
	}

	public String getForFeatureID() {
		return forFeatureID;
	}

	public void setForFeatureID(String forFeatureID) {
		this.forFeatureID = forFeatureID;
	}
	
	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public String getExceptionType() {
		// Returns an empty string, never null, when no exception type has been recorded.
		String exception = "";
		if(hashProperties.containsKey(OPERATION_EXCEPTION_TYPE)){
			exception = (String) hashProperties.get(OPERATION_EXCEPTION_TYPE);
		}
		return exception;
	}

	@Override
	public void setCallerId(String callerId) {
		this.callerId = callerId;	
	}

	@Override
	public String getCallerId() {
		return callerId;	
	}
	public void setProperties(Map<String, Object> properties){
		hashProperties.putAll(properties);
	}

	@Override
	public void addProperty(String id, Object property) {
		hashProperties.put(id, property);		
	}
	
	@Override
	public Object getProperty(String id, Class objClass) {
		// Returns null when the id is absent.
		Object obj = null;
		if(hashProperties.containsKey(id)){
			obj = hashProperties.get(id);
		}
		return obj;
	}
	
	/**
	 * Hands out the live table, not a copy, so changes made through the returned map change the
	 * event itself.
	 */
	public Map<String, Object> getProperties(){
		return hashProperties;
	}

	public void setCancelEventListener(ICanceFeatureEventListener cancelEventListener) {
		this.cancelEventListener = cancelEventListener;
	}
	
}
