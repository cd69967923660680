package com.hihonor.magicvoice.voiceui;

import android.content.Context;
import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone's SoundPool decodes each sound the app gives it, as Android does: a raw resource, a file or a file
 * descriptor it can read loads, and the load is reported on the main thread (status 0, or 1 for a sound it cannot
 * read); play gives each playback its own stream id. Robolectric's pool reports nothing by itself.
 */
@Implements(SoundPool.class)
public class PhoneSoundPool extends ShadowSoundPool {
    /** The sounds the app's pools played, by name, each once, in the order first played. */
    private static final List<String> PLAYED = new CopyOnWriteArrayList<>();

    private static final AtomicInteger STREAMS = new AtomicInteger(1);

    /** The name of each sound this pool loaded, by sample id. */
    private final Map<Integer, String> names = new ConcurrentHashMap<>();

    /** No sound played yet. */
    static void clear() {
        PLAYED.clear();
    }

    /** The sounds some pool of the app played. */
    static List<String> played() {
        return new ArrayList<>(PLAYED);
    }

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int soundId = super.load(context, resId, priority);
        boolean readable;
        try (InputStream sound = context.getResources().openRawResource(resId)) {
            readable = sound.read() >= 0;
            names.put(soundId, context.getResources().getResourceEntryName(resId));
        } catch (Resources.NotFoundException | IOException e) {
            readable = false;
        }
        boolean loaded = readable;
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, loaded));
        return soundId;
    }

    @Implementation
    @Override
    protected int load(String path, int priority) {
        int soundId = super.load(path, priority);
        names.put(soundId, new File(path).getName());
        boolean loaded = new File(path).length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, loaded));
        return soundId;
    }

    /** A sound read from a descriptor (an asset's, or a file's part), known by the file and offset it reads. */
    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        String path = PhoneMedia.pathOf(fd);
        int soundId = super.load(path + "@" + offset, priority);
        names.put(soundId, new File(path).getName() + (offset > 0 ? "@" + offset : ""));
        boolean loaded = fd.valid() && length != 0;
        new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path + "@" + offset, loaded));
        return soundId;
    }

    @Implementation
    @Override
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate,
            int playerIId) {
        super._play(soundId, leftVolume, rightVolume, priority, loop, rate, playerIId);
        String name = names.get(soundId);
        if (name == null) {
            return 0;
        }
        if (!PLAYED.contains(name)) {
            PLAYED.add(name);
        }
        return STREAMS.getAndIncrement();
    }
}
