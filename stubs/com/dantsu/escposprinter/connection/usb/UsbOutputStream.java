/*
 * Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), which no registry here serves:
 * a stream whose bytes go to a USB printer through its first bulk OUT endpoint.
 */
package com.dantsu.escposprinter.connection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

public class UsbOutputStream extends OutputStream {
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private final UsbDeviceConnection connection;

    public UsbOutputStream(UsbManager usbManager, UsbDevice usbDevice) throws IOException {
        for (int i = 0; i < usbDevice.getInterfaceCount() && endpoint == null; i++) {
            UsbInterface candidate = usbDevice.getInterface(i);
            for (int j = 0; j < candidate.getEndpointCount() && endpoint == null; j++) {
                UsbEndpoint e = candidate.getEndpoint(j);
                if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && e.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = candidate;
                    endpoint = e;
                }
            }
        }
        if (endpoint == null) {
            throw new IOException("No bulk OUT endpoint on " + usbDevice.getDeviceName());
        }
        connection = usbManager.openDevice(usbDevice);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            throw new IOException("Cannot open " + usbDevice.getDeviceName());
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (connection.bulkTransfer(endpoint, b, off, len, 0) < 0) {
            throw new IOException("USB write failed");
        }
    }

    @Override
    public void close() {
        connection.releaseInterface(usbInterface);
        connection.close();
    }
}
