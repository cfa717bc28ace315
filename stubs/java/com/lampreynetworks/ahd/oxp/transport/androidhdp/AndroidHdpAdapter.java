/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. The transport over the Bluetooth Health Device Profile, which Android
 * dropped in API 29; on those platforms it reports no support.
 */
package com.lampreynetworks.ahd.oxp.transport.androidhdp;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.lampreynetworks.ahd.oxp.transport.ConnectionAccepter;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidHdpAdapter implements Closeable {
    private final Context context;
    private final List<Object> specializations = new ArrayList<Object>();
    private ConnectionAccepter accepter;

    public AndroidHdpAdapter(Context context) {
        this.context = context;
    }

    /**
     * A Bluetooth adapter with the Health profile, which exists up to API 28.
     */
    public boolean checkForBluetoothSupport() {
        return BluetoothAdapter.getDefaultAdapter() != null && Build.VERSION.SDK_INT < 29;
    }

    public void loadSpecializations(List<?> profiles) {
        specializations.clear();
        specializations.addAll(profiles);
    }

    public boolean startBluetoothHealth() {
        return checkForBluetoothSupport() && !specializations.isEmpty();
    }

    public void registerAccepter(ConnectionAccepter accepter) {
        this.accepter = accepter;
    }

    public void clearRegistrations() {
        accepter = null;
        specializations.clear();
    }

    @Override
    public void close() throws IOException {
        clearRegistrations();
    }
}
