package com.belsato.vh.codec;

import android.net.Uri;

/**
 * The provider tables of the hub configuration, under the authority the provider sets when it is
 * created.
 */
public class DeviceSchemaRegistrar {

    private static String authority;

    public static void setAuthority(String authority) {
        DeviceSchemaRegistrar.authority = authority;
    }

    public static String getAuthority() {
        return authority;
    }

    /**
     * The Wi-Fi configuration table.
     */
    public static Uri getWifiUri() {
        return Uri.parse("content://" + authority + "/wifiConfig");
    }
}
