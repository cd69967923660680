/*
 * Stand-in for the Honor system class com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx,
 * the DSP sound-trigger HAL behind voice wakeup. It keeps the keyphrase model pushed to the "DSP".
 * A wake word is signalled to it (by the start runner or a test) through signalKeyphrase: while a
 * model is loaded and recognition is armed, it compares what was said up to the first pause with the
 * loaded models' keyphrases the way a low-power first stage does, by its sound's outline (as many
 * syllables: one a Chinese character or a word), and on a hit opens a capture session holding the spoken words and
 * starts the wakeup service the way the system does. The second stage tells the words apart.
 */
package com.hihonor.android.media.soundtrigger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.android.media.AudioServiceEx;

import java.nio.charset.StandardCharsets;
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
        Log.i(TAG, "updateModel " + model.getModelUuid() + ", " + model.getData().length + " bytes, keyphrase "
                + keyphrase(model.getData()) + ", version " + value(model.getData(), "version"));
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
     * The user speaks while the DSP listens. A hit needs an armed trigger and a loaded model whose
     * keyphrase sounds like what was said up to the first pause (as many syllables); the words go to
     * a new capture session and the wakeup service is started for it.
     *
     * @param words what was said
     * @return the session id of the hit, or -1 when the DSP was not listening or heard no keyphrase
     */
    public int signalKeyphrase(String words) {
        if (!AudioServiceEx.getInstance().isRecognitionActive() || MODELS.isEmpty()) {
            Log.i(TAG, "not listening, ignore: armed=" + AudioServiceEx.getInstance().isRecognitionActive()
                    + ", models=" + MODELS.size());
            return -1;
        }
        String heard = words == null ? "" : words.trim().split("[,，\\s]+", 2)[0];
        boolean isHit = false;
        for (Model model : MODELS.values()) {
            String keyphrase = keyphrase(model.getData());
            isHit |= !heard.isEmpty() && keyphrase != null && syllables(heard) == syllables(keyphrase);
        }
        if (!isHit) {
            Log.i(TAG, "no keyphrase heard in: " + heard);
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
     * How many syllables the words take to say: one a Chinese character, one a word of other letters or digits.
     *
     * @param words the words
     * @return the syllables
     */
    public static int syllables(String words) {
        int count = 0;
        boolean inWord = false;
        for (int i = 0; i < words.length(); i = words.offsetByCodePoints(i, 1)) {
            int c = words.codePointAt(i);
            boolean isHan = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            boolean isLetter = Character.isLetterOrDigit(c) && !isHan;
            count += isHan || (isLetter && !inWord) ? 1 : 0;
            inWord = isLetter;
        }
        return count;
    }

    /**
     * The keyphrase a model holds (its "keyphrase=" line), or null for a model that names none.
     *
     * @param data model data
     * @return the keyphrase, or null
     */
    public static String keyphrase(byte[] data) {
        return value(data, "keyphrase");
    }

    /**
     * A "name=value" line of a model.
     *
     * @param data model data
     * @param name the name
     * @return the value, or null
     */
    public static String value(byte[] data, String name) {
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(name + "=")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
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
