/*
 * Checks the two timed report uploaders. Each counter runs on the main looper, builds an Excel
 * workbook of sales, and the recent one also builds an inventory workbook. The uploaded files are
 * then read back from Reports/ under a temporary folder named by the firebase.storage.dir
 * property. Setup seeds one order and one product line on an old date next to today's rows. The
 * recent upload must show only today's rows, while the daily upload shows all of them. Time is
 * advanced with the looper's idleFor, and the .xls files are reopened with Apache POI to compare
 * cell text.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final DataBase db = new DataBase(RuntimeEnvironment.getApplication());
    private Activity home;

    @Before
    public void setUp() {
        // Points uploads at this test's temporary folder. The property is cleared in tearDown so
        // that later tests do not use a deleted path.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        // The workbook goes through the Download folder on external storage, so that folder must
        // exist first.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // A plain activity serves as both the context argument and the activity argument of the
        // counters.
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Order 101 is dated today and order 102 is on an old date. Today's two Tea lines total
        // quantity 2 + 1 = 3 and amount 5*2 + 5*1 = 15, while the Cake line is old.
        db.addHistoryOrder(101, "Ann", 100.0, 10.0, 90.0, today, "10:00", "Cash", "sam");
        db.addHistoryOrder(102, "Old", 50.0, 0.0, 50.0, "2020-01-01", "09:00", "Cash", "sam");
        db.addProductHistory("Tea", "", 5.0, 2.0, today, "10:00", "sam");
        db.addProductHistory("Tea", "", 5.0, 1.0, today, "10:05", "sam");
        db.addProductHistory("Cake", "", 4.0, 1.0, "2020-01-01", "09:00", "sam");
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.storage.dir");
    }

    private void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private HSSFSheet uploaded(String name) throws Exception {
        return new HSSFWorkbook(new FileInputStream(new File(storage.getRoot(), "Reports/" + name))).getSheetAt(0);
    }

    // the report is written to Download, so the request must ask for writing as well as reading
    private boolean writeAsked() {
        return Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String cell(HSSFSheet sheet, int row, int col) {
        return sheet.getRow(row).getCell(col).toString();
    }

    @Test
    public void recentUploadSendsTodaysSalesThenTheInventory() throws Exception {
        db.addCategory("Drinks", null);
        db.addProduct("Tea", "Drinks", 5.0, "", null, "123");
        // as MainHome starts it with the default sync time of 15
        new CounterRecentReportsUploads(home, home, 15 * 10 * 1000, 1000L, "dev1", 1).start();
        pass(149);
        assertFalse(new File(storage.getRoot(), "Reports").exists());
        pass(2);
        assertTrue(ShadowToast.showedToast("Recent Record File Uploaded"));
        assertTrue(ShadowToast.showedToast("Recent Inventory Record File Uploaded"));
        assertTrue(writeAsked());

        HSSFSheet sales = uploaded("dev1");
        // Row 1 holds today's only order, and an empty row 2 confirms that the old order was
        // filtered out.
        assertEquals("Ann", cell(sales, 1, 1));
        assertNull(sales.getRow(2));
        // Row 5 holds the formatted totals: subtotal 100, discount 10 and total 90.
        assertEquals("$. 100.00", cell(sales, 5, 2));
        assertEquals("$. 10.00", cell(sales, 5, 3));
        assertEquals("$. 90.00", cell(sales, 5, 4));
        assertEquals("Tea", cell(sales, 9, 1));
        // The two Tea lines merge into one row with quantity 3 and amount 15.
        assertEquals("3.0", cell(sales, 9, 3));
        assertEquals("15.0", cell(sales, 9, 4));
        assertNull(sales.getRow(10));

        // The inventory file is named with the device ID plus -2. Row 1 lists categories, and row
        // 9 lists products with their category and the last value passed to addProduct.
        HSSFSheet inventory = uploaded("dev1-2");
        assertEquals("Drinks", cell(inventory, 1, 1));
        assertEquals("Tea", cell(inventory, 9, 1));
        assertEquals("Drinks", cell(inventory, 9, 2));
        assertEquals("123", cell(inventory, 9, 5));
    }

    @Test
    public void dailyUploadSendsAllSalesAndMarksTheDay() throws Exception {
        // as MainHome starts it when switchrepDaily is not today
        new CounterALLReportsUploads(home, home, 1000L, 1000L, "dev1", 2).start();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        pass(2);
        assertFalse(progress.isShowing());
        // Today's date is stored under switchrepDaily once the upload finishes.
        assertEquals(today, home.getSharedPreferences("User", Context.MODE_PRIVATE).getString("switchrepDaily", ""));
        assertTrue(writeAsked());

        // The daily file is named with the device ID plus -1 and includes both orders, so the
        // totals row moves down to row 6 (90 + 50 = 140). Product rows shift to 10 and 11, and the
        // old Cake line is included.
        HSSFSheet sales = uploaded("dev1-1");
        assertEquals("Ann", cell(sales, 1, 1));
        assertEquals("Old", cell(sales, 2, 1));
        assertEquals("$. 140.00", cell(sales, 6, 4));
        assertEquals("Tea", cell(sales, 10, 1));
        assertEquals("15.0", cell(sales, 10, 4));
        assertEquals("Cake", cell(sales, 11, 1));
    }
}
