package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dialog-manager answer goes through the app's directive engine
 * (IntentionExecutor, action managers from the loader asset, pre-checks) to the action group that
 * handles the directive; what it shows reaches the UI dispatcher and the app page it opens is started.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentionExecutorTest {
    private final List<String> uiMessages = new CopyOnWriteArrayList<>();

    private final UiMsgProcessorInterface ui = new UiMsgProcessorInterface() {
        @Override
        public void process(String msgType, UiPayload uiPayload) {
            android.content.Intent intent = uiPayload.getIntent();
            uiMessages.add(msgType + " " + GsonUtils.toJson(uiPayload)
                    + (intent == null ? "" : " text=" + intent.getStringExtra("text")));
        }

        @Override
        public String getName() {
            return "test-ui";
        }

        @Override
        public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
            Map<UiMessageType, Boolean> types = new EnumMap<>(UiMessageType.class);
            for (UiMessageType type : UiMessageType.values()) {
                types.put(type, true);
            }
            return types;
        }

        @Override
        public boolean isUiLoop() {
            return false;
        }
    };

    private IntentionExecutor executor;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ui);
        executor = new IntentionExecutor();
        executor.init();
    }

    @After
    public void tearDown() {
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(ui);
        executor.destroy();
    }

    private boolean uiShows(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String message : uiMessages) {
                if (message.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static VoiceKitMessage dmAnswer(String namespace, String name, String payloadJson) {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},"
                + "\"payload\":" + payloadJson + "}]}";
        return GsonUtils.toBean(json, VoiceKitMessage.class);
    }

    @Test
    public void displayTextDirectiveIsShownByItsActionGroup() throws Exception {
        executor.sendMsg(dmAnswer("UserInteraction", "DisplayText", "{\"text\":\"It is sunny today\"}"), 304101);

        assertTrue(uiMessages.toString(), uiShows("It is sunny today", Waits.ALLOWANCE_MS));
    }

    @Test
    public void answerWithATaskIdWithoutHyphenIsShown() throws Exception {
        VoiceKitMessage answer = dmAnswer("UserInteraction", "DisplayText", "{\"text\":\"It is sunny today\"}");
        answer.getSession().setTaskId("weather");
        executor.sendMsg(answer, 304101);

        assertTrue(uiMessages.toString(), uiShows("It is sunny today", Waits.ALLOWANCE_MS));
    }

    @Test
    public void deeplinkDirectiveOpensTheAppPage() throws Exception {
        executor.sendMsg(dmAnswer("Command", "Deeplink",
                "{\"url\":\"iqiyi://mobile/search?key=news\",\"packageName\":\"com.qiyi.video\","
                        + "\"appName\":\"iQIYI\",\"isDis\":0}"), 304101);

        android.content.Intent started = null;
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (started == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(started != null);
        assertTrue("iqiyi://mobile/search?key=news".equals(started.getDataString()));
        assertTrue("com.qiyi.video".equals(started.getPackage()));
    }

    @Test
    public void deeplinkWithoutAppIsRefused() throws Exception {
        executor.sendMsg(dmAnswer("Command", "Deeplink", "{\"url\":\"iqiyi://mobile/search\"}"), 304101);

        String refusal = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.error_can_not_deal);
        assertTrue(uiShows(refusal, Waits.ALLOWANCE_MS));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void redirectedTextIsRecognisedAgain() throws Exception {
        executor.sendMsg(dmAnswer("FullScene", "RedirectText",
                "{\"asrText\":\"play the next episode\",\"isDis\":1}"), 304101);

        assertTrue(uiMessages.toString(), uiShows("play the next episode", Waits.ALLOWANCE_MS));
    }

    @Test
    public void openAppStartsTheAppsLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.ComponentName main = new android.content.ComponentName("com.example.notes", "com.example.notes.Main");
        org.robolectric.shadows.ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        executor.sendMsg(dmAnswer("Command", "OpenApp",
                "{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\"}"), 304101);

        android.content.Intent started = null;
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (started == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(started != null);
        assertTrue(main.equals(started.getComponent()));
    }

    @Test
    public void phoneFindStartsTheFindPhoneScreen() throws Exception {
        executor.sendMsg(dmAnswer("Phone", "Find", "{}"), 304101);

        android.content.Intent started = null;
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (started == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(started != null);
        assertTrue("com.hihonor.magicvoice.voiceui.activity.FindPhoneActivity".equals(started.getComponent().getClassName()));
    }

    @Test
    public void unknownDirectiveShowsNothing() throws Exception {
        executor.sendMsg(dmAnswer("NoSuch", "Directive", "{\"text\":\"never shown\"}"), 304101);

        assertTrue(!uiShows("never shown", 1500));
    }
}
