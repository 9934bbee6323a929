/*
 * Local sales reports. A spinner chooses today, yesterday or a custom range, and each choice
 * reloads the paid bills in that date range from DataBase into the his* lists that the adapter
 * shows, with summed totals below. stDateA and stDateB keep the last applied range; the
 * product-history dialog, the Excel export's product section and the refresh after clearing
 * records all read it again. Clearing records goes through a pin dialog. The export writes the
 * loaded bills, their totals and the merged product history to an .xls file in the Download
 * folder.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The local sales report: the report logic of SubscriberReports over the paid bills and product
 * history of DataBase.
 */
public class ReportsAct extends AppCompatActivity {
    Button btnReportProductHis;
    Spinner spinner;
    /**
     * Bounds of the last applied range as "yyyy-MM-dd" text. They are empty until a spinner
     * choice, a search or the product dialog sets them.
     */
    String stDateA = "", stDateB = "";
    Button dateFrom, dateTo, searchDatetoDate, btnClearAllRecords;
    RecyclerView recyclerView;
    ReportHistoryAdapter adapter;
    /**
     * hisName, hisDate, hisSubmittedBy and the lists on the next two lines run in parallel, one
     * index per bill. They are created once in InitializeAll and refilled in place, and the
     * adapter holds these same list objects.
     */
    ArrayList<String> hisName, hisDate, hisSubmittedBy;
    ArrayList<Integer> hisToken;
    ArrayList<Double> hisSubTot, hisDis, hisTotal;
    TextView tvSumOfTotal, tvSomofSubtotal, tvSumOfDisc;
    /**
     * Only used to open the date picker at today.
     */
    private int mYear, mMonth, mDay;
    Button export;
    /**
     * Compared with the trimmed text typed in the pin dialog before records are cleared.
     */
    String pin = "1978";
    DataBase db;

    /**
     * Request code sent with the storage permission request.
     */
    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        db = new DataBase(ReportsAct.this);

        try {
            // the layout tag tells which orientation to use
            View lay = findViewById(R.id.reportActivity);
            // A root view without a tag makes toString throw. The catch shows that as a toast and
            // setup continues.
            String layoutType = lay.getTag().toString();
            if (layoutType.equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Must come before the adapter is built, because it creates the lists the adapter wraps.
        InitializeAll();
        // The adapter receives the same list instances that ReadBetweenDaysDB refills, so calling
        // notifyDataSetChanged there is enough to update the screen.
        adapter = new ReportHistoryAdapter(ReportsAct.this, hisToken, hisName, hisSubTot, hisDis, hisTotal, hisDate, hisSubmittedBy);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(ReportsAct.this, 1));

        btnClearAllRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPin();

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 load at once and hide the range controls. Position 2 only
                // shows them, and nothing loads until Search is tapped.
                if (position == 0) {
                    // today report
                    dateFrom.setVisibility(View.INVISIBLE);
                    dateTo.setVisibility(View.INVISIBLE);
                    searchDatetoDate.setVisibility(View.INVISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = new Date();
                    String currendate = sdf.format(date);
                    // Both bounds are today, so the range covers a single day.
                    stDateA = currendate;
                    stDateB = currendate;
                    ReadBetweenDaysDB(currendate, currendate);

                }
                if (position == 1) {
                    // yesterday report
                    dateFrom.setVisibility(View.INVISIBLE);
                    dateTo.setVisibility(View.INVISIBLE);
                    searchDatetoDate.setVisibility(View.INVISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Subtracting one DATE rolls over month and year, so on the first of a month
                    // the report shows the last day of the previous month.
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
                PickDate(dateFrom);
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickDate(dateTo);
            }
        });
        searchDatetoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons hold either their placeholder text "From" and "To" or a date written
                // by PickDate.
                String datefrom = dateFrom.getText().toString();
                String dateTill = dateTo.getText().toString();
                if (datefrom.equals("From")) {
                    Toast.makeText(ReportsAct.this, "Please select starting date first", Toast.LENGTH_SHORT).show();
                } else if (dateTill.equals("To")) {
                    Toast.makeText(ReportsAct.this, "Please ending starting date first", Toast.LENGTH_SHORT).show();
                } else {
                    // The bounds are stored as picked, before the swap below.
                    stDateA = datefrom;
                    stDateB = dateTill;
                    try {
                        Date dateA = new SimpleDateFormat("yyyy-MM-dd").parse(datefrom);
                        Date dateB = new SimpleDateFormat("yyyy-MM-dd").parse(dateTill);
                        // A reversed range is swapped so the earlier date goes first. Equal dates
                        // take the second branch and load a single day.
                        if (dateA.compareTo(dateB) > 0) {
                            ReadBetweenDaysDB(dateTill, datefrom);
                        } else if (dateA.compareTo(dateB) <= 0) {
                            ReadBetweenDaysDB(datefrom, dateTill);
                        } else {
                            Toast.makeText(ReportsAct.this, "Date error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException prob) {
                        Toast.makeText(ReportsAct.this, "Date Exception -- " + prob.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 33, export checks WRITE_EXTERNAL_STORAGE. If it is not granted, the
                // permission is requested and this tap ends without exporting; a later tap exports
                // once it has been granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(ReportsAct.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ReportsAct.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                EXTERNAL_STORAGE_PERMISSION_CODE);
                        return;
                    }
                }
                // On API 33 and above, export starts without a permission check.
                ExportExcel();
            }
        });

        btnReportProductHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProductHistory();
            }
        });


    }

    /**
     * Opens a date picker and writes the picked date into the button as a zero-padded
     * "yyyy-MM-dd", so both bounds compare as text in the same way.
     */
    private void PickDate(Button button) {
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportsAct.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added: monthOfYear 2 and day 5
                        // produce "<year>-03-05".
                        String monthofYear = String.valueOf(monthOfYear + 1);
                        if (monthofYear.length() == 1) {
                            monthofYear = "0" + monthofYear;
                        }
                        String day = String.valueOf(dayOfMonth);
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        button.setText(year
                                + "-" + monthofYear + "-"
                                + day);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Fills the *Filtered lists with the product history of stDateA..stDateB merged by product
     * name: quantities added up, the unit price of the last sale, and their product.
     */
    private void ReadProductsMerged(ArrayList<Double> arrayHistProdQuantityFiltered, ArrayList<String> arrayHistProdNameFiltered,
                                    ArrayList<Double> arrayHistProdSinglePriceFiltered, ArrayList<Double> arrayHistProdTotalDayPriceFiltered) {
        ArrayList<Double> arrayHistProdQuantity = new ArrayList<>();
        ArrayList<String> arrayHistProdName = new ArrayList<>();
        ArrayList<Double> arrayHistProdSinglePrice = new ArrayList<>();
        // Uses the stored range, not the picker buttons. Column 1 is the product name, column 3
        // the unit price and column 4 the quantity.
        Cursor cursor = db.readProductsBetweenTwoDates(stDateA, stDateB);
        while (cursor.moveToNext()) {
            arrayHistProdName.add(cursor.getString(1));
            arrayHistProdSinglePrice.add(cursor.getDouble(3));
            arrayHistProdQuantity.add(cursor.getDouble(4));
        }
        cursor.close();
        //making multiple name not to get repeated
        ArrayList<String> listOnlyNames = new ArrayList<>();
        // Names are merged in order of first appearance. For example, rows (Tea, 2.0, 3), (Coffee,
        // 5.0, 1), (Tea, 2.5, 1) give Tea with quantity 4, price 2.5 and total 10.0, then Coffee
        // with 1, 5.0 and 5.0.
        for (int i = 0; i < arrayHistProdName.size(); i++) {
            String productNmae = arrayHistProdName.get(i);
            // listOnlyNames marks names already merged, so each name produces one output row; the
            // inner scan then covers every row with that name.
            if (!listOnlyNames.contains(productNmae)) {
                listOnlyNames.add(productNmae);
                double qtyTOt = 0., uPrice = 0.;

                for (int j = 0; j < arrayHistProdName.size(); j++) {
                    if (productNmae.equals(arrayHistProdName.get(j))) {
                        // Each match overwrites uPrice, so the last matching row's price is the
                        // one kept.
                        uPrice = arrayHistProdSinglePrice.get(j);
                        // add up the quantity of this product
                        qtyTOt = qtyTOt + arrayHistProdQuantity.get(j);
                    }
                }
                arrayHistProdQuantityFiltered.add(qtyTOt);
                arrayHistProdNameFiltered.add(productNmae);
                arrayHistProdSinglePriceFiltered.add(uPrice);
                // The total is the kept price times the summed quantity, not a sum of each row's
                // price times quantity.
                arrayHistProdTotalDayPriceFiltered.add(uPrice * qtyTOt);
            }
        }
    }

    private void ExportExcel() {
        ArrayList<Double> arrayHistProdQuantityFiltered = new ArrayList<>();
        ArrayList<String> arrayHistProdNameFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdSinglePriceFiltered = new ArrayList<>();
        ArrayList<Double> arrayHistProdTotalDayPriceFiltered = new ArrayList<>();
        // The product section follows stDateA and stDateB, while the bill rows come from whatever
        // the his* lists currently hold.
        ReadProductsMerged(arrayHistProdQuantityFiltered, arrayHistProdNameFiltered, arrayHistProdSinglePriceFiltered, arrayHistProdTotalDayPriceFiltered);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyy", Locale.getDefault());
        String currendate = sdf.format(new Date());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfTime = new SimpleDateFormat("HH.mm", Locale.getDefault());
        String currenTime = sdfTime.format(new Date());
        // The file name combines hour.minute and the date. Two exports in the same minute share a
        // name, and the second replaces the first.
        String reportIdentifier = "Report - " + currenTime + " - " + currendate;

        String myPath = Environment.getExternalStorageDirectory().getPath();
        // The file goes to the Download folder under the external storage root.
        String filePath = myPath + "/Download/" + reportIdentifier + ".xls";
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();

        HSSFSheet hssfSheet = hssfWorkbook.createSheet("Custom Sheet");
        // POI widths are in 1/256 of a character, so these columns are about 6, 15, 10, 10, 10 and
        // 12 characters wide.
        hssfSheet.setColumnWidth(0, 1536);
        hssfSheet.setColumnWidth(1, 3840);
        hssfSheet.setColumnWidth(2, 2560);
        hssfSheet.setColumnWidth(3, 2560);
        hssfSheet.setColumnWidth(4, 2560);
        hssfSheet.setColumnWidth(5, 3072);

        HSSFRow row = hssfSheet.createRow(0);

        row.createCell(0).setCellValue("Rec#");
        row.createCell(1).setCellValue("Name");
        row.createCell(2).setCellValue("Subtotal");
        row.createCell(3).setCellValue("Discount");
        row.createCell(4).setCellValue("Total");
        row.createCell(5).setCellValue("Date");
        double totalSubtotal = 0, totalTotal = 0, totalDisc = 0;
        // Row 0 holds the headers, and rows 1 to n hold one bill each, with numeric cells.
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
        int size = hisName.size();
        // With n bills, the totals header goes on row n+3 and the total values on n+4, leaving
        // rows n+1 and n+2 empty. For example, 5 bills fill rows 1–5 and put the totals on rows 8
        // and 9.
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
        // Totals are written as text with a "$. " prefix and two decimals, not as numeric cells.
        String subTotTotal = "$. " + String.format("%.2f", totalSubtotal);
        row.createCell(2).setCellValue(subTotTotal);
        String discoTotal = "$. " + String.format("%.2f", totalDisc);
        row.createCell(3).setCellValue(discoTotal);
        String averall = "$. " + String.format("%.2f", totalTotal);
        row.createCell(4).setCellValue(averall);
        row.createCell(5).setCellValue("" + reportTime);

        // size becomes n+7, so the product header lands on row n+6 and products start at n+8. With
        // 5 bills the header is row 11, rows 10 and 12 stay empty, and products begin at row 13.
        size = size + 4;
        //products calculations
        HSSFRow hssfRow = hssfSheet.createRow(size - 1);
        hssfRow.createCell(0).setCellValue("Index");
        hssfRow.createCell(1).setCellValue("Product Name");
        hssfRow.createCell(2).setCellValue("Price / Item");
        hssfRow.createCell(3).setCellValue("Quantity");
        hssfRow.createCell(4).setCellValue("Total");
        hssfRow.createCell(5).setCellValue("");

        for (int i = 1; i <= arrayHistProdNameFiltered.size(); i++) {
            hssfRow = hssfSheet.createRow(size + i);
            hssfRow.createCell(0).setCellValue("" + i);
            hssfRow.createCell(1).setCellValue(arrayHistProdNameFiltered.get(i - 1));
            hssfRow.createCell(2).setCellValue(arrayHistProdSinglePriceFiltered.get(i - 1));
            hssfRow.createCell(3).setCellValue(arrayHistProdQuantityFiltered.get(i - 1));
            // The product total is written as text, while the price and quantity cells are
            // numeric.
            hssfRow.createCell(4).setCellValue("" + String.valueOf(arrayHistProdTotalDayPriceFiltered.get(i - 1)));
            hssfRow.createCell(5).setCellValue("");

        }
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file of the same name.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            hssfWorkbook.write(fileOutputStream);
            // The toast appears before flush and close. An exception from those still reaches the
            // catch and shows a second toast.
            Toast.makeText(ReportsAct.this, "Export Completed! Check Download folder in storage", Toast.LENGTH_LONG).show();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Toast.makeText(ReportsAct.this, "File Error 500 --> " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-cancellable dialog that asks for the pin before records are cleared. It closes only
     * through Cancel or a correct pin.
     */
    private void DialogPin() {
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
                // The input is trimmed before it is compared. An empty entry is rejected and the
                // dialog stays open.
                String enteredPin = etPin.getText().toString().trim();
                if (enteredPin.equals("")) {
                    Toast.makeText(ReportsAct.this, "Please insert pin", Toast.LENGTH_SHORT).show();
                } else if (enteredPin.equals(pin)) {
                    //delete the  data
                    SyncPinDialog.dismiss();
                    db.deleteALlRecords();
                    // Reloads the last applied range, so the list and totals show the cleared
                    // state.
                    ReadBetweenDaysDB(stDateA, stDateB);
                    Toast.makeText(ReportsAct.this, "Sales record cleared!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReportsAct.this, "Wrong  pin inserted!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        SyncPinDialog.show();
    }

    private void DialogProductHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View prodHisReport = getLayoutInflater().inflate(R.layout.dialog_product_histoy_reports, null);
        RecyclerView recyclerProdHist = prodHisReport.findViewById(R.id.recyclerDialogProdHistory);
        Button btnclose = prodHisReport.findViewById(R.id.btnCloseDialogProdHist);
        ImageView buttonPrinting = prodHisReport.findViewById(R.id.btnPrintDialogProdHist);
        // The print icon is hidden on this screen.
        buttonPrinting.setVisibility(View.INVISIBLE);
        TextView tvAdpProdHistRep1 = prodHisReport.findViewById(R.id.tvAdpProdHistRep1);
        TextView tvAdpProdHistRep4 = prodHisReport.findViewById(R.id.tvAdpProdHistRep4);
        TextView tvAdpProdHistRep3 = prodHisReport.findViewById(R.id.tvAdpProdHistRep3);

        String datefrom = dateFrom.getText().toString();
        String dateTill = dateTo.getText().toString();
        // With the custom-range position selected, the picker buttons are read directly. A range
        // that was picked but not searched still applies here.
        if (spinner.getSelectedItemId() == 2) {
            stDateA = datefrom;
            stDateB = dateTill;
        }
        try {
            ArrayList<Double> arrayHistProdQuantityFiltered = new ArrayList<>();
            ArrayList<String> arrayHistProdNameFiltered = new ArrayList<>();
            ArrayList<Double> arrayHistProdSinglePriceFiltered = new ArrayList<>();
            ArrayList<Double> arrayHistProdTotalDayPriceFiltered = new ArrayList<>();
            ReadProductsMerged(arrayHistProdQuantityFiltered, arrayHistProdNameFiltered, arrayHistProdSinglePriceFiltered, arrayHistProdTotalDayPriceFiltered);
            // Shows the number of distinct product names.
            tvAdpProdHistRep1.setText("" + arrayHistProdNameFiltered.size());

            double gTotal = 0;
            for (int i = 0; i < arrayHistProdTotalDayPriceFiltered.size(); i++) {
                gTotal = gTotal + arrayHistProdTotalDayPriceFiltered.get(i);
            }

            // The grand total is the sum of the merged per-product totals, shown rounded to a
            // whole number.
            String formatedGrandTotal = String.format("%.0f", gTotal) + " $";
            tvAdpProdHistRep4.setText(formatedGrandTotal);
            // The discount is copied from this screen's summed discount text for the loaded bills;
            // it is not worked out from the product rows.
            String disProReport = tvSumOfDisc.getText().toString();
            disProReport = disProReport + " $";
            tvAdpProdHistRep3.setText(disProReport);


            AdapterProductHistoryReports adapter = new AdapterProductHistoryReports(ReportsAct.this, arrayHistProdQuantityFiltered, arrayHistProdNameFiltered, arrayHistProdSinglePriceFiltered, arrayHistProdTotalDayPriceFiltered);
            recyclerProdHist.setAdapter(adapter);
            recyclerProdHist.setLayoutManager(new LinearLayoutManager(ReportsAct.this));

            // Tapping outside closes the dialog as well as the close button. Any exception while
            // building the dialog is swallowed and no dialog appears.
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

    /**
     * Sums discount, total and subtotal over the loaded records and shows each rounded to a whole
     * number.
     */
    private void SetCalculations() {
        double subT = 0, total = 0, disco = 0;
        // Bounded by hisName; ReadBetweenDaysDB fills every list together, so all share its
        // length.
        for (int i = 0; i < hisName.size(); i++) {
            disco = disco + hisDis.get(i);
            total = total + hisTotal.get(i);
            subT = subT + hisSubTot.get(i);
        }
        tvSumOfDisc.setText("" + String.format("%.0f", disco));
        tvSumOfTotal.setText("" + String.format("%.0f", total));
        tvSomofSubtotal.setText("" + String.format("%.0f", subT));
    }

    /**
     * Refills the his* lists in place from the paid bills dated dateA..dateB (columns as in
     * readDataBetweenTwoDates), so the adapter built in onCreate shows the new rows.
     */
    private void ReadBetweenDaysDB(String dateA, String dateB) {
        try {
            // The lists are cleared only after the query returns, so a failing query leaves the
            // previous rows in place. Any exception is swallowed silently.
            Cursor cursor = db.readDataBetweenTwoDates(dateA, dateB);
            hisName.clear();
            hisToken.clear();
            hisSubTot.clear();
            hisDis.clear();
            hisTotal.clear();
            hisDate.clear();
            hisSubmittedBy.clear();
            while (cursor.moveToNext()) {
                // Column 0 is the bill token, 1 the name, 3 the subtotal, 4 the discount and 5 the
                // total; columns 2 and 8 are not read.
                hisToken.add(cursor.getInt(0));
                hisName.add(cursor.getString(1));
                hisSubTot.add(cursor.getDouble(3));
                hisDis.add(cursor.getDouble(4));
                hisTotal.add(cursor.getDouble(5));
                // The shown date joins columns 6 and 7 with a space.
                hisDate.add(cursor.getString(6) + " " + cursor.getString(7));
                hisSubmittedBy.add(cursor.getString(9));
            }
            cursor.close();
            // The list is refreshed first, then the totals are summed from the same lists.
            adapter.notifyDataSetChanged();
            SetCalculations();

        } catch (Exception e) {
        }
    }

    /**
     * Runs once from onCreate. The lists created here are the only instances; every later load
     * clears and refills them.
     */
    private void InitializeAll() {
        spinner = findViewById(R.id.spinnerReportDate);
        btnReportProductHis = findViewById(R.id.btnReportProductHis);
        dateFrom = findViewById(R.id.btnDateFrom);
        dateTo = findViewById(R.id.btnDateTo);
        searchDatetoDate = findViewById(R.id.btnSearchDatetoDate);
        recyclerView = findViewById(R.id.recyclerReport);
        btnClearAllRecords = findViewById(R.id.btnClearAllRecords);
        hisName = new ArrayList<>();
        hisToken = new ArrayList<>();
        hisSubmittedBy = new ArrayList<>();
        hisDate = new ArrayList<>();
        hisSubTot = new ArrayList<>();
        hisDis = new ArrayList<>();
        hisTotal = new ArrayList<>();
        tvSumOfDisc = findViewById(R.id.tvSumOfDisc);
        tvSumOfTotal = findViewById(R.id.tvSumOfTotal);
        tvSomofSubtotal = findViewById(R.id.tvRepSubtotal);
        export = findViewById(R.id.btnExport);
    }
}
