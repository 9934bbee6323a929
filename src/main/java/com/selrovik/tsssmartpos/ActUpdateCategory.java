/*
 * Edits an existing category whose name arrives in the "name" intent extra, reusing the
 * add-category layout. It fills the name field and shows the category's stored image read from the
 * database. A new picture can be picked from the gallery through the upload button or by tapping
 * the image, and it is shown straight in the ImageView. On save, whatever the ImageView currently
 * shows is encoded to bytes, shrunk if large, and written under the new name; products are then
 * renamed if the name changed.
 */
package com.selrovik.tsssmartpos;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

public class ActUpdateCategory extends AppCompatActivity {

    Button cancel;
    Button save;
    EditText etName;
    ImageView image;
    DataBase db;
    Button upload;
    TextView tvTitle;

    /**
     * Original name, kept as the key for the lookup and the update even after the user edits the
     * text field.
     */
    String oldName;
    Uri selectedImageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_add_category);

        try {
            cancel = findViewById(R.id.brnCancelAddCat);
            save = findViewById(R.id.btnSaveAddCat);
            etName = findViewById(R.id.etAddCatName);
            image = findViewById(R.id.ivAddCatImage);
            upload = findViewById(R.id.btnUploadAddCat);
            tvTitle = findViewById(R.id.tvTitleCategory);

            db = new DataBase(this);

            Intent passedIntent = getIntent();
            oldName = passedIntent.getStringExtra("name");
            etName.setText(""+oldName);
            tvTitle.setText("Updating "+oldName);

            ReadCatImageFromDB(oldName);

        }catch (Exception e){
            Toast.makeText(this, "Error found "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = etName.getText().toString();

                // Only an empty field blocks saving; text made only of spaces passes this check.
                if (name.equals("")){ Toast.makeText(ActUpdateCategory.this, "Please enter name", Toast.LENGTH_SHORT).show();}

                else {

                    try{

                        // The ImageView is the source here, so an unchanged picture is re-encoded
                        // from the bitmap that ReadCatImageFromDB displayed.
                        byte[] imageBytes = ConvertImageToByteArray(image);
                        byte [] resizedImageBytes = imagemTratada(imageBytes);
                        // The update is keyed by oldName; if this or any later step throws, a
                        // toast is shown and finish() is skipped, so the screen stays open.
                        db.updateCategory(oldName, name, resizedImageBytes);

                        // The product rename runs only when the name really changed, and it gets
                        // both the old and the new name.
                        if (!oldName.equals(name)){
                            db.updateProductNamesWhenUpdateCat(oldName, name);
                        }

                        finish();
                    }catch (Exception e){
                        Toast.makeText(ActUpdateCategory.this, "Check "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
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


    private void ReadCatImageFromDB(String nameToSearch){

        Cursor cursor = db.readOneCategory(nameToSearch);

        // With no matching row the ImageView is left as it was and only a toast is shown.
        if (cursor.getCount() == 0){
            Toast.makeText(this, "Failed to find category", Toast.LENGTH_SHORT).show();
        }

        else{
            while (cursor.moveToNext()){

                // Column index 2 holds the image blob; if several rows match, the image from the
                // last row is the one left on screen.
                byte[] bytes = cursor.getBlob(2);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                image.setImageBitmap(bitmap);
            }
        }
        cursor.close();

    }

    private void ChoseImageFromGallery(){

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }catch (Exception e){}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try     {

            // Any returned result is treated as a gallery pick; if no intent comes back, reading
            // it throws and the catch keeps the current image.
            selectedImageUri = data.getData();
            image.setImageURI(selectedImageUri);

        }catch (Exception e){}
    }

    private byte[] ConvertImageToByteArray(ImageView imageView){
        //Convert Image into bitmap first then bitmap to byte array

        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = bitmapDrawable.getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private byte[] imagemTratada(byte[] img) {
        // Repeats until the encoded size is at most 1,500,000 bytes, scaling each side to 80% per
        // pass, so the pixel count falls to 64% each time; for example 2000x1500 becomes
        // 1600x1200, then 1280x960. Each pass re-encodes as PNG, while input that is already small
        // enough is returned as the unchanged JPEG bytes.
        while (img.length > 1500000) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            img = stream.toByteArray();
        }
        return img;
    }


}
