/*
 * Answers two network questions. Whether Wi-Fi is connected is checked through a
 * ConnectivityManager that is cached in a static field after the first successful lookup. Which
 * site-local IP address the device holds is found by walking the active, non-loopback interfaces.
 * Both methods report absence as false or null rather than throwing.
 */
package com.belsato.vh.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
    private static String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Set once from the first context that yields it, and then reused by every later call,
     * whatever context those calls pass.
     */
    private static ConnectivityManager connectivityManager;

    public static boolean isWifiConnected(Context context) {
        // Get the connectivity manager
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A failed lookup is not cached, so the next call tries again.
            if (connectivityManager == null) {
                return false;
            }
        }

        // Check the Wi-Fi network and return true if it is connected, false if not.
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null && network.isConnected()) {
            return true;    // Connected
        } else {
            return false;   // Not connected
        }
    }

    /**
     * Returns the first site-local, non-link-local address on the first up, non-loopback interface
     * that has one, such as 192.168.1.20. Returns null if no such address exists or if enumeration
     * throws.
     */
    public static String getLocalIpAddress() {
        String localIp = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return null;
            }

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = networkInterfaces.nextElement();

                if ((netInterface == null) ||
                        (netInterface.isLoopback()) ||
                        (!netInterface.isUp()))
                    continue;

                Enumeration<InetAddress> interfaceAddresses = netInterface.getInetAddresses();

                while ((interfaceAddresses != null) && interfaceAddresses.hasMoreElements()) {
                    InetAddress interfaceAddr = interfaceAddresses.nextElement();
                    if (interfaceAddr.isSiteLocalAddress() && !interfaceAddr.isLinkLocalAddress()) {
                        String ipAddr = interfaceAddr.getHostAddress();

                        if (ipAddr != null) {
                            // Strip the scope id from IPv6 addresses
                            if ((ipAddr.indexOf('.') < 0) && (ipAddr.indexOf('%') >= 0)) {
                                ipAddr = ipAddr.substring(0, ipAddr.indexOf('%'));
                            }
                        }  else {
                            continue;
                        }

                        localIp = ipAddr;
                        break;
                    }
                }

                // Scanning stops at the first interface that supplies an address, so interface
                // order decides the result.
                if (localIp != null)
                    break;
            }
        } catch(SocketException e) {
            Log.e(TAG, "Error while reading the hub IP ", e);
        }
        return localIp;
    }
}
