/*
 * Builds an .xls sales report from the local database and uploads it to Firebase Storage once a
 * countdown ends. The constructor shows a non-cancelable progress dialog at once. onFinish calls
 * performAction, which first fills the parallel history lists through ReadBetweenDaysDB, then has
 * UploadData lay out the workbook, write it under Download and start the upload. The history lists
 * are instance fields shared by the read step, the sheet building and the upload callbacks, which
 * clear them when they run. When the download-URL lookup succeeds, today's date is stored under
 * "switchrepDaily" in the "User" preferences.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * All work happens once, when the countdown runs out; ticks do nothing.
 */
public class CounterALLReportsUploads extends CountDownTimer {
    String deviceId;
    /**
     * Parallel lists: index i in each one describes the same paid-history row. ReadBetweenDaysDB
     * appends to all of them together so their sizes match, and UploadData indexes every list by
     * the bounds of hisName.
     */
    ArrayList<Double> hisSubTot, hisDis, hisTotal;

    ArrayList<Integer> hisToken;
    String dateget;
    Activity activity;
    DataBase db;
    ProgressDialog progressDialog;
    int reportCse;
    private Context mContext;
    /**
     * Request code passed to requestPermissions; the grant result goes to the activity, not to
     * this class.
     */
    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;
    String FolderContentName = "TSS Reports";

    ArrayList<String> hisName, hisSubmittedBy, hisDate;

    /**
     * The timer arguments go straight to CountDownTimer, which only starts counting when the
     * caller calls start(); the dialog, however, appears as soon as the object is built.
     */
    public CounterALLReportsUploads(Context context, Activity activity, long millisInFuture, long countDownInterval, String deviceId, int reportcase) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        this.deviceId = deviceId;
        this.activity = activity;
        this.reportCse = reportcase;
        hisName = new ArrayList<>();
        hisSubmittedBy = new ArrayList<>();
        hisDate = new ArrayList<>();
        hisSubTot = new ArrayList<>();
        hisDis = new ArrayList<>();
        hisTotal = new ArrayList<>();
        hisToken = new ArrayList<>();
        dateget = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        db = new DataBase(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Updating Sales Record.");
        progressDialog.setTitle("Please wait!");
        progressDialog.setCancelable(false);
        // Shown here so it stays up for the whole countdown; UploadData dismisses it on each of
        // its paths.
        progressDialog.show();
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // Runs on the looper thread the timer was created on, so the database reads, workbook
        // building and file write all happen there.
        performAction();
    }

    //Perform action when the counter finishes
    private void performAction() {
        // Order matters: UploadData reads the lists this call fills. If the read fails, the lists
        // hold only the rows added before the failure, and the report still gets built from them.
        ReadBetweenDaysDB();
        UploadData();
    }

//---------------------------- GET DATA FROM DATABASE -----------------------

    private void ReadBetweenDaysDB() {
        try {

            // Arraylist reset all items
            hisName.clear();
            // The lists are fields, so without clearing, a second run would append its rows after
            // the first run's rows.
            hisSubTot.clear();
            hisDis.clear();
            hisTotal.clear();
            hisDate.clear();
            hisSubmittedBy.clear();
            hisToken.clear();

            // Cursor over all paid history entries
            Cursor cursor = db.readDataForAllPaidHist();
            if (cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    // Cursor columns 0, 1, 3, 4, 5, 6 and 9 map to token, name, subtotal,
                    // discount, total, date and submitter; columns 2, 7 and 8 are not read.
                    hisToken.add(cursor.getInt(0));
                    hisName.add(cursor.getString(1));
                    hisSubTot.add(cursor.getDouble(3));
                    hisDis.add(cursor.getDouble(4));
                    hisTotal.add(cursor.getDouble(5));
                    hisDate.add(cursor.getString(6));
                    hisSubmittedBy.add(cursor.getString(9));
                }
            }
            cursor.close();

        } catch (Exception ex) {
            // Any exception from the query or the cursor is shown as a long toast and is not
            // rethrown, so UploadData still runs afterwards.
            Toast.makeText(activity, "2 Rep Er: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

//---------------------------------- UPLOAD -----------------------
    private void UploadData() {
       // The object name is always the device id plus "-1", so each upload from the same device
       // writes to the same storage path.
       String reportName = deviceId + "-" + "1";
        StorageReference reference = FirebaseStorage.getInstance().getReference().child("Reports").child(reportName);
        // The permission request is asynchronous; the method goes on at once without waiting for
        // the user's answer.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , EXTERNAL_STORAGE_PERMISSION_CODE);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String fileDate = new SimpleDateFormat("dd MM yyy", Locale.getDefault()).format(new Date());
        String time = new SimpleDateFormat("HH.mm", Locale.getDefault()).format(new Date());
        // At 14:07, for example, time is "14.07", giving "Report - 14.07 - " followed by day,
        // month and year. Two reports made in the same minute therefore share a file path.
        String filename = "Report - " + time + " - " + fileDate;
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Download/" + filename + ".xls";
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet("All Sales");

        //---- Build Columns

        hssfSheet.setColumnWidth(0, 1536);
        // Widths are in 1/256 of a character, so 1536, 3840, 2560 and 3072 give columns about 6,
        // 15, 10 and 12 characters wide.
        hssfSheet.setColumnWidth(1, 3840);
        hssfSheet.setColumnWidth(2, 2560);
        hssfSheet.setColumnWidth(3, 2560);
        hssfSheet.setColumnWidth(4, 2560);
        hssfSheet.setColumnWidth(5, 3072);


        HSSFRow hssfRow = hssfSheet.createRow(0);
        hssfRow.createCell(0).setCellValue("Rec#");
        hssfRow.createCell(1).setCellValue("Name");
        hssfRow.createCell(2).setCellValue("Subtotal");
        hssfRow.createCell(3).setCellValue("Discount");
        hssfRow.createCell(4).setCellValue("Total");
        hssfRow.createCell(5).setCellValue("Date");
        double totalTotal = 0.0;
        double totalSubtotal = 0.0;
        double totalDisc = 0.0;

        // Row 0 is the header, so entry i-1 goes in row i. The three totals are summed in the same
        // pass.
        for (int i = 1; i <= hisName.size(); i++) {
            HSSFRow hssfRow1 = hssfSheet.createRow(i);
            hssfRow1.createCell(0).setCellValue(hisToken.get(i - 1));
            hssfRow1.createCell(1).setCellValue(hisName.get(i - 1));
            hssfRow1.createCell(2).setCellValue(hisSubTot.get(i - 1));
            hssfRow1.createCell(3).setCellValue(hisDis.get(i - 1));
            hssfRow1.createCell(4).setCellValue(hisTotal.get(i - 1));
            hssfRow1.createCell(5).setCellValue(hisDate.get(i - 1));
            totalSubtotal = totalSubtotal + hisSubTot.get(i - 1);
            totalTotal = totalTotal + hisTotal.get(i - 1);
            totalDisc = totalDisc + hisDis.get(i - 1);
        }

        //--- Generel Report Columns

        HSSFRow hssfRow2 = hssfSheet.createRow(hisName.size() + 3);
        // With n entries the data ends at row n, rows n+1 and n+2 stay empty, and these summary
        // labels go at row n+3. For n = 4 that is row 7.
        hssfRow2.createCell(0).setCellValue("");
        hssfRow2.createCell(1).setCellValue("");
        hssfRow2.createCell(2).setCellValue("Subtotal");
        hssfRow2.createCell(3).setCellValue("Discount");
        hssfRow2.createCell(4).setCellValue("Total");
        String currentTimes = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        hssfRow2.createCell(5).setCellValue("Report Time");

        HSSFRow hssfRow3 = hssfSheet.createRow(hisName.size() + 4);
        hssfRow3.createCell(0).setCellValue("");
        hssfRow3.createCell(1).setCellValue("");
        // Totals are written as text, not numbers, e.g. 1234.5 becomes "$. 1234.50". String.format
        // uses the default locale, so the decimal separator follows the device setting.
        hssfRow3.createCell(2).setCellValue("$. " + String.format("%.2f", totalSubtotal));
        hssfRow3.createCell(3).setCellValue("$. " + String.format("%.2f", totalDisc));
        hssfRow3.createCell(4).setCellValue("$. " + String.format("%.2f", totalTotal));
        hssfRow3.createCell(5).setCellValue("" + currentTimes);

        // The product header goes at row n+6 and product k at row n+7+k, so row n+7 stays empty.
        // For n = 4 the header is row 10 and the first product is row 12.
        int row = hisName.size() + 7;

        HSSFRow hssfRowhead = hssfSheet.createRow(row - 1);
        hssfRowhead.createCell(0).setCellValue("Index");
        hssfRowhead.createCell(1).setCellValue("Product Name");
        hssfRowhead.createCell(2).setCellValue("Price / Item");
        hssfRowhead.createCell(3).setCellValue("Quantity");
        hssfRowhead.createCell(4).setCellValue("Total");
        hssfRowhead.createCell(5).setCellValue("");

        ArrayList<Double> sales = new ArrayList<>();
        ArrayList<String> products = new ArrayList<>();
        ArrayList<Double> price = new ArrayList<>();
        ArrayList<Double> costdb = new ArrayList<>();
        ArrayList<Double> discounts = new ArrayList<>();
        ArrayList<Double> quantity = new ArrayList<>();
        ArrayList<String> productsNames = new ArrayList<>();
        ArrayList<Double> unitPrices = new ArrayList<>();
        ArrayList<Double> discountsNames = new ArrayList<>();
        ArrayList<Double> productTotals = new ArrayList<>();
        ArrayList<Double> AllTotalNames = new ArrayList<>();

        try {
             sales.clear();
             products.clear();
             price.clear();
             costdb.clear();
             discounts.clear();
            // Product-history columns 1, 3 and 4 are read as name, unit price and quantity sold.
            // On failure the dialog is dismissed, but the method still goes on to build and upload
            // with the rows read so far.
            Cursor cursor = db.readProductHistoryAllTime();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    products.add(cursor.getString(1));
                    price.add(cursor.getDouble(3));
                    sales.add(cursor.getDouble(4));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            progressDialog.dismiss();
            Toast.makeText(mContext, "Er " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        ArrayList<String> uniqueproducts = new ArrayList<>();

        // Groups rows by product name, keeping first-seen order. For each new name the inner loop
        // sums quantities over every matching row and keeps the unit price of the last match. The
        // work grows with the square of the row count. For example, rows (Tea, 2.0, 3) and (Tea,
        // 2.5, 1) give quantity 4, price 2.5 and total 10.0.
        for (int i = 0; i < products.size(); i++) {
            String productName = products.get(i);

            if (!uniqueproducts.contains(productName)) {
                uniqueproducts.add(productName);
                double sumSales = 0;
                double productItemprice = 0;

                for (int j = 0; j < products.size(); j++) {
                    if (productName.equals(products.get(j))) {
                        productItemprice = price.get(j);
                        sumSales = sumSales + sales.get(j);
                    }
                }

                quantity.add(sumSales);
                productsNames.add(productName);
                unitPrices.add(productItemprice);
                discountsNames.add(0.0);
                productTotals.add(productItemprice * sumSales);
                AllTotalNames.add(sumSales * 0);
            }
        }

        // Index and total are written as text, while unit price and quantity stay numeric cells.
        for (int k = 1; k <= productsNames.size(); k++) {
            HSSFRow hssfRow1 = hssfSheet.createRow(row + k);
            hssfRow1.createCell(0).setCellValue("" + k);
            hssfRow1.createCell(1).setCellValue(productsNames.get(k - 1));
            hssfRow1.createCell(2).setCellValue(unitPrices.get(k - 1));
            hssfRow1.createCell(3).setCellValue(quantity.get(k - 1));
            hssfRow1.createCell(4).setCellValue("" + productTotals.get(k - 1));
            hssfRow1.createCell(5).setCellValue("");

        }

        //---- Save and Upload
        File fileExcel = new File(filePath);
        try {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , EXTERNAL_STORAGE_PERMISSION_CODE);
            if (!fileExcel.exists()) {
                fileExcel.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a report from the same minute is
            // overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(fileExcel);
            hssfWorkbook.write(fileOutputStream);

            //Upload file
            Uri file = Uri.fromFile(fileExcel);
            // putFile uploads the local file asynchronously; the listeners below fire later, on
            // the main thread.
            UploadTask uploadTask = reference.putFile(file);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                    // A second asynchronous step: fetching the download URL decides between the
                    // success and failure handlers below.
                    Task<Uri> uriTask = reference.getDownloadUrl();
                    uriTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {

                            // Emptying the shared lists leaves no stale rows for a later run on
                            // this object.
                            hisName.clear();
                            hisSubmittedBy.clear();
                            hisDate.clear();
                            hisSubTot.clear();
                            hisDis.clear();
                            hisTotal.clear();
                            hisToken.clear();
                            progressDialog.dismiss();
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("User", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The date is recorded only when both the upload and the URL lookup
                            // succeed.
                            editor.putString("switchrepDaily", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                            editor.apply();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed URL lookup shows a toast, empties the lists and closes the
                            // dialog, without saving the date.
                            Toast.makeText(mContext, "File Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            hisName.clear();
                            hisSubmittedBy.clear();
                            hisDate.clear();
                            hisSubTot.clear();
                            hisDis.clear();
                            hisTotal.clear();
                            hisToken.clear();
                            progressDialog.dismiss();
                        }
                    });
                }
            });
            // These lines run right after the upload is queued, so the dialog closes here before
            // the callbacks arrive.
            fileOutputStream.flush();
            fileOutputStream.close();
            progressDialog.dismiss();
        } catch (Exception e) {
            // Any failure while creating, writing or uploading the file, such as denied storage
            // access, lands here: a short toast, then the lists are emptied and the dialog closes.
            Toast.makeText(mContext, "File Error 500 --> " + e.getMessage(), Toast.LENGTH_SHORT).show();
            hisName.clear();
            hisSubmittedBy.clear();
            hisDate.clear();
            hisSubTot.clear();
            hisDis.clear();
            hisTotal.clear();
            hisToken.clear();
            progressDialog.dismiss();
        }

    }


}
