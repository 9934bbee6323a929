/*
 * Robolectric tests for the password-change screen. Each test seeds a user through DataBase, then
 * fills the screen's three fields and presses its button through change(). It then checks the
 * latest toast and reads the stored password back with passwordOf. A correct old password replaces
 * the stored one and finishes the activity; a wrong password or an unknown username leaves the row
 * untouched.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Reads the user's row through readUser; the asserts treat column 3 as the stored password.
     */
    private String passwordOf(String username) {
        Cursor c = new DataBase(RuntimeEnvironment.getApplication()).readUser(username);
        c.moveToFirst();
        return c.getString(3);
    }

    /**
     * Builds a fresh activity on every call, so a second call in one test starts from empty
     * fields.
     */
    private ChangePassword change(String user, String oldPass, String newPass) {
        ChangePassword act = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) act.findViewById(R.id.etChangeUsername)).setText(user);
        ((EditText) act.findViewById(R.id.etChangeOldPass)).setText(oldPass);
        ((EditText) act.findViewById(R.id.etChangeNewPass)).setText(newPass);
        act.findViewById(R.id.btnChangePassword).performClick();
        return act;
    }

    @Test
    public void rightOldPasswordStoresTheNewOne() {
        new DataBase(RuntimeEnvironment.getApplication()).addUser("Sam", "sam", "old1", "0123", "High St");
        ChangePassword act = change("sam", "old1", "new2");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("new2", passwordOf("sam"));
        // Finishing after success is what returns the user to the previous screen.
        assertTrue(act.isFinishing());
    }

    @Test
    public void wrongOldPasswordOrUnknownUserStoresNothing() {
        new DataBase(RuntimeEnvironment.getApplication()).addUser("Sam", "sam", "old1", "0123", "High St");
        change("sam", "bad", "new2");
        assertEquals("User not found! or incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals("old1", passwordOf("sam"));
        // An unknown username produces the same toast as a wrong password.
        change("nobody", "", "new2");
        assertEquals("User not found! or incorrect password", ShadowToast.getTextOfLatestToast());
    }
}
