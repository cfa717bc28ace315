/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The attributes the hub reads off model objects.
 */
package com.lampreynetworks.ahd.oxp.dim;

import com.lampreynetworks.ahd.oxp.Asn;

import java.util.Calendar;

public enum Attributes {
    Type, BasicNuObservedValue, CompoundBasicNuObservedValue, SimpleNuObservedValue, UnitCode,
    AbsoluteTimeStamp, MetricSpecSmall, AttributeValueMap, RegCertDataList;

    public static Calendar absTimeToCalendar(Asn.AbsoluteTime time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time.value);
        return calendar;
    }
}
