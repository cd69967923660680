package com.hihonor.magicvoice.voiceui;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's media player knows the app's guide media, as a device decodes them: the guide audio in the
 * assets' voiceguide/yoyo folder (tones of 0.3 s, opened by file descriptor) and the guide videos in res/raw (0.5 s,
 * opened by android.resource URI); the sounds the app loads into a SoundPool (the ring sounds, the prompts) the
 * phone's pool decodes (PhoneSoundPool).
 * Robolectric's player plays only the sources it is told about.
 */
public final class PhoneMedia {
    private static final String GUIDE_AUDIO = "voiceguide/yoyo";

    private static final int TONE_MS = 300;

    private static final int VIDEO_MS = 500;

    private static final String[] VIDEOS = {"phone", "pad", "foldable_phone"};

    /** The names of the media the phone played, in order. */
    private static final List<String> PLAYED = new CopyOnWriteArrayList<>();

    /** The phone's media players, and the name of each source the phone knows. */
    private static final List<ShadowMediaPlayer> PLAYERS = new CopyOnWriteArrayList<>();

    private static final Map<DataSource, String> NAMES = new ConcurrentHashMap<>();

    private PhoneMedia() {
    }

    /**
     * The media the phone played (guide audio and videos from their start, the sounds of its SoundPools), by name.
     */
    public static List<String> played() {
        List<String> played = new ArrayList<>(PLAYED);
        // a source still playing has not reached the event that marks it played
        for (ShadowMediaPlayer player : PLAYERS) {
            String name = player.getDataSource() == null ? null : NAMES.get(player.getDataSource());
            if (name != null && !played.contains(name) && player.isReallyPlaying()) {
                played.add(name);
            }
        }
        played.addAll(PhoneSoundPool.played());
        return played;
    }

    private static void know(DataSource source, int durationMs, String name) {
        NAMES.put(source, name);
        ShadowMediaPlayer.addMediaInfo(source, playable(durationMs, name));
    }

    private static ShadowMediaPlayer.MediaInfo playable(int durationMs, String name) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        info.scheduleEventAtOffset(0, (player, shadow) -> PLAYED.add(name));
        return info;
    }

    public static void register(Application app) throws IOException {
        PLAYED.clear();
        PLAYERS.clear();
        PhoneSoundPool.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        // A source opened by file descriptor is known by the file and offset it reads, whichever descriptor opened it.
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd) + "@" + offset);
        String[] names = app.getAssets().list(GUIDE_AUDIO);
        for (String name : names == null ? new String[0] : names) {
            try (AssetFileDescriptor afd = app.getAssets().openFd(GUIDE_AUDIO + "/" + name)) {
                know(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                        TONE_MS, name);
            }
        }
        for (String video : VIDEOS) {
            for (String name : new String[] {video + "_dark", video + "_light", "voice_" + video + "_dark",
                "voice_" + video + "_light"}) {
                int id = app.getResources().getIdentifier(name, "raw", app.getPackageName());
                Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + id);
                know(DataSource.toDataSource(app, uri, (Map<String, String>) null), VIDEO_MS, name);
            }
        }
    }

    static String pathOf(FileDescriptor fd) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            Path link = Paths.get("/proc/self/fd/" + number.getInt(fd));
            return Files.readSymbolicLink(link).toString();
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            return fd.toString();
        }
    }
}
