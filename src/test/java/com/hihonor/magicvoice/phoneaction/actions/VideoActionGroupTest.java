package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video command opens the video app's page for what was asked, by its deep link;
 * a video app the assistant cannot drive is answered so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActionGroupTest {
    private static final String IQIYI = "com.qiyi.video";

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void videoSearchOpensTheVideoAppsSearchForTheTitle() {
        VoiceCommandRig.installApp(IQIYI, "12.0", 1L, false);

        rig.say("search Three Kingdoms on iQIYI", "Media.Video", "Search",
                "{\"packageName\":\"" + IQIYI + "\",\"callParams\":{\"drama\":\"Three Kingdoms\"}}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("iqiyi://com.qiyi.video/homepage?command=search&param=Three Kingdoms", started.getDataString());
        String ok = RuntimeEnvironment.getApplication().getString(R.string.execute_command_ok);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(ok, Waits.ALLOWANCE_MS));
    }

    @Test
    public void videoAppTheAssistantCannotDriveIsAnsweredSo() {
        VoiceCommandRig.installApp("com.example.video", "1.0", 1L, false);

        rig.say("search Three Kingdoms", "Media.Video", "Search",
                "{\"packageName\":\"com.example.video\",\"callParams\":{\"drama\":\"Three Kingdoms\"}}");

        String cannot = RuntimeEnvironment.getApplication().getString(R.string.unable_execute_command);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(cannot, Waits.ALLOWANCE_MS));
        assertTrue(rig.nextStartedActivity(500) == null);
    }
}
