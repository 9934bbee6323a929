/*
 * Tests ManagerHome: asking for and keeping the attached device id, downloading report files from
 * storage into Download and opening them, and logout. Setup points the "firebase.storage.dir"
 * system property at a temporary folder, so files the tests write under its Reports folder are
 * what the tiles download. Setup also creates the Download directory. FileProvider's static root
 * cache is cleared before and after each test, because every test gets its own storage paths.
 * Report names follow the device id: the bare id for the recent report, and "-1" and "-2" suffixes
 * for the daily and inventory tiles.
 */
package com.selrovik.tsssmartpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManagerHomeTest {

    /**
     * A new temporary folder for each test, deleted by the rule afterwards.
     */
    @Rule public TemporaryFolder cloud = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences user = app.getSharedPreferences("User", Context.MODE_PRIVATE);

    @Before
    public void cloudStorage() {
        System.setProperty("firebase.storage.dir", cloud.getRoot().getPath());
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        ShadowEnvironment.addExternalDir("emulated");
    }

    @After
    public void noCloudStorage() {
        // Clears the property so later tests do not point at a folder that has already been
        // deleted.
        System.clearProperty("firebase.storage.dir");
    }

    @Before
    @After
    public void freshFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, while each Robolectric test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it. It is static, hence the null receiver
        // on the read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theDeviceIdIsAskedFirstAndKept() {
        ManagerHome act = Robolectric.buildActivity(ManagerHome.class).setup().get();
        // the launch-time read grant comes before any id: no report to fetch yet
        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The device id dialog is picked out by its input field among all shown dialogs, not taken
        // as the latest.
        Dialog con = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.etAdpOnwerDeviceId) != null) con = d;
        // Because the dialog is not cancelable, it cannot be dismissed without saving an id.
        assertFalse(shadowOf(con).isCancelable());
        // Saving with a blank id shows a toast and keeps the dialog open.
        con.findViewById(R.id.btnAdpOnwerSave).performClick();
        assertEquals("Please enter device ID", ShadowToast.getTextOfLatestToast());
        ((EditText) con.findViewById(R.id.etAdpOnwerDeviceId)).setText(" ABC ");
        con.findViewById(R.id.btnAdpOnwerSave).performClick();
        assertFalse(con.isShowing());
        // The spaces around the typed id are trimmed before it is stored under "deviceattached".
        assertEquals("ABC", user.getString("deviceattached", ""));

        // The edit icon reopens the same dialog, filled with the stored id and with the button
        // relabelled Update.
        act.findViewById(R.id.ivEditDeviceMang).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("ABC", ((EditText) edit.findViewById(R.id.etAdpOnwerDeviceId)).getText().toString());
        assertEquals("Update", ((TextView) edit.findViewById(R.id.btnAdpOnwerSave)).getText().toString());
    }

    @Test
    public void eachTileDownloadsItsReportAndOpensIt() throws Exception {
        // Presets the device id, so report names derive from "ABC".
        user.edit().putString("deviceattached", "ABC").commit();
        ManagerHome act = Robolectric.buildActivity(ManagerHome.class).setup().get();
        File reports = cloud.newFolder("Reports");
        File report = new File(Environment.getExternalStorageDirectory(), "Download/ReportDownloaded.xls");
        String[] names = {"ABC", "ABC-1", "ABC-2"};
        int[] tiles = {R.id.constRecentReport, R.id.constDailyReport, R.id.constInventoryManager};
        // Each round writes a report whose content is its own name, so the bytes read back show
        // which file was fetched. Every round downloads to the same ReportDownloaded.xls and
        // overwrites it.
        for (int i = 0; i < 3; i++) {
            Files.write(new File(reports, names[i]).toPath(), names[i].getBytes());
            // Drops the earlier rounds' starts, so the check sees only this tile's view Intent.
            shadowOf(act).clearNextStartedActivities();
            act.findViewById(tiles[i]).performClick();
            // Lets the download finish and the viewer Intent start before the file is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(names[i].getBytes(), Files.readAllBytes(report.toPath()));
            Intent view = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The file is handed over through the app's FileProvider under its "download" root,
            // not as a file path.
            assertEquals(Uri.parse("content://com.selrovik.tsssmartpos.provider/download/ReportDownloaded.xls"), view.getData());
            assertEquals("application/vnd.ms-excel", view.getType());
        }
    }

    @Test
    public void aTileTappedBeforeTheReadGrantDownloadsItsOwnReport() throws Exception {
        // Saves the real SDK level so the finally block can restore it; the static field would
        // otherwise leak into later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2); // reads need the grant
        try {
            user.edit().putString("deviceattached", "ABC").commit();
            ManagerHome act = Robolectric.buildActivity(ManagerHome.class).setup().get();
            Files.write(new File(cloud.newFolder("Reports"), "ABC-1").toPath(), "ABC-1".getBytes());
            // The tap comes before the grant, so the app must remember which tile asked and
            // download ABC-1 once the permission result arrives.
            act.findViewById(R.id.constDailyReport).performClick();
            // Robolectric's own grant is set too, so permission checks made after the callback
            // pass.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            act.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
            File report = new File(Environment.getExternalStorageDirectory(), "Download/ReportDownloaded.xls");
            assertArrayEquals("ABC-1".getBytes(), Files.readAllBytes(report.toPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aMissingReportShowsOnTheStatusLineAndLogoutClearsTheUser() {
        // No report exists for XYZ in the empty storage folder.
        user.edit().putString("deviceattached", "XYZ").putString("username", "manager").commit();
        ManagerHome act = Robolectric.buildActivity(ManagerHome.class).setup().get();
        act.findViewById(R.id.constDailyReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The storage error code is expected at the start of the status line.
        assertTrue(((TextView) act.findViewById(R.id.tvStatusManager)).getText().toString().startsWith("ERROR_OBJECT_NOT_FOUND"));

        act.findViewById(R.id.ivLogoutDeviceMang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // As with the other logouts, the username becomes the string "null".
        assertEquals("null", user.getString("username", ""));
    }
}
