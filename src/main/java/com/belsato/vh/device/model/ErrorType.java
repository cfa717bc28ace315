/*
 * Error kinds that each carry a fixed integer code from 1 to 15; fromCode maps a code back to its
 * constant by a linear scan.
 */
package com.belsato.vh.device.model;

public enum ErrorType {

    OTHER(1),
    FILE_SYSTEM_WRITE_ERROR(2),
    SIM_SWAP_DETECED(3),
    CONFIGURED_SENSORS_NOT_PRESENT(4),
    ADB_IS_ON(5),
    CELLULAR_TPUT_DEGRADED(6),
    BT_PAIRING_FAILURE(7),
    SENSOR_NOT_SUPPORTED_DA_MISSING(8),
    INVALID_FRAMES_RECEIVED(9),
    HUB_SOFT_AP_MODE_FAILURE(10),
    HUB_SW_CRASH_DETECTED(11),
    TIME_SET_ON_SENSOR_FAILED(12),
    HUB_REBOOT_DUE_TO_UNRECOVERABLE_ERROR(13),
    HUB_INACTIVE(14),
    SENSOR_DATA_DECODE_FAILED(15);

    private int code;

    ErrorType(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public static ErrorType fromCode(int i) {
        ErrorType retVal = null;

        for (ErrorType errorCode : values()) {
            // Codes are compared here, not ordinals, so OTHER has code 1 though its ordinal is 0;
            // an unknown code such as 0 or 16 returns null.
            if (errorCode.code == i) {
                retVal = errorCode;
                break;
            }
        }

        return retVal;
    }
}
