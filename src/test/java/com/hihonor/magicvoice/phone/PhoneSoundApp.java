package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.magicvoice.phoneaction.PhoneMediaApps;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's media app that plays what -Dplaying names (the video app iQIYI): the file, looped (PhoneSound), as one
 * episode of a series, the MP3 files of its folder in name order. While it plays it holds an active MediaSession, as
 * a player does: play, pause, seek and speed act on what the phone plays; next and previous go to the next and the
 * previous episode; its custom actions, each with its value in the extra "value", choose the episode
 * (selectVideoEpisode), the definition (setDefinition, increaseDefinition, reduceDefinition, of the app's 480p, 720p,
 * 1080p and MAX), full screen (fullScreen, closeFullScreen) and collect, like and follow ("1", or "2" to cancel).
 * Its playback state offers the custom actions that can be done now. What it did is listed for the run's report.
 * The session's callbacks run on the app's own thread, as in its own process.
 */
public final class PhoneSoundApp {
    public static final String PACKAGE = PhoneMediaApps.IQIYI;

    private static final String[] DEFINITIONS = {"480p", "720p", "1080p", "MAX"};

    private static final String VALUE = "value";

    private static final long ACTIONS = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_SET_PLAYBACK_SPEED
            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS;

    private static final List<String> DID = new CopyOnWriteArrayList<>();

    private static volatile PhoneSoundApp running;

    private final HandlerThread thread = new HandlerThread("media app");

    private final MediaSession session;

    private final File[] episodes;

    private int episode;

    private int definition = 1;

    private boolean paused;

    private float speed = 1f;

    private boolean fullScreen;

    /** What the user collected, liked and followed: the action's done word. */
    private final Set<String> marked = new HashSet<>();

    private PhoneSoundApp(Application app, File file) {
        File[] folder = file.getAbsoluteFile().getParentFile().listFiles(f -> f.getName().endsWith(".mp3"));
        episodes = folder == null ? new File[0] : folder;
        Arrays.sort(episodes);
        episode = Arrays.asList(episodes).indexOf(file.getAbsoluteFile());
        thread.setDaemon(true);
        thread.start();
        session = new MediaSession(context(app), "player");
        session.setCallback(new Player(), new Handler(thread.getLooper()));
        publish();
        session.setActive(true);
        did("plays " + file.getName()
                + (episode < 0 ? "" : " (episode " + (episode + 1) + " of " + episodes.length + ")"));
    }

    /**
     * The media app plays the MP3 file, looped, from now on, with its session active.
     */
    public static void play(Application app, String file) throws IOException {
        quit();
        PhoneSound.play(file);
        running = new PhoneSoundApp(app, new File(file));
    }

    /** The app plays nothing any more: its session is released. */
    public static void quit() {
        PhoneSoundApp app = running;
        running = null;
        DID.clear();
        PhoneSound.stop();
        if (app != null) {
            app.thread.quitSafely();
            app.session.release();
        }
    }

    /** What the media app did, in order. */
    public static List<String> did() {
        return new ArrayList<>(DID);
    }

    private static void did(String what) {
        DID.add(what);
    }

    /** The app's own context, on the phone with its launcher entry. */
    private static Context context(Application app) {
        try {
            return app.createPackageContext(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PhoneMediaApps.installPackage(app, PACKAGE, "12.0", 1L);
            try {
                return app.createPackageContext(PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException again) {
                throw new IllegalStateException(again);
            }
        }
    }

    /** The session's state: playing or paused where the player is, its speed, what can be done now. */
    private void publish() {
        PlaybackState.Builder state = new PlaybackState.Builder()
                .setState(paused ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING, PhoneSound.position(),
                        speed)
                .setActions(ACTIONS);
        List<String> offered = new ArrayList<>();
        if (episodes.length > 1) {
            offered.add("selectVideoEpisode");
        }
        offered.add("setDefinition");
        if (definition < DEFINITIONS.length - 1) {
            offered.add("increaseDefinition");
        }
        if (definition > 0) {
            offered.add("reduceDefinition");
        }
        offered.addAll(Arrays.asList(fullScreen ? "closeFullScreen" : "fullScreen", "collect", "like", "follow"));
        for (String action : offered) {
            state.addCustomAction(action, action, android.R.drawable.ic_media_play);
        }
        session.setPlaybackState(state.build());
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, episode < 0 ? "" : episodes[episode].getName())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, PhoneSound.duration())
                .build());
    }

    private static String seconds(long ms) {
        return String.format(Locale.ROOT, "%.3f s", ms / 1000.0);
    }

    /** The player's answers to the session's controllers. */
    private final class Player extends MediaSession.Callback {
        @Override
        public void onPlay() {
            paused = false;
            PhoneSound.pause(false);
            did("play at " + seconds(PhoneSound.position()));
            publish();
        }

        @Override
        public void onPause() {
            paused = true;
            PhoneSound.pause(true);
            did("pause at " + seconds(PhoneSound.position()));
            publish();
        }

        @Override
        public void onSeekTo(long position) {
            long from = PhoneSound.position();
            long to = Math.max(0, Math.min(position, PhoneSound.duration()));
            PhoneSound.seekTo(to);
            did("seek from " + seconds(from) + " to " + seconds(to));
            publish();
        }

        @Override
        public void onSetPlaybackSpeed(float value) {
            speed = value;
            PhoneSound.speed(value);
            did("speed " + value + "x");
            publish();
        }

        @Override
        public void onSkipToNext() {
            select(episode + 2);
            publish();
        }

        @Override
        public void onSkipToPrevious() {
            select(episode);
            publish();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            String value = extras == null ? null : extras.getString(VALUE);
            switch (action) {
                case "selectVideoEpisode":
                    try {
                        select(Integer.parseInt(String.valueOf(value).trim()));
                    } catch (NumberFormatException e) {
                        did("no episode " + value);
                    }
                    break;
                case "setDefinition":
                    int asked = indexOf(value);
                    if (asked < 0) {
                        did("no definition " + value);
                    } else {
                        definition(asked);
                    }
                    break;
                case "increaseDefinition":
                    definition(Math.min(definition + 1, DEFINITIONS.length - 1));
                    break;
                case "reduceDefinition":
                    definition(Math.max(definition - 1, 0));
                    break;
                case "fullScreen":
                case "closeFullScreen":
                    fullScreen = "fullScreen".equals(action);
                    did(fullScreen ? "full screen" : "full screen closed");
                    break;
                case "collect":
                case "like":
                case "follow":
                    mark(action, value);
                    break;
                default:
                    did("no action " + action);
                    break;
            }
            publish();
        }

        /** Plays the episode (from 1), if the series has it. */
        private void select(int number) {
            if (number < 1 || number > episodes.length) {
                did("no episode " + number + " (" + episodes.length + " episodes)");
                return;
            }
            episode = number - 1;
            try {
                PhoneSound.play(episodes[episode].getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            PhoneSound.pause(paused);
            did("episode " + number + " of " + episodes.length + ": " + episodes[episode].getName());
        }

        private int indexOf(String value) {
            for (int i = 0; i < DEFINITIONS.length; i++) {
                if (DEFINITIONS[i].equalsIgnoreCase(String.valueOf(value).trim())) {
                    return i;
                }
            }
            return -1;
        }

        private void definition(int index) {
            did(index == definition ? "definition stays " + DEFINITIONS[index] : "definition " + DEFINITIONS[index]);
            definition = index;
        }

        /** Collect, like or follow ("1") the video, or cancel it ("2"). */
        private void mark(String action, String value) {
            String done = action.endsWith("e") ? action + "d" : action + "ed";
            if ("1".equals(value)) {
                did(marked.add(done) ? done : "already " + done);
            } else if ("2".equals(value)) {
                did(marked.remove(done) ? done + " cancelled" : "not " + done);
            } else {
                did("no " + action + " value " + value);
            }
        }
    }
}
