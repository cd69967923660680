package com.hihonor.magicvoice.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Report base rules: the user type sent with events and what an event carries.
 */
@RunWith(RobolectricTestRunner.class)
public class MvReportTest {
    @Test
    public void userTypeComesFromTheLogSystemTypeElseTheVendor() {
        ShadowSystemProperties.override("msc.sys.vendor", "demo");
        assertEquals("2", MvReport.getUserType());

        ShadowSystemProperties.override("ro.logsystem.usertype", "3");
        assertEquals("0", MvReport.getUserType());
        ShadowSystemProperties.override("ro.logsystem.usertype", "1");
        assertEquals("1", MvReport.getUserType());
        ShadowSystemProperties.override("ro.logsystem.usertype", "5");
        assertEquals("unknown", MvReport.getUserType());
    }

    @Test
    public void reportAddsTheProductAndDropsNullKeysAndEmptyMaps() throws Exception {
        MvReport.report(880001, new HashMap<>());
        assertTrue(ShadowLog.getLogsForTag("HiView").isEmpty());

        Map<String, Object> content = new HashMap<>();
        content.put("scene", "wakeup");
        content.put(null, "lost");
        MvReport.report(880001, content);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiView");
        assertEquals(1, logs.size());
        String line = logs.get(0).msg;
        JSONObject data = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals("wakeup", data.getString("scene"));
        assertEquals(MvReportConstants.VOICE_PRODUCT_YOYO, data.getString(MvReportConstants.KEY_VOICE_PRODUCT));
        // the app's start hands the reporter its context, so the event carries the app's package and version
        assertEquals("com.hihonor.magicvoice", data.getString("PNAMEID"));
        assertEquals("8.0.0.100", data.getString("PVERSIONID"));
        assertEquals(4, data.length());
        assertTrue(line.startsWith("report 880001 "));
    }
}
