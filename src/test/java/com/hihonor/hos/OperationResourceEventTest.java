package com.hihonor.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.hos.api.operation.model.CommonReport;
import com.hihonor.hos.api.operation.views.model.ExposureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tracking events of an operation resource reach the operation service.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationResourceEventTest {
    private static final String RESOURCE = "{\"spaceCode\":\"space_home_banner\",\"baseInfo\":{\"uniqueId\":\"res-1\"}}";

    @Test
    public void exposureAndClickEventsReachTheService() throws Exception {
        HosTestSupport.initWithService();
        OperationResource resource = HosGlobal.INSTANCE.createOperationResource(RESOURCE);
        resource.recordCustomExposureEvent(new ExposureData("show-1", "-1", 1000L, 0L), "custom");
        Bundle click = new Bundle();
        click.putString("clickArea", "button");
        resource.recordClickEvent(click);
        assertTrue(HosTestSupport.awaitCall("exeExposureTrack"));
        assertTrue(HosTestSupport.awaitCall("exeClickTrack"));
        String exposure = HosTestSupport.call("exeExposureTrack");
        assertTrue(exposure, exposure.contains("show-1") && exposure.contains("res-1") && exposure.contains("custom"));
        String clicked = HosTestSupport.call("exeClickTrack");
        assertTrue(clicked, clicked.contains("\"clickArea\":\"button\"") && clicked.contains("eventTime"));
    }

    @Test
    public void commonEventCarriesItsFlagAndLeavesOutAMissingEventId() throws Exception {
        HosTestSupport.initWithService();
        HosGlobal.INSTANCE.commonEvent(new CommonReport("voice", "open", "{}", null));
        assertTrue(HosTestSupport.awaitCall("exeCommonEventTrack"));
        String sent = HosTestSupport.call("exeCommonEventTrack");
        assertTrue(sent, sent.contains("\"eventFlag\":\"1\"") && !sent.contains("eventId"));
    }

    @Test
    public void showIdIsKeptPerCardUntilTheNextStart() {
        String first = HosGlobal.INSTANCE.getShowId("card-a", "-1");
        assertEquals(first, HosGlobal.INSTANCE.getShowId("card-a", "0"));
        assertEquals("", HosGlobal.INSTANCE.getShowId("card-b", "1"));
        assertEquals("", HosGlobal.INSTANCE.getShowId("card-a", "2"));
    }
}
