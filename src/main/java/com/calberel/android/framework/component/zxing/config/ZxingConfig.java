/*
 * Each color is an eight-digit hex string with alpha first, held in a public non-final static
 * field, so other code can reassign it before it is read.
 */
package com.calberel.android.framework.component.zxing.config;

/**
 * Customizable colors for the scanner screen.
 */
public class ZxingConfig {

    public static class Color {
        public static String result_view = "#b0000000";
        public static String viewfinder_mask = "#60000000";
        public static String result_image_border = "#ffffffff";
        public static String result_points = "#c000ff00";
    }

}
