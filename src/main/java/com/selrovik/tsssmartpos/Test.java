/*
 * Fills the product table with 500 generated test rows that all share one image, taken from the
 * preview ImageView and shrunk until it fits the size limit. On a click the image is converted
 * once. Each loop pass then builds a random name and price and passes them, with a fixed category
 * and status, to DataBase.addProduct. The progress dialog wraps the whole batch on the UI thread.
 */
package com.selrovik.tsssmartpos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class Test extends AppCompatActivity  {
    Button btnTestAddPro, btnSendMail;
    DataBase db;
    ProgressDialog dialog;
    ImageView addImage;
    ArrayList<String> arrayNames;
    int RC_SIGN_IN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_add_products_java);
        btnTestAddPro = findViewById(R.id.btnTestAddPro);
        db = new DataBase(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Saving");
        addImage = findViewById(R.id.ivTestAddImg);
        btnSendMail = findViewById(R.id.btnTestSendMail);
        btnSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnTestAddPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // Converted once outside the loop, so all 500 rows store the same byte array.
                byte[] image = ConvertImageToByteArray(addImage);
                image = imagemTratada(image);
                for (int i = 0; i < 500; i++) {
                    Random charRandom = new Random();
                    String name = "Prod ";
                    String catname = "Cat A";
                    double price = 0.0;
                    // Six picks from 36 characters give names such as "Prod 7QK2ZB"; duplicates
                    // are possible.
                    for (int j = 0; j < 6; j++) {
                        String posibleCaract = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        char caractRand = posibleCaract.charAt(charRandom.nextInt(36));
                        name += String.valueOf(caractRand);
                    }
                    // Price is the sum of two digits from 1 to 9, a whole number from 2.0 to 18.0;
                    // digits 4 and 9 give 13.0.
                    for (int j = 0; j < 2; j++) {
                        String posibleCaract = "123456789";
                        String caractRand = posibleCaract.charAt(charRandom.nextInt(9)) + "";
                        price += Double.parseDouble(caractRand);
                    }
                    db.addProduct(name, catname, price, "Available", image, "");

                }
                dialog.dismiss();
            }
        });
    }

    private byte[] ConvertImageToByteArray(ImageView img) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but gives the largest output for imagemTratada
        // to shrink.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    // shrinks the image by 20% per step until it is at most 1.5 MB
    private byte[] imagemTratada(byte[] bytes) {


        // Each pass decodes, scales both sides to 0.8 and re-encodes as PNG, so a 2000x1500 bitmap
        // becomes 1600x1200 with 64% of the pixels; the loop ends once the bytes are at most
        // 1,500,000.
        while (bytes.length > 1500000) {
            Bitmap bmpRedimensionado = null;
            double proporcao1 = 0.8;
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bmpRedimensionado = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * proporcao1), (int) (bmp.getHeight() * proporcao1), true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmpRedimensionado.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
