/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. One object of an agent's model: its class, handle and attributes.
 */
package com.lampreynetworks.ahd.oxp;

import com.lampreynetworks.ahd.oxp.dim.Attributes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

public class DimObject<T> {
    private final Asn.OIdType type;
    private final int handle;
    private final EnumMap<Attributes, Object> values = new EnumMap<Attributes, Object>(Attributes.class);
    private final List<DimAttribute> attributes = new ArrayList<DimAttribute>();

    public DimObject(Asn.OIdType type, int handle) {
        this.type = type;
        this.handle = handle;
    }

    public Asn.OIdType getOIdType() {
        return type;
    }

    public int getHandle() {
        return handle;
    }

    public Object getAttribute(Attributes attribute) {
        return values.get(attribute);
    }

    public Iterator<DimAttribute> iterator() {
        return attributes.iterator();
    }
}
