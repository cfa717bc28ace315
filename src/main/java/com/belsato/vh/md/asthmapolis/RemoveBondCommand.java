/*
 * Runs the REMOVE_BOND command. The argument is taken as a Bluetooth address and checked for
 * format. If the device is bonded, it is unbonded through BluetoothBonder. The outcome comes back
 * as a description string, which the adapter compares to decide success or failure.
 */
package com.belsato.vh.md.asthmapolis;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.utility.Logger;

public final class RemoveBondCommand extends Command {

    public RemoveBondCommand() {
        super("REMOVE_BOND");
    }

    @Override
    public final String execute(String args) throws Exception {
        return removeBond(args);
    }

    /**
     * Synchronized on the instance, so concurrent calls on the shared registry command run one at
     * a time. The description starts as the failure text and changes only on a successful unbond,
     * a device that is not bonded, or a malformed address. Exceptions are logged and leave the
     * failure text.
     */
    private synchronized String removeBond(String deviceMAC) {
        String description = "Device unbonding operation failed ";
        String TAG = "AsthmapolisAdapter";
        if (BluetoothAdapter.checkBluetoothAddress(deviceMAC)) {
            try {
                if (isBonded(deviceMAC)) {
                    boolean res = BluetoothBonder.SocketOpener.unbond(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceMAC));
                    if (res) {
                        Logger.i(TAG, "Remove Bond Successfull !!!" + deviceMAC);
                        description = "Hub unbounded with device successfully";
                    } else {
                        Logger.e(TAG, "Remove Bond failed !!!" + deviceMAC);
                    }
                } else {
                    Logger.d(TAG, deviceMAC + " Device is not bonded !!!!!" + deviceMAC);
                    description = "Hub not bonded with device";
                }
            } catch (Exception e) {
                Logger.e(TAG, "Remove Bond falied for " + deviceMAC + " - " + e.getLocalizedMessage(), e);
            }
        } else {
            description = "Device Command BT address is not correct  ";
        }
        return description;
    }

    /**
     * Any exception while querying the bond state is logged and counted as not bonded.
     */
    private static boolean isBonded(String deviceMAC) {
        boolean bonded = false;
        try {
            if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceMAC).getBondState() == BluetoothDevice.BOND_BONDED) {
                bonded = true;
            }
        } catch (Exception e) {
            Logger.e("AsthmapolisAdapter", "**isDeviceBonding Exception ", e);
        }
        return bonded;
    }


}
