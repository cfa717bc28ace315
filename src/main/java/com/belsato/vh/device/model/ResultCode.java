/*
 * Result codes with SUCCESS as 1 and ERROR as 2; fromCode maps a code back by a linear scan and
 * returns null for anything else, such as 3.
 */
package com.belsato.vh.device.model;

public enum ResultCode {
    SUCCESS(1),
    ERROR(2);

    private int code;

    ResultCode(int i) {
        this.code = i;
    }

    public final int getCode() {
        return code;
    }

    public static ResultCode fromCode(int i) {
        ResultCode retVal = null;

        for (ResultCode resultCode : ResultCode.values()) {
            if (resultCode.code == i) {
                retVal = resultCode;
                break;
            }
        }
        return retVal;
    }
}
