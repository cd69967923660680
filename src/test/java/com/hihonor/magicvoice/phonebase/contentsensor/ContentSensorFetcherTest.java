package com.hihonor.magicvoice.phonebase.contentsensor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen-content sensing. A request for an activity's visible nodes waits for the framework's
 * answer at most the request's timeout (500 ms when none is set) and gives nothing when none came; a
 * request without its callback names is not built.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSensorFetcherTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void incompleteRequestIsNotBuilt() {
        assertNull(new ContentSensorParams.Builder()
            .setComponentName(new ComponentName("com.example.shop", "com.example.shop.MainActivity"))
            .setCallbackAppName("com.hihonor.magicvoice")
            .build());
    }

    @Test
    public void unansweredRequestGivesNothingAfterTheDefaultWait() {
        ContentSensorParams params = new ContentSensorParams.Builder()
            .setComponentName(new ComponentName("com.example.shop", "com.example.shop.MainActivity"))
            .setCallbackAppName("com.hihonor.magicvoice")
            .setCallbackClassName("com.hihonor.magicvoice.phonebase.contentsensor.FrameworkRegistry")
            .setCallbackMethodName("onNodeCallBack")
            .build();
        long start = System.currentTimeMillis();

        assertFalse(ContentSensorFetcher.syncFetchVisibleInfo(params).isPresent());
        long waited = System.currentTimeMillis() - start;
        assertTrue(String.valueOf(waited), waited >= ContentSensorFetcher.FWK_CALL_TIMEOUT && waited < 3000);
    }
}
