package com.hihonor.magicvoice.phone;

import android.app.Activity;
import android.app.Application;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's permissions as the person left them: the system app holds those its manifest asks for (Phone.setUp),
 * except those -Dphone.deny=<permission>,... names (RECORD_AUDIO or android.permission.RECORD_AUDIO), which the
 * person denied. When an activity asks for permissions (requestPermissions), the system's permission dialog
 * answers: the person denies those again, the others are granted; the activity gets the result.
 */
public final class PhonePermissions {
    private static final Set<ShadowActivity.PermissionsRequest> ANSWERED =
            Collections.newSetFromMap(new WeakHashMap<>());

    private PhonePermissions() {
    }

    public static void install(Application app) {
        for (String permission : System.getProperty("phone.deny", "").split(",")) {
            if (!permission.trim().isEmpty() && !permission.startsWith("${")) {
                String name = permission.trim();
                Shadows.shadowOf(app).denyPermissions(name.contains(".") ? name : "android.permission." + name);
            }
        }
    }

    /**
     * Answers the activity's latest permission request, once; what was asked, or null when nothing was.
     */
    public static String answer(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || !ANSWERED.add(request)) {
            return null;
        }
        int[] results = new int[request.requestedPermissions.length];
        StringBuilder told = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            told.append(told.length() == 0 ? "" : ", ").append(request.requestedPermissions[i])
                    .append(results[i] == 0 ? " allowed" : " denied");
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return told.toString();
    }
}
