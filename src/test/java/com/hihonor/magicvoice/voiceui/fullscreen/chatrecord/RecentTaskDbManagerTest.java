package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRecord;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Finished turns are stored in the recent-task database and read back for the history.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTaskDbManagerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static RecentTaskRecord record(long time, String bizData) {
        RecentTaskRecord record = new RecentTaskRecord();
        record.setTime(time);
        record.setType(204);
        record.setBizData(bizData);
        record.setIsTitle("1");
        record.setTypePage("defDialog");
        return record;
    }

    private static List<RecentTaskRecord> readTitles(RecentTaskDbManager manager) throws InterruptedException {
        List<RecentTaskRecord> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        manager.getRecentTaskRecords(new RecentTaskRequestListener() {
            @Override
            public void onSuccess(List<RecentTaskRecord> records, String senderId) {
                result.addAll(records);
                latch.countDown();
            }

            @Override
            public void onFail(String senderId) {
                latch.countDown();
            }

            @Override
            public void onException(String error, String senderId) {
                latch.countDown();
            }
        }, "test");
        assertTrue("history query answered", latch.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS));
        return result;
    }

    @Test
    public void storedTurnsComeBackKeyedByTimeAndExpireAfterThirtyDays() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RecentTaskDbManager manager = RecentTaskDbManager.getInstance();
        long now = System.currentTimeMillis();

        manager.addRecentTaskRecord(record(now, "{\"answer\":\"first\"}"), false);
        // the same time is the same turn: the row is rewritten, not added
        manager.addRecentTaskRecord(record(now, "{\"answer\":\"second\"}"), false);
        // a record without a time is refused
        manager.addRecentTaskRecord(record(0, "{\"answer\":\"none\"}"), false);
        manager.addRecentTaskRecord(record(now - 31 * DAY, "{\"answer\":\"old\"}"), false);

        List<RecentTaskRecord> titles = readTitles(manager);
        assertEquals(2, titles.size());
        assertEquals(now, titles.get(0).getTime());
        assertEquals("{\"answer\":\"second\"}", titles.get(0).getBizData());
        assertEquals("defDialog", titles.get(0).getTypePage());

        manager.tryDeleteTimeoutRecord();
        titles = readTitles(manager);
        assertEquals(1, titles.size());
        assertEquals(now, titles.get(0).getTime());
    }
}
