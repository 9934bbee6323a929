/*
 * Lists up to 501 paid bills from the local database in a grid and reprints any of them on
 * request. onCreate loads the bill rows into parallel lists, reads the shop profile and the user
 * name, and reads the print settings from the "User" preferences. It then hands all of this to
 * BillingHistoryAdapter together with a print callback. When the adapter asks to print, the
 * callback either sends a bitmap over a Bluetooth serial socket (find, open, print, close) or
 * sends an ESC/POS string through a POSPrinter device (open, print, close). Each print call opens
 * and closes its own connection through shared socket, stream and open-flag fields.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import upos.POSException;
import upos.POSPrinter;
import upos.events.StatusUpdateEvent;
import upos.events.StatusUpdateListener;

public class BillHistory extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Parallel lists filled row by row, so index i in every his* list describes the same bill; any
     * code that adds or removes an entry must do so in all ten lists.
     */
    ArrayList<String> hisName,hisSubmittedBy,hisDate,hisPayType,hisContact,hisTime;
    ArrayList<Double>  hisSubTot,hisDis,hisTotal;
    ArrayList<Integer> hisId;
    DataBase db;
    /**
     * Read from preferences with default 3; a value of 2 makes openPrinterStar open device "0",
     * and any other value opens device "1".
     */
    int printSize;
    /**
     * When 1, printUsb sends the same ESC/POS text a second time within one open session.
     */
    int printTwice;
    /**
     * Span count for the grid: 1 for the portrait layout and 2 for landscape. It stays 0 if
     * reading the layout tag throws.
     */
    int numberOfItemView;
    String username ="";
    BillingHistoryAdapter adapter;
    Bitmap compLogoBMP;
    String compAddress ="",compContact = "",compName = "";

    /**
     * Setup order matters. The lists and the database must exist before ReadDateFromDataBAse fills
     * them. The profile, the user name and the preferences must be read before the adapter is
     * built, because their current values are handed to the adapter's constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);
        InitializeAll();
        //ScreenOrientation
        try{
            // The layout variant is identified by the tag on its root view: "P" selects portrait
            // with one column, and any other tag selects landscape with two columns. A missing tag
            // throws here and is only shown as a toast.
            if(findViewById(R.id.billHistory).getTag().equals("P")){
                //portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                numberOfItemView = 1;
            }else{
                //landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                numberOfItemView = 2;
            }
        }catch (Exception e){
            Toast.makeText(BillHistory.this, "Bill History 55 - "+ e.getMessage(), Toast.LENGTH_LONG).show();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));

        ReadDateFromDataBAse();
        ReadProfile();
        GetIntent();

        //printer
        SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        // Stored defaults when a key is absent: print size 3, print twice 0, five feeds, print
        // model 0 (Bluetooth), and an empty printer name.
        printSize = sharedPreferences.getInt("printsize",3);
        printTwice = sharedPreferences.getInt("printtwice",0);
        int feeds = sharedPreferences.getInt("printfeed",5);
        int printmodel = sharedPreferences.getInt("printmodel",0);
        // printer_id must be set before the callback below runs, since the Bluetooth branch
        // compares it with "" and findBT matches it against paired device names.
        printer_id = sharedPreferences.getString("print","");

        // Called by the adapter with a rendered receipt bitmap and an ESC/POS string; printmodel 0
        // selects Bluetooth, 1 selects USB, and any other value does nothing.
        BillingHistoryAdapter.RecyclerViewDataPassPrint viewData = new BillingHistoryAdapter.RecyclerViewDataPassPrint() {
            @Override
            public void pass2(Bitmap bitmat, int printmodel, String escbits) {
                // Only one missing permission is requested per tap, checked in a fixed order with
                // request codes 2 to 5. The tap then ends without printing, so the user must tap
                // print again after granting.
                if(printmodel == 0){
                    //bluetooth status
                            if (ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH}, 2);
                            } else if (ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
                            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
                            } else {
                                // With no printer chosen in settings, nothing is sent.
                                if(!printer_id.equals("")){
                                    //bleutooth
                                    findBT();
                                    // Open, print and close each sit in their own try block, so
                                    // closeBT still runs and stops the reader thread when opening
                                    // or printing fails.
                                    try {
                                        openBT();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    //print
                                    try {
                                        printImage(bitmat);
                                    }catch (Exception e){
                                        Toast.makeText(BillHistory.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    try {
                                        closeBT();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    //jobcompleted
                                }else{
                                    Toast.makeText(BillHistory.this, "Please set printer in settings!", Toast.LENGTH_SHORT).show();
                                }
                            }
                }else if(printmodel == 1){
                    //usb
                    escPosCommands = escbits;
                    // The USB branch prints the text commands from the adapter; the bitmap is
                    // ignored.
                    printUsb();
                }
            }
        };

        //RecycleerView
        adapter = new BillingHistoryAdapter(BillHistory.this,hisId,hisName,hisContact,hisSubTot,hisDis,
                hisTotal,hisDate,hisTime,hisPayType,username,compName,compContact,compAddress,compLogoBMP,hisSubmittedBy,BillHistory.this,
                printSize,feeds,printTwice,printmodel,viewData);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(BillHistory.this,numberOfItemView));

    }

    //read profile
    private void ReadProfile() {
        try{
            Cursor cursor = db.readProfile();
            if(cursor.getCount() ==0) {
                //empty
                BitmapDrawable bitmapDrawable1 = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(),R.drawable.emptyimg, null);
                compLogoBMP = bitmapDrawable1.getBitmap();
            }
            else {
                while(cursor.moveToNext()) {
                    compName = cursor.getString(0);
                    compAddress = cursor.getString(1);
                    compContact = cursor.getString(2);
                    byte[] img = cursor.getBlob(3);
                    // A row without a stored logo blob also gets the placeholder image.
                    if(img!=null) {
                        compLogoBMP = BitmapFactory.decodeByteArray(img,0,img.length);
                    }
                    else {
                        BitmapDrawable bitmapDrawable1 = (BitmapDrawable) getResources().getDrawable(R.drawable.emptyimg);
                        compLogoBMP = bitmapDrawable1.getBitmap();
                    }
                }
            }
        }catch (Exception e){

        }
    }
    //getintent
    private void GetIntent() {
        //get user name
        username = getIntent().getStringExtra("user");
    }

    //read data from database
    private void ReadDateFromDataBAse() {
        try{
            db = new DataBase(BillHistory.this);
            Cursor cursor = db.readPaidHistory();
            if(cursor.getCount()==0){
                //empty
                Toast.makeText(BillHistory.this, "No History Available", Toast.LENGTH_SHORT).show();
            }else{
                //data available
                cursor.moveToLast();
                hisId.add(cursor.getInt(0));
                hisName.add(cursor.getString(1));
                hisContact.add(cursor.getString(2));
                hisSubTot.add(cursor.getDouble(3));
                hisDis.add(cursor.getDouble(4));
                hisTotal.add(cursor.getDouble(5));
                hisDate.add(cursor.getString(6));
                hisTime.add(cursor.getString(7));
                hisPayType.add(cursor.getString(8));
                hisSubmittedBy.add(cursor.getString(9));
                int count = 0;
                while(cursor.moveToPrevious()){
                    count = count+1;
                    hisId.add(cursor.getInt(0));
                    hisName.add(cursor.getString(1));
                    hisContact.add(cursor.getString(2));
                    hisSubTot.add(cursor.getDouble(3));
                    hisDis.add(cursor.getDouble(4));
                    hisTotal.add(cursor.getDouble(5));
                    hisDate.add(cursor.getString(6));
                    hisTime.add(cursor.getString(7));
                    hisPayType.add(cursor.getString(8));
                    hisSubmittedBy.add(cursor.getString(9));
                    // The break comes after the 500th earlier row has been added, so that row is
                    // included.
                    if(count == 500)
                    break;
                }
            }
        }catch (Exception e){
            Toast.makeText(BillHistory.this, "History error : "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //Initialize all
    private void InitializeAll() {
        //initialize
        recyclerView = findViewById(R.id.recyclerBilling);
        hisName = new ArrayList<>();hisSubmittedBy=new ArrayList<>();hisDate= new ArrayList<>();hisTime=new ArrayList<>();hisPayType=new ArrayList<>();hisContact=new ArrayList<>();
        hisSubTot=new ArrayList<>();hisId=new ArrayList<>();hisDis=new ArrayList<>();hisTotal=new ArrayList<>();
        db = new DataBase(BillHistory.this);

        // The POSPrinter object and its status listener exist before any USB print can open it.
        initPrinterStar();
    }

    //thermalprint
    UsbDevice thermalPrinter;
    UsbManager usbManager;
    /**
     * Set by the print callback just before printUsb reads it.
     */
    String escPosCommands;
    /**
     * Opens, sends, and closes on every call; with printTwice 1 the same commands are sent twice
     * in one session. When the printer does not open, its error shows and nothing is sent.
     */
    public void printUsb() {
        openPrinterStar();
        if (!bFlagPrinterOpen) return;
        printESCDataStar(escPosCommands,0);
        if(printTwice == 1){
            printESCDataStar(escPosCommands,0);
        }
        closePrinterStar();
        Toast.makeText(BillHistory.this, "Printing!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an ESC '*' mode-0 header with the width split into low and high bytes, followed by
     * the image packed row by row, eight horizontal pixels per byte. For a 384-pixel-wide image,
     * nL is 128 and nH is 1, and each row takes 48 bytes. A pixel counts as black when its red
     * channel is below 128.
     */
    private byte[] convertBitmapToESCPOSBinary(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerLine = (width + 7) / 8; // one byte has 8 pixels

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // ESC command header: ESC + "*" + mode + nL + nH
        // mode 0 = 8-dot single-density, 1 = 8-dot double-density
        byte[] commandHeader = new byte[]{
                0x1B, 0x2A, 0x00, // ESC*m nL nH
                (byte) (width % 256), (byte) (width / 256)
        };

        // Loop over image rows
        for (int y = 0; y < height; y++) {
            for (int bx = 0; bx < bytesPerLine; bx++) {
                int b = 0;
                // 8 pixels into one byte
                for (int bit = 0; bit < 8; bit++) {
                    int x = bx * 8 + bit;
                    // For widths that are not a multiple of 8, the trailing bits of the last byte
                    // in each row stay 0 (white). For example, width 10 gives 2 bytes per row, and
                    // the last six bits of the second byte are padding.
                    if (x < width) {
                        int pixel = bitmap.getPixel(x, y);
                        if (Color.red(pixel) < 128) { // Black dot (threshold)
                            // The leftmost pixel of each group goes to the most significant bit:
                            // bit 0 sets 0x80 and bit 7 sets 0x01.
                            b |= (1 << (7 - bit));   // thermal: 1 = black
                        }
                    }
                }
                outputStream.write(b);
            }
        }

        byte[] imageBytes = outputStream.toByteArray();

        // Combine header
        byte[] fullData = new byte[commandHeader.length + imageBytes.length];
        System.arraycopy(commandHeader, 0, fullData, 0, commandHeader.length);
        System.arraycopy(imageBytes, 0, fullData, commandHeader.length, imageBytes.length);

        return fullData;
    }

    /**
     * Scales by separate x and y factors. For example, 200x100 resized to 400x50 uses scales 2.0
     * and 0.5. The source bitmap is recycled, so the caller must not use it afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }


    //Bleutooth printing stuff
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    String printer_id;
    /**
     * Picks the paired device whose name equals printer_id. If none matches, mmDevice keeps
     * whatever it held before. On Android 12 and later without BLUETOOTH_CONNECT, it only requests
     * that permission and returns.
     */
    public void findBT() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                return;
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Matching is by exact, case-sensitive display name, not by hardware address.
                    if (device.getName().equals(printer_id)) {
                        mmDevice = device;
                        break;
                    }
                }
            }
        }catch (Exception e){
            Toast.makeText(BillHistory.this, "Bleutooth Search Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Connects over RFCOMM using the Serial Port Profile UUID, then stores both streams and starts
     * the reader thread. Every failure, including no device having been found, is caught here and
     * shown as a toast rather than thrown.
     */
    public void openBT() throws IOException {
        try {
            //Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BillHistory.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BillHistory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                return;
            }
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            beginListenForData();
        }catch (Exception e){
            Toast.makeText(BillHistory.this, "Printing Failed!. Bluetooth Might Close Or Printing Device May Not Found!  - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts a background thread that polls the input stream and collects bytes into readBuffer
     * until a newline arrives, then discards the collected line. The Handler binds to the calling
     * thread's looper, which here is the UI thread, so posted toasts run there.
     */
    public void beginListenForData() {
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop ends when closeBT sets stopWorker or when a read fails. stopWorker
                    // is volatile so the UI thread's write is seen by this thread.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        // Resetting the position starts the next line at the
                                        // buffer's beginning; the posted runnable does nothing
                                        // with the decoded line.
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
                            final String error = ex.getMessage();
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(BillHistory.this, "393 Begin ListenFordata err- " + error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            workerThread.start();
        }catch (Exception e){
            Toast.makeText(BillHistory.this, "202 Begin ListenFordata err- " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Converts the bitmap to printer bytes through the PrintPic instance and writes them to the
     * open Bluetooth stream. Any failure, including a stream that never opened, is only printed to
     * the log.
     */
    private void printImage(Bitmap bitmap) {
        try{
            PrintPic pg = PrintPic.getInstance();
            pg.init(bitmap);
            byte[] bb = pg.printDraw();
            mmOutputStream.write(bb);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void closeBT() throws IOException {
        try {
            // The worker loop is told to stop before the streams it reads are closed; any error
            // while closing is ignored. The streams are still null when the connect failed, and
            // the socket is closed anyway.
            stopWorker = true;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            mmSocket.close();
        }
        catch (Exception e){
        }
    }

    //Start Printing Starmicronix
    private POSPrinter devPrn = null;
    private boolean bFlagPrinterOpen = false;
    /**
     * Creates the POSPrinter and a listener that toasts every status update. On a "Busy" status it
     * closes the device directly, without changing bFlagPrinterOpen.
     */
    private void initPrinterStar() {
        devPrn = new POSPrinter();
        // Add Event Handler for status update
        devPrn.addStatusUpdateListener(new StatusUpdateListener() {
            @Override
            public void statusUpdateOccurred(StatusUpdateEvent event) {
                Toast.makeText(BillHistory.this, "Status "+event.getString(), Toast.LENGTH_SHORT).show();
                if(event.getString().equals("Busy")){
                    devPrn.close();
                }
            }
        });
    }

    /**
     * Does nothing while the flag says the printer is already open. The flag becomes true only
     * after open succeeds, so printUsb can detect a failed open and skip sending.
     */
    private void openPrinterStar()
    {
        if (bFlagPrinterOpen)
            return;
        // With the default print size 3 this selects index 1, so the device opened is "1".
        int printerIndex = (printSize==2)?0:1;
        try {
            devPrn.open((printerIndex==0)?"0":"1");
            bFlagPrinterOpen = true;
        } catch (POSException e) {
            bFlagPrinterOpen = false;
            Toast.makeText(BillHistory.this, "Printer error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The text is encoded as code page 437 and sent as one printNormal call, followed by a single
     * line feed, or two when print is 1. printUsb always passes 0.
     */
    private void printESCDataStar(String printdata,int print) {
        try {
            byte[] prD = printdata.getBytes("CP437");
            devPrn.printNormal(0, prD);

            byte[] lineFeed = "\n".getBytes();
            devPrn.printNormal(0, lineFeed);

            if(print == 1){
                devPrn.printNormal(0, lineFeed);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing is skipped when nothing was opened, and the flag is cleared so the next printUsb
     * reopens the device.
     */
    private void closePrinterStar()
    {
        if (!bFlagPrinterOpen)
            return;
        devPrn.close();
        bFlagPrinterOpen = false;
    }

        //End

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
