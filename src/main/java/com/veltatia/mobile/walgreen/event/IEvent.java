package com.veltatia.mobile.walgreen.event;

/**
 * An event on the app's event bus: an id from IEventConstants and the object it carries.
 * Subscribers receive it in their onEvent(IEvent) method.
 */
public interface IEvent {

	int getEventID();

	Object getEventObject();
}
