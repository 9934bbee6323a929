/*
 * Lets the user choose printer settings and saves each change straight away to the "User" shared
 * preferences, which this screen also reads on start to restore its controls. onCreate binds the
 * views and fills the checkbox, feed field, size buttons and model spinner from stored values. It
 * then attaches listeners that write back through one shared editor. The paired Bluetooth printer
 * list and the attached USB device list are built only when the connect permission is held or not
 * needed. Choosing a USB device stores its name and index and asks the system for access;
 * usbReceiver shows the result and onDestroy unregisters it.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Screen for the printer settings; the fields are the views bound in onCreate, plus the chosen
 * Bluetooth printer name.
 */
public class BluetoothSettings extends AppCompatActivity {
    Spinner spDialogPrinter,spPrinterModel,spUSBDevices;
    RadioButton radioButtonTwoInches,radioButtonThreeInches;
    EditText etFeedSize;
    CheckBox checkBoxTwice;
    /**
     * Starts as the stored "print" value, or an empty string when none is stored, and is replaced
     * by each name chosen in the printer spinner.
     */
    String printer_id;
    /**
     * Container for the USB device picker, visible only while printer model index 2 is selected.
     */
    ConstraintLayout constUSB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_settings);

        spDialogPrinter = findViewById(R.id.spPrinterSettings);
        spPrinterModel = findViewById(R.id.spPrinterModel);
        radioButtonThreeInches = findViewById(R.id.rbSizeThree);
        radioButtonTwoInches = findViewById(R.id.rbSizeTwo);
        etFeedSize = findViewById(R.id.etPrintFontSize);
        checkBoxTwice = findViewById(R.id.checkBoxTwicePrint);
        constUSB = findViewById(R.id.constUSB);
        spUSBDevices = findViewById(R.id.spPrinterUSBDevices);
        // One editor serves every listener below except the printer spinner's. Each write calls
        // apply, which saves in the background, so every change is kept without a separate save
        // step.
        SharedPreferences.Editor editor = getSharedPreferences("User", MODE_PRIVATE).edit();

        try {
            // The root view's tag picks the orientation: "P" locks portrait and any other tag
            // locks landscape. A missing tag makes getTag return null, so equals throws; the catch
            // reports that in a toast and leaves the orientation unset.
            if (findViewById(R.id.bluetoothSettings).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }catch (Exception e){
            Toast.makeText(this, "Cashier Home 154 - "+e.getMessage(), Toast.LENGTH_LONG).show();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
        printer_id = sharedPreferences.getString("print", "");
        // A missing key reads as 0 for every int setting. For "printsize" that shows the three-inch
        // option, the 80 mm paper the printing code uses when the key is missing.
        int size = sharedPreferences.getInt("printsize", 0);
        int printmodel = sharedPreferences.getInt("printmodel", 0);
        int printfeed = sharedPreferences.getInt("printfeed", 0);
        int twice = sharedPreferences.getInt("printtwice", 0);
        int usbdevice = sharedPreferences.getInt("usbdeviceindex", 0);

        // The stored feed is shown as is, so the field reads 0 when the key has never been
        // written, although clearing the field stores 30.
        etFeedSize.setText(""+printfeed);
        // Any nonzero stored value checks the box, while the listener only ever writes 0 or 1.
        if (twice == 0){
            checkBoxTwice.setChecked(false);
        }else{
            checkBoxTwice.setChecked(true);
        }
        // Attached after the initial setChecked, so restoring the saved state neither shows a
        // toast nor writes the key again.
        checkBoxTwice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    Toast.makeText(BluetoothSettings.this, "Enabled", Toast.LENGTH_SHORT).show();
                    editor.putInt("printtwice",1);
                    editor.apply();
                }else{
                    Toast.makeText(BluetoothSettings.this, "Disabled", Toast.LENGTH_SHORT).show();
                    editor.putInt("printtwice",0);
                    editor.apply();
                }
            }
        });
        // "printsize" 2 means two inches. Any other value, including the 3 that the three-inch
        // button stores, means three inches.
        if(size==2){
            radioButtonTwoInches.setChecked(true);
        }else{
            radioButtonThreeInches.setChecked(true);
        }
        etFeedSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A non-empty entry is parsed and capped at 60. Typing 75 resets the text to "60"
                // and stores 60; setting the text runs this watcher again, which stores 60 a
                // second time and then stops. parseInt expects a whole number within int range.
                if (!editable.toString().equals("")){
                    int feed = Integer.parseInt(editable.toString());
                    if (feed > 60){
                        etFeedSize.setText("60");
                        feed = 60;
                    }
                    editor.putInt("printfeed",feed);
                    editor.apply();
                }
                // An emptied field stores 30 rather than 0, while the field itself stays empty.
                if (editable.toString().equals("")){
                    editor.putInt("printfeed",30);
                    editor.apply();
                }
            }
        });
        // The two-inch button stores 2 and the three-inch button stores 3, as the printing code
        // reads them (2 prints 48 mm / 32 characters) and as the check above restores them.
        radioButtonTwoInches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("printsize",2);
                editor.apply();
            }
        });
        radioButtonThreeInches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("printsize",3);
                editor.apply();
            }
        });
        // The model is stored as its spinner index. Index 2 shows the USB picker; any other index
        // hides it with INVISIBLE, which still keeps its space in the layout.
        spPrinterModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                editor.putInt("printmodel",i);
                editor.apply();
                if (i == 2){
                    constUSB.setVisibility(View.VISIBLE);
                }else{
                    constUSB.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spUSBDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The name and the index are both stored. The name is what CheckForUSBPermissions
                // matches against attached devices, and the index restores this spinner on the
                // next visit.
                String usb = spUSBDevices.getSelectedItem().toString();
                editor.putString("usbdevice",usb);
                editor.putInt("usbdeviceindex",i);
                editor.apply();
                CheckForUSBPermissions(usb);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        try{
            // Restored after the listener is attached, so the stored model also sets the USB
            // picker's visibility.
            spPrinterModel.setSelection(printmodel);
        }catch (Exception e){

        }




        // getDefaultAdapter returns null on a device without Bluetooth; the printer list then
        // keeps only the stored name.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // On Android 12 and later without BLUETOOTH_CONNECT, the
        // permission is requested with code 2, and neither spinner list is built on this visit.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.BLUETOOTH_CONNECT},2);
            Toast.makeText(this, "Permission Missing-", Toast.LENGTH_SHORT).show();
        }else{

            // The list starts with just the stored name, so the spinner still shows it when no
            // devices are paired. An empty stored name gives one blank entry.
            ArrayList<String> arraySpinner = new ArrayList<>();
            arraySpinner.add(printer_id);
            ArrayAdapter<String> adapterDialogPrinter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinner);
            adapterDialogPrinter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDialogPrinter.setAdapter(adapterDialogPrinter);
            try
            {
                // Each attached USB device adds its device name, the same string that is stored on
                // selection and later matched when asking for access.
                UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                ArrayList<String> arrayUSBSpinner = new ArrayList<>();
                for (UsbDevice device : deviceList.values()) {
                    arrayUSBSpinner.add(device.getDeviceName());
                    int vendorId = device.getVendorId();
                    int productId = device.getProductId();
                }

                ArrayAdapter<String> adapterPrinterUSB = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayUSBSpinner);
                adapterPrinterUSB.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spUSBDevices.setAdapter(adapterPrinterUSB);
                // Restored once the spinner has its list; setting the adapter selects item 0.
                if (usbdevice < arrayUSBSpinner.size()) spUSBDevices.setSelection(usbdevice);
            }catch (Exception e){

            }


            // If at least one device is paired, the stored name is dropped and the list holds only
            // the paired devices' names, in the set's iteration order. A stored printer that is no
            // longer paired is then not offered.
            if (mBluetoothAdapter != null) {

                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    arraySpinner.clear();
                    for (BluetoothDevice device : pairedDevices) {
                        arraySpinner.add(device.getName());
                    }
                }
            }
            spDialogPrinter.setVisibility(View.VISIBLE);
            // The adapter wraps arraySpinner itself rather than a copy, so the changes made above
            // show once it is notified.
            adapterDialogPrinter.notifyDataSetChanged();
            // Selects the first entry equal to the stored name; if none matches, the spinner stays
            // on entry 0. A device with no name adds a null entry, and equals on it throws, which
            // ends the search through the empty catch.
            try{
                for (int i = 0; i < arraySpinner.size(); i++){
                    String pr = (String) spDialogPrinter.getItemAtPosition(i);
                    if (pr.equals(printer_id)){
                        spDialogPrinter.setSelection(i);
                        break;
                    }
                }
            }catch (Exception e){

            }


            // Attached after the restore above. It uses its own editor on the same "User" file and
            // overwrites "print" with the chosen name.
            spDialogPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    printer_id = spDialogPrinter.getSelectedItem().toString();

                    SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("print", printer_id);
                    editor.apply();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }
    /**
     * Reports the result of a USB access request in a toast. It reacts only to this app's own
     * permission action and treats a missing grant flag as denied.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selrovik.tsssmartpos.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Toast.makeText(context, "Device Permission granted!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Decvice Permission missing!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    // Requests USB access for the device with the given name if it is attached and not yet permitted.
    private void CheckForUSBPermissions(String usb) {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        UsbDevice usbDevice = null;

        for (UsbDevice device : deviceList.values()) {
            String devicename = device.getDeviceName();
            if (devicename.equals(usb)){
                usbDevice = device;
                break;
            }
        }

        // Nothing happens when the named device is not attached or access is already held, so
        // choosing an already permitted device brings up no prompt or toast.
        if (usbDevice != null && !usbManager.hasPermission(usbDevice)) {
            // The system adds the grant result and device to this intent, so the PendingIntent
            // must be mutable; naming this app's package keeps other apps from filling it in.
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.selrovik.tsssmartpos.USB_PERMISSION").setPackage(getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            usbManager.requestPermission(usbDevice, mPermissionIntent);
            // The receiver is registered each time a request is made, and only then; onDestroy
            // unregisters it.
            IntentFilter filter = new IntentFilter("com.selrovik.tsssmartpos.USB_PERMISSION");
            registerReceiver(usbReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            unregisterReceiver(usbReceiver);
        }catch (IllegalArgumentException e){
            // no USB permission was requested on this visit
        }
    }
}
