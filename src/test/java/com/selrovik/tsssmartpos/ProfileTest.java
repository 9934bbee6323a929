/*
 * Drives the Profile settings screen through Robolectric's shadows. It fills and saves the receipt
 * profile and reads it back through DataBase, and it toggles the protected switches through the
 * PIN dialog. It also checks the sync-time field and the device-ID copy. Switch states and the
 * sync time are read straight from the "User" shared preferences, so assertions see the stored
 * effect rather than only the widget. Helpers open a fresh activity, type into fields and answer
 * the most recent dialog.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The same preferences file the screen writes to. Robolectric gives each test a fresh
     * application, so every test starts with no keys set.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);

    private Profile open() {
        return Robolectric.buildActivity(Profile.class).setup().get();
    }

    private void set(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * Answers whichever dialog was shown last, so it must be called right after the click that
     * opens the PIN dialog. It returns that dialog so the caller can check whether it closed.
     */
    private Dialog pin(String pin) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etSncyPin)).setText(pin);
        d.findViewById(R.id.btnSncyPin).performClick();
        return d;
    }

    @Test
    public void savesTheProfileWithLogoAndShowsItAgain() {
        Profile act = open();
        // On an empty database the screen reports during setup that no profile exists yet.
        assertEquals("Profile Data Not Set!", ShadowToast.getTextOfLatestToast());
        set(act, R.id.etSlipName, "Corner Shop");
        set(act, R.id.etSlipContact, "0123 456");
        set(act, R.id.etSlipAddress, "1 High St");
        ImageView logo = act.findViewById(R.id.ivSlipImage);
        logo.performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // No picker result is delivered here, so the image is set directly to give the remove
        // button something to clear.
        logo.setImageResource(R.drawable.ic_main); // as if picked
        act.findViewById(R.id.ivRemoveImageProfile).performClick();
        // Comparing constant states checks that the placeholder drawable was restored, since two
        // loaded Drawable instances are different objects.
        assertSame(act.getResources().getDrawable(R.drawable.emptyimg).getConstantState(), logo.getDrawable().getConstantState());
        act.findViewById(R.id.btnSlipSave).performClick();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());

        // the receipts read column 1 as the contact and column 2 as the address
        Cursor c = new DataBase(act).readProfile();
        assertTrue(c.moveToFirst());
        assertEquals("Corner Shop", c.getString(0));
        assertEquals("0123 456", c.getString(1));
        assertEquals("1 High St", c.getString(2));
        // A logo blob is still stored even though the image was reset to the placeholder.
        assertNotNull(c.getBlob(3));

        // A second instance must refill the fields from the database row, not from the first
        // activity's state.
        Profile again = open();
        assertEquals("0123 456", ((EditText) again.findViewById(R.id.etSlipContact)).getText().toString());
        assertEquals("1 High St", ((EditText) again.findViewById(R.id.etSlipAddress)).getText().toString());
        assertEquals("Corner Shop", ((EditText) again.findViewById(R.id.etSlipName)).getText().toString());
    }

    @Test
    public void switchesTurnOnBehindThePinAndOffWithoutIt() {
        Profile act = open();
        int[] ids = {R.id.switchSendReport, R.id.switchEmailSettings, R.id.switchSyncOwner, R.id.switchUserDiscount};
        String[] keys = {"switchrep", "switchemail", "switchsyncfirebase", "switchuserdiscount"};
        // Turning a switch on does not store 1 by itself; the key flips only once the correct PIN
        // closes the dialog.
        for (int i = 0; i < ids.length; i++) {
            Switch sw = act.findViewById(ids[i]);
            sw.performClick();
            assertEquals(0, prefs.getInt(keys[i], 0));
            Dialog d = pin("1978");
            assertFalse(d.isShowing());
            assertEquals(1, prefs.getInt(keys[i], 0));
        }
        Profile again = open();
        for (int i = 0; i < ids.length; i++) {
            Switch sw = again.findViewById(ids[i]);
            assertTrue(sw.isChecked());
            // Switching off must open no new dialog, so the latest dialog stays the same object
            // and the key drops to 0 at once. A default of 1 in getInt proves that a 0 was
            // actually written.
            Dialog last = ShadowDialog.getLatestDialog();
            sw.performClick();
            assertSame(last, ShadowDialog.getLatestDialog());
            assertEquals(0, prefs.getInt(keys[i], 1));
        }
    }

    @Test
    public void emptyOrWrongPinKeepsTheDialogAndCancelTurnsTheSwitchOff() {
        Profile act = open();
        Switch sw = act.findViewById(R.id.switchUserDiscount);
        sw.performClick();
        // A whitespace-only PIN counts as empty, so the input is trimmed before it is checked.
        Dialog d = pin("  ");
        assertEquals("Please insert pin", ShadowToast.getTextOfLatestToast());
        pin("1234");
        assertEquals("Wrong  pin inserted!", ShadowToast.getTextOfLatestToast());
        // Both the empty PIN and the wrong PIN leave the same dialog open.
        assertTrue(d.isShowing());
        // Cancel closes the dialog, unchecks the switch and leaves the key at 0.
        d.findViewById(R.id.btnSyncCancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(sw.isChecked());
        assertEquals(0, prefs.getInt("switchuserdiscount", 0));
    }

    @Test
    public void syncTimeIsStoredAndTheDeviceIdCopied() {
        Profile act = open();
        // 15 is shown when no sync time has been stored.
        assertEquals("15", ((EditText) act.findViewById(R.id.etSyncTime)).getText().toString());
        set(act, R.id.etSyncTime, "30");
        // The value is stored as the user types, with no save button. Clearing the field stores
        // the default 15, not 0.
        assertEquals(30, prefs.getInt("synctime", 0));
        set(act, R.id.etSyncTime, "");
        assertEquals(15, prefs.getInt("synctime", 0));

        // Copying puts the displayed device ID on the clipboard as the first item of the primary
        // clip.
        act.findViewById(R.id.ivCopySet).performClick();
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        String id = ((TextView) act.findViewById(R.id.ivSettingsDeviceID)).getText().toString();
        assertEquals(id, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
