package com.hihonor.wakeup.coordination.faketv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hihonor.wakeup.coordination.faketv.bean.WakeupDataToApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The big-screen wakeup service reads the two-stage far-field wakeup reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeTvWakeupServiceTest {
    private static final String WAKEUP2 = "com.dorbebex.ai.wakeup.service.WAKEUP2";

    @Test
    public void wakeupReportsAreParsedByStage() {
        Intent confirm = new Intent(WAKEUP2).putExtra("wakeup_info",
                "{\"wakeup_phase\":\"confirm\",\"result\":true,\"hotword\":\"hello tv\",\"wakeupID\":\"x\"}");
        WakeupDataToApp data = WakeupDataToApp.fromIntent(confirm);
        assertEquals("confirm", data.getStage());
        assertTrue(data.isResult());
        assertEquals("hello tv", data.getKeyPhrase());

        WakeupDataToApp pre = WakeupDataToApp.fromIntent(new Intent(WAKEUP2)
                .putExtra("wakeup_info", "{\"wakeup_phase\":\"pre_wakeup\",\"result\":true}"));
        assertFalse(pre.isResult());
        assertNull(WakeupDataToApp.fromIntent(new Intent("other").putExtra("wakeup_info", "{}")));
        assertNull(WakeupDataToApp.fromIntent(new Intent(WAKEUP2)));

        // The service takes both stages through its coordination strategy.
        Intent preWakeup = new Intent(WAKEUP2).putExtra("wakeup_info", "{\"wakeup_phase\":\"pre_wakeup\"}");
        Robolectric.buildService(FakeTvWakeupService.class, preWakeup).create().startCommand(0, 1)
                .withIntent(confirm).startCommand(0, 2);
    }

    @Test
    public void wakeupIntentCarriesTheWakeupData() {
        String info = "{\"wakeup_phase\":\"confirm\",\"result\":true,\"hotword\":\"hello tv\"}";
        WakeupDataToApp data = WakeupDataToApp.fromIntent(new Intent(WAKEUP2).putExtra("wakeup_info", info));

        Intent intent = WakeupDataToApp.getWakeupIntent(data);

        assertEquals("com.dorbebex.ai.wakeup.WAKEUP_RECEIVER", intent.getAction());
        assertEquals("hello tv", intent.getStringExtra("key_phrase"));
        assertEquals("confirm", intent.getStringExtra("key_wakeup_stage"));
        assertTrue(intent.getBooleanExtra("key_result", false));
        assertEquals("1", intent.getStringExtra("startup_mode"));
        assertEquals(info, intent.getStringExtra("wakeup_info"));
    }
}
