package com.hihonor.magicvoice.phonebase.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Operation reports. Data cached for an event, with the shared session data, reaches the
 * system event service (HiView) when the event is reported, once; blacklisted events are not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationReportAbilityTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }

    @Test
    public void cachedEventDataReachesHiViewOnce() {
        OperationReportAbility.getInstance().cacheBaseReportData("sessionId", "s-1");
        OperationReportAbility.getInstance().cacheReportData(65906, "type", "1");
        OperationReportAbility.getInstance().cacheReportData(65906, "switch", "kugou|QQ");
        OperationReportAbility.getInstance().reportEvent(65906);

        List<String> reports = hiViewReports();
        assertEquals(1, reports.size());
        String report = reports.get(0);
        assertTrue(report, report.contains("\"switch\":\"kugou|QQ\""));
        assertTrue(report, report.contains("\"type\":\"1\""));
        assertTrue(report, report.contains("\"sessionId\":\"s-1\""));

        // the per-event data went out with the report
        ShadowLog.clear();
        OperationReportAbility.getInstance().reportEvent(65906);
        assertTrue(hiViewReports().get(0), !hiViewReports().get(0).contains("switch"));
    }

    @Test
    public void blacklistedEventIsNotSent() {
        OperationReportAbility.getInstance().reportEvent(70030, "{\"a\":\"b\"}");
        OperationReportAbility.getInstance().reportEvent(70031, "not json");
        assertEquals(0, hiViewReports().size());
    }

    private static List<String> hiViewReports() {
        return ShadowLog.getLogsForTag("HiView").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
