/*
 * Sets up a table screen with two parallel lists of eight entries each. The title at each index
 * goes with the status at the same index, either "Available" or "Busy". The RecyclerView is found
 * in the layout, and the lists are kept in fields next to it.
 */
package com.selrovik.tsssmartpos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ActTable extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<String> arrayTitles;
    private ArrayList<String> arrayStatus;
    AdpSubscriptionRequest adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_table);

        recyclerView = findViewById(R.id.recyclerTable);
        arrayStatus = new ArrayList<>();
        arrayTitles = new ArrayList<>();
        arrayTitles.add("Table 1");
        arrayTitles.add("Table 2");
        arrayTitles.add("Table 3");
        arrayTitles.add("Table 4");
        arrayTitles.add("Table 5");
        arrayTitles.add("Table 6");
        arrayTitles.add("Table 7");
        arrayTitles.add("Table 8");

        // The statuses follow the same order as the titles, so Tables 3, 5, 6 and 7 are "Busy" and
        // the other four are "Available".
        arrayStatus.add("Available");
        arrayStatus.add("Available");
        arrayStatus.add("Busy");
        arrayStatus.add("Available");
        arrayStatus.add("Busy");
        arrayStatus.add("Busy");
        arrayStatus.add("Busy");
        arrayStatus.add("Available");
    }
}
