/*
 * Shows a live list of one device's products from the cloud database. onCreate reads the account
 * key and device id from the launching intent and builds five parallel lists shared with the
 * adapter. It then attaches a listener on that device's products node. Each time the node's data
 * arrives or changes, the listener refills the lists from the snapshot and tells the adapter to
 * redraw.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selrovik.tsssmartpos.R;

import java.util.ArrayList;

/**
 * Lists one device's products as Inventory's sync writes them under
 * "Inventory/<email key>/<deviceId>/products" in the cloud database.
 */
public class SubscriberInventory extends AppCompatActivity {

    RecyclerView rvProducts;
    AdapterSubProdInventory adapter;
    /**
     * The five lists are index-aligned: position i in every list describes the same product, so
     * they must always be cleared and filled together.
     */
    ArrayList<String> arrayProdNames, arrayProdCatogoryNames, arrayProdBarCode;
    ArrayList<Double> arrayProdPrice, arrayProdCount;
    String deviceId, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_inventory);

        // Both extras go into the database path unchanged.
        deviceId = getIntent().getStringExtra("deviceId");
        email = getIntent().getStringExtra("email");
        arrayProdNames = new ArrayList<>();
        arrayProdCatogoryNames = new ArrayList<>();
        arrayProdPrice = new ArrayList<>();
        arrayProdBarCode = new ArrayList<>();
        arrayProdCount = new ArrayList<>();

        rvProducts = findViewById(R.id.rvSubInventoryProducts);
        // The adapter receives these same list objects, so refilling them in the listener and then
        // notifying is enough to update the rows.
        adapter = new AdapterSubProdInventory(this, arrayProdNames, arrayProdCatogoryNames, arrayProdPrice, arrayProdBarCode, arrayProdCount);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        rvProducts.setAdapter(adapter);

        FirebaseDatabase.getInstance().getReference().child("Inventory").child(email).child(deviceId).child("products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first makes each snapshot replace the previous contents instead of
                // appending duplicates of products already shown.
                arrayProdNames.clear();
                arrayProdCatogoryNames.clear();
                arrayProdPrice.clear();
                arrayProdBarCode.clear();
                arrayProdCount.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // A missing child yields null, which is still added so that the five lists
                    // keep the same length.
                    arrayProdNames.add(ds.child("name").getValue(String.class));
                    arrayProdCatogoryNames.add(ds.child("category").getValue(String.class));
                    arrayProdPrice.add(ds.child("price").getValue(Double.class));
                    arrayProdBarCode.add(ds.child("barcode").getValue(String.class));
                    arrayProdCount.add(ds.child("count").getValue(Double.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
