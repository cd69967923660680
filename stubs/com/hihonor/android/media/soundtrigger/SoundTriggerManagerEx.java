/*
 * Stand-in for the Honor system class com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx,
 * the DSP sound-trigger HAL behind voice wakeup. It keeps the keyphrase model pushed to the "DSP".
 * A wake word is signalled to it (by the start runner or a test) through signalKeyphrase: while a
 * model is loaded and recognition is armed, it opens a capture session holding the spoken words and
 * starts the wakeup service the way the system does on a first-stage hit. It recognises nothing.
 */
package com.hihonor.android.media.soundtrigger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.android.media.AudioServiceEx;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SoundTriggerManagerEx {
    private static final String TAG = "SoundTriggerManagerEx";

    private static final String WAKEUP_SERVICE = "com.hihonor.wakeup.service.WakeupService";

    private static final String EXTRA_START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    private static final int START_MODE_VOICE_WAKEUP = 4;

    private static final Map<UUID, Model> MODELS = new ConcurrentHashMap<>();

    private static final Map<Integer, String> SESSIONS = new ConcurrentHashMap<>();

    private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);

    private static volatile SoundTriggerManagerEx instance;

    private final Context context;

    private SoundTriggerManagerEx(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SoundTriggerManagerEx getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundTriggerManagerEx.class) {
                if (instance == null) {
                    instance = new SoundTriggerManagerEx(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads a keyphrase model into the DSP, replacing the one with the same model UUID.
     *
     * @param model the model
     * @return 0 on success, -1 for a null model
     */
    public int updateModel(Model model) {
        if (model == null || model.getModelUuid() == null) {
            return -1;
        }
        MODELS.put(model.getModelUuid(), model);
        Log.i(TAG, "updateModel " + model.getModelUuid() + ", " + model.getData().length + " bytes");
        return 0;
    }

    /**
     * Removes the model from the DSP.
     *
     * @param modelUuid model UUID
     * @return 0 when a model was removed, -1 otherwise
     */
    public int deleteModel(UUID modelUuid) {
        return MODELS.remove(modelUuid) != null ? 0 : -1;
    }

    /**
     * @param modelUuid model UUID
     * @return the loaded model, or null
     */
    public Model getModel(UUID modelUuid) {
        return MODELS.get(modelUuid);
    }

    /**
     * The user speaks while the DSP listens. A hit needs an armed trigger and a loaded model; the
     * words go to a new capture session and the wakeup service is started for it.
     *
     * @param words what was said
     * @return the session id of the hit, or -1 when the DSP was not listening
     */
    public int signalKeyphrase(String words) {
        if (!AudioServiceEx.getInstance().isRecognitionActive() || MODELS.isEmpty()) {
            Log.i(TAG, "not listening, ignore: armed=" + AudioServiceEx.getInstance().isRecognitionActive()
                    + ", models=" + MODELS.size());
            return -1;
        }
        int session = NEXT_SESSION.getAndIncrement();
        SESSIONS.put(session, words == null ? "" : words);
        // One hit disarms the trigger until the service arms it again.
        AudioServiceEx.getInstance().startRecognition(false);
        Intent intent = new Intent(WAKEUP_SERVICE);
        intent.setComponent(new ComponentName(context.getPackageName(), WAKEUP_SERVICE));
        intent.putExtra("session_id", session);
        intent.putExtra(EXTRA_START_MODE, START_MODE_VOICE_WAKEUP);
        context.startService(intent);
        return session;
    }

    /**
     * What the capture of a session holds, read once by the engine that records the session.
     *
     * @param session capture session id
     * @return the words, or null for an unknown session
     */
    public static String takeSessionWords(int session) {
        return SESSIONS.remove(session);
    }

    /**
     * A keyphrase model with its owner's vendor UUID.
     */
    public static class Model {
        private final UUID modelUuid;

        private final UUID vendorUuid;

        private final byte[] data;

        private Model(UUID modelUuid, UUID vendorUuid, byte[] data) {
            this.modelUuid = modelUuid;
            this.vendorUuid = vendorUuid;
            this.data = data == null ? new byte[0] : data.clone();
        }

        public static Model create(UUID modelUuid, UUID vendorUuid, byte[] data) {
            return new Model(modelUuid, vendorUuid, data);
        }

        public UUID getModelUuid() {
            return modelUuid;
        }

        public UUID getVendorUuid() {
            return vendorUuid;
        }

        public byte[] getData() {
            return data.clone();
        }
    }
}
