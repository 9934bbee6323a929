/*
 * Signs a subscriber in with a Firebase email and password, or goes straight to
 * SubscriberDashboard when a user is already signed in. onCreate first applies app-wide settings,
 * then checks for a current user, then finds the views through InitializeAll and sets the click
 * handlers. The login button checks for an empty username, an empty password and a password
 * shorter than 8 characters before calling Login. On success the username is saved and the
 * dashboard replaces this screen.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.selrovik.tsssmartpos.R;

public class SubScriberLogin extends AppCompatActivity {

    EditText etUsername,etPassword;

    Button btnLogin;

    TextView tvForgotPass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // setPersistenceEnabled throws if the database instance has already been used, for example
        // when this screen is created a second time. The catch swallows that and any other failure
        // so that the screen still opens.
        try {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        } catch (Exception e){

        }

        // finish only schedules closing, so the rest of onCreate still runs and views and
        // listeners are still set up.
        if (FirebaseAuth.getInstance().getCurrentUser() != null){
            startActivity(new Intent(SubScriberLogin.this,SubscriberDashboard.class));
            finish();
        }

        // Must run before the listeners are set, because btnLogin and tvForgotPass are null until
        // they are found.
        InitializeAll();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getUser = etUsername.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces count toward the
                // 8-character minimum.
                String getPassword = etPassword.getText().toString();

                if (getUser.equals("")){
                    Toast.makeText(SubScriberLogin.this, "Please enter username!", Toast.LENGTH_SHORT).show();
                } else if (getPassword.equals("")) {
                    Toast.makeText(SubScriberLogin.this, "Please enter password!", Toast.LENGTH_SHORT).show();
                } else if (getPassword.length() < 8) {
                    Toast.makeText(SubScriberLogin.this, "Please should be 8 character long!", Toast.LENGTH_SHORT).show();
                } else {
                    Login(getUser,getPassword);
                }
            }
        });

        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubScriberLogin.this, ForgotPasswordFirebase.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The typed username is passed to Firebase as the email. Success and failure are reported
     * asynchronously through the two listeners.
     */
    private void Login(String getUser,String getPassword) {

        FirebaseAuth.getInstance().signInWithEmailAndPassword(getUser,getPassword).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                Toast.makeText(SubScriberLogin.this, "Login successfully!", Toast.LENGTH_SHORT).show();
                // Stores the username under "usernamesub" in the private "User" preferences. apply
                // writes to disk in the background without blocking the dashboard launch.
                SharedPreferences.Editor editor = getSharedPreferences("User", MODE_PRIVATE).edit();
                editor.putString("usernamesub",getUser);
                editor.apply();

                startActivity(new Intent(SubScriberLogin.this, SubscriberDashboard.class));
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Shows Firebase's own message, for example for a wrong password or an unknown
                // user.
                Toast.makeText(SubScriberLogin.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the four views from activity_login, and must be called after setContentView.
     */
    private void InitializeAll() {

        etUsername = findViewById(R.id.etLoginUsername);
        etPassword = findViewById(R.id.etLoginPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvForgotPass = findViewById(R.id.tvForgotPass);
    }
}
