/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The ASN.1 types of IEEE 11073-20601 that the hub reads.
 */
package com.lampreynetworks.ahd.oxp;

import com.lampreynetworks.ahd.oxp.mder.InputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class Asn {

    public static class Int {
        public int value;
    }

    public static class Bits {
        public int bits;
    }

    public static class OIdType {
        public final int value;

        public OIdType(int value) {
            this.value = value;
        }
    }

    public static class Type {
        public OIdType partition;
        public OIdType code;
    }

    public static class PersonId extends Int {
    }

    public static class OctetString {
        public byte[] value;
    }

    public static class AbsoluteTime {
        public Date value = new Date();
    }

    public static class SimpleNuObsValue {
        public float value;

        /**
         * Only NaN counts as no number here, so positive and negative infinity pass as numbers.
         */
        public boolean isNumber() {
            return !Float.isNaN(value);
        }

        public float toFloat() {
            return value;
        }
    }

    public static class BasicNuObsValue extends SimpleNuObsValue {
    }

    public static class BasicNuObsValueCmp {
        public final List<BasicNuObsValue> values = new ArrayList<BasicNuObsValue>();

        public Iterator<BasicNuObsValue> iterator() {
            return values.iterator();
        }
    }

    public static class MetricSpecSmall extends Bits {
    }

    public static class AttrValMapEntry {
        public OIdType attribute_id;
        public Int attribute_len;
    }

    public static class AttrValMap {
        public final List<AttrValMapEntry> entries = new ArrayList<AttrValMapEntry>();

        public Iterator<AttrValMapEntry> iterator() {
            return entries.iterator();
        }
    }

    public static class AuthBodyAndStrucType {
        public Int auth_body;
        public Int auth_body_struc_type;
    }

    public static class RegCertData {
        public AuthBodyAndStrucType auth_body_and_struc_type;
        public byte[] auth_body_data;
    }

    public static class RegCertDataList {
        public final List<RegCertData> list = new ArrayList<RegCertData>();

        public int length() {
            return list.size();
        }

        public Iterator<RegCertData> iterator() {
            return list.iterator();
        }
    }

    public static class CertifiedDeviceClassEntry extends Int {
    }

    public static class CertifiedDeviceClassList {
        public final List<CertifiedDeviceClassEntry> list = new ArrayList<CertifiedDeviceClassEntry>();

        public int length() {
            return list.size();
        }

        public Iterator<CertifiedDeviceClassEntry> iterator() {
            return list.iterator();
        }
    }

    /**
     * Continua body: major and minor guideline version, then the certified device classes, each
     * a 16-bit value, MDER-encoded with a count and a byte length first.
     */
    public static class ContinuaBodyStruct {
        public final Int major_IG_version = new Int();
        public final Int minor_IG_version = new Int();
        public final CertifiedDeviceClassList certified_devices = new CertifiedDeviceClassList();

        public ContinuaBodyStruct(InputStream in) {
            major_IG_version.value = in.readU8();
            minor_IG_version.value = in.readU8();
            int count = in.readU16();
            // The second 16-bit field is the byte length, read only to step past it; the loop
            // trusts count alone, so a length other than 2 × count goes unnoticed, and input that
            // ends early makes the stream throw.
            in.readU16();
            for (int i = 0; i < count; i++) {
                CertifiedDeviceClassEntry entry = new CertifiedDeviceClassEntry();
                entry.value = in.readU16();
                certified_devices.list.add(entry);
            }
        }
    }

    /**
     * Continua regulatory structure: one 16-bit field of bits.
     */
    public static class ContinuaRegStruct {
        public final Bits regulation_bit_field = new Bits();

        public ContinuaRegStruct(InputStream in) {
            regulation_bit_field.bits = in.readU16();
        }
    }
}
