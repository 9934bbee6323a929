/*
 * Stores the point-of-sale data in one local SQLite file through SQLiteOpenHelper: categories,
 * products, users, paid bills, per-item sale lines, held orders and a shop profile. The tables are
 * created by onCreate the first time the file is opened, and each add, update, read and delete
 * method gets the database from the helper itself, so callers never open connections. Rows in
 * different tables are linked only by text values: products name their category, sale lines share
 * a date and time with their bill, and held-order items share a title. Read methods return a raw
 * Cursor, which the caller must iterate and close.
 */
package com.selrovik.tsssmartpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

/**
 * Each table is built from the string constants below, so renaming a constant changes the SQL
 * column name as well, and existing files keep the old name.
 */
public class DataBase extends SQLiteOpenHelper {
    /**
     * Kept only so the add and update methods can show Toast messages; those methods must
     * therefore run on a thread with a Looper, such as the main thread.
     */
    private Context context;

    private static final String DATABASE_NAME = "DATABASEPRODUCTS.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file and calls
     * onUpgrade when it is higher, so raising it is the only way to reach onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    //CATEGORIES
    private static final String TABLE_NAME_CATEGORIES = "CATEGORIES";
    /**
     * Shared by every table except the profile table, so the same name means a different key in
     * each table.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CAT_NAME = "CATEGORYNAME";
    private static final String COLUMN_CAT_IMAGE = "CATEGORYIMAGE";
    /**
     * Holds a ranking count in the categories table and a stock or ranking count in the products
     * table; the two tables reuse one name with different meanings.
     */
    private static final String COLUMN_QUANTITY = "PRODUCTSQUANTITY";

    //PRODUCTS
    private static final String TABLE_NAME_PRODUCTS = "PRODUCTS";
    private static final String COLUMN_PRODUCT_NAME = "PRODUCTNAME";
    private static final String COLUMN_PRODUCT_PRICE = "PRODUCTPRICE";
    private static final String COLUMN_PRODUCT_STATUS = "PRODUCTSTATUS";
    private static final String COLUMN_PRODUCT_IMAGE = "PRODUCTIMAGE";
    private static final String COLUMN_PRODUCT_BARCODE = "PRODUCTBARCODE";

    //USERS
    public static final String TABLE_USER = "TABLEUSER";
    /**
     * These user column names are public, unlike the others, so code outside this class can read
     * the user columns from a Cursor by name.
     */
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_USERNAME = "USERNAME";
    public static final String COLUMN_PASSWORD = "PASSWORD";
    public static final String COLUMN_PHONE = "PHONE";
    public static final String COLUMN_ADDRESS = "ADDRESS";

    //PAIDHISTORY
    private static final String TABLE_NAME_PAIDHISTORY = "PAIDHISTORY";
    /**
     * One row per paid bill; its date and time text act as the key that ties the bill to its lines
     * in the product history table.
     */
    private static final String COLUMN_CUSTOMER_NAME = "CUSTOMERNAME";
    private static final String COLUMN_CUSTOMER_CONTACT = "CUSTOMERCONTACT";
    private static final String COLUMN_SUBTOTAL = "SUBTOTALORDER";
    private static final String COLUMN_DISCOUNT = "DISCOUNTORDER";
    private static final String COLUMN_TOTALBILL = "TOTALBILL";
    private static final String COLUMN_DATE = "DATEOFORDER";
    private static final String COLUMN_TIME = "TIMEOFORDER";
    private static final String COLUMN_PAYMENT_METHOD = "PAYMENTMETHOD";
    private static final String COLUMN_ORDERSUBMITTEDBY = "ORDERSUBMITTEDBY";

    //PRODUCT HISTORY
    private static final String TABLE_NAME_PRODUCTHISTORY = "PRODUCTHISTORY";
    private static final String COLUMN_HISTORY_PRODUCT_NAME = "PRODUCTNAMEHISTORY";
    private static final String COLUMN_HISTORY_PRODUCT_PRICE = "PRODUCTPRICEHISTORY";
    private static final String COLUMN_HISTORY_PRODUCT_QUANTITY = "PRODUCTQUANTITYHISTORY";
    private static final String COLUMN_HISTORY_PRODUCT_DATE = "PRODUCTDATEHISTORY";
    private static final String COLUMN_HISTORY_PRODUCT_TIME = "PRODUCTTIMEHISTORY";
    /**
     * One row per item sold in a bill, found again through its date and time, which must match the
     * bill's strings exactly.
     */
    private static final String COLUMN_HISTORY_PRODUCT_VARIENT = "VARIENT";
    private static final String COLUMN_HISTORY_PRODUCT_SUBMITTEDBY = "PRODUCTSUBMITHISTORY";

    //PROFILE TABLE
    private static final String TABLE_NAME_PROFILE = "TABLEPROFILE";
    /**
     * This table has no id column, so rows can only be read back all together.
     */
    private static final String COLUMN_COMP_NAME = "COLUMNCOMPNAME";
    private static final String COLUMN_COMP_ADDRESS = "COLUMNCOMPADDRESS";
    private static final String COLUMN_COMP_CONTACT = "COLUMNCOMPCONTACT";
    private static final String COLUMN_COMP_IMAGE = "COLUMNCOMPIMAGE";

    //HOLDED ORDERS TABLE
    private static final String TABLE_NAME_HOLD_ORDERS = "TABLEHOLDEDORDERS";
    private static final String COLUMN_HOLD_TITLE = "HOLDTITLE";
    private static final String COLUMN_HOLD_BILL_NAME = "HOLDBILLNAME";
    private static final String COLUMN_HOLD_BILL_QUANTITY = "HOLDBILLQUANTITY";
    private static final String COLUMN_HOLD_BILL_PRICE = "HOLDBILLPRICE";
    private static final String COLUMN_HOLD_BILL_VARIENT = "HOLDBILLVARIENT";

    public DataBase(Context context) {
        // Passing a null CursorFactory makes the helper use the default cursors; the file is
        // created or opened lazily, on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running onCreate again from onUpgrade leaves
        // tables that still exist, and their rows, as they are.
        String query =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATEGORIES +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_CAT_NAME + " TEXT, " +
                        COLUMN_CAT_IMAGE + " BLOB, " +
                        COLUMN_QUANTITY + " REAL  " + ");";
        db.execSQL(query);
        // Category is stored as the category's name rather than its id, so renames and deletes
        // must be repeated here by the category helper methods below.
        String query2 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PRODUCTS +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_PRODUCT_NAME + " TEXT, " +
                        COLUMN_CAT_NAME + " TEXT, " +
                        COLUMN_PRODUCT_PRICE + " REAL, " +
                        COLUMN_PRODUCT_STATUS + " TEXT, " +
                        COLUMN_PRODUCT_IMAGE + " BLOB, " +
                        COLUMN_QUANTITY + " REAL, " +
                        COLUMN_PRODUCT_BARCODE + " TEXT " + ");";
        db.execSQL(query2);
        String query3 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_USER +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_USERNAME + " TEXT, " +
                        COLUMN_PASSWORD + " TEXT, " +
                        COLUMN_PHONE + " TEXT, " +
                        COLUMN_ADDRESS + " TEXT  " + ");";
        db.execSQL(query3);

        // Unlike the other tables, the id here has no AUTOINCREMENT, because addHistoryOrder
        // writes the order number into it directly.
        String query4 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PAIDHISTORY +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_CUSTOMER_NAME + " TEXT, " +
                        COLUMN_CUSTOMER_CONTACT + " TEXT, " +
                        COLUMN_SUBTOTAL + " REAL, " +
                        COLUMN_DISCOUNT + " REAL, " +
                        COLUMN_TOTALBILL + " REAL, " +
                        COLUMN_DATE + " TEXT, " +
                        COLUMN_TIME + " TEXT, " +
                        COLUMN_PAYMENT_METHOD + " TEXT, " +
                        COLUMN_ORDERSUBMITTEDBY + " TEXT  " + ");";
        db.execSQL(query4);

        String query5 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PRODUCTHISTORY +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_HISTORY_PRODUCT_NAME + " TEXT, " +
                        COLUMN_HISTORY_PRODUCT_VARIENT + " TEXT, " +
                        COLUMN_HISTORY_PRODUCT_PRICE + " REAL, " +
                        COLUMN_HISTORY_PRODUCT_QUANTITY + " REAL, " +
                        COLUMN_HISTORY_PRODUCT_DATE + " TEXT, " +
                        COLUMN_HISTORY_PRODUCT_TIME + " TEXT, " +
                        COLUMN_HISTORY_PRODUCT_SUBMITTEDBY + " TEXT  " + ");";
        db.execSQL(query5);

        String query6 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_HOLD_ORDERS +
                        " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_HOLD_TITLE + " TEXT, " +
                        COLUMN_HOLD_BILL_NAME + " TEXT, " +
                        COLUMN_HOLD_BILL_QUANTITY + " REAL, " +
                        COLUMN_HOLD_BILL_PRICE + " REAL, " +
                        COLUMN_HOLD_BILL_VARIENT + " TEXT  " + ");";
        db.execSQL(query6);

        // Created without a key, so addProfile adds a new row on every call instead of replacing
        // an earlier one.
        String query7 =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PROFILE +
                        " (" + COLUMN_COMP_NAME + " TEXT, " +
                        COLUMN_COMP_ADDRESS + " TEXT, " +
                        COLUMN_COMP_CONTACT + " TEXT, " +
                        COLUMN_COMP_IMAGE + " BLOB  " + ");";
        db.execSQL(query7);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Only the categories table is dropped; onCreate then recreates it empty, and because of
        // IF NOT EXISTS the other six tables keep their rows.
        db.execSQL("DROP TABLE IF EXISTS '" + TABLE_NAME_CATEGORIES + "'");
        onCreate(db);
    }

    /**
     * The rank column is not set, so a new category starts with NULL there until
     * updateCategoryRank writes a count.
     */
    void addCategory(String name, byte[] image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CAT_NAME, name);
        cv.put(COLUMN_CAT_IMAGE, image);
        db.insert(TABLE_NAME_CATEGORIES, null, cv);
        Toast.makeText(context, "Category created successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The name, category and barcode are not checked here; duplicate checks are done by the
     * readOne...DuplicateCheck queries, which callers must run first.
     */
    void addProduct(String name, String category, double price, String status, byte[] image, String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_NAME, name);
        cv.put(COLUMN_CAT_NAME, category);
        cv.put(COLUMN_PRODUCT_PRICE, price);
        cv.put(COLUMN_PRODUCT_STATUS, status);
        cv.put(COLUMN_PRODUCT_IMAGE, image);
        // New products always start with a quantity of zero; updateProductCounts and the cashier
        // update change it later.
        cv.put(COLUMN_QUANTITY, 0.0);
        cv.put(COLUMN_PRODUCT_BARCODE, barcode);
        db.insert(TABLE_NAME_PRODUCTS, null, cv);
        Toast.makeText(context, "Product Added successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The password is written as the string passed in, with no change, and updateChangePassword
     * and updateUser overwrite it the same way.
     */
    void addUser(String name, String username, String password, String phone, String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_USERNAME, username);
        cv.put(COLUMN_PASSWORD, password);
        cv.put(COLUMN_PHONE, phone);
        cv.put(COLUMN_ADDRESS, address);
        db.insert(TABLE_USER, null, cv);
        Toast.makeText(context, "User Registered successfully!", Toast.LENGTH_SHORT).show();
    }

    void addHistoryOrder(int orderId, String customerName, double orderSubTotal, double discount, double orderTotalPrice, String date, String time, String paymentMethod, String loginHistoryUsername) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CUSTOMER_NAME, customerName);
        // The caller supplies the key; if a bill with this orderId already exists, insert returns
        // -1 and the old row stays as it was.
        cv.put(COLUMN_ID, orderId);
        // Every new bill gets the same fixed contact string, which updateCustomer can replace
        // later, matched by date and time.
        cv.put(COLUMN_CUSTOMER_CONTACT, "00000000000");
        cv.put(COLUMN_SUBTOTAL, orderSubTotal);
        cv.put(COLUMN_DISCOUNT, discount);
        cv.put(COLUMN_TOTALBILL, orderTotalPrice);
        cv.put(COLUMN_DATE, date);
        cv.put(COLUMN_TIME, time);
        cv.put(COLUMN_PAYMENT_METHOD, paymentMethod);
        cv.put(COLUMN_ORDERSUBMITTEDBY, loginHistoryUsername);
        db.insert(TABLE_NAME_PAIDHISTORY, null, cv);
        // The toast is shown whatever insert returned, because that return value is not checked.
        Toast.makeText(context, "History saved successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes one sale line; to be found again with its bill, the date and time must be the same
     * strings passed to addHistoryOrder.
     */
    void addProductHistory(String productName, String variant, double productPrice, double productQuantity, String date, String time, String loginHistoryUsername) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_HISTORY_PRODUCT_NAME, productName);
        cv.put(COLUMN_HISTORY_PRODUCT_VARIENT, variant);
        cv.put(COLUMN_HISTORY_PRODUCT_PRICE, productPrice);
        cv.put(COLUMN_HISTORY_PRODUCT_QUANTITY, productQuantity);
        cv.put(COLUMN_HISTORY_PRODUCT_DATE, date);
        cv.put(COLUMN_HISTORY_PRODUCT_TIME, time);
        cv.put(COLUMN_HISTORY_PRODUCT_SUBMITTEDBY, loginHistoryUsername);
        db.insert(TABLE_NAME_PRODUCTHISTORY, null, cv);
    }

    /**
     * Each call adds one more profile row, so readProfile returns every profile ever saved, oldest
     * first only by SQLite's usual row order.
     */
    void addProfile(String profileName, String profileContact, String profileAddress, byte[] image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COMP_NAME, profileName);
        cv.put(COLUMN_COMP_CONTACT, profileContact);
        cv.put(COLUMN_COMP_ADDRESS, profileAddress);
        cv.put(COLUMN_COMP_IMAGE, image);
        db.insert(TABLE_NAME_PROFILE, null, cv);
    }

    /**
     * Called once per item; a held order is rebuilt later by reading every row whose title
     * matches.
     */
    void addHoldOrder(String holdTitleGlobal, String productName, double productQuantity, Double productPrice, String productVarient) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_HOLD_TITLE, holdTitleGlobal);
        cv.put(COLUMN_HOLD_BILL_NAME, productName);
        cv.put(COLUMN_HOLD_BILL_QUANTITY, productQuantity);
        cv.put(COLUMN_HOLD_BILL_PRICE, productPrice);
        cv.put(COLUMN_HOLD_BILL_VARIENT, productVarient);
        db.insert(TABLE_NAME_HOLD_ORDERS, null, cv);
    }

    /**
     * Matches bills by both time and date text, so every bill saved with the same date and time
     * pair is changed together.
     */
    void updateCustomer(String newCustomerName, String newCustomerContact, String orgDate, String orgTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CUSTOMER_NAME, newCustomerName);
        cv.put(COLUMN_CUSTOMER_CONTACT, newCustomerContact);
        db.update(TABLE_NAME_PAIDHISTORY, cv, COLUMN_TIME + "=? AND " + COLUMN_DATE + "=?", new String[]{orgTime, orgDate});
    }

    /**
     * Finds the category by its old name and rewrites both the name and the image; callers that
     * keep the image must pass the original bytes back in.
     */
    void updateCategory(String orgCategName, String newCategoryName, byte[] orgImage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CAT_NAME, newCategoryName);
        cv.put(COLUMN_CAT_IMAGE, orgImage);
        db.update(TABLE_NAME_CATEGORIES, cv, COLUMN_CAT_NAME + "=?", new String[]{orgCategName});
        Toast.makeText(context, "Category Updated successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The row is found by its old name and old category together, so a product with the same name
     * in another category is not touched.
     */
    void updateProduct(String name, String category, double price, String status, byte[] orgImage, String orgProdName, String orgProdCategory, String newProductBarcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_NAME, name);
        cv.put(COLUMN_CAT_NAME, category);
        cv.put(COLUMN_PRODUCT_PRICE, price);
        cv.put(COLUMN_PRODUCT_STATUS, status);
        cv.put(COLUMN_PRODUCT_IMAGE, orgImage);
        cv.put(COLUMN_PRODUCT_BARCODE, newProductBarcode);
        db.update(TABLE_NAME_PRODUCTS, cv, COLUMN_PRODUCT_NAME + "=? AND " + COLUMN_CAT_NAME + "=?", new String[]{orgProdName, orgProdCategory});
        Toast.makeText(context, "Product Updated successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needed because products store the category name as text: after a category rename, this moves
     * all of that category's products to the new name.
     */
    void updateProductNamesWhenUpdateCat(String orgCatName, String newCategName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CAT_NAME, newCategName);
        db.update(TABLE_NAME_PRODUCTS, cv, COLUMN_CAT_NAME + "=?", new String[]{orgCatName});
        Toast.makeText(context, "Product Updated successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Name and category are written with the same values used in the WHERE clause, so the only
     * real change to the matched row is the quantity.
     */
    void updateProductCounts(String productNameItemClicked, String selectedCategory, double updatedProdCount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PRODUCT_NAME, productNameItemClicked);
        cv.put(COLUMN_CAT_NAME, selectedCategory);
        cv.put(COLUMN_QUANTITY, updatedProdCount);
        db.update(TABLE_NAME_PRODUCTS, cv, COLUMN_PRODUCT_NAME + "=? AND " + COLUMN_CAT_NAME + "=?", new String[]{productNameItemClicked, selectedCategory});
        Toast.makeText(context, "Product Updated successfully!", Toast.LENGTH_SHORT).show();
    }

    void updateProductCountsFromCashier(String productNameItemClicked, Double productPriceItemClicked, double updatedProdCount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_QUANTITY, updatedProdCount);
        // The price is bound as its text form, for example 12.5 becomes "12.5"; SQLite converts it
        // back to a number against the REAL column, so only an exactly equal stored price matches.
        db.update(TABLE_NAME_PRODUCTS, cv, COLUMN_PRODUCT_NAME + "=? AND " + COLUMN_PRODUCT_PRICE + "=?", new String[]{productNameItemClicked, String.valueOf(productPriceItemClicked)});
    }

    /**
     * Renames every sale line that carries the old product name, so history reports follow a
     * product rename.
     */
    void updateProductHistory(String productNewName, String productNameItemClicked) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_HISTORY_PRODUCT_NAME, productNewName);
        db.update(TABLE_NAME_PRODUCTHISTORY, cv, COLUMN_HISTORY_PRODUCT_NAME + "=?", new String[]{productNameItemClicked});
        Toast.makeText(context, "Updated successfully!", Toast.LENGTH_SHORT).show();
    }

    Cursor readAllCategories() {
        // COLLATE NOCASE sorts ASCII letters without regard to case, so "apple" and "Banana" sort
        // as a, b rather than with capitals first.
        String query = "SELECT * FROM " + TABLE_NAME_CATEGORIES + " ORDER BY " + COLUMN_CAT_NAME + " Collate NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readAllCategoriesByRank() {
        // Highest count first, ties by name; categories whose count is still NULL sort last,
        // because SQLite orders NULL below any number.
        String query = "SELECT * FROM " + TABLE_NAME_CATEGORIES + " ORDER BY " + COLUMN_QUANTITY + " DESC, " + COLUMN_CAT_NAME + " Collate NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readOneCategory(String categoryName) {
        // Exact, case-sensitive match on the name, unlike the duplicate check below.
        String query = "SELECT * FROM " + TABLE_NAME_CATEGORIES + " WHERE " + COLUMN_CAT_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(categoryName)});
        }
        return cursor;
    }

    Cursor readOneCategoryDuplicateCheck(String categoryName) {
        // COLLATE NOCASE on the column makes "Drinks" match "drinks", so a non-empty cursor means
        // the name is already taken in any case form of ASCII letters.
        String query = "SELECT * FROM " + TABLE_NAME_CATEGORIES + " WHERE " + COLUMN_CAT_NAME + " COLLATE NOCASE" + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(categoryName)});
        }
        return cursor;
    }

    Cursor readOneProduct(String productName) {
        // Returns every product with this exact name, across all categories.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(productName)});
        }
        return cursor;
    }

    Cursor readOneProductDuplicateCheck(String productName) {
        // Same case-insensitive test as for categories, applied to product names across all
        // categories.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_NAME + " COLLATE NOCASE" + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(productName)});
        }
        return cursor;
    }

    Cursor readOneBarcodeDuplicateCheck(String barcode) {
        // Case-insensitive barcode match; an empty cursor means the barcode is not yet used by any
        // product.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_BARCODE + " COLLATE NOCASE" + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(barcode)});
        }
        return cursor;
    }

    Cursor readAllCustomers() {
        // Returns every paid bill with no filter or order; readDataForAllPaidHist and
        // readPaidHistory run the same query.
        String query = "SELECT * FROM " + TABLE_NAME_PAIDHISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readDataBetweenTwoDates(String startDate, String endDate) {
        // BETWEEN on TEXT compares strings character by character and includes both ends, so the
        // range is only correct if dates are stored in a format that sorts as text in date order.
        String query = "SELECT * FROM " + TABLE_NAME_PAIDHISTORY + " WHERE " + COLUMN_DATE + " BETWEEN ? AND ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        }
        return cursor;
    }

    Cursor readDataForAllPaidHist() {
        String query = "SELECT * FROM " + TABLE_NAME_PAIDHISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readDataBetweenTwoDatesCashVsCredit(String startDate, String endDate, String paymentMethod) {
        // Adds an exact, case-sensitive match on the payment method string to the inclusive date
        // range.
        String query = "SELECT * FROM " + TABLE_NAME_PAIDHISTORY + " WHERE " + COLUMN_DATE + " BETWEEN ? AND ? AND " + COLUMN_PAYMENT_METHOD + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(paymentMethod)});
        }
        return cursor;
    }

    Cursor readProductsBetweenTwoDates(String startDate, String endDate) {
        String query;
        // Same inclusive text range as readDataBetweenTwoDates, but over individual sale lines
        // rather than bills.
        query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_DATE + " BETWEEN ? AND ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        }
        return cursor;
    }

    Cursor readOneProductsBetweenTwoDates(String startDate, String endDate, String productNameclick) {
        // Narrows the inclusive date range to one product name, matched exactly.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_DATE + " BETWEEN ? AND ? AND " + COLUMN_HISTORY_PRODUCT_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(productNameclick)});
        }
        return cursor;
    }

    Cursor readProductHistoryForDateTime(String dateDetailClick, String timeDetailClick) {
        // Both values must match the stored strings exactly; this is how the lines of one bill are
        // found from that bill's date and time.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_DATE + " = ?" + " AND " + COLUMN_HISTORY_PRODUCT_TIME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(dateDetailClick), String.valueOf(timeDetailClick)});
        }
        return cursor;
    }

    Cursor readProductHistoryBetweenTwoDates(String startDate, String endDate) {
        // Runs the same query as readProductsBetweenTwoDates.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_DATE + " BETWEEN ? AND ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        }
        return cursor;
    }

    Cursor readProductHistoryAllTime() {
        // Returns every sale line ever saved, with no order.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readAllProduct() {
        // Full product list, sorted by name with ASCII case ignored.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " ORDER BY " + COLUMN_PRODUCT_NAME + " Collate NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readProductsPaginated(int mode,
                                 int curOffSet,
                                 int limitDetaultValue,
                                 int makeLimit) {
        String query;
        // Mode 1 skips makeLimit times curOffSet rows, for example makeLimit 20 and curOffSet 3
        // gives OFFSET 60; every other mode starts at row 0.
        if (mode == 1) {
            // The numbers are joined straight into the SQL, and the page size is
            // limitDetaultValue, which can differ from makeLimit, the step used for the offset.
            query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " ORDER BY " + COLUMN_PRODUCT_NAME + " COLLATE NOCASE LIMIT " + limitDetaultValue + " OFFSET " + makeLimit * curOffSet;
        } else {
            query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " ORDER BY " + COLUMN_PRODUCT_NAME + " COLLATE NOCASE LIMIT " + limitDetaultValue + " OFFSET " + 0;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor searchProductsInv(String productSearchQuery) {
        // LIKE in SQLite ignores case for ASCII letters by default, so this is a case-insensitive
        // prefix search.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_NAME + " LIKE ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            // Only a trailing % is added, so "ap" matches "Apple" but not "Grape"; a % or _ typed
            // by the user also acts as a wildcard.
            cursor = db.rawQuery(query, new String[]{productSearchQuery + "%"});
        }
        return cursor;
    }

    Cursor readBarCodeProduct(String barcodeSearchQuery) {
        // Exact match on the stored barcode, so the scanned text must equal it character for
        // character, including case.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_BARCODE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(barcodeSearchQuery)});
        }
        return cursor;
    }

    Cursor readProfile() {
        // May hold several rows, because addProfile never replaces the earlier one.
        String query = "SELECT * FROM " + TABLE_NAME_PROFILE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readOneProductStatus(String productNameItemClicked, Double selectedPrice) {
        // The price is matched as in updateProductCountsFromCashier, so both methods find the same
        // row for the same name and price.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_NAME + " = ? AND " + COLUMN_PRODUCT_PRICE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(productNameItemClicked), String.valueOf(selectedPrice)});
        }
        return cursor;
    }

    Cursor readPieChartCalculation(String productNameItemClicked, String startDate, String endDate) {
        // Same rows as readOneProductsBetweenTwoDates, with the parameters taken in a different
        // order: name first, then the inclusive date range.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_NAME + " = ? AND " + COLUMN_HISTORY_PRODUCT_DATE + " BETWEEN ?" + " AND ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(productNameItemClicked), String.valueOf(startDate), String.valueOf(endDate)});
        }
        return cursor;
    }

    Cursor readOneCatProducts(String selectedCategory) {
        // Exact category match, then sort by name with ASCII case ignored.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_CAT_NAME + " = ? " + "ORDER BY " + COLUMN_PRODUCT_NAME + " Collate NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(selectedCategory)});
        }
        return cursor;
    }

    Cursor readOneCatProductsByRank(String selectedCategory) {
        // Runs exactly the same query and ordering as readOneCatProducts.
        String query = "SELECT * FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_CAT_NAME + " = ? " + "ORDER BY " + COLUMN_PRODUCT_NAME + " Collate NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(selectedCategory)});
        }
        return cursor;
    }

    Cursor readUser(String username) {
        // Exact, case-sensitive username match; the cursor holds every user with that username.
        String query = "SELECT * FROM " + TABLE_USER + " WHERE " + COLUMN_USERNAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(username)});
        }
        return cursor;
    }

    Cursor readAllUsers() {
        // Returns every user row, including the stored password column.
        String query = "SELECT * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readPaidHistory() {
        // Same query as readAllCustomers and readDataForAllPaidHist.
        String query = "SELECT * FROM " + TABLE_NAME_PAIDHISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readAllHoldTitles() {
        // Returns every held item row, so a title appears once per item and callers must group by
        // title themselves.
        String query = "SELECT * FROM " + TABLE_NAME_HOLD_ORDERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }

    Cursor readHoldDataAgainstTitle(String title) {
        // Gets every item of one held order by its exact title.
        String query = "SELECT * FROM " + TABLE_NAME_HOLD_ORDERS + " WHERE " + COLUMN_HOLD_TITLE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(title)});
        }
        return cursor;
    }

    void updatePaymentType(String time, String date, String newPaymentType) {
        // Changes the payment method of every bill with this time and date pair.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PAYMENT_METHOD, newPaymentType);
        db.update(TABLE_NAME_PAIDHISTORY, cv, COLUMN_TIME + "=? AND " + COLUMN_DATE + "=?", new String[]{time, date});
    }

    void updateChangePassword(String newPass, String username) {
        // Rewrites the password of every user row whose username matches exactly.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PASSWORD, newPass);
        db.update(TABLE_USER, cv, COLUMN_USERNAME + "=?", new String[]{username});
    }

    /**
     * Sets the count that readAllCategoriesByRank sorts on.
     */
    void updateCategoryRank(String categoryName, int productCount) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_QUANTITY, productCount);
        db.update(TABLE_NAME_CATEGORIES, cv, COLUMN_CAT_NAME + "=?", new String[]{categoryName});
    }

    /**
     * Matches on name alone, so the same-named products in every category get the same count.
     */
    void updateProductRank(String productName, int productCount) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_QUANTITY, productCount);
        db.update(TABLE_NAME_PRODUCTS, cv, COLUMN_PRODUCT_NAME + "=? ", new String[]{productName});
    }

    /**
     * Username is only used to find the row and is never changed here.
     */
    void updateUser(String username, String newName, String newPassword, String newPhone, String newAddress) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, newName);
        cv.put(COLUMN_PASSWORD, newPassword);
        cv.put(COLUMN_PHONE, newPhone);
        cv.put(COLUMN_ADDRESS, newAddress);
        db.update(TABLE_USER, cv, COLUMN_USERNAME + "=?", new String[]{username});
    }

    void deleteACategory(String category) {
        // Only the category row is removed; deleteProductsWithCategory must be called as well, or
        // its products keep the old category name.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_CATEGORIES + " WHERE " + COLUMN_CAT_NAME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(category)});
    }

    void deleteProductsWithCategory(String category) {
        // Removes every product whose category text equals this name exactly.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_CAT_NAME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(category)});
    }

    void deleteASingleHOldOrder(String selectedTitle) {
        // Removes all item rows of one held order at once, because they share the title.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_HOLD_ORDERS + " WHERE " + COLUMN_HOLD_TITLE + " = ?";
        db.execSQL(query, new String[]{String.valueOf(selectedTitle)});
    }

    void deleteAPaidBill(String date, String time) {
        // Deletes the bill row only; its sale lines stay until deleteAProductOrder is called with
        // the same date and time.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_PAIDHISTORY + " WHERE " + COLUMN_DATE + " = ?" + " AND " + COLUMN_TIME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(date), String.valueOf(time)});
    }

    void deleteAProductOrder(String date, String time) {
        // Removes every sale line that shares this date and time, which is the counterpart to
        // deleteAPaidBill.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_PRODUCTHISTORY + " WHERE " + COLUMN_HISTORY_PRODUCT_DATE + " = ?" + " AND " + COLUMN_HISTORY_PRODUCT_TIME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(date), String.valueOf(time)});
    }

    void deleteAProduct(String name, String categName) {
        // Name and category together pick the product, matching the key used by updateProduct.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_PRODUCTS + " WHERE " + COLUMN_PRODUCT_NAME + " = ?" + " AND " + COLUMN_CAT_NAME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(name), String.valueOf(categName)});
    }

    void deleteAnUser(String usernameOrg) {
        // Removes every user with this exact username.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_USER + " WHERE " + COLUMN_USERNAME + " = ?";
        db.execSQL(query, new String[]{String.valueOf(usernameOrg)});
    }


    void deleteALlRecords() {
        // Clears held orders, paid bills and sale lines; categories, products, users and the
        // profile are kept.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME_HOLD_ORDERS;
        String query2 = "DELETE FROM " + TABLE_NAME_PAIDHISTORY;
        String query3 = "DELETE FROM " + TABLE_NAME_PRODUCTHISTORY;
        db.execSQL(query);
        db.execSQL(query2);
        db.execSQL(query3);
    }
}
