/*
 * Lets the user create a category from a name and a gallery image, then saves both and closes the
 * screen. The picked picture is stored only in the ImageView: onActivityResult puts it there and
 * ConvertImageToByteArray reads it back when Save is pressed. The bytes then pass through
 * imagemTratada to meet the size limit before the insert. The DataBase instance created in
 * onCreate serves both the duplicate-name lookup and the insert.
 */
package com.selrovik.tsssmartpos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

public class ActAddCategory extends AppCompatActivity {

    Button cancel, save;
    EditText etName;
    ImageView image;
    DataBase db;

    Button upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_add_category);
        try {
            // The root layout's tag picks the orientation: "P" locks portrait and any other tag
            // locks landscape. A missing view or tag throws, and the catch turns that into a toast
            // so the screen still opens.
            if (findViewById(R.id.addCateInv).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getSupportActionBar().setTitle("");
        } catch (Exception ex) {
            Toast.makeText(this, "Err - " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        cancel = findViewById(R.id.brnCancelAddCat);
        save = findViewById(R.id.btnSaveAddCat);
        etName = findViewById(R.id.etAddCatName);
        image = findViewById(R.id.ivAddCatImage);
        upload = findViewById(R.id.btnUploadAddCat);

        db = new DataBase(this);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString();
                // Checks run in order: blank name, then characters other than letters, digits and
                // space, then a database duplicate. The row is written only when all three pass.
                if (name.trim().equals("")) {
                    Toast.makeText(ActAddCategory.this, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (!isValidInput(name.trim())) {
                    Toast.makeText(ActAddCategory.this
                            , "Input can not contains special character like $ % \' etc", Toast.LENGTH_SHORT).show();
                } else if (isNameAlReadyInDB(etName.getText().toString())) {
                    Toast.makeText(ActAddCategory.this, "Name already is use!", Toast.LENGTH_SHORT).show();
                } else
                    try {
                        // The image is read back as JPEG bytes and shrunk to at most 1,500,000
                        // bytes, then stored with the trimmed name. If the drawable is not a
                        // BitmapDrawable, the cast throws and the toast shows "Check" plus the
                        // message, leaving the screen open.
                        byte[] b = ConvertImageToByteArray(image);
                        b = imagemTratada(b);
                        db.addCategory(etName.getText().toString().trim(), b);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(ActAddCategory.this, "Check " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoseImageFromGallery();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoseImageFromGallery();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Request code 1 is not checked in onActivityResult, so any returned result with data replaces
     * the image.
     */
    private void ChoseImageFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);
        } catch (Exception ex) {
        }
    }

    // Accept only characters and numbers and space
    public boolean isValidInput(String text) {
        // The + needs at least one character, so an empty string fails. Save tests for a blank
        // name first so the user sees that message instead.
        String regex = "^[a-zA-Z0-9 ]+$";
        return text.matches(regex);
    }

    /**
     * Any returned row counts as a duplicate. The cursor is closed once its count has been read.
     */
    public boolean isNameAlReadyInDB(String name) {
        Cursor cursor = db.readOneCategoryDuplicateCheck(name.trim());
        int count = cursor.getCount();
        cursor.close();
        if (count == 0)
            return false;
        else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick delivers null data, so data.getData() throws and the empty catch
            // leaves the previous image shown.
            image.setImageURI(data.getData());

        } catch (Exception ex) {
        }
    }

    private byte[] ConvertImageToByteArray(ImageView image) {
        // Quality 100 leaves the byte count to the image content alone; imagemTratada enforces the
        // size limit afterwards.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    // Scale the image down until it fits the size limit
    private byte[] imagemTratada(byte[] imageByte) {
        // Each pass decodes the bytes, scales both sides to 80% (truncated to int) and re-encodes
        // as PNG. A 1000x800 image becomes 800x640, so 64% of the pixels remain. Because the
        // output is PNG while the input was JPEG, one pass may not reduce the byte count, and the
        // loop repeats until the length is at or under 1,500,000.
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
