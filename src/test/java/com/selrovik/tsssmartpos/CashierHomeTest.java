/*
 * Robolectric tests of the CashierHome till screen, run against the app's real SQLite DataBase as
 * seeded in shop() before each test. Each test opens the activity and builds a bill by clicking
 * the category grid, the search list or a faked scanner result. It then drives the quantity,
 * discount, hold, cancel, pay and send dialogs. The checks cover the totals shown, table rows,
 * Firebase paths, preference counters, bytes written to a faked Bluetooth socket, log lines and
 * started intents. The helpers lay out RecyclerViews so that rows can be clicked, and add()
 * returns to the categories first, so it works whatever the grid shows.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CashierHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context, so the rows shop() writes are the ones the activity
     * reads and rows() queries.
     */
    private final DataBase db = new DataBase(app);

    // Categories Drinks (Cola 1.50 out of stock, Tea 2.50 with 3 in stock) and Empty; Drinks lists first.
    @Before
    public void shop() {
        // The grid positions used below follow from this data: category 0 is Drinks, and within it
        // product 0 is Cola and product 1 is Tea.
        db.addCategory("Empty", png(Color.RED));
        db.addCategory("Drinks", png(Color.BLUE));
        db.addProduct("Tea", "Drinks", 2.5, "", png(Color.GREEN), "111");
        db.addProduct("Cola", "Drinks", 1.5, "", png(Color.GREEN), "222");
        // Only Tea gets a count; Cola keeps none and shows as out of stock.
        db.updateProductCounts("Tea", "Drinks", 3);
        // The email turns into the "shopmailcom" segment and the device id "dev1" into the last
        // segment of the Firebase paths checked below.
        app.getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit().putString("email", "shop@mail.com").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
    }

    /**
     * Images are stored as PNG bytes, so each picture passes through compress before it reaches
     * the database.
     */
    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return png(b);
    }

    // The shop's logo at the receipt's logo size (120 x 120): white on its left half, black on its right.
    private static byte[] logo() {
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        int[] white = new int[60 * 120];
        Arrays.fill(white, Color.WHITE);
        // With stride 60 and a 60 x 120 area at the origin, columns 0 to 59 turn white and columns
        // 60 to 119 stay black.
        b.setPixels(white, 0, 60, 0, 0, 60, 120);
        return png(b);
    }

    private void prefs(String key, int value) {
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CashierHome open() {
        CashierHome act = Robolectric.buildActivity(CashierHome.class).setup().get();
        idle();
        return act;
    }

    /**
     * Measuring and laying out at an exact 2000 x 2000 pixels makes the view create and bind its
     * holders; without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private static View item(RecyclerView rv, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 2000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView grid(CashierHome act) {
        return act.findViewById(R.id.recyclerCashierHomeCat);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Works on whichever dialog is latest, so it must follow the click that opened the quantity
     * dialog; a dialog that rejected its input is still the latest and can take a second try.
     */
    private static void quantity(String q) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etCashierGetQuantity)).setText(q);
        d.findViewById(R.id.btnDialog).performClick();
    }

    // Back to the categories, Drinks, then product 0 (Cola) or 1 (Tea) with this quantity.
    private static void add(CashierHome act, int product, String q) {
        act.findViewById(R.id.ivBackCashier).performClick();
        item(grid(act), 0).performClick();
        item(grid(act), product).performClick();
        quantity(q);
    }

    /**
     * In these tests that click already saves the sale, before any button of the returned dialog
     * is pressed.
     */
    private static AlertDialog pay(CashierHome act) {
        act.findViewById(R.id.btnPay).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Counts the rows a query returns, which is how the tests check a saved row by its column
     * values.
     */
    private int rows(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        return c.getCount();
    }

    /**
     * The listener fills the list, one Map per child under the path, and the tests read it
     * straight after this call.
     */
    private static List<Map<?, ?>> cloud(String path) {
        List<Map<?, ?>> rows = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) rows.add(child.getValue(Map.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return rows;
    }

    // Pairs a printer with this name. Robolectric gives the run one RFCOMM socket, so what the app
    // writes to it lands in the stream returned here.
    private ByteArrayOutputStream pairPrinter(String name) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // An unconnected PipedOutputStream throws on write; overriding write copies the bytes into
        // the returned buffer instead.
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                sent.write(b, off, len);
            }
        });
        return sent;
    }

    @Test
    public void categoriesOpenTheirProductsAndBackShowsTheCategoriesAgain() {
        CashierHome act = open();
        // No profile is stored in shop(), hence the toast.
        assertTrue(ShadowToast.showedToast("Company Profile Not Set!"));
        assertEquals("Drinks", text(item(grid(act), 0), R.id.tvAdpCashierCatName));
        assertEquals("Empty", text(item(grid(act), 1), R.id.tvAdpCashierCatName));
        // Set before opening Drinks; going back below puts the categories on 3 columns again.
        act.numberOfProdView = 4; // the wide form's product columns
        item(grid(act), 0).performClick();
        assertEquals("Products", text(act.getWindow().getDecorView(), R.id.textView22));
        assertEquals("Tea", text(item(grid(act), 1), R.id.tvAdpProductCashName));
        // Cola has no stock, so its name is drawn in red.
        assertEquals(Color.RED, ((TextView) item(grid(act), 0).findViewById(R.id.tvAdpProductCashName)).getCurrentTextColor());
        act.findViewById(R.id.ivBackCashier).performClick();
        assertEquals(3, ((GridLayoutManager) grid(act).getLayoutManager()).getSpanCount());
        assertEquals("Empty", text(item(grid(act), 1), R.id.tvAdpCashierCatName));
        item(grid(act), 1).performClick();
        // Empty has no products, so clicking it gives this toast.
        assertEquals("No product available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesListByTheirStoredRankHighestFirst() {
        // Rank 5 beats rank 2, so Empty moves ahead of Drinks.
        db.updateCategoryRank("Empty", 5);
        db.updateCategoryRank("Drinks", 2);
        CashierHome act = open();
        assertEquals("Empty", text(item(grid(act), 0), R.id.tvAdpCashierCatName));
        assertEquals("Drinks", text(item(grid(act), 1), R.id.tvAdpCashierCatName));
    }

    @Test
    public void productsJoinTheBillFromTheGridTheSearchAndTheScanner() {
        CashierHome act = open();
        // The empty quantity is rejected and the dialog stays open for "2". Tea then gets 1 more
        // and the two lines merge: 3 x 2.50 = 7.50.
        add(act, 1, "");
        assertEquals("Please enter quantity!", ShadowToast.getTextOfLatestToast());
        quantity("2");
        add(act, 1, "1");
        assertEquals("7.50", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));

        SearchView search = act.findViewById(R.id.searchCashierHome);
        search.setIconified(false);
        // "te" leaves only Tea in the search list, drawn in its in-stock colour.
        search.setQuery("te", false);
        View tea = item(grid(act), 0);
        assertEquals(1, grid(act).getAdapter().getItemCount());
        assertNotEquals(Color.RED, ((TextView) tea.findViewById(R.id.tvProdNameSearchCashier)).getCurrentTextColor());
        tea.performClick();
        // One more Tea makes 4 x 2.50 = 10.00.
        quantity("1");
        assertEquals("10.00", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));

        act.findViewById(R.id.ivCashierBarCodeScanIcon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ScanBarCode.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started with act = 1 and answered with result code 10 and barcode 222,
        // Cola's code from shop().
        assertEquals(1, scan.intent.getIntExtra("act", 0));
        shadowOf(act).receiveResult(scan.intent, 10, new Intent().putExtra("MyData", "222"));
        quantity("2");
        // Two Cola at 1.50 add 3.00, for 13.00; Tea and Cola make two bill lines.
        assertEquals("13.00", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        assertEquals(2, act.rvBilling.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoMatchListsNothing() {
        CashierHome act = open();
        SearchView search = act.findViewById(R.id.searchCashierHome);
        search.setIconified(false);
        search.setQuery("te", false);
        // Narrowing the query to "tex" must empty the list rather than keep the "te" result.
        search.setQuery("tex", false);
        assertEquals(0, grid(act).getAdapter().getItemCount());
    }

    // Filters the rows the grid shows through its adapter, as a query would.
    private static void filter(CashierHome act, String query) {
        ((Filterable) grid(act).getAdapter()).getFilter().filter(query);
        // Filter results are published through the main looper, so idling applies them before the
        // grid is read.
        idle();
    }

    private static Bitmap picture(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.ivAdpCashierCatImage)).getDrawable()).getBitmap();
    }

    // The grid shows Cola (out of stock) and Tea: a query for Cola, then for Tea, leaves Tea in the
    // row that showed Cola; Tea joins the bill at its price, and an empty query shows both again.
    private static void filteredRowsStayWhole(CashierHome act, int name, int price) {
        filter(act, "co");
        filter(act, "te");
        View tea = item(grid(act), 0);
        assertEquals(1, grid(act).getAdapter().getItemCount());
        assertEquals("Tea", text(tea, name));
        assertEquals("2.50", text(tea, price));
        // The price must lose the red that the reused row last showed for Cola.
        assertNotEquals(Color.RED, ((TextView) tea.findViewById(price)).getCurrentTextColor());
        tea.performClick();
        quantity("2");
        assertEquals("5.00", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        filter(act, "");
        assertEquals(2, grid(act).getAdapter().getItemCount());
    }

    @Test
    public void filteringTheCategoriesAndProductsKeepsRowsWholeAndAnEmptyQueryShowsAll() {
        CashierHome act = open();
        // Kept so it can be compared by identity: after filtering, the Empty row must show this
        // very Bitmap, not the Drinks picture from its old position.
        Bitmap emptyPicture = picture(item(grid(act), 1));
        filter(act, "emp");
        assertEquals("Empty", text(item(grid(act), 0), R.id.tvAdpCashierCatName));
        assertSame(emptyPicture, picture(item(grid(act), 0)));
        filter(act, "");
        assertEquals(2, grid(act).getAdapter().getItemCount());
        item(grid(act), 0).performClick();
        // With Drinks open, the same filter checks run on the product rows.
        filteredRowsStayWhole(act, R.id.tvAdpProductCashName, R.id.tvAdpProductCashPrice);
    }

    @Test
    public void filteringTheSearchListKeepsRowsWholeAndAnEmptyQueryShowsAll() {
        CashierHome act = open();
        ((SearchView) act.findViewById(R.id.searchCashierHome)).setIconified(false);
        // With the search view expanded the grid shows the search list, whose rows use their own
        // name and price views.
        filteredRowsStayWhole(act, R.id.tvProdNameSearchCashier, R.id.tvProdPrcSearchCashier);
    }

    @Test
    public void aLoneDecimalPointIsNoQuantity() {
        CashierHome act = open();
        // "." is not taken as a quantity: the grid, search and scanner paths each give the same
        // toast, and none of them adds a line.
        add(act, 1, ".");
        assertEquals("Please enter quantity!", ShadowToast.getTextOfLatestToast());
        // Cleared so that each later check sees only the toast its own input raised.
        ShadowToast.reset();
        SearchView search = act.findViewById(R.id.searchCashierHome);
        search.setIconified(false);
        search.setQuery("te", false);
        item(grid(act), 0).performClick();
        quantity(".");
        assertEquals("Please enter quantity!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        act.findViewById(R.id.ivCashierBarCodeScanIcon).performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 10, new Intent().putExtra("MyData", "222"));
        quantity(".");
        assertEquals("Please enter quantity!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, act.rvBilling.getAdapter().getItemCount());
    }

    @Test
    public void totalsAndPaymentWorkWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // Under a comma locale the screen still shows 11.25 with a point: 5 x 2.50 = 12.50, less
        // 10 percent.
        Locale.setDefault(Locale.GERMANY);
        try {
            CashierHome act = open();
            add(act, 1, "5");
            ((EditText) act.findViewById(R.id.etDiscount)).setText("10");
            assertEquals("11.25", text(act.getWindow().getDecorView(), R.id.tvTotalToPay));
            // Opening the pay dialog already writes the row, holding the subtotal and total as the
            // numbers 12.5 and 11.25.
            pay(act);
            assertEquals(1, rows("SELECT * FROM PAIDHISTORY WHERE SUBTOTALORDER = 12.5 AND TOTALBILL = 11.25"));
        } finally {
            // The default locale is JVM-wide, so it is restored for the other tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void plusMinusDeleteAndDiscountKeepTheTotalsInStep() {
        CashierHome act = open();
        add(act, 1, "2");
        add(act, 0, "2");
        act.findViewById(R.id.fabBottonSheetDisplay).performClick();
        item(act.rvBilling, 0).findViewById(R.id.ivPlus).performClick();
        // Tea goes up to 3 and Cola down to 1: 7.50 + 1.50 = 9.00.
        item(act.rvBilling, 1).findViewById(R.id.ivMinus).performClick();
        View screen = act.getWindow().getDecorView();
        assertEquals("9.00", text(screen, R.id.tvSubtotalAll));
        EditText discount = act.findViewById(R.id.etDiscount);
        // A discount over 100 is cut back to 100 in the field, leaving 0.00 to pay; a discount of
        // 10 percent on 9.00 leaves 8.10.
        discount.setText("150");
        assertEquals("100", discount.getText().toString());
        assertEquals("0.00", text(screen, R.id.tvTotalToPay));
        discount.setText("10");
        assertEquals("8.10", text(screen, R.id.tvTotalToPay));
        // Deleting Tea leaves Cola alone: 1.50, less 10 percent, gives 1.35.
        item(act.rvBilling, 0).findViewById(R.id.ivDeleteAnItem).performClick();
        assertEquals("1.50", text(screen, R.id.tvSubtotalAll));
        assertEquals("1.35", text(screen, R.id.tvTotalToPay));
    }

    @Test
    public void cancelOrderClearsTheBillOnceConfirmed() {
        CashierHome act = open();
        act.findViewById(R.id.btnCancelOrder).performClick();
        assertEquals("No item to clear.", ShadowToast.getTextOfLatestToast());
        add(act, 1, "2");
        act.findViewById(R.id.btnCancelOrder).performClick();
        // The negative button is the one that confirms the clearing.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, act.rvBilling.getAdapter().getItemCount());
        // An empty bill shows "0", not "0.00".
        assertEquals("0", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
    }

    @Test
    public void heldBillsAreListedResumedAndDeleted() {
        CashierHome act = open();
        act.findViewById(R.id.btnHoldOrder).performClick();
        assertEquals("Order Empty", ShadowToast.getTextOfLatestToast());
        String[] titles = {"Table 1", "Table 2"};
        for (int i = 0; i < 2; i++) {
            // Each round bills 2 Tea. Holding asks for a title, refuses an empty one and clears
            // the bill once a title is given.
            add(act, 1, "2");
            act.findViewById(R.id.btnHoldOrder).performClick();
            Dialog hold = ShadowDialog.getLatestDialog();
            hold.findViewById(R.id.btnConfirmToHold).performClick();
            assertEquals("Please Enter Title First!", ShadowToast.getTextOfLatestToast());
            ((EditText) hold.findViewById(R.id.etDialogHoldOrd)).setText(titles[i]);
            hold.findViewById(R.id.btnConfirmToHold).performClick();
            assertEquals("0", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        }
        act.findViewById(R.id.btnAllHoldedOrders).performClick();
        RecyclerView held = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHoldView);
        assertEquals(2, held.getAdapter().getItemCount());
        // Deleting row 1 removes Table 2 from the list.
        item(held, 1).findViewById(R.id.ivAdpHoldDel).performClick();
        assertEquals(1, held.getAdapter().getItemCount());
        assertEquals("Table 1", text(item(held, 0), R.id.tvAdpHoldTitle));
        // Resuming Table 1 brings back 2 x 2.50 = 5.00 and removes the held row, so the table ends
        // up empty.
        item(held, 0).performClick();
        assertEquals("5.00", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        assertEquals(1, act.rvBilling.getAdapter().getItemCount());
        assertEquals(0, rows("SELECT * FROM TABLEHOLDEDORDERS"));
    }

    @Test
    public void payingRecordsTheSaleAndTheCustomerAndStartsTheNextOrder() {
        // With sync switched on, paying also writes to Firebase.
        prefs("switchsyncfirebase", 1);
        CashierHome act = open();
        pay(act);
        assertEquals("List empty please add items", ShadowToast.getTextOfLatestToast());
        add(act, 1, "5");
        ((RadioButton) act.findViewById(R.id.rbCreditPOS)).setChecked(true);
        // Opening the pay dialog already records the sale: order id 1, a product history row, and
        // Tea's stock of 3 stored as 0 after 5 are sold.
        AlertDialog customer = pay(act);
        assertEquals(1, rows("SELECT * FROM PAIDHISTORY WHERE id = 1 AND TOTALBILL = 12.5 AND PAYMENTMETHOD = 'Credit'"));
        assertEquals(1, rows("SELECT * FROM PRODUCTHISTORY WHERE PRODUCTNAMEHISTORY = 'Tea' AND PRODUCTQUANTITYHISTORY = 5"));
        assertEquals(1, rows("SELECT * FROM PRODUCTS WHERE PRODUCTNAME = 'Tea' AND PRODUCTSQUANTITY = 0"));
        List<Map<?, ?>> sales = cloud("Sales/shopmailcom/dev1");
        assertEquals(1, sales.size());
        assertEquals("Tea", sales.get(0).get("name"));

        ((EditText) customer.findViewById(R.id.etRemGivenAmount)).setText("20");
        // The change is 20 - 12.50 = 7.50.
        assertEquals("7.50", text(customer.getWindow().getDecorView(), R.id.tvRemReturn));
        ((EditText) customer.findViewById(R.id.etDialogName)).setText("Ann");
        // The positive button stores the name with the sale, sends the order under Data, clears
        // the bill, selects cash again and moves the order counter to 2.
        press(customer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows("SELECT * FROM PAIDHISTORY WHERE CUSTOMERNAME = 'Ann'"));
        List<Map<?, ?>> orders = cloud("Data/shopmailcom/dev1");
        assertEquals(1, orders.size());
        assertEquals("Ann", orders.get(0).get("name"));
        assertEquals(12.5, ((Number) orders.get(0).get("total")).doubleValue(), 0);
        assertEquals("0", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        assertEquals(0, act.rvBilling.getAdapter().getItemCount());
        assertTrue(((RadioButton) act.findViewById(R.id.rbCashPOS)).isChecked());
        assertEquals(2, app.getSharedPreferences("OrderId", Context.MODE_PRIVATE).getInt("val", 0));
    }

    @Test
    public void orderNumberStartsAgainAt1After9999999() {
        // The stored counter is the id the next sale takes.
        app.getSharedPreferences("OrderId", Context.MODE_PRIVATE).edit().putInt("val", 9999999).commit();
        CashierHome act = open();
        add(act, 1, "1");
        press(pay(act), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows("SELECT * FROM PAIDHISTORY WHERE id = 9999999"));
        // After 9999999 the counter wraps to 1 instead of growing.
        assertEquals(1, app.getSharedPreferences("OrderId", Context.MODE_PRIVATE).getInt("val", 0));
    }

    /**
     * Sells one Tea with the given printer model and presses the neutral button, which prints as
     * well as saving.
     */
    private CashierHome printSale(int model) {
        prefs("printmodel", model);
        CashierHome act = open();
        add(act, 1, "1");
        press(pay(act), AlertDialog.BUTTON_NEUTRAL);
        return act;
    }

    @Test
    public void printAndSaveUsesThePrinterModelOfTheSettings() throws IOException {
        db.addProfile("Corner Shop", "0123", "1 High St", logo());
        ByteArrayOutputStream sent = pairPrinter("PT-210");
        printSale(0);
        // ISO-8859-1 maps each byte to one character, so the receipt text can be searched whatever
        // control bytes surround it.
        String text = new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("Corner Shop") && text.contains("Receipt # : 1") && text.contains("Tea"));

        // Model 2 is checked through log lines under the POSPrinter tag, including a paper cut.
        printSale(2);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("POSPrinter")) log.append(l.msg).append('\n');
        assertTrue(log.toString().contains("Corner Shop") && log.toString().contains("cutPaper"));

        printSale(1);
        // Model 1 needs a printer named under "print", and none is set here.
        assertEquals("Setup printer in settings!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bitmapReceiptReachesThePrinterNamedInSettingsTwice() throws IOException {
        db.addProfile("Corner Shop", "0123", "1 High St", logo());
        ByteArrayOutputStream sent = pairPrinter("MTP-3");
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("print", "MTP-3").commit();
        prefs("printtwice", 1);
        printSale(1);
        byte[] bytes = sent.toByteArray();
        int height = 1000 + 2 * 30 + 70; // the default two feed lines, one bill line
        // Each copy is an 8-byte header plus 50 bytes per row: 8 + 50 x 1130 = 56508 bytes, sent
        // twice because printtwice is set.
        int copy = 8 + 50 * height;
        assertEquals(2 * copy, bytes.length);
        // The ESC/POS raster header GS v 0, with mode 0 and 50 bytes (400 dots) per row, then the
        // height low byte first: 1130 is 0x046A, so 0x6A and then 0x04.
        byte[] head = {0x1D, 0x76, 0x30, 0, 50, 0, (byte) height, (byte) (height >> 8)};
        for (int i = 0; i < 8; i++) assertEquals(head[i], bytes[i]);
        // Row 60 crosses the logo (x 140 to 259): white on its left half, black on its right.
        byte[] expected = new byte[50];
        Arrays.fill(expected, 25, 32, (byte) 0xFF);
        // Set bits are black and the leftmost pixel is the high bit. Bytes 25 to 31 cover x 200 to
        // 255, and byte 32 covers x 256 to 263, of which 256 to 259 are the logo's black. Every
        // other byte of the row is zero, including those over the white half.
        expected[32] = (byte) 0xF0;
        assertArrayEquals(expected, Arrays.copyOfRange(bytes, 8 + 60 * 50, 8 + 61 * 50));
    }

    @Test
    public void aPrinterThatFailsToAnswerIsToldOnTheScreen() throws Exception {
        db.addProfile("Corner Shop", "0123", "1 High St", logo());
        pairPrinter("MTP-3");
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("print", "MTP-3").commit();
        // The printer's answer stream fails at the first poll, which comes before the receipt is
        // sent and the connection closed.
        CountDownLatch polled = new CountDownLatch(1);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(shadowOf(socket), "inputStream", new InputStream() {
            @Override
            public int available() throws IOException {
                polled.countDown();
                throw new IOException("Broken pipe");
            }

            @Override
            public int read() {
                return -1;
            }
        });
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                try {
                    // Each write waits, for up to 5 seconds, until the first poll has failed, so
                    // the error comes before any receipt bytes go out.
                    polled.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        });
        CashierHome act = printSale(1);
        // Printing runs on workerThread; joining it and then idling delivers the toast it posts to
        // the main thread.
        act.workerThread.join(5000);
        idle();
        assertTrue(ShadowToast.showedToast("393 Begin ListenFordata err- Broken pipe"));
    }

    @Test
    public void theUsbPrinterPrintsOnceTheUserGrantsAccess() throws Exception {
        // Class 7 is the USB printer class, and endpoint attribute 2 marks a bulk endpoint.
        UsbInterface port = new UsbInterface(0, 0, "printer", 7, 1, 2);
        port.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(1, 2, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "printer", 0, 0);
        config.setInterfaces(new UsbInterface[]{port});
        UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        // UsbDevice has no public constructor, so its name and configuration are set by
        // reflection; permission starts out not granted.
        ReflectionHelpers.setField(usb, "mConfigurations", new UsbConfiguration[]{config});
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, false);
        // The stored name matches the device's, as the settings screen would save it.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("usbdevice", "/dev/bus/usb/001/002").commit();
        CashierHome act = open();
        add(act, 1, "1");
        // printUsb asks for permission through a PendingIntent, which is answered below.
        act.printUsb();
        // The system answers through the app's own PendingIntent, adding the user's grant.
        PendingIntent answer = PendingIntent.getBroadcast(app, 0, new Intent("com.selrovik.tsssmartpos.USB_PERMISSION").setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        answer.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle();
        assertEquals("Has permission Printing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiptIsSentByEmailOrSharedToWhatsApp() {
        // With email switched on, the positive button leads to the send dialog; the Download
        // folder is made so the bill image can be written there.
        prefs("switchemail", 1);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        CashierHome act = open();
        add(act, 1, "2");
        press(pay(act), AlertDialog.BUTTON_POSITIVE);
        AlertDialog send = (AlertDialog) ShadowDialog.getLatestDialog();
        send.findViewById(R.id.btnEmailSend).performClick();
        assertEquals("Please enter email!", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.etEmailMail)).setText("ann@mail.com");
        send.findViewById(R.id.btnEmailSend).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the email intent.
        Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"ann@mail.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Tea"));

        send.findViewById(R.id.ivWhatsappSlip).performClick();
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's file provider, and the PNG must also exist under
        // Download.
        assertEquals("com.selrovik.tsssmartpos.provider", image.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/whatsappbill.png").length() > 0);
        // Closing the dialog clears the bill for the next order.
        send.findViewById(R.id.btnEmailClose).performClick();
        assertEquals("0", text(act.getWindow().getDecorView(), R.id.tvSubtotalAll));
        assertFalse(send.isShowing());
    }
}
