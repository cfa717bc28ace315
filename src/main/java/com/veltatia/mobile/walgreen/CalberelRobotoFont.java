/*
 * Loads TrueType fonts from the app's assets fonts folder as Typeface objects, one static method
 * per font file. Every method returns Typeface.DEFAULT when the asset cannot be loaded, so callers
 * never receive null.
 */
package com.veltatia.mobile.walgreen;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Returns the custom fonts, falling back to the default typeface.
 */
public class CalberelRobotoFont {

    /**
     * A new Typeface is created from assets on every call; nothing here caches it, so repeated
     * calls repeat the asset load.
     */
    public static Typeface getRobotoLightTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto_Light.ttf");

        } catch (Exception e) {

            // Any exception, such as a missing or unreadable asset file, yields the platform
            // default instead of reaching the caller.
            tf = Typeface.DEFAULT;

        }

        return tf;

    }

    public static Typeface getRobotoMediumTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {
            // Same load-or-default pattern as the light variant, reading the medium-weight file.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto_Medium.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }


    public static Typeface getRobotoRegularTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {
            // Reads the regular-weight file; a failure falls back to the default typeface.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto_Regular.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }

    public static Typeface getRobotoBoldTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {
            // Reads the bold-weight file, with the same default fallback.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto_Bold.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }


    public static Typeface getRobotoThinTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {


            // Reads the thin-weight file, with the same default fallback.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto_Thin.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }

    public static Typeface getRobotoTypeface(Context context) {

        Typeface tf = null;

        // get the font Roboto
        try {


            // Reads the base Roboto file rather than a weighted variant.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Roboto.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }

    public static Typeface getBacklashTypeface(Context context) {

        Typeface tf = null;

        // get the font Backlash
        try {


            // Same pattern, reading the Backlash font file from the same folder.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Backlash.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }


    public static Typeface getMyriadTypeface(Context context) {

        Typeface tf = null;

        // get the font Myriad
        try {


            // Loads the italic file of the Myriad Pro family, with the same default fallback.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Myriadpro_Italic.ttf");

        } catch (Exception e) {

            tf = Typeface.DEFAULT;

        }

        return tf;

    }


}
