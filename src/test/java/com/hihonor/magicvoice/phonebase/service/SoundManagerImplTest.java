package com.hihonor.magicvoice.phonebase.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Prompt sounds (wake "ding", talkback, respond clips from R.raw) played through one SoundPool.
 * A sound asked for before its clip has loaded is played as soon as the load completes.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerImplTest {
    private SoundManagerImpl sounds;

    private ShadowSoundPool pool;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        sounds = new SoundManagerImpl(RuntimeEnvironment.getApplication(), AudioManager.STREAM_MUSIC);
        sounds.loadSounds();
        sounds.setSoundManagerListener(() -> { });
        pool = Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "soundPool"));
    }

    @Test
    public void loadedPromptPlaysAtOnce() {
        // the phone's pool reports each load on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        sounds.playTalkbackSound(true);
        assertTrue(pool.wasResourcePlayed(R.raw.talkback_start));
        assertFalse(pool.wasResourcePlayed(R.raw.talkback_stop));
    }

    @Test
    public void promptAskedBeforeItsLoadPlaysWhenTheLoadCompletes() {
        sounds.playDriveModeSound(true);
        assertFalse(pool.wasResourcePlayed(R.raw.start));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pool.wasResourcePlayed(R.raw.start));
    }
}
