/*
 * Exercises MainHome under Robolectric: the tiles and options menu an admin or a plain user sees,
 * the blocking dialog shown while automatic time is off, and the subscription flow through the
 * Firebase Realtime Database. The setup method turns auto time on, sets the device id and saves
 * "admin" as the user, so each test overrides only what it varies. The subscription tests chain a
 * request submitted from MainHome with an acceptance made on an OwnerSubscriptionsRequests screen.
 * They then read the database, the status text and the dialogs to see that both sides agree. Small
 * helpers open the activity, pop the next started screen and read a dialog's message text.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selrovik.tsssmartpos.subscriber.SubScriberLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences user = app.getSharedPreferences("User", Context.MODE_PRIVATE);

    @Before
    public void deviceWithAutoTime() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // The device id becomes the key under both Requests and Subscriptions, which is why the
        // tests read and write "dev42" paths.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        user.edit().putString("username", "admin").commit();
    }

    private MainHome open() {
        return Robolectric.buildActivity(MainHome.class).setup().get();
    }

    private String next(MainHome act) {
        Intent it = shadowOf(act).getNextStartedActivity();
        // Returns null when nothing started. Each call consumes one started Intent, so two calls
        // in a row can prove that only one screen started.
        return it == null ? null : it.getComponent().getClassName();
    }

    private static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // Returns null for a dialog whose layout has no framework message view.
        return m == null ? null : m.getText().toString();
    }

    @Test
    public void adminTilesMenuAndLogout() {
        MainHome act = open();
        // Parallel arrays: the i-th tile must be visible and must start the i-th screen.
        int[] tiles = {R.id.constPOSHome, R.id.constHistoryHome, R.id.constInventory, R.id.constReportHome, R.id.constUserHome, R.id.tvChangePass2};
        Class<?>[] screens = {CashierHome.class, BillHistory.class, Inventory.class, ReportsAct.class, UserManagement.class, ChangePassword.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(View.VISIBLE, act.findViewById(tiles[i]).getVisibility());
            act.findViewById(tiles[i]).performClick();
            Intent it = shadowOf(act).getNextStartedActivity();
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
            // Only the history tile, index 1, is checked for passing the username as the "user"
            // extra.
            if (i == 1) assertEquals("admin", it.getStringExtra("user"));
        }

        // a long press on Users opens only SubScriberLogin
        shadowOf(app).clearNextStartedActivities();
        View users = act.findViewById(R.id.constUserHome);
        long t = SystemClock.uptimeMillis();
        users.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling 100 ms past the system long-press timeout lets the pending long-press callback
        // run before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        users.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SubScriberLogin.class.getName(), next(act));
        // A second read must be empty, proving the up event did not also fire a normal click on
        // the tile.
        assertNull(next(act));

        // The PopupMenu is never shown. It only supplies a real Menu instance for the activity to
        // inflate into.
        Menu menu = new PopupMenu(act, users).getMenu();
        act.onCreateOptionsMenu(menu);
        // The fourth item's title is the saved username.
        assertEquals("admin", menu.getItem(3).getTitle().toString());
        act.onOptionsItemSelected(menu.findItem(R.id.btnSettings));
        assertEquals(Profile.class.getName(), next(act));
        act.onOptionsItemSelected(menu.findItem(R.id.btnPrintFormat));
        assertEquals(BluetoothSettings.class.getName(), next(act));
        act.onOptionsItemSelected(menu.findItem(R.id.btnLogout));
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you want to Logout", message(logout));
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), next(act));
        // Logout writes the literal string "null" rather than removing the key; a removed key
        // would read back as the empty default.
        assertEquals("null", user.getString("username", ""));
    }

    @Test
    @Config(qualifiers = "sw600dp") // a tablet: the wide layout, in landscape
    public void aUserSeesPosAndHistoryOnlyWithTheUserMenu() {
        // Replaces the admin from setup with a plain user before the activity opens.
        user.edit().putString("username", "sam").commit();
        MainHome act = open();
        // With the sw600dp qualifier, the activity requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        for (int id : new int[] {R.id.constPOSHome, R.id.constHistoryHome})
            assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
        // The restricted tiles are INVISIBLE, not GONE, so they still take up their place in the
        // layout.
        for (int id : new int[] {R.id.constInventory, R.id.constReportHome, R.id.constUserHome, R.id.tvChangePass2})
            assertEquals(View.INVISIBLE, act.findViewById(id).getVisibility());
        Menu menu = new PopupMenu(act, act.findViewById(R.id.constPOSHome)).getMenu();
        act.onCreateOptionsMenu(menu);
        assertEquals("sam", menu.getItem(3).getTitle().toString());
    }

    @Test
    public void autoTimeOffOffersOnlyExit() {
        // This must be set before open(), because the date dialog is expected to be showing right
        // after setup.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        MainHome act = open();
        AlertDialog date = null;
        // More than one dialog can be showing after setup, so the date dialog is picked out by its
        // message rather than taken as the latest.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if ("Please set system date to auto!".equals(message(d))) date = (AlertDialog) d;
        assertEquals("Exit", date.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative and neutral buttons are hidden, so Exit, which finishes the activity, is
        // the only way out.
        assertEquals(View.GONE, date.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, date.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void withoutSubscriptionThePackageDialogStaysUntilTheOwnerAccepts() {
        // With no Subscriptions entry for dev42, the latest dialog after setup is the package
        // chooser.
        MainHome act = open();
        Dialog pack = ShadowDialog.getLatestDialog();
        // Because the dialog is not cancelable, a back press leaves it showing.
        assertFalse(shadowOf(pack).isCancelable());
        pack.onBackPressed();
        assertTrue(pack.isShowing());
        // The second package option opens the request dialog for the 3-month package.
        pack.findViewById(R.id.constSubscripTwo).performClick();

        Dialog req = ShadowDialog.getLatestDialog();
        assertEquals("Package - 3 months", ((TextView) req.findViewById(R.id.tvAdpReqPack)).getText().toString());
        // Each step fills name, email and device name, then submits. The checks run in the order
        // name, email, email format, device name, and only the first failing check's toast
        // appears.
        String[][] steps = {{"", "", "", "Please enter name!"}, {"Ann", "", "", "Please enter email!"},
                {"Ann", "ann@", "", "Wrong email format!"}, {"Ann", "ann@mail.example", "", "Please enter device name!"}};
        int[] fields = {R.id.etAdpReqName, R.id.etAdpReqEmail, R.id.etAdpReqDeviceName};
        for (String[] s : steps) {
            for (int i = 0; i < 3; i++) ((EditText) req.findViewById(fields[i])).setText(s[i]);
            req.findViewById(R.id.btnAdpReqSubmit).performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) req.findViewById(R.id.etAdpReqDeviceName)).setText("Front till");
        ((EditText) req.findViewById(R.id.etAdpReqContact)).setText("0123");
        req.findViewById(R.id.btnAdpReqSubmit).performClick();
        // Lets the submit's posted work finish before checking that the request dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(req.isShowing());

        // A one-element array lets the anonymous listener hand back the value. Reading it right
        // away relies on the listener firing inside addValueEventListener.
        ModelOwnerRequests[] stored = new ModelOwnerRequests[1];
        FirebaseDatabase.getInstance().getReference().child("Requests").child("dev42").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { stored[0] = s.getValue(ModelOwnerRequests.class); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        // The stored pack drops the "Package - " prefix shown in the dialog.
        assertEquals("3 months", stored[0].getPack());
        assertEquals("Front till", stored[0].getDeviceName());

        // the owner accepts the request: the package dialog goes and the expiry shows
        ownerAcceptsTheRequest();
        assertFalse(pack.isShowing());
        Calendar c = Calendar.getInstance();
        // The expected expiry is today plus three calendar months, formatted as yyyy-MM-dd like
        // the app's own text.
        c.add(Calendar.MONTH, 3);
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
        TextView details = act.findViewById(R.id.tvSubscriptionDetails);
        assertEquals("Package expires on " + expiry, details.getText().toString());

        // A past expiry written straight to the subscription must, through MainHome's listener,
        // raise the "Package Expired" alert and switch the status line to "Expired " followed by
        // the date.
        FirebaseDatabase.getInstance().getReference().child("Subscriptions").child("dev42").child("expiry").setValue("2000-01-31");
        assertEquals("Package Expired", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Expired 2000-01-31", details.getText().toString());
    }

    /**
     * Opens the owner's request list and taps Accept on its first row, which here is the dev42
     * request.
     */
    private static void ownerAcceptsTheRequest() {
        OwnerSubscriptionsRequests owner = Robolectric.buildActivity(OwnerSubscriptionsRequests.class).setup().get();
        RecyclerView rv = owner.findViewById(R.id.recyclerOwnerRequests);
        // Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView bind its rows, so
        // getChildAt(0) exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        rv.getChildAt(0).findViewById(R.id.btnOwnReqAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void put(String path, String pack, String expiry) { // as MainHome and the owner's accept write them
        HashMap<String, Object> m = new HashMap<>();
        m.put("id", "dev42");
        m.put("name", "Ann");
        m.put("email", "ann@mail.example");
        m.put("contact", "0123");
        m.put("deviceName", "Front till");
        m.put("pack", pack);
        // A request has no expiry yet, so passing null leaves the key out; setValue replaces the
        // whole node at the path.
        if (expiry != null) m.put("expiry", expiry);
        FirebaseDatabase.getInstance().getReference().child(path).setValue(m);
    }

    @Test
    public void noDialogStaysOpenOnceTheOwnerAcceptsWhileTheMenuIsOpen() {
        // With no subscription the package dialog is showing. The request is then written directly
        // rather than submitted through the dialog.
        open();
        put("Requests/dev42", "1 month", null);
        ownerAcceptsTheRequest();
        // Every dialog shown during the test, the package chooser included, must be closed by now.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void noDialogStaysOpenOnceTheOwnerRenewsAnExpiredPackageWhileTheMenuIsOpen() {
        // An expired subscription exists before the activity opens, so MainHome starts in the
        // expired state.
        put("Subscriptions/dev42", "1 month", "2000-01-31");
        MainHome act = open();
        assertEquals("Expired 2000-01-31", ((TextView) act.findViewById(R.id.tvSubscriptionDetails)).getText().toString());
        // A renewal is a new request for the same device; accepting it must also close the expired
        // alert.
        put("Requests/dev42", "3 months", null);
        ownerAcceptsTheRequest();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }
}
