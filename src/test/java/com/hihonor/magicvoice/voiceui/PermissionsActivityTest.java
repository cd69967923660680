package com.hihonor.magicvoice.voiceui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * With the microphone permission missing, an entry opens the permission screen,
 * which asks for it; a refusal ends in the explanation dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.denyPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private PermissionsActivity openFromEntry() {
        assertFalse(ZiriUtil.isPassPrivacyAndPermissions(app, 0, null));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringArrayListExtra("permission_name").contains(Manifest.permission.RECORD_AUDIO));
        return Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
    }

    @Test
    public void missingMicrophoneIsRequestedAndGrantingClosesTheScreen() {
        PermissionsActivity page = openFromEntry();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                granted(request.requestedPermissions.length, PackageManager.PERMISSION_GRANTED));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertTrue(ZiriUtil.isPassPrivacyAndPermissions(app, 0, null));
    }

    @Test
    public void refusalShowsTheExplanationInsteadOfStarting() {
        PermissionsActivity page = openFromEntry();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                granted(request.requestedPermissions.length, PackageManager.PERMISSION_DENIED));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void interruptedRequestShowsTheExplanationInsteadOfStarting() {
        PermissionsActivity page = openFromEntry();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    private static int[] granted(int count, int result) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }
}
