/* Stand-in for Adobe Test&Target (see MboxFactory): thrown by Mbox.load. */
package com.adobe.testandtarget.mobile.android;

@SuppressWarnings("serial")
public class MissingOnLoadConsumerException extends Exception {
	public MissingOnLoadConsumerException(String message) {
		super(message);
	}
}
