/*
 * Robolectric tests of the BluetoothSettings screen. Bonded Bluetooth printers and attached USB
 * devices are faked first, then the activity is opened and its printer and model spinners,
 * twice-print box, feed field and paper-size buttons are changed. Each change is checked in the
 * "User" preferences and again on a fresh open. The fakes must be in place before open(), and what
 * one open writes to the preferences is what the next open in the same test reads.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the activity writes, read here to check each save without going
     * through the screen.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("User", Context.MODE_PRIVATE);

    /**
     * setup() runs create, start and resume; idling the main looper then lets posted work such as
     * toasts and spinner selection callbacks finish before any assertion.
     */
    private BluetoothSettings open() {
        BluetoothSettings act = Robolectric.buildActivity(BluetoothSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Bonds PT-210 and then MTP-3; the LinkedHashSet keeps that order, so spinner position 0 is
     * PT-210 and position 1 is MTP-3. Each name given becomes a USB device that is added with
     * permission already granted.
     */
    private void pairAndPlugIn(String... usbNames) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        String[] names = {"PT-210", "MTP-3"};
        for (int i = 0; i < names.length; i++) {
            // The addresses end in 50 and 51, so the two devices stay distinct in the set.
            BluetoothDevice d = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            shadowOf(d).setName(names[i]);
            paired.add(d);
        }
        shadowOf(adapter).setBondedDevices(paired);
        for (String name : usbNames) {
            UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
            // The USB device's name, a bus path, is the value the screen stores under "usbdevice".
            ReflectionHelpers.setField(usb, "mName", name);
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        }
    }

    @Test
    public void everyPrinterSettingIsSavedAtOnceAndShownOnTheNextVisit() {
        pairAndPlugIn("/dev/bus/usb/001/002");
        BluetoothSettings act = open();
        Spinner printers = act.findViewById(R.id.spPrinterSettings);
        assertEquals(2, printers.getCount());
        // The first printer is stored as soon as the list is built, before any selection is made.
        assertEquals("PT-210", prefs.getString("print", ""));
        printers.setSelection(1);
        Spinner model = act.findViewById(R.id.spPrinterModel);
        // The USB box stays hidden until the model spinner is on USB, which is position 2, as the
        // check on reopening shows.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.constUSB).getVisibility());
        model.setSelection(2);
        ((CheckBox) act.findViewById(R.id.checkBoxTwicePrint)).setChecked(true);
        EditText feed = act.findViewById(R.id.etPrintFontSize);
        // 75 is above the largest feed kept, so the field is rewritten to 60 and 60 is stored.
        feed.setText("75");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.constUSB).getVisibility());
        assertEquals("60", feed.getText().toString());
        assertEquals("MTP-3", prefs.getString("print", ""));
        assertEquals(2, prefs.getInt("printmodel", 0));
        assertEquals(1, prefs.getInt("printtwice", 0));
        assertEquals(60, prefs.getInt("printfeed", 0));
        assertEquals("/dev/bus/usb/001/002", prefs.getString("usbdevice", ""));
        // Clearing the field stores 30; the "4" typed after it is stored as typed and shown again
        // on the next visit.
        feed.setText("");
        assertEquals(30, prefs.getInt("printfeed", 0));
        feed.setText("4");

        // A second activity reads everything back from the preferences the first one wrote.
        BluetoothSettings again = open();
        assertEquals("MTP-3", ((Spinner) again.findViewById(R.id.spPrinterSettings)).getSelectedItem());
        assertEquals("USB", ((Spinner) again.findViewById(R.id.spPrinterModel)).getSelectedItem());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxTwicePrint)).isChecked());
        assertEquals("4", ((EditText) again.findViewById(R.id.etPrintFontSize)).getText().toString());
    }

    /**
     * Reopening must restore position 1 rather than fall back to the first device, and it must
     * leave the stored name unchanged.
     */
    @Test
    public void theSecondOfTwoUsbDevicesStaysChosenOnTheNextVisit() {
        pairAndPlugIn("/dev/bus/usb/001/002", "/dev/bus/usb/001/003");
        Spinner usb = open().findViewById(R.id.spPrinterUSBDevices);
        usb.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Object chosen = usb.getSelectedItem();
        assertEquals(chosen, prefs.getString("usbdevice", ""));
        assertEquals(chosen, ((Spinner) open().findViewById(R.id.spPrinterUSBDevices)).getSelectedItem());
        assertEquals(chosen, prefs.getString("usbdevice", ""));
    }

    @Test
    public void theUsbPermissionAnswerIsAskedForThisAppAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        // Permission is not granted here, so opening the screen has to ask for it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, false);
        open();
        // the request's intent names this app, and the system can still add the answer to it
        Intent asked = new Intent("com.selrovik.tsssmartpos.USB_PERMISSION").setPackage(app.getPackageName());
        // FLAG_NO_CREATE only finds a PendingIntent the screen has already made for this action
        // and package; if there is none the call gives null and send fails.
        PendingIntent request = PendingIntent.getBroadcast(app, 0, asked, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // The fill-in intent carries the grant extra, as the system would add it, and the screen's
        // receiver answers with the toast.
        request.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Device Permission granted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paperSizeIsStoredAsThePrintingCodeReadsIt() {
        BluetoothSettings act = open();
        // no size stored: the printing code prints 80 mm, so three inches shows
        assertTrue(((RadioButton) act.findViewById(R.id.rbSizeThree)).isChecked());
        act.findViewById(R.id.rbSizeTwo).performClick();
        assertEquals(2, prefs.getInt("printsize", 0)); // 2 prints 48 mm / 32 characters
        // Each check opens a new activity, but the clicks still go to the first one, whose buttons
        // keep changing the stored value.
        assertTrue(((RadioButton) open().findViewById(R.id.rbSizeTwo)).isChecked());
        act.findViewById(R.id.rbSizeThree).performClick();
        assertEquals(3, prefs.getInt("printsize", 0));
        assertTrue(((RadioButton) open().findViewById(R.id.rbSizeThree)).isChecked());
    }

    /**
     * BLUETOOTH_CONNECT is never granted, so the screen stops at a toast and leaves the printer
     * spinner without an adapter.
     */
    @Test
    public void withoutTheBluetoothPermissionNoPrinterListIsBuilt() {
        BluetoothSettings act = open();
        assertEquals("Permission Missing-", ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) act.findViewById(R.id.spPrinterSettings)).getAdapter());
    }
}
