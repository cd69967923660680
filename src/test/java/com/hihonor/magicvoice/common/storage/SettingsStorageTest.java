package com.hihonor.magicvoice.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Switches kept in system settings: 1 is on, any other number off, a missing or removed key the default.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {
    @Test
    public void switchIsOnOnlyForOneAndDefaultsWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        IKvStorage settings = SettingsStorage.secure(context);

        assertTrue(settings.getBoolean("voice_switch", true));
        settings.putBoolean("voice_switch", true);
        assertEquals(1, settings.getInt("voice_switch", -1));
        assertTrue(settings.getBoolean("voice_switch", false));
        settings.putInt("voice_switch", 2);
        assertFalse(settings.getBoolean("voice_switch", true));
        settings.remove("voice_switch");
        assertEquals("gone", settings.getString("voice_switch", "gone"));
    }
}
