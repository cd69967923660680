package com.hihonor.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.hos.HosManager;
import com.hihonor.magicvoice.phonebase.hos.bean.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * Scene resources by biz code as the app asks for them: HosManager.request with a biz code reaches the operation
 * service through the scene loader, and its answer (or failure) comes back to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HosManagerRequestTest {
    private ResponseData data;
    private int failCode;

    private void request(String bizCode) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        String requestId = "";
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (requestId.isEmpty() && System.currentTimeMillis() < end) {
            requestId = HosManager.request(bizCode, "{\"deviceInfo\":\"test\"}", new HosManager.HosCallback() {
                @Override
                public void onSuccess(ResponseData responseData) {
                    data = responseData;
                    latch.countDown();
                }

                @Override
                public void onFail(int code, String msg) {
                    failCode = code;
                    latch.countDown();
                }
            });
            if (requestId.isEmpty()) {
                Thread.sleep(10);
            }
        }
        assertTrue("HosManager never initialised", !requestId.isEmpty());
        assertTrue("no answer", HosTestSupport.await(latch));
    }

    @Test
    public void chipsBizCodeComesBackAsResponseDataAndAnUnknownCodeFails() throws Exception {
        Application app = HosTestSupport.initWithService();
        HosManager.init(app);
        request("sms_yoyo_chips");
        assertEquals("chips-local-nonce", data.getBizContext().getRequestNonce());
        assertEquals(3, data.getResources().size());

        data = null;
        request("sms_no_such_code");
        assertNull(data);
        assertEquals(404, failCode);
    }
}
