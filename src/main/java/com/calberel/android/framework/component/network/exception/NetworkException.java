/*
 * Root of the network exceptions, extending BaseException; it can be built with no argument, a
 * cause, or a message.
 */
package com.calberel.android.framework.component.network.exception;

import com.calberel.android.framework.common.exception.BaseException;

public class NetworkException extends BaseException {
	public NetworkException() {

	}

	public NetworkException(Exception e) {
		super(e);
	}
	public NetworkException(String string) {
		super(string);
	}

}
