/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here serves:
 * picks the printer among the Bluetooth devices paired with this one.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothPrintersConnections {
    /**
     * The first paired device, taken as the printer; null when Bluetooth is off or nothing is paired.
     */
    @SuppressLint("MissingPermission")
    public static BluetoothConnection selectFirstPaired() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            return new BluetoothConnection(device);
        }
        return null;
    }
}
