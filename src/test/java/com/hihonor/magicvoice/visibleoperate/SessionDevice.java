package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.visibleoperate.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/**
 * Test fixture: a device that supports voice control, and the foreground service run the way Android runs it
 * for each start the code requests.
 */
final class SessionDevice {
    final Application app;

    private ServiceController<VisibleOperateForegroundService> controller;

    private String toast;

    SessionDevice(Application app) {
        this.app = app;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(8000_0010_0L);
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.hihonor.aipluginengine";
        engine.setLongVersionCode(7001_3206L);
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        engine.applicationInfo.metaData = new Bundle();
        engine.applicationInfo.metaData.putString("asr_support_scence", "commonasr");
        engine.applicationInfo.splitNames = new String[] {"dialog", "central_control_nlu"};
        shadowOf(app.getPackageManager()).installPackage(engine);
        ShadowHalAudioManager.HAL.put("asr_enable", "1");
        Settings.Secure.putInt(app.getContentResolver(), "MmiDecisionServiceProperty", 1);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // a phone always has a task in front, here its home screen
        com.hihonor.magicvoice.app.RecentTasks.home(app);
    }

    /** Runs the service start the code requested last; the service is created on the first. */
    VisibleOperateForegroundService runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("a service start was requested", intent);
        assertEquals(VisibleOperateForegroundService.class.getName(), intent.getComponent().getClassName());
        if (controller == null) {
            controller = Robolectric.buildService(VisibleOperateForegroundService.class, intent).create();
        }
        // called as Android calls it, and the toast read before the main looper runs its hide timer: the
        // session's workers move Robolectric's clock on while they wait (SystemClock.sleep)
        controller.get().onStartCommand(intent, 0, 1);
        toast = toastOnScreen();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Ends a session the way the user does, so no recognition or window outlives the test. */
    void end() {
        if (controller != null) {
            if (VoiceSession.isVisionMode()) {
                VisibleOperateForegroundService.stopVisibleOperateNormal(app);
                runStartedService();
            }
            controller.destroy();
        }
        VoiceSession.setVisionMode(false);
    }

    /** The text of the overlay toast on screen when the service handled the last start. */
    String shownToast() {
        return toast;
    }

    /** The text of the last overlay toast on screen now. */
    String toastOnScreen() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        String shown = null;
        for (View view : windows.getViews()) {
            TextView text = view.findViewById(R.id.tv_directive);
            if (text != null && text.getText().length() > 0) {
                shown = text.getText().toString();
            }
        }
        return shown;
    }

    /** Waits for the analytics line of the event (reports are written from a worker thread). */
    static String report(String eventId, String contains) throws InterruptedException {
        String prefix = "report " + eventId + " ";
        long end = System.nanoTime() + Waits.ALLOWANCE_MS * 1_000_000L;
        do {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiView")) {
                if (item.msg.startsWith(prefix) && item.msg.contains(contains)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        return null;
    }
}
