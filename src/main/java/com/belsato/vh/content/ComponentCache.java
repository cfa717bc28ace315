/*
 * Lazily creates one object per component name through DeviceAdapterFactory and keeps it in a
 * process-wide singleton. getAdapter and getDevice share one cache, so whichever is called first
 * for a name creates the object, and the other method returns that same instance if it implements
 * its type.
 */
package com.belsato.vh.content;

import android.content.Context;

import com.belsato.vh.usb.UsbCaptureListener;

import java.util.Hashtable;

/**
 * This class exposes a method per component (sensor/device). When called, if
 * the adapter for the class is not in the cache it will be created and put in
 * it. 
 *
 */
public final class ComponentCache {

    private static ComponentCache instance;

    private Hashtable<String, Object> cache;

    private Context context;

    /**
     * Private constructor.
     */
    private ComponentCache(Context context) {
        this.context = context;
        cache = new Hashtable<String, Object>();
    }

    /**
     * Gets the singleton instance.
     * 
     * @param context
     * @return ComponentCache
     */
    public static synchronized ComponentCache getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new ComponentCache(context);
        }

        return instance;
    }

    public final synchronized CommandsAdapter getAdapter(String component) {
        // Hashtable throws on a null key, so a null name returns null before the lookup.
        if (component == null) {
            return null;
        }

        Object result = cache.get(component);
        if (result == null) {
            result = DeviceAdapterFactory.forContext(context).create(
                    component);
            // A null from the factory is not cached, so the next call for that name asks the
            // factory again.
            if (result != null) {
                cache.put(component, result);
            }
        }

        CommandsAdapter adapter = null;

        // An object of the other type stays cached, so if a cached object is a UsbCaptureListener
        // but not a CommandsAdapter, this returns null on every call.
        if (result instanceof CommandsAdapter) {
            adapter = (CommandsAdapter) result;
        }

        return adapter;
    }

    public final synchronized UsbCaptureListener getDevice(String component) {
        if (component == null) {
            return null;
        }

        Object result = cache.get(component);
        if (result == null) {
            result = DeviceAdapterFactory.forContext(context).create(
                    component);
            if (result != null) {
                cache.put(component, result);
            }
        }

        UsbCaptureListener device = null;

        if (result instanceof UsbCaptureListener) {
            device = (UsbCaptureListener) result;
        }

        return device;
    }
}
