package com.hihonor.magicvoice.phoneaction.actions.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Jobs phoneaction-4, -6 and -33 through the engine: the common directives (sign-in, speech) go through
 * IntentionExecutor to CommonActionGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupTest {
    private static final String HONOR_ID = "com.hihonor.id";

    private static final String SIGN_IN = "com.hihonor.id.ACTION.SIGN_IN";

    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        DirectiveTestSupport.installSpeechEngine(app);
        PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    private Intent nextStartedActivity(long timeoutMs) {
        Intent[] started = new Intent[1];
        DirectiveTestSupport.waitFor(() -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null,
                timeoutMs);
        return started[0];
    }

    @Test
    public void honorLoginRequestOpensTheHonorIdSignIn() throws Exception {
        ComponentName signIn = new ComponentName(HONOR_ID, HONOR_ID + ".SignInActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(signIn);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(signIn, new IntentFilter(SIGN_IN));

        engine.send("Common", "RequestHonorLogin", "{}");

        Intent started = nextStartedActivity(30000);
        assertTrue(started != null);
        assertEquals(SIGN_IN, started.getAction());
        assertEquals(HONOR_ID, started.getPackage());
        assertEquals("com.hihonor.magicvoice", started.getStringExtra("requestPackageName"));
    }

    @Test
    public void honorLoginWithoutHonorIdOpensNothing() throws Exception {
        engine.send("Common", "RequestHonorLogin", "{}");

        assertNull(nextStartedActivity(3000));
    }

    @Test
    public void speakDirectiveSpeaksItsText() throws Exception {
        DirectiveTestSupport.showAssistantPanel(app);

        engine.send("UserInteraction", "Speak", "{\"text\":\"It is seven o'clock\"}");

        assertEquals("It is seven o'clock", DirectiveTestSupport.spokenText(30000));
    }
}
