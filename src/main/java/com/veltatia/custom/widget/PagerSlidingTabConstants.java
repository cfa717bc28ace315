/*
 * Shared ARGB colour defaults for a sliding tab strip, held in mutable static fields.
 */
package com.veltatia.custom.widget;

public class PagerSlidingTabConstants {
 	public static int INDICATOR_COLOR = 0xFFFFFFFF;
    public static int UNDERLINE_COLOR = 0x33000000;
    public static int DIVIDER_COLOR = 0x00000000;
    public static int TAB_TEXT_COLOR = 0x99FFFFFF;

}
