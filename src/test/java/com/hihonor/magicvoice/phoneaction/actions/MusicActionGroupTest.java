package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;
import com.netease.cloudmusic.third.api.CMApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Music, audiobook and news commands reach the music app through its API
 * (NetEase Cloud Music stand-in) and the result is told.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActionGroupTest {
    private static final String MUSIC = "com.netease.cloudmusic";

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
        System.clearProperty("cloudmusic.library");
    }

    private static CMApiService installMusicApp() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        PackageInfo info = new PackageInfo();
        info.packageName = MUSIC;
        info.setLongVersionCode(20000L);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MUSIC;
        info.applicationInfo.enabled = true;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(MUSIC, MUSIC + ".Main");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = MUSIC;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
        CMApiService music = new CMApiService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CMApiService.ACTION).setPackage(MUSIC),
                new ComponentName(MUSIC, CMApiService.class.getName()), music.getBinder());
        return music;
    }

    private static String responses(String ok) {
        return "\"responses\":[{\"resultCode\":\"OK\",\"displayText\":[\"" + ok + "\"],\"ttsText\":[\"" + ok
                + "\"]}]";
    }

    @Test
    public void playSongPlaysItInTheMusicAppThenPausePausesIt() {
        CMApiService music = installMusicApp();

        rig.say("play Red Bean by Faye Wong", "Media.Music", "Play", "{\"appName\":\"NetEase\",\"packageName\":\"" + MUSIC + "\","
                + "\"callParams\":{\"songName\":\"Red Bean\",\"artist\":\"Faye Wong\"},"
                + responses("Playing Red Bean") + "}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Playing Red Bean", Waits.ALLOWANCE_MS));
        assertEquals("Red Bean", music.currentSongName());
        assertTrue(music.isPlaying());

        rig.say("pause", "Media.Music", "Pause", "{\"packageName\":\"" + MUSIC + "\"," + responses("Paused") + "}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Paused", Waits.ALLOWANCE_MS));
        assertFalse(music.isPlaying());
        assertEquals("Red Bean", music.currentSongName());
    }

    @Test
    public void newsWithoutSearchWordsPlaysThePlayersDailyRecommendation() {
        CMApiService music = installMusicApp();

        rig.say("play the news", "Media.News", "Play", "{\"packageName\":\"" + MUSIC + "\","
                + responses("Here is the news") + "}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Here is the news", Waits.ALLOWANCE_MS));
        assertTrue(music.isPlaying());
        // the first of the library's daily songs
        assertEquals("Rice Field", music.currentSongName());
    }

    /**
     * Rules the music commands rest on: an account list needs the user signed in to the music app (the app
     * is opened to sign in), a player that is not installed is said so, and with several players installed
     * the user picks one on a card.
     */
    @Test
    public void signedOutUserIsSentToTheMusicAppToSignIn() throws IOException {
        File library = File.createTempFile("library", ".json");
        library.deleteOnExit();
        Files.write(library.toPath(), "{\"loggedIn\":false,\"songs\":[{\"id\":\"1\",\"name\":\"Legend\"}],\"favorites\":[\"1\"]}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("cloudmusic.library", library.getPath());
        CMApiService music = installMusicApp();

        rig.say("play my favourite songs", "Media.Music", "SearchCollection", "{\"packageName\":\"" + MUSIC
                + "\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(MUSIC, started.getComponent().getPackageName());
        String signIn = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.response_user_login_required);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(signIn, Waits.ALLOWANCE_MS));
        assertFalse(music.isPlaying());
    }

    @Test
    public void playerThatIsNotInstalledIsSaidSo() {
        rig.say("play Legend", "Media.Music", "Play", "{\"appName\":\"NetEase\",\"packageName\":\"" + MUSIC
                + "\",\"callParams\":{\"songName\":\"Legend\"}}");

        String notInstalled = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.response_app_not_install);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(notInstalled, Waits.ALLOWANCE_MS));
    }

    @Test
    public void severalPlayersAreOfferedOnAnAppChoiceCard() {
        rig.say("play some music", "Media.Music", "MusicAppSelectCard", "{\"mediaType\":\"Music\",\"appInfos\":["
                + "{\"appName\":\"NetEase Music\",\"packageName\":\"" + MUSIC + "\"},"
                + "{\"appName\":\"QQ Music\",\"packageName\":\"com.tencent.qqmusic\"}]}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("AppSelectListCard", Waits.ALLOWANCE_MS));
        assertTrue(rig.uiShows("NetEase Music", 100));
        assertTrue(rig.uiShows("QQ Music", 100));
    }

    /**
     * Audiobooks with no app named go to the default audiobook app (Ximalaya), which is only driven when it
     * is the genuine app: one whose signature is not the publisher's is treated as not installed.
     */
    @Test
    public void audiobookGoesToTheDefaultAppWhichMustBeGenuine() {
        VoiceCommandRig.installApp("com.ximalaya.ting.android", "9.0", 900L, true);

        rig.say("play the audiobook Three Body", "Media.Voice", "Play", "{\"callParams\":{\"voiceName\":\"Three Body\"}}");

        String notInstalled = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.response_app_not_install);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(notInstalled, Waits.ALLOWANCE_MS));
    }

    @Test
    public void closingTheMusicAppAsksTheSystemManagerToRemoveIt() {
        installMusicApp();

        rig.say("close NetEase Music", "Media.Music", "Close", "{\"packageName\":\"" + MUSIC + "\"}");

        String ok = RuntimeEnvironment.getApplication().getString(com.hihonor.magicvoice.phoneaction.R.string.execute_command_ok);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(ok, Waits.ALLOWANCE_MS));
        boolean removed = false;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            removed |= "hihonor.intent.action.hsm_remove_pkg".equals(sent.getAction())
                    && MUSIC.equals(sent.getStringExtra("pkg_name"));
        }
        assertTrue(removed);
    }
}
