package com.hihonor.magicvoice.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client context sent with each cloud dialog request. getClientContextPara extends the
 * caller's client_context (System/ClientContext) with the device state, keeps what the caller set, and
 * sends the one-shot alarm-ring state with one request only.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogContextUtilTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callerContextIsKeptAndDeviceStateAdded() {
        Intent typed = new Intent().putExtra("text", "你好");
        typed.putExtra("client_context", DialogContextUtil.setContextProperty("", "System", "ClientContext",
            "userVoiceInput", new JsonPrimitive(false)));

        Intent request = DialogContextUtil.getClientContextPara(typed);
        String context = request.getStringExtra("client_context");

        assertEquals("你好", request.getStringExtra("text"));
        assertFalse(property(context, "userVoiceInput").getAsBoolean());
        assertFalse(property(context, "screenReaderMode").getAsBoolean());
        // the caller's intent is left as it was
        assertFalse(typed.getStringExtra("client_context").contains("screenReaderMode"));
    }

    @Test
    public void alarmRingStateGoesOutWithOneRequestOnly() {
        MemoryCache.put("isAlarmRing", true);
        String first = DialogContextUtil.getClientContextPara(new Intent()).getStringExtra("client_context");
        String second = DialogContextUtil.getClientContextPara(new Intent()).getStringExtra("client_context");

        assertTrue(property(first, "isAlarmRing").getAsBoolean());
        assertFalse(DialogContextUtil.getContextProperty(second, "System", "ClientContext", "isAlarmRing")
            .isPresent());
    }

    private static com.google.gson.JsonElement property(String context, String name) {
        return DialogContextUtil.getContextProperty(context, "System", "ClientContext", name)
            .orElseThrow(() -> new AssertionError(name + " missing in " + context));
    }
}
