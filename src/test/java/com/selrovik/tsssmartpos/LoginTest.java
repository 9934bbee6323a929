/*
 * Drives the splash and login screens under Robolectric and checks which home screen each saved or
 * typed user reaches. The splash test stores a username in the shared "User" preferences, then
 * advances the main looper in two steps so the hand-off must happen after 900 ms and by 1000 ms.
 * The login helper types both fields, clicks the button and returns the Intent that started. The
 * other tests compare that Intent and the preferences login leaves behind against each account
 * type.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The same preferences file the app uses: the splash test writes the saved username here, and
     * the login tests read back what a successful login stores.
     */
    private final SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);

    @Test
    public void splashHandsOffAfterOneSecondToTheSavedUsersHome() {
        // Each row pairs a saved username with the screen the splash must start. A null username
        // expects Login, and both "admin" and "sam" expect MainHome.
        Object[][] cases = {{null, Login.class}, {"owner@shop.example", OwnerSubscription.class},
                {"manager", ManagerHome.class}, {"admin", MainHome.class}, {"sam", MainHome.class}};
        for (Object[] c : cases) {
            // commit writes synchronously, so the value is in place before the splash reads it
            // during setup.
            user.edit().putString("username", (String) c[0]).commit();
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Nothing may have started after 900 ms. The next 100 ms step must bring the start,
            // which pins the delay between 900 and 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(((Class<?>) c[1]).getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // Besides starting the next screen, the splash must close itself.
            assertTrue(splash.isFinishing());
        }
    }

    /**
     * Builds a fresh Login activity on every call. It returns the Intent started by the click, or
     * null when the login was refused.
     */
    private Intent login(String name, String password) {
        Login act = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) act.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) act.findViewById(R.id.etLoginPassword)).setText(password);
        // Drops anything started during setup, so the returned Intent can only come from the
        // click.
        shadowOf(act).clearNextStartedActivities();
        act.findViewById(R.id.btnLogin).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void seededAccountsAddedUsersAndTheOwnerReachTheirHomes() {
        // The name is typed as "Admin", yet the stored username is expected to be "admin".
        assertEquals(MainHome.class.getName(), login("Admin", "admin").getComponent().getClassName());
        assertEquals("admin", user.getString("username", ""));
        Intent manager = login("manager", "manager");
        assertEquals(ManagerHome.class.getName(), manager.getComponent().getClassName());
        // A manager login also passes "manager" as the "type" extra.
        assertEquals("manager", manager.getStringExtra("type"));
        // Adds a user straight through DataBase; login must then find it by its lowercase name and
        // this password.
        new DataBase(RuntimeEnvironment.getApplication()).addUser("Sam", "sam", "pw1", "0123", "High St");
        assertEquals(MainHome.class.getName(), login("sam", "pw1").getComponent().getClassName());
        assertEquals("sam", user.getString("username", ""));
        // The owner account goes to OwnerSubscription and stores "owner" as its type.
        assertEquals(OwnerSubscription.class.getName(), login("owner@shop.example", "OWNER_PASSWORD_PLACEHOLDER").getComponent().getClassName());
        assertEquals("owner", user.getString("type", ""));
    }

    @Test
    public void aVersionRaiseOpensTheDatabaseAndKeepsItsUsers() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.addUser("Sam", "sam", "pw1", "0123", "High St");
        // Runs the upgrade from version 1 to 2 by hand on the open database. The user added before
        // it must still be able to log in afterwards.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(MainHome.class.getName(), login("sam", "pw1").getComponent().getClassName());
    }

    @Test
    public void blankFieldsAndWrongPasswordsAreRefused() {
        // Each row is username, password and expected toast. A blank username is reported before a
        // blank password. A wrong password and an unknown user share one message.
        String[][] cases = {{"", "x", "Please enter username!"}, {"admin", "", "Please enter password!"},
                {"admin", "manager", "User not found! or incorrect password"}, {"nobody", "pw", "User not found! or incorrect password"}};
        for (String[] c : cases) {
            // A refused login starts nothing, so the helper returns null.
            assertNull(login(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
