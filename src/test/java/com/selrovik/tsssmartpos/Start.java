/*
 * Launches the app as the launcher would. It resolves the package's launch intent, builds that
 * activity and lets one second of main-looper time pass. It then follows the next started activity
 * that names a component, skipping intents without one, such as permission requests. The loop
 * stops when a screen starts nothing further, or after ten hand-offs if screens keep redirecting.
 * The last screen built is printed with its class name and title.
 */
package com.selrovik.tsssmartpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start command (mvn -B test -Dtest=Start): launches the app as Android does and prints the screen shown. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int i = 0; intent != null && i < 10; i++) {
            // The intent's component gives the class name, and asSubclass throws if that class is
            // not an Activity.
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent lets each screen read any extras that the previous screen
            // set.
            screen = Robolectric.buildActivity(next, intent).setup().get();
            System.out.println((i == 0 ? "Launcher: " : "Hand-off: ") + next.getName());
            // One second lets delayed hand-offs, such as a splash timer, post their next activity
            // before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            do intent = shadowOf(screen).getNextStartedActivity(); // the app's screens, not permission requests
            while (intent != null && intent.getComponent() == null);
        }
        System.out.println("Screen shown: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
    }
}
