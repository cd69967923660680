package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Celebration audio: a celebration song already cached on the phone is played by the assistant and,
 * once it ends, the closing words are said; a song not cached yet opens no page and only says it is loading;
 * content of another kind is answered that it cannot be played.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrationAudioTest {
    private Application app;

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static String song(String url) {
        return "{\"intentionName\":\"BIRTHDAY\",\"resourcePath\":\"" + url + "\",\"resourceType\":\"audio\","
                + "\"endResponse\":[\"Happy birthday to you!\"]}";
    }

    @Test
    public void cachedCelebrationSongPlaysAndItsEndIsAnswered() throws IOException {
        File music = new File(app.getCacheDir(), "music");
        assertTrue(music.isDirectory() || music.mkdirs());
        File cached = new File(music, "birthday_song.mp3");
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getCanonicalPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        rig.say("sing happy birthday", "System", "CustomSkill", song("https://example.com/birthday_song.mp3"));

        // the song is played (after the assistant's short delay) and runs to its end
        assertFalse(rig.uiShows("Happy birthday to you!", 1000));
        ClockTestSupport.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rig.uiMessages().toString().contains("Happy birthday to you!");
        }, Waits.ALLOWANCE_MS);
        assertTrue(rig.uiMessages().toString(), rig.uiShows("Happy birthday to you!", 100));
        assertTrue(rig.nextStartedActivity(200) == null);
    }

    @Test
    public void uncachedCelebrationSongOnlySaysItIsLoading() {
        rig.say("sing happy birthday", "System", "CustomSkill", song("https://example.com/birthday_song.ogg"));

        String loading = app.getString(R.string.web_video_loading_hint);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(loading, Waits.ALLOWANCE_MS));
        assertTrue(rig.nextStartedActivity(500) == null);
    }

    @Test
    public void celebrationOfAKindTheAssistantCannotPlayIsAnsweredSo() {
        rig.say("sing happy birthday", "System", "CustomSkill", "{\"intentionName\":\"BIRTHDAY\","
                + "\"resourcePath\":\"https://example.com/birthday.gif\",\"resourceType\":\"image\"}");

        String cannot = app.getString(R.string.error_can_not_response);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(cannot, Waits.ALLOWANCE_MS));
        assertTrue(rig.nextStartedActivity(500) == null);
    }
}
