package com.hihonor.magicvoice.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Message;
import android.util.Log;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Logging and the app's thread pool and thread handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhanceThreadTest {
    private static EnhanceRunnable job(String name, Runnable body) {
        return new EnhanceRunnable(name) {
            @Override
            public void doRun() {
                body.run();
            }
        };
    }

    @Test
    public void logsCarryTheAppTagAndFormatTheirArguments() {
        MvLog.info("Start", "mode %d from %s", 4, "wakeup");
        MvLog.info("Start", "rate 50%", 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MagicVoice Start");
        assertEquals("mode 4 from wakeup", logs.get(0).msg);
        assertEquals(Log.INFO, logs.get(0).type);
        // a pattern that does not fit its arguments is logged as it is
        assertEquals("rate 50%", logs.get(1).msg);
    }

    @Test
    public void poolRunsSubmittedJobsOnItsThreadsAndKeepsTheirFailures() throws Exception {
        AtomicReference<String> thread = new AtomicReference<>();
        EnhanceThreadPools.submit(job("name", () -> thread.set(Thread.currentThread().getName())))
                .get(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
        assertTrue(thread.get().startsWith("ThreadPools-"));

        CountDownLatch executed = new CountDownLatch(1);
        EnhanceThreadPools.execute(job("count", executed::countDown));
        assertTrue(executed.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS));

        Future<?> failing = EnhanceThreadPools.submit(job("fail", () -> {
            throw new IllegalStateException("boom");
        }));
        try {
            failing.get(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
            fail("the failure must reach the future");
        } catch (ExecutionException e) {
            assertEquals("boom", e.getCause().getMessage());
        }
    }

    @Test
    public void threadHandlerRunsWorkUntilQuitThenRunsInline() throws Exception {
        AtomicReference<Message> received = new AtomicReference<>();
        CountDownLatch handled = new CountDownLatch(2);
        AtomicReference<String> postThread = new AtomicReference<>();
        EnhanceHandler handler = EnhanceHandler.createThreadHandler("coreTest", msg -> {
            received.set(Message.obtain(msg));
            handled.countDown();
        });

        handler.sendMessage(7, "payload");
        handler.post(job("post", () -> {
            postThread.set(Thread.currentThread().getName());
            handled.countDown();
        }));
        assertTrue(handled.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS));
        assertEquals(7, received.get().what);
        assertEquals("payload", received.get().obj);
        assertEquals("ht-coreTest", postThread.get());

        handler.quit();
        assertTrue(handler.isQuit());
        AtomicReference<String> afterQuit = new AtomicReference<>();
        handler.post(job("dropped", () -> afterQuit.set("posted")));
        handler.postDirectRunIfQuit(job("inline", () -> afterQuit.set(Thread.currentThread().getName())));
        assertEquals(Thread.currentThread().getName(), afterQuit.get());
    }
}
