/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. One event report of an agent: its observations and times.
 */
package com.lampreynetworks.ahd.oxp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MetricData {
    private final List<Observation> observations = new ArrayList<Observation>();
    private final Calendar received = Calendar.getInstance();
    private final Asn.AbsoluteTime agentTime = new Asn.AbsoluteTime();
    private final int sourceHandle;

    public MetricData(int sourceHandle) {
        this.sourceHandle = sourceHandle;
    }

    public Iterator<Observation> iterator() {
        return observations.iterator();
    }

    public Calendar getTimeReceived() {
        return received;
    }

    public Asn.AbsoluteTime getAgentTime() {
        return agentTime;
    }

    public boolean isGetResponse() {
        return false;
    }

    public int getSourceHandle() {
        return sourceHandle;
    }

    public String getManagerOUI() {
        return "";
    }

    public String getManagerManufacturerID() {
        return "";
    }
}
