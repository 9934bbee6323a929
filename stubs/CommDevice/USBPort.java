/*
 * Stand-in for the terminal vendor's device SDK (CommDevice), a device that can't be had here: the
 * terminal's USB ports. No USB device of the vendor is attached, so the lookups find none.
 */
package CommDevice;

import java.util.ArrayList;

public class USBPort extends CommDevice_2 {
    public USBPort(String vendor, String serialNumber, String product) {
    }

    /** The serial number of the device of the given kind; "" when none is attached. */
    public static String getDeviceName(int kind) {
        return "";
    }

    public static void rebootUsb(boolean wait) {
    }

    public static ArrayList<String> getSerialNumList() {
        return new ArrayList<>();
    }
}
