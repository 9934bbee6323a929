/*
 * Tests the sales report screen against a DataBase seeded in each test. It covers the default
 * today filter and a custom date range with their summed totals, the per-product history dialog,
 * export of the workbook to Download, and clearing all records behind the PIN dialog. Opening the
 * screen and every date pick idle the main looper so that queued work finishes before assertions.
 * Assertions read the RecyclerView adapter count and the formatted TextViews, so they check what
 * the user sees.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportsActTest {
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final DataBase db = new DataBase(RuntimeEnvironment.getApplication());

    private ReportsAct open() {
        ReportsAct act = Robolectric.buildActivity(ReportsAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int rows(ReportsAct act) {
        return ((RecyclerView) act.findViewById(R.id.recyclerReport)).getAdapter().getItemCount();
    }

    /**
     * Opens the date dialog from the given button, sets the date and confirms it. The month is
     * zero-based as in DatePicker, so 0 is January.
     */
    private void pick(ReportsAct act, int button, int y, int m, int d) {
        act.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todayAndCustomRangeListBillsWithTotals() {
        // Two orders are dated today and two are older. Only today's subtotal counts: 100.4 + 50 =
        // 150.4, which is shown without decimals as 150. Likewise 90.4 + 50 is shown as 140.
        db.addHistoryOrder(101, "Ann", 100.4, 10.0, 90.4, today, "10:00", "Cash", "sam");
        db.addHistoryOrder(102, "Bob", 50.0, 0.0, 50.0, today, "11:00", "Cash", "sam");
        db.addHistoryOrder(103, "Old", 200.0, 20.0, 180.0, "2024-01-05", "09:00", "Cash", "sam");
        db.addHistoryOrder(104, "Older", 30.0, 0.0, 30.0, "2023-12-31", "09:00", "Cash", "sam");
        ReportsAct act = open();
        assertEquals(2, rows(act));
        assertEquals("150", text(act.findViewById(R.id.tvRepSubtotal)));
        assertEquals("10", text(act.findViewById(R.id.tvSumOfDisc)));
        assertEquals("140", text(act.findViewById(R.id.tvSumOfTotal)));

        ((Spinner) act.findViewById(R.id.spinnerReportDate)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnSearchDatetoDate).getVisibility());
        // With only the end date picked, the search is refused until a start date is set.
        pick(act, R.id.btnDateTo, 2024, 0, 10);
        act.findViewById(R.id.btnSearchDatetoDate).performClick();
        assertEquals("Please select starting date first", ShadowToast.getTextOfLatestToast());
        pick(act, R.id.btnDateFrom, 2024, 0, 1);
        // The chosen date is written back onto the button as yyyy-MM-dd.
        assertEquals("2024-01-01", text(act.findViewById(R.id.btnDateFrom)));
        act.findViewById(R.id.btnSearchDatetoDate).performClick();
        // The range from 2024-01-01 to 2024-01-10 holds only order 103; order 104 falls on the day
        // before the start.
        assertEquals(1, rows(act));
        assertEquals("180", text(act.findViewById(R.id.tvSumOfTotal)));
        assertEquals("20", text(act.findViewById(R.id.tvSumOfDisc)));
    }

    @Test
    public void productsDialogMergesByNameWithGrandTotal() {
        // One Tea line is on an old date and must be left out. Today's Tea lines are 5 x 2 and 6 x
        // 3.
        db.addHistoryOrder(101, "Ann", 34.0, 2.0, 32.0, today, "10:00", "Cash", "sam");
        db.addProductHistory("Tea", "", 5.0, 2.0, today, "10:00", "sam");
        db.addProductHistory("Cake", "", 4.0, 1.0, today, "10:00", "sam");
        db.addProductHistory("Tea", "", 6.0, 3.0, today, "10:05", "sam");
        db.addProductHistory("Tea", "", 9.0, 9.0, "2020-01-01", "10:00", "sam");
        ReportsAct act = open();
        act.findViewById(R.id.btnReportProductHis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recyclerDialogProdHistory);
        // Today's two Tea lines merge into one row next to Cake, giving two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // The header shows 2 for the two merged products, and the order's subtotal of 34 and
        // discount of 2 with a dollar suffix.
        assertEquals("2", text(dialog.findViewById(R.id.tvAdpProdHistRep1)));
        assertEquals("34 $", text(dialog.findViewById(R.id.tvAdpProdHistRep4)));
        assertEquals("2 $", text(dialog.findViewById(R.id.tvAdpProdHistRep3)));
        View tea = list.getChildAt(0);
        assertEquals("Tea", text(tea.findViewById(R.id.tvProdHis1)));
        // Quantities add to 2 + 3 = 5.0, and the row shows the later line's price of 6.00. The
        // amount is therefore 5 * 6.00 = 30.00.
        assertEquals("5.0", text(tea.findViewById(R.id.tvProdHis2)));
        assertEquals("6.00 $", text(tea.findViewById(R.id.tvProdHis3)));
        assertEquals("30.00 $", text(tea.findViewById(R.id.tvProdHis7)));
    }

    @Test
    public void exportWritesTheWorkbookToDownload() throws Exception {
        // Export writes into the public Download folder. The folder must exist and start empty so
        // that exactly one file is found.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        db.addHistoryOrder(101, "Ann", 100.0, 10.0, 90.0, today, "10:00", "Cash", "sam");
        db.addProductHistory("Tea", "", 5.0, 2.0, today, "10:00", "sam");
        ReportsAct act = open();
        act.findViewById(R.id.btnExport).performClick();
        assertEquals("Export Completed! Check Download folder in storage", ShadowToast.getTextOfLatestToast());
        File[] files = download.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(files[0])).getSheetAt(0);
        assertEquals("Ann", sheet.getRow(1).getCell(1).getStringCellValue());
        // Row 5, column 4 holds the formatted total of 90. Row 9 is the product line, with amount
        // 5 * 2 = 10.0.
        assertEquals("$. 90.00", sheet.getRow(5).getCell(4).getStringCellValue());
        assertEquals("Tea", sheet.getRow(9).getCell(1).getStringCellValue());
        assertEquals("10.0", sheet.getRow(9).getCell(4).getStringCellValue());
    }

    @Test
    public void clearAllNeedsTheRightPin() {
        db.addHistoryOrder(101, "Ann", 100.0, 10.0, 90.0, today, "10:00", "Cash", "sam");
        db.addProductHistory("Tea", "", 5.0, 2.0, today, "10:00", "sam");
        // A held order is added so the test can show that clearing removes held orders as well as
        // history.
        db.addHoldOrder("T1", "Tea", 1.0, 5.0, "");
        ReportsAct act = open();
        act.findViewById(R.id.btnClearAllRecords).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText etPin = pin.findViewById(R.id.etSncyPin);
        // An empty PIN is refused and a wrong PIN is refused; neither touches the data or the
        // list.
        pin.findViewById(R.id.btnSncyPin).performClick();
        assertEquals("Please insert pin", ShadowToast.getTextOfLatestToast());
        etPin.setText("1234");
        pin.findViewById(R.id.btnSncyPin).performClick();
        assertEquals("Wrong  pin inserted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.readPaidHistory().getCount());
        assertEquals(1, rows(act));

        // The accepted PIN clears paid history, product history and held orders, closes the dialog
        // and empties the list.
        etPin.setText("1978");
        pin.findViewById(R.id.btnSncyPin).performClick();
        assertEquals("Sales record cleared!", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isShowing());
        assertEquals(0, db.readPaidHistory().getCount());
        assertEquals(0, db.readProductHistoryAllTime().getCount());
        assertEquals(0, db.readAllHoldTitles().getCount());
        assertEquals(0, rows(act));
    }
}
