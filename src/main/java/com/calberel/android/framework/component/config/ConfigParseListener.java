package com.calberel.android.framework.component.config;

import com.longevitysoft.android.xml.plist.domain.PList;

/**
 * The ConfigParseListener is used to listen response from ConfigParser and
 * return Plist object.
 * 
 * 
 */
public interface ConfigParseListener
{
    /**
     * Method to get PList object after Config file loaded
     */
    void setPList(PList pList);
}
