/* Stand-in for the longevitysoft plist domain (see PListXMLParser): an element with one value. */
package com.longevitysoft.android.xml.plist.domain;

public interface IPListSimpleObject<T> {
	T getValue();
}
