package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Directive execution rules: the directives of one answer run in their order, a directive no group
 * handles is passed over, and one whose action aborts ends the rest of the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecutorTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    private int indexOf(String text) {
        List<String> messages = engine.getUiMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void directivesRunInTheirOrderPastOneNoGroupHandles() {
        engine.sendAll(DirectiveTestSupport.directive("UserInteraction", "DisplayText", "{\"text\":\"first\"}"),
                DirectiveTestSupport.directive("NoSuch", "Directive", "{\"text\":\"never\"}"),
                DirectiveTestSupport.directive("UserInteraction", "DisplayText", "{\"text\":\"second\"}"));

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("second", Waits.ALLOWANCE_MS));
        assertTrue(indexOf("first") >= 0 && indexOf("first") < indexOf("second"));
        assertFalse(engine.getUiMessages().toString().contains("never"));
    }

    @Test
    public void anAbortingActionEndsTheRestOfTheAnswer() {
        // sending an SMS nobody confirmed aborts
        engine.sendAll(DirectiveTestSupport.directive("UserInteraction", "DisplayText", "{\"text\":\"before\"}"),
                DirectiveTestSupport.directive("Communication", "SendSms", "{}"),
                DirectiveTestSupport.directive("UserInteraction", "DisplayText", "{\"text\":\"after\"}"));

        assertTrue(engine.uiShows("before", Waits.ALLOWANCE_MS));
        assertFalse(engine.uiShows("after", 3000));
    }
}
