/*
 * Lets a user change a password by giving the username, the current password and a new one. The
 * root view's tag sets the screen orientation. On Change, ReadDB loads the stored password for
 * that username. A match calls DataBase.updateChangePassword and closes the screen; otherwise a
 * toast reports failure.
 */
package com.selrovik.tsssmartpos;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePassword extends AppCompatActivity {
    EditText etusername, etoldpass, etnewpass;
    Button btnChange, cancel;
    DataBase db;
    String getPassDB ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        try {
            // The root view's tag chooses the lock: "P" gives portrait, any other tag landscape. A
            // view with no tag returns null here, so the call throws and only the error toast
            // shows.
            if (findViewById(R.id.changePassword).getTag().equals("P")) {
                //open portrait lock
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //open landscape lock
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            //set title empty
            getSupportActionBar().setTitle("");
        } catch (Exception ex) {
            Toast.makeText(this, "Err - " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        etusername = findViewById(R.id.etChangeUsername);
        etoldpass = findViewById(R.id.etChangeOldPass);
        etnewpass = findViewById(R.id.etChangeNewPass);
        btnChange = findViewById(R.id.btnChangePassword);
        cancel = findViewById(R.id.btnChangePasswordCancel);
        db = new DataBase(this);


        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getUsername = etusername.getText().toString();
                String getoldPass = etoldpass.getText().toString();
                // Has to run before the comparison, since it sets getPassDB for the typed
                // username.
                ReadDB(getUsername);
                // With a stored "1234", typing "1234" updates the password. An unknown user leaves
                // getPassDB null, and equals(null) is false, so the error toast shows.
                if (getoldPass.equals(getPassDB)){
                    String getnewPass = etnewpass.getText().toString();
                    db.updateChangePassword(getnewPass,getUsername);
                    Toast.makeText(ChangePassword.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(ChangePassword.this, "User not found! or incorrect password", Toast.LENGTH_SHORT).show();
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

    private void ReadDB(String getUsername) {
        // no stored password unless the user is found
        getPassDB = null;
        Cursor cursor = db.readUser(getUsername);
        if (cursor.getCount() != 0){
            while (cursor.moveToNext()){
                // Column 3 of readUser's rows holds the password compared above; if several rows
                // come back, the last one read wins.
                getPassDB = cursor.getString(3);

            }
        }
        cursor.close();
    }
}
