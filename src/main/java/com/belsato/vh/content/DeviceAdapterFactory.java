/*
 * Instantiates classes by name through reflection, using their no-argument constructor, and hands
 * the factory's Context to instances that implement ContextAwareAdapter. Any exception or linkage
 * error is logged and yields null, so callers must check the result. forContext is the way to
 * obtain a factory with its context set.
 */
package com.belsato.vh.content;

import android.content.Context;

import com.belsato.vh.utility.Logger;

public final class DeviceAdapterFactory {

    private Context context;

    public static DeviceAdapterFactory forContext(Context context) {
        DeviceAdapterFactory factory = new DeviceAdapterFactory();
        factory.context = context;
        return factory;
    }

    public final Object create(String clazzName) {

        Object clazzInstance = null;

        try {

            Class clazz = Class.forName(clazzName);
            clazzInstance = clazz.newInstance();
            if ((clazzInstance != null) && (clazzInstance instanceof ContextAwareAdapter)) {
                ((ContextAwareAdapter) clazzInstance).setContext(context);
            }

        } catch (Exception | LinkageError e) {
            Logger.e("DeviceAdapterFactory", "Error instantiating adapter class: " + clazzName, e);
            clazzInstance = null;
        }

        return clazzInstance;
    }

}
