package com.hihonor.magicvoice.phonebase.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings store. Values go through PlatformAppMgr.Storage.APP_SHARE into the manifest's
 * SettingsProvider (authority com.hihonor.magicvoice) and its service.db.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private static final Uri SERVICE = Uri.parse("content://com.hihonor.magicvoice/service");

    private static final Uri CLONE = Uri.parse("content://com.hihonor.magicvoice/service_clone");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        resolver = app.getContentResolver();
    }

    @Test
    public void valueSetThroughAppShareIsStoredByTheProviderAndReadBack() {
        assertTrue(PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true));
        assertTrue(PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", false));

        // read past the memory cache, straight from the provider: one row, the latest value
        assertEquals("0", SettingsProviderHelper.getStringWithoutCache(resolver, "continue_dialog_switch"));
        assertEquals(1, count(SERVICE, "name=?", new String[]{"continue_dialog_switch"}));
        assertFalse(PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", true));
        assertEquals(7, PlatformAppMgr.Storage.APP_SHARE.getInt("never_set_key", 7));
    }

    @Test
    public void cloneQueryServesOnlyTheCloneKeys() {
        PlatformAppMgr.Storage.APP_SHARE.set("lock_screen_dial_call_switch", 1);
        PlatformAppMgr.Storage.APP_SHARE.set("user_experience_plan_switch", 1);

        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(CLONE, null, "name=?", new String[]{"user_experience_plan_switch"},
            null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        assertEquals(Arrays.asList("lock_screen_dial_call_switch"), names);
    }

    @Test
    public void providerRefusesRowIdInsertsAndOversizedRows() {
        ContentValues values = new ContentValues();
        values.put("name", "a_key");
        values.put("value", "v");
        assertNull(resolver.insert(Uri.withAppendedPath(SERVICE, "5"), values));

        char[] big = new char[2 * 1024 * 1024];
        Arrays.fill(big, 'x');
        values.put("value", new String(big));
        assertNull(resolver.insert(SERVICE, values));
        assertEquals(0, count(SERVICE, "name=?", new String[]{"a_key"}));

        values.put("value", "small");
        assertNotNull(resolver.insert(SERVICE, values));
        assertEquals(1, count(SERVICE, "name=?", new String[]{"a_key"}));
    }

    private int count(Uri uri, String selection, String[] args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
