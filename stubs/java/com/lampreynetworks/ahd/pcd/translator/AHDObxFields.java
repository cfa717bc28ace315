/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The device fields every document's OBX segments carry.
 */
package com.lampreynetworks.ahd.pcd.translator;

import com.lampreynetworks.ahd.oxp.Asn;

import java.util.ArrayList;
import java.util.List;

public final class AHDObxFields {
    public static String continuaVersion;
    private static Asn.OIdType timeSyncProtocol;
    private static final List<Asn.OIdType> certifiedDeviceTypes = new ArrayList<Asn.OIdType>();
    private static final List<Integer> certifiedWanTypes = new ArrayList<Integer>();
    private static int regulatorySettings;

    public static void setTimeSyncProtocol(Asn.OIdType protocol) {
        timeSyncProtocol = protocol;
    }

    public static void addCertifiedDeviceType(int kind, Asn.OIdType type) {
        certifiedDeviceTypes.add(type);
    }

    public static void setRegulatorySettings(int settings) {
        regulatorySettings = settings;
    }

    public static void addCertifiedWanType(int type) {
        certifiedWanTypes.add(type);
    }
}
