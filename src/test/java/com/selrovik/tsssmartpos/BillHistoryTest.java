/*
 * Robolectric tests that drive BillHistory against the local DataBase and the Firebase database.
 * Bills are inserted through bill(), the activity is built with a user extra by open(), and rows
 * are read back after list() forces a layout. The tests cover newest-first listing, toggling the
 * payment type by long press, and deleting a bill with restock and cloud cleanup. They also cover
 * reprinting through three printer models, the logo on every bitmap reprint, and decimals
 * surviving a reload. Printer output is captured either from a paired Bluetooth socket piped into
 * memory or from log lines under the POSPrinter tag.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * db is built on the same application context the activity runs in, so rows added here are the
     * ones BillHistory lists, and its changes can be checked here.
     */
    private final DataBase db = new DataBase(app);

    private BillHistory open(String user) {
        BillHistory act = Robolectric.buildActivity(BillHistory.class, new Intent().putExtra("user", user)).setup().get();
        // Idling the main looper runs the tasks posted during setup before the caller asserts on
        // views or toasts.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private RecyclerView list(BillHistory act) {
        RecyclerView rv = act.findViewById(R.id.recyclerBilling);
        // A RecyclerView creates no child rows until measured and laid out; the 4000-pixel height
        // leaves room for every bill the tests add, so getChildAt(row) finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private String text(BillHistory act, int row, int id) {
        return ((TextView) list(act).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Every bill gets customer "Ann" plus its id and user sam, so bill 7 shows as Ann7, submitted
     * by sam.
     */
    private void bill(int id, double sub, double dis, double total, String time, String type) {
        db.addHistoryOrder(id, "Ann" + id, sub, dis, total, "2024-01-05", time, type, "sam");
    }

    private void reprint(BillHistory act) {
        // Clicks the print icon on the first row, then the alert's negative button, which starts
        // the reprint; idling lets the posted print work run.
        list(act).getChildAt(0).findViewById(R.id.tvAdpHisPrint).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> cloud(String path) {
        Set<String> seen = new HashSet<>();
        // The returned set is live: the listener clears and refills it with the child keys on
        // every change, so later assertions see the current cloud state without querying again.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                seen.clear();
                for (DataSnapshot c : s.getChildren()) seen.add(c.getKey());
            }
            public void onCancelled(DatabaseError e) {
            }
        });
        return seen;
    }

    @Test
    public void listsPaidBillsNewestFirstInOneColumn() {
        open("admin");
        // Opening as admin before any bill exists checks the empty-history toast.
        assertEquals("No History Available", ShadowToast.getTextOfLatestToast());
        bill(5, 10.0, 0.0, 10.0, "09:00", "Cash");
        bill(6, 20.0, 0.0, 20.0, "10:00", "Cash");
        bill(7, 30.0, 3.0, 27.0, "11:00", "Credit");
        BillHistory act = open("sam");
        RecyclerView rv = list(act);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Bills went in as 5, 6, 7, so 7 in row 0 and 5 in row 2 prove newest-first order.
        assertEquals("7", text(act, 0, R.id.tvToken));
        assertEquals("5", text(act, 2, R.id.tvToken));
        // bill() supplies no contact, so the row shows 00000000000 in that field.
        String[] shown = {"Ann7", "00000000000", "30.0", "3.0", "27.0", "2024-01-05", "11:00", "Credit", "sam"};
        int[] ids = {R.id.tvAdpHisName, R.id.tvAdpHisContact, R.id.tvAdpHisSubtotal, R.id.tvAdpHisDiscount,
                R.id.tvAdpHisTotal, R.id.tvAdpHisDate, R.id.tvAdpHisTime, R.id.tvAdpHisType, R.id.tvAdpSubmitted};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(act, 0, ids[i]));
        // The delete icon is hidden for sam, while the delete test shows it visible for admin.
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.ivBillDelete).getVisibility());
    }

    @Test
    public void longPressOnTypeSwitchesCashAndCredit() {
        bill(7, 30.0, 0.0, 30.0, "11:00", "Cash");
        BillHistory act = open("sam");
        // A long press flips Cash to Credit both in the table, column 8 of readPaidHistory, and in
        // the row; a second press flips it back.
        list(act).getChildAt(0).findViewById(R.id.tvAdpHisType).performLongClick();
        assertEquals("Type changed ", ShadowToast.getTextOfLatestToast());
        Cursor c = db.readPaidHistory();
        c.moveToFirst();
        assertEquals("Credit", c.getString(8));
        assertEquals("Credit", text(act, 0, R.id.tvAdpHisType));
        list(act).getChildAt(0).findViewById(R.id.tvAdpHisType).performLongClick();
        assertEquals("Cash", text(act, 0, R.id.tvAdpHisType));
    }

    @Test
    public void deleteRestocksAndRemovesTheBillHereAndInTheCloudButNotLaterOrders() {
        app.getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit().putString("email", "shop@x.com").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        db.addProduct("Tea", "Drinks", 2.5, "", null, "111");
        // Tea starts at count 5; bill 7's product history sold 3, so deleting bill 7 must restock
        // it to 8.
        db.updateProductCounts("Tea", "Drinks", 5.0);
        bill(6, 5.0, 0.0, 5.0, "10:00", "Cash");
        bill(7, 7.5, 0.0, 7.5, "11:00", "Cash");
        // This history row matches bill 7 by date and its 11:00 time, which is how the deletion
        // finds what to restock and remove.
        db.addProductHistory("Tea", "", 2.5, 3.0, "2024-01-05", "11:00", "sam");
        // Each bill i gets cloud order ki and sale si sharing time stamp "ts" plus i, so deleting
        // bill 7 must remove only k7 and s7.
        for (int i = 6; i <= 7; i++) {
            Map<String, Object> order = new HashMap<>();
            order.put("orderId", i);
            order.put("timeStamp", "ts" + i);
            FirebaseDatabase.getInstance().getReference().child("Data/shopxcom/dev1/k" + i).setValue(order);
            FirebaseDatabase.getInstance().getReference().child("Sales/shopxcom/dev1/s" + i)
                    .setValue(Collections.singletonMap("timeStamp", "ts" + i));
        }
        BillHistory act = open("admin");
        // Row 0 is bill 7, the newest, and admin sees its delete icon.
        View delete = list(act).getChildAt(0).findViewById(R.id.ivBillDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDialogDelDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order deleted!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Cursor p = db.readOneProductStatus("Tea", 2.5);
        p.moveToFirst();
        // Column 6 of readOneProductStatus is the count: 5 + 3 = 8.
        assertEquals(8.0, p.getDouble(6), 0);
        assertEquals(1, db.readPaidHistory().getCount());
        // The deleted bill's product history at that date and time is gone as well, while bill 6
        // stays in the paid history.
        assertEquals(0, db.readProductHistoryForDateTime("2024-01-05", "11:00").getCount());
        assertEquals(1, list(act).getAdapter().getItemCount());
        assertEquals("6", text(act, 0, R.id.tvToken));
        Set<String> orders = cloud("Data/shopxcom/dev1"), sales = cloud("Sales/shopxcom/dev1");
        assertEquals(Collections.singleton("k6"), orders);
        assertEquals(Collections.singleton("s6"), sales);

        // a later order with the same number and time stamp stays
        Map<String, Object> later = new HashMap<>();
        later.put("orderId", 7);
        later.put("timeStamp", "ts7");
        // k8 and s8 are written after the deletion with the same order number and time stamp as
        // the deleted bill; both live sets must now hold them, so nothing from the delete keeps
        // removing matches.
        FirebaseDatabase.getInstance().getReference().child("Data/shopxcom/dev1/k8").setValue(later);
        FirebaseDatabase.getInstance().getReference().child("Sales/shopxcom/dev1/s8").setValue(Collections.singletonMap("timeStamp", "ts7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("k6", "k8")), orders);
        assertEquals(new HashSet<>(Arrays.asList("s6", "s8")), sales);
    }

    private String printed(PipedInputStream sink) throws Exception {
        // Reads only the bytes already written; ISO-8859-1 maps each byte to one char, so raw
        // printer bytes survive as a String and can be turned back into bytes.
        byte[] b = new byte[sink.available()];
        sink.read(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    private int count(String s, String part) {
        // part is a regex, and the -1 limit keeps trailing empty pieces, so pieces minus one
        // counts the matches even when part ends the string.
        return s.split(part, -1).length - 1;
    }

    private PipedInputStream pairPrinter() throws Exception {
        // Resets the Bluetooth shadows, then enables the adapter and bonds one device named
        // PT-210. It pipes that device's socket output into a 1 MiB (1 << 20) buffer, large enough
        // that a whole raster receipt does not block the writer.
        ShadowBluetoothDevice.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        PipedInputStream sink = new PipedInputStream(1 << 20);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(sink));
        return sink;
    }

    @Test
    public void reprintGoesToThePrinterOfTheSavedModel() throws Exception {
        // The Bluetooth permissions are granted so the activity's Bluetooth calls pass their
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        db.addProfile("Corner Shop", "555", "Main St", null);
        bill(7, 7.5, 0.0, 7.5, "11:00", "Cash");
        db.addProductHistory("Tea", "", 2.5, 3.0, "2024-01-05", "11:00", "sam");
        SharedPreferences.Editor prefs = app.getSharedPreferences("User", Context.MODE_PRIVATE).edit();

        // 0: ESC/POS text with the logo to the first paired printer, twice
        PipedInputStream sink = pairPrinter();
        prefs.putInt("printmodel", 0).putInt("printtwice", 1).commit();
        reprint(open("sam"));
        String out = printed(sink);
        assertEquals(2, count(out, "Corner Shop"));
        assertTrue(out.contains("Receipt # : 7") && out.contains("Tea") && out.contains("\u001dv0"));

        // 1: the drawn receipt through PrintPic to the printer named in settings
        prefs.putInt("printmodel", 1).commit();
        reprint(open("sam"));
        // Model 1 without a saved printer name only shows the settings toast; after PT-210 is
        // saved, the drawn receipt arrives as one raster image over 10000 bytes.
        assertEquals("Please set printer in settings!", ShadowToast.getTextOfLatestToast());
        sink = pairPrinter();
        prefs.putString("print", "PT-210").commit();
        reprint(open("sam"));
        out = printed(sink);
        assertTrue(out.startsWith("\u001dv0") && out.length() > 10000);

        // 2: text to the built-in printer, twice
        ShadowLog.clear();
        // Model 2 prints to the built-in printer, observed here only through POSPrinter log lines,
        // so two matching entries mean two copies.
        prefs.putInt("printmodel", 2).commit();
        reprint(open("sam"));
        assertEquals("Printing!", ShadowToast.getTextOfLatestToast());
        int copies = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("POSPrinter")) {
            if (item.msg.contains("Re-printed") && item.msg.contains("Corner Shop") && item.msg.contains("Tea")) copies++;
        }
        assertEquals(2, copies);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, so a recycled logo can't be drawn
    public void everyBitmapReprintCarriesTheLogo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // An all-black 240×240 logo makes every logo dot a set bit, so rows crossing it read as
        // 0xFF bytes.
        Bitmap logo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        db.addProfile("Corner Shop", "555", "Main St", png.toByteArray());
        bill(7, 7.5, 0.0, 7.5, "11:00", "Cash");
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("printmodel", 1).putString("print", "PT-210").commit();
        BillHistory act = open("sam");
        // The logo spans x 140 to 259, so bytes 18 to 31 of a row (dots 144 to 255) lie wholly
        // inside it, giving fourteen 0xFF bytes.
        byte[] logoRow = new byte[14];
        Arrays.fill(logoRow, (byte) 0xFF);
        // Two reprints from the same activity check that the logo is still drawn the second time,
        // not only the first.
        for (int copy = 0; copy < 2; copy++) {
            PipedInputStream sink = pairPrinter();
            reprint(act);
            // row 60 of the 400-dot (50-byte) raster crosses the logo, drawn at x 140 to 259
            byte[] out = printed(sink).getBytes(StandardCharsets.ISO_8859_1);
            // The 8 skips the raster header (GS, "v", "0", mode and two 2-byte sizes); row 60 then
            // starts at 60 × 50 = 3000, so the slice is bytes 3026 to 3039.
            assertArrayEquals(logoRow, Arrays.copyOfRange(out, 8 + 60 * 50 + 18, 8 + 60 * 50 + 32));
        }
    }

    @Test
    public void amountsKeepTheirDecimalsAfterAReload() {
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("printmodel", 2).commit();
        // 12.5, 10.0 and 11.25 all carry fractions; printmodel 2 lets the reprint be read from the
        // log instead of a socket.
        bill(7, 12.5, 10.0, 11.25, "11:00", "Cash");
        BillHistory act = open("sam");
        // The long press rewrites the bill and reloads the list, so the amounts checked next come
        // from the reloaded rows.
        list(act).getChildAt(0).findViewById(R.id.tvAdpHisType).performLongClick();
        assertEquals("12.5", text(act, 0, R.id.tvAdpHisSubtotal));
        assertEquals("10.0", text(act, 0, R.id.tvAdpHisDiscount));
        assertEquals("11.25", text(act, 0, R.id.tvAdpHisTotal));
        ShadowLog.clear();
        reprint(act);
        String out = ShadowLog.getLogsForTag("POSPrinter").toString();
        // The printed receipt keeps the decimals too: the subtotal at a line end as 12.5 and the
        // total as $11.25.
        assertTrue(out.contains(" 12.5\n") && out.contains("$11.25"));
    }
}
