/*
 * Seeds the Firebase Realtime Database with two subscriptions, one long expired and one far in the
 * future, plus one pending request. It then opens OwnerSubscription and checks the screen built
 * from them: the request count, each row's expired or unexpired status, deleting a row, the link
 * to the request list, and logout. The test expects the rows in key order, dev1 and then dev2.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OwnerSubscriptionTest {

    /**
     * Lays the list out again before every read, so the rows reflect the adapter's latest
     * contents, then returns one view's text from the given row.
     */
    private String text(RecyclerView rv, int row, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void subscriptionsWithStatusRequestCountDeleteAndLogout() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        db.child("Subscriptions").child("dev1").setValue(Map.of("id", "dev1", "name", "Ann", "expiry", "2000-01-31"));
        db.child("Subscriptions").child("dev2").setValue(Map.of("id", "dev2", "name", "Bob", "expiry", "2099-12-31"));
        db.child("Requests").child("dev3").setValue(Map.of("id", "dev3", "name", "Cy"));
        OwnerSubscription act = Robolectric.buildActivity(OwnerSubscription.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.recyclerSubscriptionMain);

        // The count reflects the entries under Requests, here only dev3.
        assertEquals("1", ((TextView) act.findViewById(R.id.tvRequestCountOwner)).getText().toString());
        assertEquals("expired", text(rv, 0, R.id.tvOwnSubscriptionStatus));
        assertEquals("unexpired", text(rv, 1, R.id.tvOwnSubscriptionStatus));
        // Deleting the first, expired row leaves Bob as the only row.
        rv.getChildAt(0).findViewById(R.id.ivSubscriptionDelete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Bob", text(rv, 0, R.id.tvOwnReqsName2));

        act.findViewById(R.id.constRequestsOwnerPage).performClick();
        assertEquals(OwnerSubscriptionsRequests.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.ivLogoutOwner).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Logout stores the string "null" as the username.
        assertEquals("null", RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("username", ""));
    }
}
