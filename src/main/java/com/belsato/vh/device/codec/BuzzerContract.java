/*
 * Gives the content URI of the buzzer configuration table.
 */
package com.belsato.vh.device.codec;

import android.net.Uri;

import com.belsato.vh.codec.DeviceSchemaRegistrar;

/**
 * The buzzer configuration table of the provider.
 */
public final class BuzzerContract {

    public static final class Buzzer {
        /**
         * Reads the authority on every call instead of caching the URI.
         */
        public static Uri getUri() {
            return Uri.parse("content://" + DeviceSchemaRegistrar.getAuthority() + "/buzzerConfig");
        }
    }
}
