/*
 * Drives a Bluetooth printer over an RFCOMM socket. findBT picks the paired device whose name
 * equals printer_id, openBT connects to it, opens both streams and starts a reader thread,
 * printImage writes PrintPic's byte output, and closeBT stops the reader and closes everything.
 * Calls must follow that order: openBT reads the mmDevice set by findBT, and printImage needs the
 * stream set by openBT. On Android 12 and later, findBT and openBT return early after asking for
 * the connect permission with request code 4, so the caller must call again once it is granted.
 */
package com.selrovik.tsssmartpos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class TestBluetoothPrint {
    private Activity activity;
    /**
     * Compared with device names, not addresses.
     */
    String printer_id;
    /**
     * Set by findBT only on a name match; otherwise it keeps its previous value, which is null at
     * first.
     */
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;

    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Holds the bytes of the current reply line, at most 1024; readBufferPosition is the next free
     * index and so also the line's length.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT and the error path set it from other threads while the worker loop
     * reads it.
     */
    volatile boolean stopWorker;

    public TestBluetoothPrint(Activity activity, String printer_id) {
        this.activity = activity;
        this.printer_id = printer_id;
    }

    // this will find a bluetooth printer device
    public void findBT() {
        if (!printer_id.equals("")) {
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 4);
                        return;
                    }
                }
                // Only bonded devices are searched, so the printer must be paired first. The first
                // name match wins, and a device with no name makes equals throw into the toast
                // below.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getName().equals(printer_id)) {
                            mmDevice = device;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Bleutooth Search Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Please set printer in settings", Toast.LENGTH_SHORT).show();
        }
    }

    // tries to open a connection to the bluetooth printer device
    public void openBT() throws IOException {
        try {
            // Fixed service UUID used for the RFCOMM connection.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 4);
                    return;
                }
            }
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Blocks until the connection succeeds or fails; a failure, or a null mmDevice, lands
            // in the catch and leaves the streams unset.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // Started only after the input stream exists, because the worker reads it at once.
            beginListenForData();
        } catch (Exception e) {
            Toast.makeText(activity, "Printing Failed!. Bluetooth Might Close Or Printing Device May Not Found!  - " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    // sends the bitmap, converted by PrintPic, to the printer
    public void printImage(Bitmap bitmap) {
        try {
            // PrintPic is a shared instance, so init replaces any bitmap from an earlier call
            // before printDraw builds the bytes.
            final PrintPic printPic = PrintPic.getInstance();
            printPic.init(bitmap);
            mmOutputStream.write(printPic.printDraw());

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // this will read the feedback from the printer
    public void beginListenForData() {
        try {
            // Bound to the calling thread's looper, so this must be called from a thread that has
            // one, such as the UI thread; otherwise the constructor throws into the catch below.
            final Handler handler = new Handler();
            // This is the ASCII code for a newline character
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() without sleeping, so it keeps spinning until it is
                    // stopped, interrupted or hits an IOException.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // A newline ends a reply: for "OK\n" the buffer holds 'O','K'
                                    // at position 2, the copy yields "OK" and the position resets
                                    // to 0.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        // specify US-ASCII encoding
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                            // toasts must be shown from the UI thread
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(activity, "393 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            Toast.makeText(activity, "202 Begin ListenFordata err- " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    // close the connection to bluetooth printer.
    public void closeBT() throws IOException {
        try {
            // Set first so the worker loop exits on its next check instead of polling streams that
            // are about to close.
            stopWorker = true;
            // the streams are still null when the connect failed, and the socket is closed anyway
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            mmSocket.close();
        } catch (Exception e) {
        }
    }
}
