/*
 * Robolectric tests of the subscriber screens, run against Firebase Realtime Database records that
 * setUp seeds before each test: orders under Data/KEY/<device>, sales under Sales/KEY/dev1 and, in
 * two tests, products under Inventory. Most tests reach SubscriberReports through open(). That
 * helper clicks a device row of AdapterSubDevices and builds the activity from the intent the
 * click starts. The tests then check the date filter, the product dialog, the Excel export,
 * PIN-guarded clearing and the inventory list. The last test drives the password reset screen on
 * its own. Every seeded path is built from the same KEY.
 */
package com.selrovik.tsssmartpos.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selrovik.tsssmartpos.R;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {
    /**
     * Path segment under Data, Sales and Inventory for every seeded record; the second inventory
     * test also passes it as the "email" extra.
     */
    private static final String KEY = "annshopcom";
    /**
     * Dates as yyyy-MM-dd strings, set in setUp so each test sees the current day and the day
     * before it.
     */
    private String today, yesterday;

    /**
     * Every helper addresses the database root, so the paths given are full paths such as "Data/"
     * + KEY + "/dev1".
     */
    private DatabaseReference cloud(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * The one-element array lets the anonymous listener store the snapshot value. read returns
     * value[0] as it stands when addValueEventListener returns, and a cancelled listen leaves it
     * null.
     */
    private Object read(String path) {
        Object[] value = new Object[1];
        cloud(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(Object.class); }
            public void onCancelled(DatabaseError error) { }
        });
        return value[0];
    }

    /**
     * Pairs alternate key then value, and keys must be Strings; an odd count throws at pairs[i +
     * 1]. push() gives each call a new child key, so two records with equal fields are stored
     * twice instead of one overwriting the other.
     */
    private void push(String path, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        cloud(path).push().setValue(map);
    }

    /**
     * The total is stored already derived, e.g. Ann's 100.4 - 10.0 = 90.4. Time and user are the
     * same for every order.
     */
    private void order(String device, int id, String name, double sub, double disc, String date) {
        push("Data/" + KEY + "/" + device, "orderId", id, "name", name, "subtotal", sub, "discount", disc,
                "total", sub - disc, "date", date, "time", "10:00", "user", "sam");
    }

    /**
     * Every sale goes to dev1, the device the reports open for.
     */
    private void sale(String name, double price, double qty, String date) {
        push("Sales/" + KEY + "/dev1", "name", name, "price", price, "quantity", qty, "date", date);
    }

    /**
     * Seeds the fixture. On dev1 today: Ann 90.4 and Bob 50.0, so subtotal 150.4, discount 10 and
     * total 140.4. On dev1 yesterday: Cid 25. On dev1 at a fixed early date: Old 180. On dev2
     * today: one order that the dev1 reports must leave out.
     */
    @Before
    public void setUp() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        today = f.format(c.getTime());
        // Calendar.add rolls the month and year, so on the first of a month yesterday is the last
        // day of the month before.
        c.add(Calendar.DATE, -1);
        yesterday = f.format(c.getTime());
        // The returned sign-in task is not waited on.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@shop.com", "pw");
        order("dev1", 1, "Ann", 100.4, 10.0, today);
        order("dev1", 2, "Bob", 50.0, 0.0, today);
        order("dev1", 3, "Cid", 30.0, 5.0, yesterday);
        order("dev1", 4, "Old", 200.0, 20.0, "2024-01-05");
        order("dev2", 5, "Other", 70.0, 0.0, today);
        // Today's sales are Tea twice (2 at 5.0, then 3 at 6.0) and Cake once. The fourth sale,
        // also Tea, falls on the fixed early date and stays out of today's product totals.
        sale("Tea", 5.0, 2.0, today);
        sale("Cake", 4.0, 1.0, today);
        sale("Tea", 6.0, 3.0, today);
        sale("Tea", 9.0, 9.0, "2024-01-05");
    }

    /** Opens the reports as the dashboard's device row does. */
    private SubscriberReports open() {
        // A bare Activity is enough as the adapter's context, because the test only needs the
        // intent that the row click starts.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterSubDevices devices = new AdapterSubDevices(dashboard, new ArrayList<>(Arrays.asList("Till")),
                new ArrayList<>(Arrays.asList("dev1")));
        // A FrameLayout serves as the parent the row is inflated into; view type 0 is the only one
        // used here.
        AdapterSubDevices.MyViewHolder row = devices.onCreateViewHolder(new FrameLayout(dashboard), 0);
        devices.onBindViewHolder(row, 0);
        assertEquals("Till", row.tvTitle.getText().toString());
        // Clicking the row's container starts SubscriberReports; getNextStartedActivity then
        // returns that intent with its extras.
        row.itemView.findViewById(R.id.constAdpSub).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        SubscriberReports act = Robolectric.buildActivity(SubscriberReports.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup before the test reads the list and
        // the sums.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows off screen still count.
     */
    private int rows(SubscriberReports act) {
        return ((RecyclerView) act.findViewById(R.id.recyclerReportsSub)).getAdapter().getItemCount();
    }

    @Test
    public void salesOfTodayYesterdayAndACustomRange() {
        // The default choice is today on dev1: Ann and Bob, 2 rows. The shown sums drop the
        // fraction of 150.4 and 140.4.
        SubscriberReports act = open();
        assertEquals(2, rows(act));
        assertEquals("150", text(act.findViewById(R.id.tvRepSubtotalSub)));
        assertEquals("10", text(act.findViewById(R.id.tvSumOfDiscSub)));
        assertEquals("140", text(act.findViewById(R.id.tvSumOfTotalSub)));

        Spinner spinner = act.findViewById(R.id.spinnerReportDateSub);
        // Position 1 is yesterday: only Cid, 30.0 - 5.0 = 25.
        spinner.setSelection(1);
        // The spinner reports a new selection through the main looper, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(act));
        assertEquals("25", text(act.findViewById(R.id.tvSumOfTotalSub)));

        // Position 2 is the custom range, which makes the search button visible.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnSearchDatetoDateSub).getVisibility());
        // With no start date picked, searching only shows a toast.
        act.findViewById(R.id.btnSearchDatetoDateSub).performClick();
        assertEquals("Please select starting date first", ShadowToast.getTextOfLatestToast());
        ((TextView) act.findViewById(R.id.btnDateFromSub)).setText("2024-01-31");
        ((TextView) act.findViewById(R.id.btnDateToSub)).setText("2024-01-01");
        // The from date is set later than the to date, yet the search is expected to find the
        // single early order, 200.0 - 20.0 = 180.
        act.findViewById(R.id.btnSearchDatetoDateSub).performClick();
        assertEquals(1, rows(act));
        assertEquals("180", text(act.findViewById(R.id.tvSumOfTotalSub)));
    }

    @Test
    public void aNewOrderOfAnEarlierChoiceLeavesTheShownRange() {
        SubscriberReports act = open();
        ((Spinner) act.findViewById(R.id.spinnerReportDateSub)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // An order for today arrives while yesterday is selected; the list must still show only
        // Cid and 25, with no new row added.
        order("dev1", 6, "Dan", 10.0, 0.0, today);
        assertEquals(1, rows(act));
        assertEquals("25", text(act.findViewById(R.id.tvSumOfTotalSub)));
    }

    @Test
    public void productsOfThePeriodAndTheExport() throws Exception {
        SubscriberReports act = open();
        // The product dialog covers the same period as the list, which is today by default.
        act.findViewById(R.id.btnProdSubReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tea's two sales today merge into one row, giving 2 rows with Cake.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recyclerDialogProdHistory)).getAdapter().getItemCount());
        assertEquals("2", text(dialog.findViewById(R.id.tvAdpProdHistRep1)));
        // 34 matches Tea's 5 units at its later price 6.0, which is 30, plus Cake's 4.0.
        assertEquals("34 $", text(dialog.findViewById(R.id.tvAdpProdHistRep4)));
        assertEquals("10 $", text(dialog.findViewById(R.id.tvAdpProdHistRep3)));

        // The export writes into Download under external storage, which must exist first.
        // listFiles()[0] relies on the folder holding just the one file the export made.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        act.findViewById(R.id.btnExportSub).performClick();
        assertEquals("Export Completed! Check Download folder in storage", ShadowToast.getTextOfLatestToast());
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(download.listFiles()[0])).getSheetAt(0);
        assertEquals("Ann", sheet.getRow(1).getCell(1).getStringCellValue());
        // Row 6, column 4 carries today's total 140.4, formatted with two decimals.
        assertEquals("$. 140.40", sheet.getRow(6).getCell(4).getStringCellValue());
        assertEquals("Tea", sheet.getRow(10).getCell(1).getStringCellValue());
        // Tea's amount is 30.0, the same 5 × 6.0 as in the dialog.
        assertEquals("30.0", sheet.getRow(10).getCell(4).getStringCellValue());
        assertEquals("Cake", sheet.getRow(11).getCell(1).getStringCellValue());
    }

    @Test
    public void aLaterSaleLeavesTheExportAsItWas() throws Exception {
        SubscriberReports act = open();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        act.findViewById(R.id.btnExportSub).performClick();
        // A sale added after the export must neither change the written file nor start a second
        // one.
        sale("Jam", 2.0, 1.0, today);
        assertEquals(1, download.listFiles().length);
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(download.listFiles()[0])).getSheetAt(0);
        assertEquals("Cake", sheet.getRow(11).getCell(1).getStringCellValue());
        // Cake stays the last product row, and nothing follows row 11.
        assertNull(sheet.getRow(12));
    }

    @Test
    public void clearingTheDeviceNeedsThePin() {
        SubscriberReports act = open();
        // Clearing first asks for a PIN in a dialog.
        act.findViewById(R.id.btnClearRecSub).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText etPin = pin.findViewById(R.id.etSncyPin);
        etPin.setText("1234");
        pin.findViewById(R.id.btnSncyPin).performClick();
        // A wrong PIN only shows a toast.
        assertEquals("Wrong  pin inserted!", ShadowToast.getTextOfLatestToast());
        // The accepted PIN clears the device's records and dismisses the dialog.
        etPin.setText("1978");
        pin.findViewById(R.id.btnSncyPin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sales record cleared!", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isShowing());
        // Only dev1's orders and sales are removed; dev2's orders remain, and the list is left
        // empty.
        assertNull(read("Data/" + KEY + "/dev1"));
        assertNull(read("Sales/" + KEY + "/dev1"));
        assertTrue(read("Data/" + KEY + "/dev2") != null);
        assertEquals(0, rows(act));
    }

    @Test
    public void inventoryOfTheDeviceAsItsSyncWroteIt() {
        // Products are seeded under the device's Inventory path before the reports open.
        String products = "Inventory/" + KEY + "/dev1/products";
        push(products, "name", "Tea", "category", "Drinks", "price", 5.0, "count", 12.0, "barcode", "123");
        push(products, "name", "Cake", "category", "Food", "price", 4.5, "count", 0.0, "barcode", "456");
        SubscriberReports reports = open();
        // The inventory icon starts SubscriberInventory, and the test builds that activity from
        // the started intent.
        reports.findViewById(R.id.ivRepSubInv).performClick();
        Intent intent = shadowOf(reports).getNextStartedActivity();
        SubscriberInventory act = Robolectric.buildActivity(SubscriberInventory.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.rvSubInventoryProducts);
        assertEquals(2, list.getAdapter().getItemCount());
        View tea = list.getChildAt(0), cake = list.getChildAt(1);
        assertEquals("Tea", text(tea.findViewById(R.id.tvAdpSubProdName)));
        assertEquals("Drinks", text(tea.findViewById(R.id.tvAdpSubProdCat)));
        // The price shows as the double's own text, while the count shows three decimals; a zero
        // count is painted red.
        assertEquals("5.0", text(tea.findViewById(R.id.tvAdpSubProdPrice)));
        assertEquals("12.000", text(tea.findViewById(R.id.tvAdpSubProdQty)));
        assertEquals(Color.RED, ((TextView) cake.findViewById(R.id.tvAdpSubProdQty)).getCurrentTextColor());
    }

    @Test
    public void reusedInventoryRowsOfInStockProductsAreNotRed() {
        // There are 40 products, and the first 20 are out of stock, so rows scrolled into view
        // reuse holders that showed a red zero count.
        for (int i = 0; i < 40; i++) {
            push("Inventory/" + KEY + "/dev1/products", "name", "P" + i, "category", "Food", "price", 1.0,
                    "count", i < 20 ? 0.0 : 5.0, "barcode", "" + i);
        }
        // The intent is built directly with the deviceId and email extras instead of through the
        // reports screen.
        Intent intent = new Intent().putExtra("deviceId", "dev1").putExtra("email", KEY);
        RecyclerView list = Robolectric.buildActivity(SubscriberInventory.class, intent).setup().get()
                .findViewById(R.id.rvSubInventoryProducts);
        // Scrolling 4000 px brings in-stock products into holders recycled from the first rows.
        list.scrollBy(0, 4000);
        int inStock = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView count = list.getChildAt(i).findViewById(R.id.tvAdpSubProdQty);
            if (text(count).equals("5.000")) {
                inStock++;
                assertTrue(Color.RED != count.getCurrentTextColor());
            }
        }
        // Keeps the test from passing when no in-stock row is on screen.
        assertTrue(inStock > 0);
    }

    @Test
    public void passwordResetNeedsAnAddress() {
        ForgotPasswordFirebase act = Robolectric.buildActivity(ForgotPasswordFirebase.class).setup().get();
        // An empty address field only shows a toast.
        act.findViewById(R.id.btnVerifyEmail).performClick();
        assertEquals("Please insert email address!", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.etEmailVerification)).setText("ann@shop.com");
        act.findViewById(R.id.btnVerifyEmail).performClick();
        // Idling lets the reset's completion callback run before its toast and status text are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Email sent successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(text(act.findViewById(R.id.tvStatusForgotPass)).startsWith("Verification Email sent."));
    }
}
