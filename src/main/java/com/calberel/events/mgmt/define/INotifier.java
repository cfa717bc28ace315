package com.calberel.events.mgmt.define;

import android.support.v4.app.NotificationCompat;

/**
 * Interface to call notification operation which is defined in platform
 * 
 */
public interface INotifier 
{
	 /** <p>
	     * Displays a notification on the StatusBar
	     * @param appNotificBuilder builder of the notification
	     * @return int refernce id of notification
	     */
	     public int createNotification(NotificationCompat.Builder appNotificBuilder);

	     /** <p>
	     * updates a notification on the StatusBar
	     * @param notificationRef
	     * @param appNotificBuilder
	     * @return boolean true- updated successfully else false
	     */
	     public boolean updateNotification(final int notificationRef,NotificationCompat.Builder appNotificBuilder);

	     /**
	     * Returns the notification builder of the application.
	     * 
	     */
	     public NotificationCompat.Builder getAppNoTificationBuilder();
	     
	     /**
	     * <p>
	     * clears the notification with the given reference from status bar
	     */
	     public boolean clearNotification(int notificationRef);

	     /**
	     * <p>
	      *  Displays a Toast notification. A msg is shown as a Toast notification.
	      *  This will close automatically after a fixed
	      * @param message
	      * @param shortDuration
	      * @return
	      */
	     public boolean displayToast(String message, boolean shortDuration);

	     /**
	     * checks if a notification is displayed in the status bar for this 
	     * application.
	     */
	     public boolean isNotificationDisplayed();
	  
}
