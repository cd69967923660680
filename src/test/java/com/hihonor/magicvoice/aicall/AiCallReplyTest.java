package com.hihonor.magicvoice.aicall;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.magicvoice.caption.HalAudioShadow;
import com.hihonor.magicvoice.caption.IHnAiCallService;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * The AI call's reply: text typed in the call window is spoken into the call, once the call is active.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HalAudioShadow.class)
public class AiCallReplyTest {
    /** Call state the in-call screen reports for a connected call. */
    private static final int CALL_ACTIVE = 4;

    private Application app;

    private FakeAiCloud cloud;

    private final List<String> spoken = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the phone's recorders hand audio at the rate it is recorded
        com.hihonor.magicvoice.phone.PhoneSound.install();
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", true);
        shadowOf(app).grantPermissions("android.permission.HIDE_OVERLAY_WINDOWS",
            android.Manifest.permission.ACCESS_NETWORK_STATE);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app.getSharedPreferences("call_subtitle_sp", Context.MODE_PRIVATE).edit()
            .putBoolean("tips_move_first_show", false).putBoolean("tips_resize_first_show", false).commit();
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("tts", 3600));
        cloud.on("/aicloud/voice/tts/v1/text2audio", request -> {
            spoken.add(com.google.gson.JsonParser.parseString(request.getBody().readUtf8())
                .getAsJsonObject().get("text").getAsString());
            return new MockResponse().setHeader("Content-Type", "multipart/mixed; boundary=boundary")
                .setBody("--boundary\r\nContent-Type: application/json\r\n\r\n{\"code\":\"0\",\"message\":\"ok\"}"
                    + "\r\n--boundary--\r\n");
        });
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    private View callWindow() {
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : shadow.getViews()) {
            if (view.findViewById(R.id.aicall_send_msg_btn) != null) {
                return view;
            }
        }
        throw new AssertionError("no call window");
    }

    @Test
    public void aTypedReplyIsSpokenIntoTheCallOnlyOnceTheCallIsActive() throws Exception {
        IHnAiCallService service = IHnAiCallService.Stub.asInterface(
            Robolectric.buildService(HnAiCallService.class).create().get().onBind(new Intent()));
        // as the in-call screen does: start the AI (recognition and speech), then show the window
        service.startAi();
        service.showAiCallWindow("call-7", 1, 1);
        ShadowLooper.idleMainLooper();
        View window = callWindow();
        ((TextView) window.findViewById(R.id.aicall_send_content)).setText("I am in a meeting");

        // still dialling: nothing is sent
        window.findViewById(R.id.aicall_send_msg_btn).performClick();
        Thread.sleep(300);
        assertTrue(spoken.isEmpty());

        service.notifyCallState(CALL_ACTIVE);
        window.findViewById(R.id.aicall_send_msg_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(() -> spoken.contains("I am in a meeting")));
        assertEquals(1, spoken.size());
        // the speech goes to the call's uplink
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals("true", ((HalAudioShadow) Shadow.extract(audio)).getParameter("audio2voicetx"));
    }
}
