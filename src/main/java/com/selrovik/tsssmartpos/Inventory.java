/*
 * Shows the stored categories and products in two lists and lets the user search them, open the
 * add screens, print a stock slip, export a spreadsheet and upload to Firebase. onCreate calls
 * InitializeAll to bind views, load preferences and create the lists and database helper. It then
 * fills the category lists and the first product page and gives those same list objects to the
 * adapters. Later reads clear or append to the lists in place and call notifyDataSetChanged. The
 * product lists are parallel: index i of names, categories, prices, barcodes, images and counts
 * describes one product, so every read appends to all six together. A slip is printed by one of
 * three paths chosen by printModel: ESC/POS text over Bluetooth, a drawn bitmap over a Bluetooth
 * socket, or the POSPrinter device.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import upos.POSException;
import upos.POSPrinter;
import upos.events.StatusUpdateEvent;
import upos.events.StatusUpdateListener;

public class Inventory extends AppCompatActivity{
    /**
     * Holds bytes read from the Bluetooth printer until a newline arrives; beginListenForData
     * allocates 1024 bytes, and readBufferPosition is the next free index, reset to 0 after each
     * newline.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on the UI thread while the listener thread started by
     * beginListenForData reads it in its loop condition.
     */
    volatile boolean stopWorker;
    /**
     * printModel picks the print path in PrintSlip (0 ESC/POS over Bluetooth, 1 bitmap over
     * Bluetooth, 2 the POSPrinter path). printSize 2 selects the 48 mm layout and any other value
     * the 80 mm one. rounds sets the blank lines at the top of the text slip (rounds + 1 of them),
     * printFeed sets the trailing feed lines, currentPage counts the extra product pages requested
     * by scrolling, and a syncToFirebase of 0 hides the upload button.
     */
    int printModel,printSize,rounds = 3,printFeed,currentPage = 0,syncToFirebase;
    /**
     * escPosCommands is the text the USB receiver sends. email is the subscription address with
     * '@' and '.' removed, and together with deviceId (the ANDROID_ID) it names the Firebase node.
     * AftTextPrint holds printFeed copies of "[L]\n", and printer_id is the Bluetooth name findBT
     * matches against paired devices.
     */
    String escPosCommands,email,AftTextPrint,printer_id,deviceId;
    // Bluetooth elements for thermal printer
    BluetoothDevice mmDevice;
    /**
     * The socket and its two streams are set by openBT and closed by closeBT; printImage writes to
     * mmOutputStream and the listener thread reads mmInputStream, so openBT must succeed before
     * either is used.
     */
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    /**
     * The listener thread exits when stopWorker is set or the thread is interrupted.
     */
    Thread workerThread;
    //USB elements for thermal Printer
    UsbDevice thermalPrinter;
    /**
     * thermalPrinter and usbManager must both be set before the permission broadcast arrives;
     * after a successful send the receiver clears them along with escPosCommands.
     */
    UsbManager usbManager;
    /**
     * The only action the receiver acts on; a broadcast with any other action only shows a toast.
     */
    private static final String ACTION_USB_PERMISSION = "com.selrovik.tsssmartpos.USB_PERMISSION";
    /**
     * arrayNames and arrayImage hold the category list by shared index; the four product lists
     * here and the product lists on the next two lines form one product record per index.
     */
    ArrayList<String> arrayNames,arrayProdNames,arrayProdCatogoryNames,arrayProdBarCode;
    ArrayList<Double> arrayProdPrice,arrayProdCount;
    ArrayList<Bitmap> arrayImage,arrayProdImage;
    DataBase db;
    TextView tvLabelProducts,tvLabelCat;
    RecyclerView rvProducts,rvCatogories;
    /**
     * adapter is built over the product lists and adapter2 over the category lists, so replacing
     * the lists' contents in place and calling notifyDataSetChanged keeps the screen in step
     * without a new adapter.
     */
    ProductsListViewAdapter adapter;
    CategoryViewAdapter adapter2;
    ImageView fabAdd,fabAddCategory,ivPrint,ivSyncInvFB;
    SearchView searchCat,searhProd;
    /**
     * Shared by both search views; each SearchView keeps the listener it was given, so reassigning
     * this field for the product view leaves the category view's listener in place.
     */
    private SearchView.OnQueryTextListener queryTextListener;

    // Sends the pending ESC/POS commands to the USB printer once permission is granted
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver synchronizes on itself, so two permission broadcasts cannot run the
            // transfer at the same time.
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                synchronized (this) {
                    // Only a granted permission leads to the transfer; a denial shows a toast and
                    // leaves thermalPrinter and escPosCommands set.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbManager != null && thermalPrinter != null) {
                            // openDevice returns null when the device cannot be opened; in that
                            // case nothing is sent and no message is shown.
                            UsbDeviceConnection connection = usbManager.openDevice(thermalPrinter);
                            if (connection != null) {
                                try {
                                    // The whole slip goes as its UTF-8 bytes in one bulk transfer
                                    // to endpoint 0 of interface 0; claimInterface with force true
                                    // detaches any kernel driver, and a timeout of 0 waits without
                                    // limit.
                                    byte[] bytes = escPosCommands.getBytes("UTF-8");
                                    UsbInterface usbInterface = thermalPrinter.getInterface(0);
                                    UsbEndpoint endpoint = usbInterface.getEndpoint(0);
                                    connection.claimInterface(usbInterface, true);
                                    connection.bulkTransfer(endpoint, bytes, bytes.length, 0);
                                    connection.releaseInterface(usbInterface);
                                    // Clearing these means a later permission broadcast sends
                                    // nothing until a new slip and device are set.
                                    escPosCommands = null;
                                    thermalPrinter = null;
                                    usbManager = null;
                                    connection.close();
                                    Toast.makeText(context, "Printing!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(Inventory.this, "IOException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                } finally {
                                    connection.close();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "else Sync 2066 ", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, "Permission Sync 2071", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_all_products);
        try{
            // The root view's tag marks which layout was inflated. "P" is the portrait layout,
            // which has the two label views, so they are looked up only there, and every later use
            // of them checks the tag again. Any exception here is shown as a toast and onCreate
            // continues.
            if (findViewById(R.id.allProducts).getTag().equals("P"))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                tvLabelProducts = findViewById(R.id.tvProductsLabelAllProducts);
                tvLabelCat = findViewById(R.id.tvCatLabelAllProducts);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Clears the action bar title; the export item is added to the bar in
            // onCreateOptionsMenu.
            getSupportActionBar().setTitle("");
        }
        catch (Exception ex)
        {
            Toast.makeText(this, "Err - "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Keeps the screen on while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));

        // Must run first: it creates the lists, the database helper and the view references that
        // the reads and adapters below use.
        InitializeAll();
        // Loads the first product page from row 0; ReadAllProducts appends, and the lists are
        // still empty here.
        ReadAllProducts(1, 0,0);
        ReadAllDataBaseForCat();
        // Shown only when sync to Firebase is switched on in the preferences.
        ivSyncInvFB.setVisibility(syncToFirebase == 0 ? View.INVISIBLE : View.VISIBLE);
        // Both adapters receive the field lists themselves, so later in-place changes to those
        // lists are what they display.
        adapter2 = new CategoryViewAdapter(Inventory.this, Inventory.this,arrayNames,arrayImage);
        rvCatogories.setAdapter(adapter2);
        // Categories scroll sideways; products use a vertical list.
        rvCatogories.setLayoutManager(new LinearLayoutManager(Inventory.this,LinearLayoutManager.HORIZONTAL,false));
        adapter = new ProductsListViewAdapter(this,arrayProdNames,arrayProdCatogoryNames,arrayProdImage,arrayProdPrice,
                arrayProdBarCode,arrayProdCount, Inventory.this);
        rvProducts.setAdapter(adapter);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));

        rvProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // The end of the list has been reached once the visible count plus the first
                // visible index covers every item. For example, 50 items with item 44 first and 6
                // visible gives 50 >= 50. This can hold on several scroll callbacks in a row, and
                // each one advances currentPage and appends another read. Search results are not
                // paged, so no page is read while a product search is typed.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                        && searhProd.getQuery().length() == 0)
                {
                    currentPage++;
                    loadMoreItems();
                }
            }

            private void loadMoreItems() {
                // The adapter's count is the number of products already loaded, so after a first
                // page of 50 the next read starts at row 50.
                int startPosition = adapter.getItemCount();

                // Fetch the next page of products from the database
                ReadAllProducts(1, startPosition, currentPage);

                // Notify the adapter that the data set has changed
                adapter.notifyDataSetChanged();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the add screen in add mode; request code 1 makes onActivityResult reload
                // both lists on return.
                Intent i = new Intent(Inventory.this,ActAddProduct.class);
                i.putExtra("type","add");
                startActivityForResult(i,1);
            }
        });

        fabAddCategory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Inventory.this, ActAddCategory.class);
                // Uses the same request code 1 as adding a product, so returning from either
                // screen triggers the same reload.
                startActivityForResult(i,1);
            }
        });

        ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PrintSlip();
            }
        });

        // Opening the category search hides the upload button, and in the portrait layout the
        // category label, to make room for the search field; onClose restores them.
        searchCat.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ivSyncInvFB.setVisibility(View.INVISIBLE);
                    if (findViewById(R.id.allProducts).getTag().equals("P")){
                        tvLabelCat.setVisibility(View.INVISIBLE);
                    }
                }catch (Exception ex){
                    Toast.makeText(Inventory.this, "Err - "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchCat)
        {
            searchCat.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    try{
                        // An empty query reloads every category from the database and binds a
                        // fresh adapter over the full lists.
                        if (newText.equals("")){
                            ReadAllDataBaseForCat();
                            adapter2 = new CategoryViewAdapter(Inventory.this, Inventory.this,arrayNames,arrayImage);
                            rvCatogories.setAdapter(adapter2);
                            rvCatogories.setLayoutManager(new LinearLayoutManager(Inventory.this,LinearLayoutManager.HORIZONTAL,false));
                        }else{
                            // Matches are gathered in new lists so arrayNames and arrayImage keep
                            // the full set for the next query.
                            ArrayList<String> arrayCatNamesSearch = new ArrayList<>();
                            ArrayList<Bitmap> arrayCatImageSearch = new ArrayList<>();
                            for (int i = 0; i < arrayNames.size() ; i++)
                            {
                                // Case-insensitive substring match: "ea" matches both "Bread" and
                                // "Tea". The adapter is rebuilt on each match, so when nothing
                                // matches the previous adapter stays on screen.
                                if (arrayNames.get(i).toLowerCase().contains(newText.toLowerCase()))
                                {
                                    arrayCatNamesSearch.add(arrayNames.get(i));
                                    arrayCatImageSearch.add(arrayImage.get(i));
                                    adapter2 = new CategoryViewAdapter(Inventory.this, Inventory.this,arrayCatNamesSearch,arrayCatImageSearch);
                                    rvCatogories.setAdapter(adapter2);
                                    rvCatogories.setLayoutManager(new LinearLayoutManager(Inventory.this,LinearLayoutManager.HORIZONTAL,false));
                                }
                            }
                        }
                    }
                    catch (Exception ex){}

                    // Returning true tells the SearchView the change was handled.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting adds nothing, since filtering already happens on each keystroke.
                    return true;
                }
            };
            searchCat.setOnQueryTextListener(queryTextListener);
        }

        searchCat.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Because onClose returns true, the SearchView's own close handling is skipped, so
                // the view is collapsed here by hand before the full category list is reloaded.
                searchCat.setIconified(false);
                searchCat.onActionViewCollapsed();
                ReadAllDataBaseForCat();
                adapter2 = new CategoryViewAdapter(Inventory.this, Inventory.this,arrayNames,arrayImage);
                rvCatogories.setAdapter(adapter2);
                rvCatogories.setLayoutManager(new LinearLayoutManager(Inventory.this,LinearLayoutManager.HORIZONTAL,false));
                try{
                    // Restores what the search click hid: the upload button follows the preference
                    // again and the portrait label reappears.
                    ivSyncInvFB.setVisibility(syncToFirebase == 0 ? View.INVISIBLE : View.VISIBLE);
                    if (findViewById(R.id.allProducts).getTag().equals("P")){
                        tvLabelCat.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ex){
                    Toast.makeText(Inventory.this, "Err - "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });

        searhProd.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try{
                    // In the portrait layout the product label, print button and add button are
                    // hidden while searching.
                    if (findViewById(R.id.allProducts).getTag().equals("P")){
                        tvLabelProducts.setVisibility(View.INVISIBLE);
                        ivPrint.setVisibility(View.INVISIBLE);
                        fabAdd.setVisibility(View.INVISIBLE);
                    }
                }catch (Exception ex){
                    Toast.makeText(Inventory.this, "Err - "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        if (null != searhProd)
        {
            searhProd.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText)
                {
                    try{
                        // An empty query rebuilds the product list from row 0. Only one page is
                        // read, so pages loaded earlier by scrolling are not read again here.
                        if (newText.equals(""))
                        {
                            // All six lists are cleared together so their indexes stay aligned
                            // before the reload appends.
                            arrayProdNames.clear();
                            arrayProdCatogoryNames.clear();
                            arrayProdPrice.clear();
                            arrayProdBarCode.clear();
                            arrayProdImage.clear();
                            arrayProdCount.clear();
                            ReadAllProducts(1, 0,currentPage);
                            adapter = new ProductsListViewAdapter(Inventory.this,arrayProdNames,arrayProdCatogoryNames,arrayProdImage,arrayProdPrice,
                                    arrayProdBarCode,arrayProdCount, Inventory.this);
                            rvProducts.setAdapter(adapter);
                            rvProducts.setLayoutManager(new LinearLayoutManager(Inventory.this));
                        }else{
                            try{
                                arrayProdNames.clear();
                                arrayProdCatogoryNames.clear();
                                arrayProdPrice.clear();
                                arrayProdBarCode.clear();
                                arrayProdImage.clear();
                                arrayProdCount.clear();
                                // Results come from the database search, not from the loaded
                                // pages, so products not yet scrolled to can match; all matches
                                // are shown at once without paging.
                                Cursor cursor = db.searchProductsInv(newText);
                                // With no match the cleared lists leave the view empty, and the
                                // toast says so.
                                if(cursor.getCount() == 0){
                                    Toast.makeText(Inventory.this, "Searched item not found!", Toast.LENGTH_SHORT).show();
                                    adapter.notifyDataSetChanged();
                                }else{
                                    while (cursor.moveToNext()){
                                        arrayProdNames.add(cursor.getString(1));
                                        arrayProdCatogoryNames.add(cursor.getString(2));
                                        arrayProdPrice.add(cursor.getDouble(3));
                                        // Column order matches ReadAllProducts: 1 name, 2
                                        // category, 3 price, 7 barcode, 5 image blob, 6 count.
                                        arrayProdBarCode.add(cursor.getString(7));
                                        byte[] image = cursor.getBlob(5);
                                        // Each image blob is decoded to a Bitmap here, so every
                                        // result row costs one decode.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                        arrayProdImage.add(bitmap);
                                        arrayProdCount.add(cursor.getDouble(6));
                                    }
                                    // The adapter still points at these same lists, so a notify is
                                    // enough.
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception ex){
                                Toast.makeText(Inventory.this, "Error search : "+ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception ex){}

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }
            };
            searhProd.setOnQueryTextListener(queryTextListener);
        }

        searhProd.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searhProd.setIconified(false);
                searhProd.onActionViewCollapsed();
                // Closing the product search resets the list to the first page and binds a new
                // adapter, then restores the portrait-only controls that the search click hid.
                arrayProdNames.clear();
                arrayProdCatogoryNames.clear();
                arrayProdPrice.clear();
                arrayProdBarCode.clear();
                arrayProdImage.clear();
                arrayProdCount.clear();
                ReadAllProducts(1, 0,currentPage);
                adapter = new ProductsListViewAdapter(Inventory.this,arrayProdNames,arrayProdCatogoryNames,arrayProdImage,arrayProdPrice,
                        arrayProdBarCode,arrayProdCount, Inventory.this);
                rvProducts.setAdapter(adapter);
                rvProducts.setLayoutManager(new LinearLayoutManager(Inventory.this));
                try{
                    if (findViewById(R.id.allProducts).getTag().equals("P")){
                        tvLabelProducts.setVisibility(View.VISIBLE);
                        ivPrint.setVisibility(View.VISIBLE);
                        fabAdd.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ex){
                    Toast.makeText(Inventory.this, "Err - "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });


        ivSyncInvFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown only after the user confirms, and it is cancelled
                // when the delete finishes, whether it succeeds or fails.
                ProgressDialog progress = new ProgressDialog(Inventory.this);
                progress.setTitle("Please Wait!");
                progress.setMessage("Please wait while syncing to firebase.");
                AlertDialog.Builder builder = new AlertDialog.Builder(Inventory.this);
                builder.setMessage("Are you sure want to sync to firebase?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progress.show();
                                DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
                                // Deletes the whole Inventory/email/deviceId node first, because
                                // push() always makes a new key and a re-sync would otherwise add
                                // duplicates. Categories and products are pushed only after the
                                // delete succeeds. Each push is not awaited, and the dialog closes
                                // before they are sent. Products are read from the table, so
                                // pages not loaded yet and rows outside a search go up too.
                                databaseRef.child("Inventory").child(email).child(deviceId).setValue(null)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                progress.cancel();
                                                // Categories are sent from arrayNames as it is held
                                                // now, each as one pushed child with a "name" field.
                                                for (int i = 0; i < arrayNames.size() ; i++)
                                                {
                                                    Map<String,Object> map = new HashMap<>();
                                                    map.put("name",arrayNames.get(i));
                                                    FirebaseDatabase.getInstance().getReference().child("Inventory").
                                                            child(email).child(deviceId).child("categories").push().setValue(map);
                                                }

                                                // Opens a cursor over every product row; it is
                                                // closed after the loop.
                                                Cursor cur = db.readAllProduct();
                                                while (cur.moveToNext())
                                                {
                                                    // Each product goes up as a map of name, category,
                                                    // price, count and barcode; the image blob is not
                                                    // included.
                                                    Map<String,Object> map = new HashMap<>();
                                                    map.put("name",cur.getString(1));
                                                    map.put("category",cur.getString(2));
                                                    map.put("price",cur.getDouble(3));
                                                    map.put("count",cur.getDouble(6));
                                                    map.put("barcode",cur.getString(7));
                                                    FirebaseDatabase.getInstance().getReference().child("Inventory").
                                                            child(email).child(deviceId).child("products").push().setValue(map);
                                                }
                                                cur.close();
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                progress.cancel();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // Choosing No only closes the dialog.
                            public void onClick(DialogInterface dialog, int id) { }
                        });
                builder.create().show();
            }
        });

    }


    /**
     * Fills the category and product lists from the full tables without clearing them first, so
     * rows are appended after any entries already held; a toast reports an empty table. The upload
     * itself is done by the upload button's handler.
     */
    void SyncToFirebase()
    {
        Cursor cursor = db.readAllCategories();
        if(cursor.getCount() == 0){
            Toast.makeText(Inventory.this, "No Catogory Available", Toast.LENGTH_SHORT).show();
        }else{
            while (cursor.moveToNext()){
                arrayNames.add(cursor.getString(1));
                byte[] image = cursor.getBlob(2);
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                arrayImage.add(bitmap);
            }
        }

        Cursor cur = db.readAllProduct();
        if(cur.getCount() == 0){
            Toast.makeText(Inventory.this, "No Product available", Toast.LENGTH_SHORT).show();
        }else{
            while (cur.moveToNext()){
                arrayProdNames.add(cur.getString(1));
                arrayProdCatogoryNames.add(cur.getString(2));
                arrayProdPrice.add(cur.getDouble(3));
                arrayProdBarCode.add(cur.getString(7));
                byte[] image = cur.getBlob(5);
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                arrayProdImage.add(bitmap);
                arrayProdCount.add(cur.getDouble(6));
            }
        }
    }


    void PrintSlip()
    {
        Toast.makeText(this, "Printing!", Toast.LENGTH_SHORT).show();
        ArrayList<String> arrayProd = new ArrayList<>();
        ArrayList<Double> arrayCount = new ArrayList<>();
        // Copies the loaded names and counts, so the slip reflects the products in memory at this
        // moment, which can be a search result or only the pages loaded so far.
        arrayProd.addAll(arrayProdNames);
        arrayCount.addAll(arrayProdCount);

        // printModel 2 builds the plain-text slip and hands off to PrintUSB; the other models go
        // through the Bluetooth permission chain below.
        if (printModel == 2){
            escPosCommands = "-------------------------------\n";
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            // The loop runs rounds + 1 times, so the default rounds of 3 puts 4 blank lines before
            // the title.
            for (int i = 0; i <= rounds; i++) {
                escPosCommands += "\n";
            }
            escPosCommands += "          Stock List         " + "\n" +
                    "\n" + "================================\n"+
                    "\n" +"Product Name    Available Qty\n";
            for (int j = 0; j < arrayProd.size(); j++) {
                // Each row pads the name left-aligned to 14 characters, then adds a space, a blank
                // field of width 4, a space, and the count right-aligned in 10. For "Milk" with
                // 12.0 that gives "Milk", 10 spaces, 6 spaces, then "      12.0". Longer names are
                // not cut, which pushes the count right. The extra "\n" leaves a blank line
                // between rows.
                escPosCommands += "" + String.format("%-14s %4s %10s%n", arrayProd.get(j), " ", arrayCount.get(j));
                escPosCommands += "\n";
            }
            escPosCommands += "================================\n ";
            escPosCommands += currentDate +"  " + currentTime + "\n";
            escPosCommands += "\n" + " " + "\n\n\n\n";

            // This string stays in the escPosCommands field for the USB permission receiver;
            // PrintUSB composes and sends its own local copy through the POSPrinter device.
            PrintUSB();
            // Keeps rounds at no more than 6.
            if (rounds > 6)
            {
                rounds = 6;
            }
        }
        else
        {
            try{
                // Each branch requests one missing permission and prints nothing, so the user taps
                // print again after granting it. BLUETOOTH_CONNECT and BLUETOOTH_SCAN are checked
                // only on Android 12 (API 31) and later, and count as granted below that.
                if (ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH}, 2);
                } else if (ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
                } else if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH_CONNECT) : PackageManager.PERMISSION_GRANTED) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                } else if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH_SCAN) : PackageManager.PERMISSION_GRANTED) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
                }else{
                    if (printModel == 0)// Thermal Bluetooth Printer (ESC/POS)
                    {
                        EscPosPrinter printer = null;
                        try {
                            if (printSize == 2)
                            {
                                // The ESC/POS printer is the first paired Bluetooth printer, not
                                // the one named by printer_id. The arguments give 203 dpi, a 48 mm
                                // printable width and 32 characters per line; the other branch
                                // uses 80 mm and 45 characters.
                                printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
                            }
                            else
                            {
                                printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 80f, 45);
                            }

                        } catch (EscPosConnectionException e) {
                            e.printStackTrace();
                        }

                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                        // Each product takes one line, with the name left-aligned by [L] and the
                        // count right-aligned by [R].
                        String rows ="";
                        for (int i = 0; i < arrayProd.size(); i++) {
                            rows = rows + "[L]" + arrayProd.get(i) + "[R] " + arrayCount.get(i) + "\n";
                        }

                        try {
                            if(printSize == 2)
                            {
                                // AftTextPrint appends printFeed empty lines after the date and
                                // time, so the paper feeds on after the last printed line.
                                printer.printFormattedText(
                                        "[C]===============================\n" +
                                                "[L]Product Name[R]Available Qty\n" + rows + "[L]\n" +
                                                "[C]===============================\n"+"[L]" + currentDate +"  " + currentTime + AftTextPrint);
                            }
                            else
                            {
                                printer.printFormattedText(
                                        "[C]==============================================\n" +
                                                "[L]Product Name[R]Available Quantity\n" + rows + "[L]\n" +
                                                "[C]==============================================\n"+"[L]" + currentDate +"  " + currentTime + AftTextPrint);
                            }
                        } catch (EscPosConnectionException e) {
                        } catch (EscPosParserException e) {
                        } catch (EscPosEncodingException e) {
                        } catch (EscPosBarcodeException e) {
                        }
                        printer.disconnectPrinter();
                    }
                    else if (printModel == 1) // Thermal Bluetooth Printer
                    {
                        // Draws the slip into a bitmap 400 pixels wide. Its height is 300 for the
                        // header plus 40 per product plus 30 per feed line, so 10 products with
                        // printFeed 2 give 300 + 400 + 60 = 760 pixels.
                        int paperWidth = 400;
                        int lineHeight = 40;
                        int headerHeight = 300;
                        int aftFeed = 30*printFeed;
                        int receiptHeight = headerHeight + (arrayProd.size() * lineHeight)+aftFeed;

                        Bitmap receiptBitmap = Bitmap.createBitmap(paperWidth, receiptHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(receiptBitmap);
                        canvas.drawColor(Color.WHITE);

                        Paint headerTextPaint = new Paint();
                        headerTextPaint.setColor(Color.BLACK);
                        headerTextPaint.setTextSize(28f);
                        headerTextPaint.setFakeBoldText(true);
                        headerTextPaint.setTextAlign(Paint.Align.CENTER);
                        headerTextPaint.setTypeface(Typeface.SANS_SERIF);

                        Paint seperatorPaint = new Paint();
                        seperatorPaint.setColor(Color.BLACK);
                        seperatorPaint.setTextSize(22f);
                        String separatorLine = "---------------------------------------------------------------------------------------";
                        canvas.drawText(separatorLine, 0, lineHeight, seperatorPaint);

                        Paint itemTextPaint = new Paint();
                        itemTextPaint.setColor(Color.BLACK);
                        itemTextPaint.setTextSize(22f);
                        headerTextPaint.setTextAlign(Paint.Align.CENTER);

                        Paint itemQuantityLabelTextPaint = new Paint();
                        itemQuantityLabelTextPaint.setColor(Color.BLACK);
                        itemQuantityLabelTextPaint.setTextSize(22f);
                        // Right alignment makes x the right end of the text, so the "Quantity"
                        // label ends 30 pixels from the right edge, at x = 370.
                        itemQuantityLabelTextPaint.setTextAlign(Paint.Align.RIGHT);

                        canvas.drawText("Product Name", 0, 70, itemTextPaint);
                        canvas.drawText("Quantity", (paperWidth - 30), 70, itemQuantityLabelTextPaint);

                        // Product rows start at baseline 110 and step down 40 each. With 10
                        // products the last row sits at 470, and the closing rule at 510 + 40 =
                        // 550, inside the 760-pixel height.
                        int separatorY = 110;
                        for (int j = 0; j < arrayProd.size(); j++)
                        {
                            String productName = arrayProd.get(j);
                            String productCount = String.valueOf(arrayCount.get(j));
                            canvas.drawText(productName, 0, separatorY, itemTextPaint);
                            // Counts are drawn with itemTextPaint, which has the default left
                            // alignment, so each count starts at x = 300 rather than ending under
                            // the label.
                            canvas.drawText(productCount, paperWidth - 100, separatorY, itemTextPaint);
                            separatorY += lineHeight;
                        }

                        canvas.drawText(separatorLine, 0, separatorY + lineHeight, seperatorPaint);

                        try {
                            // findBT, openBT and closeBT must run in this order. Each catches its
                            // own errors and shows a toast, so a failed lookup or connection does
                            // not stop the later calls here.
                            findBT(); // Find the paired printer
                            openBT(); // open the socket
                            printImage(receiptBitmap);
                            closeBT();// Close the socket
                        } catch (IOException ex) {
                            Toast.makeText(Inventory.this, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    } // Thermal Printing end


    private void PrintUSB()
    {
        // Opens the POSPrinter device first; openPrinterStar returns at once if it is already
        // open.
        openPrinterStar();
        Toast.makeText(this, "Printing!", Toast.LENGTH_SHORT).show();
        ArrayList<String> arrayProd = new ArrayList<>();
        ArrayList<Double> arrayCount = new ArrayList<>();
        arrayProd.addAll(arrayProdNames);
        arrayCount.addAll(arrayProdCount);

        String escPosCommands = "-------------------------------\n";
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        for (int i = 0; i <= rounds; i++) {
            escPosCommands += "\n";
        }
        escPosCommands += "          Stock List         " + "\n" +
                "\n" + "================================\n"+
                "\n" +"Product Name    Available Qty\n";
        for (int j = 0; j < arrayProd.size(); j++) {
            escPosCommands += "" + String.format("%-14s %4s %10s%n", arrayProd.get(j), " ", arrayCount.get(j));
            escPosCommands += "\n";
        }
        escPosCommands += "================================\n ";
        escPosCommands += currentDate +"  " + currentTime + "\n";
        // Ends with one blank line, where PrintSlip's text adds four more newlines;
        // printESCDataStar then appends one further newline.
        escPosCommands += "\n" + " " + "\n";

        // Mode 0 sends the text followed by one newline; mode 1 adds a second.
        printESCDataStar(escPosCommands,0);
        closePrinterStar();
    }

    // BLUETOOTH CONNECTIONS
    @SuppressLint("NewApi")
    public void findBT()
    {
        // An empty printer name means no printer has been chosen in settings, so no lookup is
        // made.
        if (!printer_id.equals(""))
        {
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Without BLUETOOTH_CONNECT on Android 12 and later the bonded device list cannot
                // be read, so the permission is requested and findBT returns with mmDevice
                // unchanged.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH_CONNECT) : PackageManager.PERMISSION_GRANTED) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                    return;
                }
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {

                        String deviceName = device.getName();
                        // Devices are matched by exact Bluetooth name. With no match mmDevice
                        // keeps its earlier value, which is null before the first successful
                        // lookup.
                        if (deviceName.equals(printer_id)) {
                            mmDevice = device;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(Inventory.this, "Bleutooth Search Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(Inventory.this, "Please set printer in settings", Toast.LENGTH_SHORT).show();
        }
    }

    // Open the Bluetooth in the App
    @SuppressLint("NewApi")
    public void openBT() throws IOException {
        try {
            // Bluetooth Standard SPP UUID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContextCompat.checkSelfPermission(Inventory.this, Manifest.permission.BLUETOOTH_CONNECT) : PackageManager.PERMISSION_GRANTED) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Inventory.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                return;
            }
            // Creates an RFCOMM socket to the SPP service on the device found by findBT; connect
            // blocks the calling thread until it succeeds or fails.
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            // The listener thread is started only after both streams exist, since it reads
            // mmInputStream.
            beginListenForData();
        } catch (Exception e) {
            // Handle Exception and alert message
            Toast.makeText(Inventory.this, "Printing Failed!. Bluetooth Might Close Or Printing Device May Not Found!  - "+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Print a bitmap to the thermal bluetooth printer
    public void printImage(Bitmap bm) {
        try {
            // pg is prepared with the bitmap by init, and the bytes returned by printDraw are
            // written to the printer in one call; any failure is only logged.
            PrintPic pg = PrintPic.getInstance();
            pg.init(bm);
            mmOutputStream.write(pg.printDraw());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // receive byte[] data
    public void beginListenForData()
    {
        try {
            // Created on the calling thread, which is the UI thread when called from PrintSlip, so
            // runnables posted to it run there.
            final Handler handler = new Handler();
            // this is the ASCII code for a newline character
            final byte delimiter = 10;
            // Reset before the thread starts so each new connection begins with an empty buffer.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() without blocking, so the loop keeps spinning until closeBT
                    // sets stopWorker or an IOException occurs.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline ends one reply: the bytes gathered so far are
                                    // copied out and decoded as US-ASCII, and the position goes
                                    // back to 0. For input "OK\n" the copy is the two bytes of
                                    // "OK".
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        // Any other byte is stored at the next position; the
                                        // buffer has 1024 slots between newlines.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error ends the loop after this pass.
                            stopWorker = true;
                            // This thread has no Looper, so the toast is shown on the UI thread
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(Inventory.this, "393 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception ex) {
            Toast.makeText(Inventory.this, "202 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // close the connection to bluetooth printer.
    public void closeBT() throws IOException {
        try{
            // Setting stopWorker first ends the listener loop; any error while closing is ignored,
            // so closeBT does not report failures to its callers.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        }catch (Exception ex){}
    }

    private void ReadAllDataBaseForCat()
    {
        try{
            // Clears both category lists before reading, so a successful call leaves just the
            // table's rows, in cursor order.
            arrayNames.clear();
            arrayImage.clear();
            Cursor cursor = db.readAllCategories();
            if(cursor.getCount() == 0){
                Toast.makeText(Inventory.this, "No Catogory Available", Toast.LENGTH_SHORT).show();
            }else{
                while (cursor.moveToNext()){
                    arrayNames.add(cursor.getString(1));
                    // Column 1 is the category name and column 2 its image blob.
                    byte[] image = cursor.getBlob(2);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    arrayImage.add(bitmap);
                }
            }
        }catch (Exception ex){
            Toast.makeText(Inventory.this, "Error read Cat : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private void ReadAllProducts(int mode, int startPosition, int currentPage)
    {
        try{
            // Reads rows from startPosition, with 50 as the count argument, and appends them to
            // the six lists. Callers that want a fresh list clear those lists first.
            Cursor cursor = db.readProductsPaginated(mode, startPosition, 50,1);
            if(cursor.getCount() != 0){
                while (cursor.moveToNext()){
                    arrayProdNames.add(cursor.getString(1));
                    arrayProdCatogoryNames.add(cursor.getString(2));
                    arrayProdPrice.add(cursor.getDouble(3));
                    arrayProdBarCode.add(cursor.getString(7));
                    byte[] image = cursor.getBlob(5);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    arrayProdImage.add(bitmap);
                    arrayProdCount.add(cursor.getDouble(6));
                }
            }
        }catch (Exception ex){
            Toast.makeText(Inventory.this, "Error read : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void InitializeAll()
    {
        fabAdd = findViewById(R.id.fabAddProduct);
        fabAddCategory = findViewById(R.id.fabAddCatogory);
        rvProducts=findViewById(R.id.rvProductsAll);
        rvCatogories= findViewById(R.id.rvCategoriesAll);
        ivSyncInvFB = findViewById(R.id.ivSyncInvFB);
        // ANDROID_ID separates this device's upload from other devices under the same email node.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        arrayNames=new ArrayList<>();
        arrayImage =new ArrayList<>();
        arrayProdNames=new ArrayList<>();
        arrayProdCatogoryNames=new ArrayList<>();
        arrayProdBarCode=new ArrayList<>();
        arrayProdPrice=new ArrayList<>();
        arrayProdImage=new ArrayList<>();
        arrayProdCount=new ArrayList<>();
        db=new DataBase(Inventory.this);
        ivPrint = findViewById(R.id.ivPrintAllProducts);
        searchCat=findViewById(R.id.searchCategoryInventory);
        searhProd=findViewById(R.id.searchProductsInventory);
        // Print settings come from the "User" preferences, with first-run defaults of size 3 (the
        // 80 mm layout), feed 2, model 0, no printer name, and upload off.
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        printSize = sp.getInt("printsize", 3);
        printFeed = sp.getInt("printfeed", 2);
        printModel = sp.getInt("printmodel", 0);
        printer_id= sp.getString("print", "");
        syncToFirebase = sp.getInt("switchsyncfirebase",0);
        if (syncToFirebase == 0)
        {
            ivSyncInvFB.setVisibility(View.INVISIBLE);
        }

        SharedPreferences spn = getSharedPreferences("Subscription", MODE_PRIVATE);
        email =spn.getString("email","@.");
        email = email.replace("@","");
        email = email.replace(".","");

        AftTextPrint = "";
        // With printFeed 2 this yields "[L]\n[L]\n", two empty left-aligned lines after the date
        // on ESC/POS slips.
        for (int i=0;i<printFeed;i++) {
            AftTextPrint+="[L]\n";
        }

        // initialise POS Printer for Stars
        initPrinterStar();
    }

    // handle on return from add and update
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add screens use request code 1 and resultCode is not checked, so the lists reload
        // even when the user backs out; only the first product page is read.
        if (requestCode==1)
        {
            arrayProdNames.clear();
            arrayProdCatogoryNames.clear();
            arrayProdPrice.clear();
            arrayProdBarCode.clear();
            arrayProdImage.clear();
            arrayProdCount.clear();
            ReadAllProducts(1, 0,0);
            ReadAllDataBaseForCat();
            adapter.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_inventory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == R.id.menu_export_inventory){
            ExportInventory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Export Inventory To EXcel Sheet
    private void ExportInventory()
    {

        // Write permission is requested only below Android 13 (API 33); a call that has to request
        // it exports nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1102);
        }
        else
        {
            String currentDate = new SimpleDateFormat("dd MM yyy", Locale.getDefault()).format(new Date());
            String currentTime = new SimpleDateFormat("HH.mm", Locale.getDefault()).format(new Date());
            // The file always has the same name in the public Download folder, so each export
            // overwrites the previous one.
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/Download/" + "Inventory TSS Smart POS" + ".xls";

            HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
            HSSFSheet hssfSheet = hssfWorkbook.createSheet("Inventory Sheet");

            // Widths are in units of 1/256 of a character: 2048 fits 8 characters, 5120 fits 20,
            // 3072 fits 12 and 3840 fits 15.
            hssfSheet.setColumnWidth(0, 2048);
            hssfSheet.setColumnWidth(1, 5120);
            hssfSheet.setColumnWidth(2, 5120);
            hssfSheet.setColumnWidth(3, 3072);
            hssfSheet.setColumnWidth(4, 3072);
            hssfSheet.setColumnWidth(5, 3840);

            // Row 0 is the category header, and rows 1 to n hold the n categories with numeric
            // record numbers.
            HSSFRow hssfRow = hssfSheet.createRow(0);

            HSSFCell hssfCell = hssfRow.createCell(0);
            hssfCell.setCellValue("Rec#");
            hssfCell = hssfRow.createCell(1);
            hssfCell.setCellValue("Category Name");

            for (int i = 1; i <= arrayNames.size(); i++) {
                hssfRow = hssfSheet.createRow(i);
                hssfCell = hssfRow.createCell(0);
                hssfCell.setCellValue(i);
                hssfCell = hssfRow.createCell(1);
                hssfCell.setCellValue(arrayNames.get(i-1));
            }

            // With n categories, the report time goes in row n + 3, the product header in row n +
            // 6 and products from row n + 8. With 2 categories: categories in rows 1 and 2, time
            // in row 5, header in row 8, row 9 empty, products from row 10.
            hssfRow = hssfSheet.createRow(arrayNames.size()+3);
            hssfCell = hssfRow.createCell(3);
            hssfCell.setCellValue("Report Time");
            hssfCell = hssfRow.createCell(4);

            String currentTtime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            hssfCell.setCellValue(currentTtime);

            int rec = arrayNames.size()+4+3;
            hssfRow = hssfSheet.createRow(rec - 1);

            hssfCell = hssfRow.createCell(0);
            hssfCell.setCellValue("Index");

            hssfCell = hssfRow.createCell(1);
            hssfCell.setCellValue("Product Name");

            hssfCell = hssfRow.createCell(2);
            hssfCell.setCellValue("Category");

            hssfCell = hssfRow.createCell(3);
            hssfCell.setCellValue("Price / Item");

            hssfCell = hssfRow.createCell(4);
            hssfCell.setCellValue("Count");

            hssfCell = hssfRow.createCell(5);
            hssfCell.setCellValue("Barcode");

            // Only the products in memory are written, which means the loaded pages or the last
            // search result.
            for (int i=1; i<=arrayProdNames.size();i++)
            {
                hssfRow = hssfSheet.createRow(i+rec);
                hssfCell = hssfRow.createCell(0);
                hssfCell.setCellValue(i+"");
                hssfCell = hssfRow.createCell(1);
                hssfCell.setCellValue(arrayProdNames.get(i-1));
                hssfCell = hssfRow.createCell(2);
                hssfCell.setCellValue(arrayProdCatogoryNames.get(i-1));
                hssfCell = hssfRow.createCell(3);
                // Price, count and barcode are stored as text padded with spaces, so the sheet
                // shows them as strings rather than numbers; the product index is text too, while
                // category record numbers are numeric.
                hssfCell.setCellValue(" " +String.valueOf(arrayProdPrice.get(i-1)) + " ") ;
                hssfCell = hssfRow.createCell(4);
                hssfCell.setCellValue(" " +String.valueOf(arrayProdCount.get(i-1)) + " ") ;
                hssfCell = hssfRow.createCell(5);
                hssfCell.setCellValue(" " +arrayProdBarCode.get(i-1) + " ") ;
            }


            // Create and write into the file
            File excelFile = new File(filePath);
            try {
                if (!excelFile.exists()) {
                    excelFile.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(excelFile);
                hssfWorkbook.write(outputStream);
                Toast.makeText(Inventory.this, "Export Completed! Check File \"Inventory\" Download folder in storage", Toast.LENGTH_LONG).show();
                outputStream.flush();
                outputStream.close();

            } catch (Exception e) {
                Toast.makeText(this, "File Error 500 --> "+ e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /***********************
     * Stars printer functions
     **************************/
    private POSPrinter devPrn = null;
    /**
     * Tracks whether devPrn.open succeeded, so openPrinterStar does not reopen the device and
     * closePrinterStar closes it only when open.
     */
    private boolean bFlagPrinterOpen = false;

    /**
     * Creates the POSPrinter object once during InitializeAll; it is opened for each print by
     * openPrinterStar.
     */
    private void initPrinterStar() {
        devPrn = new POSPrinter();
        // Every status update is shown as a toast, and a "Busy" status closes the device.
        devPrn.addStatusUpdateListener(new StatusUpdateListener() {
            @Override
            public void statusUpdateOccurred(StatusUpdateEvent statusUpdateEvent) {
                Toast.makeText(Inventory.this, "Status " + statusUpdateEvent.getString(), Toast.LENGTH_SHORT).show();
                if (statusUpdateEvent.getString().equals("Busy")) {
                    devPrn.close();
                }
            }
        });
    }

    private void openPrinterStar() {
        if (bFlagPrinterOpen) return;
        // printSize 2 opens the device with "0" and any other size with "1", in step with the
        // narrow and wide layouts used by the other print paths.
        int nPrSize = 0;
        if (printSize == 2) {
            nPrSize = 0;
        } else {
            nPrSize = 1;
        }
        try {
            // On a POSException the flag stays false, so the next print tries to open the device
            // again.
            devPrn.open((nPrSize == 0) ? "0" : "1");
            bFlagPrinterOpen = true;
        } catch (POSException pe) {
            bFlagPrinterOpen = false;
        }
    }

    private void sendEscData(byte[] sendData) {
        // The bytes become a String using the platform default charset before printNormal.
        String convByte = new String(sendData);
        devPrn.printNormal(0, convByte);
    }

    private void printBarcodeStar() {
        // Prints a fixed sample barcode, then cuts the paper.
        devPrn.printBarCode(0, "123456789012", 65, 150, 2, 0, 1);
        devPrn.cutPaper(90);
    }

    private void printESCDataStar(String printData, int mode) {
        try {
            // Encoded as CP437 bytes; characters outside that code page are replaced by '?' during
            // encoding.
            byte[] printDataEsc = printData.getBytes("CP437");
            devPrn.printNormal(0, printDataEsc);
            printDataEsc = "\n".getBytes();
            devPrn.printNormal(0, printDataEsc);
            if (mode == 1) devPrn.printNormal(0, printDataEsc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void closePrinterStar() {
        // Only closes when the flag shows a successful open, then clears the flag so the next
        // print reopens the device.
        if (bFlagPrinterOpen) {
            devPrn.close();
            bFlagPrinterOpen = false;
        }
    }
}
