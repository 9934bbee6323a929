/*
 * Edits one stored user, whose username comes from the "user" intent extra. The current name,
 * password, phone and address are read from DataBase into the string fields, copied into the edit
 * boxes, and written back with updateUser when Update is pressed. Initialzeall must run before
 * GetIntent and ReadDB, which use the views and db it assigns.
 */
package com.selrovik.tsssmartpos;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateUser extends AppCompatActivity {
    EditText name, pass, phone, address;
    Button update, cancel;
    DataBase db;
    TextView tvusername;

    String stUsername = "", stname = "", stpass = "", stAddress = "";
    String stphone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
        try {
            if (findViewById(R.id.updateUSerAct).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        Initialzeall();
        GetIntent();
        ReadDB();
        // String concatenation turns a null column into the visible text "null".
        name.setText("" + stname);
        pass.setText("" + stpass);
        phone.setText("" + stphone);
        address.setText("" + stAddress);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is the key and cannot be edited here; all four fields are rewritten
                // even if unchanged.
                db.updateUser(stUsername, name.getText().toString(), pass.getText().toString(), phone.getText().toString(), address.getText().toString());
                finish();
                Toast.makeText(UpdateUser.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void GetIntent() {
        // Set by UserAdapter's edit button; a missing extra leaves null, which shows as "null"
        // below.
        stUsername = getIntent().getStringExtra("user");
        tvusername.setText("" + stUsername);
    }

    private void ReadDB() {
        try {
            Cursor cursor = db.readUser(stUsername);
            // finish() only schedules closing, so onCreate still continues, with the fields left
            // as "".
            if (cursor.getCount() == 0) {
                finish();
                Toast.makeText(this, "User error", Toast.LENGTH_SHORT).show();
            }
            // Columns 1, 3, 4 and 5 hold name, password, phone and address; if several rows match,
            // the last one wins.
            while (cursor.moveToNext()) {
                stname = cursor.getString(1);
                stpass = cursor.getString(3);
                stphone = cursor.getString(4);
                stAddress = cursor.getString(5);

            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this, "User Read error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void Initialzeall() {
        tvusername = findViewById(R.id.tvUUserName);
        name = findViewById(R.id.etUUser);
        pass = findViewById(R.id.etUPass);
        phone = findViewById(R.id.etUPhone);
        address = findViewById(R.id.etUAddress);
        update = findViewById(R.id.btnUUpdate);
        cancel = findViewById(R.id.btnUCancel);
        db = new DataBase(this);
    }
}
