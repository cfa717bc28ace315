package com.calberel.android.framework.component.network.beans;

/**
 * The format of a service's answer, with the MIME type that goes with it.
 */
public enum ContentType {
	JSON("application/json"), XML("application/xml"), TEXT("text/plain");

	private final String value;

	ContentType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
