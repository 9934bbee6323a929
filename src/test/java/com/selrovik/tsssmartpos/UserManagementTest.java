/*
 * Exercises local user administration: listing users, adding a user through AddUser, editing
 * through UpdateUser, deleting from the list and revealing the admin password through
 * ForgotPassword. Each test starts from an admin account and one ordinary user written straight to
 * DataBase. Results are checked both on screen and through DataBase.readUser, the lookup the login
 * uses. The list helper measures and lays out the RecyclerView by hand so that its rows exist as
 * child views to read and click.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
    DataBase db;

    @Before
    public void users() {
        // Robolectric gives each test a fresh application, so these two users are the only rows.
        db = new DataBase(RuntimeEnvironment.getApplication());
        db.addUser("admin1", "admin", "adminpass", "000", "adminHome"); // as Login creates it
        db.addUser("Sam", "sam", "pw1", "0123", "High St");
    }

    private RecyclerView list(Activity act) {
        RecyclerView rv = act.findViewById(R.id.recyclerUserView);
        rv.measure(0, 0);
        // A 480 x 800 layout is large enough for the rows to be bound. Without it, getChildAt
        // would return null.
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private String row(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tvAdpUserName)).getText().toString();
    }

    private void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private String passwordOf(String username) { // Login's lookup: DataBase.readUser, column 3
        Cursor c = db.readUser(username);
        // Returns null when no row matches, which the tests use to show that a user is absent.
        return c.moveToFirst() ? c.getString(3) : null;
    }

    @Test
    public void listsUsersButAdmin() {
        RecyclerView rv = list(Robolectric.buildActivity(UserManagement.class).setup().get());
        assertEquals(1, rv.getAdapter().getItemCount());
        // The admin account is left out, so only the ordinary user is listed, shown by its
        // username.
        assertEquals("sam", row(rv, 0));
    }

    @Test
    public void addedUserIsListedAndFoundByLoginsLookup() {
        ActivityController<UserManagement> c = Robolectric.buildActivity(UserManagement.class).setup();
        c.get().findViewById(R.id.fabAddUSer).performClick();
        // The add button starts AddUser for a result, and that same intent is used to build
        // AddUser.
        Intent started = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        AddUser add = Robolectric.buildActivity(AddUser.class, started).setup().get();
        type(add, R.id.etAddUserNameName, "Bob Brown");
        // The username is stored trimmed and in lower case, so the lookup below uses the lowercase
        // form.
        type(add, R.id.etAddUserName, "  Bob ");
        type(add, R.id.etAddUserPassword, "Secret");
        add.findViewById(R.id.btnAddUser).performClick();
        assertTrue(add.isFinishing());
        // The password keeps its case.
        assertEquals("Secret", passwordOf("bob"));
        // Even a cancelled result makes the list reload, and the new user appears second.
        shadowOf(c.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list(c.get());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("bob", row(rv, 1));
    }

    @Test
    public void addUserRefusesEmptyUsernameOrPasswordAndCancelCloses() {
        AddUser add = Robolectric.buildActivity(AddUser.class).setup().get();
        // A whitespace-only username counts as empty.
        type(add, R.id.etAddUserName, "   ");
        type(add, R.id.etAddUserPassword, "x");
        add.findViewById(R.id.btnAddUser).performClick();
        assertEquals("Please enter username!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etAddUserName, "kim");
        type(add, R.id.etAddUserPassword, "");
        add.findViewById(R.id.btnAddUser).performClick();
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stores a row.
        assertEquals(null, passwordOf("kim"));
        add.findViewById(R.id.btnAddUserCancel).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void editPrefillsAndSavesKeepingThePhonesLeadingZero() {
        UserManagement um = Robolectric.buildActivity(UserManagement.class).setup().get();
        // The edit icon of the only listed row passes that username as the "user" extra.
        list(um).getChildAt(0).findViewById(R.id.ivUserEdit).performClick();
        Intent started = shadowOf(um).getNextStartedActivity();
        assertEquals("sam", started.getStringExtra("user"));
        UpdateUser up = Robolectric.buildActivity(UpdateUser.class, started).setup().get();
        assertEquals("Sam", ((EditText) up.findViewById(R.id.etUUser)).getText().toString());
        assertEquals("pw1", ((EditText) up.findViewById(R.id.etUPass)).getText().toString());
        // The phone keeps its leading zero both in the field and in column 4 after saving, so it
        // must never pass through a numeric conversion.
        assertEquals("0123", ((EditText) up.findViewById(R.id.etUPhone)).getText().toString());
        assertEquals("High St", ((EditText) up.findViewById(R.id.etUAddress)).getText().toString());
        type(up, R.id.etUPass, "pw2");
        up.findViewById(R.id.btnUUpdate).performClick();
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        Cursor c = db.readUser("sam");
        c.moveToFirst();
        assertEquals("pw2", c.getString(3));
        assertEquals("0123", c.getString(4));
    }

    @Test
    public void deleteRemovesTheUser() {
        UserManagement um = Robolectric.buildActivity(UserManagement.class).setup().get();
        RecyclerView rv = list(um);
        // Deleting from the row updates the adapter at once and removes the database row.
        rv.getChildAt(0).findViewById(R.id.ivUserDelete).performClick();
        assertEquals("User removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(null, passwordOf("sam"));
    }

    @Test
    public void validRecoveryKeyShowsAdminPasswordElseRefuses() {
        ForgotPassword fp = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        View shown = fp.findViewById(R.id.constForgetPass);
        type(fp, R.id.etForgetPass, "wrong");
        fp.findViewById(R.id.btnForgetPass).performClick();
        assertEquals("Please enter valid key", ShadowToast.getTextOfLatestToast());
        // A wrong key shows a toast and leaves the answer area invisible.
        assertEquals(View.INVISIBLE, shown.getVisibility());
        // ForgotPassword's own key, as it compares it (trimmed, lower-cased)
        type(fp, R.id.etForgetPass, " MASTER_KEY_PLACEHOLDER_1 ");
        fp.findViewById(R.id.btnForgetPass).performClick();
        assertEquals(View.VISIBLE, shown.getVisibility());
        // With the accepted key, the area becomes visible and shows the admin password taken from
        // the database.
        assertEquals("adminpass", ((TextView) fp.findViewById(R.id.tvForgetPass2)).getText().toString());
    }
}
