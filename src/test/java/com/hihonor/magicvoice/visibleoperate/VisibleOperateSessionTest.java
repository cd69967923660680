package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneSoundApp;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.AllActionsManager;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.DirectivesManager;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.action.VisibleOperateActionGroup;
import com.hihonor.magicvoice.visibleoperate.payload.VisibleOperateBean;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.visibleoperate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Directives of a voice-control session as the voice kit delivers them: the registered action group
 * (through the service-loader asset; an episode chosen in the playing app) and the pre-check of the
 * dialog result.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleOperateSessionTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        DirectiveWindowManager.getInstance().init();
    }

    @After
    public void tearDown() {
        DirectiveWindowManager.getInstance().deInit();
        VoiceSession.setVisionMode(false);
        PhoneSoundApp.quit();
    }

    private String shownDirective() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView text = view.findViewById(R.id.tv_directive);
            if (text != null && view.findViewById(R.id.constraintLayout).getVisibility() == View.VISIBLE) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private static VoiceKitMessage dmResult(String intentName) {
        String json = "{\"messageType\":304101,\"contexts\":[{\"header\":{\"namespace\":\"DialogInfo\","
                + "\"name\":\"NLPRecognizer\"},\"payload\":{\"intentName\":\"" + intentName + "\"}}]}";
        VoiceKitMessage message = GsonUtils.toBean(json, VoiceKitMessage.class);
        message.setMessageType(304101);
        return message;
    }

    private static List<String> names(List<PreDirective> directives) {
        List<String> names = new ArrayList<>();
        for (PreDirective directive : directives) {
            names.add(directive.getHeaderPayload().getHeaderKey());
        }
        return names;
    }

    @Test
    public void visibleOperateDirectiveReachesTheActionGroupRegisteredByTheAsset() throws Exception {
        VoiceSession.setVisionMode(true);
        AllActionsManager actions = new AllActionsManager();
        actions.registerActionManager();
        Method method = actions.getAllMethodMap().get("UserWindow.VisibleOperate");
        assertNotNull("UserWindow.VisibleOperate is registered", method);
        assertEquals(VisibleOperateActionGroup.class, method.getDeclaringClass());
        assertNotNull(actions.getAllMethodMap().get("SimulatingKey.KeyEvent"));

        VisibleOperateBean bean = GsonUtils.toBean("{\"callParams\":{\"params\":{\"action\":\"pause\"}}}",
                VisibleOperateBean.class);
        method.invoke(new VisibleOperateActionGroup(), bean);
        List<KeyEvent> keys = shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, keys.get(0).getKeyCode());
        assertEquals(app.getString(R.string.pause), shownDirective());
    }

    @Test
    public void episodeDirectiveSelectsTheEpisodeInThePlayingApp() throws Exception {
        VoiceSession.setVisionMode(true);
        PhoneSoundApp.play(app, "src/main/assets/voiceguide/yoyo/02.mp3");
        AllActionsManager actions = new AllActionsManager();
        actions.registerActionManager();
        VisibleOperateBean bean = GsonUtils.toBean(
                "{\"callParams\":{\"params\":{\"action\":\"selectVideoEpisode\",\"sequence\":\"9\"}}}",
                VisibleOperateBean.class);
        actions.getAllMethodMap().get("UserWindow.VisibleOperate").invoke(new VisibleOperateActionGroup(), bean);
        assertTrue(Waits.waitFor(() -> PhoneSoundApp.did().contains("episode 9 of 15: 07_2.mp3")));
        assertEquals(app.getString(R.string.select_video_episode, "9"), shownDirective());
    }

    @Test
    public void unsupportedIntentInVisionModeSaysNotSupportedAndEndsTheRound() {
        VoiceSession.setVisionMode(true);
        List<HeaderPayload> payloads = new ArrayList<>();
        payloads.add(new HeaderPayload());
        List<PreDirective> directives = new DirectivesManager().preCheckDirectives(dmResult("CAPTURE_SCREENSHOT"),
                payloads);
        assertTrue(names(directives).toString(), names(directives).contains("UserInteraction.DialogFinished"));
        String shown = shownDirective();
        assertNotNull(shown);
        String expected = app.getString(R.string.not_support_this_action, "");
        assertTrue(shown, shown.endsWith(expected.substring(expected.indexOf('"') + 2)));
    }

    private static HeaderPayload directive(String namespace, String name) {
        HeaderPayload directive = new HeaderPayload();
        directive.setHeader(new Header(name, namespace));
        return directive;
    }

    @Test
    public void visionModeIntentsKeepListeningOrEndTheRound() {
        VoiceSession.setVisionMode(true);
        DirectivesManager manager = new DirectivesManager();
        // a voice-control intent whose directives close the round themselves gets nothing more
        List<PreDirective> closed = manager.preCheckDirectives(dmResult("TURN_UP_VOLUME"),
                Arrays.asList(directive("Settings", "Action"), directive("UserInteraction", "DialogFinished")));
        assertFalse(names(closed).toString(), names(closed).contains("UserInteraction.DialogFinished"));
        // one whose directives leave the round open is closed, listening goes on
        List<PreDirective> open = manager.preCheckDirectives(dmResult("TURN_UP_VOLUME"),
                Collections.singletonList(directive("Settings", "Action")));
        assertEquals("[UserInteraction.DialogFinished]", names(open).toString());
        assertTrue(GsonUtils.toJson(open), GsonUtils.toJson(open).contains("\"isContinuousListening\":true"));

        // no decision: back to the home screen
        manager.preCheckDirectives(dmResult("INTENT_DECISION_NONE"), Collections.singletonList(new HeaderPayload()));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getString(R.string.exit_app), shownDirective());

        // the wake word leaves vision mode and starts the assistant
        manager.preCheckDirectives(dmResult("INTERRUPT_WAKE"), Collections.singletonList(new HeaderPayload()));
        assertFalse(VoiceSession.isVisionMode());
        Intent assistant = shadowOf(app).getNextStartedService();
        assertEquals("com.hihonor.magicvoice.services.STARTASSISTANT", assistant.getAction());
    }

    @Test
    public void turningVisionModeOnWhereItIsNotSupportedIsAnsweredInTextAndSpeech() {
        VoiceSession.setVisionMode(false);
        List<HeaderPayload> payloads = new ArrayList<>();
        payloads.add(new HeaderPayload());
        List<PreDirective> directives = new DirectivesManager().preCheckDirectives(dmResult("TURN_ON_VISION_MODE"),
                payloads);
        List<String> names = names(directives);
        assertTrue(names.toString(), names.contains("UserInteraction.DisplayText"));
        assertTrue(names.toString(), names.contains("UserInteraction.Speak"));
        String all = GsonUtils.toJson(directives);
        assertTrue(all, all.contains(app.getString(R.string.not_supported_yet)));
    }
}
