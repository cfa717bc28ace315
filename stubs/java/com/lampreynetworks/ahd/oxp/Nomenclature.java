/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Codes of the IEEE 11073-10101 nomenclature, compared by identity.
 */
package com.lampreynetworks.ahd.oxp;

/**
 * Holds one shared Asn.OIdType for each code, made once when the class loads, so callers match a
 * code by reusing these same fields; IEEENomenclature prints them as bare numbers, and toString
 * here always gives null.
 */
public final class Nomenclature {
    public static final Asn.OIdType MDC_PART_OBJ = new Asn.OIdType(1);
    public static final Asn.OIdType MDC_PART_DIM = new Asn.OIdType(4);
    public static final Asn.OIdType MDC_PART_INFRA = new Asn.OIdType(8);

    public static final Asn.OIdType MDC_MOC_VMO_METRIC_ENUM = new Asn.OIdType(5);
    public static final Asn.OIdType MDC_MOC_VMO_METRIC_NU = new Asn.OIdType(6);
    public static final Asn.OIdType MDC_MOC_VMO_METRIC_SA_RT = new Asn.OIdType(9);
    public static final Asn.OIdType MDC_MOC_SCAN_CFG_EPI = new Asn.OIdType(17);
    public static final Asn.OIdType MDC_MOC_SCAN_CFG_PERI = new Asn.OIdType(18);
    public static final Asn.OIdType MDC_MOC_VMS_MDS_SIMP = new Asn.OIdType(37);

    public static final Asn.OIdType MDC_ATTR_ID_TYPE = new Asn.OIdType(2351);
    public static final Asn.OIdType MDC_ATTR_TIME_STAMP_ABS = new Asn.OIdType(2448);
    public static final Asn.OIdType MDC_ATTR_UNIT_CODE = new Asn.OIdType(2454);
    public static final Asn.OIdType MDC_ATTR_METRIC_SPEC_SMALL = new Asn.OIdType(2630);
    public static final Asn.OIdType MDC_ATTR_REG_CERT_DATA_LIST = new Asn.OIdType(2635);
    public static final Asn.OIdType MDC_ATTR_NU_VAL_OBS_BASIC = new Asn.OIdType(2636);
    public static final Asn.OIdType MDC_ATTR_ATTRIBUTE_VAL_MAP = new Asn.OIdType(2645);
    public static final Asn.OIdType MDC_ATTR_NU_VAL_OBS_SIMP = new Asn.OIdType(2646);
    public static final Asn.OIdType MDC_ATTR_NU_CMPD_VAL_OBS_BASIC = new Asn.OIdType(2677);

    public static final Asn.OIdType MDC_DEV_SPEC_PROFILE_PULS_OXIM = new Asn.OIdType(4100);
    public static final Asn.OIdType MDC_DEV_SPEC_PROFILE_BP = new Asn.OIdType(4103);
    public static final Asn.OIdType MDC_DEV_SPEC_PROFILE_SCALE = new Asn.OIdType(4111);
    public static final Asn.OIdType MDC_DEV_SPEC_PROFILE_BCA = new Asn.OIdType(4116);
    public static final Asn.OIdType MDC_DEV_SPEC_PROFILE_HF_CARDIO = new Asn.OIdType(4137);
    public static final Asn.OIdType MDC_TIME_SYNC_NTPV4 = new Asn.OIdType(7937);

    /**
     * The name of a code; this stand-in keeps no names, so null.
     */
    public static String toString(Asn.OIdType partition, Asn.OIdType code) {
        return null;
    }
}
