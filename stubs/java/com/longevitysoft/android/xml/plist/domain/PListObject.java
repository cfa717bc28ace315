/* Stand-in for the longevitysoft plist domain (see PListXMLParser): any plist element. */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
