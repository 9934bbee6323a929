/*
 * A form screen that adds a local user: it needs a username and a password, stores the five fields
 * through DataBase.addUser and closes, while Cancel closes without saving.
 */
package com.selrovik.tsssmartpos;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class AddUser extends AppCompatActivity {
    EditText name, username, pass, phone, address;
    Button add, cancel;
    DataBase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        try {
            // The root view's tag picks the orientation: "P" gives portrait and any other tag
            // gives landscape. A missing tag or action bar throws; the catch shows a toast and
            // setup carries on.
            if (findViewById(R.id.addUserAct).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Must run before the listeners are attached, because it assigns the buttons and fields
        // they use.
        Initialzeall();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login looks a user up by the trimmed, lower-cased name
                String stUsername = username.getText().toString().trim().toLowerCase(Locale.ROOT);
                // The password is checked only for being empty and is stored exactly as typed,
                // spaces included.
                String stpass = pass.getText().toString();
                if (stUsername.equals("")) {
                    Toast.makeText(AddUser.this, "Please enter username!", Toast.LENGTH_SHORT).show();
                } else if (stpass.equals("")) {
                    Toast.makeText(AddUser.this, "Please enter password!", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the username is normalised; name, phone and address are stored as
                    // typed, and empty values for them are accepted.
                    db.addUser(name.getText().toString(), stUsername, stpass, phone.getText().toString(), address.getText().toString());
                    // finish() returns to the previous screen without a result, so that screen
                    // must reload itself to show the new user.
                    finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void Initialzeall() {
        name = findViewById(R.id.etAddUserNameName);
        username = findViewById(R.id.etAddUserName);
        pass = findViewById(R.id.etAddUserPassword);
        phone = findViewById(R.id.etAddUserContact);
        address = findViewById(R.id.etAddUserAddress);
        add = findViewById(R.id.btnAddUser);
        cancel = findViewById(R.id.btnAddUserCancel);
        db = new DataBase(this);
    }
}
