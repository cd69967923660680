package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.assistant.PersonalSettingsProvider;
import com.hihonor.himovie.ClientInfoService;

import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.notepad.NotesProvider;
import com.hihonor.notepad.NotesVoiceService;
import com.hihonor.photos.GalleryVoiceService;
import com.hihonor.settings.HiVoiceSettingsService;
import com.hihonor.systemappsupdater.AppUpdateProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The phone's own apps the app's jobs reach, each serving what the app asks of it (the stand-ins in stubs/):
 * the system app updater's provider, the Notes app with its note provider, its notes page and its voice service,
 * the Settings and Gallery apps' voice services, the assistant settings' saved addresses, the video app's client-info service, and the Ximalaya app
 * installed; the home screen opens what its search hands it.
 */
public final class PhoneApps {
    public static final String XIMALAYA = "com.ximalaya.ting.android";

    public static final String LAUNCHER = "com.hihonor.android.launcher";

    private PhoneApps() {
    }

    public static void install(Application app) {
        updater();
        notes();
        notesApp(app);
        settings(app, PackageNameConst.PACKAGE_NAME_SETTINGS);
        gallery(app);
        savedAddresses();
        videoApp(app);
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, XIMALAYA, "9.0", 900L);
    }

    /**
     * The assistant settings' provider of the user's saved addresses (those of the file -Dphone.addresses names).
     */
    public static void savedAddresses() {
        Robolectric.setupContentProvider(PersonalSettingsProvider.class, PersonalSettingsProvider.AUTHORITY);
    }

    /**
     * The video app, at the whole-scene API level the assistant asks of it, with its client-info service.
     */
    public static void videoApp(Application app) {
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, ClientInfoService.PACKAGE, "10.0", 1L);
        Bundle metaData = new Bundle();
        metaData.putInt(ClientInfoService.API_LEVEL_KEY, ClientInfoService.API_LEVEL);
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(ClientInfoService.PACKAGE)
                .applicationInfo.metaData = metaData;
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ClientInfoService.ACTION).setPackage(ClientInfoService.PACKAGE),
                new ComponentName(ClientInfoService.PACKAGE, ClientInfoService.class.getName()),
                new ClientInfoService().getBinder());
    }

    /**
     * The home screen: an app its search result is clicked on (SEARCH_APPS_CLICK, the app's launch intent as
     * the shortcut extra) is started.
     *
     * @return whether the home screen took the intent
     */
    public static boolean homeScreen(Application app, Intent started) {
        if (!LAUNCHER.equals(started.getPackage())
                || !"com.hihonor.android.launcher.SEARCH_APPS_CLICK".equals(started.getAction())) {
            return false;
        }
        try {
            Intent open = Intent.parseUri(started.getStringExtra(Intent.EXTRA_SHORTCUT_INTENT), Intent.URI_INTENT_SCHEME);
            app.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The launcher page of one of the phone's other apps the intent opens (its launcher component, or the app's
     * launch intent), or another app's activity that has a stand-in (stubs/), as an intent for that component;
     * null for any other activity.
     */
    public static Intent launcherPage(Application app, Intent started) {
        ComponentName component = started.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
            if (resolved == null) {
                return null;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(component.getPackageName());
        if (app.getPackageName().equals(component.getPackageName()) || (standIn(component) == null
                && (launch == null || !component.equals(launch.getComponent())))) {
            return null;
        }
        return new Intent(started).setComponent(component);
    }

    /**
     * The stand-in (stubs/) of another app's activity, or null when that app's pages have no code here.
     */
    public static Class<? extends android.app.Activity> standIn(ComponentName component) {
        try {
            return Class.forName(component.getClassName()).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /**
     * The launcher page of the app -Dphone.front names ("<package>|text|text...") to be in front as the run starts,
     * or null.
     */
    public static Intent frontPage(Application app) {
        String front = System.getProperty("phone.front", "").split("\\|")[0];
        Intent launch = front.isEmpty() ? null : app.getPackageManager().getLaunchIntentForPackage(front);
        return launch == null ? null : launcherPage(app, launch);
    }

    /**
     * The system app updater's provider.
     */
    public static void updater() {
        Robolectric.setupContentProvider(AppUpdateProvider.class, AppUpdateProvider.AUTHORITY);
    }

    /**
     * The Notes app's note provider, holding the notes of the file -Dphone.notes names (an array of {"title",
     * "content", "time" as yyyy-MM-dd HH:mm}, written before the run), or none.
     */
    public static void notes() {
        NotesProvider.clear();
        Robolectric.setupContentProvider(NotesProvider.class, NotesProvider.AUTHORITY);
        String path = System.getProperty("phone.notes", "");
        if (path.isEmpty()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject written = entry.getAsJsonObject();
                ContentValues note = new ContentValues();
                note.put("uuid", UUID.randomUUID().toString());
                note.put("title", written.get("title").getAsString());
                note.put("html_content", written.get("content").getAsString());
                note.put("search_content", written.get("content").getAsString());
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                        .parse(written.get("time").getAsString()).getTime();
                note.put("create_time", time);
                note.put("modify_time", time);
                NotesProvider.hold(note);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ParseException e) {
            throw new IllegalArgumentException(path + ": a note's time", e);
        }
    }

    /**
     * The Notes app: its launcher page is its notes page (NotesVoiceService.NOTES_PAGE), and its voice service
     * answers the assistant's bind by action.
     */
    public static void notesApp(Application app) {
        String notes = PackageNameConst.PACKAGE_NAME_NOTEPAD_NEW;
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, notes, "12.0", 1L, "Notes");
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.removeActivity(new ComponentName(notes, notes + ".Main"));
        ComponentName page = new ComponentName(notes, NotesVoiceService.NOTES_PAGE);
        pm.addActivityIfNotPresent(page);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(page, launcher);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(NotesVoiceService.ACTION).setPackage(notes),
                new ComponentName(notes, NotesVoiceService.class.getName()), new NotesVoiceService().getBinder());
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
     * The Gallery app, installed with its share service (the photos of the phone's DCIM/Camera folder, where the
     * pictures of the folder -Dphone.pictures names are put, their times kept).
     */
    public static GalleryVoiceService gallery(Application app) {
        String gallery = PackageNameConst.PACKAGE_NAME_GALLERY;
        File[] pictures = new File(System.getProperty("phone.pictures", "")).listFiles(File::isFile);
        if (pictures != null) {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            camera.mkdirs();
            for (File picture : pictures) {
                try {
                    Files.copy(picture.toPath(), new File(camera, picture.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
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
