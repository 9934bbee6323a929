/*
 * Covers the subscriber side, backed by Firebase Auth and Realtime Database. It tests the login's
 * password-length check and sign-in, and the dashboard listing devices, opening their reports and
 * logging out. Tests write Subscriptions entries keyed by device ID. Sales go under Data, keyed
 * first by the email with '@' and '.' removed and then by device ID. Across the tests, a device is
 * listed only when it has sales data and a Subscriptions entry with the signed-in email. The
 * dashboard must also follow renames and stop listening once destroyed.
 */
package com.selrovik.tsssmartpos.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.selrovik.tsssmartpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubscriberDashboardTest {

    /**
     * Fills both fields and taps sign in, then idles so posted results run. It returns the
     * activity started afterwards, or null when none was started.
     */
    private Intent signIn(String email, String password) {
        SubScriberLogin act = Robolectric.buildActivity(SubScriberLogin.class).setup().get();
        ((EditText) act.findViewById(R.id.etLoginUsername)).setText(email);
        ((EditText) act.findViewById(R.id.etLoginPassword)).setText(password);
        act.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void signInChecksThePasswordLengthAndOpensTheDashboard() {
        // A five-character password is refused and nothing is started; a password of eight or more
        // characters signs in.
        assertNull(signIn("sub@mail.example", "short"));
        assertEquals("Please should be 8 character long!", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriberDashboard.class.getName(), signIn("sub@mail.example", "longenough").getComponent().getClassName());
        assertEquals("sub@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /**
     * Signs in before building the screen so the dashboard has a current user when it is created.
     */
    private static SubscriberDashboard dashboard() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("sub@mail.example", "longenough");
        return Robolectric.buildActivity(SubscriberDashboard.class).setup().get();
    }

    /**
     * Asserts that there is a single row and returns its holder so tests can read and click the
     * bound view.
     */
    private static RecyclerView.ViewHolder onlyRow(SubscriberDashboard act) {
        RecyclerView list = act.findViewById(R.id.recyclerSubScriberDashboard);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void theDashboardListsTheSubscribersDevicesAndLogsOut() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> sub = new HashMap<>();
        sub.put("id", "dev42");
        sub.put("email", "sub@mail.example");
        sub.put("deviceName", "Front till");
        db.child("Subscriptions").child("dev42").setValue(sub);
        // A device with another email and no sales must not appear.
        db.child("Subscriptions").child("dev7").setValue(Map.of("id", "dev7", "email", "other@mail.example", "deviceName", "Other"));
        db.child("Data").child("submailexample").child("dev42").child("Sales").child("1").setValue(Map.of("total", "12.50"));
        SubscriberDashboard act = dashboard();
        RecyclerView.ViewHolder row = onlyRow(act);
        assertEquals("Front till", ((TextView) row.itemView.findViewById(R.id.tvAdpSubName)).getText().toString());
        // Tapping the row opens SubscriberReports with the device ID as the deviceId extra.
        row.itemView.findViewById(R.id.constAdpSub).performClick();
        Intent reports = shadowOf(act).getNextStartedActivity();
        assertEquals(SubscriberReports.class.getName(), reports.getComponent().getClassName());
        assertEquals("dev42", reports.getStringExtra("deviceId"));

        // Logging out signs out of Firebase Auth and returns to the login screen.
        act.findViewById(R.id.ivLogoutSubscriber).performClick();
        assertEquals(SubScriberLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aDeviceWhoseSubscriptionWasDeletedLeavesEachRowWithItsOwnId() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // till-1 has sales but no subscription entry, while till-3 has both. The single row's ID
        // and the extra it sends must therefore come from till-3, not from a position in the sales
        // list.
        db.child("Subscriptions").child("till-3").setValue(Map.of("id", "till-3", "email", "sub@mail.example", "deviceName", "Back till"));
        for (String id : new String[] {"till-1", "till-3"}) {
            db.child("Data").child("submailexample").child(id).child("Sales").child("1").setValue(Map.of("total", "12.50"));
        }
        SubscriberDashboard act = dashboard();
        RecyclerView.ViewHolder row = onlyRow(act);
        assertEquals("Back till", ((TextView) row.itemView.findViewById(R.id.tvAdpSubName)).getText().toString());
        assertEquals("till-3", ((TextView) row.itemView.findViewById(R.id.tvAdpSubDevId)).getText().toString());
        row.itemView.findViewById(R.id.constAdpSub).performClick();
        assertEquals("till-3", shadowOf(act).getNextStartedActivity().getStringExtra("deviceId"));
    }

    @Test
    public void aRenamedDeviceShowsItsNewTitleAndAClosedDashboardStopsListening() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        db.child("Subscriptions").child("dev42").setValue(Map.of("id", "dev42", "email", "sub@mail.example", "deviceName", "Front till"));
        db.child("Subscriptions").child("dev43").setValue(Map.of("id", "dev43", "email", "sub@mail.example", "deviceName", "Back till"));
        db.child("Data").child("submailexample").child("dev42").child("Sales").child("1").setValue(Map.of("total", "12.50"));
        FirebaseAuth.getInstance().signInWithEmailAndPassword("sub@mail.example", "longenough");
        ActivityController<SubscriberDashboard> screen = Robolectric.buildActivity(SubscriberDashboard.class).setup();
        // Renaming while the screen is open updates arrayTitle in place. dev43 has no sales, so
        // the list holds only the renamed title.
        db.child("Subscriptions").child("dev42").child("deviceName").setValue("Counter");
        assertEquals(List.of("Counter"), screen.get().arrayTitle);

        // After destroy, new sales for dev43 must not add its ID, so arrayIds stays unchanged.
        screen.destroy();
        db.child("Data").child("submailexample").child("dev43").child("Sales").child("1").setValue(Map.of("total", "3.00"));
        assertEquals(List.of("dev42"), screen.get().arrayIds);
    }
}
