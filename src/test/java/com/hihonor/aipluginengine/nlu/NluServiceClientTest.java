package com.hihonor.aipluginengine.nlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.plugin.EngineStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NLU calls through the engine's NLU split, the plain ones and those chosen by service name.
 */
@RunWith(RobolectricTestRunner.class)
public class NluServiceClientTest {
    @Test
    public void analysesTextThroughEngine() throws Exception {
        NluServiceClient client = new NluServiceClient();
        assertEquals("", client.getEntity("13812345678"));

        EngineStandIns.installAiEngine("nlu");
        AtomicInteger code = new AtomicInteger(-1);
        assertTrue(client.init(RuntimeEnvironment.getApplication(), (c, msg) -> code.set(c)));
        assertTrue(EngineStandIns.await(() -> code.get() >= 0));
        assertEquals(0, code.get());

        assertTrue(client.analyzeMessageText("航班CA1234请拨13812345678").contains("\"itemValue\":\"13812345678\""));
        assertEquals("2023", client.normalizeChinese("二零二三"));
        assertEquals("打 电 话", client.getWordPos("打电话"));
        assertEquals("", client.getWordPos(""));
        client.destroy();
    }

    @Test
    public void plainTextReplyIsPassedOn() throws Exception {
        EngineStandIns.installAiEngine("nlu");
        NluServiceClient client = new NluServiceClient();
        assertTrue(client.init(RuntimeEnvironment.getApplication(), (c, msg) -> { }));
        assertTrue(EngineStandIns.await(client::hasConnected));
        ReflectionHelpers.setField(NluServiceClientManager.getInstance(), "nluServiceApi",
            Proxy.newProxyInstance(INLUService.class.getClassLoader(), new Class<?>[] {INLUService.class},
                (proxy, method, args) -> "none"));

        assertEquals("none", client.analyzeMessageText("你好"));
        client.destroy();
    }

    @Test
    public void destroyWhileConnectingReleasesBinding() throws Exception {
        EngineStandIns.installAiEngine("nlu");
        NluServiceClient client = new NluServiceClient();
        assertTrue(client.init(RuntimeEnvironment.getApplication(), (c, msg) -> { }));
        client.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
