/*
 * Shows the printer settings layout; no views are wired or handled in this activity.
 */
package com.selrovik.tsssmartpos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsPrinter extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_printer);
    }
}
