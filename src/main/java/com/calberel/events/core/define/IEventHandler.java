/*
 * Handler that lists the event names it accepts and processes a given event.
 */
package com.calberel.events.core.define;

public interface IEventHandler {
	
	public String[] getEvents();
	public void handleEvent(IEvent fEvent);

}
