/*
 * Shows every non-admin user in a one-column list and counts how often each customer phone number
 * appears. onCreate fills the user lists from DataBase before creating UserAdapter, which shares
 * those lists, then reads customers into three index-aligned lists. Adding a user opens AddUser
 * with request code 1. Its return recreates the activity, so the lists are rebuilt from the
 * database.
 */
package com.selrovik.tsssmartpos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class UserManagement extends AppCompatActivity {
    FloatingActionButton addUser;
    DataBase db;
    RecyclerView recyclerView, rvCustomer;
    /**
     * Index-aligned pairs from the users table, shared with the adapter, which removes entries on
     * delete.
     */
    ArrayList<String> arrayUsername, arrayPassword;
    UserAdapter adapter;
    /**
     * Index-aligned: entry i of each list is a distinct phone, the first name seen for it, and its
     * row count.
     */
    ArrayList<String> arrayCustomername, arrayCustomerNumber;
    ArrayList<Integer> arrayCustomerFrequency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        try {
            if (findViewById(R.id.userManagementAct).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.customcolorprimaray));
        IinitizeAll();
        // Fills the lists before the adapter receives them, so the first layout already shows the
        // users.
        ReadDataBase();
        adapter = new UserAdapter(this, arrayUsername, arrayPassword);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        ReadCustomerBD();

        addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserManagement.this, AddUser.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void ReadCustomerBD() {
        try {
            Cursor cursor = db.readAllCustomers();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String customerName = cursor.getString(1);
                    String phn = cursor.getString(2);
                    // Rows whose phone equals this fixed string are skipped and never counted.
                    if (!phn.equals("00000000000")) {
                        // Uses a linear lookup for each row; rows (A,555), (B,555), (C,777) end as
                        // numbers [555, 777], names [A, C] and counts [2, 1].
                        if (arrayCustomerNumber.contains(phn)) {
                            int index = arrayCustomerNumber.indexOf(phn);
                            int count = arrayCustomerFrequency.get(index);
                            count++;
                            arrayCustomerFrequency.set(index, count);
                        } else {
                            arrayCustomerNumber.add(phn);
                            arrayCustomername.add(customerName);
                            arrayCustomerFrequency.add(1);
                        }
                    }
                }


            }
            cursor.close();

        } catch (Exception e) {
            Toast.makeText(this, "User Read error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void IinitizeAll() {
        addUser = findViewById(R.id.fabAddUSer);
        db = new DataBase(this);
        arrayUsername = new ArrayList<>();
        arrayPassword = new ArrayList<>();
        arrayCustomername = new ArrayList<>();
        arrayCustomerNumber = new ArrayList<>();
        arrayCustomerFrequency = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerUserView);
        rvCustomer = findViewById(R.id.recyclerCustomer);
        db = new DataBase(this);
    }

    private void ReadDataBase() {

        try {
            Cursor cursor = db.readAllUsers();
            // An empty table shows a toast, and the loop below then adds nothing.
            if (cursor.getCount() == 0) {
                Toast.makeText(this, "No User Available", Toast.LENGTH_SHORT).show();
            }
            while (cursor.moveToNext()) {
                // Column 2 holds the username and column 3 the password; the "admin" account gets
                // no delete or edit row here.
                if (!cursor.getString(2).equals("admin")) {
                    arrayUsername.add(cursor.getString(2));
                    arrayPassword.add(cursor.getString(3));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this, "User Read error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result from AddUser, including cancel, rebuilds the whole activity so
                // onCreate reads the database again; other request codes are ignored.
                recreate();
                break;
        }
    }
}
