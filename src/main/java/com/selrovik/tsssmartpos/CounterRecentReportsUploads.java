/*
 * Builds two Excel (.xls) reports from the local DataBase once a countdown ends, and uploads each
 * one to Firebase Storage under Reports/<deviceId>. When the timer finishes, performAction first
 * reads today's sales rows into parallel lists. It then writes and uploads a sales workbook with
 * totals and a per-product summary. Next it reads categories and products into a second set of
 * lists, and writes and uploads an inventory workbook under deviceId + "-2". The list fields are
 * state shared between each read method and its upload method, so each read must run before its
 * upload. The uploads finish asynchronously, and their listeners show a toast and clear the lists.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CounterRecentReportsUploads extends CountDownTimer {

    /**
     * Parallel lists filled by ReadBetweenDaysDB: entry i of every list comes from the same cursor
     * row, so all of them must keep the same size for UploadData's indexed loop.
     */
    ArrayList<String> hisName, hisSubmittedBy, hisDate;
    ArrayList<Double> hisSubTot;
    ArrayList<Double> hisDis;
    ArrayList<Double> hisTotal;
    ArrayList<Integer> hisToken;
    DataBase db;
    Activity activity;
    int reportCse;
    private Context mContext;
    String dateget;
    /**
     * Inventory state filled by ReadBetweenDaysDBINV: hisCategoryNames stands alone, while the
     * five hisProduct* lists are parallel, one entry per product row.
     */
    ArrayList<String> hisCategoryNames, hisProductNames, hisProductCat, hisProductBarCode;
    ArrayList<Double> hisProductPrice;
    ArrayList<Double> hisProductQty;
    /**
     * Request code passed to every requestPermissions call here; the grant result goes to the
     * activity's own callback, not to this class.
     */
    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;
    String FolderContentName = "TSS Reports";
    ProgressDialog progressDialog;
    /**
     * Names the Storage object, so every run writes to the same two references, Reports/<deviceId>
     * and Reports/<deviceId>-2.
     */
    String deviceId;

    /**
     * millisInFuture and countDownInterval go straight to CountDownTimer; the work runs only once
     * the full millisInFuture has elapsed.
     */
    public CounterRecentReportsUploads(Context context, Activity activity, long millisInFuture, long countDownInterval,String devId,int reportCse) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.deviceId = devId;
        this.activity= activity;
        this.reportCse = reportCse;
        hisName = new ArrayList<>();
        hisSubmittedBy = new ArrayList<>();
        hisDate = new ArrayList<>();
        hisSubTot = new ArrayList<>();
        hisDis = new ArrayList<>();
        hisTotal = new ArrayList<>();
        hisToken = new ArrayList<>();


        hisCategoryNames = new ArrayList<>();
        hisProductNames = new ArrayList<>();
        hisProductCat = new ArrayList<>();
        hisProductBarCode = new ArrayList<>();
        hisProductPrice = new ArrayList<>();
        hisProductQty = new ArrayList<>();
        // Captured once at construction, not at finish, so the sales query covers the day the
        // timer was created.
        dateget = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        db = new DataBase(context);
        // Built here, then dismissed by the upload paths below.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Updating Sales Record.");
        progressDialog.setTitle("Please wait!");




    }



    /**
     * Intermediate ticks are ignored; only the end of the countdown triggers work.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }
    /**
     * CountDownTimer delivers this on the looper of the thread that created the timer, so the
     * database reads and workbook writes run on that thread.
     */
    @Override
    public void onFinish() {
        performAction();
    }
    /**
     * Order matters: each upload method reads only the lists its preceding read method filled.
     * Both upload calls return before Firebase completes.
     */
    private void performAction() {
        ReadBetweenDaysDB(dateget,dateget);
        UploadData();
        ReadBetweenDaysDBINV();
        UploadDataINV();
    }

    /**
     * Both bounds are dateget, so this loads one day of sales. Cursor columns 0, 1, 3, 4, 5, 6 and
     * 9 map to token, name, subtotal, discount, total, date and submitter. The lists are cleared
     * first, so a rerun does not append to old data.
     */
    private void ReadBetweenDaysDB(String date1,String date2) {

        try {
            hisName.clear();
            hisSubTot.clear();
            hisDis.clear();
            hisTotal.clear();
            hisDate.clear();
            hisSubmittedBy.clear();
            hisToken.clear();
            Cursor cursor = db.readDataBetweenTwoDates(date1,date2);
            // moveToNext on an empty cursor would return false anyway; this check only skips the
            // loop.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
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
        } catch (Exception e) {
            // On a failure the lists keep whatever rows were added before the exception, and the
            // upload still runs.
            Toast.makeText(activity, "1 Rep Er: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sheet layout for n sales rows: header at row 0, sales at rows 1..n, total labels at n+3,
     * total values at n+4, product header at n+6, products from n+8. For example, with n = 2:
     * sales rows 1–2, labels row 5, values row 6, j = 9, header row 8, and the first product at
     * row 10.
     */
    private void UploadData() {
        StorageReference fileRef = FirebaseStorage.getInstance().getReference().child("Reports").child(deviceId);

        // requestPermissions returns at once and does not wait for the user's answer; the file
        // write below proceeds regardless.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CODE);


        // Saves the Workbook by giving name and location to it.

        String dateToday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String dateSuffix = new SimpleDateFormat("dd MM yyy", Locale.getDefault()).format(new Date());
        String timeData = new SimpleDateFormat("HH.mm", Locale.getDefault()).format(new Date());
        // The time uses a dot separator (HH.mm). Two runs within the same minute therefore produce
        // the same name and overwrite the same local file.
        String fileName = "Report - " + timeData + " - " + dateSuffix;


        // Written under Download in the external storage root.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Download/" + fileName + ".xls";


        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet Excelsheet = workbook.createSheet("Recent Sales Today");

        // column widths in units of 1/256 character
        Excelsheet.setColumnWidth(0, 256 * 6);
        // Widths are in 1/256-character units; for example 256 * 15 gives the Name column room for
        // about 15 characters.
        Excelsheet.setColumnWidth(1, 256 * 15);
        Excelsheet.setColumnWidth(2, 256 * 10);
        Excelsheet.setColumnWidth(3, 256 * 10);
        Excelsheet.setColumnWidth(4, 256 * 10);
        Excelsheet.setColumnWidth(5, 256 * 12);

        HSSFRow row = Excelsheet.createRow(0);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("Rec#");
        cell = row.createCell(1);
        cell.setCellValue("Name");
        cell = row.createCell(2);
        cell.setCellValue("Subtotal");
        cell = row.createCell(3);
        cell.setCellValue("Discount");
        cell = row.createCell(4);
        cell.setCellValue("Total");
        cell = row.createCell(5);
        cell.setCellValue("Date");

        // Accumulated in the row loop below for the totals row.
        double subtotalSum = 0;
        double discountSum = 0;
        double TotTot = 0;

        // Bounded by hisName.size(); the other lists are read at the same index, relying on the
        // parallel-size rule.
        for (int i = 0; i < hisName.size(); i++) {
            row = Excelsheet.createRow(i + 1);
            cell = row.createCell(0);
            // The Integer token is unboxed and stored as a numeric cell.
            cell.setCellValue(hisToken.get(i));
            cell = row.createCell(1);
            cell.setCellValue(hisName.get(i));
            cell = row.createCell(2);
            cell.setCellValue(hisSubTot.get(i));
            cell = row.createCell(3);
            cell.setCellValue(hisDis.get(i));
            cell = row.createCell(4);
            cell.setCellValue(hisTotal.get(i));
            cell = row.createCell(5);
            cell.setCellValue(hisDate.get(i));

            subtotalSum += hisSubTot.get(i);
            TotTot += hisTotal.get(i);
            discountSum += hisDis.get(i);
        }

        // Rows n+1 and n+2 are never created, which leaves a visual gap before the totals.
        row = Excelsheet.createRow(hisName.size() + 3);
        cell = row.createCell(0);
        cell.setCellValue("");
        cell = row.createCell(1);
        cell.setCellValue("");
        cell = row.createCell(2);
        cell.setCellValue("Subtotal");
        cell = row.createCell(3);
        cell.setCellValue("Discount");
        cell = row.createCell(4);
        cell.setCellValue("Total");

        String timeData2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        cell = row.createCell(5);
        cell.setCellValue("Report Time");

        row = Excelsheet.createRow(hisName.size() + 4);
        cell = row.createCell(0);
        cell.setCellValue("");
        cell = row.createCell(1);
        cell.setCellValue("");
        cell = row.createCell(2);
        // Totals are stored as text, not numbers: "$. " plus two decimals, so 12.5 becomes "$.
        // 12.50". String.format uses the default locale, so the decimal separator can be a comma.
        cell.setCellValue("$. " + String.format("%.2f", subtotalSum));
        cell = row.createCell(3);
        cell.setCellValue("$. " + String.format("%.2f", discountSum));
        cell = row.createCell(4);
        cell.setCellValue("$. " + String.format("%.2f", TotTot));
        cell = row.createCell(5);
        cell.setCellValue(timeData2 + "");


        // The product header goes at j-1 and products at j+i with i starting at 1, so row j stays
        // empty.
        int j = hisName.size() + 7;
        ArrayList<Double> ProductPrice = new ArrayList<>();
        ArrayList<Double> ProductQty = new ArrayList<>();
        ArrayList<String> ProductNames = new ArrayList<>();
        ArrayList<String> ProductNamesPrice = new ArrayList<>();
        ArrayList<String> ProductNamesQty = new ArrayList<>();
        ArrayList<String> finProductNames = new ArrayList<>();
        ArrayList<Double> finProductPrice = new ArrayList<>();
        ArrayList<Double> finProductQty = new ArrayList<>();
        ArrayList<Double> finProductTot = new ArrayList<>();
        ArrayList<Double> finPrice2 = new ArrayList<>();

        ArrayList<Double> finProductTot2 = new ArrayList<>();

        row = Excelsheet.createRow(j - 1);
        cell = row.createCell(0);
        cell.setCellValue("Index");
        cell = row.createCell(1);
        cell.setCellValue("Product Name");
        cell = row.createCell(2);
        cell.setCellValue("Price / Item");
        cell = row.createCell(3);
        cell.setCellValue("Quantity");
        cell = row.createCell(4);
        cell.setCellValue("Total");
        cell = row.createCell(5);
        cell.setCellValue("");


        try {
            ProductNames.clear();
            ProductNamesPrice.clear();
            ProductNamesQty.clear();
            ProductPrice.clear();
            ProductQty.clear();
            // Uses dateToday, which is computed at this call, unlike the sales query, which used
            // dateget from construction.
            Cursor cursor = db.readProductHistoryBetweenTwoDates(dateToday,dateToday);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ProductNames.add(cursor.getString(1));
                    ProductPrice.add(cursor.getDouble(3));
                    ProductQty.add(cursor.getDouble(4));
                }
            }
            cursor.close();
        } catch (Exception e) {
            // On a query failure the method still continues, grouping whatever rows were read.
            progressDialog.dismiss();
        }

        // Groups history rows by product name in order of first appearance. For each new name, a
        // full rescan sums the quantities of all matching rows and keeps the price of the last
        // matching row. Example: (Tea, 2.0, 1), (Tea, 2.5, 3), (Coffee, 4.0, 2) gives Tea 2.5 × 4
        // = 10.0 and Coffee 4.0 × 2 = 8.0.
        ArrayList<String> uniqueNames = new ArrayList<>(); // ArrayList for unique names
        for (int t = 0; t < ProductNames.size(); t++) {
            String currentName = ProductNames.get(t);
            if (!uniqueNames.contains(currentName)) {
                uniqueNames.add(currentName); // Add unique name to uniqueNames
                double totalQty = 0; // Initialize total quantity for each unique name
                double priceOfN = 0;
                for (int a = 0; a < ProductNames.size(); a++) {
                    if (currentName.equals(ProductNames.get(a))) {
                        priceOfN = ProductPrice.get(a);
                        totalQty += ProductQty.get(a);
                    }
                }
                finProductQty.add(totalQty); // Add total quantity for current unique name

                finProductNames.add(currentName); // Add product name to finProductNames
                finProductPrice.add(priceOfN); // Add price for current unique name
                finPrice2.add(0.0);
                finProductTot.add(priceOfN * totalQty);

                finProductTot2.add(0.0 * totalQty);
            }
        }


        // Add data to the Excel sheet.
        for (int i = 1; i <= finProductNames.size(); i++) {
            row = Excelsheet.createRow(j + i);
            cell = row.createCell(0);
            cell.setCellValue("" + i);
            cell = row.createCell(1);
            cell.setCellValue(finProductNames.get(i - 1));
            cell = row.createCell(2);
            cell.setCellValue(finProductPrice.get(i - 1)); // Set price as double
            cell = row.createCell(3);
            cell.setCellValue(finProductQty.get(i - 1));
            cell = row.createCell(4);
            // Concatenation makes this a text cell in Double.toString form (10.0 becomes "10.0"),
            // while price and quantity stay numeric.
            cell.setCellValue(finProductTot.get(i - 1) + "");
            cell = row.createCell(5);
            cell.setCellValue(""); // Empty cell in the 6th column
        }

        // Save the workbook and upload the file to Firebase Storage.
        File file = new File(filePath);
        try {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CODE);

            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            // Serializes the whole workbook, both sales and product sections, into the file.
            workbook.write(outputStream);

            Uri uri = Uri.fromFile(file);
            // putFile starts an asynchronous upload and returns immediately. The listeners run
            // later, after the lines below have already finished.
            fileRef.putFile(uri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // File uploaded successfully, do something
                            fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Toast.makeText(mContext, "Recent Record File Uploaded", Toast.LENGTH_SHORT).show();
                                    hisName.clear();
                                    hisSubmittedBy.clear();
                                    hisDate.clear();
                                    hisSubTot.clear();
                                    hisDis.clear();
                                    hisTotal.clear();
                                    hisToken.clear();
                                    progressDialog.dismiss();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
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

            outputStream.flush();
            outputStream.close();
            // Dismissed right after the upload starts, so the dialog does not wait for the upload
            // to finish.
            progressDialog.dismiss();
        } catch (Exception e) {
            // Reached on file creation or write errors; clears the sales lists so the next run
            // starts empty.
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


    /**
     * Two independent try blocks: a failure reading categories still lets products load. Category
     * names come from column 1; products from columns 1, 2, 3, 6 and 7 (name, category, price,
     * quantity, barcode).
     */
    private void ReadBetweenDaysDBINV() {
        try {

            hisCategoryNames.clear();

            Cursor cursor = db.readAllCategories();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    hisCategoryNames.add(cursor.getString(1));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(activity, "1 Rep Er: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {


            hisProductNames.clear();
            hisProductCat.clear();
            hisProductPrice.clear();
            hisProductQty.clear();
            hisProductBarCode.clear();

            Cursor cursor = db.readAllProduct();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    hisProductNames.add(cursor.getString(1));
                    hisProductCat.add(cursor.getString(2));
                    hisProductPrice.add(cursor.getDouble(3));
                    hisProductQty.add(cursor.getDouble(6));
                    hisProductBarCode.add(cursor.getString(7));
                }
            }
            cursor.close();


        } catch (Exception e) {
            Toast.makeText(activity, "1 Rep Er: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Layout for c categories: header at row 0, categories at rows 1..c, "Report Time" label at
     * row c+3 column 5, time at row c+4, product header at c+6, products from c+8. For example,
     * with c = 3: label row 6, time row 7, j = 10, header row 9, first product row 11.
     */
    private void UploadDataINV() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // The "-2" suffix keeps the inventory report from landing on the sales report's Storage
        // object.
        StorageReference invReport = storage.getReference().child("Reports").child(deviceId + "-2");

        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CODE);


        // saves the Workbook by giving name and location to it
        String dateSuffix = new SimpleDateFormat("dd MM yyy", Locale.getDefault()).format(new Date());
        String timeRaw = new SimpleDateFormat("HH.mm", Locale.getDefault()).format(new Date());
        // The "Report Inv- " prefix keeps the local file separate from the sales report written
        // moments earlier.
        String newFileName = "Report Inv- " + timeRaw + " - " + dateSuffix;

        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Download/" + newFileName + ".xls";


        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Inventory");
        // create cell of excel
        HSSFCell cell = null;


        sheet.setColumnWidth(0, 256 * 6);
        sheet.setColumnWidth(1, 256 * 15);
        sheet.setColumnWidth(2, 256 * 10);
        sheet.setColumnWidth(3, 256 * 10);
        sheet.setColumnWidth(4, 256 * 10);
        sheet.setColumnWidth(5, 256 * 12);

        // Now column and row
        HSSFRow row = sheet.createRow(0);

        cell = row.createCell(0);
        cell.setCellValue("Rec#");
        cell = row.createCell(1);
        cell.setCellValue("Name");

        // add Data


        for (int i = 1; i <= hisCategoryNames.size(); i++) {
            row = sheet.createRow(i);
            cell = row.createCell(0);
            cell.setCellValue("" + i);
            cell = row.createCell(1);
            cell.setCellValue(hisCategoryNames.get(i - 1));
        }

        row = sheet.createRow(hisCategoryNames.size() + 3);

        cell = row.createCell(0);
        cell.setCellValue("");
        cell = row.createCell(1);
        cell.setCellValue("");


        // Report time is taken when the sheet is built, not when the upload completes.
        String timeData2 = (new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        cell = row.createCell(5);
        cell.setCellValue("Report Time");

        row = sheet.createRow(hisCategoryNames.size() + 4);


        cell = row.createCell(5);
        cell.setCellValue(timeData2 + "");


        // generate data for table
        int j = hisCategoryNames.size() + 7;
        row = sheet.createRow(j - 1);
        cell = row.createCell(0);
        cell.setCellValue("Index");
        cell = row.createCell(1);
        cell.setCellValue("Product Name");
        cell = row.createCell(2);
        cell.setCellValue("Category");
        cell = row.createCell(3);
        cell.setCellValue("Price / Item");
        cell = row.createCell(4);
        cell.setCellValue("Quantity");
        cell = row.createCell(5);
        cell.setCellValue("Barcode");


        for (int i = 1; i <= hisProductNames.size(); i++) {

            row = sheet.createRow(j + i);
            cell = row.createCell(0);
            cell.setCellValue("" + i);
            cell = row.createCell(1);
            cell.setCellValue(hisProductNames.get(i - 1));
            cell = row.createCell(2);
            cell.setCellValue(hisProductCat.get(i - 1));
            cell = row.createCell(3);
            // Price is written as a numeric cell.
            cell.setCellValue(hisProductPrice.get(i - 1));
            cell = row.createCell(4);
            // Quantity and barcode are written as text via concatenation; a null barcode becomes
            // the text "null".
            cell.setCellValue("" + hisProductQty.get(i - 1));
            cell = row.createCell(5);
            cell.setCellValue("" + hisProductBarCode.get(i - 1));
        }

        File file = new File(filePath);
        try {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CODE);

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            workbook.write(fileOutputStream);

            Uri uri = Uri.fromFile(file);
            invReport.putFile(uri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // File uploaded successfully, do something
                            invReport.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Toast.makeText(mContext, "Recent Inventory Record File Uploaded", Toast.LENGTH_SHORT).show();
                                    hisCategoryNames.clear();
                                    hisProductNames.clear();
                                    hisProductCat.clear();
                                    hisProductPrice.clear();
                                    hisProductQty.clear();
                                    hisProductBarCode.clear();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(mContext, "File Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    hisCategoryNames.clear();
                                    hisProductNames.clear();
                                    hisProductCat.clear();
                                    hisProductPrice.clear();
                                    hisProductQty.clear();
                                    hisProductBarCode.clear();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });

            fileOutputStream.flush();
            fileOutputStream.close();
            // As in UploadData, this runs right after the upload starts, not when it finishes.
            progressDialog.dismiss();

        } catch (Exception e) {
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
