package com.hihonor.magicvoice.voiceui.common.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.ProfileDefaultApp;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-clone app backs the assistant settings up on the old device and restores
 * them on the new one through the backup provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneProviderTest {
    private static final Uri ENTRANCE = Uri.parse("content://com.hihonor.magicvoice.provider.BackupProvider");

    private static final Uri AI_VOICE = Uri.withAppendedPath(ENTRANCE, "ai_voice_clone");

    private Application app;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
        PrivacyUtil.setPrivacyAgreedVersion(app);
        PrivacyUtil.setUserAgreedVersion(app);
        resolver = app.getContentResolver();
    }

    /**
     * The settings store's cache lives as long as the test JVM: the restored values are put back.
     */
    @After
    public void tearDown() {
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
        PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", 0);
        PlatformAppMgr.Storage.APP_SHARE.set("key_dialect_setting", "");
    }

    private static List<ContentValues> rows(Cursor cursor) {
        List<ContentValues> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            row.put("ai_voice_key", cursor.getString(0));
            row.put("ai_voice_value", cursor.getString(1));
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    @Test
    public void settingsBackedUpComeBackOnRestore() {
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", false);
        PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", 3);
        PlatformAppMgr.Storage.APP_SHARE.set("key_dialect_setting", "cantonese");

        // old device: the clone app reads the settings rows
        List<ContentValues> backup = rows(resolver.query(AI_VOICE, null, null, null, null));
        assertFalse(backup.isEmpty());
        resolver.call(ENTRANCE, "backup_complete", null, null);

        // new device: it introduces itself and names the entries it takes
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
        PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", 0);
        PlatformAppMgr.Storage.APP_SHARE.set("key_dialect_setting", "");
        Bundle newDevice = resolver.call(ENTRANCE, "backup_start", "restore", null);
        assertNotNull(newDevice.getBundle("ability_info"));

        for (ContentValues row : backup) {
            resolver.insert(AI_VOICE, row);
        }
        resolver.call(ENTRANCE, "backup_recover_complete", null, null);

        assertFalse(PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", true));
        assertEquals(3, PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0));
        assertEquals("cantonese", PlatformAppMgr.Storage.APP_SHARE.getString("key_dialect_setting"));
    }

    @Test
    public void powerKeyWakeupComesBackOnRestore() {
        Uri powerKey = Uri.withAppendedPath(ENTRANCE, "powerkey");
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("invoke_hivoice_keypress_type", "power");
        Cursor cursor = resolver.query(powerKey, null, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        ContentValues row = new ContentValues();
        row.put("invoke_hivoice_keypress_type", cursor.getString(0));
        row.put("power_key_recommend_dialog_confirm", cursor.getString(1));
        cursor.close();

        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("invoke_hivoice_keypress_type", "none");
        resolver.insert(powerKey, row);
        assertEquals("power", PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getString("invoke_hivoice_keypress_type"));
    }

    @Test
    public void defaultNavigationAppComesBackOnRestore() {
        Uri profile = Uri.withAppendedPath(ENTRANCE, "profile");
        ProfileDefaultApp navigation = new ProfileDefaultApp();
        navigation.setSelectedApp("com.autonavi.minimap");
        ProfileUtil.setDefaultApp("default_navigation_setting", navigation);
        Cursor cursor = resolver.query(profile, null, null, null, null);
        List<ContentValues> backup = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            row.put("profile_name", cursor.getString(0));
            row.put("profile_value", cursor.getString(1));
            backup.add(row);
        }
        cursor.close();

        ProfileUtil.setDefaultApp("default_navigation_setting", new ProfileDefaultApp());
        for (ContentValues row : backup) {
            resolver.insert(profile, row);
        }
        assertEquals("com.autonavi.minimap",
                ProfileUtil.getDefaultApp("default_navigation_setting").getSelectedApp());
    }

    @Test
    public void unknownEntriesAndMethodsChangeNothing() {
        assertTrue(resolver.call(ENTRANCE, "no_such_method", "backup", null).isEmpty());
        assertTrue(resolver.call(ENTRANCE, "backup_start", null, null).isEmpty());
        assertEquals(null, resolver.query(Uri.withAppendedPath(ENTRANCE, "unknown"), null, null, null, null));
    }
}
