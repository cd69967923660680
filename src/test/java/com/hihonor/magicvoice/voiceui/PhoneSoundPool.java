package com.hihonor.magicvoice.voiceui;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's SoundPool decodes the sounds it knows (PhoneMedia): loading one reports it loaded on the main
 * thread, as Android does. Robolectric's pool reports nothing by itself.
 */
@Implements(SoundPool.class)
public class PhoneSoundPool extends ShadowSoundPool {
    private static final Map<Integer, String> KNOWN = new ConcurrentHashMap<>();

    private static final Set<PhoneSoundPool> POOLS = new CopyOnWriteArraySet<>();

    static void know(int resId, String name) {
        KNOWN.put(resId, name);
    }

    /** The known sounds some pool of the app played. */
    static List<String> played() {
        List<String> played = new ArrayList<>();
        KNOWN.forEach((resId, name) -> {
            if (POOLS.stream().anyMatch(pool -> pool.wasResourcePlayed(resId))) {
                played.add(name);
            }
        });
        return played;
    }

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int soundId = super.load(context, resId, priority);
        POOLS.add(this);
        if (KNOWN.containsKey(resId)) {
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        }
        return soundId;
    }
}
