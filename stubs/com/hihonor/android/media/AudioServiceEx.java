/*
 * Stand-in for the Honor system audio service extension com.hihonor.android.media.AudioServiceEx,
 * which arms the DSP sound trigger (voice wakeup) and the close-talk (free) wakeup trigger. It keeps
 * the armed flags the HAL would keep; SoundTriggerManagerEx reports hits only while armed. A
 * close-talk utterance is signalled to it (by the start runner or a test) through signalCloseTalk.
 */
package com.hihonor.android.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioServiceEx {
    private static final String TAG = "AudioServiceEx";

    private static final AudioServiceEx INSTANCE = new AudioServiceEx();

    private static final String WAKEUP_SERVICE = "com.hihonor.wakeup.service.WakeupService";

    private static final int START_MODE_CLOSE_TALK = 100;

    private static final Map<Integer, String> CLOSE_TALK_SESSIONS = new ConcurrentHashMap<>();

    private static final AtomicInteger NEXT_CLOSE_TALK_SESSION = new AtomicInteger(1000);

    private volatile boolean isRecognitionActive;

    private volatile boolean isCloseTalkActive;

    private volatile String closeTalkOwner = "";

    private volatile boolean isWatchingRoutes;

    private AudioServiceEx() {
    }

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    /**
     * Arms or disarms the DSP keyphrase recognition.
     *
     * @param isStart true to arm
     * @return 0 on success
     */
    public int startRecognition(boolean isStart) {
        isRecognitionActive = isStart;
        Log.i(TAG, "startRecognition " + isStart);
        return 0;
    }

    /**
     * Arms or disarms the close-talk wakeup recognition for the caller.
     *
     * @param isStart true to arm
     * @param owner caller tag
     * @return 0 on success
     */
    public int startCloseTalkWakeupRecognition(boolean isStart, String owner) {
        isCloseTalkActive = isStart;
        closeTalkOwner = isStart ? owner : "";
        Log.i(TAG, "startCloseTalkWakeupRecognition " + isStart + " " + owner);
        return 0;
    }

    /**
     * Starts watching audio route changes for the capture that follows a hit.
     */
    public void startWatchingRoutes() {
        isWatchingRoutes = true;
    }

    /**
     * The user raises the phone and speaks while close-talk recognition is armed: the words go to a
     * new capture session and the wakeup service is started for it, the way the system does.
     *
     * @param context context
     * @param words what was said
     * @return the session id of the hit, or -1 when close-talk recognition is not armed
     */
    public int signalCloseTalk(Context context, String words) {
        if (!isCloseTalkActive) {
            Log.i(TAG, "close talk not armed, ignore");
            return -1;
        }
        int session = NEXT_CLOSE_TALK_SESSION.getAndIncrement();
        CLOSE_TALK_SESSIONS.put(session, words == null ? "" : words);
        Intent intent = new Intent(WAKEUP_SERVICE);
        intent.setComponent(new ComponentName(context.getPackageName(), WAKEUP_SERVICE));
        intent.putExtra("session_id", session);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", START_MODE_CLOSE_TALK);
        context.startService(intent);
        return session;
    }

    /**
     * What the close-talk capture of a session holds, read once by the engine that records it.
     *
     * @param session capture session id
     * @return the words, or null for an unknown session
     */
    public static String takeCloseTalkWords(int session) {
        return CLOSE_TALK_SESSIONS.remove(session);
    }

    public boolean isRecognitionActive() {
        return isRecognitionActive;
    }

    public boolean isCloseTalkActive() {
        return isCloseTalkActive;
    }

    public String getCloseTalkOwner() {
        return closeTalkOwner;
    }

    public boolean isWatchingRoutes() {
        return isWatchingRoutes;
    }
}
