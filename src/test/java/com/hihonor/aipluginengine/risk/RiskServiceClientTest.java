package com.hihonor.aipluginengine.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.risk.remote.DetectResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The custom wake word is screened by the engine's risk split, reached through the plugin service.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskServiceClientTest {
    private final RiskServiceClient client = new RiskServiceClient();

    @After
    public void tearDown() {
        client.destroy();
    }

    @Test
    public void screensWakeWordThroughEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EngineStandIns.installAiEngine("risk");
        AtomicInteger connectCode = new AtomicInteger(-1);

        assertTrue(client.init(app, RiskServiceClient.MODE_ALL, (code, msg) -> connectCode.set(code)));
        assertTrue(EngineStandIns.await(() -> connectCode.get() >= 0));
        assertEquals(0, connectCode.get());

        DetectResult risky = client.detect("CustomWakeup", "你好笨蛋", RiskServiceClient.MODE_ALL);
        assertEquals(1, risky.getResult().size());
        assertEquals("abuse", risky.getResult().get(0).getCategory());
        assertTrue(client.detect("CustomWakeup", "你好小荣", RiskServiceClient.MODE_ALL).getResult().isEmpty());
    }

    @Test
    public void refusesBadInputAndUnconnectedCalls() {
        assertFalse(client.init(RuntimeEnvironment.getApplication(), 4, (code, msg) -> { }));
        assertNull(client.detect("CustomWakeup", "你好小荣", RiskServiceClient.MODE_ALL));
    }
}
