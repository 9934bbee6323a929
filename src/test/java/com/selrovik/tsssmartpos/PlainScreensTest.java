/*
 * Smoke-checks that three screens complete Robolectric's setup lifecycle without throwing and
 * inflate their layouts. Two screens are checked only for a single root view under the content
 * frame, and the third is checked for its table list.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    @Test
    public void mainActivity2AndSettingsPrinterOpenWithTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[] {MainActivity2.class, SettingsPrinter.class}) {
            Activity act = Robolectric.buildActivity(screen).setup().get();
            // Exactly one child under android.R.id.content means a single root layout was set as
            // the content view; a screen that never set a layout would have zero children.
            assertEquals(1, ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount());
        }
    }

    @Test
    public void actTableOpensWithItsList() {
        assertNotNull(Robolectric.buildActivity(ActTable.class).setup().get().findViewById(R.id.recyclerTable));
    }
}
