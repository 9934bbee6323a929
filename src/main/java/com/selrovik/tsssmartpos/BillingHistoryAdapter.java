/*
 * Shows past paid bills in a RecyclerView, one row per index of ten parallel history lists, and
 * lets the user flip a bill between Cash and Credit, delete it, or reprint it. Delete and reprint
 * first load the bill's product lines into three shared lists. Delete then puts each line's
 * quantity back into stock, removes the matching remote nodes in Firebase Realtime Database and
 * the local rows, and reloads every history list from the database. Reprint builds the receipt in
 * the format chosen by printModel. It either hands plain text or a drawn bitmap to the
 * RecyclerViewDataPassPrint callback, or sends ESC/POS formatted text straight to the first paired
 * Bluetooth printer.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.selrovik.tsssmartpos.subscriber.ModelOrders;

import java.util.ArrayList;

/**
 * The history lists belong to the caller and are kept by reference. ReadDBAGAIN clears and refills
 * them in place, so the caller's lists change along with this adapter's rows.
 */
public class BillingHistoryAdapter extends RecyclerView.Adapter<BillingHistoryAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, build dialogs, show toasts, read shared preferences and open the local
     * database.
     */
    final Context context;
    /**
     * Receipt footer, rebuilt on every reprint. For model 0 it holds a centred thanks line plus
     * printFeed tagged blank lines; for model 1 it holds the plain thanks line.
     */
    String AftTextPrint = "";
    /**
     * Indexes of the his* lists match row positions. arrayBillName is the product-name list of the
     * bill most recently loaded by ReadBillHisoty, shared by all rows.
     */
    ArrayList<String> hisName, hisDate, hisTime, hisContact, hisPayType, arrayBillName, hisSubmittedBy;
    /**
     * Quantity and unit price of the product at the same index in arrayBillName.
     */
    ArrayList<Double> arrayBillQuantity, arrayBillPrice;
    /**
     * Only the value "admin" keeps the delete icon visible.
     */
    String username;
    /**
     * hisId holds the receipt numbers, which the delete path matches against the remote orderId
     * field. hisSubTot, hisDis and hisTotal hold the bill amounts shown and printed as Java double
     * text.
     */
    ArrayList<Integer> hisId; ArrayList<Double> hisSubTot, hisDis, hisTotal;
    /**
     * Local database helper, created once in the constructor and used for all reads, deletes and
     * updates here.
     */
    DataBase db;
    /**
     * Used as the target of Bluetooth permission checks and requests before ESC/POS printing.
     */
    Activity activity;
    /**
     * Set to the last position bound. The click listeners capture the position parameter of
     * onBindViewHolder, not this field.
     */
    int position;

    /**
     * Selects the reprint format. 2 means plain text through the callback, 0 means direct ESC/POS
     * Bluetooth printing, 1 means a bitmap through the callback; any other value ends after the
     * permission checks with nothing printed.
     */
    int printModel;
    /**
     * Number of blank footer lines in model 0; in model 1 it adds 30 px per count to the bitmap
     * height.
     */
    int printFeed;
    /**
     * In model 0, 2 selects a 48 mm, 32-character printer setup and a 30-character address wrap;
     * any other value selects 80 mm, 45 characters and a 40-character wrap.
     */
    int printSize;
    /**
     * When 1, model 0 prints a second copy of the receipt.
     */
    int printTwice;
    String compName;
    String compAddress;
    String compContact;
    /**
     * The email key and the device id are the two child keys under "Data" and "Sales" in the
     * remote database paths.
     */
    String email,deviceId;
    /**
     * Shop logo drawn at the top of ESC/POS and bitmap receipts; the bitmap path checks it for
     * null before drawing.
     */
    Bitmap compLogoBMP;
    double TaxPercent=0;

    /**
     * Receives the finished receipt for models 1 and 2; see RecyclerViewDataPassPrint.
     */
    RecyclerViewDataPassPrint recyclerViewDataPassPrint;

    /**
     * printType arrives as the print model. The raw ArrayList parameters are stored without
     * copies.
     */
    BillingHistoryAdapter(Context context, ArrayList hisId, ArrayList hisName, ArrayList hisContact, ArrayList hisSubTot, ArrayList hisDis, ArrayList hisTotal, ArrayList hisDate, ArrayList hisTime, ArrayList hisPayType, String un, String compName,
                          String compAddress, String compContact, Bitmap compLogoBitmap,
                          ArrayList hisSubmittedBy, Activity activity,
                          int printSize, int printFeed, int printTwice, int printType, RecyclerViewDataPassPrint recyclerViewDataPassPrint) {

        this.context = context;
        this.hisName = hisName;
        this.hisId = hisId;
        this.hisContact = hisContact;
        this.hisSubTot = hisSubTot;
        this.hisDis = hisDis;
        this.hisTotal = hisTotal;
        this.hisDate = hisDate;
        this.hisTime = hisTime;
        this.hisPayType = hisPayType;
        this.username = un;
        this.compAddress = compAddress;
        this.compContact = compContact;
        this.compLogoBMP = compLogoBitmap;
        this.compName = compName;
        this.hisSubmittedBy =hisSubmittedBy;
        this.activity = activity;
        this.printSize = printSize;
        this.printTwice = printTwice;
        this.printFeed = printFeed;
        this.printModel = printType;
        this.recyclerViewDataPassPrint = recyclerViewDataPassPrint;
        // The product-line lists start empty and are filled only by ReadBillHisoty.
        arrayBillName = new ArrayList<String>();
        arrayBillQuantity = new ArrayList<Double>();
        arrayBillPrice = new ArrayList<Double>();

        db = new DataBase(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Subscription", Context.MODE_PRIVATE);
        email = sharedPreferences.getString("email","@.");
        email = email.replace("@","");
        email = email.replace(".","");
        // ANDROID_ID separates this device's remote entries from those of other devices under the
        // same email key.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout parameters but not attached, as
        // RecyclerView attaches it itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_history_billing, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each his* list is read at the same index. An index that one list lacks throws
        // IndexOutOfBoundsException here.
        this.position = position;
        // String.valueOf turns the Double amounts into Java text, so 100 shows as "100.0" and 12.5
        // as "12.5".
        holder.name.setText(String.valueOf(hisName.get(position)));
        holder.token.setText(String.valueOf(hisId.get(position)));
        holder.contact.setText(String.valueOf(hisContact.get(position)));
        holder.subtot.setText(String.valueOf(hisSubTot.get(position)));
        holder.discount.setText(String.valueOf(hisDis.get(position)));
        holder.total.setText(String.valueOf(hisTotal.get(position)));
        holder.date.setText(String.valueOf(hisDate.get(position)));
        holder.time.setText(String.valueOf(hisTime.get(position)));
        holder.payType.setText(String.valueOf(hisPayType.get(position)));
        holder.tvSubmittedBy.setText(String.valueOf(hisSubmittedBy.get(position)));

        // A long press on the payment-type text toggles the stored payment type of this bill
        // between Cash and Credit.
        holder.payType.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Any value other than exactly "Cash" or "Credit" is written back unchanged, so
                // the update has no visible effect.
                String sType =hisPayType.get(position);
                String payType =sType;
                if(sType.equals("Cash")){
                    payType ="Credit";
                }else if(sType.equals("Credit")){
                    payType ="Cash";
                }

                // The bill is identified by its time and date strings, not by its receipt id.
                db.updatePaymentType(hisTime.get(position),hisDate.get(position),payType);
                Toast.makeText(context, "Type changed ", Toast.LENGTH_SHORT).show();
                // Reloads every history list from the database and redraws the list, so the row
                // shows the new type.
                ReadDBAGAIN();
                return true;
            }
        });

        // Delete runs in two steps: the tap loads the bill lines and opens a confirmation dialog,
        // and only its OK button changes any data.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Loads this bill's product lines into the shared arrays now, so the OK handler
                // has them to restore stock.
                ReadBillHisoty(hisDate.get(position), hisTime.get(position));

                // Plain Dialog using the dialog_delete_bill layout; its OK and cancel buttons are
                // looked up by id below.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_delete_bill);
                Button dialogDeleteOk = dialog.findViewById(R.id.btnDialogDelDelete);
                Button dialogDeleteCancel = dialog.findViewById(R.id.btnDialogDelCancal);
                dialogDeleteOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Put the quantities of the deleted bill back into stock
                        for(int j = 0; j<arrayBillName.size();j++) {
                            String productName = arrayBillName.get(j);
                            Double productPrice = arrayBillPrice.get(j);
                            double productQuantity = arrayBillQuantity.get(j);

                            // Adds this line's quantity back to the product stored under the same
                            // name and price; for example stock 10 and a quantity of 3 give 13.
                            getOldCount(productName,productPrice,productQuantity);
                        }

                        // Remote cleanup. Order nodes whose orderId matches are removed first, and
                        // the timeStamp of the last one matched is then used to find and remove
                        // the matching "Sales" entries. Each query is read once, so later orders
                        // with the same id or time stamp stay.
                        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("Data").child(email).child(deviceId)
                                .orderByChild("orderId").equalTo(hisId.get(position))
                                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                                    @Override
                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                        // Stays null if no remote order matched; the Sales query
                                        // below then runs with that null value.
                                        String time = null;
                                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                            ModelOrders models = ds.getValue(ModelOrders.class);
                                            String key = ds.getKey();
                                            // Each match overwrites time, so only the time stamp
                                            // of the last child read is used.
                                            time=models.getTimeStamp();
                                            // Writing null to a node deletes it in Firebase
                                            // Realtime Database.
                                            FirebaseDatabase.getInstance().getReference().child("Data").child(email).child(deviceId).child(key).setValue(null);

                                        }
                                        // The Sales query runs inside the first callback because
                                        // it needs the time stamp found there.
                                        FirebaseDatabase.getInstance().getReference().child("Sales").child(email).child(deviceId)
                                                .orderByChild("timeStamp").equalTo(time)
                                                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                            String key = ds.getKey();
                                                            // Deletes each Sales entry whose timeStamp equals
                                                            // the bill's time stamp.
                                                            FirebaseDatabase.getInstance().getReference().child("Sales").child(email).child(deviceId).child(key).setValue(null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }

                                                });

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }


                                });
                        // These local deletes run straight away; the Firebase callbacks above are
                        // asynchronous and may finish later. Both tables are matched by the bill's
                        // date and time.
                        db.deleteAProductOrder(hisDate.get(position), hisTime.get(position));
                        db.deleteAPaidBill(hisDate.get(position), hisTime.get(position));
                        Toast.makeText(context, "Order deleted!", Toast.LENGTH_SHORT).show();
                        // Reloading drops the deleted bill from the list.
                        ReadDBAGAIN();
                        dialog.dismiss();

                    }
                });

                // Cancel only closes the dialog. The product lines loaded on the tap stay in the
                // shared arrays until the next ReadBillHisoty.
                dialogDeleteCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // username is fixed for the adapter, so every row gets the same visibility. INVISIBLE
        // hides the icon but keeps its space in the layout.
        if (!username.equals("admin")) {
            holder.delete.setVisibility(View.INVISIBLE);
        }

        // Reprint asks for confirmation first; the receipt is built only after the confirm button.
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Are you sure want to reprint?");
                // The positive button carries the label "No" and only cancels the dialog.
                builder1.setPositiveButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // The negative button, labelled "Yes", builds and outputs the receipt.
                builder1.setNegativeButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Any exception thrown while building or printing ends the reprint
                                // with a toast showing its message.
                                try {
                                    String _date = hisDate.get(position);
                                    String _time = hisTime.get(position);
                                    String _discount = String.valueOf(hisDis.get(position));
                                    if (_discount.equals("")) {
                                        _discount = "0";
                                    }
                                    // The amounts are printed as their Java double text, so a
                                    // subtotal of 50 prints as "50.0".
                                    String _subTotal = String.valueOf(hisSubTot.get(position));
                                    int _id = hisId.get(position);
                                    String _total = String.valueOf(hisTotal.get(position));
                                    String _name = hisName.get(position);
                                    String _contact = hisContact.get(position);
                                    String _submittedBy = hisSubmittedBy.get(position);
                                    // Refills the shared product-line arrays with this bill's
                                    // lines; all three formats below read them.
                                    ReadBillHisoty(hisDate.get(position), hisTime.get(position));
                                    String _payType = hisPayType.get(position);

                                    // Model 2 builds a plain monospaced text receipt and hands it
                                    // to the callback, before any Bluetooth permission check.
                                    if (printModel == 2){

                                        // Width of one text line in characters; the rules and
                                        // formats below are sized to it.
                                        int maxCharPerLine = 32;

                                        // Center the company name on the line
                                        String companyNameText = compName;
                                        // Half of the spare width goes before the name. For
                                        // example, an 11-character name gets (32 - 11) / 2 = 10
                                        // leading spaces; a name longer than 32 gives a negative
                                        // count, so no padding is added.
                                        int spacesToAdd = (maxCharPerLine - companyNameText.length()) / 2;
                                        StringBuilder paddingBuilder = new StringBuilder();
                                        for (int i = 0; i < spacesToAdd; i++) {
                                            paddingBuilder.append(" ");
                                        }
                                        String companyName = paddingBuilder.append(companyNameText).toString();



                                        // Header block: reprint mark, centred name, company
                                        // details, then receipt and customer details and the
                                        // column heading.
                                        String printText = "\n"
                                                + "                   Re-printed" + "\n\n"
                                                + ""+companyName +"\n\n"
                                                + "Company Contact : "+ compContact+"\n"
                                                + "Company Address : "+compAddress +"\n"
                                                + ""+"\n"
                                                + "Receipt # : "+_id+"\n"
                                                + "Submitted By : "+_submittedBy+"\n"
                                                + "Customer Name : "+_name+"\n"
                                                + "Customer Contact : "+_contact+"\n"
                                                + "Payment By : "+_payType+"\n\n"
                                                + "================================"+"\n"
                                                + "Qty        Price        Total"+"\n"
                                                + "-------------------------------"+"\n";

                                        // Each product prints its name on one line, then quantity,
                                        // price and line total. The format's %n plus the added
                                        // "\n" leave a blank line after it. For quantity 2.0 and
                                        // price 1.5 the columns are "2.0" padded to 8, "$ 1.5"
                                        // right-aligned in 10, and "$ 3.0" right-aligned in 12.
                                        for (int i = 0; i < arrayBillName.size(); i++) {
                                            printText += arrayBillName.get(i) + "\n";
                                            printText += "" + String.format("%-8s %10s %12s%n", arrayBillQuantity.get(i), "$ " + arrayBillPrice.get(i),
                                                    "$ " + (arrayBillQuantity.get(i) * arrayBillPrice.get(i))) + "\n";
                                        }
                                        printText += "-------------------------------" + "\n";
                                        // Label in 10 columns, an empty 2-column gap and the value
                                        // right-aligned in 18 give 10 + 1 + 2 + 1 + 18 = 32
                                        // characters, one full line.
                                        printText += "" + String.format("%-10s %2s %18s%n", "Subtotal :", "", _subTotal) + "\n";
                                        printText += "" + String.format("%-10s %2s %18s%n", "Discount :", "", _discount) + "\n";
                                        printText += "" + String.format("%-10s %2s %18s%n", "TOTAL ", "", "$" + _total) + "\n";
                                        // Closing rule, date and time, then blank lines to feed
                                        // paper past the cutter.
                                        printText += "\n================================\n"+" "+_date+"  "+_time+"\n\n"+" "+"\n\n\n\n";

                                        // Type 1 with a null bitmap marks a text receipt for the
                                        // callback. The return skips the Bluetooth checks and the
                                        // other models.
                                        recyclerViewDataPassPrint.pass2(null, 1, printText);
                                        return;

                                    }

                                    // Bluetooth permissions
                                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                                        // Each missing permission is requested with its own
                                        // request code, from 2 to 5, and this tap then ends. A
                                        // later tap runs the checks again.
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, 2);
                                        return;
                                    }

                                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 3);
                                        return;
                                    }

                                    // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions
                                    // only from Android 12 (API 31, VERSION_CODES.S), so they are
                                    // checked only there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                            ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 4);
                                        return;
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                            ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 5);
                                        return;
                                    }

                                    // Model 0 sends ESC/POS formatted text to a Bluetooth printer
                                    // and disconnects after printing.
                                    if (printModel == 0 ) {

                                        // selectFirstPaired takes the first paired Bluetooth
                                        // printer. The arguments are 203 dpi, the paper width in
                                        // millimetres and the characters per line.
                                        EscPosPrinter printer = null;
                                        try {
                                            if (printSize == 2) {
                                                printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
                                            } else {
                                                printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 80f, 45);
                                            }

                                        } catch (EscPosConnectionException e) {
                                            // On a connection failure the stack trace is printed
                                            // and printer keeps its null value.
                                            e.printStackTrace();
                                        }

                                        int i = 0;
                                        // [C], [L] and [R] are the EscPosPrinter tags for centre,
                                        // left and right alignment.
                                        AftTextPrint = "[C] Thanks for visiting.";

                                        // Adds printFeed blank tagged lines after the thanks line;
                                        // for example printFeed 3 adds three "[L]\n" lines.
                                        if (printFeed != 0) {
                                            for (i = 0; i < printFeed; i++) {
                                                AftTextPrint = AftTextPrint + "[L]" + "\n";
                                            }
                                        }
                                        //Products printing details ------------------------

                                        String listPrintText = "";
                                        i = 0;
                                        for (i = 0; i < arrayBillName.size(); i++) {
                                            // For quantity 2.0 and price 1.5 the second line is
                                            // "[L] 2.0[C]$ 1.5[R]$ 3.0": quantity left, price
                                            // centred, line total right, followed by a blank line.
                                            listPrintText = listPrintText + "[L]" + arrayBillName.get(i) + "\n" +

                                                    "[L] " + arrayBillQuantity.get(i) + "[C]$ " + arrayBillPrice.get(i) + "[R]$ " + (arrayBillQuantity.get(i) * arrayBillPrice.get(i)) + "\n" +
                                                    "\n";
                                        }

                                        try {
                                            if (printSize == 2) {
                                                // The address is cut into fixed 30-character pieces,
                                                // each ending in a newline; a 65-character address
                                                // gives pieces of 30, 30 and 5. An empty address
                                                // gives no pieces.
                                                String addressContents = "";
                                                int charactersPerLine = 30;

                                                // Loop through the text and insert line breaks
                                                for (int lineStart = 0; lineStart < compAddress.length(); lineStart += charactersPerLine) {
                                                    int endIndex = Math.min(lineStart + charactersPerLine, compAddress.length());
                                                    addressContents += "" + compAddress.substring(lineStart, endIndex) + "\n";
                                                }

                                                // printFormattedTextAndCut parses the tags, prints
                                                // and then cuts the paper. The logo is turned into
                                                // the hexadecimal form the <img> tag expects by
                                                // bitmapToHexadecimalString, using this printer's
                                                // settings.
                                                printer.printFormattedTextAndCut(
                                                        "[R]<font size='wide'><b>Reprinted</b></font>\n"+
                                                                "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" +
                                                                "[L]\n" +
                                                                "[C]<font size='big'>" + compName + "</font>\n" +

                                                                "[L]\n" +
                                                                "[L]Company Contact : " + compContact + "\n" +
                                                                "[L]Company Address : " + "\n" +
                                                                "[L]" + addressContents + "\n" +
                                                                "[L]" + "" + "\n" +

                                                                "[L]Receipt # : " + _id + "\n" +
                                                                "[L]Submitted By: " + hisSubmittedBy.get(position) + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[L]Customer Name : " + _name + "\n" +
                                                                "[L]Customer Contact : " + _contact + "\n" +
                                                                "[L]Payment By : " + _payType + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[C]==============================" + "\n" +
                                                                "[L] Qty [C]Price[R]Total" + "\n" +
                                                                listPrintText +
                                                                "[L]" + "" + "\n" +
                                                                "[C]-------------------------------" + "\n" +
                                                                "[L]Discount :[R]" + _discount + " $" + "\n" +
                                                                "[L]SUBTOTAL :[R]" + _subTotal + "" + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[L]TOTAL[R]" + "<b>$ " + _total + "</b>" + "\n" +
                                                                "[C]===============================" + "\n" +
                                                                "[L]" + _date + "  " + _time + "\n" +
                                                                AftTextPrint
                                                );
                                                // The second copy repeats the same layout, built
                                                // again from the same values.
                                                if (printTwice == 1) {
                                                    printer.printFormattedTextAndCut(
                                                            "[R]<font size='wide'><b>Reprinted</b></font>\n"+
                                                                    "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" +
                                                                    "[L]\n" +
                                                                    "[C]<font size='big'>" + compName + "</font>\n" +

                                                                    "[L]\n" +
                                                                    "[L]Company Contact : " + compContact + "\n" +
                                                                    "[L]Company Address : " + "\n" +
                                                                    "[L]" + addressContents + "" +
                                                                    "[L]" + "\n" +
                                                                    "[L]Receipt # : " + _id + "\n" +
                                                                    "[L]Submitted By: " + hisSubmittedBy.get(position) + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[L]Customer Name : " + _name + "\n" +
                                                                    "[L]Customer Contact : " + _contact + "\n" +
                                                                    "[L]Payment By : " + _payType + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[C]==============================" + "\n" +
                                                                    "[L] Qty [C]Price[R]Total" + "\n" +
                                                                    listPrintText +
                                                                    "[L]" + "" + "\n" +
                                                                    "[C]-------------------------------" + "\n" +
                                                                    "[L]Discount :[R]" + _discount + " $" + "\n" +
                                                                    "[L]SUBTOTAL :[R]" + _subTotal + "" + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[L]TOTAL[R]" + "<b>$ " + _total + "</b>" + "\n" +
                                                                    "[C]===============================" + "\n" +
                                                                    "[L]" + _date + "  " + _time + "\n" +
                                                                    AftTextPrint
                                                    );
                                                }
                                            } else {

                                                // Same cutting as the 48 mm case, but 40 characters
                                                // per piece for the wider paper.
                                                String addressContents = "";
                                                int charactersPerLine = 40;

                                                // Loop through the text and insert line breaks
                                                for (int lineStart = 0; lineStart < compAddress.length(); lineStart += charactersPerLine) {
                                                    int endIndex = Math.min(lineStart + charactersPerLine, compAddress.length());
                                                    addressContents += "" + compAddress.substring(lineStart, endIndex) + "\n";
                                                }

                                                // 80 mm layout; it differs from the narrow one
                                                // mainly in longer rule lines.
                                                printer.printFormattedTextAndCut(
                                                        "[R]<font size='wide'><b>Reprinted</b></font>\n"+
                                                                "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" +
                                                                "[L]\n" +
                                                                "[C]<font size='big'>" + compName + "</font>\n" +

                                                                "[L]\n" +
                                                                "[L]Company Contact : " + compContact + "\n" +
                                                                "[L]Company Address : " + "\n" +
                                                                "[L]" + addressContents + "" + "\n" +
                                                                "[L]" + "\n" +
                                                                "[L]Receipt # : " + _id + "\n" +
                                                                "[L]Submitted By: " + hisSubmittedBy.get(position) + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[L]Customer Name : " + _name + "\n" +
                                                                "[L]Customer Contact : " + _contact + "\n" +
                                                                "[L]Payment By : " + _payType + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[C]==============================================" + "\n" +
                                                                "[L] Qty [C]Price[R]Total" + "\n" +
                                                                listPrintText +
                                                                "[L]" + "" + "\n" +
                                                                "[C]----------------------------------------------" + "\n" +
                                                                "[L]Discount :[R]" + _discount + " $" + "\n" +
                                                                "[L]SUBTOTAL :[R]" + _subTotal + "" + "\n" +
                                                                "[L]" + "" + "\n" +
                                                                "[L]TOTAL[R]" + "<b>$ " + _total + "</b>" + "\n" +
                                                                "[C]==============================================" + "\n" +
                                                                "[L]" + _date + "  " + _time + "\n" +
                                                                AftTextPrint
                                                );
                                                if (printTwice == 1) {
                                                    printer.printFormattedTextAndCut(

                                                            "[R]<font size='wide'><b>Reprinted</b></font>\n"+
                                                                    "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, compLogoBMP) + "</img>\n" +
                                                                    "[L]\n" +
                                                                    "[C]<font size='big'>" + compName + "</font>\n" +

                                                                    "[L]\n" +
                                                                    "[L]Company Contact : " + compContact + "\n" +
                                                                    "[L]Company Address : " + "\n" +
                                                                    "[L]" + addressContents + "" + "\n" +
                                                                    "[L]" + "\n" +
                                                                    "[L]Receipt # : " + _id + "\n" +
                                                                    "[L]Submitted By: " + hisSubmittedBy.get(position) + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[L]Customer Name : " + _name + "\n" +
                                                                    "[L]Customer Contact : " + _contact + "\n" +
                                                                    "[L]Payment By : " + _payType + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[C]==============================================" + "\n" +
                                                                    "[L] Qty [C]Price[R]Total" + "\n" +
                                                                    listPrintText +
                                                                    "[L]" + "" + "\n" +
                                                                    "[C]----------------------------------------------" + "\n" +
                                                                    "[L]Discount :[R]" + _discount + " $" + "\n" +
                                                                    "[L]SUBTOTAL :[R]" + _subTotal + "" + "\n" +
                                                                    "[L]" + "" + "\n" +
                                                                    "[L]TOTAL[R]" + "<b>$ " + _total + "</b>" + "\n" +
                                                                    "[C]==============================================" + "\n" +
                                                                    "[L]" + _date + "  " + _time + "\n" +
                                                                    AftTextPrint
                                                    );
                                                }

                                            }
                                        } catch (EscPosConnectionException | EscPosParserException | EscPosEncodingException | EscPosBarcodeException e) {
                                            // Printing errors are ignored; the printer is still disconnected below
                                        }
                                        //Products printing details ------------------------
                                        printer.disconnectPrinter();

                                    }else if(printModel == 1){
                                        // Plain footer, since the bitmap receipt draws text
                                        // without parsing tags.
                                        AftTextPrint = "Thanks for visiting.";

                                        // Initial bitmap height: 1000 px plus 70 px per product
                                        // line and 30 px per feed line. For 3 products and
                                        // printFeed 2 that is 1000 + 210 + 60 = 1270 px.
                                        int imageHeight = 1000 + (70* arrayBillName.size()) + (printFeed*30);

                                        // Set up the paint object
                                        Paint paint = new Paint();
                                        // Base paint for most body text: black, 22 px, left
                                        // aligned, so x is where a line starts.
                                        paint.setColor(Color.BLACK);
                                        paint.setTextAlign(Paint.Align.LEFT);
                                        paint.setTextSize(22);

                                        // Create the bitmap
                                        Bitmap bitmap = Bitmap.createBitmap(400, imageHeight, Bitmap.Config.ARGB_8888);

                                        // Create the canvas and draw on it
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawColor(Color.WHITE);
                                        // The x and y given to drawText are the start and the text
                                        // baseline, so "Reprinted" starts at x 300 with its
                                        // baseline 20 px from the top.
                                        canvas.drawText("Reprinted" , 300, 20, paint);
                                        // From here on imageHeight is the current drawing y position
                                        try {
                                            // The logo is scaled to 120 x 120 and centred on the
                                            // 400 px width: x = (400 - 120) / 2 = 140, top at 20.
                                            // The next baseline is then 180, below the logo's
                                            // bottom edge at 140. With no logo, or if scaling
                                            // throws, it starts at 60.
                                            if(compLogoBMP!=null) {
                                                Bitmap resizedBitmap = getResizedBitmap(compLogoBMP, 120, 120);
                                                int xPos = (canvas.getWidth() - resizedBitmap.getWidth())/2;
                                                canvas.drawBitmap(resizedBitmap,xPos,20,null);
                                                imageHeight = 180;
                                            }else{
                                                imageHeight = 60;
                                            }
                                        }catch (Exception e){
                                            imageHeight = 60;
                                        }

                                        // Set up the paint object
                                        Paint namePaint = new Paint();
                                        namePaint.setColor(Color.BLACK);

                                        // Shop name at 30 px, bold and centred, so x 200 is the
                                        // middle of the 400 px bitmap.
                                        namePaint.setTextSize(30);

                                        // Set the text alignment to center
                                        namePaint.setTextAlign(Paint.Align.CENTER);

                                        namePaint.setTypeface(Typeface.SANS_SERIF); // Use a sans-serif font
                                        namePaint.setFakeBoldText(true); // Apply bold style

                                        // Draw the text on the canvas
                                        canvas.drawText(compName, 200, imageHeight, namePaint);
                                        imageHeight=imageHeight+50;

                                        // Set up the paint object
                                        Paint addressPaint = new Paint();
                                        addressPaint.setColor(Color.BLACK);
                                        addressPaint.setTextSize(28);
                                        addressPaint.setFakeBoldText(true);

                                        // Set the text alignment to center
                                        addressPaint.setTextAlign(Paint.Align.CENTER);

                                        addressPaint.setTypeface(Typeface.SANS_SERIF); // Use a sans-serif font


                                        // Wrap the address over several lines
                                        String text = "Company Address : "+compAddress;
                                        // breakText returns how many characters from startIndex
                                        // fit within maxWidth, 400 - 50 = 350 px, using the base
                                        // paint. Each piece is drawn from x 0, and the baseline
                                        // moves down by the paint's font spacing.
                                        int startIndex = 0;
                                        int endIndex = 0;
                                        float maxWidth = canvas.getWidth() - 50;
                                        while (startIndex < text.length()) {
                                            endIndex = startIndex + paint.breakText(text, startIndex, text.length(), true, maxWidth, null);
                                            canvas.drawText(text, startIndex, endIndex, 0, imageHeight, paint);
                                            startIndex = endIndex;
                                            // imageHeight is an int, so the compound assignment
                                            // truncates the float font spacing; for example 26.4
                                            // adds 26.
                                            imageHeight += paint.getFontSpacing();
                                        }
                                        imageHeight = imageHeight+10;

                                        text = "Company Contact : "+ compContact;
                                        canvas.drawText(text, 0, imageHeight, paint);
                                        imageHeight = imageHeight+35;

                                        // drawText clips anything past the 400 px edge of the
                                        // bitmap, so these long rule strings simply fill the
                                        // width.
                                        String lineText = "---------------------------------------------------------------------------------------";
                                        canvas.drawText(lineText, 0, imageHeight, paint);
                                        imageHeight = imageHeight+30;

                                        // Header lines step down 30 px each; the contact and
                                        // payment lines step 40 px.
                                        canvas.drawText("Receipt # :     " + _id,0, imageHeight, paint);
                                        imageHeight = imageHeight+30;

                                        canvas.drawText("Submitted By :  "+ _submittedBy,0, imageHeight, paint);
                                        imageHeight = imageHeight+30;

                                        canvas.drawText("Customer Name :   " + _name,0, imageHeight, paint);
                                        imageHeight = imageHeight+30;

                                        canvas.drawText("Customer Contact :  " + _contact,0, imageHeight, paint);
                                        imageHeight = imageHeight+40;

                                        canvas.drawText("Payment By :  "+ _payType,0, imageHeight, paint);
                                        imageHeight = imageHeight+40;

                                        lineText = "============================================";
                                        canvas.drawText(lineText, 0, imageHeight, paint);
                                        imageHeight = imageHeight+25;

                                        Paint paintBig = new Paint();
                                        paintBig.setColor(Color.BLACK);
                                        paintBig.setTextSize(22);

                                        // Set the text alignment to center
                                        addressPaint.setTextAlign(Paint.Align.CENTER);


                                        // With right alignment x is the end of the text, so
                                        // "Total" ends at x 370 and the row totals end at x 380.
                                        Paint shopPaint = new Paint();
                                        shopPaint.setColor(Color.BLACK);
                                        shopPaint.setTextSize(22);

                                        // Set the text alignment to right
                                        shopPaint.setTextAlign(Paint.Align.RIGHT);

                                        // Column headings: price at x 20, quantity at x 200, total
                                        // right-aligned.
                                        canvas.drawText("Price", 20, imageHeight, paintBig);
                                        canvas.drawText(" Qty ", 200, imageHeight, paintBig);
                                        canvas.drawText("Total",370,imageHeight, shopPaint);
                                        imageHeight = imageHeight+40;

                                        // Each product takes 70 px: the name, then 30 px lower the
                                        // price at x 0, the quantity at x 250 and the
                                        // right-aligned total, then 40 px more. This matches the
                                        // 70 px per line in the starting height.
                                        for(int i = 0; i < arrayBillName.size(); i++){
                                            String productName = arrayBillName.get(i);
                                            double productQuantity = arrayBillQuantity.get(i);
                                            double price = arrayBillPrice.get(i);

                                            String Qty = String.valueOf(productQuantity);
                                            String pPrice = String.valueOf(price);
                                            // The line total is a raw double product, so 3 x 0.1
                                            // prints as "0.30000000000000004".
                                            double dTotal = (productQuantity * price);
                                            String pTotal = String.valueOf(dTotal);

                                            canvas.drawText(productName, 0, imageHeight, paintBig);
                                            imageHeight = imageHeight+30;
                                            canvas.drawText(Qty, 250,imageHeight, paintBig);
                                            canvas.drawText("$. "+pPrice,0, imageHeight, paintBig);
                                            canvas.drawText("$. "+pTotal,380,imageHeight, shopPaint);
                                            imageHeight = imageHeight+40;
                                        }
                                        imageHeight = imageHeight+40;
                                        lineText = "---------------------------------------------------------------------------------------";
                                        canvas.drawText(lineText, 0, imageHeight, paint);
                                        imageHeight = imageHeight+40;

                                        // The format pads by character count: 35 + 1 + 8 + 1 + 10
                                        // = 55 characters. With proportional 22 px glyphs, columns
                                        // line up only roughly.
                                        String paidSubTotal = ""
                                                + String.format("%-35s %8s %10s%n", "Subtotal", "", _subTotal);
                                        canvas.drawText(paidSubTotal, 0, imageHeight, paint);
                                        imageHeight = imageHeight+30;

                                        // On this bitmap receipt the discount is shown with a "%"
                                        // suffix; the ESC/POS receipts show it with "$".
                                        String paidDiscount = ""
                                                + String.format("%-40s %8s %5s%n", "Discount ", "", _discount + " %");
                                        canvas.drawText(paidDiscount, 0, imageHeight, paint);
                                        imageHeight = imageHeight+35;

                                        // Bold paint used only for the total line.
                                        Paint paintBold = new Paint();
                                        paintBold.setColor(Color.BLACK);
                                        paintBold.setTextSize(22);
                                        paintBold.setFakeBoldText(true);
                                        String paidTotal = ""
                                                + String.format("%-38s %8s %10s%n", "Total", "", "$ " + _total);
                                        canvas.drawText(paidTotal, 0, imageHeight, paintBold);
                                        imageHeight = imageHeight+35;

                                        canvas.drawText(_date+" "+_time,0, imageHeight, paint);
                                        imageHeight = imageHeight+35;
                                        // Removes any [C] and [L] tags, so only the footer text is
                                        // drawn on the bitmap.
                                        canvas.drawText(AftTextPrint.replace("[C]","").replace("[L]",""),0,imageHeight,paint);

                                        // Hand the receipt bitmap to the print callback
                                        recyclerViewDataPassPrint.pass2(bitmap,0, "");
                                    }
                                } catch (Exception e) {
                                    // The toast shows the exception message; an empty prefix turns
                                    // a null message into the text "null".
                                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }


                            // Scales the image to exactly width x height and ignores aspect ratio.
                            // Example: 240 x 120 to 120 x 120 uses factors 0.5 and 1.0. The source
                            // bitmap is the shop logo that every reprint uses, so it is not recycled.
                            Bitmap getResizedBitmap(Bitmap image, int width,
                                                    int height) {
                                int inputWidth = image.getWidth();
                                int inputHeight = image.getHeight();
                                final android.graphics.Matrix matrix = new android.graphics.Matrix();
                                matrix.postScale(width / (float) inputWidth, height / (float) inputHeight);
                                // filter set to false means no bilinear filtering while scaling,
                                // so pixels are sampled directly.
                                return Bitmap.createBitmap(image, 0, 0, inputWidth, inputHeight,  matrix, false);
                            }

                        });
                // The dialog is created and shown each time the print icon is tapped.
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows hisName alone, so the other history lists must be at least as long.
        return hisName.size();
    }

    /**
     * Caches the row's views once per inflated row, so binding only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, token, date, time, contact, discount, subtot, payType;
        TextView total;
        ImageView print, delete;
        int rounds = 3;
        TextView tvSubmittedBy;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            // The ids come from the adapter_history_billing layout; print and delete are
            // ImageViews used as buttons.
            name = itemView.findViewById(R.id.tvAdpHisName);
            token = itemView.findViewById(R.id.tvToken);
            contact = itemView.findViewById(R.id.tvAdpHisContact);
            subtot = itemView.findViewById(R.id.tvAdpHisSubtotal);
            discount = itemView.findViewById(R.id.tvAdpHisDiscount);
            total = itemView.findViewById(R.id.tvAdpHisTotal);
            date = itemView.findViewById(R.id.tvAdpHisDate);
            time = itemView.findViewById(R.id.tvAdpHisTime);
            print = itemView.findViewById(R.id.tvAdpHisPrint);
            delete = itemView.findViewById(R.id.ivBillDelete);
            payType = itemView.findViewById(R.id.tvAdpHisType);
            tvSubmittedBy = itemView.findViewById(R.id.tvAdpSubmitted);
        }

    }

    /**
     * Replaces the shared product-line lists with the lines stored for the bill at this date and
     * time. Columns are 1 name, 3 price and 4 quantity. An exception ends the read quietly and
     * leaves whatever was added so far.
     */
    final void ReadBillHisoty(String date, String time) {
        try {
            // The three lists are cleared together so their indexes stay in step for the print and
            // stock loops.
            arrayBillName.clear();
            arrayBillQuantity.clear();
            arrayBillPrice.clear();

            Cursor cursor;
            cursor = db.readProductHistoryForDateTime(date, time);

            if(cursor.getCount() != 0)
            {
                // The cursor starts before the first row, so moveToNext visits every row in order.
                while (cursor.moveToNext())
                {
                    arrayBillName.add(cursor.getString(1));
                    arrayBillPrice.add(cursor.getDouble(3));
                    arrayBillQuantity.add(cursor.getDouble(4));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds oldCount back to the stock of the product that matches both name and price. The current
     * count is read from column 6 and the new total is written back; for example 7.0 in stock plus
     * 2.0 gives 9.0. With no match, only a "No Val" toast appears and nothing changes.
     */
    private void getOldCount(String name,Double price,double oldCount){
        try {
            Cursor cursorRead = db.readOneProductStatus(name, price);
            if (cursorRead.getCount() == 0) {
                Toast.makeText(context, "No Val", Toast.LENGTH_SHORT).show();
            } else {
                double oldPValue = 0;
                // If several rows match, the count from the last row is used.
                while (cursorRead.moveToNext()) {
                    oldPValue = cursorRead.getDouble(6);
                }

                // Quantities are doubles, so fractional amounts such as 0.5 add up directly.
                double cCount = (oldPValue) + oldCount;
                db.updateProductCountsFromCashier(name, price, cCount);
            }
        }catch (Exception e){
            // A failure shows a toast and leaves this product's stock unchanged; the caller's loop
            // goes on with the next line.
            Toast.makeText(context, "Data "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears all ten caller-owned history lists, refills them from readPaidHistory in reverse
     * cursor order and then redraws the whole list. With no rows the lists stay empty and a toast
     * says so.
     */
    private void ReadDBAGAIN() {
        hisId.clear();
        hisName.clear();
        hisContact.clear();
        hisDate.clear();
        hisDis.clear();
        hisSubTot.clear();
        hisTime.clear();
        hisTotal.clear();
        hisPayType.clear();
        hisSubmittedBy.clear();
        try {
            Cursor cursor;
            cursor = db.readPaidHistory();

            // With zero rows, moveToLast would fail, so the read is skipped and the lists stay
            // empty.
            if(cursor.getCount() == 0) {
                Toast.makeText(context, "No History Available", Toast.LENGTH_SHORT).show();
            }
            else {
                // Newest bills first
                cursor.moveToLast();

                // Column order: 0 id, 1 name, 2 contact, 3 subtotal, 4 discount, 5 total, 6 date,
                // 7 time, 8 payment type, 9 submitted by.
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

                // The first row was read right after moveToLast. Each moveToPrevious adds the row
                // before it, until it passes the first row. Rows A, B, C become C, B, A.
                while (cursor.moveToPrevious()) {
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

                }
            }

        } catch (Exception e) {
            // On an error the lists may be partly filled; the list is still redrawn below with
            // what was read.
            Toast.makeText(context, "History error : "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // notifyDataSetChanged redraws every row, since all rows may have changed.
        notifyDataSetChanged();
    }
    /**
     * The host does the actual output. pass2 gets type 1 with a null bitmap and the receipt text
     * for model 2, or type 0 with the drawn bitmap and empty text for model 1.
     */
    public interface RecyclerViewDataPassPrint {
        void pass2(Bitmap printPhoto, int type, String value);
    }

}
