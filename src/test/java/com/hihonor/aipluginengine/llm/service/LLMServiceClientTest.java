package com.hihonor.aipluginengine.llm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The on-device LLM ability check (also as the app asks it, AiProviderProxy.isSupportLlm) and a
 * task inference through the engine's LLM split.
 */
@RunWith(RobolectricTestRunner.class)
public class LLMServiceClientTest {
    @Test
    public void abilityChecksRunInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LLMServiceClient client = new LLMServiceClient();
        assertEquals(601, client.getLLMAbility(app));

        EngineStandIns.installAiEngine("nlu");
        assertEquals(601, client.getLLMAbility(app));

        EngineStandIns.installAiEngine("llm");
        assertEquals(0, client.getLLMAbility(app));
        IAssistantConfig.getInstance().setAppContext(app);
        assertTrue(PlatformAppMgr.SDK.isSupportLlm());

        assertTrue(new File(app.getFilesDir(), "llm/model.bin").delete());
        assertEquals(602, client.getLLMAbility(app));
    }

    @Test
    public void infersByTaskThroughEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EngineStandIns.installAiEngine("llm");
        LLMServiceClient client = new LLMServiceClient();
        AtomicInteger connectCode = new AtomicInteger(-1);
        assertTrue(client.init(app, (code, msg) -> connectCode.set(code)));
        assertTrue(EngineStandIns.await(() -> connectCode.get() >= 0));
        assertEquals(0, connectCode.get());

        client.setTaskInfo("assistant", "t1");
        AtomicReference<String> answer = new AtomicReference<>();
        assertEquals("{\"code\":0}", client.inferByTask("天气", (code, text) -> answer.set(text), new HashMap<>()));
        assertTrue(answer.get().endsWith("天气"));
        assertTrue(client.checkModelVersion());
        client.destroy();
    }
}
