/*
 * Adds a new product or edits an existing one, depending on the intent's "type" extra. With
 * "update", the form is prefilled with the name, price, barcode, category and stored image, and
 * Save calls the update methods. With any other value, Save adds a new row. onCreate fills the
 * category list from the database before GetIntent runs, because GetIntent searches that list to
 * set pos, which the spinner then selects. Save checks the name and barcode, turns the shown image
 * into size-limited bytes and writes through the shared DataBase instance while a non-cancelable
 * progress dialog is shown.
 */
package com.selrovik.tsssmartpos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ActAddProduct extends AppCompatActivity {


    ArrayList<String> arrayCategory;
    Button savedata, cancel, uploadImage;
    EditText etAddName, etPrice;
    Spinner catogory;

    RadioButton radioYes, radioNo;
    ImageView addImage;

    DataBase db;
    /**
     * Index of the intent's category in arrayCategory in update mode; otherwise it stays 0, the
     * first category.
     */
    int pos = 0;
    ProgressDialog dialog;
    Bitmap bmpImage;

    /**
     * Holds the intent's "type" extra; "update" switches Save and the prefilled fields to edit
     * mode.
     */
    String CaseAddorUpdate = "";
    /**
     * The original name and category from the intent; the update call passes them alongside the
     * new field values.
     */
    String intentName = "";
    String intentCat = "";
    int rank = 0;

    /**
     * Public and static, so code outside this activity can read or set the barcode text.
     */
    public static EditText etBarCode;
    ImageView ivBarcodeICon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_add_product);

        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Tag "P" on the root view locks portrait and any other tag locks landscape; a missing
            // tag lands in the catch.
            View root = findViewById(R.id.addProductInv);
            if (root.getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Err - " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        InitializeVariables();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));

        // ReadDataBase must run before GetIntent, which searches arrayCategory for the intent's
        // category. The adapter is built after both, so pos is already set when the selection is
        // applied.
        ReadDataBase();
        GetIntent();

        //Fill categories in spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayCategory);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        catogory.setAdapter(adapter);
        catogory.setSelection(pos);

        // After recreation, the saved name, price and category position replace what GetIntent
        // filled in. The bitmap is restored only when the "image" key held one.
        if (savedInstanceState != null) {
            try {

                String name = savedInstanceState.getString("name");
                String price = savedInstanceState.getString("price");
                int pos = savedInstanceState.getInt("catpos");
                etAddName.setText("" + name);
                etPrice.setText("" + price);
                catogory.setSelection(pos);
                Bitmap bmp = savedInstanceState.getParcelable("image");
                savedInstanceState.getByteArray("img");

                if (bmp != null) {
                    Toast.makeText(this, "Get Not null", Toast.LENGTH_SHORT).show();
                    addImage.setImageBitmap(bmp);
                } else {
                    Toast.makeText(this, "get Null", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(ActAddProduct.this, "SavedInstance " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        savedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name's characters are checked first, then the barcode. A barcode found in
                // the database is rejected unless it equals the "barcode" extra the screen was
                // opened with, so an edited product can keep its own code.
                String name = etAddName.getText().toString().trim();
                if (!isValidInput(name)) {
                    Toast.makeText(ActAddProduct.this, "Input can not contains special character like $ % \' etc", Toast.LENGTH_SHORT).show();
                }else
                if (isBarCodeAlreadyUsed(etBarCode.getText().toString().trim()) && !etBarCode.getText().toString().trim().equals(getIntent().getStringExtra("barcode"))) {
                    Toast.makeText(ActAddProduct.this, "Barcode already in use!", Toast.LENGTH_SHORT).show();
                }
                else {
                    dialog.show();
                    try {
                        //Get ByteArray and Other details and save in database
                        byte[] b = ConvertImageToByteArray(addImage);
                        b = imagemTratada(b);
                        String price = etPrice.getText().toString();
                        String barcode = etBarCode.getText().toString();
                        // An empty barcode is stored as "No"; GetIntent turns "No" back into an
                        // empty field when editing.
                        if (barcode.equals(""))
                            barcode = "No";

                        // The price is parsed only when not empty. Non-numeric text throws
                        // NumberFormatException, which the catch below turns into a toast.
                        double num = 0;
                        if (!price.equals(""))
                            num = Double.parseDouble(price);
                        String Availability = "Available";
                        // Any state other than Yes being checked, including neither button
                        // checked, stores "NotAvailable".
                        if (!radioYes.isChecked())
                            Availability = "NotAvailable";

                        if (etAddName.getText().toString().trim().equals("")) {
                            Toast.makeText(ActAddProduct.this, "Please enter product name!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else if (price.equals("")) {
                            Toast.makeText(ActAddProduct.this, "Please enter product price!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            // Update mode skips the duplicate-name check. It writes the new values
                            // together with the original name and category, calls
                            // updateProductHistory with the new and original names, then opens
                            // Inventory. Add mode rejects an existing name and otherwise inserts
                            // and closes.
                            if (CaseAddorUpdate.equals("update")) {
                                name = etAddName.getText().toString().trim();
                                db.updateProduct(name, catogory.getSelectedItem().toString(), num, Availability, b, intentName, intentCat,barcode);
                                db.updateProductHistory(name, intentName);

                                dialog.dismiss();
                                startActivity(new Intent(ActAddProduct.this, Inventory.class));
                                finish();
                            } else {
                                if (isNameAlReadyInDB(etAddName.getText().toString())) {
                                    Toast.makeText(ActAddProduct.this, "Name already is use!", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    db.addProduct(etAddName.getText().toString().trim(), catogory.getSelectedItem().toString(), num, Availability, b,barcode);
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        dialog.dismiss();
                        Toast.makeText(ActAddProduct.this,"Exception at "+ ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CaseAddorUpdate.equals("update")) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoseImageFromGallery();
            }
        });

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoseImageFromGallery();
            }
        });

        ivBarcodeICon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActAddProduct.this,ScanBarCode.class);
                // Starts ScanBarCode with "act" set to 2 through startActivity rather than
                // startActivityForResult, so no scan result comes back through onActivityResult.
                i.putExtra("act",2);
                startActivity(i);
            }
        });

        // Returning false leaves the long press unconsumed by this listener, in addition to
        // opening Test.
        savedata.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(ActAddProduct.this,Test.class));
                return false;
            }
        });

    }
    // Accept only characters and numbers and space
    public boolean isValidInput(String text) {
        // The + needs at least one character, so an empty or all-stripped name fails here and gets
        // the special-character message.
        String regex = "^[a-zA-Z0-9 ]+$";
        return text.matches(regex);
    }

    /**
     * Any returned row for the trimmed name counts as a duplicate.
     */
    public boolean isNameAlReadyInDB(String name) {
        Cursor cursor = db.readOneProductDuplicateCheck(name.trim());
        if (cursor.getCount() == 0)
            return false;
        else
            return true;
    }

    /**
     * Empty text and "no" count as unused without a lookup. Any other code is trimmed and looked
     * up, and one or more rows means it is taken.
     */
    public boolean isBarCodeAlreadyUsed(String barcode) {
        if (barcode.equals(""))
            return false;
       else if (barcode.equals("no"))
            return false;
        Cursor cursor = db.readOneBarcodeDuplicateCheck(barcode.trim());
        if (cursor.getCount() == 0)
            return false;
        else
            return true;
    }




    /**
     * A missing extra makes a call on null throw. The catch toasts the message and the form keeps
     * whatever was filled in before that point.
     */
    private void GetIntent() {
        try {
            //Get from intent
            Intent it = getIntent();
            CaseAddorUpdate = it.getStringExtra("type");
            if (CaseAddorUpdate.equals("update")) {
                savedata.setText("Update");
                intentName = it.getStringExtra("name");
                etAddName.setText("" + intentName);
                String price = it.getStringExtra("price");
                etPrice.setText("" + price);
                String barcode = it.getStringExtra("barcode");
                if(barcode.equals("No"))
                    barcode = "";
                etBarCode.setText(""+barcode);

                intentCat = it.getStringExtra("cat");
                // Linear search for the intent's category; if it is not in the list, pos stays 0.
                for (int i = 0; i < arrayCategory.size(); i++) {
                    if (arrayCategory.get(i).equals(intentCat)) {
                        pos = i;
                        break;
                    }
                }
                ReadImageForProduct(intentName);
            }
        } catch (Exception ex) {
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void ReadImageForProduct(String text) {
        // Column 5 of the product row holds the image blob. Each matching row is decoded in turn,
        // so the last one ends up shown and kept in bmpImage.
        Cursor cursor = db.readOneProduct(text);
        if (cursor.getCount() == 0) {
            Toast.makeText(this, "Failed to find category", Toast.LENGTH_SHORT).show();
        } else {
            while (cursor.moveToNext()) {

                byte[] imageBytes = cursor.getBlob(5);
                bmpImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                addImage.setImageBitmap(bmpImage);
            }
        }
    }

    /**
     * With no categories the spinner gets the single entry "None", so it always has something to
     * select. Otherwise the list is cleared and filled from column 1 of each row.
     */
    private void ReadDataBase() {
        Cursor cursor = db.readAllCategories();
        if (cursor.getCount() == 0)
            arrayCategory.add("None");
        else {
            arrayCategory.clear();
            while (cursor.moveToNext())
                arrayCategory.add(cursor.getString(1));
        }
    }

    /**
     * Must run before ReadDataBase and GetIntent, which use the views, db and arrayCategory
     * created here. The dialog is non-cancelable, so it stays up until code dismisses it.
     */
    private void InitializeVariables() {
        savedata = findViewById(R.id.button2); //ok savedata
        cancel = findViewById(R.id.btnCancelAddProd); //ok cancel
        etAddName = findViewById(R.id.etAddName); // name
        etPrice = findViewById(R.id.etAddprice); // Price
        catogory = findViewById(R.id.spAddCat);
        radioYes = findViewById(R.id.radioButtonYes);
        radioNo = findViewById(R.id.radioButtonNo);

        addImage = findViewById(R.id.ivAddProdImage);
        db = new DataBase(this);

        uploadImage = findViewById(R.id.btnAddUploadImage);
        etBarCode = findViewById(R.id.etAddProdBarCode);
        ivBarcodeICon = findViewById(R.id.ivAddProdBarCode);

        arrayCategory = new ArrayList<>();
        dialog = new ProgressDialog(this);
        dialog.setTitle("Saving");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);

    }

    /**
     * Request code 1 is not checked when the result arrives; any result with data replaces the
     * image.
     */
    private void ChoseImageFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Shows the picked image and keeps its JPEG bytes in bytesSavedImage. A cancelled pick
            // has null data and lands in the catch, which toasts the message.
            addImage.setImageURI(data.getData());
            bytesSavedImage = ConvertImageToByteArray(addImage);
        } catch (Exception ex) {
            Toast.makeText(this, "E " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    byte [] bytesSavedImage;
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Writes the name, price, category position and the shown bitmap under the keys onCreate
        // reads back; the bitmap goes in as a Parcelable.
        String name = etAddName.getText().toString();
        int pos = catogory.getSelectedItemPosition();
        String price = etPrice.getText().toString();
        try {
            outState.putString("name", name);
            outState.putInt("catpos", pos);
            outState.putString("price", price);
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) addImage.getDrawable());
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                outState.putParcelable("image", bitmap);
                Toast.makeText(ActAddProduct.this,"Saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActAddProduct.this,"Null", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(ActAddProduct.this, "SavedInstance  save" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    private byte[] ConvertImageToByteArray(ImageView image) {
        // If the drawable is not a BitmapDrawable, this cast throws and the Save handler's catch
        // reports it.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    // Scale the image down until it fits the size limit
    private byte[] imagemTratada(byte[] imageByte) {
        // Each pass scales both sides to 80% and re-encodes as PNG, for example 1000x800 to
        // 800x640. It repeats until the byte count is at or under 1,500,000.
        while (imageByte.length > 1500000) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imageByte = stream.toByteArray();
        }
        return imageByte;
    }

}
