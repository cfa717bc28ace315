package com.veltatia.mobile.walgreen;

import com.veltatia.mobile.walgreen.event.IEvent;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus (greenrobot EventBus's default bus): subscribers register, and each posted
 * event reaches their onEvent(IEvent) method on the posting thread.
 */
public final class EventBusBuilder {

	private EventBusBuilder() {
	}

	public static boolean isEvenBusRegistered(Object subscriber) {
		return EventBus.getDefault().isRegistered(subscriber);
	}

	public static void registerEventBus(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void unregisterEventBus(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	/** Posts an event of the given name and id carrying the object. */
	public static void postEvent(String eventName, int eventId, Object eventObject) {
		EventBus.getDefault().post(new Event(eventName, eventId, eventObject));
	}

	private static final class Event implements IEvent {
		private final String eventName;
		private final int eventId;
		private final Object eventObject;

		Event(String eventName, int eventId, Object eventObject) {
			this.eventName = eventName;
			this.eventId = eventId;
			this.eventObject = eventObject;
		}

		@Override
		public int getEventID() {
			return eventId;
		}

		@Override
		public Object getEventObject() {
			return eventObject;
		}

		@Override
		public String toString() {
			return eventName + ":" + eventId;
		}
	}
}
