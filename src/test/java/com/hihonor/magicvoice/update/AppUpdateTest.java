package com.hihonor.magicvoice.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.magicvoice.R;
import com.hihonor.magicvoice.Waits;
import com.hihonor.systemappsupdater.AppUpdateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The system updater reports a newer version, the app shows its update dialog, and "Update
 * now" asks the updater to install that version; with nothing newer no dialog comes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // each test is a new process start, but the manager singleton outlives it holding the first start's
        // context: let this start's application create it again
        java.lang.reflect.Field instance = AppUpdateManager.class.getDeclaredField("appUpdateManager");
        instance.setAccessible(true);
        instance.set(null, null);
        com.hihonor.magicvoice.phone.PhoneApps.updater();
        AppUpdateProvider.INSTALL_REQUESTS.clear();
        Shadows.shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppUpdateProvider.CATALOG_PROPERTY);
    }

    @Test
    public void newerVersionShowsTheDialogAndUpdateNowAsksTheUpdaterToInstall() throws Exception {
        File catalog = File.createTempFile("app_updates", ".json");
        catalog.deleteOnExit();
        Files.write(catalog.toPath(), ("{\"com.hihonor.magicvoice\": {\"versionCode\": \"800001100\", \"versionName\": "
                + "\"8.0.0.110\", \"apkSize\": 1572864, \"desc\": \"Faster answers\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(AppUpdateProvider.CATALOG_PROPERTY, catalog.getPath());

        AppUpdateManager.getInstance(app).checkAppUpdate();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        while (started != null && !UpdateDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("update dialog started", started);
        assertEquals(UpdateDialogActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UpdateDialogActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.pkg_size_text, "1.5MB"),
                ((TextView) dialog.findViewById(R.id.update_pkg_size)).getText().toString());
        assertEquals("Faster answers", ((TextView) dialog.findViewById(R.id.update_detail_desc)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (AppUpdateProvider.INSTALL_REQUESTS.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.hihonor.magicvoice@800001100", AppUpdateProvider.INSTALL_REQUESTS.get(0));
    }

    @Test
    public void nothingNewerShowsNoDialog() {
        AppUpdateManager.getInstance(app).checkAppUpdate();

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(AppUpdateProvider.INSTALL_REQUESTS.isEmpty());
    }
}
