package com.hihonor.magicvoice.phonebase.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The action-group base every skill action group extends. Once the intention executor hands
 * it its callback, cards go out as UI messages and text to recognise goes to the commander; before
 * that, nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicBaseActionGroupTest {
    private final List<Object> ui = new ArrayList<>();

    private final List<Object> commander = new ArrayList<>();

    private final IntentionExecutorInterface.CallBack callBack = new IntentionExecutorInterface.CallBack() {
        @Override
        public <T> void onUiProcess(T message) {
            ui.add(message);
        }

        @Override
        public <T> void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, T message) {
            commander.add(code);
            commander.add(message);
        }

        @Override
        public <T> void onExecutorResult(IntentionExecutorInterface.ExecutorCode code, T message) {
        }

        @Override
        public void onError(IntentionExecutorInterface.ErrorCode code, String message) {
        }
    };

    private BasicBaseActionGroup group;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        group = new BasicBaseActionGroup() {
        };
    }

    @Test
    public void cardsAndTextGoThroughTheExecutorCallbackOnceInitialised() {
        group.sendRobotContentToUi("before init");
        assertTrue(ui.isEmpty());

        group.init(callBack);
        group.sendRobotContentToUi("好的");
        group.sendTextToRecognize("打开相机");

        assertEquals(1, ui.size());
        HeaderPayload directive = ((VoiceKitMessage) ui.get(0)).getDirectives().get(0);
        assertEquals("cardDisplay", directive.getHeader().getName());
        DisplayCardPayload card = (DisplayCardPayload) directive.getPayload();
        assertEquals("RobotMsgCard", card.getCard().getTemplateName());
        assertEquals("好的", card.getCard().getTemplateData().getText());

        assertEquals(IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION, commander.get(0));
        assertEquals("打开相机", ((Intent) commander.get(1)).getStringExtra("text"));
    }

    @Test
    public void sharedDialogDataIsReadByTypeWithDefaults() {
        Map<String, Object> shared = new HashMap<>();
        shared.put("count", 3);
        group.setSharedDataInDialog(shared);

        assertEquals(Integer.valueOf(3), group.getSharedDataInDialog("count", Integer.class, 0));
        assertEquals("none", group.getSharedDataInDialog("count", String.class, "none"));
        assertEquals("none", group.getSharedDataInDialog("missing", String.class, "none"));
        shared.put("late", "seen");
        assertEquals("seen", group.getSharedDataInDialog("late", String.class).orElse(""));
    }
}
