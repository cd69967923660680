package com.hihonor.magicvoice.phonebase.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.hos.bean.ResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * HOS cloud resources (chips, welcome dialog, skill names). A request made before the SDK is
 * initialised is refused at once: no request id and no callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HosManagerTest {
    @Before
    public void setUp() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // the app's start (main process) initialises HOS on its handler; a process that has not
        // initialised it yet is what this test is about
        java.lang.reflect.Field init = HosManager.class.getDeclaredField("sInit");
        init.setAccessible(true);
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!init.getBoolean(null) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        init.setBoolean(null, false);
    }

    @Test
    public void requestBeforeInitIsRefused() {
        List<String> calls = new ArrayList<>();
        String requestId = HosManager.request("sms_yoyo_chips", "{}", new HosManager.HosCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                calls.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                calls.add("fail " + code);
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", requestId);
        assertTrue(calls.isEmpty());
    }
}
