package com.hihonor.magicvoice.voiceui.opreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * An operation page the dialog names opens in the app's web page, and a new page
 * replaces the shown one.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateWebActivityTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    @Test
    public void dialogOpensTheOperationPage() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatTestSupport.answer("new year", "UserInteraction", "WebView",
                "{\"linkUrl\": \"https://localhost/festival.html\"}");
        FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        FloatTestSupport.say("new year");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OperateWebActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<OperateWebActivity> page = Robolectric.buildActivity(OperateWebActivity.class, started).setup();
        WebView web = page.get().findViewById(R.id.operate_webview);
        assertEquals("https://localhost/festival.html", Shadows.shadowOf(web).getLastLoadedUrl());

        page.newIntent(new Intent(started).putExtra("operate_url", "https://localhost/lantern.html"));
        assertEquals("https://localhost/lantern.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutConsentThePageClosesAtOnce() {
        Application app = FloatTestSupport.readyUser();
        PrivacyUtil.setPrivacyIsAgreed(app, false);
        OperateWebActivity page = Robolectric.buildActivity(OperateWebActivity.class,
                new Intent().putExtra("operate_url", "https://localhost/festival.html")).setup().get();
        assertTrue(page.isFinishing());
    }
}
