package com.calberel.events.mgmt.impl;

import com.calberel.events.core.define.IEvent;
import com.calberel.events.mgmt.define.IEventsRecorder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * The list of all the Operations which have been sent to the Feature Layer for 
 * communication will be recorded by the Platform Service Manager with the help of 
 * EventsRecorder.
 */
public class EventsRecorder implements IEventsRecorder 
{
	/**
	 * Created lazily by recordEvent, so null means nothing has been recorded yet. Keyed by task
	 * reference; recording the same taskRef again replaces the earlier event.
	 */
	private Hashtable<Integer, IEvent> eventsTable=null;
	/**
	 * Caller id to that caller's events, in recording order. Only events with a non-empty caller
	 * id appear here. The casts in this class rely on every value being an ArrayList.
	 */
	private Hashtable<String,List<IEvent>> callerTable = new Hashtable<String,List<IEvent>>();
    
    /**
    * method to get all the recorded EventSpecificAction Operations from the table.
    * @return list of events, or null if none are recorded
    */
    public List<IEvent> getAllEvents()
    {
         // Returns null, not an empty list, when nothing is recorded.
         if(eventsTable==null || eventsTable.size()<=0)
              return null;
         
         return new ArrayList<IEvent>(eventsTable.values());
    }
    
    /**
    * method to get specific EventSpecificAction Operation based on CallerID and 
    * Operation ID from the table.
    * @param callerID
    * @param opID
    * @return list of events
    */
    public List<IEvent> getSpecificEvents(String callerID, String opID)
    {
         ArrayList<IEvent> result=new ArrayList<IEvent>();
         
         if(callerTable!=null && callerTable.size()>0)
         {
              if(callerTable.containsKey(callerID))
              {
                   ArrayList<IEvent> tempEvents= (ArrayList<IEvent>)callerTable.get(callerID);
                   Iterator<IEvent> eventIter = tempEvents.iterator();
                   while(eventIter.hasNext())
                   {
                        IEvent event = eventIter.next();
                        // Operation ids match case-insensitively. An event with a null operation
                        // id throws NullPointerException here.
                        if(event.getOperationId().equalsIgnoreCase(opID))
                             result.add(event);
                   }
              }
         }
         return result;
    }
    
    /**
    * method to get specific EventSpecificAction Operation based on CallerID and 
    * Operation ID from the table.
    * @param callerID
    * @param opID
    * @return the first matching event, or null
    */
    public IEvent getSpecificEvent(String callerID, String opID)
    {
         if(callerTable!=null && callerTable.size()>0)
         {
              List<IEvent> temp =getSpecificEvents(callerID, opID);
              // The first match in recording order wins.
              if(temp != null && temp.size() > 0)
              	return temp.get(0);
         }
         return null;
    }
    
    /**
    * method to get specific EventSpecificAction Operations based on CallerID from 
    * the table.
    * @param callerID
    * @return list of events
    */
    public List<IEvent> getCallerEvents(String callerID)
    {
         ArrayList<IEvent> result=new ArrayList<IEvent>();
         if(callerTable!=null && callerTable.size()>0)
         {
              if(callerTable.containsKey(callerID))
              {
                   // Returns the stored list itself, so changes made by the caller alter the
                   // recorder's state.
                   result=(ArrayList<IEvent>)callerTable.get(callerID);
              }
         }
         return result;
    }

    /**
    * method to get specific EventSpecificAction Operations based on Operation ID 
    * from the table.
    * @param opID
    * @return list of events
    */
    public List<IEvent> getOpIdEvents(String opID)
    {
         ArrayList<IEvent> result=new ArrayList<IEvent>();
         
         if(callerTable!=null && callerTable.size()>0)
         {
              Iterator<List<IEvent>> listIter= callerTable.values().iterator();
              while(listIter.hasNext())
              {
                  ArrayList<IEvent> events=(ArrayList<IEvent>)listIter.next();
                  Iterator<IEvent> eventsIter=events.iterator();
                  while(eventsIter.hasNext())
                  {
                        IEvent event=eventsIter.next();
                        if(event.getOperationId().equalsIgnoreCase(opID))
                              result.add(event);
                  }
              }
         }
         return result;
    }

    /**
    * api should be called to store the Events associated with a particular 
    * taskRef.
    * @param amEvent
    * @param taskRef
    */
    public synchronized void recordEvent(IEvent amEvent, int taskRef)
    {
         if(eventsTable==null)
              eventsTable=new Hashtable<Integer,IEvent>();
         // With a repeated taskRef, this entry is replaced, but the caller list below still gains
         // a second entry.
         eventsTable.put(taskRef,amEvent);
         
         // Events without a caller id are reachable only through eventsTable and getAllEvents.
         if(amEvent.getCallerId()!=null && amEvent.getCallerId().length()>0)
         {
              String callerId=amEvent.getCallerId();
              ArrayList<IEvent> eventList;
              
              if(callerTable==null)
                  callerTable=new Hashtable<String,List<IEvent>>();
              
              if(callerTable.containsKey(callerId))
              {
                   eventList= (ArrayList<IEvent>)callerTable.get(callerId);
                   eventList.add(amEvent);
              }
              else
              {
                   eventList=new ArrayList<IEvent>();
                   eventList.add(amEvent);
                   callerTable.put(callerId,eventList);
              }
         }

    }
    
    
    /**
     * Api to call to remove the event from table 
     * once the operation is completed successfully.
     */
     public synchronized void removeEvent(int operationTaskRef)
     {
          IEvent event;
          if(eventsTable!=null && eventsTable.containsKey(operationTaskRef))
          {
        	  event=eventsTable.get(operationTaskRef);
             if(event.getCallerId()!=null && event.getCallerId().length()>0)
             {
               String callerId= event.getCallerId();
                   if(callerTable.containsKey(callerId))
                   {
                         List<IEvent> listOfEvent = callerTable.get(callerId);
                         Iterator<IEvent> listIter=listOfEvent.iterator();
                         int index=-1;
                         int count=0;
                         while(listIter.hasNext())
                         {
                        	IEvent tempEvent =listIter.next();
                             // Removes the first event of this caller whose operation id matches
                             // case-insensitively, which need not be the same instance.
                             if(tempEvent.getOperationId().equalsIgnoreCase(event
                                 .getOperationId()))
                             {                         
                               index=count;
                               break;
                             }
                             count++;
                         }
                         callerTable.get(callerId).remove(index);
                   }
	           }
               // The entry is removed by task reference whether or not it had a caller id.
               eventsTable.remove(operationTaskRef);
           }
  }
}
