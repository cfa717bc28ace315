/*
 * Wire types in protobuf order, so each ordinal is the three-bit code written in a field tag.
 */
package com.belsato.vh.protobuf;

public enum WireType{
    VARINT,
    FIXED64,
    LENGTH_DELIMITED,
    START_GROUP,
    END_GROUP,
    FIXED32;

    /**
     * Maps the low three bits of a tag back to a constant; 6 and 7 give null.
     */
    public static WireType forNumber(int number){
        WireType[] types = WireType.values();
        final int  len   = types.length;
        for(int i = 0; i < len; i++){
            final WireType currType = types[i];
            if(currType.ordinal() == number) return currType;
        }
        return null;
    }

    private WireType(){

    }
}
