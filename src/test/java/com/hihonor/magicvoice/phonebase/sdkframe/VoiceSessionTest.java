package com.hihonor.magicvoice.phonebase.sdkframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AppAdapter creates the voice session on the engine, and a typed utterance goes to the engine
 * as a new turn and shows on the UI as the user's card; the engine's answer reaches the intention
 * executor, whose directive shows it on the UI.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {
    private final List<String> cards = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(new UiMsgProcessorInterface() {
            @Override
            public void process(String msgType, UiPayload uiPayload) {
                if (uiPayload instanceof DisplayCardPayload) {
                    DisplayCardPayload card = (DisplayCardPayload) uiPayload;
                    cards.add(card.getCard().getTemplateName() + ":" + card.getCard().getTemplateData().getText());
                }
            }

            @Override
            public String getName() {
                return "TestCardProcessor";
            }

            @Override
            public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
                return Collections.singletonMap(UiMessageType.CARD_DISPLAY, false);
            }
        });
    }

    @Test
    public void sessionIsCreatedAndTypedTextStartsATurn() throws Exception {
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(created);
        assertTrue(PlatformAppMgr.SDK.isSdkReady());

        PlatformAppMgr.RECOGNIZE.startTextRecognize("你好", true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cards.toString(), cards.contains("HumanMsgCard:你好"));
        // the engine's answer (dialog-answer file) went through the intention executor to the UI
        Waits.waitIdling(() -> cards.stream().anyMatch(card -> card.endsWith(":你好，我在")));
        assertTrue(cards.toString(), cards.stream().anyMatch(card -> card.endsWith(":你好，我在")));
    }

    private static void waitFor(AtomicBoolean flag) throws InterruptedException {
        Waits.waitIdling(flag::get);
        assertEquals(true, flag.get());
    }
}
