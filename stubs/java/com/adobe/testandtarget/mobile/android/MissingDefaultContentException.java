/* Stand-in for Adobe Test&Target (see MboxFactory): thrown by Mbox.load. */
package com.adobe.testandtarget.mobile.android;

@SuppressWarnings("serial")
public class MissingDefaultContentException extends Exception {
	public MissingDefaultContentException(String message) {
		super(message);
	}
}
