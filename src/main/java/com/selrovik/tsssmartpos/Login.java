/*
 * Login screen that seeds default admin and manager accounts, asks for storage permissions, and
 * sends each user to a home screen based on their role. onCreate sets up the window and
 * orientation. Initialize must run next because it creates the DataBase that the seeding checks
 * and later lookups use. On a login click, a fixed owner account is tested against literals. Any
 * other name is looked up through GetUserPassword, which leaves the stored password in the shared
 * field getPassDB for the click handler to compare. Successful logins record the username in the
 * private "User" preferences, open the matching screen and finish this activity.
 */
package com.selrovik.tsssmartpos;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class Login extends AppCompatActivity {

    EditText etUsername, etPassword;
    Button btnLogin;
    TextView tvForget;
    DataBase db;
    /**
     * Password read by the most recent lookup. An empty value means none was found, so it can
     * never equal a typed password, which must be non-empty to reach the comparison.
     */
    String getPassDB = "";

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;
    int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Assigned only when the first-run banner is shown; otherwise these stay null.
     */
    ConstraintLayout constNotification;
    TextView tvHide;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Keeps the display awake for as long as this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setNavigationBarColor(this.getResources().getColor(R.color.customcolorprimaray));





        // for orintaion check
        try {
            // The root view's tag picks the orientation: "P" locks portrait and any other value
            // locks landscape. A missing tag makes equals throw, which only shows an error toast
            // and leaves the orientation unchanged.
            Object Orientation = findViewById(R.id.idLogin).getTag();

            if (Orientation.equals("P"))
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } catch (Exception e) {
            Toast.makeText(this, "Err - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Must come before the two seeding checks, which use the db created here.
        Initialize();

        // Default admin and manager rows are inserted only when none exist, so repeated launches
        // don't add duplicates.
        CheckForAdminAvailabliity();

        CheckForManageAvailabliity();

        ReadOneTimePermissons();
        ReadPermisionsReport();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are matched after trimming and lowercasing, so " Admin " becomes "admin".
                // The password is compared exactly as typed.
                String getUsername = etUsername.getText().toString().trim().toLowerCase(Locale.ROOT);
                String getPassword = etPassword.getText().toString();

                SharedPreferences.Editor editor = getSharedPreferences("User", MODE_PRIVATE).edit();

                // The owner account is checked against fixed values before any empty-field or
                // database check. A successful owner login saves a type of "owner" and opens
                // OwnerSubscription.
                if (getUsername.equals("owner@shop.example")) {
                    if (getPassword.equals("OWNER_PASSWORD_PLACEHOLDER")) {
                        editor.putString("username", getUsername);
                        editor.putString("password", getPassword);
                        editor.putString("type", "owner");

                        editor.apply();

                        startActivity(new Intent(Login.this, OwnerSubscription.class));


                        finish();
                    } else {
                        Toast.makeText(Login.this, "Incorrect Owner Password!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (getUsername.equals("")) {
                        Toast.makeText(Login.this, "Please enter username!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (getPassword.equals("")) {
                            Toast.makeText(Login.this, "Please enter password!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Refreshes getPassDB for this name. For an unknown name it stays
                            // empty, and since the typed password is non-empty here, every branch
                            // below fails and the error toast shows.
                            GetUserPassword(getUsername);

                            // The admin and manager names are excluded here so they reach their
                            // own branches. Ordinary users pass their own username as the type
                            // extra, and only the username is saved.
                            if (getPassword.equals(getPassDB) && !getUsername.equals("admin") && !getUsername.equals("manager")) {
                                editor.putString("username", getUsername);
                                editor.apply();

                                Intent intent = new Intent(Login.this, MainHome.class);
                                intent.putExtra("type", getUsername);
                                startActivity(intent);

                                finish();
                            } else if (getUsername.equals("admin") && getPassword.equals(getPassDB)) {
                                editor.putString("username", getUsername);
                                editor.putString("password", getPassword);
                                editor.apply();

                                Intent intent = new Intent(Login.this, MainHome.class);
                                intent.putExtra("type", "admin");
                                startActivity(intent);

                                finish();
                            } else if (getUsername.equals("manager") && getPassword.equals(getPassDB)) {
                                editor.putString("username", getUsername);
                                editor.putString("password", getPassword);
                                editor.apply();

                                Intent intent = new Intent(Login.this, ManagerHome.class);
                                intent.putExtra("type", "manager");
                                startActivity(intent);


                                finish();
                            } else {
                                Toast.makeText(Login.this, "User not found! or incorrect password", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }
        });


        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotPassword.class));
            }
        });

    }





    private void ReadPermisionsReport() {

            // Runtime permission checks apply only from API 23 on. Write access is requested with
            // request code 1, and only when no rationale is due.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted, request it
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            }


    }


    private void ReadOneTimePermissons() {


        // Read and write access are each requested separately, only if not already granted, and
        // with their own request codes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // Read permission not granted, request it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // Write permission not granted, request it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        }

    }


    private void CheckForAdminAvailabliity() {
        Cursor cursor = db.readUser("admin");

        // An empty cursor means no admin row exists yet, which triggers the insert.
        if (cursor.getCount() == 0) {
            db.addUser("admin1", "admin", "admin", "000", "adminHome");
        }
        cursor.close();
    }


    private void CheckForManageAvailabliity() {
        Cursor cursor = db.readUser("manager");

        if (cursor.getCount() == 0) {
            db.addUser("Manager Main", "manager", "manager", "000", "managerHome");
        }
        cursor.close();
    }




    private void Initialize() {
        etUsername = findViewById(R.id.etLoginUsername);
        etPassword = findViewById(R.id.etLoginPassword);

        btnLogin = findViewById(R.id.btnLogin);
        tvForget = findViewById(R.id.tvForgotPass);

        db = new DataBase(this);





        SharedPreferences getShrd = getSharedPreferences("User", MODE_PRIVATE);
        // The banner flag defaults to 1, so the banner shows on first launch until the user hides
        // it.
        int getNo = getShrd.getInt("notification1",1);

        if (getNo == 1) {
            constNotification = findViewById(R.id.constNotification1);
            constNotification.setVisibility(View.VISIBLE);

            tvHide= findViewById(R.id.tvHideNotification);

            tvHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hiding the banner stores 0, so it stays hidden on later launches.
                    constNotification.setVisibility(View.INVISIBLE);

                    SharedPreferences.Editor editor = getShrd.edit();
                    editor.putInt("notification1", 0);
                    editor.apply();
                }
            });

        }
    }


    private void GetUserPassword(String user) {
        // Clear the previous lookup so an unknown user never matches an old password
        getPassDB = "";

        Cursor cursor = db.readUser(user);

        if (cursor.getCount() != 0) {
            // If several rows match, the loop keeps the value from the last one. Column index 3 is
            // read as the password.
            while (cursor.moveToNext()) {
                getPassDB = cursor.getString(3);
            }
        }
        cursor.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted write request shows a toast.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0) {
                int readStorageResult = grantResults[0];
            }
        } else if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, "Write permission storage granted", Toast.LENGTH_SHORT).show();


            }
        }
    }
}
