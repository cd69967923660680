package com.hihonor.magicvoice.voiceui;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's SoundPool decodes the sounds it knows (PhoneMedia): loading one reports it loaded on the main
 * thread, as Android does. Robolectric's pool reports nothing by itself.
 */
@Implements(SoundPool.class)
public class PhoneSoundPool extends ShadowSoundPool {
    private static final Set<Integer> KNOWN = new CopyOnWriteArraySet<>();

    static void know(int resId) {
        KNOWN.add(resId);
    }

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int soundId = super.load(context, resId, priority);
        if (KNOWN.contains(resId)) {
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        }
        return soundId;
    }
}
