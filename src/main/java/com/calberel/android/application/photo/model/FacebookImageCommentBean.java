package com.calberel.android.application.photo.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the comment's creation time already formatted for display, not as the raw timestamp.
 */
public class FacebookImageCommentBean implements Serializable {

	private String commentedUserID;
	private String commentedUserName;
	private String commentedUserMessage;
	private String commentedUserPicUrl;
	private String commentCreatedTimeStamp;

	/**
	 * Takes Unix seconds, e.g. "86400" becomes 86,400,000 ms, shown as "Jan 02, 1970" in UTC. Null
	 * or non-numeric input throws NumberFormatException.
	 */
	public void setCommentCreatedTimeStamp(String timeStamp) {
		long unixTimeStamp = Long.valueOf(timeStamp) * 1000;
		Date date = new Date(unixTimeStamp);
		// Uses the device's default locale and time zone, so month names and the day can differ
		// between devices.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		this.commentCreatedTimeStamp = sdf.format(date);
	}

	/**
	 * @return the user ID
	 */
	public String getCommentedUserID() {
		return commentedUserID;
	}

	/**
	 * @return the user Name
	 */
	public String getCommentedUserName() {
		return commentedUserName;
	}

	/**
	 * @return the user Message
	 */
	public String getCommentedUserMessage() {
		return commentedUserMessage;
	}

	/**
	 * @return the user profile pic URL
	 */
	public String getCommentedUserPicUrl() {
		return commentedUserPicUrl;
	}

	/**
	 * @return the CommentCreatedTimeStamp
	 */
	public String getCommentCreatedTimeStamp() {
		return commentCreatedTimeStamp;
	}

	/**
	 * @param commentedUserID
	 *            the user ID to set
	 */
	public void setCommentedUserID(String commentedUserID) {
		this.commentedUserID = commentedUserID;
	}

	/**
	 * @param commentedUserName
	 *            the user Name to set
	 */
	public void setCommentedUserName(String commentedUserName) {
		this.commentedUserName = commentedUserName;
	}

	/**
	 * @param commentedUserMessage
	 *            the user Message to set
	 */
	public void setCommentedUserMessage(String commentedUserMessage) {
		this.commentedUserMessage = commentedUserMessage;
	}

	/**
	 * @param commentedUserPicUrl
	 *            the user profile pic URL to set
	 */
	public void setCommentedUserPicUrl(String commentedUserPicUrl) {
		this.commentedUserPicUrl = commentedUserPicUrl;
	}
}
