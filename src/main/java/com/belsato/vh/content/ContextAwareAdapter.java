package com.belsato.vh.content;

import android.content.Context;

/**
 * An adapter that needs the application context; DeviceAdapterFactory hands it in right after
 * creating the adapter.
 */
public interface ContextAwareAdapter {

    void setContext(Context context);
}
