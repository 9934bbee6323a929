/*
 * Robolectric tests for the inventory screen and the screens it opens: category and product lists,
 * search, add, edit and delete flows, barcode scanning, printing, Excel export and cloud sync.
 * Each test seeds rows through the shared DataBase field and opens activities with open(), which
 * idles the main looper so posted work runs. It then drives views by id and checks toasts, started
 * intents, database rows and the activity's name lists. list() forces a fixed layout before view
 * holders are read, press() clicks a button on the newest AlertDialog, and children() and cloud()
 * read back what sync stored under a Firebase path.
 */
package com.selrovik.tsssmartpos;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed and verify rows through this helper while the screens under test read them back.
     */
    private final DataBase db = new DataBase(app);

    private static byte[] img() {
        return img(4);
    }

    /**
     * Encodes a blank side-by-side ARGB bitmap as PNG bytes; varying side lets a test tell stored
     * images apart by their width.
     */
    private static byte[] img(int side) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, s);
        return s.toByteArray();
    }

    /**
     * Adds the product in category Drinks at price 2.5, then sets its count in a second call; the
     * tests read that count from column 6.
     */
    private void product(String name, double count, String barcode) {
        db.addProduct(name, "Drinks", 2.5, "Available", img(), barcode);
        db.updateProductCounts(name, "Drinks", count);
    }

    /**
     * Column positions the tests rely on: 1 name, 2 category, 3 price, 4 availability, 6 count, 7
     * barcode.
     */
    private Cursor row(String name) {
        Cursor c = db.readOneProduct(name);
        c.moveToFirst();
        return c;
    }

    /**
     * Runs every task queued on the main looper, such as posted UI updates and dialog button
     * handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives the activity through create, start, resume and visible; the idle afterwards
     * flushes work those callbacks posted. A null intent lets Robolectric supply a default one.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private static Inventory inventory() {
        return open(Inventory.class, null);
    }

    /**
     * Takes the next intent the activity started, or null if none is pending; each call consumes
     * one.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Measures and lays out at a fixed 480x800 so the RecyclerView binds view holders; without a
     * layout, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // a second pass once the scroll listener has read more rows
        for (int i = 0; i < 2; i++) {
            rv.requestLayout();
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
        }
        return rv;
    }

    /**
     * Only positions bound by the last layout have holders, so an off-screen position throws a
     * NullPointerException here.
     */
    private static View item(Activity a, int id, int pos) {
        return list(a, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Targets the newest dialog, so it must be the androidx AlertDialog just shown; idling lets
     * the button's handler finish.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void inventoryListsCategoriesAndProductsWithCountsBelowOneInRed() {
        // With no categories stored, opening the screen shows this toast.
        inventory();
        assertEquals("No Catogory Available", toast());
        db.addCategory("Drinks", img());
        product("Cola", 0, "No");
        product("Tea", 5, "No");
        Inventory inv = inventory();
        assertEquals(1, list(inv, R.id.rvCategoriesAll).getAdapter().getItemCount());
        assertEquals("Drinks", text(item(inv, R.id.rvCategoriesAll, 0), R.id.tvAdpCashierCatName2));
        View cola = item(inv, R.id.rvProductsAll, 0), tea = item(inv, R.id.rvProductsAll, 1);
        // Counts are shown with three decimals, so 0 becomes 0.000.
        assertEquals("Cola Drinks 2.5 0.000", text(cola, R.id.tvAdpCatName) + " " + text(cola, R.id.tvAdpCatNameCato)
                + " " + text(cola, R.id.tvAdpCatprice) + " " + text(cola, R.id.tvAdpCountProducts));
        // A count of 0 is drawn red, while 5 is not.
        assertEquals(Color.RED, ((TextView) cola.findViewById(R.id.tvAdpCountProducts)).getCurrentTextColor());
        assertEquals("5.000", text(tea, R.id.tvAdpCountProducts));
        assertTrue(Color.RED != ((TextView) tea.findViewById(R.id.tvAdpCountProducts)).getCurrentTextColor());
    }

    @Test
    public void reusedRowsOfInStockProductsAreNotRed() {
        // P00 to P19 have count 0 and P20 to P39 have count 5. Scrolling 4000 px pushes red rows
        // off screen and rebinds their recycled holders to in-stock rows, so both the count and
        // its label must lose the red.
        for (int i = 0; i < 40; i++) {
            product(String.format("P%02d", i), i < 20 ? 0 : 5, "No");
        }
        RecyclerView rv = list(inventory(), R.id.rvProductsAll);
        rv.scrollBy(0, 4000);
        int inStock = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView count = rv.getChildAt(i).findViewById(R.id.tvAdpCountProducts);
            if (count.getText().toString().equals("5.000")) {
                inStock++;
                assertTrue(Color.RED != count.getCurrentTextColor());
                assertTrue(Color.RED != ((TextView) rv.getChildAt(i).findViewById(R.id.tvAdpCountProdLabel)).getCurrentTextColor());
            }
        }
        // Guards against a pass where no in-stock row was on screen and nothing was checked.
        assertTrue(inStock > 0);
    }

    @Test
    public void aSearchLaidOutListsOnlyMatchingProducts() {
        for (String name : new String[] {"Apricot Jam", "Banana", "Cherry Pie", "Dates"}) {
            product(name, 1, "No");
        }
        Inventory inv = inventory();
        ((SearchView) inv.findViewById(R.id.searchProductsInventory)).setQuery("ch", false);
        // Matching ignores case: ch finds only Cherry Pie, and arrayProdNames follows the filter.
        assertEquals(1, list(inv, R.id.rvProductsAll).getAdapter().getItemCount());
        assertEquals(Collections.singletonList("Cherry Pie"), inv.arrayProdNames);
    }

    @Test
    public void searchesFilterCategoriesAndProducts() {
        db.addCategory("Drinks", img());
        db.addCategory("Fruit", img());
        product("Apple", 1, "No");
        product("Cola", 1, "No");
        Inventory inv = inventory();
        ((SearchView) inv.findViewById(R.id.searchCategoryInventory)).setQuery("FRU", false);
        // FRU in capitals still matches Fruit.
        RecyclerView cats = list(inv, R.id.rvCategoriesAll);
        assertEquals(1, cats.getAdapter().getItemCount());
        assertEquals("Fruit", text(cats.findViewHolderForAdapterPosition(0).itemView, R.id.tvAdpCashierCatName2));
        // closing the search leaves the sync button hidden while sync is off
        ((SearchView) inv.findViewById(R.id.searchCategoryInventory)).setQuery("", false);
        // The framework SearchView's close button fires the close listener only when the query is
        // already empty, which is why the query is cleared first.
        inv.findViewById(Resources.getSystem().getIdentifier("search_close_btn", "id", "android")).performClick();
        assertEquals(View.INVISIBLE, inv.findViewById(R.id.ivSyncInvFB).getVisibility());
        SearchView prods = inv.findViewById(R.id.searchProductsInventory);
        prods.setQuery("Ap", false);
        assertEquals(Collections.singletonList("Apple"), inv.arrayProdNames);
        // A query with no match shows a toast and empties the product names.
        prods.setQuery("Zz", false);
        assertEquals("Searched item not found!", toast());
        assertEquals(0, inv.arrayProdNames.size());
    }

    @Test
    public void addCategoryChecksTheNameAndShowsItOnReturn() {
        db.addCategory("Drinks", img());
        Inventory inv = inventory();
        click(inv, R.id.fabAddCatogory);
        Intent sent = next(inv);
        ActAddCategory add = open(ActAddCategory.class, sent);
        // Each row pairs an input with the toast it must produce: a lone space counts as empty,
        // and drinks clashes with Drinks regardless of case.
        String[][] cases = {{" ", "Please enter name"},
                {"Fr$it", "Input can not contains special character like $ % ' etc"},
                {"drinks", "Name already is use!"}};
        for (String[] c : cases) {
            set(add, R.id.etAddCatName, c[0]);
            click(add, R.id.btnSaveAddCat);
            assertEquals(c[1], toast());
        }
        set(add, R.id.etAddCatName, "Fruit ");
        // The trailing space is trimmed before saving, as the lookup of Fruit below shows.
        click(add, R.id.btnSaveAddCat);
        assertTrue(add.isFinishing());
        Cursor c = db.readOneCategory("Fruit");
        // Column 2 holds the category's image bytes, which must be non-empty.
        assertTrue(c.moveToFirst() && c.getBlob(2).length > 0);
        // Even a cancelled result makes the inventory reload both its name list and its adapter.
        shadowOf(inv).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Drinks", "Fruit"), inv.arrayNames);
        assertEquals(2, list(inv, R.id.rvCategoriesAll).getAdapter().getItemCount());
    }

    @Test
    public void categoryCardEditsRenamesProductsAndDeleteRemovesThem() {
        db.addCategory("Drinks", img());
        product("Cola", 1, "No");
        Inventory inv = inventory();
        // Tapping a category card opens a dialog: its neutral button edits and its positive button
        // deletes.
        item(inv, R.id.rvCategoriesAll, 0).performClick();
        press(BUTTON_NEUTRAL);
        Intent edit = next(inv);
        assertEquals(ActUpdateCategory.class.getName(), edit.getComponent().getClassName());
        ActUpdateCategory upd = open(ActUpdateCategory.class, edit);
        assertEquals("Updating Drinks", text(upd.findViewById(R.id.addCateInv), R.id.tvTitleCategory));
        set(upd, R.id.etAddCatName, "Beverages");
        click(upd, R.id.btnSaveAddCat);
        assertTrue(upd.isFinishing());
        assertEquals(0, db.readOneCategory("Drinks").getCount());
        // Renaming also moves the product's category column to the new name.
        assertEquals("Beverages", row("Cola").getString(2));

        // A fresh Inventory picks up the renamed category.
        inv = inventory();
        item(inv, R.id.rvCategoriesAll, 0).performClick();
        press(BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Beverages Deleted"));
        // Deleting a category also deletes its products.
        assertEquals(0, db.readAllCategories().getCount());
        assertEquals(0, db.readAllProduct().getCount());
        assertEquals(0, list(inv, R.id.rvCategoriesAll).getAdapter().getItemCount());
    }

    @Test
    public void deletingACategoryDropsItsProductsFromTheList() {
        db.addCategory("Drinks", img());
        db.addCategory("Fruit", img());
        product("Cola", 1, "No");
        db.addProduct("Apple", "Fruit", 1, "Available", img(), "No");
        Inventory inv = inventory();
        // Drinks is at position 0, so afterwards only Fruit's product Apple remains.
        item(inv, R.id.rvCategoriesAll, 0).performClick();
        press(BUTTON_POSITIVE);
        assertEquals("Drinks Deleted", toast());
        assertEquals(Collections.singletonList("Apple"), inv.arrayProdNames);
        assertEquals(1, list(inv, R.id.rvProductsAll).getAdapter().getItemCount());
    }

    @Test
    public void addProductChecksTheFormAndTakesAScannedBarcode() {
        db.addCategory("Drinks", img());
        db.addCategory("Food", img());
        product("Tea", 0, "111");
        Inventory inv = inventory();
        click(inv, R.id.fabAddProduct);
        ActAddProduct add = open(ActAddProduct.class, next(inv));
        // Columns are name, price, barcode and expected toast. The order shows the order of
        // checks: special characters come before a missing price, and a taken barcode before a
        // taken name; tea clashes with Tea regardless of case.
        String[][] cases = {{"Co$la", "", "", "Input can not contains special character like $ % ' etc"},
                {"Cola", "", "", "Please enter product price!"},
                {"Cola", "2.5", "111", "Barcode already in use!"},
                {"tea", "2.5", "", "Name already is use!"}};
        for (String[] c : cases) {
            set(add, R.id.etAddName, c[0]);
            set(add, R.id.etAddprice, c[1]);
            set(add, R.id.etAddProdBarCode, c[2]);
            click(add, R.id.button2);
            assertEquals(c[3], toast());
        }
        set(add, R.id.etAddName, "Cola");
        ((Spinner) add.findViewById(R.id.spAddCat)).setSelection(1);
        // Spinner index 1 is Food, the second category, and the No radio button stores
        // NotAvailable. Price 2.5 carries over from the last case.
        click(add, R.id.radioButtonNo);

        click(add, R.id.ivAddProdBarCode);
        Intent scan = next(add);
        // The barcode button starts the scanner with extra act set to 2; the scanned code later
        // lands in this form's barcode field.
        assertEquals(2, scan.getIntExtra("act", 0));
        // Gives every media data source a 100 ms duration with no prepare delay, so any
        // MediaPlayer the scanner creates can prepare under Robolectric's shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ScanBarCode scanner = open(ScanBarCode.class, scan);
        // With no camera frames, the test reaches the private CodeScanner and calls its decode
        // callback with an EAN-13 result, as if a frame had been read.
        CodeScanner cs = ReflectionHelpers.getField(scanner, "mCodeScanner");
        ReflectionHelpers.<DecodeCallback>getField(cs, "decodeCallback").onDecoded(new Result("5901234123457", null, null, BarcodeFormat.EAN_13));
        idle();
        // Decoding finishes the scanner and fills the add form's barcode field.
        assertTrue(scanner.isFinishing());
        assertEquals("5901234123457", ((EditText) add.findViewById(R.id.etAddProdBarCode)).getText().toString());

        click(add, R.id.button2);
        assertTrue(add.isFinishing());
        Cursor c = row("Cola");
        assertEquals("Food 2.5 NotAvailable 5901234123457",
                c.getString(2) + " " + c.getDouble(3) + " " + c.getString(4) + " " + c.getString(7));
    }

    @Test
    public void editingAProductKeepsItsOwnBarcodeButNotAnothers() {
        db.addCategory("Drinks", img());
        product("Cola", 0, "123");
        product("Tea", 0, "456");
        Inventory inv = inventory();
        // The edit icon on the first row opens ActAddProduct prefilled with Cola's data.
        item(inv, R.id.rvProductsAll, 0).findViewById(R.id.ivAdpProductAllProdEdit).performClick();
        ActAddProduct edit = open(ActAddProduct.class, next(inv));
        assertEquals("123", ((EditText) edit.findViewById(R.id.etAddProdBarCode)).getText().toString());
        set(edit, R.id.etAddProdBarCode, "456");
        // 456 belongs to Tea, so it is rejected; keeping 123, Cola's own code, is allowed below.
        click(edit, R.id.button2);
        assertEquals("Barcode already in use!", toast());
        set(edit, R.id.etAddProdBarCode, "123");
        set(edit, R.id.etAddName, "Cola Zero");
        set(edit, R.id.etAddprice, "3");
        click(edit, R.id.button2);
        assertTrue(edit.isFinishing());
        // Saving an edit returns to Inventory by starting it.
        assertEquals(Inventory.class.getName(), next(edit).getComponent().getClassName());
        Cursor c = row("Cola Zero");
        assertEquals("3.0 123", c.getDouble(3) + " " + c.getString(7));
    }

    @Test
    public void rowDialogSetsTheCountAndDeleteKeepsEachRowsCount() {
        product("A", 1, "No");
        product("B", 2, "No");
        product("C", 7, "No");
        Inventory inv = inventory();
        // Position 1 is B, and its dialog prefills the count as 2.0.
        item(inv, R.id.rvProductsAll, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText count = d.findViewById(R.id.etItemsCountAdditems);
        assertEquals("2.0", count.getText().toString());
        count.setText("");
        // With an empty field, each of save, plus and minus refuses and shows a toast, and the
        // stored count stays 2.0.
        for (int b : new int[] {R.id.btnAddItemsIventory, R.id.ivPlusAddInventory, R.id.ivMinusAddInventory}) {
            d.findViewById(b).performClick();
            assertEquals("Please enter a valid count!", toast());
        }
        assertEquals(2.0, row("B").getDouble(6), 0);
        // 2.0 + 1 + 1 - 1 = 3.0: each plus or minus moves the count by one, and save stores 3.0.
        count.setText("2.0");
        d.findViewById(R.id.ivPlusAddInventory).performClick();
        d.findViewById(R.id.ivPlusAddInventory).performClick();
        d.findViewById(R.id.ivMinusAddInventory).performClick();
        d.findViewById(R.id.btnAddItemsIventory).performClick();
        assertEquals(3.0, row("B").getDouble(6), 0);
        assertEquals("3.000", text(item(inv, R.id.rvProductsAll, 1), R.id.tvAdpCountProducts));

        // Deleting A must not shift counts: B and C keep 3.000 and 7.000 at their new positions.
        item(inv, R.id.rvProductsAll, 0).findViewById(R.id.ivAdpProductAllProdDelete).performClick();
        press(BUTTON_POSITIVE);
        assertEquals(0, db.readOneProduct("A").getCount());
        assertEquals(Arrays.asList("B", "C"), inv.arrayProdNames);
        assertEquals("3.000", text(item(inv, R.id.rvProductsAll, 0), R.id.tvAdpCountProducts));
        assertEquals("7.000", text(item(inv, R.id.rvProductsAll, 1), R.id.tvAdpCountProducts));
    }

    @Test
    public void scrollingLoadsEveryProductOnceInOrder() {
        for (int i = 0; i < 160; i++) {
            db.addProduct(String.format("P%03d", i), "Drinks", 1, "Available", img(), "No");
        }
        Inventory inv = inventory();
        // The first load holds 50 of the 160 rows.
        assertEquals(50, inv.arrayProdNames.size());
        // Each pass scrolls to the last loaded row so the scroll listener reads the next batch.
        // The remaining 110 rows need three more batches of 50, and five passes leave room to
        // spare.
        for (int i = 0; i < 5; i++) {
            RecyclerView rv = list(inv, R.id.rvProductsAll);
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        }
        assertEquals(160, inv.arrayProdNames.size());
        // Every name appears once and in insertion order, so batches neither repeat nor skip rows.
        for (int i = 0; i < 160; i++) {
            assertEquals(String.format("P%03d", i), inv.arrayProdNames.get(i));
        }
    }

    @Test
    public void stockListPrintsByPrintModel() throws Exception {
        product("Cola", 3, "No");
        // Grants both the older and the newer Bluetooth permissions, so whichever set the SDK
        // level requires is present.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:54");
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(other).setName("Phone");
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter).setEnabled(true);
        // The bonded set puts PT-210 first.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(printer, other)));
        UUID spp = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        // print names the printer and printmodel picks the output path; values 0, 1 and 2 are
        // exercised below.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("print", "PT-210")
                .putInt("printmodel", 0).commit();

        // 0: ESC/POS text through the formatter to the first paired printer
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(spp)).getOutputStreamSink();
        // Model 0 finishes writing within the click, so the sink already holds the text when it is
        // read. Decoded as windows-1252, the text must carry the header, the product and its
        // count.
        click(inventory(), R.id.ivPrintAllProducts);
        byte[] got = new byte[sink.available()];
        sink.read(got);
        String text = new String(got, "windows-1252");
        assertTrue(text.contains("Available Quantity") && text.contains("Cola") && text.contains(" 3.0"));

        // 1: a drawn bitmap as GS v 0 raster rows to the printer named in "print"
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        // Clearing the shadow's static socket just above makes the next
        // createRfcommSocketToServiceRecord build a new socket, so this sink sees only the raster
        // bytes.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("printmodel", 1).commit();
        InputStream raster = shadowOf(printer.createRfcommSocketToServiceRecord(spp)).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The raster is drained on another thread while the click writes. transferTo returns when
        // the stream ends or fails, and join waits for it for up to ten seconds.
        Thread reader = new Thread(() -> {
            try {
                raster.transferTo(out);
            } catch (Exception ignored) {
            }
        });
        reader.start();
        click(inventory(), R.id.ivPrintAllProducts);
        reader.join(10000);
        byte[] bytes = out.toByteArray();
        // GS v 0 header: 1D 76 30, mode 0, then width 50 + 0*256 = 50 bytes per row, which is 400
        // dots.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 50, 0}, Arrays.copyOf(bytes, 6));
        // 8 header bytes plus 50 bytes for each of 300 + 40 + 60 = 400 rows gives 20008 bytes.
        assertEquals(8 + 50 * (300 + 40 + 60), bytes.length);

        // 2: the terminal's own printer
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("printmodel", 2).commit();
        click(inventory(), R.id.ivPrintAllProducts);
        boolean printed = false;
        // Model 2 is checked through the POSPrinter log tag. (?s) lets .* cross line breaks, so
        // Cola followed by spaces and 3.0 may sit anywhere in a multi-line message.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("POSPrinter")) {
            printed |= l.msg.contains("Stock List") && l.msg.matches("(?s).*Cola +3\\.0.*");
        }
        assertTrue(printed);
    }

    @Test
    public void exportWritesCategoriesAndProductsToTheExcelFile() throws Exception {
        db.addCategory("Drinks", img());
        product("Cola", 3, "123");
        // The export targets Download under external storage; the folder is created first so the
        // file has a directory to land in.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Inventory inv = inventory();
        shadowOf(inv).clickMenuItem(R.id.menu_export_inventory);
        assertEquals("Export Completed! Check File \"Inventory\" Download folder in storage", toast());
        // Row 1 holds the category. Row 9 is the first product row: index, name, category, price,
        // count and barcode, with the numbers padded by spaces.
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(new File(dir, "Inventory TSS Smart POS.xls")))) {
            HSSFSheet s = wb.getSheetAt(0);
            assertEquals("Drinks", s.getRow(1).getCell(1).getStringCellValue());
            StringBuilder p = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                p.append(s.getRow(9).getCell(i).getStringCellValue()).append('|');
            }
            assertEquals("1|Cola|Drinks| 2.5 | 3.0 | 123 |", p.toString());
        }
    }

    @Test
    public void syncPushesCategoriesAndProductsToTheCloud() {
        // Sync writes under Inventory, then the email with @ and . removed, then ANDROID_ID, here
        // shopxcom/dev1, as the paths below expect.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        app.getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit().putString("email", "shop@x.com").commit();
        db.addCategory("Drinks", img());
        product("Cola", 3, "123");
        Inventory inv = inventory();
        // The sync icon asks for confirmation, and the positive button starts the upload.
        click(inv, R.id.ivSyncInvFB);
        press(BUTTON_POSITIVE);
        idle();
        // Each category is stored as a child map holding only its name.
        assertEquals("{name=Drinks}", cloud("Inventory/shopxcom/dev1/categories").toString());
        Map<?, ?> p = cloud("Inventory/shopxcom/dev1/products");
        assertEquals("Cola Drinks 2.5 3.0 123", p.get("name") + " " + p.get("category") + " " + p.get("price")
                + " " + p.get("count") + " " + p.get("barcode"));
    }

    @Test
    public void syncShownWhenSwitchedOnUploadsEveryProductNotOnlyTheLoadedSearch() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        app.getSharedPreferences("Subscription", Context.MODE_PRIVATE).edit().putString("email", "shop@x.com").commit();
        // switchsyncfirebase set to 1 makes the sync icon visible when the screen opens.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("switchsyncfirebase", 1).commit();
        // 51 rows exceed the first load of 50, so the in-memory list never holds all of them.
        for (int i = 0; i < 51; i++) {
            product(String.format("P%02d", i), 1, "No");
        }
        Inventory inv = inventory();
        assertEquals(View.VISIBLE, inv.findViewById(R.id.ivSyncInvFB).getVisibility());
        ((SearchView) inv.findViewById(R.id.searchProductsInventory)).setQuery("P05", false);
        // The search narrows the loaded list to P05 alone, yet the upload below must still send
        // all 51 products from the database.
        assertEquals(1, inv.arrayProdNames.size());
        click(inv, R.id.ivSyncInvFB);
        press(BUTTON_POSITIVE);
        idle();
        assertEquals(51, children("Inventory/shopxcom/dev1/products").size());
    }

    /** The single child stored under path. */
    private static Map<?, ?> cloud(String path) {
        List<Map<?, ?>> children = children(path);
        // Fails unless exactly one child exists.
        assertEquals(1, children.size());
        return children.get(0);
    }

    /** The children stored under path. */
    private static List<Map<?, ?>> children(String path) {
        List<Map<?, ?>> children = new ArrayList<>();
        // Registers a listener and returns the list it fills in onDataChange. Callers read the
        // list as soon as it is returned, and onCancelled leaves it empty.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                for (DataSnapshot c : s.getChildren()) {
                    // Each child is read as a plain Map of its fields.
                    children.add(c.getValue(Map.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        return children;
    }

    @Test
    public void filteringCategoriesKeepsEachImageWithItsNameAndAnEmptyFilterRestoresAll() throws Exception {
        // Widths 2, 3 and 5 identify which image stays with which name after filtering.
        db.addCategory("Drinks", img(2));
        db.addCategory("Fruit", img(3));
        db.addCategory("Tea", img(5));
        Inventory inv = inventory();
        // adapter2 filters categories: only Fruit and its 3-pixel image remain, and an empty query
        // restores all three in their original order.
        filter(inv.adapter2, "FRU");
        assertEquals(Collections.singletonList("Fruit"), inv.arrayNames);
        assertEquals(1, inv.arrayImage.size());
        assertEquals(3, inv.arrayImage.get(0).getWidth());
        filter(inv.adapter2, "");
        assertEquals(Arrays.asList("Drinks", "Fruit", "Tea"), inv.arrayNames);
        assertEquals(5, inv.arrayImage.get(2).getWidth());
    }

    /**
     * Filtering runs off the main thread and reports through the listener. The loop polls up to
     * 500 times at 10 ms, about 5 seconds, idling the main looper each time so the result can be
     * published.
     */
    private static void filter(Filterable f, String query) throws InterruptedException {
        boolean[] done = {false};
        f.getFilter().filter(query, n -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void aDroppedPrinterLinkIsToldOnTheUiThread() throws Exception {
        Inventory inv = inventory();
        // Both available and read throw, so the listener fails on its first look at the stream.
        inv.mmInputStream = new InputStream() {
            @Override
            public int available() throws IOException {
                throw new IOException("link down");
            }

            @Override
            public int read() throws IOException {
                throw new IOException("link down");
            }
        };
        // Starts workerThread; joining it waits for the failure, and the idle then runs the toast
        // the thread posted to the main looper.
        inv.beginListenForData();
        inv.workerThread.join(10000);
        idle();
        // The toast is a fixed prefix followed by the exception's message.
        assertEquals("393 Begin ListenFordata err- link down", toast());
    }

    @Test
    public void longPressOnSaveOpensTheTestScreenThatAdds500Products() {
        // Extra type set to add opens the form in add mode.
        ActAddProduct add = open(ActAddProduct.class, new Intent().putExtra("type", "add"));
        // A long press on save, not a click, opens the test screen.
        add.findViewById(R.id.button2).performLongClick();
        Intent i = next(add);
        // The name is fully qualified because Test alone would mean the imported JUnit annotation.
        assertEquals(com.selrovik.tsssmartpos.Test.class.getName(), i.getComponent().getClassName());
        click(open(com.selrovik.tsssmartpos.Test.class, i), R.id.btnTestAddPro);
        Cursor c = db.readAllProduct();
        assertEquals(500, c.getCount());
        c.moveToFirst();
        // Generated rows are named Prod plus six digits or capitals and are filed under Cat A.
        assertTrue(c.getString(1).matches("Prod [0-9A-Z]{6}") && "Cat A".equals(c.getString(2)));
    }
}
