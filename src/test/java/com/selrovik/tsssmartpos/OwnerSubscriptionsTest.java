/*
 * Tests the owner's request list against the Firebase Realtime Database: listing, accepting,
 * deleting, and no longer following the requests once the screen is destroyed. Requests are
 * written directly, keyed by device id, with the same fields MainHome sends. They are read back
 * through a value listener whose result the helper returns at once. Accepting must copy the
 * request to Subscriptions with today's start date and an expiry three months on for a "3 months"
 * pack, and then remove the request.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OwnerSubscriptionsTest {

    private void put(String path, String... keyValues) { // as MainHome writes its request
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key and value, so an odd count throws at the last key.
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        FirebaseDatabase.getInstance().getReference().child(path).setValue(m);
    }

    private void request(String id, String name, String pack) {
        // Email and device name are derived from the name and id, so rows can be told apart.
        put("Requests/" + id, "name", name, "email", name + "@shop.com", "pack", pack, "id", id,
                "contact", "0123", "deviceName", "Till " + id);
    }

    /**
     * Returns null when the path holds nothing. Reading v[0] right away relies on the listener
     * firing inside addValueEventListener.
     */
    private Object at(String path) {
        Object[] v = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot s) { v[0] = s.getValue(Object.class); }
            @Override public void onCancelled(@NonNull DatabaseError e) { }
        });
        return v[0];
    }

    private RecyclerView list(Activity act, int id) {
        // Idling first lets pending database callbacks reach the adapter before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = act.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private RecyclerView requests() {
        return list(Robolectric.buildActivity(OwnerSubscriptionsRequests.class).setup().get(), R.id.recyclerOwnerRequests);
    }

    @Test
    public void listsPendingRequests() {
        request("dev1", "Ann", "1 month");
        request("dev2", "Bob", "6 months");
        RecyclerView rv = requests();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Bob", text(rv, 1, R.id.tvOwnReqsName));
        assertEquals("Bob@shop.com", text(rv, 1, R.id.tvOwnReqsEmail));
        assertEquals("dev2", text(rv, 1, R.id.tvOwnReqsDeviceId));
        assertEquals("6 months", text(rv, 1, R.id.tvOwnReqsPack));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void acceptGrantsThePackageFromTodayAndRemovesTheRequest() {
        request("dev1", "Ann", "3 months");
        // Copies the request as stored. The acceptance must add exactly "date" and "expiry", and
        // the subscription is compared for equality with no other keys.
        Map<String, Object> want = new HashMap<>((Map<String, Object>) at("Requests/dev1"));
        RecyclerView rv = requests();
        rv.getChildAt(0).findViewById(R.id.btnOwnReqAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());
        // Three months after today, matching the "3 months" pack.
        c.add(Calendar.MONTH, 3);
        want.put("date", today);
        want.put("expiry", sdf.format(c.getTime()));
        assertEquals(want, at("Subscriptions/dev1"));
        // After acceptance the request node is gone and the list is empty.
        assertNull(at("Requests/dev1"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void aClosedRequestsScreenNoLongerFollowsTheRequests() {
        request("dev1", "Ann", "1 month");
        ActivityController<OwnerSubscriptionsRequests> screen = Robolectric.buildActivity(OwnerSubscriptionsRequests.class).setup();
        // Once the screen is destroyed, its listener must stop adding rows, so arrayName keeps
        // only dev1.
        screen.destroy();
        request("dev2", "Bob", "1 month");
        assertEquals(1, screen.get().arrayName.size());
    }

    @Test
    public void deleteRemovesTheRequestOnly() {
        request("dev1", "Ann", "1 month");
        request("dev2", "Bob", "1 month");
        RecyclerView rv = requests();
        rv.getChildAt(0).findViewById(R.id.btnOwnReqDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(at("Requests/dev1"));
        // Deleting a request must not create anything under Subscriptions.
        assertNull(at("Subscriptions"));
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
