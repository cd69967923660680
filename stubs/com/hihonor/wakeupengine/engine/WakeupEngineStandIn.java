/*
 * Stand-in for the native second-stage wakeup engine (libwakeup_engine_jni_vendor.so, reached
 * through WakeupEngine's native methods), which cannot be had. It sits behind WakeupEngineInterface
 * and is registered for WakeupEngineFactory in META-INF/services. On start it reads the words the
 * DSP stand-in captured for the session and confirms the wakeup with them; a session with no
 * captured words is rejected. Words after a pause (comma or space) are the one-shot command. It
 * recognises no audio.
 */
package com.hihonor.wakeupengine.engine;

import android.content.Context;
import android.util.Log;

import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.wakeup.engine.BufferListener;
import com.hihonor.magicvoice.wakeup.engine.SecondaryWakeupListener;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WakeupEngineStandIn implements WakeupEngineInterface {
    private static final String TAG = "WakeupEngineStandIn";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Map<String, String> parameters = new ConcurrentHashMap<>();

    private volatile SecondaryWakeupListener secondaryWakeupListener;

    private volatile BufferListener bufferListener;

    private volatile boolean isCreated;

    private volatile boolean isRecording;

    private volatile boolean isAsrExecuting;

    @Override
    public void setSecondaryWakeupListener(SecondaryWakeupListener listener) {
        secondaryWakeupListener = listener;
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    @Override
    public void create(Context context, String modelPath) {
        isCreated = true;
        Log.i(TAG, "create " + modelPath);
    }

    @Override
    public void destroy(Context context) {
        stopAudioAndCancelRecognition();
        isCreated = false;
    }

    @Override
    public void start(String speechHandle) {
        try {
            start(Integer.parseInt(speechHandle));
        } catch (NumberFormatException e) {
            start(-1);
        }
    }

    @Override
    public void start(int sessionId) {
        if (!isCreated) {
            Log.w(TAG, "start before create");
            return;
        }
        worker.execute(() -> recognize(sessionId));
    }

    @Override
    public void start() {
        start(-1);
    }

    private void recognize(int sessionId) {
        isRecording = true;
        BufferListener buffers = bufferListener;
        if (buffers != null) {
            buffers.onStartAudio();
        }
        String words = SoundTriggerManagerEx.takeSessionWords(sessionId);
        boolean isSuccess = words != null && !words.trim().isEmpty();
        // What follows the wake phrase after a pause (a comma or a space) is the one-shot command.
        String wakeWord = isSuccess ? words.trim() : "failure";
        String command = "";
        if (isSuccess) {
            String[] parts = wakeWord.split("[,，\\s]+", 2);
            wakeWord = parts[0];
            command = parts.length > 1 ? parts[1] : "";
        }
        String report = buildReport(wakeWord, command, isSuccess ? 0 : 1);
        SecondaryWakeupListener listener = secondaryWakeupListener;
        if (listener == null) {
            return;
        }
        listener.onReportEvent(isSuccess, report);
        if (isSuccess) {
            listener.onWakeup(true, command, report, UUID.randomUUID().toString());
        } else {
            listener.onWakeup(false, "", report, "");
        }
    }

    private static String buildReport(String keyWords, String command, int result) {
        JSONObject root = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("KeyWords", keyWords);
            info.put("Result", String.valueOf(result));
            root.put("HiEventWakeupInfo", info);
            root.put("CmdWords", command);
        } catch (JSONException e) {
            Log.w(TAG, "report not built");
        }
        return root.toString();
    }

    @Override
    public void stopAudioAndCancelRecognition() {
        if (isRecording) {
            isRecording = false;
            BufferListener buffers = bufferListener;
            if (buffers != null) {
                buffers.onStopAudio();
            }
        }
    }

    @Override
    public void putBuffer(ByteBuffer buffer) {
        // Audio pushed by the caller is not analysed.
    }

    @Override
    public void setParameter(String param) {
        if (param == null) {
            return;
        }
        int eq = param.indexOf('=');
        if (eq > 0) {
            parameters.put(param.substring(0, eq), param.substring(eq + 1));
        } else {
            parameters.put(param, "");
        }
    }

    @Override
    public void setAsrExecStatus(boolean flg) {
        isAsrExecuting = flg;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean isAsrExecuting() {
        return isAsrExecuting;
    }
}
