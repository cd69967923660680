package com.hihonor.magicvoice.voiceui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import com.hihonor.magicvoice.R;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.PhoneMedia;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * "Where is my phone" opens the full-screen alert that rings (the ring sound of res/raw) and vibrates, and ends by
 * itself after a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActivityTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    private static void battery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void findPhoneRingsAndEndsAfterAMinute() throws Exception {
        Application app = FloatTestSupport.readyUser();
        battery(app, 80);
        FloatTestSupport.answer("where is my phone", "Phone", "Find", "{}");
        FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        FloatTestSupport.say("where is my phone");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FindPhoneActivity.class.getName(), started.getComponent().getClassName());

        PhoneMedia.register(app);
        Activity alert = Robolectric.buildActivity(FindPhoneActivity.class, started).setup().get();
        FloatTestSupport.settle();
        assertFalse(alert.isFinishing());
        Field pool = FindPhoneActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool ring = Shadows.shadowOf((SoundPool) pool.get(alert));
        assertTrue(ring.wasResourcePlayed(R.raw.ring_vivid) || ring.wasResourcePlayed(R.raw.ring_vivid_en));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.STREAM_RING, Shadows.shadowOf(audio).getLastAudioFocusRequest()
                .audioFocusRequest.getAudioAttributes().getVolumeControlStream());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void lowBatteryRingsWithoutVibrating() {
        Application app = FloatTestSupport.readyUser();
        battery(app, 15);
        Activity alert = Robolectric.buildActivity(FindPhoneActivity.class,
                new Intent(app, FindPhoneActivity.class)).setup().get();
        FloatTestSupport.settle();
        assertFalse(alert.isFinishing());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(Shadows.shadowOf(audio).getLastAudioFocusRequest());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());
    }
}
