package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.IntentionExecutor;
import com.hihonor.settings.HiVoiceSettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job phoneaction-18 through the engine: Settings.Action "Bluetooth.open" goes through IntentionExecutor
 * to SettingsActionGroup and the system setting service, and the settings app turns the switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActionGroupTest {
    private IntentionExecutor executor;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        ClockTestSupport.installSettings(app, "com.android.settings");
        executor = new IntentionExecutor();
        executor.init();
    }

    @After
    public void tearDown() {
        executor.destroy();
    }

    @Test
    public void settingsActionTurnsTheSwitchOn() throws Exception {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"Settings\",\"name\":\"Action\"},"
                + "\"payload\":{\"intentName\":\"Bluetooth.open\"}}]}";
        executor.sendMsg(GsonUtils.toBean(json, VoiceKitMessage.class), 304101);

        assertTrue(ClockTestSupport.waitFor(() -> HiVoiceSettingsService.isOn("Bluetooth"), 30000));
    }
}
