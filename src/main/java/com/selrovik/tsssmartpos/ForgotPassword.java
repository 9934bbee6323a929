/*
 * Shows the stored password of the user "admin" when the typed key matches either of two fixed
 * strings. onCreate binds the views, sets orientation from the root view's tag, and installs the
 * button listener. On a match the listener makes the password layout visible, loads the password
 * through GetUserPassword into getPassDB, and displays it. Otherwise it hides the layout and shows
 * a toast.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

public class ForgotPassword extends AppCompatActivity {
    DataBase db;
    EditText  etKey;
    Button btnShowPass;
    ConstraintLayout constraintLayout;
    String getPassDB = "";
    TextView tvpassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        db = new DataBase(this);
        etKey = findViewById(R.id.etForgetPass);
        btnShowPass = findViewById(R.id.btnForgetPass);
        constraintLayout = findViewById(R.id.constForgetPass);
        tvpassword = findViewById(R.id.tvForgetPass2);

        try {
            // Set the activity orientation from the layout tag
            if (findViewById(R.id.forgetPassword).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getSupportActionBar().setTitle("");
        } catch (Exception err) {
            Toast.makeText(this, "Err - " + err.getMessage(), Toast.LENGTH_LONG).show();

        }

        btnShowPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String masterKey = "master_key_placeholder_1";
                // Input is trimmed and lowercased with Locale.ROOT, so " Abc " compares as "abc";
                // only lowercase key strings can ever match.
                String userKey =  etKey.getText().toString().trim().toLowerCase(Locale.ROOT);
                String masterKey2 = "master_key_placeholder_2";
                if(userKey.equals(masterKey) || userKey.equals(masterKey2)){
                    constraintLayout.setVisibility(View.VISIBLE);
                    GetUserPassword("admin");
                    // Shows "" if no row was found, or the value from an earlier successful
                    // lookup.
                    tvpassword.setText(""+getPassDB);
                }else{
                    constraintLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(ForgotPassword.this,"Please enter valid key",Toast.LENGTH_SHORT).show();
                }


            }
        });


    }
    /**
     * Stores column 3 of the matching row; if several rows match, the last one wins, and with no
     * rows getPassDB keeps its old value.
     */
    private void GetUserPassword(String username) {
        Cursor cursor = db.readUser(username);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                getPassDB = cursor.getString(3);
            }
        }
        cursor.close();
    }
}
