package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.notepad.NotesProvider;
import com.hihonor.photos.GalleryVoiceService;
import com.hihonor.settings.HiVoiceSettingsService;
import com.hihonor.systemappsupdater.AppUpdateProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The phone's own apps the app's jobs reach, each serving what the app asks of it (the stand-ins in stubs/):
 * the system app updater's provider, the Notes app's note provider, the Settings and Gallery apps' voice
 * services, and the Ximalaya app installed.
 */
public final class PhoneApps {
    public static final String XIMALAYA = "com.ximalaya.ting.android";

    private PhoneApps() {
    }

    public static void install(Application app) {
        updater();
        notes();
        settings(app, PackageNameConst.PACKAGE_NAME_SETTINGS);
        gallery(app);
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, XIMALAYA, "9.0", 900L);
    }

    /**
     * The system app updater's provider.
     */
    public static void updater() {
        Robolectric.setupContentProvider(AppUpdateProvider.class, AppUpdateProvider.AUTHORITY);
    }

    /**
     * The Notes app's note provider, holding no note yet.
     */
    public static void notes() {
        NotesProvider.clear();
        Robolectric.setupContentProvider(NotesProvider.class, NotesProvider.AUTHORITY);
    }

    /**
     * The Settings app's voice service, as the app names it (component and action).
     */
    public static HiVoiceSettingsService settings(Application app, String settingsPackage) {
        HiVoiceSettingsService.clear();
        HiVoiceSettingsService settings = new HiVoiceSettingsService();
        ComponentName service = new ComponentName(settingsPackage,
                "com.android.settings.hivoice.service.HiVoiceSettingsService");
        Intent bind = new Intent(HiVoiceSettingsService.ACTION).setComponent(service);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, settings.getBinder());
        return settings;
    }

    /**
     * The Gallery app, installed with its share service (the photos of the phone's DCIM/Camera folder).
     */
    public static GalleryVoiceService gallery(Application app) {
        String gallery = PackageNameConst.PACKAGE_NAME_GALLERY;
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, gallery, "14.0", 1L);
        GalleryVoiceService service = new GalleryVoiceService() {
            {
                attachBaseContext(app);
            }
        };
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(GalleryVoiceService.ACTION_SHARE).setPackage(gallery),
                new ComponentName(gallery, GalleryVoiceService.class.getName()), service.getBinder());
        return service;
    }
}
