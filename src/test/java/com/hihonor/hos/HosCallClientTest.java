package com.hihonor.hos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hihonor.hos.api.common.HosCallClient;
import com.hihonor.hos.api.common.HosRequest;
import com.hihonor.hos.api.common.model.HosResponse;
import com.hihonor.hos.api.global.HosResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;

/**
 * The generic call channel.
 */
@RunWith(RobolectricTestRunner.class)
public class HosCallClientTest {
    private static HosRequest request(String method) {
        return new HosRequest.Builder().setMethod(method).setParams("{}").build();
    }

    @Test
    public void enqueueAndExecuteAnswerFromTheService() throws Exception {
        HosTestSupport.initWithService();
        HosCallClient client = new HosCallClient.Builder().setTimeout(3000).build();
        CountDownLatch latch = new CountDownLatch(1);
        HosResponse[] answer = new HosResponse[1];
        HosResponseCallback callback = new HosResponseCallback() {
            @Override
            public void onResponse(HosResponse response) {
                answer[0] = response;
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                latch.countDown();
            }
        };
        // The SDK holds the callback weakly: the test keeps it while it waits, as a caller must.
        client.newCall(request("getHosAppInfo")).enqueue(callback);
        assertTrue(HosTestSupport.await(latch));
        Reference.reachabilityFence(callback);
        assertNotNull(answer[0]);
        assertTrue(answer[0].isSuccess());
        assertTrue(answer[0].getData(), answer[0].getData().contains("80006100"));

        HosResponse executed = client.newCall(request("noSuchMethod")).execute();
        assertEquals(501, executed.getCode());
    }

    @Test
    public void unboundServiceFailsTheCall() throws Exception {
        HosTestSupport.initWithoutService();
        HosCallClient client = new HosCallClient.Builder().build();
        CountDownLatch latch = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        HosResponseCallback callback = new HosResponseCallback() {
            @Override
            public void onResponse(HosResponse response) {
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                failure[0] = e;
                latch.countDown();
            }
        };
        // The SDK holds the callback weakly: the test keeps it while it waits, as a caller must.
        client.newCall(request("getHosAppInfo")).enqueue(callback);
        assertTrue(HosTestSupport.await(latch));
        Reference.reachabilityFence(callback);
        assertNotNull(failure[0]);
        assertTrue(failure[0].getMessage(), failure[0].getMessage().contains("1280"));
        try {
            client.newCall(request("getHosAppInfo")).execute();
            fail("an unbound service must fail execute");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("1280"));
        }
    }
}
