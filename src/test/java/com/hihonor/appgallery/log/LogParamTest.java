package com.hihonor.appgallery.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.hihonor.appgallery.log.impl.LogLineBuilder;
import com.hihonor.appgallery.log.impl.LogParamImpl;
import com.hihonor.appgallery.log.nodes.LogcatNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app-gallery log configuration keeps only valid settings, and lines carry their
 * level and module and reach logcat.
 */
@RunWith(RobolectricTestRunner.class)
public class LogParamTest {
    @Test
    public void invalidSettingsKeepTheDefaults() {
        LogParam param = new LogParamImpl.BuilderImpl()
                .setLevel(Log.ASSERT)
                .setFilePrefix("bad prefix!")
                .setFileSize(20 * 1024 * 1024)
                .setFileCount(50)
                .addLogNode(new LogcatNode())
                .build();
        assertEquals(Log.INFO, param.getLevel());
        assertEquals("Log", param.getFilePrefix());
        assertEquals(2 * 1024 * 1024, param.getFileSize());
        assertEquals(10, param.getFileCount());
        assertEquals(1, param.getLogNodeList().size());

        LogParam valid = new LogParamImpl.BuilderImpl().setLevel(Log.WARN).setFilePrefix("voice_1").build();
        assertEquals(Log.WARN, valid.getLevel());
        assertEquals("voice_1", valid.getFilePrefix());
    }

    @Test
    public void lineHeadCarriesLevelModuleAndTagAndLogcatGetsTheLine() {
        String head = new LogLineBuilder(0, "Search", Log.WARN, "Client").p("x").head();
        assertTrue(head, head.contains(" W/Search/Client "));
        new LogcatNode().println("", Log.WARN, "Client", "line", null);
        new LogcatNode().println("", Log.ASSERT, "Client", "dropped", null);
        assertEquals(1, ShadowLog.getLogsForTag("Client").size());
        assertEquals("line", ShadowLog.getLogsForTag("Client").get(0).msg);
    }
}
