/*
 * Stand-in for the longevitysoft plist domain (see PListXMLParser): one string, integer, real,
 * boolean or array value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PListValue<T> extends PListObject implements IPListSimpleObject<T> {

	private final T value;

	public PListValue(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}
}
