package com.hihonor.magicvoice.voiceui.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.VoiceUiControlMsgProcessorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The background control processor is found through the service-loader file the SDK
 * start reads, and it follows the dialog state from control messages.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceUiControlProcessorTest {
    private static UiPayload control(String content) {
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        return payload;
    }

    @Test
    public void serviceLoaderFindsTheProcessorAndItTracksTheDialog() {
        VoiceUiTestSupport.agreedUser();
        List<UiMsgBackgroundProcessorInterface> processors =
                VoiceSpiServiceLoader.getInstance().getSpiServices(UiMsgBackgroundProcessorInterface.class);
        UiMsgBackgroundProcessorInterface processor = processors.stream()
                .filter(p -> p instanceof VoiceUiControlMsgProcessorImpl).findFirst().orElse(null);
        assertEquals(VoiceUiControlMsgProcessorImpl.class, processor == null ? null : processor.getClass());

        MemoryCache.put("isInDialog", false);
        processor.process(UiMessageType.CONTROL.getName(), control("NEWSESSION"));
        assertTrue(MemoryCache.get("isInDialog", false));

        // other message types and empty payloads are dropped
        processor.process("cardDisplay", control("DialogFinished"));
        processor.process(UiMessageType.CONTROL.getName(), null);
        assertTrue(MemoryCache.get("isInDialog", false));

        processor.process(UiMessageType.CONTROL.getName(), control("DialogFinished"));
        assertFalse(MemoryCache.get("isInDialog", true));
    }
}
