package com.belsato.vh.content.diagnostics;

/**
 * This enum stores all the types of diagnostics data conditions that should be reported by the hub
 *
 */
public enum DiagnosticEventType {

    FILE_SYSTEM_WRITE_ERROR(2),
    CONFIGURED_SENSORS_NOT_PRESENT(4),

    /**
     * The two log-request types use negative codes, apart from the positive codes of the others.
     */
    TIME_BASED_LOGS_REQ(-1),
    ALL_LOGS_REQ(-2),
    
	SIM_SWAP_DETECTED(3),
	ADB_IS_ON(5),
    
    CELLULAR_TPUT_DEGRADED(6),

    BT_PAIRING_FAILURE(7),

    SENSOR_NOT_SUPPORTED_DA_MISSING(8),

    INVALID_FRAMES_RECEIVED(9),

    HUB_SOFT_AP_MODE_FAILURE(10),
    
    SW_CRASH_DETECTED(11),
                 
    TIME_SET_ON_SENSOR_FAILED(12),
    HUB_REBOOT_DUE_TO_ERROR(13),
    
    HUB_INACTIVE(14),
    
    SENSOR_DATA_DECODE_FAILED(15);

    private int code;

    /**
     * @param c the event code
     */
    DiagnosticEventType(final int c) {
        code = c;
    }

    /**
     * @param name the constant name
     * @return DiagnosticEventType, or null if the name is unknown
     */
    public static DiagnosticEventType fromName(String name) {
        // If valueOf fails for any reason, such as an unknown name, a name with different case, or
        // null, the method returns null instead of throwing.
        DiagnosticEventType d = null;
        try {
            d = DiagnosticEventType.valueOf(name);
        } catch (Exception e) {

        }
        return d;
    }

    /**
     * @return the event code
     */
    public final int getCode() {
        // The code is fixed when the constant is created.
        return code;
    }
}
