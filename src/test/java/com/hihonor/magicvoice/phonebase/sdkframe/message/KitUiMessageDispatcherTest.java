package com.hihonor.magicvoice.phonebase.sdkframe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;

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

/**
 * SDK-to-UI routing through PlatformAppMgr.DISPATCHER: a UI message reaches the processor
 * registered for its type; messages for a processor that is not there yet are kept in its cache and
 * replayed when it registers; a processor for all messages runs once per message; the background
 * processors come from the services file, loaded once.
 */
@RunWith(RobolectricTestRunner.class)
public class KitUiMessageDispatcherTest {
    private static final class Recorder implements UiMsgProcessorInterface {
        final List<String> seen = new CopyOnWriteArrayList<>();

        private final String name;

        private final Map<UiMessageType, Boolean> types;

        Recorder(String name, UiMessageType type, boolean isCached) {
            this.name = name;
            this.types = type == null ? Collections.emptyMap() : Collections.singletonMap(type, isCached);
        }

        @Override
        public void process(String msgType, UiPayload uiPayload) {
            seen.add(msgType + "=" + uiPayload.getContent());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
            return types;
        }

        @Override
        public String getTarget() {
            return "dispatcherTest";
        }
    }

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void messageReachesTheProcessorOfItsType() {
        Recorder control = new Recorder("ControlRecorder", UiMessageType.CONTROL, false);
        Recorder chips = new Recorder("ChipsRecorder", UiMessageType.CHIPS_DISPLAY, false);
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(control);
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(chips);

        PlatformAppMgr.DISPATCHER.onReceiveMsg(message(UiMessageType.CONTROL, "NEWSESSION"));
        idle();

        assertEquals(Collections.singletonList("control=NEWSESSION"), control.seen);
        assertEquals(Collections.emptyList(), chips.seen);
        PlatformAppMgr.DISPATCHER.removeMsgProcessor(control);
        PlatformAppMgr.DISPATCHER.removeMsgProcessor(chips);
    }

    @Test
    public void cachedMessagesAreReplayedToALateProcessor() {
        PlatformAppMgr.DISPATCHER.initMessageCache("dispatcherTest", UiMessageType.UI_BACKGROUD, "LateRecorder");
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message(UiMessageType.UI_BACKGROUD, "first"));
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message(UiMessageType.UI_BACKGROUD, "second"));
        idle();

        Recorder late = new Recorder("LateRecorder", UiMessageType.UI_BACKGROUD, true);
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(late);
        assertEquals(java.util.Arrays.asList("uiBackground=first", "uiBackground=second"), late.seen);

        // the cache was emptied by the replay
        PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(late);
        Recorder again = new Recorder("LateRecorder", UiMessageType.UI_BACKGROUD, true);
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(again);
        assertEquals(Collections.emptyList(), again.seen);
        PlatformAppMgr.DISPATCHER.removeMsgProcessor(again);
    }

    @Test
    public void allMessageProcessorRegisteredTwiceRunsOncePerMessage() {
        Recorder all = new Recorder("AllRecorder", null, false);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(all);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(all);

        PlatformAppMgr.DISPATCHER.onReceiveMsg(message(UiMessageType.SYS_FLOW_STATE, "listening"));
        idle();

        // other tests' sessions may still post to the shared dispatcher: count this message alone
        assertEquals(1, Collections.frequency(all.seen, "sysFlowState=listening"));
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(all);
    }

    @Test
    public void backgroundProcessorsAreLoadedOnceFromTheServicesFile() {
        List<UiMsgBackgroundProcessorInterface> first =
            VoiceSpiServiceLoader.getInstance().getSpiServices(UiMsgBackgroundProcessorInterface.class);
        List<UiMsgBackgroundProcessorInterface> second =
            VoiceSpiServiceLoader.getInstance().getSpiServices(UiMsgBackgroundProcessorInterface.class);

        assertEquals(1, first.size());
        assertEquals("com.hihonor.magicvoice.voiceui.mainui.floatmic.VoiceUiControlMsgProcessorImpl",
            first.get(0).getClass().getName());
        assertSame(first.get(0), second.get(0));
    }

    private static VoiceKitMessage message(UiMessageType type, String content) {
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setTarget("dispatcherTest");
        return VoiceKitMessage.buildUiMessage(type, payload);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
