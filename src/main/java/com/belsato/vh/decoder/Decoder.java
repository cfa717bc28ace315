/*
 * Loads the native decoder library once at class initialization and hands byte data plus a device
 * type's ordinal to a native method returning the decoded string; a failed load is only logged.
 */
package com.belsato.vh.decoder;

import com.belsato.vh.utility.Logger;

public class Decoder {
    
    static {
        try {
            System.loadLibrary("decoder");
            Logger.i("NativeDecoder","decoder library was loaded");
        }
        catch(java.lang.UnsatisfiedLinkError e) {
            Logger.e("NativeDecoder","unable to load decoder library", e);
        }
    }
    
    /**
     * Decodes data models using the specified data and device type (decoder).
     */
    public static String decode(byte [] data, DeviceType type) {
        // Only the ordinal crosses to native code, so reordering DeviceType constants changes the
        // number it receives.
        return decodeData(data, type.ordinal());
    }
    
    public static native String decodeData(byte[] data,int type);
}
