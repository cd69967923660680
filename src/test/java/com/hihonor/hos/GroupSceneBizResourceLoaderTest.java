package com.hihonor.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.hos.api.global.GroupSceneBizResourceLoadedListener;
import com.hihonor.hos.api.operation.GroupSceneBizResourceLoader;
import com.hihonor.hos.api.operation.SceneBizResourceParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * Scene resources by biz code, as HosManager.request asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSceneBizResourceLoaderTest {
    private final CountDownLatch latch = new CountDownLatch(1);
    private String loaded;
    private int failedCode;
    private String failedDetail;

    private void load(String bizCode) throws InterruptedException {
        SceneBizResourceParam param = new SceneBizResourceParam.Builder().setBizCode(bizCode)
                .setApiVersion("v1").setRequestId("req-1").setBodyParam("{\"deviceInfo\":\"x\"}").build();
        new GroupSceneBizResourceLoader.Builder()
                .setGroupSceneBizResourceLoadedListener(new GroupSceneBizResourceLoadedListener() {
                    @Override
                    public void onCommonResLoaded(String resources) {
                        loaded = resources;
                        latch.countDown();
                    }

                    @Override
                    public void onCommonResFailed(int errorCode, String detailErrMsg) {
                        failedCode = errorCode;
                        failedDetail = detailErrMsg;
                        latch.countDown();
                    }
                }).build().loadSceneBizResource(param);
        assertTrue("no answer", HosTestSupport.await(latch));
    }

    @Test
    public void chipsBizCodeReturnsTheResourceTheServiceHolds() throws Exception {
        HosTestSupport.initWithService();
        load("sms_yoyo_chips");
        assertTrue(loaded, loaded.contains("chips-local-nonce"));
        String sent = HosTestSupport.call("remoteSceneBizResource");
        assertTrue(sent, sent.contains("\"bizCode\":\"sms_yoyo_chips\"") && sent.contains("\"requestId\":\"req-1\""));
    }

    @Test
    public void unknownBizCodeReachesOnCommonResFailed() throws Exception {
        HosTestSupport.initWithService();
        load("no_such_biz");
        assertNull(loaded);
        assertEquals(404, failedCode);
    }

    @Test
    public void serviceThatCannotBeBoundFailsWithNotBound() throws Exception {
        HosTestSupport.initWithoutService();
        load("sms_yoyo_chips");
        assertNull(loaded);
        assertEquals(1280, failedCode);
        assertNull(failedDetail);
    }
}
