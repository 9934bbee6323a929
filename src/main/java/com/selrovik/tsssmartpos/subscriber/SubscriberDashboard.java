/*
 * Lists the signed-in user's subscribed devices that also appear under that user's Data node. Two
 * listeners are chained. The Subscriptions query, matched on the user's email, fills parallel
 * lists of subscription ids and device names. Each change to it calls ReadFirebase, which
 * re-attaches a listener on the Data child keyed by the email with "@" and "." removed. That
 * listener keeps only child keys found among the subscription ids, refills the lists shared with
 * the adapter and notifies it. onDestroy removes both listeners.
 */
package com.selrovik.tsssmartpos.subscriber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selrovik.tsssmartpos.ModelSubscriptions;
import com.selrovik.tsssmartpos.R;

import java.util.ArrayList;

public class SubscriberDashboard extends AppCompatActivity {

    RecyclerView recyclerView;
    AdapterSubDevices adapterSubDevices;
    /**
     * arrayTitle and arrayIds are the adapter's rows. The two LoadedSubscription lists are
     * parallel lists of subscription names and ids, aligned by index.
     */
    ArrayList<String> arrayTitle,arrayTitleLoadedSubscription;
    ArrayList<String> arrayDeviceLoadedSubscription;
    ArrayList<String> arrayIds;
    Query subscriptionQuery;
    DatabaseReference dataRef;
    ValueEventListener subscriptionListener, dataListener;

    ImageView ivLogoutSubscriber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_dashboard);

        String myEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail().replace("@","")
                .replace(".","");


        arrayTitle = new ArrayList<>();
        arrayIds = new ArrayList<>();
        arrayDeviceLoadedSubscription = new ArrayList<>();
        arrayTitleLoadedSubscription = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerSubScriberDashboard);

        // The adapter holds these same list objects, so the rows are refreshed by clearing and
        // refilling them in place. Assigning new lists would leave the adapter showing the old
        // ones.
        adapterSubDevices = new AdapterSubDevices(this,arrayTitle,arrayIds);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterSubDevices);

        ivLogoutSubscriber=findViewById(R.id.ivLogoutSubscriber);
        ivLogoutSubscriber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out before returning to SubScriberLogin keeps that screen from
                // redirecting straight back here.
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(SubscriberDashboard.this,SubScriberLogin.class));
                finish();
            }
        });

        if (!myEmail.equals("")){
            SubscriptionFirebase(myEmail);
        }

    }

    private void SubscriptionFirebase(String myEmail) {

        // The query matches the unmodified email, while the Data key uses the cleaned one.
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        subscriptionQuery = FirebaseDatabase.getInstance().getReference()
                .child("Subscriptions").orderByChild("email").equalTo(email);
        // The listener is kept so that onDestroy can remove it. It fires once with the current
        // data and again on each change.
        subscriptionListener = subscriptionQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each change brings all the user's subscriptions, so the lists start empty.
                        arrayDeviceLoadedSubscription.clear();
                        arrayTitleLoadedSubscription.clear();
                        for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                            // Children that map to null are skipped for both lists together, so
                            // the ids and names stay aligned by index.
                            ModelSubscriptions modelSubscriptions = dataSnapshot.getValue(ModelSubscriptions.class);
                            if (modelSubscriptions != null){
                                String id = modelSubscriptions.getId();
                                arrayDeviceLoadedSubscription.add(id);

                                String name = modelSubscriptions.getDeviceName();
                                arrayTitleLoadedSubscription.add(name);
                            }
                        }

                        // Runs on every subscription change, so the Data listener filters against
                        // the current ids.
                        ReadFirebase(myEmail);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

    }

    /**
     * Rebuilds the ids and titles each time the user's "Data" node changes. The listener added for
     * the previous subscriptions is removed first.
     */
    private void ReadFirebase(String myEmail) {
        // Exceptions while attaching the listener are swallowed, and the lists are left as they
        // were.
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference ref = database.getReference();
            // Without this removal, each subscription change would add another listener on the
            // node, and each of those listeners would rebuild the rows.
            if (dataListener != null) {
                dataRef.removeEventListener(dataListener);
            }

            final int[] dev = {1};
            dataRef = ref.child("Data").child(myEmail);
            dataListener = dataRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Cleared on every snapshot, so the rows reflect only the latest Data
                    // contents.
                    arrayIds.clear();
                    arrayTitle.clear();

                    for (DataSnapshot me : snapshot.getChildren()){

                        if (me != null){
                            String key = me.getKey();
                            // A child key becomes a row only when a subscription has the same
                            // id: its id and title are added together.

                            for (int i=0;i<arrayDeviceLoadedSubscription.size();i++){
                                if (arrayDeviceLoadedSubscription.get(i).equals(key)){
                                    arrayIds.add(key);
                                    arrayTitle.add(arrayTitleLoadedSubscription.get(i));
                                    // break stops a key from being added twice when two
                                    // subscriptions share the same id.
                                    break;
                                }
                            }

                            dev[0] = dev[0] +1;
                        } else {
                            Toast.makeText(SubscriberDashboard.this, "No device in subscription", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs once per snapshot, even when nothing matched, so an empty result clears
                    // the screen.
                    adapterSubDevices.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the query or reference it was added to. The null checks
        // cover a screen closed before that listener was attached.
        if (subscriptionListener != null) {
            subscriptionQuery.removeEventListener(subscriptionListener);
        }
        if (dataListener != null) {
            dataRef.removeEventListener(dataListener);
        }
    }
}
