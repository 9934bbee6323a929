/*
 * Shows one subscriber device's receipts from the Firebase Realtime Database for today, yesterday
 * or a picked date range, keeps their subtotal, discount and total sums on screen, and offers an
 * Excel export, a per-product summary dialog and a PIN-guarded wipe of the device's records.
 * Receipts come from the Data node and product lines from the Sales node, both keyed by the
 * signed-in email with "@" and "." removed and by the device id passed in the intent. The range
 * bounds stDateA and stDateB are shared: the spinner and the search button set them, and the
 * export and the product dialog query with them. The his* lists are filled by a live listener and
 * read by the list adapter, the sum labels and the export, so they stay index-aligned. The
 * Bluetooth and POSPrinter helpers keep connection state in fields and expect their open step
 * before any print or close.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.selrovik.tsssmartpos.AdapterProductHistoryReports;
import com.selrovik.tsssmartpos.PrintPic;
import com.selrovik.tsssmartpos.R;
import com.selrovik.tsssmartpos.ReportHistoryAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import upos.POSException;
import upos.POSPrinter;
import upos.events.StatusUpdateEvent;
import upos.events.StatusUpdateListener;

public class SubscriberReports extends AppCompatActivity {
    Button btnProdSubReport;
    Spinner spinner;
    /**
     * Inclusive bounds, as yyyy-MM-dd text, of the range the screen shows. Both stay empty until
     * the spinner or the search button sets them, and the export and the product dialog reuse
     * whatever they hold.
     */
    String stDateA = "", stDateB = "";
    Button dateFrom, dateTo, searchDatetoDate, btnClearRecSub;
    RecyclerView recyclerView;
    ImageView ivRepSubInv;
    ReportHistoryAdapter adapter;
    /**
     * The his* lists are parallel: index i in each of them describes the same receipt.
     */
    ArrayList<String> hisName, hisDate, hisSubmittedBy, arrayAllCat, arrayProductNames;
    ArrayList<Integer> hisToken;
    ArrayList<Double> hisSubTot, hisDis, hisTotal, arrayProductsTotalEstimate;
    /**
     * Query and listener of the live receipt subscription, kept as a pair so that a new range or
     * onDestroy can detach the old listener from the same query it was added to.
     */
    Query reportQuery;
    ValueEventListener reportListener;
    TextView tvSumOfTotal, tvSomofSubtotal, tvTax, tvSumOfDisc;

    TextView tvTitle0, tvTitle1, tvTitle2, tvTitle3, tvTitle4, tvTitle5, tvRepCal1, tvRepCal2, tvRepCal3, tvRepCal4, tvLabelTest;
    private int mYear, mMonth, mDay, mHour, mMinute;
    Button export;
    /**
     * The entry in DialogPin must match this value before the device's Data and Sales records are
     * deleted.
     */
    String   pin = "1978";

    /**
     * email holds the account email with "@" and "." stripped in onCreate and serves as a database
     * key next to deviceId.
     */
    String deviceId = "", email;

    /**
     * Request code passed when the export asks for storage write access.
     */
    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;
    FirebaseStorage storage;
    Uri getUri;
    String FolderContentName = "TSS Reports";
    /**
     * Printer settings read from the "User" preferences in InitializeAll; printSize also picks the
     * POSPrinter device in openPrinterStar.
     */
    int printSize, printFeed, printModel;
    String printer_id, AftTextPrint = "", compAddress = "", compContact = "", compName = "";
    Bitmap compLogoBMP;
    String escPosCommands;
    UsbDevice thermalPrinter;
    UsbManager usbManager;

    /**
     * Bluetooth printing state: findBT picks mmDevice, openBT opens mmSocket and its two streams,
     * and closeBT closes them.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Bytes received since the last newline, written at readBufferPosition by the listener thread.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so that a stopWorker set on the UI thread by closeBT is seen by the listener
     * thread, which checks it on every pass of its loop.
     */
    volatile boolean stopWorker;
    int rounds = 3;
    private POSPrinter devPrn = null;
    /**
     * True only between a successful devPrn.open and closePrinterStar, which keeps openPrinterStar
     * from opening the device twice.
     */
    private boolean bFlagPrinterOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_subscriber);

        email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        email = email.replace("@", "");
        email = email.replace(".", "");
        Intent i = getIntent();
        i.getIntExtra("allreports", 1);
        // deviceId selects which device's records under this account are read, exported or
        // cleared; every database path in this class uses it.
        deviceId = i.getStringExtra("deviceId");
        // Requests storage write access on start; the export still checks again on its own before
        // writing below Android 13.
        ReadPermisions();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));

        try {
            // the layout tag tells which orientation to use
            View lay = findViewById(R.id.reportActivitySub);
            // The orientation comes from the root view's tag: tag "P" locks portrait and any other
            // tag locks landscape. A missing tag throws here, and the only effect is the error
            // toast.
            String layoutType = lay.getTag().toString();
            if (layoutType.equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Must run before the adapter is built, because it creates the his* lists that the adapter
        // keeps and that ReadBetweenDaysDB refills.
        InitializeAll();
        ivRepSubInv.setVisibility(View.INVISIBLE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        String currendate = sdf.format(date);
        // The adapter receives the list objects themselves, so a later clear-and-add on those
        // lists plus notifyDataSetChanged is what updates the rows.
        adapter = new ReportHistoryAdapter(SubscriberReports.this, hisToken, hisName, hisSubTot, hisDis, hisTotal, hisDate, hisSubmittedBy);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(SubscriberReports.this, 1));

        btnClearRecSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPin();

            }
        });
        ivRepSubInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inventory screen with the same device id and account key.
                Intent in = new Intent(SubscriberReports.this, SubscriberInventory.class);
                in.putExtra("deviceId", deviceId);
                in.putExtra("email", email);
                startActivity(in);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 fix the range to a single day and load it at once. Position 2
                // only reveals the pickers, and loading waits for the search button.
                if (position == 0) {
                    // today report
                    dateFrom.setVisibility(View.INVISIBLE);
                    dateTo.setVisibility(View.INVISIBLE);
                    searchDatetoDate.setVisibility(View.INVISIBLE);
                    // Today's date as yyyy-MM-dd is used as both bounds, so the query covers
                    // exactly one day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = new Date();
                    String currendate = sdf.format(date);
                    stDateA = currendate;
                    stDateB = currendate;
                    ReadBetweenDaysDB(currendate, currendate);

                }
                if (position == 1) {
                    // yesterday report
                    dateFrom.setVisibility(View.INVISIBLE);
                    dateTo.setVisibility(View.INVISIBLE);
                    searchDatetoDate.setVisibility(View.INVISIBLE);
                    // Stepping the calendar back one day also crosses month and year boundaries:
                    // the first day of a month yields the last day of the previous month.
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.add(Calendar.DATE, -1);
                    String dateString = dateFormat.format(calendar.getTime());
                    stDateA = dateString;
                    stDateB = dateString;

                    ReadBetweenDaysDB(dateString, dateString);

                }
                if (position == 2) {
                    dateFrom.setVisibility(View.VISIBLE);
                    dateTo.setVisibility(View.VISIBLE);
                    searchDatetoDate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date chosen before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(SubscriberReports.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the button
                                String monthofYear = String.valueOf(monthOfYear + 1);
                                // DatePicker months are zero-based, hence the +1. Both parts are
                                // padded to two digits, so month index 2 and day 5 give "-03-05".
                                // That matches the yyyy-MM-dd shape of the preset ranges, which
                                // keeps the text comparing in date order when it is used as a
                                // query bound.
                                if (monthofYear.length() == 1) {
                                    monthofYear = "0" + monthofYear;
                                }
                                String day = String.valueOf(dayOfMonth);
                                if (day.length() == 1) {
                                    day = "0" + day;
                                }
                                dateFrom.setText(year
                                        + "-" + monthofYear + "-"
                                        + day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(SubscriberReports.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Same zero-based month correction and two-digit padding as the
                                // From picker.
                                String monthofYear = String.valueOf(monthOfYear + 1);
                                if (monthofYear.length() == 1) {
                                    monthofYear = "0" + monthofYear;
                                }
                                String day = String.valueOf(dayOfMonth);
                                if (day.length() == 1) {
                                    day = "0" + day;
                                }
                                dateTo.setText(year
                                        + "-" + monthofYear + "-"
                                        + day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });
        searchDatetoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a date is picked, the buttons still show their labels "From" and "To",
                // which is how a missing choice is detected.
                String datefrom = dateFrom.getText().toString();
                String dateTill = dateTo.getText().toString();
                if (datefrom.equals("From")) {
                    Toast.makeText(SubscriberReports.this, "Please select starting date first", Toast.LENGTH_SHORT).show();
                } else if (dateTill.equals("To")) {
                    Toast.makeText(SubscriberReports.this, "Please ending starting date first", Toast.LENGTH_SHORT).show();
                } else {
                    stDateA = datefrom;
                    stDateB = dateTill;
                    // The dates are parsed only to compare them; the query itself takes the
                    // original strings. If From is later than To, the bounds are swapped, so
                    // picking the 5th and then the 2nd of a month still queries from the 2nd to
                    // the 5th.
                    try {
                        Date dateA = new Date();
                        Date dateB = new Date();
                        dateA = new SimpleDateFormat("yyyy-MM-dd").parse(datefrom);
                        dateB = new SimpleDateFormat("yyyy-MM-dd").parse(dateTill);
                        if (dateA.compareTo(dateB) > 0) {
                            ReadBetweenDaysDB(dateTill, datefrom);
                        } else if (dateA.compareTo(dateB) <= 0) {
                            ReadBetweenDaysDB(datefrom, dateTill);
                        } else {
                            Toast.makeText(SubscriberReports.this, "Date error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException prob) {
                        Toast.makeText(SubscriberReports.this, "Date Exception -- " + prob.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission check only runs below Android 13 (TIRAMISU). When the permission
                // is missing, the request is made and the click ends, so the user has to tap
                // export again after granting it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(SubscriberReports.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SubscriberReports.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                EXTERNAL_STORAGE_PERMISSION_CODE);
                        return;
                    }
                }

                // The raw lists get one entry per Sales record; the *Filtered lists get one entry
                // per distinct product name.
                ArrayList<Double> arrayHistProdQuantity = new ArrayList<>();
                ArrayList<String> arrayHistProdName = new ArrayList<>();
                ArrayList<Double> arrayHistProdSinglePrice = new ArrayList<>();
                ArrayList<Double> arrayHistProdTotalDayPrice = new ArrayList<>();
                ArrayList<Double> arrayHistProdTotalDayTax = new ArrayList<>();

                ArrayList<Double> arrayHistProdQuantityFiltered = new ArrayList<>();
                ArrayList<String> arrayHistProdNameFiltered = new ArrayList<>();
                ArrayList<Double> arrayHistProdSinglePriceFiltered = new ArrayList<>();
                ArrayList<Double> arrayHistProdSingleTaxFiltered = new ArrayList<>();
                ArrayList<Double> arrayHistProdTotalDayPriceFiltered = new ArrayList<>();
                ArrayList<Double> arrayHistProdTotalDayTaxFiltered = new ArrayList<>();
                // Reads the Sales node once for the same range the screen shows, matching each
                // record's date child against stDateA..stDateB as inclusive string bounds. The
                // receipt part of the sheet comes from the his* lists already on screen; only the
                // product part comes from this read.
                FirebaseDatabase.getInstance().getReference().child("Sales").child(email).child(deviceId).orderByChild("date").startAt(stDateA).endAt(stDateB).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        arrayHistProdQuantity.clear();
                        arrayHistProdName.clear();
                        arrayHistProdSinglePrice.clear();
                        arrayHistProdTotalDayPrice.clear();
                        arrayHistProdTotalDayTax.clear();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            ModelSales products = ds.getValue(ModelSales.class);
                            arrayHistProdName.add(products.getName());
                            arrayHistProdSinglePrice.add(products.getPrice());
                            arrayHistProdQuantity.add(products.getQuantity());
                        }
                        // The file name carries the export time, for example "Report - 14.05 - "
                        // followed by day, month and year. Exports made in different minutes
                        // therefore get different files, while two exports in the same minute
                        // write to the same name.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyy", Locale.getDefault());
                        String currendate = sdf.format(new Date());
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfTime = new SimpleDateFormat("HH.mm", Locale.getDefault());
                        String currenTime = sdfTime.format(new Date());
                        String reportIdentifier = "Report - " + currenTime + " - " + currendate;

                        // The workbook goes to the Download folder of shared external storage,
                        // which is why write permission is needed below Android 13.
                        String myPath = Environment.getExternalStorageDirectory().getPath();
                        String filePath = myPath + "/Download/" + reportIdentifier + ".xls";
                        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();

                        HSSFSheet hssfSheet = hssfWorkbook.createSheet("Custom Sheet");
                        // POI column widths are in 1/256ths of a character, so these give columns
                        // about 6, 15, 10, 10, 10 and 12 characters wide.
                        hssfSheet.setColumnWidth(0, 1536);
                        hssfSheet.setColumnWidth(1, 3840);
                        hssfSheet.setColumnWidth(2, 2560);
                        hssfSheet.setColumnWidth(3, 2560);
                        hssfSheet.setColumnWidth(4, 2560);
                        hssfSheet.setColumnWidth(5, 3072);

                        // Row 0 holds the receipt headers and rows 1..n hold the n receipts, with
                        // index i-1 of every his* list filling row i.
                        HSSFRow row = hssfSheet.createRow(0);

                        row.createCell(0).setCellValue("Rec#");
                        row.createCell(1).setCellValue("Name");
                        row.createCell(2).setCellValue("Subtotal");
                        row.createCell(3).setCellValue("Discount");
                        row.createCell(4).setCellValue("Total");
                        row.createCell(5).setCellValue("Date");
                        double totalSubtotal = 0, totalTotal = 0, totalDisc = 0;
                        for (int i = 1; i <= hisName.size(); i++) {
                            row = hssfSheet.createRow(i);
                            row.createCell(0).setCellValue(hisToken.get(i - 1));
                            row.createCell(1).setCellValue(hisName.get(i - 1));
                            row.createCell(2).setCellValue(hisSubTot.get(i - 1));
                            row.createCell(3).setCellValue(hisDis.get(i - 1));
                            row.createCell(4).setCellValue(hisTotal.get(i - 1));
                            row.createCell(5).setCellValue(hisDate.get(i - 1));
                            totalSubtotal = totalSubtotal + hisSubTot.get(i - 1);
                            totalTotal = totalTotal + hisTotal.get(i - 1);
                            totalDisc = totalDisc + hisDis.get(i - 1);
                        }
                        // With n receipts, the layout below them is: two blank rows, a totals
                        // header at row n+3, the totals at n+4, the product header at n+6 and
                        // products from n+8. For n = 2 that puts the totals at rows 5 and 6, the
                        // product header at row 8 and the first product at row 10.
                        int size = hisName.size();
                        size = size + 3;
                        row = hssfSheet.createRow(size);
                        row.createCell(0).setCellValue("");
                        row.createCell(1).setCellValue("");
                        row.createCell(2).setCellValue("Subtotal");
                        row.createCell(3).setCellValue("Discount");
                        row.createCell(4).setCellValue("Total");
                        String reportTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                        row.createCell(5).setCellValue("Report Time");

                        row = hssfSheet.createRow(size + 1);
                        row.createCell(0).setCellValue("");
                        row.createCell(1).setCellValue("");
                        // Totals are stored as text with a "$. " prefix and two decimals, unlike
                        // the numeric receipt cells above; 12.5 becomes "$. 12.50".
                        String subTotTotal = "$. " + String.format("%.2f", totalSubtotal);
                        row.createCell(2).setCellValue(subTotTotal);
                        String discoTotal = "$. " + String.format("%.2f", totalDisc);
                        row.createCell(3).setCellValue(discoTotal);
                        String averall = "$. " + String.format("%.2f", totalTotal);
                        row.createCell(4).setCellValue(averall);
                        row.createCell(5).setCellValue("" + reportTime);

                        // size becomes n+7, and the product header goes one row above it at n+6.
                        size = size + 4;
                        //products calculations
                        HSSFRow hssfRow = hssfSheet.createRow(size - 1);
                        hssfRow.createCell(0).setCellValue("Index");
                        hssfRow.createCell(1).setCellValue("Product Name");
                        hssfRow.createCell(2).setCellValue("Price / Item");
                        hssfRow.createCell(3).setCellValue("Quantity");
                        hssfRow.createCell(4).setCellValue("Total");
                        hssfRow.createCell(5).setCellValue("");


                        //making multiple name not to get repeated
                        ArrayList<String> listOnlyNames = new ArrayList<>();
                        // Groups the lines by product name in first-seen order. For each new name,
                        // the inner pass adds up all of its quantities and keeps the price of its
                        // last matching line. Lines (Tea, 2 at 10), (Cake, 1 at 5) and (Tea, 3 at
                        // 12) give Tea 5 at 12 = 60 and Cake 1 at 5 = 5. Each name rescans the
                        // whole list, so the work grows with the square of the line count.
                        for (int i = 0; i < arrayHistProdName.size(); i++) {
                            String productNmae = arrayHistProdName.get(i);
                            if (!listOnlyNames.contains(productNmae)) {
                                listOnlyNames.add(productNmae);
                                double qtyTOt = 0., uPrice = 0.;

                                for (int j = 0; j < arrayHistProdName.size(); j++) {
                                    if (productNmae.equals(arrayHistProdName.get(j))) {
                                        uPrice = arrayHistProdSinglePrice.get(j);
                                        // add up the quantity of this product
                                        qtyTOt = qtyTOt + arrayHistProdQuantity.get(j);
                                    }
                                }
                                arrayHistProdQuantityFiltered.add(qtyTOt);
                                arrayHistProdNameFiltered.add(productNmae);
                                arrayHistProdSinglePriceFiltered.add(uPrice);
                                // Tax is fixed at zero for every product.
                                arrayHistProdSingleTaxFiltered.add(0.0);
                                arrayHistProdTotalDayPriceFiltered.add(uPrice * qtyTOt);
                                arrayHistProdTotalDayTaxFiltered.add(qtyTOt * 0.0);
                            }
                        }

                        //products calculations
                        for (int i = 1; i <= arrayHistProdNameFiltered.size(); i++) {
                            hssfRow = hssfSheet.createRow(size + i);
                            hssfRow.createCell(0).setCellValue("" + i);
                            hssfRow.createCell(1).setCellValue(arrayHistProdNameFiltered.get(i - 1));
                            hssfRow.createCell(2).setCellValue(arrayHistProdSinglePriceFiltered.get(i - 1));
                            hssfRow.createCell(3).setCellValue(arrayHistProdQuantityFiltered.get(i - 1));
                            hssfRow.createCell(4).setCellValue("" + String.valueOf(arrayHistProdTotalDayPriceFiltered.get(i - 1)));
                            hssfRow.createCell(5).setCellValue("");

                        }
                        // createNewFile only makes an empty file; FileOutputStream then truncates
                        // and fills it, so an existing file with the same name is replaced.
                        File file = new File(filePath);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            hssfWorkbook.write(fileOutputStream);
                            Toast.makeText(SubscriberReports.this, "Export Completed! Check Download folder in storage", Toast.LENGTH_LONG).show();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            Toast.makeText(SubscriberReports.this, "File Error 500 --> " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        });

        btnProdSubReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProductHistory();
            }
        });


    }

    private void DialogPin() {
        // setCancelable(false) blocks the back key and outside touches, so only Cancel or a
        // correct PIN closes the dialog.
        final Dialog SyncPinDialog = new Dialog(this);
        SyncPinDialog.setContentView(R.layout.dialog_pin_for_sync);
        SyncPinDialog.setCancelable(false);
        Button btnPin = SyncPinDialog.findViewById(R.id.btnSncyPin);
        Button btnCancel = SyncPinDialog.findViewById(R.id.btnSyncCancel);
        EditText etPin = SyncPinDialog.findViewById(R.id.etSncyPin);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncPinDialog.dismiss();
            }
        });

        btnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed, so spaces around the PIN are ignored; an empty entry only
                // prompts again and keeps the dialog open.
                String enteredPin = etPin.getText().toString().trim();
                if (enteredPin.equals("")) {
                    Toast.makeText(SubscriberReports.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                } else if (enteredPin.equals(pin)) {
                    //delete the  data
                    SyncPinDialog.dismiss();
                    // Writing null removes both the receipts under Data and the product lines
                    // under Sales for this device. The live listener from ReadBetweenDaysDB then
                    // receives the emptied range and clears the list and the sums. The toast
                    // depends only on the Sales delete succeeding.
                    FirebaseDatabase.getInstance().getReference().child("Data").child(email).child(deviceId).setValue(null);
                    FirebaseDatabase.getInstance().getReference().child("Sales").child(email).child(deviceId).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Toast.makeText(SubscriberReports.this, "Sales record cleared!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(SubscriberReports.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        SyncPinDialog.show();
    }

    private void DialogProductHistory() {
        // Builds the per-product summary for the current range; the dialog is created and shown
        // only after the Sales read returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View prodHisReport = getLayoutInflater().inflate(R.layout.dialog_product_histoy_reports, null);
        RecyclerView recyclerProdHist = prodHisReport.findViewById(R.id.recyclerDialogProdHistory);
        Button btnclose = prodHisReport.findViewById(R.id.btnCloseDialogProdHist);
        ImageView buttonPrinting = prodHisReport.findViewById(R.id.btnPrintDialogProdHist);
        // The print icon is hidden, so this dialog is for viewing only.
        buttonPrinting.setVisibility(View.INVISIBLE);
        TextView tvAdpProdHistRep1 = prodHisReport.findViewById(R.id.tvAdpProdHistRep1);
        TextView tvAdpProdHistRep4 = prodHisReport.findViewById(R.id.tvAdpProdHistRep4);
        TextView tvAdpProdHistRep3 = prodHisReport.findViewById(R.id.tvAdpProdHistRep3);


        ArrayList<Double> arrayHistProdQuantity = new ArrayList<>();
        ArrayList<String> arrayHistProdName = new ArrayList<>();
        ArrayList<Double> arrayHistProdSinglePrice = new ArrayList<>();
        ArrayList<Double> arrayHistProdTotalDayPrice = new ArrayList<>();
        ArrayList<Double> arrayHistProdTotalDayTax = new ArrayList<>();

        ArrayList<Double> arrayHistProdQuantityFiltered = new ArrayList<>();
        ArrayList<String> arrayHistProdNameFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdSinglePriceFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdSingleTaxFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdTotalDayPriceFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdTotalDayTaxFiltered = new ArrayList<>();
        String datefrom = dateFrom.getText().toString();
        String dateTill = dateTo.getText().toString();
        // When the spinner's selected item id is 2, the bounds are read straight from the picker
        // buttons, even if search was not pressed. For the other choices, the bounds last set by
        // the spinner are kept.
        if (spinner.getSelectedItemId() == 2) {
            stDateA = datefrom;
            stDateB = dateTill;
        }
        // Same single read of Sales as the export, grouped the same way below: names in first-seen
        // order, quantities summed and the price of the last line kept.
        FirebaseDatabase.getInstance().getReference().child("Sales").child(email).child(deviceId).orderByChild("date").startAt(stDateA).endAt(stDateB).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                arrayHistProdQuantity.clear();
                arrayHistProdName.clear();
                arrayHistProdSinglePrice.clear();
                arrayHistProdTotalDayPrice.clear();
                arrayHistProdTotalDayTax.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    ModelSales products = ds.getValue(ModelSales.class);
                    arrayHistProdName.add(products.getName());
                    arrayHistProdSinglePrice.add(products.getPrice());
                    arrayHistProdQuantity.add(products.getQuantity());
                }
                // Any exception while grouping or building the view ends here without a message,
                // and the dialog is not shown.
                try {
                    ArrayList<String> listOnlyNames = new ArrayList<>();
                    for (int i = 0; i < arrayHistProdName.size(); i++) {
                        String productNmae = arrayHistProdName.get(i);
                        if (!listOnlyNames.contains(productNmae)) {
                            listOnlyNames.add(productNmae);
                            double qtyTOt = 0., uPrice = 0.;

                            for (int j = 0; j < arrayHistProdName.size(); j++) {
                                if (productNmae.equals(arrayHistProdName.get(j))) {
                                    uPrice = arrayHistProdSinglePrice.get(j);
                                    // add up the quantity of this product
                                    qtyTOt = qtyTOt + arrayHistProdQuantity.get(j);
                                }
                            }
                            arrayHistProdQuantityFiltered.add(qtyTOt);
                            arrayHistProdNameFiltered.add(productNmae);
                            arrayHistProdSinglePriceFiltered.add(uPrice);
                            arrayHistProdSingleTaxFiltered.add(0.0);
                            arrayHistProdTotalDayPriceFiltered.add(uPrice * qtyTOt);
                            arrayHistProdTotalDayTaxFiltered.add(qtyTOt * 0.0);


                            // Set each time a new name is added, so it ends at the number of
                            // distinct products; with no lines it keeps its layout text.
                            tvAdpProdHistRep1.setText("" + listOnlyNames.size());
                        }
                    }

                    // The grand total adds price times quantity over all products and is shown
                    // rounded to whole units: 60 and 5 give "65 $", and 12.4 gives "12 $".
                    double gTotal = 0;
                    for (int i = 0; i < arrayHistProdTotalDayPriceFiltered.size(); i++) {
                        gTotal = gTotal + arrayHistProdTotalDayPriceFiltered.get(i);
                    }

                    String formatedGrandTotal = String.format("%.0f", gTotal) + " $";
                    tvAdpProdHistRep4.setText(formatedGrandTotal);
                    // The discount is not computed from Sales; it copies the rounded sum that
                    // SetCalculations wrote into the discount label for the receipts on screen.
                    String disProReport = tvSumOfDisc.getText().toString();
                    disProReport = disProReport + " $";
                    tvAdpProdHistRep3.setText(disProReport);


                    AdapterProductHistoryReports adapter = new AdapterProductHistoryReports(SubscriberReports.this, arrayHistProdQuantityFiltered, arrayHistProdNameFiltered, arrayHistProdSinglePriceFiltered, arrayHistProdTotalDayPriceFiltered);
                    recyclerProdHist.setAdapter(adapter);
                    recyclerProdHist.setLayoutManager(new LinearLayoutManager(SubscriberReports.this));

                    ArrayList<String> listReportNames = new ArrayList<>();
                    ArrayList<Double> listReportQty = new ArrayList<>();
                    ArrayList<Double> listReportPrice = new ArrayList<>();
                    listReportNames.addAll(arrayHistProdNameFiltered);
                    listReportQty.addAll(arrayHistProdQuantityFiltered);
                    listReportPrice.addAll(arrayHistProdSinglePriceFiltered);


                    // The view is attached and the dialog shown only here, once the data is ready;
                    // the close button is wired afterwards because it needs the created dialog.
                    builder.setCancelable(true)
                            .setView(prodHisReport);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    btnclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void ReadPermisions() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Below Android 6 (M) the permission is granted at install, so nothing runs. When it is
        // denied and the system says a rationale should be shown, nothing is done; otherwise the
        // request is made with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checking self permission non-granted permission is
            // fetched, returns an integer value either
            // PERMISSION_DENIED or PERMISSION_GRANTED
            int type = ContextCompat
                    .checkSelfPermission(this, perm);

            if (type == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                } else {
                    // Pop up asking for a permission
                    ActivityCompat.requestPermissions(this, new String[]{perm}, 1);
                }
            }
        }
    }

    private void ReadAllReports() {

    }

    private void SetCalculations() {
        // Sums discount, total and subtotal over every receipt in the his* lists and shows each
        // rounded to a whole number; with no receipts all three show "0". Totals of 19.6 and 0.3
        // add up to 19.9 and are displayed as "20".
        double subT = 0, total = 0, disco = 0;
        for (int i = 0; i < hisName.size(); i++) {
            disco = disco + hisDis.get(i);
            total = total + hisTotal.get(i);
            subT = subT + hisSubTot.get(i);
        }
        tvSumOfDisc.setText("" + String.format("%.0f", disco));
        tvSumOfTotal.setText("" + String.format("%.0f", total));
        tvSomofSubtotal.setText("" + String.format("%.0f", subT));
    }

    private void SetProductCals() {
        double total = 0, disco = 0;
        for (int i = 0; i < hisName.size(); i++) {
            disco = disco + hisDis.get(i);
            total = total + hisTotal.get(i);

        }
        tvSumOfDisc.setText(disco + "");
        tvSomofSubtotal.setText(total + "");

    }

    /**
     * All seven his* lists are cleared and refilled together in snapshot order, so each index
     * refers to the same order in every list. The adapter built in onCreate holds these same list
     * objects. They must be refilled in place, never replaced, for notifyDataSetChanged to show
     * the new rows. The previous range's listener is removed first, so only this range refills
     * them.
     */
    private void ReadBetweenDaysDB(String dateA, String dateB) {
        try {
            // reportQuery is assigned together with reportListener below, so it is non-null
            // whenever this branch runs.
            if (reportListener != null) {
                reportQuery.removeEventListener(reportListener);
            }
            // Receipts live under Data/<email>/<deviceId>, ordered by their date child. Both
            // bounds are inclusive string comparisons, so with yyyy-MM-dd text a range from a day
            // to the same day returns exactly that day's receipts.
            reportQuery = FirebaseDatabase.getInstance().getReference().child("Data").child(email).child(deviceId).orderByChild("date").startAt(dateA).endAt(dateB);
            reportListener = reportQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // addValueEventListener delivers the full matching set when attached and again
                    // after every change, so the lists are cleared each time rather than appended
                    // to.
                    hisName.clear();
                    hisToken.clear();
                    hisSubTot.clear();
                    hisDis.clear();
                    hisTotal.clear();
                    hisDate.clear();
                    hisSubmittedBy.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        ModelOrders orders = ds.getValue(ModelOrders.class);
                        hisToken.add(orders.getOrderId());
                        hisName.add(orders.getName());
                        hisSubTot.add(orders.getSubtotal());
                        hisDis.add(orders.getDiscount());
                        hisTotal.add(orders.getTotal());
                        // Date and time are joined with a space into one display string.
                        hisDate.add(orders.getDate() + " " + orders.getTime());
                        hisSubmittedBy.add(orders.getUser());

                    }
                    // The adapter is notified first, and SetCalculations then recomputes the
                    // labels from the same refilled lists.
                    adapter.notifyDataSetChanged();
                    SetCalculations();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live receipt listener, so no further callbacks refill the lists or update
        // the views of a finished activity.
        if (reportListener != null) {
            reportQuery.removeEventListener(reportListener);
        }
    }

    private void ReadReportsForId(String id) {

    }

    private void InitializeAll() {
        // Looks up the views and creates every list before onCreate builds the adapter. The his*
        // lists made here are the only instances ever used, since later code clears them rather
        // than replacing them.
        spinner = findViewById(R.id.spinnerReportDateSub);
        btnProdSubReport = findViewById(R.id.btnProdSubReport);
        arrayProductNames = new ArrayList<>();
        arrayProductsTotalEstimate = new ArrayList<>();
        dateFrom = findViewById(R.id.btnDateFromSub);
        dateTo = findViewById(R.id.btnDateToSub);
        searchDatetoDate = findViewById(R.id.btnSearchDatetoDateSub);
        recyclerView = findViewById(R.id.recyclerReportsSub);
        ivRepSubInv = findViewById(R.id.ivRepSubInv);
        btnClearRecSub = findViewById(R.id.btnClearRecSub);
        hisName = new ArrayList<>();
        hisToken = new ArrayList<>();
        hisSubmittedBy = new ArrayList<>();
        hisDate = new ArrayList<>();
        hisSubTot = new ArrayList<>();
        hisDis = new ArrayList<>();
        hisTotal = new ArrayList<>();
        arrayAllCat = new ArrayList<>();
        tvSumOfDisc = findViewById(R.id.tvSumOfDiscSub);
        tvSumOfTotal = findViewById(R.id.tvSumOfTotalSub);
        tvSomofSubtotal = findViewById(R.id.tvRepSubtotalSub);
        export = findViewById(R.id.btnExportSub);
        tvTax = findViewById(R.id.tvRepTax);
        tvTitle0 = findViewById(R.id.tvTitle0Sub);

        tvTitle2 = findViewById(R.id.tvTitle2v);
        tvTitle3 = findViewById(R.id.tvTitle3v);
        tvTitle4 = findViewById(R.id.tvTitle4v);
        tvTitle5 = findViewById(R.id.tvTitle5v);
        tvRepCal1 = findViewById(R.id.tvRepCal1Sub);
        tvRepCal2 = findViewById(R.id.tvRepCal2Sub);
        tvRepCal3 = findViewById(R.id.tvRepCal3);
        tvRepCal4 = findViewById(R.id.tvRepCal4Sub);


//printer
        SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);
        // Defaults when nothing is saved: size 3, feed 2, model 0 and no printer name, which makes
        // findBT ask the user to pick one.
        printSize = prefs.getInt("printsize", 3);
        printFeed = prefs.getInt("printfeed", 2);
        printModel = prefs.getInt("printmodel", 0);
        printer_id = prefs.getString("print", "");

        // The footer gets one "[L]\n" line per feed count; with the default feed of 2 it ends in
        // two such lines.
        AftTextPrint = "[C] Thanks for visiting.";
        for (int i = 0; i < printFeed; i++) {
            AftTextPrint = AftTextPrint + "[L]\n";
        }
        storage = FirebaseStorage.getInstance();
        tvLabelTest = findViewById(R.id.tvDiscountLabel);
        // Only creates the POSPrinter and its listener; openPrinterStar opens the device later.
        initPrinterStar();
    }


    //printer helper function
    public void findBT() {
        // An empty printer name means none was chosen in settings, so the search stops with a
        // hint.
        if (printer_id.equals("")) {
            Toast.makeText(this, "Please set printer in settings", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // From Android 12 (S), reading bonded devices needs BLUETOOTH_CONNECT. If it is
            // missing, it is requested with code 4 and the search ends, so the call has to be
            // repeated after the grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 4);
                    return;
                }
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // The printer is matched by its Bluetooth name against the saved printer_id, and the
            // first match wins. If none matches, mmDevice keeps its earlier value, which starts as
            // null.
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(printer_id)) {
                        mmDevice = device;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Bleutooth Search Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void openBT() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard   SerialPortService ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 4);
                    return;
                }
            }
            // Needs mmDevice from a successful findBT. connect() blocks until the link is up or
            // fails, and any failure, a null device included, is caught and shown as a toast
            // rather than thrown.
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // The listener thread starts only after both streams exist, since it reads
            // mmInputStream.
            beginListenForData();

        } catch (Exception e) {
            Toast.makeText(this, "Printing Failed!. Bluetooth Might Close Or Printing Device May Not Found!  - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void printImage(Bitmap bitmap) {
        try {
            // Needs an open connection from openBT. The bytes PrintPic returns for the bitmap are
            // sent in one write, and failures are only logged.
            PrintPic pg = PrintPic.getInstance();
            pg.init(bitmap);
            byte[] bitmapdata = pg.printDraw();
            mmOutputStream.write(bitmapdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void beginListenForData() {
        try {
            // A Handler created without arguments binds to the calling thread's looper, the UI
            // thread when called from the activity, so work posted to it, such as the error toast,
            // runs there.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character
            stopWorker = false;
            readBufferPosition = 0;
            // Incoming bytes collect here until a newline; the buffer holds up to 1024 bytes of
            // one line.
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls available() instead of blocking on read, so it keeps spinning
                    // until closeBT, an interrupt or an IOException stops it.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // On a newline, the collected bytes become one US-ASCII line
                                    // and the position resets. Bytes after the newline in the same
                                    // packet start the next line.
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
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error ends the loop for good; a new beginListenForData call
                            // is needed to listen again.
                            stopWorker = true;
                            // toasts must be shown from the thread that owns the handler
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(SubscriberReports.this, "393 Begin ListenFordata err- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception exception) {
            Toast.makeText(SubscriberReports.this, "202 Begin ListenFordata err- " + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void closeBT() throws IOException {
        try {
            // stopWorker is set first so the listener thread leaves its loop rather than polling a
            // closed stream. Errors while closing, including null fields when nothing was opened,
            // are ignored.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (Exception e) {
        }
    }

    private void initPrinterStar() {
        devPrn = new POSPrinter();

        //Register Printer Status Events
        devPrn.addStatusUpdateListener(new StatusUpdateListener() {
            @Override
            public void statusUpdateOccurred(StatusUpdateEvent e) {
                // Every status change is shown as a toast, and a "Busy" status closes the device.
                Toast.makeText(SubscriberReports.this, "Status " + e.getString(), Toast.LENGTH_SHORT).show();
                if (e.getString().equals("Busy")) {
                    devPrn.close();
                }
            }
        });
    }

    private void openPrinterStar() {
        // Opens the device at most once until closePrinterStar runs. printSize 2 selects device
        // "0", and any other size, the default 3 included, selects "1". A POSException leaves the
        // flag false, so the next call tries again.
        if (!bFlagPrinterOpen) {
            int nDevNo = 0;
            if (printSize == 2) {
                nDevNo = 0;
            } else {
                nDevNo = 1;
            }

            try {

                devPrn.open(0 == nDevNo ? "0" : "1");
                bFlagPrinterOpen = true;
            } catch (POSException e) {
                bFlagPrinterOpen = false;
            }
        }
    }

    /**
     * Sends the text encoded as CP437, followed by one newline. A feed of 1 only adds one more
     * newline; no cut command is sent here.
     */
    private void printESCDataStar(String PrintString, int feed) {
        try {
            byte[] textBytes = PrintString.getBytes("CP437");
            devPrn.printNormal(0, textBytes);
            String strNEWLINE = "\n";
            byte[] newlineBytes = strNEWLINE.getBytes();

            devPrn.printNormal(0, newlineBytes);
            if (feed == 1) {
                devPrn.printNormal(0, newlineBytes);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    private void closePrinterStar() {
        // Closes only an open device, then clears the flag so that openPrinterStar can open it
        // again.
        if (bFlagPrinterOpen) {

            devPrn.close();
            bFlagPrinterOpen = false;
        }
    }
}
