/*
 * Common contract for events passed to handlers, covering operation and feature ids, a caller id,
 * a result code and named properties. The String constants are exception messages and property
 * keys. The RESULT_ codes are values stored through setEventResult, while the shown
 * implementations use -1 to mean not yet set.
 */
package com.calberel.events.core.define;

public interface IEvent {
	String EVENT_ALREADY_EXECUTED = "Event Executed already";
	String EVENT_NON_CANCELABLE = "Non Cancellable Event";
	String EVENT_INVALID_ACTION = "Invalid Event Action specified";
	String EVENT_INVALID_PARAMETERS = "Invalid parameters for the specified Action";
	
	/**
	 * RESULT_UNKNOWN is 0, which is distinct from the -1 that AbstractEventHandler and
	 * FeatureEvent treat as unset.
	 */
	int RESULT_UNKNOWN = 0;
	int RESULT_SUCCESS = 1;
	int RESULT_INCOMPLETE = 2;
	int RESULT_CANCELLED = 3;
	int RESULT_FAILED = 4;	
	
	String OPERATION_ID = "operation_id";
	String OPERATION_FOR_FEATURE = "for_feature";
	/**
	 * AbstractEventHandler.handleException stores the Exception object under the first key and its
	 * canonical class name under the second. FeatureEvent.getExceptionType reads the second key
	 * back as a String.
	 */
	String OPERATION_EXCEPTION = "operation_exception";
	String OPERATION_EXCEPTION_TYPE = "operation_exception_type";
	

	public String getOperationId();
	public void setOperationId(String operationId);
	public int getEventResult();
	public void setEventResult(int eventResult);
	public String getForFeatureID();
	public void setForFeatureID(String forFeatureID);
	public boolean isCancelled() throws Exception;	
	public String getExceptionType();
	public void setCallerId(String callerId);
	
	public String getCallerId();
	
	public void addProperty(String id, Object property);
	public Object getProperty(String id, Class property);


}
