/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Looks up codes for logs; here their numbers.
 */
package com.lampreynetworks.ahd.oxp;

public final class IEEENomenclature {
    public static String lookupCode(Asn.OIdType partition, Asn.OIdType code) {
        return partition.value + ":" + code.value;
    }

    public static String lookupPartition(Asn.OIdType partition) {
        return String.valueOf(partition.value);
    }
}
