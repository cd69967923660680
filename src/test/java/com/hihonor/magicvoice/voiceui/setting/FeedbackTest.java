package com.hihonor.magicvoice.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.setting.feedback.Feedback;
import com.hihonor.magicvoice.voiceui.setting.feedback.FeedbackCommit;
import com.hihonor.magicvoice.voiceui.setting.feedback.FeedbackEntity;
import com.hihonor.magicvoice.voiceui.setting.feedback.FeedbackModelUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback list opens the form for a problem type; the form checks what it sends
 * and builds the upload for the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Application app;

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
    }

    @Test
    public void choosingAProblemTypeOpensTheFormForThatType() {
        Feedback list = Robolectric.buildActivity(Feedback.class, new Intent(app, Feedback.class)).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) list.getSupportFragmentManager()
                .findFragmentById(R.id.lock_screen_voice_control_fl);
        fragment.findPreference("feedback_voice_wakeup").performClick();
        Intent form = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackCommit.class.getName(), form.getComponent().getClassName());
        assertEquals(app.getString(R.string.feedback_voice_wakeup), form.getStringExtra("feedkey"));
    }

    @Test
    public void uploadCarriesTheSubmitEventWithTheTextAndTheDevice() throws Exception {
        FeedbackEntity.EventsBean.PayloadBean.FeedbackBean bean = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        bean.setType("Voice wakeup errors");
        bean.setContent("it does not wake up in the car");
        Intent upload = FeedbackModelUtils.getInstance().sendFeedbackData(app, bean);

        assertEquals("operationMessage", upload.getStringExtra("messageName"));
        JSONObject event = new JSONObject(upload.getStringExtra("OperationMsg"))
                .getJSONObject("operationInfo").getJSONArray("events").getJSONObject(0);
        assertEquals("operation", event.getJSONObject("header").getString("namespace"));
        assertEquals("submit", event.getJSONObject("header").getString("name"));
        JSONObject payload = event.getJSONObject("payload");
        assertEquals("it does not wake up in the car", payload.getJSONObject("feedback").getString("content"));
        assertEquals("Voice wakeup errors", payload.getJSONObject("feedback").getString("type"));
        assertEquals("zh_CN", payload.getJSONObject("endpoint").getString("language"));
        assertNotNull(payload.getJSONObject("endpoint").getJSONObject("device").getString("osVer"));
    }

    @Test
    public void shortTextAndNoNetworkAreRefusedBeforeAnythingIsSent() {
        Intent open = new Intent(app, FeedbackCommit.class).putExtra("feedkey", app.getString(R.string.feedback_suggest));
        FeedbackCommit page = Robolectric.buildActivity(FeedbackCommit.class, open).setup().get();
        EditText content = page.findViewById(R.id.question_content);

        content.setText("too short");
        page.findViewById(R.id.button_push).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.describle_hit, 10), ShadowToast.getTextOfLatestToast());

        content.setText("the assistant answers too slowly");
        Shadows.shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.findViewById(R.id.button_push).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.networt_not_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingTheTypeDialogWithoutATapKeepsThePreselectedType() {
        String type = app.getString(R.string.feedback_voice_wakeup);
        Intent open = new Intent(app, FeedbackCommit.class).putExtra("feedkey", type);
        FeedbackCommit page = Robolectric.buildActivity(FeedbackCommit.class, open).setup().get();

        page.findViewById(R.id.edit_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(type, ((EditText) page.findViewById(R.id.edit_text)).getText().toString());
    }
}
