/*
 * Shows the owner a live list of every subscription under the Firebase "Subscriptions" node, each
 * marked expired or unexpired, plus a live count of the children under "Requests". onCreate builds
 * seven parallel lists and hands them to the adapter, then attaches two value listeners: one
 * rebuilds those lists, the other updates the counter text. Both listeners stay attached until
 * onDestroy removes them. Tapping the requests panel opens OwnerSubscriptionsRequests, and the
 * logout icon opens a confirmation dialog that overwrites the stored credentials and returns to
 * Login.
 */
package com.selrovik.tsssmartpos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OwnerSubscription extends AppCompatActivity {

    RecyclerView recyclerView ;
    AdpSubscriptions adpSubscriptions ;
    /**
     * Parallel lists where index i in each list describes the same subscription row. The adapter
     * reads them by position, so each row must add one entry to all seven to keep their lengths
     * equal.
     */
    ArrayList<String> arrayName,arrayEmail,arrayId,arrayPack,arrayDate,arrayExpiry,arrayStatus ;
    ConstraintLayout constRequests ;
    TextView tvRequestCounts;
    ImageView ivLogout ;
    /**
     * Kept as fields so onDestroy can pass these exact listener objects to removeEventListener.
     */
    ValueEventListener subscriptionsListener, requestsListener ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_subscription);
        try{
            // The root view's layout tag picks the orientation: "P" locks portrait and any other
            // tag locks landscape. If the tag is absent, getTag() is null, the exception is caught
            // and shown as a toast, and the orientation is left unchanged.
            if (findViewById(R.id.ownerSubscription).getTag().equals("P")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }catch (Exception e){
            Toast.makeText(this, "Err - "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        constRequests = findViewById(R.id.constRequestsOwnerPage);
        tvRequestCounts = findViewById(R.id.tvRequestCountOwner);
        recyclerView = findViewById(R.id.recyclerSubscriptionMain);
        ivLogout = findViewById(R.id.ivLogoutOwner);
        arrayName = new ArrayList<>();
        arrayEmail = new ArrayList<>();
        arrayId = new ArrayList<>();
        arrayPack = new ArrayList<>();
        arrayDate = new ArrayList<>();
        arrayExpiry = new ArrayList<>();
        arrayStatus = new ArrayList<>();
        // The adapter receives these list objects themselves. The listener clears and refills the
        // same instances instead of replacing them, so notifyDataSetChanged is enough to show new
        // data.
        adpSubscriptions = new AdpSubscriptions(this,arrayName,arrayEmail,arrayId,arrayPack,arrayDate,arrayExpiry,arrayStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adpSubscriptions);

        // The listeners are attached only after the views, lists and adapter exist, because their
        // first callbacks write into them.
        SetRequestCount();
        ReadAllSubscription();

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog();
            }
        });
        constRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OwnerSubscription.this,OwnerSubscriptionsRequests.class));
            }
        });
    }
    /**
     * Registers the subscriptions listener and stores it in subscriptionsListener for later
     * removal.
     */
    private void ReadAllSubscription(){

        // This listener stays attached until onDestroy and fires again on every change under
        // "Subscriptions", so each call rebuilds all rows.
        subscriptionsListener = FirebaseDatabase.getInstance().getReference().child("Subscriptions").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // All lists are emptied before refilling, so a repeated callback replaces the rows
                // instead of appending duplicates.
                arrayName.clear();
                arrayEmail.clear();
                arrayId.clear();
                arrayPack.clear();
                arrayDate.clear();
                arrayExpiry.clear();
                arrayStatus.clear();
                // Each child is mapped to ModelSubscriptions and contributes exactly one entry to
                // every list, in the order Firebase returns the children.
                for (DataSnapshot d: snapshot.getChildren()){
                    ModelSubscriptions m = d.getValue(ModelSubscriptions.class);
                    arrayName.add(m.getName());
                    arrayEmail.add(m.getEmail());
                    arrayId.add(m.getId());
                    arrayPack.add(m.getPack());
                    arrayDate.add(m.getDate());
                    String expiry = m.getExpiry();
                    arrayExpiry.add(expiry);
                    // check the expiry date to mark expire
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    // Today's date is formatted and parsed back, which drops the time of day. An
                    // expiry equal to today therefore compares equal and stays unexpired. If the
                    // expiry fails to parse, expiryDate keeps the current moment, which is later than
                    // today's midnight, so the row counts as unexpired.
                    Date today = new Date();
                    Date expiryDate = new Date();
                    SimpleDateFormat currentSdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        today = currentSdf.parse(currentDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        expiryDate = sdf.parse(expiry);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // compareTo is positive only when today's midnight is strictly after the
                    // expiry's midnight. An expiry on the previous day gives a positive result and
                    // "expired", while an expiry of today gives 0 and "unexpired".
                    if (today.compareTo(expiryDate) > 0) {
                        arrayStatus.add("expired");

                    } else{
                       arrayStatus.add("unexpired");
                    }
                }
                // The adapter is notified once after the loop, so all rows redraw together from
                // the fully rebuilt lists.
                adpSubscriptions.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Counts the direct children of "Requests" on every change and shows that number in
     * tvRequestCounts.
     */
    private void SetRequestCount(){

        requestsListener = FirebaseDatabase.getInstance().getReference().child("Requests").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                int i=0 ;
                for (DataSnapshot d: snapshot.getChildren()){
                    ModelOwnerRequests m = d.getValue(ModelOwnerRequests.class);
                    i++ ;
                }
                // Concatenating with "" passes a String. setText(int) would treat the number as a
                // string resource id instead.
                tvRequestCounts.setText(i+"");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal uses the same path the listener was added on, which stops further callbacks
        // into this finished activity.
        FirebaseDatabase.getInstance().getReference().child("Subscriptions").removeEventListener(subscriptionsListener);
        FirebaseDatabase.getInstance().getReference().child("Requests").removeEventListener(requestsListener);
    }
    /**
     * Asks for confirmation before logging out. "Yes" overwrites username and password in the
     * "User" preferences with the text "null", opens Login and finishes this screen. "No" only
     * dismisses the dialog.
     */
    private void LogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you want to Logout")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences pref = getSharedPreferences("User", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("username", "null");
                        editor.putString("password", "null");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so Login already sees the new values.
                        editor.apply();
                        startActivity(new Intent(OwnerSubscription.this,Login.class));
                        // Finishing removes this screen from the back stack, so Back from Login
                        // does not return here.
                        finish();
                    }
                })
                .setNegativeButton("No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
