/*
 * Forwards USB attach and detach broadcasts, and media mount, unmount and removal broadcasts, to a
 * service as an explicit intent with the app's own action name. Attached or detached devices
 * without a mass storage interface go to UsbService with the UsbDevice as an extra, and media
 * events on file Uris go to MassStorageService with the Uri as data.
 */
package com.belsato.vh.usb;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;

import com.belsato.vh.utility.Logger;

/** 
 * fetch the {@link UsbDevice} from the received intent and pass it to {@link UsbService}
 * for further processing; media mount events are passed to {@link MassStorageService}
 *
 */
@TargetApi(12)
public class UsbReceiver extends BroadcastReceiver {
	
    private static String logTag = UsbReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // USB host support starts at API 12, so older devices ignore every broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            Logger.w(logTag, "device version does not support USB");
            return;
        }
        
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) 
                || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            Logger.v(logTag, "device name " + device.getDeviceName());
            // Mass storage devices are skipped here; they reach MassStorageService through the
            // media events once their volume is mounted.
            if (!UsbService.hasMassStorageInterface(device)) {
                Intent i = new Intent(context, UsbService.class);
                i.putExtra("com.belsato.vh.usb.extra.DEVICE", device);
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    i.setAction("com.belsato.vh.usb.action.DEVICE_ATTACHED");
                } else {
                    i.setAction("com.belsato.vh.usb.action.DEVICE_DETACHED");
                }
                context.startService(i);
            }
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            Uri uri = intent.getData();
            // Only file-scheme Uris are forwarded; any other scheme is dropped.
            if (uri != null && uri.getScheme().equals("file")) {
                Intent i = new Intent(context, MassStorageService.class);
                i.setAction("com.belsato.vh.usb.action.MEDIA_MOUNTED");
                i.setData(uri);
                context.startService(i);
            }
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme().equals("file")) {
                Intent i = new Intent(context, MassStorageService.class);
                i.setAction("com.belsato.vh.usb.action.MEDIA_UNMOUNTED");
                i.setData(uri);
                context.startService(i);
            }
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme().equals("file")) {
                Intent i = new Intent(context, MassStorageService.class);
                i.setAction("com.belsato.vh.usb.action.MEDIA_REMOVED");
                i.setData(uri);
                context.startService(i);
            }
        }
	}

}
