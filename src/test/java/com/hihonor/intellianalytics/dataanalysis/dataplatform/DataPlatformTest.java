package com.hihonor.intellianalytics.dataanalysis.dataplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventAttributes;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventContent;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.data.SpecificEventReceiveType;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.specificevent.SpecificEventReport;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.common.report.MvReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Events reported to the data platform (at most 500 of an item a day, media events answer through
 * the callback) and the city-code query as the app makes it (MvReport).
 */
@RunWith(RobolectricTestRunner.class)
public class DataPlatformTest {
    private FakeAiCloud cloud;

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("dp", 3600));
        // as the app's access users do at their start (CloudHttpUtil, Data2Cloud)
        IntelligentAccessService.getInstance().init(
                new IntelligentAccessConf.Builder(RuntimeEnvironment.getApplication()).setRequestGateWay(2).build());
        AccessTokenInfoHolder.getInstance().putAndStoreToSp(null, 0L, "dataPlatformGateway");
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void mediaEventReachesPlatformAndDailyLimitHolds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud.on("/aicloud/dataplatform/v1/event/media", request -> FakeAiCloud.json("{\"code\":\"0\"}"));
        SpecificEventAttributes attributes =
                new SpecificEventAttributes.Builder().setItemTypeId(1001).setItemVersion(2).build();
        SpecificEventContent content = new SpecificEventContent.Builder().put("wakeupText", "你好小荣").build();
        CountDownLatch answered = new CountDownLatch(1);
        int[] code = {-2};
        SpecificEventReport.getInstance().reportMediaEventEx(app, attributes, content, new byte[]{1, 2},
                response -> {
                    code[0] = response.getCode();
                    answered.countDown();
                });
        assertTrue(answered.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS));
        assertEquals(0, code[0]);
        RecordedRequest sent;
        do {
            sent = cloud.server().takeRequest(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
        } while (!"/aicloud/dataplatform/v1/event/media".equals(sent.getPath()));
        JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
        assertEquals(1001, body.get("itemTypeId").getAsInt());
        assertEquals("你好小荣", body.getAsJsonObject("content").get("wakeupText").getAsString());
        assertEquals("AQI=", body.get("media").getAsString());

        app.getSharedPreferences("specific_event_report", 0).edit().putString("day_1001", LocalDate.now().toString())
                .putInt("count_1001", 500).commit();
        assertEquals(SpecificEventReceiveType.EXCEED_MAX_COUNT,
                SpecificEventReport.getInstance().isAllowedToAppendEvent(app, 1001));
        assertEquals(SpecificEventReceiveType.ALLOWED,
                SpecificEventReport.getInstance().isAllowedToAppendEvent(app, 1002));
    }

    @Test
    public void cityCodeComesFromPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.on("/aicloud/dataplatform/v1/operational/citycode",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"cityCode\":\"440300\"}"));
        assertEquals("440300", MvReport.getCityCode(app, "voice"));
    }
}
