package com.calberel.events.mgmt.define;

import com.calberel.events.core.define.IEvent;

import java.util.List;

/**
 * <p>
 * The list of all the Operations which have been sent to the Feature Layer for 
 * communication will be recorded by the Platform Service Manager with the help of 
 * EventsRecorder.
 * 
 */
public interface IEventsRecorder 
{
    /**
    * method to get all the recorded EventSpecificAction Operations from the table.
    * @return list of events
    */
    public List<IEvent> getAllEvents();
    
    /**
    * method to get specific EventSpecificAction Operation based on CallerID and 
    * Operation ID from the table.
    * @param callerID
    * @param opID
    * @return list of events
    */
    public List<IEvent> getSpecificEvents(String callerID, String opID);
    
    /**
    * method to get specific EventSpecificAction Operation based on CallerID and 
    * Operation ID from the table.
    * @param callerID
    * @param opID
    * @return the event
    */
    public IEvent getSpecificEvent(String callerID, String opID);
    
    /**
    * method to get specific EventSpecificAction Operations based on CallerID from 
    * the table.
    * @param callerID
    * @return list of events
    */
    public List<IEvent> getCallerEvents(String callerID);

    /**
    * method to get specific EventSpecificAction Operations based on Operation ID 
    * from the table.
    * @param opID
    * @return list of events
    */
    public List<IEvent> getOpIdEvents(String opID);

    /**
    * api should be called to store the Events associated with a particular 
    * taskRef.
    * @param amEvent
    * @param taskRef
    */
    public void recordEvent(IEvent amEvent, int taskRef);
    
    
    /**
     * Api to call to remove the event from table 
     * once the operation is completed successfully.
     */
     public void removeEvent(int operationTaskRef);
}
