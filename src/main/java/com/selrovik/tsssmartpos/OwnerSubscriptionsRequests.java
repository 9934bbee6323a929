/*
 * Shows a live list of every entry under the Firebase "Requests" node. onCreate sets the
 * orientation from the root view's tag, then creates six parallel lists shared with
 * AdpSubscriptionRequest. It registers a value listener that rebuilds those lists on each change
 * and refreshes the adapter. onDestroy removes that listener.
 */
package com.selrovik.tsssmartpos;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class OwnerSubscriptionsRequests extends AppCompatActivity {

    RecyclerView recyclerView ;
    AdpSubscriptionRequest adpSubscriptionRequest ;
    /**
     * Parallel lists where index i in each list is one request. Every child adds one entry to all
     * six, so positions stay aligned for the adapter.
     */
    ArrayList<String> arrayName,arrayEmail,arrayContact,arrayId,arrayPack,arrayDeviceName ;
    ValueEventListener requestsListener ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_subscriptions);
        try{
            // A tag of "P" on the root view locks portrait and any other tag locks landscape. A
            // missing tag throws, which is caught and shown as a toast.
            if (findViewById(R.id.ownerSubscriptionRequst).getTag().equals("P")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }catch (Exception e){
            Toast.makeText(this, "Err - "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        recyclerView = findViewById(R.id.recyclerOwnerRequests);
        arrayName = new ArrayList<>();
        arrayEmail = new ArrayList<>();
        arrayContact = new ArrayList<>();
        arrayId = new ArrayList<>();
        arrayPack = new ArrayList<>();
        arrayDeviceName = new ArrayList<>();

        adpSubscriptionRequest = new AdpSubscriptionRequest(this,arrayName,arrayEmail,arrayContact,arrayId,arrayPack,arrayDeviceName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adpSubscriptionRequest);

        // This listener stays registered until onDestroy and fires again on each change. The lists
        // are cleared first so rows are not duplicated, and they are changed in place because the
        // adapter holds these same objects.
        requestsListener = FirebaseDatabase.getInstance().getReference().child("Requests").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                arrayName.clear();
                arrayEmail.clear();
                arrayContact.clear();
                arrayId.clear();
                arrayPack.clear();
                arrayDeviceName.clear();
               // Each child is mapped to ModelOwnerRequests and its six fields are appended, in
               // the order Firebase returns the children.
               for (DataSnapshot d: snapshot.getChildren()){
                   ModelOwnerRequests m = d.getValue(ModelOwnerRequests.class);
                   arrayName.add(m.getName());
                   arrayEmail.add(m.getEmail());
                   arrayContact.add(m.getContact());
                   arrayId.add(m.getId());
                   arrayPack.add(m.getPack());
                   arrayDeviceName.add(m.getDeviceName());
               }
                // A single notify after the loop redraws every row from the rebuilt lists.
                adpSubscriptionRequest.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal on the same "Requests" path stops callbacks from reaching this destroyed
        // activity and its adapter.
        FirebaseDatabase.getInstance().getReference().child("Requests").removeEventListener(requestsListener);
    }
}
