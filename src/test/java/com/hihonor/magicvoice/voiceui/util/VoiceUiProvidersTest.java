package com.hihonor.magicvoice.voiceui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The small providers other apps call, reached through their manifest authorities.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceUiProvidersTest {
    private static final Uri RESTART_UPDATE = Uri.parse("content://com.hihonor.magicvoice.provider.RestartUpdateProvider");

    private static final Uri SMART_VIDEO = Uri.parse("content://com.hihonor.magicvoice.provider.QuerySmartVideoProvider");

    private static final String GUIDE_SHOWN_KEY = "com_hihonor_magicvoice_voiceui_setting_GuideActivity";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        resolver = app.getContentResolver();
    }

    @Test
    public void notesAskWhetherTheUpgradeNoticeIsDue() {
        // both wake-ups off: no notice, whatever the guide state
        Bundle answer = resolver.call(RESTART_UPDATE, "notes_is_update", null, null);
        assertNotNull(answer);
        assertEquals(0, answer.getInt("is_update", -1));

        // wake word on and the guide never shown: the notice is due
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 1);
        assertEquals(1, resolver.call(RESTART_UPDATE, "notes_is_update", null, null).getInt("is_update", -1));

        // once the guide was shown it is not asked again
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(GUIDE_SHOWN_KEY, 1);
        assertEquals(0, resolver.call(RESTART_UPDATE, "notes_is_update", null, null).getInt("is_update", -1));
    }

    @Test
    public void unknownMethodsGetNoAnswerAndTheVideoSwitchIsAlwaysAnswered() {
        assertNull(resolver.call(RESTART_UPDATE, "something_else", null, null));
        // the framework hands authority-addressed calls to call(authority, method, arg, extras)
        ContentProviderClient client = resolver.acquireContentProviderClient(SMART_VIDEO);
        assertNotNull(client);
        Bundle video = client.getLocalContentProvider().call(SMART_VIDEO.getAuthority(), "query", null, null);
        client.close();
        assertNotNull(video);
        assertTrue(video.containsKey("result"));
        assertFalse(video.getBoolean("result"));
    }
}
