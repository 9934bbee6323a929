/*
 * Shows a splash layout, applies app-wide settings and sets the orientation from the layout's tag.
 * After a one-second delay it picks a start screen from the username saved in the "User"
 * preferences. That choice runs later on the main thread, so onCreate returns before any screen is
 * picked. Each branch starts one activity and then finishes the splash, so Back does not return to
 * it.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;

public class SplashScreen extends AppCompatActivity {
    String user = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        try {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {

        }
        try {
            // A layout tag of "P" selects portrait and any other tag selects landscape; a missing
            // view or tag throws, and the orientation is left as the system chose.
            if (findViewById(R.id.splashScreen).getTag().equals("P")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {

        }
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
                    // The literal "null" is the default, so a stored username is compared against
                    // that string rather than against Java null.
                    user = sharedPreferences.getString("username", "null");
                    if (!user.equals("null")) {
                        // A fixed owner account goes to the subscription screen and "manager" to
                        // its own home; "admin" and every other name go to MainHome.
                        if (user.equals("owner@shop.example"))

                        {
                            startActivity(new Intent(SplashScreen.this, OwnerSubscription.class));
                            finish();
                        } else if (user.equals("admin")) {
                            startActivity(new Intent(SplashScreen.this, MainHome.class));
                            finish();
                        } else if (user.equals("manager")) {
                            startActivity(new Intent(SplashScreen.this, ManagerHome.class));
                            finish();
                        } else {
                            startActivity(new Intent(SplashScreen.this, MainHome.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(SplashScreen.this, Login.class));
                        finish();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            // Reached only if scheduling itself throws; exceptions raised inside the delayed run
            // are not caught here.
            startActivity(new Intent(SplashScreen.this, Login.class));
            finish();

        }


    }
}
