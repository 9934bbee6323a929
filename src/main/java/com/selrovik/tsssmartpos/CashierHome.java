/*
 * Runs the cashier screen of a point-of-sale app. Categories and products are loaded from the
 * local DataBase into parallel lists, and picked products go into three index-aligned bill lists.
 * Every change to the bill recomputes subtotal and total into TextViews (tax percent, then
 * discount percent, then a flat coupon), and later steps read those TextViews back as text. Pay
 * writes the order and product history, lowers stock and pushes one Firebase record per bill line,
 * then opens a customer dialog that saves the customer, may print through one of three printer
 * paths chosen by printModel, and may offer an email or shared image before ClearVariables empties
 * the bill and advances the receipt number. Bills can also be held under a title in the database
 * and reloaded, and search, barcode scanning and the hold list feed the same bill lists and the
 * same total arithmetic.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.connection.usb.UsbOutputStream;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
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
import java.util.Set;
import java.util.UUID;

import upos.POSException;
import upos.POSPrinter;
import upos.events.StatusUpdateEvent;
import upos.events.StatusUpdateListener;

public class CashierHome extends AppCompatActivity
{
    /**
     * Receipt number of the sale in progress. GetID loads it from the "OrderId" preferences at
     * start and ClearVariables advances and stores it after each finished sale. Every receipt
     * format, the history row and the Firebase records read it.
     */
    int orderId;
    /**
     * Paired Bluetooth printer chosen by findBT, whose name must equal printer_id. openBT opens an
     * RFCOMM socket to it and keeps the socket and its two streams in the next fields until
     * closeBT closes them.
     */
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    /**
     * Background reader started by beginListenForData. stopWorker is volatile because closeBT sets
     * it on the main thread while the worker loop polls it; the volatile read makes the change
     * visible to the loop. Once the thread has started, only the worker touches readBuffer and
     * readBufferPosition.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    /**
     * 1 when the "switchsyncfirebase" preference is on. The customer dialog then also pushes the
     * order summary under "Data"; sale lines under "Sales" are pushed whatever this flag holds.
     */
    int syncToFirebase;
    /**
     * Subscription email with every "@" and "." removed, set in InitializeAll. It and deviceId
     * form the two path levels under "Sales" and "Data", and Realtime Database keys may not
     * contain ".".
     */
    String email;
    String deviceId;

    /**
     * Root reference of the default Firebase database. Pushes go to Sales/<email>/<deviceId> and
     * Data/<email>/<deviceId>, each push() under a freshly generated child key.
     */
    DatabaseReference firebaseDatabase;
    /**
     * rvCatogories is reused for three views by swapping adapter and layout manager: the category
     * grid, the product grid of one category and the search list. rvBilling lives in the bottom
     * sheet in portrait and in the main layout otherwise, as InitializeAll decides.
     */
    RecyclerView rvCatogories, rvBilling;
    AdapterHold adapterHold;
    DataBase db;
    Button btnpay, btnHoldOrder, btnTotalHoldedOrders, btnHoldUpdate;
    BottomSheetDialog bottomSheetDialog;
    ConstraintLayout constCahierViewTotal;
    /**
     * arrayBillName, arrayBillQuantity and arrayBillPrice are parallel: index i of each describes
     * one bill line. Additions made in this class merge into the line of an existing name. The
     * billing and hold adapters are handed these same lists, so any edit here must keep the three
     * sizes equal.
     */
    ArrayList<String> arrayCatNames, arrayProductsNames, arrayBillName;
    /**
     * arrayCatNames and arrayImage run parallel for the category grid. The four arrayProducts
     * lists run parallel for the product and search views, and the two product readers clear and
     * refill them in place.
     */
    ArrayList<Bitmap> arrayImage, arrayProductsImages;
    ArrayList<Integer> arrayCatPrice, arrayProductsCounts;
    ArrayList<Double> arrayProductsPrices, arrayBillQuantity, arrayBillPrice;
    CashierCatAdapter adapter;
    CashierBillingAdapter adapter2;
    CashierProductAdapter adapterProduct;
    CashierSearchProductAdapter adapterSearch;
    /**
     * Percent added to the subtotal before the discount in every total computed here. Example:
     * subtotal 50.00, tax 0.0 and discount 10 give 50.00 - 5.00 = 45.00, and CouponSetAmount then
     * comes off that.
     */
    double TaxPercent = 0.0, subtotalamount = 0.0;
    /**
     * Flat amount taken off after the percentage discount in every total; ClearVariables and
     * ClearAll reset it to 0. When a sale is recorded, the stored discount caps the coupon at the
     * amount left after the percentage.
     */
    int CouponSetAmount = 0;
    TextView tvTotalToPay, tvSubtotal, tvCategoryLabel;
    ImageView backToHome;
    Button cancelOrder;
    EditText etDiscountOrder;
    RadioButton rbCash, rbCredit;
    /**
     * Column counts of the product and category grids. InitializeAll drops the product grid to 3
     * columns in portrait.
     */
    int numberOfProdView = 4;
    int numberOfCategoryView = 3;
    /**
     * Receipt footer. InitializeAll sets it to "Thanks for visiting." followed by one "[L]\n" per
     * printFeed, so the library printer feeds extra blank lines. The plain-text and image receipts
     * strip the tags first.
     */
    String AftTextPrint = "";
    /**
     * user is the "username" preference and is printed as the submitter; the literal "admin" keeps
     * the discount field's layout visibility. holderOrderName is the title of a hold order loaded
     * from the hold list, empty otherwise. It is printed after the receipt number and prefilled
     * when the order is held again.
     */
    String user = "", catCheckAvailable = "No", holderOrderName = "";
    /**
     * Copies of the customer, payment type and totals of the last USB Star receipt, set by
     * PrintSlipUSB and cleared by ClearAll. usbReceiver reads these fields because it runs later,
     * after the USB permission reply, when the sale's local variables are gone.
     */
    String custName = "", custContact = "", strPaymentType = "", strSubTot = "", strDisc = "", strTotal = "";
    ImageView fabBottomSheetDis;
    SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;
    ConstraintLayout constraintNotificationItemCount, constTotal, constSubtotal, constHoldButtons;
    TextView tvNotificationItemCount;
    /**
     * "true" while rvCatogories shows a product grid, "false" while it shows categories.
     */
    String viewState = "false";
    ImageView ivBarCodeScanIcon;
    //PRINT
    String compAddress = "", compContact = "", compName = "", printer_id;
    /**
     * Printer settings read in InitializeAll. printSize 2 selects the 48 mm, 32-column layout and
     * any other value selects the 80 mm, 45-column one. printModel picks the path: 0 is library
     * Bluetooth, 1 is a bitmap over a Bluetooth socket, 2 is the Star device. printTwice 1 prints
     * a second copy. printFeed counts footer feed lines and adds 30 px per line to the receipt
     * bitmap height.
     */
    int printSize, printFeed, printModel, printTwice;
    String escPosCommands;
    //USB PRINT
    UsbManager usbManager;
    /**
     * Total due shown in the customer dialog; the change field subtracts it from the amount handed
     * over. Either dialog button resets it to 0 once it saves.
     */
    double remTotalAmount = 0.0;
    /**
     * Plain-text receipt for email, appended by SetEmailFormat and emptied by ClearVariables.
     * switchEmail 1 routes both customer dialog buttons through SetEmailFormat and ShowEmailDialog
     * instead of clearing the sale at once.
     */
    String emailFormat = "";
    int switchEmail = 0;
    /**
     * USB device that printUsb found with a device name equal to the stored "usbdevice";
     * usbReceiver prints to it once permission arrives.
     */
    UsbDevice thermalPrinter;
    /**
     * Action of the permission broadcast. The PendingIntent sent with the request and the
     * receiver's filter both use it, so the grant reply reaches usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.selrovik.tsssmartpos.USB_PERMISSION";
    Bitmap compLogoBMP;
    int rounds = 4;
    //Print usb star
    private POSPrinter devPrn = null;
    private boolean bFlagPrinterOpen = false;
    /**
     * Receipt image drawn by the share button and by PrintSlipForSumni; it holds the latest
     * drawing until the next one replaces it.
     */
    Bitmap bitmapCanvas;
    /**
     * Passed as n to getCharacterCode; printESCCommandsStar and usbReceiver send the resulting
     * command.
     */
    public static final int CODE_Multilingual = 0x02;

    /**
     * Startup order matters. InitializeAll finds the views and creates the lists that every
     * listener below captures. ReadAllDataBase creates db and fills the category lists, and GetID
     * loads the order number. ReadProfile reads through db, which exists only after
     * ReadAllDataBase. Listeners are attached last, and callbacks defined early (pass2, pass3, the
     * category callback) are captured by the adapters and listeners built after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_home);
        InitializeAll();
        ReadAllDataBase();
        GetID();
        ReadProfile();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep phone screen on no turnoff
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));
        // The floating button opens the bottom sheet, which holds the bill list in portrait. The
        // close icon's listener is set again on each opening; each setting replaces the previous
        // one and only cancels the sheet.
        fabBottomSheetDis.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bottomSheetDialog.show();
                ImageView btnBottomSheetClose = bottomSheetDialog.findViewById(R.id.btnBottomSheetClose);
                btnBottomSheetClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        bottomSheetDialog.cancel();
                    }
                });
            }
        });
        CashierBillingAdapter.RecyclerViewDataPass2 recyclerViewDataPass2 = new CashierBillingAdapter.RecyclerViewDataPass2()
        {
            @Override
            public void pass2(String pName, String type)
            {
                double subTotalAmount = 0;
                for (int i = 0; i < arrayBillPrice.size(); i++)
                {
                    subTotalAmount += arrayBillQuantity.get(i) * arrayBillPrice.get(i);
                }
                subtotalamount = subTotalAmount;
                tvSubtotal.setText("" + String.format(Locale.US, "%.2f", subTotalAmount));
                // An emptied bill clears the discount field, which fires the discount TextWatcher.
                // Its empty branch rewrites subtotal and total from the now empty lists before the
                // lines below write the total again.
                if (arrayBillName.size() == 0)
                    etDiscountOrder.setText("");
                double totalAmount = subTotalAmount + TaxPercent * subTotalAmount / 100;
                String discount = etDiscountOrder.getText().toString();
                if (discount.equals("")) discount = "0";
                // The discount text is read as a whole percent of the taxed total, and the coupon
                // then comes off as a flat amount, in that order. A coupon larger than the total
                // leaves a negative figure on screen.
                totalAmount = totalAmount - Integer.parseInt(discount) * totalAmount / 100;
                totalAmount = totalAmount - CouponSetAmount;
                tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", totalAmount));
            }
        };
        // Passed to both the product and the search adapters to add a picked product with a
        // quantity; pImage is not read. A name already on the bill only gains quantity and keeps
        // its first price: Tea at 2 x 1.50 plus 3 becomes 5 x 1.50 even if pPrice differs. A new
        // name appends one entry to each of the three parallel lists.
        CashierProductAdapter.RecyclerViewDataPass3 recyclerViewDataPass3 = new CashierProductAdapter.RecyclerViewDataPass3()
        {
            @Override
            public void pass3(String pName, double pQuantity, double pPrice, String pImage)
            {
                if (arrayBillName.contains(pName))
                {
                    for (int i = 0; i < arrayBillName.size(); i++)
                    {
                        if (arrayBillName.get(i).equals(pName))
                        {
                            double updatedQuantity = arrayBillQuantity.get(i) + pQuantity;
                            arrayBillQuantity.set(i, updatedQuantity);
                            break;
                        }
                    }
                } else
                {
                    arrayBillName.add(pName);
                    arrayBillPrice.add(pPrice);
                    arrayBillQuantity.add(pQuantity);
                }
                // The billing adapter is notified before the totals are rebuilt. The totals follow
                // the same order as pass2: sum of lines, tax, percent discount, coupon.
                adapter2.notifyDataSetChanged();
                double updatedTotal = 0;
                for (int i = 0; i < arrayBillPrice.size(); i++)
                {
                    updatedTotal += arrayBillQuantity.get(i) * arrayBillPrice.get(i);
                }
                subtotalamount = updatedTotal;
                tvSubtotal.setText("" + String.format(Locale.US, "%.2f", updatedTotal));
                double totalAmount = updatedTotal + TaxPercent * updatedTotal / 100;
                String discount = etDiscountOrder.getText().toString();
                if (discount.equals("")) discount = "0";
                totalAmount = totalAmount - Integer.parseInt(discount) * totalAmount / 100;
                totalAmount = totalAmount - CouponSetAmount;
                tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", totalAmount));
            }
        };
        // The three bill lists are handed to the billing adapter, and every path that edits them
        // afterwards calls adapter2.notifyDataSetChanged.
        adapter2 = new CashierBillingAdapter(CashierHome.this, arrayBillName, arrayBillQuantity, arrayBillPrice, recyclerViewDataPass2);
        rvBilling.setAdapter(adapter2);
        rvBilling.setLayoutManager(new LinearLayoutManager(CashierHome.this));
        //get data when clicked on category
        CashierCatAdapter.RecyclerViewDataPass recyclerViewDataPass = new CashierCatAdapter.RecyclerViewDataPass()
        {
            @Override
            public void pass(String data, int pos, int pos2)
            {
                ReadDataForProductHavingCat(data);
                adapterProduct = new CashierProductAdapter(CashierHome.this, CashierHome.this, arrayProductsNames, arrayProductsPrices, arrayProductsImages, recyclerViewDataPass3, arrayProductsCounts);
                rvCatogories.setAdapter(adapterProduct);
                rvCatogories.setLayoutManager(new GridLayoutManager(CashierHome.this, numberOfProdView));
                tvCategoryLabel.setText("Products");
                backToHome.setVisibility(View.VISIBLE);
                viewState = "true";
            }
        };
        // First view: categories in numberOfCategoryView columns, from the lists ReadAllDataBase
        // filled.
        adapter = new CashierCatAdapter(this, CashierHome.this, arrayCatNames, arrayImage, recyclerViewDataPass);
        rvCatogories.setAdapter(adapter);
        rvCatogories.setLayoutManager(new GridLayoutManager(CashierHome.this, numberOfCategoryView));
        // Recomputes the total while the discount is typed. Values above 100 are rewritten to 100,
        // which fires this watcher again with "100". The typed branch starts from the subtotal
        // text: 50.00 with discount 20 shows 40.00. The empty branch rebuilds the subtotal from
        // the bill lines and shows it plus tax only. Text that cannot be parsed is swallowed by
        // the catch and leaves the total as it was.
        etDiscountOrder.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try
                {
                    if (!editable.toString().equals(""))
                    {
                        int userEnterDiscount = Integer.parseInt(editable.toString());
                        if (userEnterDiscount > 100)
                        {
                            etDiscountOrder.setText("100");
                            userEnterDiscount = 100;
                        }
                        // The subtotal comes from its TextView. Every writer of that TextView uses
                        // Locale.US with two decimals, except the literal "0" after a reset, so
                        // parseDouble can read it back.
                        double currentSubtotal = Double.parseDouble(tvSubtotal.getText().toString());
                        currentSubtotal = currentSubtotal + TaxPercent * currentSubtotal / 100;
                        currentSubtotal = currentSubtotal - userEnterDiscount * currentSubtotal / 100;
                        currentSubtotal = currentSubtotal - CouponSetAmount;
                        tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", currentSubtotal));
                    } else
                    {
                        double updatedTotal = 0;
                        for (int i = 0; i < arrayBillPrice.size(); i++)
                        {
                            updatedTotal += arrayBillQuantity.get(i) * arrayBillPrice.get(i);
                        }
                        subtotalamount = updatedTotal;
                        tvSubtotal.setText("" + String.format(Locale.US, "%.2f", updatedTotal));
                        double totalAmount = updatedTotal + TaxPercent * updatedTotal / 100;
                        tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", totalAmount));
                    }
                } catch (Exception e)
                {
                }
            }
        });
        // Pay. Both amounts are read back from the TextViews, so the stored figures match what the
        // cashier saw. A zero subtotal together with a zero total counts as an empty bill, and
        // nothing is recorded.
        btnpay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HashMap<String, Object> firebaseData = new HashMap<>();
                double subTotal = Double.parseDouble(tvSubtotal.getText().toString());
                double totalToPay = Double.parseDouble(tvTotalToPay.getText().toString());
                firebaseData.put("subtotal", subTotal);
                firebaseData.put("total", totalToPay);
                if (subTotal == 0 && totalToPay == 0)
                    Toast.makeText(CashierHome.this, "List empty please add items", Toast.LENGTH_SHORT).show();
                else
                {
                    // The date and time strings are taken once and reused for the history row,
                    // every product row, the Firebase records and the customer dialog. The dialog
                    // passes the same strings to updateCustomer.
                    String dateFormet = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    String timeFormet = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    // Seconds since the epoch as text, stored with each Firebase record of this
                    // sale.
                    String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                    String strDiscount = etDiscountOrder.getText().toString();
                    int orderDiscount = 0;
                    if (strDiscount.equals("")) orderDiscount = 0;
                    else orderDiscount = Integer.parseInt(strDiscount);
                    // The recorded discount is an amount of money, not a percent: the percent of
                    // the untaxed subtotal plus the coupon, with the coupon capped at what is
                    // left. Example: subtotal 100.00, discount 10 and coupon 5 give 10 + 5 = 15.
                    // With a coupon of 95 the cap applies and the result is 10 + 90 = 100.
                    double subtotalCalOnly = subTotal;
                    double discountAmount = orderDiscount * subTotal / 100;
                    subTotal -= discountAmount;
                    double totalAmount = subTotal;
                    if (CouponSetAmount >= totalAmount)
                    {
                        discountAmount += totalAmount;
                    } else
                    {
                        discountAmount += CouponSetAmount;
                    }
                    // Credit is recorded whenever the cash button is not checked.
                    String paymentType = "";
                    if (rbCash.isChecked()) paymentType = "Cash";
                    else paymentType = "Credit";
                    firebaseData.put("orderId", orderId);
                    firebaseData.put("discount", discountAmount);
                    firebaseData.put("date", dateFormet);
                    firebaseData.put("time", timeFormet);
                    firebaseData.put("paymentType", paymentType);
                    firebaseData.put("timeStamp", timeStamp);
                    firebaseData.put("user", user);
                    // The history row starts with the name "NoName". The customer dialog later
                    // passes the entered name to updateCustomer together with this same date and
                    // time.
                    db.addHistoryOrder(orderId, "NoName", subtotalCalOnly, discountAmount, totalToPay, dateFormet, timeFormet, paymentType, user);
                    //stock remove
                    for (int i = 0; i < arrayBillName.size(); i++)
                    {
                        try
                        {
                            String productName = arrayBillName.get(i);
                            double productPrice = arrayBillPrice.get(i);
                            double productQuantity = arrayBillQuantity.get(i);
                            getOldCount(productName, productPrice, productQuantity);
                        } catch (Exception ex)
                        {
                        }
                    }
                    String pName = "", cat = "";
                    double qnt = 0, price = 0;
                    // Writes one product-history row and pushes one Firebase sale line per bill
                    // line. These pushes under Sales happen on every payment, independent of
                    // syncToFirebase, and the category is stored empty.
                    for (int i = 0; i < arrayBillName.size(); i++)
                    {
                        pName = arrayBillName.get(i);
                        qnt = arrayBillQuantity.get(i);
                        price = arrayBillPrice.get(i);
                        cat = "";
                        db.addProductHistory(pName, cat, price, qnt, dateFormet, timeFormet, user);
                        HashMap<String, Object> saleLineData = new HashMap<>();
                        saleLineData.put("orderId", orderId);
                        saleLineData.put("name", pName);
                        saleLineData.put("price", price);
                        saleLineData.put("quantity", qnt);
                        saleLineData.put("date", dateFormet);
                        saleLineData.put("time", timeFormet);
                        saleLineData.put("timeStamp", timeStamp);
                        firebaseDatabase.child("Sales").child(email).child(deviceId).push().setValue(saleLineData);
                    }
                    // Kept for the change calculation; DialogBoxForCustomerData reads the total
                    // again from tvTotalToPay and overwrites this value.
                    remTotalAmount = totalToPay;
                    // The bill lists and totals stay on screen until a dialog button finishes,
                    // because the printing and email paths still read them after the payment is
                    // recorded.
                    DialogBoxForCustomerData(dateFormet, timeFormet, paymentType, firebaseData);
                }
            }

            // Looks up the product row by name and price through a separate DataBase instance and
            // takes the stock from column 6 of the last matching row. It subtracts the sold
            // quantity and writes the result back, never below zero: stock 5 with 7 sold writes 0.
            // With no matching row only a toast is shown and nothing is written. It returns the
            // new count, or 0 in that case.
            private double getOldCount(String productName, Double productPrice, double productQuantity)
            {
                DataBase dataBase = null;
                Cursor cursor = null;
                double OldCount = 0, newCount = 0;
                try
                {
                    dataBase = new DataBase(CashierHome.this);
                    cursor = dataBase.readOneProductStatus(productName, productPrice);
                    if (cursor.getCount() == 0)
                    {
                        Toast.makeText(CashierHome.this, "No Val", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        while (cursor.moveToNext())
                        {
                            OldCount = cursor.getDouble(6); //from product table
                        }
                        newCount = OldCount - productQuantity; // calculate new values
                        if (newCount < 0) newCount = 0;
                        dataBase.updateProductCountsFromCashier(productName, productPrice, newCount);
                    }
                } catch (Exception ex)
                {
                    Toast.makeText(CashierHome.this, "Data " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return newCount;
            }
        });
        // The back arrow rebuilds the category grid with the onCreate category callback and marks
        // the category view; the category lists are not reread here.
        backToHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //RE-INITIALIZE ADAPTER
                adapter = new CashierCatAdapter(CashierHome.this, CashierHome.this, arrayCatNames, arrayImage, recyclerViewDataPass);
                rvCatogories.setAdapter(adapter);
                rvCatogories.setLayoutManager(new GridLayoutManager(CashierHome.this, numberOfCategoryView));
                tvCategoryLabel.setText("Categories");
                backToHome.setVisibility(View.INVISIBLE);
                viewState = "false";
            }
        });
        // Clear asks for confirmation first. The positive button is labelled "No" and only
        // dismisses the dialog; the negative button, labelled "Yes", runs ClearAll. ClearAll keeps
        // the order number, unlike a completed sale.
        cancelOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (arrayBillName.size() == 0)
                    Toast.makeText(CashierHome.this, "No item to clear.", Toast.LENGTH_SHORT).show();
                else
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(CashierHome.this);
                    alert.setMessage("Are you sure want to clear the order!");
                    alert.setPositiveButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).setNegativeButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ClearAll();
                        }
                    });
                    alert.create().show();
                }
            }
        });
        // Hold saves the bill under a title and then clears the screen; the update button is
        // hidden first. The title field starts with holderOrderName, so a loaded hold order is
        // saved again under its own title by default. An empty bill only shows a toast.
        btnHoldOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    btnHoldUpdate.setVisibility(View.INVISIBLE);
                    if (arrayBillName.size() > 0)
                    {
                        Dialog dialog = new Dialog(CashierHome.this);
                        dialog.setContentView(R.layout.dialog_hold_new_order);
                        dialog.setTitle("Hold");
                        Button btnHoldOrd = dialog.findViewById(R.id.btnConfirmToHold);
                        Button btnHoldNo = dialog.findViewById(R.id.btnDialogHoldCancal);
                        EditText etHoldTitle = dialog.findViewById(R.id.etDialogHoldOrd);
                        etHoldTitle.setText("" + holderOrderName);
                        btnHoldOrd.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                String orderTitle = etHoldTitle.getText().toString();
                                if (orderTitle.equals(""))
                                    Toast.makeText(CashierHome.this, "Please Enter Title First!", Toast.LENGTH_SHORT).show();
                                else
                                {
                                    // Writes one hold row per bill line, all sharing the title;
                                    // readDbTitles later folds them back to one entry per title.
                                    for (int i = 0; i < arrayBillName.size(); i++)
                                        db.addHoldOrder(orderTitle, arrayBillName.get(i), arrayBillQuantity.get(i), arrayBillPrice.get(i), "");
                                    Toast.makeText(CashierHome.this, "Order Holded", Toast.LENGTH_SHORT).show();
                                    ClearAll();
                                    dialog.dismiss();
                                }
                            }
                        });
                        btnHoldNo.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else
                        Toast.makeText(CashierHome.this, "Order Empty", Toast.LENGTH_SHORT).show();
                } catch (Exception ex)
                {
                    Toast.makeText(CashierHome.this, "Hold Ex " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Handed to the hold adapter together with the bill lists. When called with a title, it
        // keeps the title, relabels the hold button, enables the discount field and rebuilds the
        // totals from the lists in the same order as pass2. Any exception is swallowed.
        AdapterHold.RecyclerViewDataPassHold recyclerViewDataPassHold = new AdapterHold.RecyclerViewDataPassHold()
        {
            @Override
            public void passHold(String data)
            {
                try
                {
                    holderOrderName = data;
                    btnHoldOrder.setText("Update Hold");
                    etDiscountOrder.setEnabled(true);
                    double subTotalAmount = 0;
                    for (int i = 0; i < arrayBillPrice.size(); i++)
                    {
                        subTotalAmount += arrayBillQuantity.get(i) * arrayBillPrice.get(i);
                    }
                    subtotalamount = subTotalAmount;
                    tvSubtotal.setText("" + String.format(Locale.US, "%.2f", subTotalAmount));
                    double totalAmount = subTotalAmount + TaxPercent * subTotalAmount / 100;
                    String discount = etDiscountOrder.getText().toString();
                    if(discount.equals("") || discount.equals(null))
                        discount = "0";
                    totalAmount = totalAmount - Integer.parseInt(discount) * totalAmount / 100;
                    totalAmount = totalAmount - CouponSetAmount;
                    tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", totalAmount));
                } catch (Exception ex) {
                }
            }
        };
        // Opens the list of held orders. The hold adapter gets the title list together with the
        // bill lists, adapter2, this dialog and the callback above. Errors while the dialog is
        // being built are swallowed, and then no dialog shows.
        btnTotalHoldedOrders.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Dialog dialog = new Dialog(CashierHome.this);
                try
                {
                    dialog.setContentView(R.layout.dialog_hold_all_orders);
                    dialog.setTitle("Hold");
                    Button btnCloseDialog = dialog.findViewById(R.id.btnCloseHoldDialog);
                    RecyclerView rvHoldListView = dialog.findViewById(R.id.recyclerHoldView);
                    //get data from  view read data function
                    ArrayList<String> titles = new ArrayList<>();
                    readDbTitles(titles);
                    adapterHold = new AdapterHold(CashierHome.this, titles, arrayBillName, arrayBillQuantity, arrayBillPrice, adapter2, dialog, recyclerViewDataPassHold);
                    rvHoldListView.setAdapter(adapterHold);
                    rvHoldListView.setLayoutManager(new GridLayoutManager(CashierHome.this, 1));
                    btnCloseDialog.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception ex)
                {

                }
            }

            // Collects the distinct titles in column 1 of the hold rows, in cursor order. Each
            // held line is its own row, so the contains check keeps one entry per order. With no
            // rows the list is left untouched and a toast is shown.
            private void readDbTitles(ArrayList<String> titles)
            {
                try
                {
                    Cursor cursor = db.readAllHoldTitles();
                    String title = "";
                    if (cursor.getCount() == 0)
                    {
                        Toast.makeText(CashierHome.this, "No order on hold!", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        titles.clear();
                        while (cursor.moveToNext())
                        {
                            title = cursor.getString(1);
                            if (!titles.contains(title))
                                titles.add(title);
                        }
                    }
                    cursor.close();
                } catch (Exception e)
                {
                    Toast.makeText(CashierHome.this, "Error read : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Used to attach the activity's searchable configuration to the SearchView below.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Opening search hides the category label and the back arrow and squeezes the hold
        // buttons, subtotal and total panels to free space. It then loads every product and shows
        // them in a single-column list.
        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tvCategoryLabel.setVisibility(View.INVISIBLE);
                backToHome.setVisibility(View.INVISIBLE);
                try
                {
                    ConstraintLayout.LayoutParams constParams = (ConstraintLayout.LayoutParams) constHoldButtons.getLayoutParams();
                    // A height of 0 means match-constraint in ConstraintLayout, so 1 px is what
                    // collapses these panels.
                    constParams.height = 1;
                    constHoldButtons.setLayoutParams(constParams);
                    ConstraintLayout.LayoutParams constSubtotalParams = (ConstraintLayout.LayoutParams) constSubtotal.getLayoutParams();
                    constSubtotalParams.height = 1;
                    constSubtotal.setLayoutParams(constSubtotalParams);
                    ConstraintLayout.LayoutParams constTotalParams = (ConstraintLayout.LayoutParams) constTotal.getLayoutParams();
                    constTotalParams.height = 1;
                    constTotal.setLayoutParams(constTotalParams);
                } catch (Exception ex)
                {
                    Toast.makeText(CashierHome.this, "Layout error " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                ReadAllDataForProduct();
                adapterSearch = new CashierSearchProductAdapter(CashierHome.this, CashierHome.this, arrayProductsNames, arrayProductsPrices, arrayProductsImages, recyclerViewDataPass3, arrayProductsCounts);
                rvCatogories.setAdapter(adapterSearch);
                rvCatogories.setLayoutManager(new LinearLayoutManager(CashierHome.this));
            }
        });

        // A plain click on the search view only shows a toast; expanding is handled by the
        // search-click listener above.
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(CashierHome.this, "search on click", Toast.LENGTH_SHORT).show();
            }
        });
        if (null != searchView)
        {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener()
            {
                // Filters on each keystroke. Empty text reloads the categories and rebuilds the
                // list from the product lists loaded when search opened. Other text builds a new
                // adapter over filtered copies of those lists.
                @Override
                public boolean onQueryTextChange(String newText)
                {
                    try
                    {
                        if (newText.equals(""))
                        {
                            adapterSearch.getFilter().filter("");
                            ReadAllDataBase();
                            adapterSearch = new CashierSearchProductAdapter(CashierHome.this, CashierHome.this, arrayProductsNames, arrayProductsPrices, arrayProductsImages, recyclerViewDataPass3, arrayProductsCounts);
                            rvCatogories.setAdapter(adapterSearch);
                            rvCatogories.setLayoutManager(new LinearLayoutManager(CashierHome.this));
                        } else
                        {
                            ArrayList<String> temparrayProductsNames = new ArrayList<>();
                            ArrayList<Double> tempPrice = new ArrayList<>();
                            ArrayList<Bitmap> tempImage = new ArrayList<>();
                            ArrayList<Integer> tempCount = new ArrayList<>();
                            for (int i = 0; i < arrayProductsNames.size(); i++)
                            {
                                // A case-insensitive substring match on the product name. Matching
                                // names, prices, images and counts are copied into new lists, so the full
                                // lists stay intact for the next keystroke.
                                if (arrayProductsNames.get(i).toLowerCase().contains(newText.toLowerCase()))
                                {
                                    temparrayProductsNames.add(arrayProductsNames.get(i));
                                    tempPrice.add(arrayProductsPrices.get(i));
                                    tempImage.add(arrayProductsImages.get(i));
                                    tempCount.add(arrayProductsCounts.get(i));
                                }
                            }
                            // Set once after the loop, so a query with no match shows an empty list.
                            adapterSearch = new CashierSearchProductAdapter(CashierHome.this, CashierHome.this, temparrayProductsNames, tempPrice, tempImage, recyclerViewDataPass3, tempCount);
                            rvCatogories.setAdapter(adapterSearch);
                            rvCatogories.setLayoutManager(new LinearLayoutManager(CashierHome.this));
                        }
                    } catch (Exception e)
                    {

                    }
                    // True reports the text change as handled.
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Returning true consumes the submit, so the SearchView performs no search
                    // action of its own.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        // Closing search restores the layout. In portrait the subtotal and total panels wrap their
        // content; in landscape they get 150 and 200 px, and the hold buttons get 120 px in both.
        // The category grid returns with a fresh category callback that does the same as the one
        // in onCreate.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                searchView.setIconified(false);
                searchView.onActionViewCollapsed();
                // Rereads the categories from the database before the category grid is rebuilt
                // below.
                ReadAllDataBase();
                tvCategoryLabel.setVisibility(View.VISIBLE);
                backToHome.setVisibility(View.VISIBLE);
                try
                {
                    ConstraintLayout.LayoutParams constParams = (ConstraintLayout.LayoutParams) constHoldButtons.getLayoutParams();
                    ConstraintLayout.LayoutParams constSubtotalParams = (ConstraintLayout.LayoutParams) constSubtotal.getLayoutParams();
                    ConstraintLayout.LayoutParams constTotalParams = (ConstraintLayout.LayoutParams) constTotal.getLayoutParams();

                    Object displayOrientationTag = findViewById(R.id.cashiarMainPOS).getTag();
                    if (displayOrientationTag.equals("P"))
                    {
                        constSubtotalParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        constTotalParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    } else
                    {
                        constSubtotalParams.height = 150;
                        constTotalParams.height = 200;
                    }
                    constParams.height = 120;
                    constSubtotal.setLayoutParams(constSubtotalParams);
                    constTotal.setLayoutParams(constTotalParams);
                    constHoldButtons.setLayoutParams(constParams);
                } catch (Exception ex)
                {
                    Toast.makeText(CashierHome.this, "Layout error " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                CashierCatAdapter.RecyclerViewDataPass recyclerViewDataPass = new CashierCatAdapter.RecyclerViewDataPass()
                {
                    @Override
                    public void pass(String data, int pos, int pos2)
                    {
                        ReadDataForProductHavingCat(data);
                        adapterProduct = new CashierProductAdapter(CashierHome.this, CashierHome.this, arrayProductsNames, arrayProductsPrices, arrayProductsImages, recyclerViewDataPass3, arrayProductsCounts);
                        rvCatogories.setAdapter(adapterProduct);
                        rvCatogories.setLayoutManager(new GridLayoutManager(CashierHome.this, numberOfProdView));
                        tvCategoryLabel.setText("Products");
                        backToHome.setVisibility(View.VISIBLE);
                        viewState = "true";
                    }
                };
                //RE-INITIALIZE ADAPTER
                adapter = new CashierCatAdapter(CashierHome.this, CashierHome.this, arrayCatNames, arrayImage, recyclerViewDataPass);
                rvCatogories.setAdapter(adapter);
                rvCatogories.setLayoutManager(new GridLayoutManager(CashierHome.this, numberOfCategoryView));
                // True reports the close as handled, so the SearchView skips its default close
                // behaviour.
                return true;
            }
        });
        // Starts the barcode scanner through someActivityResultLauncher with the extra "act" set
        // to 1; the launcher's callback reacts only to result code 10.
        ivBarCodeScanIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(CashierHome.this, ScanBarCode.class);
                intent.putExtra("act", 1);
                someActivityResultLauncher.launch(intent);
            }
        });
    }

    /**
     * Resets the screen after a completed sale and moves to the next receipt number. It differs
     * from ClearAll by advancing orderId, checking the cash button and emptying emailFormat.
     */
    private void ClearVariables()
    {
        // Advances and persists the order number, back to 1 after 9999999. This runs only after a
        // completed sale, so receipts already printed show the number from before the increment.
        orderId = orderId >= 9999999 ? 1 : orderId + 1;
        SharedPreferences sharedPref = getSharedPreferences("OrderId", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("val", orderId);
        edit.apply();

        CouponSetAmount = 0;
        arrayBillName.clear();
        arrayBillQuantity.clear();
        arrayBillPrice.clear();
        // Setting the discount to "" and later to "0" fires the discount watcher twice. The first
        // time it rebuilds 0.00 from the emptied lists; the second time it reads the subtotal "0"
        // and writes a 0.00 total. The screen ends with total 0.00, subtotal "0" and discount "0".
        etDiscountOrder.setText("");
        tvTotalToPay.setText("0");
        adapter2.notifyDataSetChanged();
        tvSubtotal.setText("0");
        subtotalamount = 0;
        etDiscountOrder.setText("0");
        //rb
        rbCash.setChecked(true);
        holderOrderName = "";
        btnHoldOrder.setText("Hold");
        btnHoldUpdate.setVisibility(View.INVISIBLE);
        emailFormat = "";
    }

    /**
     * Loads company name, contact, address and logo for the receipts through db; with several rows
     * the last one wins. With no profile row the logo falls back to the emptyimg drawable, and a
     * row without a logo falls back to ic_main. Any failure, including a drawable that is not a
     * bitmap, only shows a toast.
     */
    private void ReadProfile()
    {
        try
        {
            Cursor cursor = db.readProfile();
            if (cursor.getCount() == 0)
            {
                Toast.makeText(CashierHome.this, "Company Profile Not Set!", Toast.LENGTH_SHORT).show();
                compLogoBMP = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.emptyimg, null)).getBitmap();
            } else
            {
                while (cursor.moveToNext())
                {
                    compName = cursor.getString(0);
                    compContact = cursor.getString(1);
                    compAddress = cursor.getString(2);
                    byte[] image = cursor.getBlob(3);
                    if (image != null)
                    {
                        compLogoBMP = BitmapFactory.decodeByteArray(image, 0, image.length);
                    } else
                    {
                        compLogoBMP = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_main, null)).getBitmap();
                    }
                }
            }
        } catch (Exception e)
        {
            Toast.makeText(CashierHome.this, "Profile error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the drawable's own bitmap when it has one. Otherwise it renders the drawable into a
     * new ARGB_8888 bitmap at its intrinsic size, or at 1 x 1 when the drawable reports no size,
     * as a colour drawable does with -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null)
            {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
        {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else
        {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the receipt number, or 1 when none is stored. A stored value at or above 9999999
     * resets the stored preference to 1, but this run still uses the value it read. ClearVariables
     * then wraps that value to 1 after the next completed sale.
     */
    private void GetID()
    {
        try
        {
            SharedPreferences sharedPref = getSharedPreferences("OrderId", MODE_PRIVATE);
            int defaultValue = 1;
            orderId = sharedPref.getInt("val", defaultValue);
            if (orderId >= 9999999)
            {
                SharedPreferences sharedPref1 = getSharedPreferences("OrderId", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPref1.edit();
                edit.putInt("val", 1);
                edit.apply();
            }
        } catch (Exception ex)
        {

        }
    }

    /**
     * Customer dialog shown after the payment is recorded; it cannot be dismissed without a
     * button. Save stores the customer and ends the sale, and Print and Save also prints first.
     * Printing and SetEmailFormat read the bill lists and totals, so they run before
     * ClearVariables. ClearVariables runs at the end of each path, or when the email dialog
     * closes.
     */
    private void DialogBoxForCustomerData(String dateFormet, String timeFormet, String paymentType, HashMap<String, Object> firebaseData)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(CashierHome.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_order_customer, null);
        EditText etCustName = view.findViewById(R.id.etDialogName);
        EditText etContact = view.findViewById(R.id.etDialogNumber1);
        TextView remTotal = view.findViewById(R.id.tvRemTotal);
        remTotalAmount = 0;
        // The amount due is read again from the screen.
        remTotalAmount = Double.parseDouble(tvTotalToPay.getText().toString());
        remTotal.setText("" + remTotalAmount);
        TextView remReturn = view.findViewById(R.id.tvRemReturn);
        EditText etRemGivenAmount = view.findViewById(R.id.etRemGivenAmount);
        try
        {
            // Hides the soft keyboard; any failure is ignored.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCustName.getApplicationWindowToken(), 0);
        } catch (Exception ed)
        {
        }
        // Shows the change due as amount given minus total. Example: with a total of 12.15, giving
        // 20 shows 7.85 in black and giving 10 shows -2.15 in red; an empty field shows -12.15.
        // The given amount is parsed as a whole number, and this format uses the default locale.
        etRemGivenAmount.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (!editable.toString().equals(""))
                {
                    int userEnterAmount = Integer.parseInt(editable.toString());
                    double ans = userEnterAmount - remTotalAmount;
                    remReturn.setText("" + String.format("%.2f", ans));
                    if (ans < 0)
                    {
                        remReturn.setTextColor(Color.RED);
                    } else remReturn.setTextColor(Color.BLACK);
                } else
                {
                    remReturn.setText("-" + String.format("%.2f", remTotalAmount));
                }
            }
        });
        // Save, the positive button. It updates the customer record, resets the amount and ends
        // the sale through the email dialog or ClearVariables. Name and contact then go into the
        // summary map before the optional upload under Data.
        alert.setMessage("         Add customer information").setCancelable(false).setView(view).setPositiveButton("Save", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String name = etCustName.getText().toString();
                String contact = etContact.getText().toString();
                // Blank fields become "NoName" and a placeholder contact.
                if (name.equals("") || name.equals(null)) name = "NoName";
                if (contact.equals("") || contact.equals(null)) contact = "00000000000";
                db.updateCustomer(name, contact, dateFormet, timeFormet);
                remTotalAmount = 0;
                if (switchEmail == 1)
                {
                    SetEmailFormat(name, contact);
                    ShowEmailDialog(dateFormet, timeFormet, name, contact, paymentType);
                } else ClearVariables();
                firebaseData.put("name", name);
                firebaseData.put("contact", contact);

                if (syncToFirebase == 1)
                {
                    Toast.makeText(CashierHome.this, "Sync", Toast.LENGTH_SHORT).show();
                    firebaseDatabase.child("Data").child(email).child(deviceId).push().setValue(firebaseData);
                }
            }
        }).setNeutralButton("Print and Save", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String name = etCustName.getText().toString();
                String contact = etContact.getText().toString();
                if (name.equals("") || name.equals(null)) name = "NoName";
                if (contact.equals("") || contact.equals(null)) contact = "00000000000";
                db.updateCustomer(name, contact, dateFormet, timeFormet);
                firebaseData.put("name", name);
                firebaseData.put("contact", contact);
                remTotalAmount = 0;
                if (syncToFirebase == 1)
                {
                    firebaseDatabase.child("Data").child(email).child(deviceId).push().setValue(firebaseData);
                }
                // printModel picks one printer path, and values other than 0, 1 and 2 print
                // nothing. Path 2 opens the Star device, prints the slip and closes the device.
                if (printModel == 0)
                {
                    PrintSlip(name, contact, paymentType);
                } else if (printModel == 1)
                {
                    PrintSlipForSumni(name, contact, paymentType);
                } else if (printModel == 2)
                {
                    openPrinterStar();
                    PrintSlipUSB(name, contact, paymentType);
                    closePrinterStar();
                }
                // The email or clear step comes after printing, since printing reads the bill that
                // ClearVariables empties.
                if (switchEmail == 1)
                {
                    SetEmailFormat(name, contact);
                    ShowEmailDialog(dateFormet, timeFormet, name, contact, paymentType);
                } else ClearVariables();
            }
        });
        alert.create().show();
    }

    /**
     * Builds the plain-text receipt for email from the company fields, bill lists and on-screen
     * totals and appends it to emailFormat. Columns come from left-justified padding: "%-25s" pads
     * a name to 25 characters, so "Tea" is followed by 22 spaces before the quantity. The date and
     * time are taken fresh here.
     */
    private void SetEmailFormat(String custName, String custContact)
    {
        String dateFormet = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String timeFormet = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        //set print deco
        String strDiscount = etDiscountOrder.getText().toString();
        if (strDiscount.equals("")) strDiscount = "0";
        String strSubtotal = tvSubtotal.getText().toString();
        String strTotal = tvTotalToPay.getText().toString();
        String finalTextForprint = "";
        // Format with name together with quantity and price
        finalTextForprint += String.format("%-25s %-8s %-10s%n", "Name", "Qty", " Price");
        String finalBillFileds = "";
        for (int i = 0; i < arrayBillName.size(); i++)
        {
            // The price cell carries its own line break, so each item row is followed by a blank
            // line. Quantity and price print as Java doubles, such as 2.0 and 1.5.
            finalBillFileds += String.format("%-25s %-8s %-10s%n", arrayBillName.get(i), arrayBillQuantity.get(i), (" $ " + String.valueOf(arrayBillPrice.get(i)) + " \n"));
        }
        String slipText = compName + " \n "
                + "\nCompany Contact : " + compContact
                + "\nCompany Address : " + compAddress
                + "\n "
                + "\nReceipt # : " + orderId + "  " + holderOrderName
                + "\nSubmitted By : " + user
                + "\n "
                + "\nCustomer Name : " + custName
                + "\nCustomer Contact : " + custContact
                + "\n "
                + "\n========================\n"
                + finalTextForprint
                + finalBillFileds
                + "========================\n";
        finalTextForprint = "";
        finalTextForprint += String.format("%-35s %8s %10s%n", "Subtotal", "", strSubtotal);
        slipText += finalTextForprint;
        finalTextForprint = "";
        finalTextForprint += String.format("%-40s %8s %5s%n", "Discount ", "", strDiscount + " %");
        slipText += finalTextForprint;
        finalTextForprint = "";
        finalTextForprint += String.format("%-38s %8s %10s%n", "Total", "", "$ " + strTotal);
        slipText += finalTextForprint;
        slipText += "========================\n";
        finalTextForprint = "";
        finalTextForprint += String.format("%-36s %8s %10s%n", dateFormet, "", (timeFormet + "\n"));
        slipText += finalTextForprint;
        String tempAftTextPrint = AftTextPrint;
        // Only "[R]" and "[L]" are removed here; the footer built in InitializeAll holds only
        // "[L]" tags.
        tempAftTextPrint = tempAftTextPrint.replace("[R]", "");
        tempAftTextPrint = tempAftTextPrint.replace("[L]", "");
        slipText += tempAftTextPrint;
        emailFormat += " " + slipText;
    }

    /**
     * Email dialog shown when switchEmail is 1. The radio buttons only relabel the field. Send
     * builds an email with the field as recipient and emailFormat as body, and the image button
     * draws the receipt as a bitmap and shares it. Only Close clears the sale, so several sends
     * and shares can come first.
     */
    private void ShowEmailDialog(String dateFormet, String timeFormat, String custName, String custContact, String paymentType)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(CashierHome.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_email_send, null);
        TextView tvLabel = view.findViewById(R.id.tvLabelEmailbyText);
        RadioButton rbEmail = view.findViewById(R.id.rdbtnEmail);
        RadioButton rbTextMsg = view.findViewById(R.id.rdbtnTextMessage);
        EditText etEmailAdd = view.findViewById(R.id.etEmailMail);
        Button btnSend = view.findViewById(R.id.btnEmailSend);
        Button btnCancel = view.findViewById(R.id.btnEmailClose);
        ImageView ivWhatsapp = view.findViewById(R.id.ivWhatsappSlip);
        //Email and text message view
        alert.setView(view);
        alert.setCancelable(false);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        //rb click listener
        rbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                if (rbEmail.isChecked())
                {
                    tvLabel.setText("Email Address");
                    etEmailAdd.setHint("Email Receipt");
                } else
                {
                    tvLabel.setText("Phone Number");
                    etEmailAdd.setHint("Include country code i.e. +592");
                }
            }
        });

        // Draws the receipt into a 400 px wide bitmap whose height is 1000 plus 30 per feed line
        // plus 70 per bill line: printFeed 2 and 3 lines give 1000 + 60 + 210 = 1270 px. The logo
        // is scaled to 120 x 120 and placed at x (400 - 120) / 2 = 140, y 20. The name is centred
        // on x 200 at baseline 180.
        ivWhatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Print on image Slip
                int bitmapHeight = 1000 + printFeed * 30 + 70 * arrayBillName.size();
                int bitmapWidth = 400;
                bitmapCanvas = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapCanvas);
                canvas.drawColor(Color.WHITE);
                try
                {
                    if (compLogoBMP != null)
                    {
                        Bitmap resizedBitmap = getResizedBitmap(compLogoBMP, 120, 120);
                        // Draw the logo resized bitmap on the canvas
                        canvas.drawBitmap(resizedBitmap, (canvas.getWidth() - resizedBitmap.getWidth()) / 2, 20, null);
                    }
                } catch (Exception ex)
                {
                    // no logo
                }
                Paint paintText = new Paint();
                paintText.setColor(Color.BLACK);
                paintText.setTextSize(30);
                paintText.setTextAlign(Paint.Align.CENTER);
                paintText.setTypeface(Typeface.SANS_SERIF);
                paintText.setFakeBoldText(true);
                canvas.drawText(compName, bitmapWidth / 2, 180, paintText);
                Paint paintTextBold = new Paint();
                paintTextBold.setColor(Color.BLACK);
                paintTextBold.setTextSize(28);
                paintTextBold.setFakeBoldText(true);
                paintTextBold.setTextAlign(Paint.Align.CENTER);
                paintTextBold.setTypeface(Typeface.SANS_SERIF);
                Paint paintTextHeading = new Paint();
                paintTextHeading.setColor(Color.BLACK);
                paintTextHeading.setTextSize(22);
                canvas.drawText("Company Address : " + compAddress, 0, 230, paintTextHeading);
                canvas.drawText("Company Contact : " + compContact, 0, 265, paintTextHeading);
                // Fixed rows from baseline 230 to 500 carry the company, receipt and customer
                // details; the bill table heading sits at 525.
                canvas.drawText("-----------------------------------------------", 0, 300, paintTextHeading);
                canvas.drawText("Receipt # :     " + orderId + "  " + holderOrderName, 0, 330, paintTextHeading);
                canvas.drawText("Submitted By :  " + user, 0, 360, paintTextHeading);
                canvas.drawText("Customer Name :   " + custName, 0, 390, paintTextHeading);
                canvas.drawText("Customer Contact :  " + custContact, 0, 420, paintTextHeading);
                canvas.drawText("Payment By :  " + paymentType, 0, 460, paintTextHeading);
                canvas.drawText("============================================", 0, 500, paintTextHeading);
                int topDownHeightForSlip = 525;
                Paint colorHeading = new Paint();
                colorHeading.setColor(Color.BLACK);
                colorHeading.setTextSize(22);
                paintTextBold.setTextAlign(Paint.Align.CENTER);
                Paint rightAlignedText = new Paint();
                rightAlignedText.setColor(Color.BLACK);
                rightAlignedText.setTextSize(22);
                rightAlignedText.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Price", 20, topDownHeightForSlip, colorHeading);
                canvas.drawText(" Qty ", 200, topDownHeightForSlip, colorHeading);
                canvas.drawText("Total", 370, topDownHeightForSlip, rightAlignedText);
                topDownHeightForSlip += 40;
                // Each item takes 70 px, which matches the height formula. The name is drawn at
                // the current baseline; 30 px lower come the price at x 0, the quantity at x 250
                // and the line total right-aligned at x 380, and then the baseline moves 40 px
                // more.
                for (int i = 0; i < arrayBillName.size(); i++)
                {
                    String nameTxt = arrayBillName.get(i);
                    double qntTxt = arrayBillQuantity.get(i);
                    double priceTxt = arrayBillPrice.get(i);
                    String qtText = String.valueOf(qntTxt);
                    String priceTextString = String.valueOf(priceTxt);
                    String totalTextString = String.valueOf(priceTxt * qntTxt);
                    canvas.drawText(nameTxt, 0, topDownHeightForSlip, colorHeading);
                    topDownHeightForSlip += 30;
                    canvas.drawText(qtText, 250, topDownHeightForSlip, colorHeading);
                    canvas.drawText(priceTextString, 0, topDownHeightForSlip, colorHeading);
                    canvas.drawText(totalTextString, 380, topDownHeightForSlip, rightAlignedText);
                    topDownHeightForSlip += 40;
                }
                topDownHeightForSlip += 40;
                canvas.drawText("-------------------------------------------------------", 0, topDownHeightForSlip, paintTextHeading);
                topDownHeightForSlip += 40;
                //subtotal value
                String discount = etDiscountOrder.getText().toString();
                if (discount.equals("")) discount = "0";
                String strSubtotal = tvSubtotal.getText().toString();
                String strTotal = tvTotalToPay.getText().toString();
                int xCordinatePrint = 0;
                //print total
                String leftAlignedStrings = "";
                // The totals reuse the padded text format of the email receipt, each drawn as one
                // string from x 0.
                leftAlignedStrings += String.format("%-35s %8s %10s%n", "Subtotal", "", strSubtotal);
                canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, paintTextHeading);
                topDownHeightForSlip += 30;
                leftAlignedStrings = "";
                leftAlignedStrings += String.format("%-40s %8s %5s%n", "Discount ", "", discount + " %");
                canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, paintTextHeading);
                topDownHeightForSlip += 35;
                Paint totalPaint = new Paint();
                totalPaint.setColor(Color.BLACK);
                totalPaint.setTextSize(22);
                totalPaint.setFakeBoldText(true);
                leftAlignedStrings = "";
                leftAlignedStrings += String.format("%-38s %8s %10s%n", "Total", "", "$ " + strTotal);
                canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, totalPaint);
                topDownHeightForSlip += 35;

                canvas.drawText(dateFormet + " " + timeFormat, 0, topDownHeightForSlip, paintTextHeading);//date
                topDownHeightForSlip += 35;
                // Here "[C]" and "[L]" are removed, and the footer is drawn as one text run.
                String tempAftTextPrint = AftTextPrint;
                tempAftTextPrint = tempAftTextPrint.replace("[C]", "");
                tempAftTextPrint = tempAftTextPrint.replace("[L]", "");
                canvas.drawText(tempAftTextPrint, 0, topDownHeightForSlip, paintTextHeading);
                // The image is shared right after drawing and stays in bitmapCanvas.
                shareImageOnWhatsApp(bitmapCanvas);
            }
        });
        //CLOSE BUTTON
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Close is the button that ends the sale.
                ClearVariables();
                alertDialog.cancel();
            }
        });
        //EMAIL AND TEXT MESSAGE
        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String emailText = etEmailAdd.getText().toString();
                if (emailText.equals(""))
                    Toast.makeText(CashierHome.this, "Please enter email!", Toast.LENGTH_SHORT).show();
                else
                {
                    try
                    {
                        // message/rfc822 limits the chooser to mail apps; the subject carries the
                        // company name.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RECEIPT: " + compName);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, emailFormat);
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                    } catch (Exception ex)
                    {
                        Toast.makeText(CashierHome.this, "Exp 1287 " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap as PNG to Download/whatsappbill.png on external storage, replacing the
     * previous file. It returns a FileProvider content URI with authority <package>.provider,
     * which another app can read with a URI grant. The permission request is asynchronous and the
     * write does not wait for the answer. An IOException returns null.
     */
    private Uri saveImage(Bitmap bitmap)
    {
        try
        {
            // Save the image
            String TEMP_FILE_NAME = "whatsappbill.png";
            String imagePath = Environment.getExternalStorageDirectory().getPath() + "/Download/" + TEMP_FILE_NAME;
            File file = new File(imagePath);
            int REQUEST_PERMISSIONS = 121;
            String permissionStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(CashierHome.this, new String[]{permissionStorage}, REQUEST_PERMISSIONS);
            if (!file.exists())
            {
                file.createNewFile();//will create the file if not already...
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return FileProvider.getUriForFile(CashierHome.this, getPackageName() + ".provider", file);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares the saved receipt image. With the portrait tag the intent is limited to the one
     * package set on it; in landscape any app that accepts images is offered. The read-URI grant
     * flag lets the receiving app open the content URI, and a null URI only shows a toast.
     */
    private void shareImageOnWhatsApp(Bitmap bitmap)
    {
        Uri imageUri = saveImage(bitmap);
        if (imageUri != null && findViewById(R.id.cashiarMainPOS).getTag().equals("P"))
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share image"));
        } else if (imageUri != null)
        {
            // LAND
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share image"));
        } else
        {
            Toast.makeText(this, "Failed to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Print path for printModel 0, through the ESC/POS library and the first paired Bluetooth
     * printer. The permission checks form a chain: the first missing permission is requested and
     * the method returns without printing, so that sale prints nothing. BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN are checked only on API level S and above.
     */
    void PrintSlip(String custName, String custContact, String strPaymentType)
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 2);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
        } else
        {
            EscPosPrinter printer = null;
            try
            {
                // Constructor arguments are 203 dpi, the paper width in mm and the characters per
                // line: 48 mm with 32 characters for printSize 2, 80 mm with 45 otherwise. A
                // connection error leaves printer null, and printing is skipped.
                if (printSize == 2)
                    printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
                else
                    printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 80f, 45);
            } catch (EscPosConnectionException e) {
                e.printStackTrace();
            }
            String dateFormet = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String timeFormet = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            //set print deco
            String strDiscount = etDiscountOrder.getText().toString();
            if (strDiscount.equals("")) strDiscount = "0";
            String strSubtotal = tvSubtotal.getText().toString();
            String strTotal = tvTotalToPay.getText().toString();
            String finalBillFileds = "";
            // Each item prints as two lines: the name, then quantity, price and line total placed
            // left, centre and right by the library's [L], [C] and [R] tags. Example: Tea, 2.0 and
            // 1.5 give "[L]Tea", then "[L] 2.0[C] $ 1.5[R]$ 3.0", then a blank line.
            for (int i = 0; i < arrayBillName.size(); i++)
            {
                finalBillFileds = finalBillFileds + "[L]" + arrayBillName.get(i) + "\n" + "[L] "
                        + String.valueOf(arrayBillQuantity.get(i))
                        + "[C] $ " + String.valueOf(arrayBillPrice.get(i))
                        + "[R]$ " + (arrayBillQuantity.get(i) * arrayBillPrice.get(i)) +
                        "\n\n";
            }
            if (printer != null)
            {
                try
                {
                    if (printSize == 2)
                    {
                        // Splits the address into 40-character pieces, one per line, so a
                        // 95-character address prints as 40, 40 and 15 characters.
                        final int CHAR_LIMIT = 40;
                        final StringBuilder multiLineAddress = new StringBuilder();
                        for (int i = 0; i < compAddress.length(); i += CHAR_LIMIT)
                        {
                            int end = Math.min(i + CHAR_LIMIT, compAddress.length());
                            String line = compAddress.substring(i, end);
                            multiLineAddress.append("").append(line).append("\n");
                        }
                        String finalComAddress = multiLineAddress.toString();
                        // The logo is turned into the library's hexadecimal image tag, and one
                        // call prints the whole receipt and cuts the paper.
                        printer.printFormattedTextAndCut(
                                "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" // logo
                                        + "[L]\n[C]<font size='big'>" + compName + "</font>"
                                        + "\n[L]\n[L]" + "Company Contact : " + compContact + ""
                                        + "\n" + "[L]Company Address : \n[L] " + finalComAddress + ""
                                        + "\n[L]\n[L]Receipt # : " + orderId + "  " + holderOrderName
                                        + "\n[L]Submitted By : " + user
                                        + "\n[L]"
                                        + "\n[L]" + "Customer Name : " + custName + ""
                                        + "\n" + "[L]Customer Contact : " + custContact
                                        + "\n[L]Payment By : " + strPaymentType
                                        + "\n[L]"
                                        + "\n[C]" + "=============================="
                                        + "\n[L] Qty [C]Price[R]Total\n"
                                        + finalBillFileds
                                        + "[L]"
                                        + "\n[C]" + "-------------------------------"
                                        + "\n[L]Discount :[R]" + strDiscount + " %"
                                        + "\n[L]SUBTOTAL :[R]" + strSubtotal
                                        + "\n[L]"
                                        + "\n[L]TOTAL[R]<b>$ " + strTotal + "</b>"
                                        + "\n[C]" + "==============================="
                                        + "\n[L]" + dateFormet + "  " + timeFormet
                                        + "\n[L]" + AftTextPrint
                        );
                        // An identical second copy, cut separately.
                        if (printTwice == 1)
                        {
                            printer.printFormattedTextAndCut(
                                    "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" // logo
                                            + "[L]\n[C]<font size='big'>" + compName + "</font>"
                                            + "\n[L]\n[L]" + "Company Contact : " + compContact + ""
                                            + "\n" + "[L]Company Address : \n[L]" + finalComAddress + ""
                                            + "\n[L]\n[L]Receipt # : " + orderId + "  " + holderOrderName
                                            + "\n[L]Submitted By : " + user
                                            + "\n[L]"
                                            + "\n[L]" + "Customer Name : " + custName + ""
                                            + "\n" + "[L]Customer Contact : " + custContact
                                            + "\n[L]Payment By : " + strPaymentType
                                            + "\n[L]"
                                            + "\n[C]" + "=============================="
                                            + "\n[L] Qty [C]Price[R]Total\n"
                                            + finalBillFileds
                                            + "[L]"
                                            + "\n[C]" + "-------------------------------"
                                            + "\n[L]Discount :[R]" + strDiscount + " %"
                                            + "\n[L]SUBTOTAL :[R]" + strSubtotal
                                            + "\n[L]"
                                            + "\n[L]TOTAL[R]<b>$ " + strTotal + "</b>"
                                            + "\n[C]" + "==============================="
                                            + "\n[L]" + dateFormet + "  " + timeFormet
                                            + "\n[L]" + AftTextPrint
                            );
                        }
                    } else
                    {
                        // The wide layout differs only in its longer rule lines; the address is
                        // split the same way.
                        final int CHAR_LIMIT = 40;
                        final StringBuilder multiLineAddress = new StringBuilder();
                        for (int i = 0; i < compAddress.length(); i += CHAR_LIMIT)
                        {
                            int end = Math.min(i + CHAR_LIMIT, compAddress.length());
                            String line = compAddress.substring(i, end);
                            multiLineAddress.append("").append(line).append("\n");
                        }
                        String finalComAddress = multiLineAddress.toString();
                        printer.printFormattedTextAndCut(
                                "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" // logo
                                        + "[L]\n[C]<font size='big'>" + compName + "</font>"
                                        + "\n[L]\n[L]" + "Company Contact : " + compContact + ""
                                        + "\n" + "[L]Company Address : \n[L]" + finalComAddress + ""
                                        + "\n[L]\n[L]Receipt # : " + orderId + "  " + holderOrderName
                                        + "\n[L]Submitted By : " + user
                                        + "\n[L]"
                                        + "\n[L]" + "Customer Name : " + custName + ""
                                        + "\n" + "[L]Customer Contact : " + custContact
                                        + "\n[L]Payment By : " + strPaymentType
                                        + "\n[L]"
                                        + "\n[C]" + "=============================================="
                                        + "\n[L] Qty [C]Price[R]Total\n"
                                        + finalBillFileds
                                        + "[L]"
                                        + "\n[C]" + "----------------------------------------------"
                                        + "\n[L]Discount :[R]" + strDiscount + " %"
                                        + "\n[L]SUBTOTAL :[R]" + strSubtotal
                                        + "\n[L]"
                                        + "\n[L]TOTAL[R]<b>$ " + strTotal + "</b>"
                                        + "\n[C]" + "=============================================="
                                        + "\n[L]" + dateFormet + "  " + timeFormet
                                        + "\n[L]" + AftTextPrint
                        );
                        if (printTwice == 1)
                            printer.printFormattedTextAndCut(
                                    "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" // logo
                                            + "[L]\n[C]<font size='big'>" + compName + "</font>"
                                            + "\n[L]\n[L]" + "Company Contact : " + compContact + ""
                                            + "\n" + "[L]Company Address : \n[L]" + finalComAddress + ""
                                            + "\n[L]\n[L]Receipt # : " + orderId + "  " + holderOrderName
                                            + "\n[L]Submitted By : " + user
                                            + "\n[L]"
                                            + "\n[L]" + "Customer Name : " + custName + ""
                                            + "\n" + "[L]Customer Contact : " + custContact
                                            + "\n[L]Payment By : " + strPaymentType
                                            + "\n[L]"
                                            + "\n[C]" + "=============================================="
                                            + "\n[L] Qty [C]Price[R]Total\n"
                                            + finalBillFileds
                                            + "[L]"
                                            + "\n[C]" + "----------------------------------------------"
                                            + "\n[L]Discount :[R]" + strDiscount + " %"
                                            + "\n[L]SUBTOTAL :[R]" + strSubtotal
                                            + "\n[L]"
                                            + "\n[L]TOTAL[R]<b>$ " + strTotal + "</b>"
                                            + "\n[C]" + "=============================================="
                                            + "\n[L]" + dateFormet + "  " + timeFormet
                                            + "\n[L]" + AftTextPrint
                            );
                    }
                } catch (EscPosConnectionException | EscPosParserException | EscPosEncodingException |
                         EscPosBarcodeException e)
                {
                }
                // Library errors during printing are dropped, and the printer is disconnected in
                // either case.
                printer.disconnectPrinter();
            }
        }
    }

    /**
     * Sends the bitmap to a USB device as PNG-encoded bytes through the library's UsbOutputStream,
     * then closes the stream.
     */
    public void printImageUSB(UsbDevice usbDevice, Bitmap bitmap) throws Exception
    {
        byte[] data = convertBitmapToByteArray(this, bitmap);
        OutputStream printerOutputStream = new UsbOutputStream(usbManager, usbDevice);
        printerOutputStream.write(data);
        printerOutputStream.close();
    }

    /**
     * PNG-encodes the bitmap into a buffer whose starting capacity is width times height; the
     * context argument is not read.
     */
    public byte[] convertBitmapToByteArray(Context context, Bitmap bitmap)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Star path for printModel 2, called between openPrinterStar and closePrinterStar. It saves
     * the customer and totals into fields, builds the receipt as plain text for 32 columns, prints
     * it once or twice and cuts the paper. Any exception, including one from a device that failed
     * to open, shows as a toast.
     */
    void PrintSlipUSB(String custName, String custContact, String strPaymentType)
    {
        try
        {
            this.custName = custName;
            this.custContact = custContact;
            this.strPaymentType = strPaymentType;
            String dateFormet = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String timeFormet = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            //set print deco
            String strDiscount = etDiscountOrder.getText().toString();
            if (strDiscount.equals("")) strDiscount = "0";
            String strSubtotal = tvSubtotal.getText().toString();
            String strTotal = tvTotalToPay.getText().toString();
            this.strSubTot = strSubtotal;
            this.strDisc = strDiscount;
            this.strTotal = strTotal;
            int pageWidth = 32;         // Assume a width of 32 characters for the printer
            String centerCompName = "";
            // Centres the name on 32 columns: a 12-character name gets (32 - 12) / 2 = 10 leading
            // spaces. Names of 31 or more characters get none, because the loop does not run for a
            // count of zero or less.
            int spaceRequired = (pageWidth - compName.length()) / 2;
            StringBuilder centerCompNameBuilder = new StringBuilder();
            for (int i = 0; i < spaceRequired; i++)
                centerCompNameBuilder.append(" ");
            centerCompName = centerCompNameBuilder.append(compName).toString();
            StringBuilder builder = new StringBuilder();
            builder.append(centerCompName)
                    .append("\n\n")
                    .append("Company Contact : ").append(compContact).append("\n")
                    .append("Company Address : ").append(compAddress).append("\n")
                    .append("").append("\n")
                    .append("Receipt # : ").append(orderId + "  " + holderOrderName).append("\n")
                    .append("Submitted By : ").append(user).append("\n")
                    .append("Customer Name : ").append(this.custName).append("\n")
                    .append("Customer Contact : ").append(this.custContact).append("\n")
                    .append("Payment By : ").append(this.strPaymentType).append("\n\n")
                    .append("================================").append("\n")
                    .append("Qty        Price        Total").append("\n")
                    .append("-------------------------------").append("\n");

            for (int i = 0; i < arrayBillName.size(); i++)
            {
                // Each item prints its name on one line, then a row padded by "%-8s %10s %12s".
                // Example: 2.0, "$ 1.5" and "$ 3.0" fill 8, 10 and 12 characters, followed by %n
                // and one more newline.
                builder.append(arrayBillName.get(i)).append("\n")
                        .append("" + String.format("%-8s %10s %12s%n", arrayBillQuantity.get(i), "$ " + String.valueOf(arrayBillPrice.get(i)), "$ " + (arrayBillQuantity.get(i) * arrayBillPrice.get(i)))).append("\n");
            }

            builder.append("-------------------------------").append("\n")
                    .append("" + String.format("%-10s %2s %18s%n", "Subtotal :", "", strSubtotal)).append("\n")
                    .append("" + String.format("%-10s %2s %18s%n", "Discount :", "", strDiscount + " %")).append("\n")
                    .append("" + String.format("%-10s %2s %18s%n", "TOTAL ", "", "$" + strTotal)).append("\n\n")
                    .append("================================").append("\n")
                    .append(" ").append(dateFormet).append("  ").append(timeFormet).append("\n\n")
                    .append("Thanks for visiting. ").append("\n\n");
            String printContent = builder.toString();
            // printESCDataStar encodes in CP437 and adds one newline; feed 0 adds no extra line.
            printESCDataStar(printContent, 0);
            if (printTwice == 1)
            {
                printESCDataStar(printContent, 0);
            }
            devPrn.cutPaper(90);
        } catch (Exception ex)
        {
            Toast.makeText(this, "2049 " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void printESCData()
    {
        try
        {
            byte[] cmd4 = "\n".getBytes();
            byte[] cmd2 = getCharacterCode(CODE_Multilingual);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new three-byte array on each call, with codeIndex cut to its low byte.
     */
    public byte[] getCharacterCode(int codeIndex)
    {
        // ESC t n: select character code table
        byte[] cmds = new byte[]{27, 't', 0};
        cmds[2] = (byte) codeIndex;
        return cmds;
    }

    /**
     * Returns the PNG bytes of the ic_whatsapp drawable. It returns an empty array when the
     * drawable is not a BitmapDrawable, a vector drawable for example, or when encoding fails.
     */
    private byte[] getImageData()
    {
        try
        {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_whatsapp);
            if (drawable instanceof BitmapDrawable)
            {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                return stream.toByteArray();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Joins the two three-byte commands into one six-byte array, initLineSpacing first and
     * resetLineSpacing second.
     */
    private static byte[] getEscPosImageCommands()
    {
        byte[] initLineSpacing = new byte[]{0x1B, 0x4A, 0x40};
        byte[] resetLineSpacing = new byte[]{0x1B, 0x4A, 0x00};
        byte[] allCommands = new byte[initLineSpacing.length + resetLineSpacing.length];
        System.arraycopy(initLineSpacing, 0, allCommands, 0, initLineSpacing.length);
        System.arraycopy(resetLineSpacing, 0, allCommands, initLineSpacing.length, resetLineSpacing.length);
        return allCommands;
    }

    /**
     * Finds the USB printer whose device name equals the "usbdevice" preference. If permission is
     * already granted the method does nothing more. Otherwise it registers usbReceiver and asks
     * for permission, and the receiver prints when the reply grants it. A missing device or
     * preference only shows a toast.
     */
    public void printUsb()
    {
        SharedPreferences sharedPrefUSB = getSharedPreferences("User", MODE_PRIVATE);
        String usbPrint = sharedPrefUSB.getString("usbdevice", "");
        if (!usbPrint.equals(""))
        {
            usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            thermalPrinter = null;
            for (UsbDevice device : deviceList.values())
            {
                if (usbPrint.equals(device.getDeviceName()))
                {
                    thermalPrinter = device;
                    break;
                }
            }
            if (thermalPrinter != null)
            {
                rounds = rounds + 1;
                if (usbManager.hasPermission(thermalPrinter))
                {
                } else
                {
                    // From Android 12 a PendingIntent must state its mutability. The system adds
                    // the grant result to this intent, hence FLAG_MUTABLE there, and the intent
                    // names this app so that only its receiver gets it.
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    registerReceiver(usbReceiver, filter);
                    usbManager.requestPermission(thermalPrinter, permissionIntent);
                }
            } else
            {
                Toast.makeText(this, "Device Not Found", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            Toast.makeText(this, "Shared Pref Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the USB permission reply. On a grant it opens the device and encodes each receipt
     * block in CP437. It then sends the blocks in order by bulk transfer to the first endpoint of
     * the first interface. Another action, a denial or a failed open prints nothing.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
            {
                // Locks the receiver object while the transfer runs.
                synchronized (this)
                {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        if (usbManager != null && thermalPrinter != null)
                        {
                            UsbDeviceConnection connection = usbManager.openDevice(thermalPrinter);
                            if (connection != null)
                            {
                                try
                                {
                                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                    String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                                    byte[] cmd4 = "\n".getBytes();
                                    byte[] cmd2 = getCharacterCode(CODE_Multilingual);

                                    byte[] hr1 = "================================\n".getBytes("CP437");
                                    byte[] hr2 = "-------------------------------\n".getBytes("CP437");
                                    String receiptText = "";
                                    receiptText = "Company Name : " + compName + "\n";
                                    receiptText += "Company Contact : " + compContact + "\n";
                                    receiptText += "Company Address : " + compAddress;
                                    byte[] companyHeader = receiptText.getBytes("CP437");
                                    // Customer, payment and totals come from the fields that
                                    // PrintSlipUSB filled, since this runs after that method has
                                    // returned.
                                    receiptText = "Receipt # : " + orderId + "  " + holderOrderName + "\n"
                                            + "Submitted By : " + user + "\n"
                                            + "Customer Name : " + custName + "\n"
                                            + "Customer Contact : " + custContact + "\n"
                                            + "Payment By : " + strPaymentType + "\n";
                                    byte[] receiptInfo = receiptText.getBytes("CP437");

                                    receiptText = "Qty        Price        Total\n";
                                    byte[] columnHeader = receiptText.getBytes("CP437");
                                    byte[] billLineBytes = new byte[0];
                                    byte[] extraLineBytes = new byte[0];
                                    // Every bill line goes into billLineBytes, its name and then
                                    // its row; extraLineBytes stays empty.
                                    String billLines = "";
                                    for (int i = 0; i < arrayBillName.size(); i++)
                                    {
                                        billLines += arrayBillName.get(i) + "\n";
                                        billLines += "" + String.format("%-8s %10s %10s%n", arrayBillQuantity.get(i), "$ " + String.valueOf(arrayBillPrice.get(i)), "$ " + (arrayBillQuantity.get(i) * arrayBillPrice.get(i)) + "\n");
                                    }
                                    billLineBytes = billLines.getBytes("CP437");
                                    // Each total has a newline inside its padded field as well as
                                    // the %n, so the totals are separated by blank lines.
                                    receiptText = "" + String.format("%-10s %2s %18s%n", "Subtotal :", "", strSubTot + "\n");
                                    receiptText += "" + String.format("%-10s %2s %18s%n", "Discount :", "", strDisc + " %\n");
                                    receiptText += "" + String.format("%-10s %2s %18s%n", "TOTAL ", "", "$" + strTotal + "\n");
                                    byte[] textTotal = receiptText.getBytes("CP437");
                                    receiptText = date + "   " + time;
                                    byte[] dateTimeBytes = receiptText.getBytes("CP437");
                                    UsbInterface usbInterface = thermalPrinter.getInterface(0);
                                    UsbEndpoint endPoint = usbInterface.getEndpoint(0);
                                    // true asks Android to detach any kernel driver holding the
                                    // interface.
                                    connection.claimInterface(usbInterface, true);
                                    connection.bulkTransfer(endPoint, cmd4, cmd4.length, 0);
                                    connection.bulkTransfer(endPoint, cmd2, cmd2.length, 0);
                                    //compNameUsb
                                    connection.bulkTransfer(endPoint, companyHeader, companyHeader.length, 0);
                                    connection.bulkTransfer(endPoint, cmd4, cmd4.length, 0);
                                    connection.bulkTransfer(endPoint, receiptInfo, receiptInfo.length, 0);
                                    connection.bulkTransfer(endPoint, hr1, hr1.length, 0);
                                    connection.bulkTransfer(endPoint, columnHeader, columnHeader.length, 0);
                                    connection.bulkTransfer(endPoint, hr2, hr2.length, 0);
                                    connection.bulkTransfer(endPoint, billLineBytes, billLineBytes.length, 0);
                                    connection.bulkTransfer(endPoint, extraLineBytes, extraLineBytes.length, 0);
                                    connection.bulkTransfer(endPoint, textTotal, textTotal.length, 0);

                                    connection.bulkTransfer(endPoint, hr1, hr1.length, 0);
                                    connection.bulkTransfer(endPoint, dateTimeBytes, dateTimeBytes.length, 0);
                                    connection.bulkTransfer(endPoint, cmd4, cmd4.length, 0);
                                    connection.bulkTransfer(endPoint, cmd4, cmd4.length, 0);
                                    // The connection is closed here and again in finally, which
                                    // also covers the error path.
                                    connection.releaseInterface(usbInterface);
                                    connection.close();
                                    Toast.makeText(CashierHome.this, "Has permission Printing!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(CashierHome.this, "IOException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                } finally {
                                    connection.close();
                                }
                            }
                        }
                    } else
                    {
                        Toast.makeText(context, "else Sync 2066 ", Toast.LENGTH_SHORT).show();
                    }

                }
            } else
            {

                Toast.makeText(context, "Permission Sync 2071", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Packs the bitmap to one bit per pixel, row by row: 8 pixels per byte with the leftmost pixel
     * in the high bit. A pixel counts as 1 when its red value is above 128. A 16 x 3 bitmap needs
     * 2 bytes per row, 6 in all.
     */
    private byte[] getBitmapData(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] data = new byte[(width + 7) / 8 * height];
        int byteIndex = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x += 8)
            {
                int byteValue = 0;
                for (int i = 0; i < 8; i++)
                {
                    int pixel = bitmap.getPixel(x + i, y);
                    byteValue |= (Color.red(pixel) > 128 ? 1 : 0) << (7 - i);
                }
                data[byteIndex++] = (byte) byteValue;
            }
        }
        return data;
    }

    /**
     * Turns each pixel black or white by its weighted grey value, with a cut-off of 128. Example:
     * red 200, green 100 and blue 50 give 59.78 + 58.7 + 5.7 = 124.18, truncated to 124, so the
     * pixel becomes black.
     */
    private Bitmap convertToMonochrome(Bitmap originalBitmap)
    {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap monochromeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int pixel = originalBitmap.getPixel(x, y);
                int grayscale = (int) (Color.red(pixel) * 0.2989 + Color.green(pixel) * 0.587 + Color.blue(pixel) * 0.114);
                int binaryColor = (grayscale < 128) ? 0 : 255;
                monochromeBitmap.setPixel(x, y, Color.argb(255, binaryColor, binaryColor, binaryColor));
            }
        }
        return monochromeBitmap;
    }

    /**
     * Empties the bill after cancel or hold without advancing the receipt number. Setting the
     * discount to "0" fires the discount watcher, which writes 0.00 from the zero subtotal before
     * the total is set to "0". The USB copies are cleared too, while the payment button and
     * emailFormat keep their state.
     */
    private void ClearAll()
    {
        try
        {
            arrayBillName.clear();
            arrayBillQuantity.clear();
            arrayBillPrice.clear();
            tvSubtotal.setText("0");
            subtotalamount = 0;
            adapter2.notifyDataSetChanged();
            etDiscountOrder.setText("0");
            tvTotalToPay.setText("0");
            CouponSetAmount = 0;
            btnHoldUpdate.setVisibility(View.INVISIBLE);
            holderOrderName = "";
            btnHoldOrder.setText("Hold");
            custName = "";
            custContact = "";
            strPaymentType = "";
            strSubTot = "";
            strDisc = "";
            strTotal = "";
        } catch (Exception ex)
        {
            Toast.makeText(CashierHome.this, "Clear variable 2581 ex " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one category's products in rank order into the product lists: name from column 1,
     * price from 3, image from 5 and stock from 6. The lists are cleared only when rows exist;
     * with none a toast is shown and the lists keep their previous contents. Errors are swallowed.
     */
    private void ReadDataForProductHavingCat(String catName)
    {
        try
        {
            Cursor cursor = db.readOneCatProductsByRank(catName);
            if (cursor.getCount() == 0)
            {
                Toast.makeText(CashierHome.this, "No product available!", Toast.LENGTH_SHORT).show();
            } else
            {
                arrayProductsNames.clear();
                arrayProductsCounts.clear();
                arrayProductsPrices.clear();
                arrayProductsImages.clear();
                while (cursor.moveToNext())
                {
                    arrayProductsNames.add(cursor.getString(1));
                    arrayProductsPrices.add(cursor.getDouble(3));
                    byte[] image = cursor.getBlob(5);
                    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                    arrayProductsImages.add(bmp);
                    arrayProductsCounts.add(cursor.getInt(6));
                }
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Uses the same columns and clearing rule as ReadDataForProductHavingCat, over every product;
     * search calls it when it opens.
     */
    private void ReadAllDataForProduct()
    {
        try
        {
            Cursor cursor = db.readAllProduct();
            if (cursor.getCount() == 0)
            {
                Toast.makeText(CashierHome.this, "No product available!", Toast.LENGTH_SHORT).show();
            } else
            {
                arrayProductsNames.clear();
                arrayProductsCounts.clear();
                arrayProductsPrices.clear();
                arrayProductsImages.clear();
                while (cursor.moveToNext())
                {
                    arrayProductsNames.add(cursor.getString(1));
                    arrayProductsPrices.add(cursor.getDouble(3));
                    byte[] image = cursor.getBlob(5);
                    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                    arrayProductsImages.add(bmp);
                    arrayProductsCounts.add(cursor.getInt(6));

                }
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Rereads the categories in rank order into arrayCatNames and arrayImage, with the name from
     * column 1 and the image from column 2. It also puts a fresh DataBase in the db field, which
     * ReadProfile and every later db call use. Errors are swallowed.
     */
    private void ReadAllDataBase()
    {
        try
        {
            arrayCatNames.clear();
            arrayImage.clear();
            //////////////////// FOR CATOGORIES///////////////////////////////
            db = new DataBase(CashierHome.this);
            Cursor c = db.readAllCategoriesByRank();
            if (c.getCount() == 0)
            {
                Toast.makeText(CashierHome.this, "No Catogory/Product Available", Toast.LENGTH_SHORT).show();
            } else
            {
                while (c.moveToNext())
                {
                    String catName = c.getString(1);
                    CheckForCategoryEmpty(catName);
                    arrayCatNames.add(c.getString(1));
                    byte[] image = c.getBlob(2);
                    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                    arrayImage.add(bmp);
                    catCheckAvailable = "No";
                }
            }
        } catch (Exception ex)
        {
        }
    }

    /**
     * Sets catCheckAvailable to "Yes" when the category has any products and to "No" otherwise; it
     * also replaces db with a new DataBase.
     */
    private void CheckForCategoryEmpty(String catName)
    {
        try
        {
            db = new DataBase(CashierHome.this);
            Cursor cursor = db.readOneCatProducts(catName);
            if (cursor.getCount() == 0)
            {
                catCheckAvailable = "No";
            } else catCheckAvailable = "Yes";
        } catch (Exception ex)
        {
        }
    }

    /**
     * Finds the views, creates the lists and reads the preferences. The root view's tag names the
     * layout variant: "P" locks portrait, takes the bill list from the bottom sheet and uses 3
     * product columns. Any other tag locks landscape and takes the bill list from the main layout.
     * The try covers only this part, so an error there still lets the rest run.
     */
    private void InitializeAll()
    {
        try
        {
            bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
            Object displayOrientationTag = findViewById(R.id.cashiarMainPOS).getTag();
            if (displayOrientationTag.equals("P"))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rvBilling = bottomSheetDialog.findViewById(R.id.recyclerCashierHomeBilling);
                numberOfProdView = 3;
            } else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rvBilling = findViewById(R.id.recyclerCashierHomeBilling);
            }
        } catch (Exception ex)
        {
            Toast.makeText(CashierHome.this, "Cashier Home 154 - " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        rvCatogories = findViewById(R.id.recyclerCashierHomeCat);
        arrayBillName = new ArrayList<>();
        arrayBillQuantity = new ArrayList<>();
        arrayBillPrice = new ArrayList<>();
        arrayCatNames = new ArrayList<>();
        arrayCatPrice = new ArrayList<>();
        arrayImage = new ArrayList<>();
        arrayProductsNames = new ArrayList<>();
        arrayProductsCounts = new ArrayList<>();
        arrayProductsPrices = new ArrayList<>();
        arrayProductsImages = new ArrayList<>();
        btnpay = findViewById(R.id.btnPay);
        tvSubtotal = findViewById(R.id.tvSubtotalAll);
        tvTotalToPay = findViewById(R.id.tvTotalToPay);
        tvCategoryLabel = findViewById(R.id.textView22);
        backToHome = findViewById(R.id.ivBackCashier);
        cancelOrder = findViewById(R.id.btnCancelOrder);
        etDiscountOrder = findViewById(R.id.etDiscount);
        rbCash = findViewById(R.id.rbCashPOS);
        rbCredit = findViewById(R.id.rbCreditPOS);
        btnHoldOrder = findViewById(R.id.btnHoldOrder);
        btnTotalHoldedOrders = findViewById(R.id.btnAllHoldedOrders);
        btnHoldUpdate = findViewById(R.id.btnHoldUpdate);
        searchView = findViewById(R.id.searchCashierHome);
        TextView tvDisSymbol = findViewById(R.id.tvDiscountLabel);
        //Read sharedPref
        SharedPreferences sharedPrefsub = getSharedPreferences("Subscription", MODE_PRIVATE);

        SharedPreferences sharedPrefUser = getSharedPreferences("User", MODE_PRIVATE);
        // The "User" preferences hold the sync, print and discount switches and the username;
        // "Subscription" holds the email.
        syncToFirebase = sharedPrefUser.getInt("switchsyncfirebase", 0);

        //get email for firebase data id
        this.email = sharedPrefsub.getString("email", "@.");
        email = this.email.replace("@", "");
        email = email.replace(".", "");

        SharedPreferences sharedPrefUSB = getSharedPreferences("User", MODE_PRIVATE);
        printSize = sharedPrefUSB.getInt("printsize", 3);
        printTwice = sharedPrefUSB.getInt("printtwice", 0);
        printModel = sharedPrefUSB.getInt("printmodel", 0);
        printFeed = sharedPrefUSB.getInt("printfeed", 2);
        switchEmail = sharedPrefUSB.getInt("switchemail", 0);
        printer_id = sharedPrefUSB.getString("print", "");
        AftTextPrint = "Thanks for visiting.";
        // Example: printFeed 2 turns the footer into "Thanks for visiting.[L]\n[L]\n".
        for (int i = 0; i < printFeed; i++)
        {
            AftTextPrint += "[L]\n";
        }
        user = sharedPrefUSB.getString("username", "");
        int userDiscount = sharedPrefUSB.getInt("switchuserdiscount", 0);
        // The else belongs to the inner if. For a user other than admin, the "switchuserdiscount"
        // switch hides or shows the discount field; for admin the layout's own visibility stays.
        if (!user.equals("admin"))
            if (userDiscount == 0)
            {
                etDiscountOrder.setVisibility(View.INVISIBLE);
                tvDisSymbol.setVisibility(View.INVISIBLE);
            } else
            {
                etDiscountOrder.setVisibility(View.VISIBLE);
                tvDisSymbol.setVisibility(View.VISIBLE);
            }
        constraintNotificationItemCount = findViewById(R.id.constNotiItemCount);
        tvNotificationItemCount = findViewById(R.id.tvNotiItemCount);
        fabBottomSheetDis = findViewById(R.id.fabBottonSheetDisplay);
        constTotal = findViewById(R.id.constCashierTotal);
        constSubtotal = findViewById(R.id.constCashierSubtotalView);
        constHoldButtons = findViewById(R.id.constHoldButtons);
        ivBarCodeScanIcon = findViewById(R.id.ivCashierBarCodeScanIcon);
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        //For star connection
        initPrinterStar();
        // ANDROID_ID names this device in the Firebase paths.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A result for request code 1 recreates the activity, so onCreate rereads the preferences,
     * profile and data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
        {
            recreate();
        }
    }

    /**
     * Saves the bill as three string lists under "name", "price" and "quantity", with the numbers
     * as Java decimal text such as "1.5". Nothing is saved for an empty bill.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
        ArrayList<String> tempPrice = new ArrayList<>();
        ArrayList<String> tempQuant = new ArrayList<>();
        if (arrayBillName.size() > 0)
        {
            for (int i = 0; i < arrayBillName.size(); i++)
            {
                tempPrice.add(String.valueOf(arrayBillPrice.get(i)));
                tempQuant.add(String.valueOf(arrayBillQuantity.get(i)));
            }
            try
            {
                outState.putStringArrayList("name", arrayBillName);
                outState.putStringArrayList("price", tempPrice);
                outState.putStringArrayList("quantity", tempQuant);
            } catch (Exception e)
            {
                Toast.makeText(CashierHome.this, "SavedInstance  save" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. Result code 10 carries the scanned code in "MyData". The
     * product found by that barcode, the last row if there are several, is offered in a quantity
     * dialog. Other codes, no match or errors do nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    try
                    {
                        if (result.getResultCode() == 10)
                        {
                            Intent data = result.getData();
                            String barCode = data.getStringExtra("MyData");
                            Cursor cursor = db.readBarCodeProduct(barCode);
                            if (cursor.getCount() != 0)
                            {
                                String productNameBarCode = "";
                                double productPriceBarCode = 0.0;
                                while (cursor.moveToNext())
                                {
                                    productNameBarCode = cursor.getString(1);
                                    productPriceBarCode = cursor.getDouble(3);
                                }
                                //click dialog box
                                Dialog dialog = new Dialog(CashierHome.this);
                                dialog.setContentView(R.layout.dialog_prod_click);
                                dialog.setTitle("Select Product");
                                Button btnDialog = dialog.findViewById(R.id.btnDialog);
                                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                                EditText etCashierGetQuantity = dialog.findViewById(R.id.etCashierGetQuantity);
                                String finalProductNameBarCode = productNameBarCode;
                                double finalProductPriceBarCode = productPriceBarCode;
                                btnDialog.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        String strqnt = etCashierGetQuantity.getText().toString();
                                        if (strqnt.equals("")) {
                                            Toast.makeText(CashierHome.this, "Please enter quantity!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            double quantity;
                                            try {
                                                quantity = Double.parseDouble(strqnt);
                                            } catch (NumberFormatException e) {
                                                // A lone decimal point is no quantity.
                                                Toast.makeText(CashierHome.this, "Please enter quantity!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The quantity is added as in pass3: an existing name
                                            // gains quantity at its first price, and a new name
                                            // appends a line. The totals are then rebuilt with
                                            // tax, discount and coupon.
                                            if (arrayBillName.contains(finalProductNameBarCode)) {
                                                for (int i = 0; i < arrayBillName.size(); i++) {
                                                    if (arrayBillName.get(i).equals(finalProductNameBarCode)) {
                                                        double updatedQuantity = arrayBillQuantity.get(i) + quantity;
                                                        arrayBillQuantity.set(i, updatedQuantity);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                arrayBillName.add(finalProductNameBarCode);
                                                arrayBillPrice.add(finalProductPriceBarCode);
                                                arrayBillQuantity.add(quantity);
                                            }
                                            adapter2.notifyDataSetChanged();
                                            double updatedTotal = 0;
                                            for (int i = 0; i < arrayBillPrice.size(); i++)
                                            {
                                                updatedTotal += arrayBillQuantity.get(i) * arrayBillPrice.get(i);
                                            }
                                            subtotalamount = updatedTotal;
                                            tvSubtotal.setText("" + String.format(Locale.US, "%.2f", updatedTotal));
                                            double totalAmount = updatedTotal + TaxPercent * updatedTotal / 100;
                                            // strqnt is reused here for the discount text.
                                            strqnt = etDiscountOrder.getText().toString();
                                            if (strqnt.equals("")) strqnt = "0";
                                            totalAmount = totalAmount - Integer.parseInt(strqnt) * totalAmount / 100;
                                            totalAmount = totalAmount - CouponSetAmount;
                                            tvTotalToPay.setText("" + String.format(Locale.US, "%.2f", totalAmount));
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                btnDialogCancel.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                //end click dialog box
                            }
                        }
                    } catch (Exception ex)
                    {
                    }

                }
            });

    /**
     * Print path for printModel 1. After the same permission chain as PrintSlip, it draws the
     * receipt into a bitmap and sends it over a Bluetooth socket to the paired device named
     * printer_id, twice when printTwice is 1. An empty printer_id only shows a toast, and an
     * IOException is shown as a toast.
     */
    private void PrintSlipForSumni(String custName, String custContact, String strPaymentType)
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 2);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
        } else
        {
            String dateFormet = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String timeFormet = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            try
            {
                if (!printer_id.equals(""))
                {
                    // Uses the same size formula as the shared image: 400 px wide and 1000 + 30 x
                    // printFeed + 70 x lines high.
                    int bitmapHeight = 1000 + printFeed * 30 + 70 * arrayBillName.size();
                    int bitmapWidth = 400;
                    bitmapCanvas = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapCanvas);
                    canvas.drawColor(Color.WHITE);
                    try
                    {
                        if (compLogoBMP != null)
                        {
                            Bitmap resizedBitmap = getResizedBitmap(compLogoBMP, 120, 120);
                            // Draw the logo resized bitmap on the canvas
                            canvas.drawBitmap(resizedBitmap, (canvas.getWidth() - resizedBitmap.getWidth()) / 2, 20, null);
                        }
                    } catch (Exception ex)
                    {
                    }
                    Paint paintText = new Paint();
                    paintText.setColor(Color.BLACK);
                    paintText.setTextSize(30);
                    paintText.setTextAlign(Paint.Align.CENTER);
                    paintText.setTypeface(Typeface.SANS_SERIF);
                    paintText.setFakeBoldText(true);
                    canvas.drawText(compName, bitmapWidth / 2, 180, paintText);
                    Paint paintTextBold = new Paint();
                    paintTextBold.setColor(Color.BLACK);
                    paintTextBold.setTextSize(28);
                    paintTextBold.setFakeBoldText(true);
                    paintTextBold.setTextAlign(Paint.Align.CENTER);
                    paintTextBold.setTypeface(Typeface.SANS_SERIF);
                    Paint paintTextHeading = new Paint();
                    paintTextHeading.setColor(Color.BLACK);
                    paintTextHeading.setTextSize(22);
                    int topDownHeightForSlip = 230;
                    String addressText = "Company Address : " + compAddress;
                    // Wraps the address. breakText counts how many characters from start fit in
                    // 350 px, those characters are drawn, and the baseline moves down by the font
                    // spacing. A long address pushes every later row down.
                    float textWidth = canvas.getWidth() - 50;  // Optionally limiting width to ensure proper wrapping
                    float lineHeight = paintTextHeading.getFontSpacing();
                    int start = 0;
                    while (start < addressText.length())
                    {
                        int end = start + paintTextHeading.breakText(addressText, start, addressText.length(), true, textWidth, null);
                        canvas.drawText(addressText, start, end, 0, topDownHeightForSlip, paintTextHeading);
                        topDownHeightForSlip += lineHeight;
                        start = end;
                    }

                    // From here, fixed steps of 30 to 40 px separate the detail rows.
                    topDownHeightForSlip += 10;
                    canvas.drawText("Company Contact : " + compContact, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 35;
                    canvas.drawText("---------------------------------------------------------------------------------------", 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 30;
                    canvas.drawText("Receipt # :     " + orderId + "  " + holderOrderName, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 30;
                    canvas.drawText("Submitted By :  " + user, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 30;
                    canvas.drawText("Customer Name :   " + custName, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 30;
                    canvas.drawText("Customer Contact :  " + custContact, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 40;
                    canvas.drawText("Payment By :  " + strPaymentType, 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 40;
                    canvas.drawText("============================================", 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 25;
                    Paint colorHeading = new Paint();
                    colorHeading.setColor(Color.BLACK);
                    colorHeading.setTextSize(22);
                    paintTextBold.setTextAlign(Paint.Align.CENTER);
                    Paint rightAlignedText = new Paint();
                    rightAlignedText.setColor(Color.BLACK);
                    rightAlignedText.setTextSize(22);
                    rightAlignedText.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Price", 20, topDownHeightForSlip, colorHeading);
                    canvas.drawText(" Qty ", 200, topDownHeightForSlip, colorHeading);
                    canvas.drawText("Total", 370, topDownHeightForSlip, rightAlignedText);
                    topDownHeightForSlip += 40;
                    // Item rows use the same 70 px layout as the shared image.
                    for (int i = 0; i < arrayBillName.size(); i++)
                    {
                        String nameTxt = arrayBillName.get(i);
                        double qntTxt = arrayBillQuantity.get(i);
                        double priceTxt = arrayBillPrice.get(i);
                        String qtText = String.valueOf(qntTxt);
                        String priceTextString = String.valueOf(priceTxt);
                        String totalTextString = String.valueOf(priceTxt * qntTxt);
                        canvas.drawText(nameTxt, 0, topDownHeightForSlip, colorHeading);
                        topDownHeightForSlip += 30;
                        canvas.drawText(qtText, 250, topDownHeightForSlip, colorHeading);
                        canvas.drawText(priceTextString, 0, topDownHeightForSlip, colorHeading);
                        canvas.drawText(totalTextString, 380, topDownHeightForSlip, rightAlignedText);
                        topDownHeightForSlip += 40;
                    }
                    topDownHeightForSlip += 40;
                    canvas.drawText("---------------------------------------------------------------------------------------", 0, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 40;
                    //subtotal value
                    String discount = etDiscountOrder.getText().toString();
                    if (discount.equals("")) discount = "0";
                    String strSubtotal = tvSubtotal.getText().toString();
                    String strTotal = tvTotalToPay.getText().toString();
                    int xCordinatePrint = 0;
                    //print total
                    String leftAlignedStrings = "";
                    leftAlignedStrings += String.format("%-35s %8s %10s%n", "Subtotal", "", strSubtotal);
                    canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 30;
                    leftAlignedStrings = "";
                    leftAlignedStrings += String.format("%-40s %8s %5s%n", "Discount ", "", discount + " %");
                    canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, paintTextHeading);
                    topDownHeightForSlip += 35;
                    Paint totalPaint = new Paint();
                    totalPaint.setColor(Color.BLACK);
                    totalPaint.setTextSize(22);
                    totalPaint.setFakeBoldText(true);
                    leftAlignedStrings = "";
                    leftAlignedStrings += String.format("%-38s %8s %10s%n", "Total", "", "$ " + strTotal);
                    canvas.drawText(leftAlignedStrings, xCordinatePrint, topDownHeightForSlip, totalPaint);
                    topDownHeightForSlip += 35;
                    canvas.drawText(dateFormet + " " + timeFormet, 0, topDownHeightForSlip, paintTextHeading);//date
                    topDownHeightForSlip += 35;
                    String tempAftTextPrint = AftTextPrint;
                    tempAftTextPrint = tempAftTextPrint.replace("[C]", "");
                    tempAftTextPrint = tempAftTextPrint.replace("[L]", "");
                    canvas.drawText(tempAftTextPrint, 0, topDownHeightForSlip, paintTextHeading);
                    // Order matters: findBT picks mmDevice, openBT connects and starts the reader,
                    // printImage writes, and closeBT stops the reader and closes the socket.
                    findBT();
                    openBT();
                    if (printTwice == 1)
                    {
                        printImage(bitmapCanvas);
                        printImage(bitmapCanvas);
                    } else
                        printImage(bitmapCanvas);
                    closeBT();
                } else
                    Toast.makeText(CashierHome.this, "Setup printer in settings!", Toast.LENGTH_SHORT).show();
            } catch (IOException e)
            {
                Toast.makeText(CashierHome.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales to exactly newWidth x newHeight without keeping the aspect ratio: a 480 x 240 logo
     * scaled to 120 x 120 uses factors 0.25 and 0.5. Filtering is off.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Picks the paired device whose name equals printer_id. If none matches, mmDevice keeps
     * whatever an earlier call found. Without BLUETOOTH_CONNECT on API level S and above, it only
     * requests that permission.
     */
    public void findBT()
    {
        if (!printer_id.equals(""))
            try
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                } else
                {
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                    if (pairedDevices.size() > 0)
                    {
                        for (BluetoothDevice device : pairedDevices)
                        {
                            if (device.getName().equals(printer_id))
                            {
                                mmDevice = device;
                                break;
                            }

                        }
                    }
                }
            } catch (Exception ex)
            {
                Toast.makeText(CashierHome.this, "Bleutooth Search Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        else
            Toast.makeText(CashierHome.this, "Please set printer in settings", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens an RFCOMM socket to mmDevice with the service UUID below, connects, keeps both streams
     * and starts the reader. connect blocks the calling thread until it succeeds or fails. Every
     * failure, including a null mmDevice, ends in a toast rather than an exception.
     */
    public void openBT() throws IOException
    {
        try
        {

            // Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
            } else
            {
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                mmSocket.connect();
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                beginListenForData();
            }
        } catch (Exception e)
        {
            Toast.makeText(CashierHome.this, "Printing Failed!. Bluetooth Might Close Or Printing Device May Not Found!  - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the bitmap to the PrintPic instance and writes the bytes from printDraw to the socket
     * stream; errors are only logged.
     */
    public void printImage(Bitmap bmp)
    {
        try
        {
            PrintPic pg = PrintPic.getInstance();
            pg.init(bmp);
            mmOutputStream.write(pg.printDraw());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that polls the socket input and collects bytes up to each newline (10), then
     * resets the buffer; the decoded line is not kept. The Handler is made on the calling thread,
     * so posted work runs there. An IOException stops the loop and posts a toast.
     */
    public void beginListenForData()
    {
        try
        {
            final Handler handler = new Handler();
            final byte delimiter = 10; // This is the ASCII code for a newline character
            // These are reset before the thread starts, so a restarted reader begins with an empty
            // buffer.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable()
            {
                public void run()
                {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker)
                    {
                        try
                        {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0)
                            {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++)
                                {

                                    byte b = packetBytes[i];
                                    if (b == delimiter)
                                    {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                            }
                                        });
                                    } else
                                    {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex)
                        {
                            stopWorker = true;
                            // A toast needs the main thread, so it is posted there.
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    Toast.makeText(CashierHome.this, "393 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception ex)
        {
            Toast.makeText(CashierHome.this, "202 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the reader first so its loop ends, then closes the output stream, the input stream and
     * the socket. Errors are ignored, and the first failure skips the closes after it.
     */
    public void closeBT() throws IOException
    {
        try
        {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (Exception e)
        {

        }
    }

    //For Star usb connection and printing
    private void initPrinterStar()
    {
        devPrn = new POSPrinter();
        devPrn.addStatusUpdateListener(new StatusUpdateListener()
        {
            public void statusUpdateOccurred(StatusUpdateEvent event)
            {
                Toast.makeText(CashierHome.this, "Status " + event.getString(), Toast.LENGTH_SHORT).show();
                if (event.getString().equals("Busy"))
                {
                    devPrn.close();
                }
            }
        });
    }

    /**
     * Opens the Star device once. printSize 2 uses the name "0" and other sizes use "1". Success
     * sets bFlagPrinterOpen; a failure leaves it false, and the slip call that follows fails
     * inside its own try.
     */
    private void openPrinterStar()
    {
        if (!bFlagPrinterOpen)
        {
            boolean printerType = false;
            if (printSize == 2)
            {
                printerType = false;
            } else
            {
                printerType = true;
            }
            try
            {
                devPrn.open(printerType == true ? "1" : "0");
                bFlagPrinterOpen = true;
            } catch (POSException e)
            {
                bFlagPrinterOpen = false;
            }
        }
    }

    private void doFeedStar()
    {
        // ESC d n: feed n lines
        byte[] cmd = new byte[]{27, 'd', 5};
        // The command bytes go out as a String through printNormal.
        sendEscData(cmd);
    }

    private void sendEscData(byte[] cmds)
    {
        devPrn.printNormal(0, new String(cmds));
    }

    /**
     * Prints a fixed 12-digit code, then cuts the paper.
     */
    private void printBarcodeStar()
    {
        String code = "123456789012";
        devPrn.printBarCode(0, code, 65, 150, 2, 0, 1);
        devPrn.cutPaper(90);
    }

    /**
     * Sends the bitmap as PNG bytes with its width to printMemoryBitmap, then cuts; errors show a
     * toast.
     */
    private void printBmpStar(Bitmap bitmap)
    {
        try
        {
            devPrn.printMemoryBitmap(0, bmpToBytes(bitmap), 1, bitmap.getWidth(), 1);
            devPrn.cutPaper(90);
        } catch (Exception e)
        {
            Toast.makeText(CashierHome.this, "Star 1" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void sendEscPosData(byte[] cmds, int nType)
    {
    }

    /**
     * Selects the character table given by CODE_Multilingual on the Star device.
     */
    private void printESCCommandsStar()
    {
        try
        {
            devPrn.printNormal(0, getCharacterCode(CODE_Multilingual));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the text in CP437, so characters outside that table become "?", and prints it. It
     * then prints a newline, and a second one when feed is 1.
     */
    private void printESCDataStar(String txt, int feed)
    {
        try
        {
            byte[] cmd4 = txt.getBytes("CP437");
            devPrn.printNormal(0, cmd4);
            //newline
            byte[] cmd5 = "\n".getBytes();
            devPrn.printNormal(0, cmd5);
            if (feed == 1)
                devPrn.printNormal(0, cmd5);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void printNormal(int nType, String strPrn)
    {
    }

    /**
     * Closes only a device that openPrinterStar opened, and clears the flag so the next slip opens
     * it again.
     */
    private void closePrinterStar()
    {
        if (bFlagPrinterOpen)
        {
            devPrn.close();
            bFlagPrinterOpen = false;
        }
    }

    /**
     * PNG-encodes the bitmap; PNG is lossless, so the quality value 100 has no effect.
     */
    private byte[] bmpToBytes(Bitmap bmp)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }
}
