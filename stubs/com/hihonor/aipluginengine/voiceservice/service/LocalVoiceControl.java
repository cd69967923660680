// Part of the stand-in for the VoiceKit engine (see VoiceServiceImpl): the voice control of an engine
// without cloud and without a speech recogniser. A typed text comes back as the result of its turn
// (checkId of the request), in the dialog the engine gives it: a text after the app reported the last
// dialog's business finished (or the first text) begins a new dialog with the next dialog id; until then
// the texts continue the dialog (a multi-turn task). The dialog answer for an utterance is read from a
// JSON file of utterance -> VoiceKit message (the app's own message JSON): the file named by the system property
// voicekit.answers, else the app asset voicekit/dialog_answers.json (README). An utterance the file does
// not hold is answered with one UserInteraction.DisplayASR directive carrying the text; a reported context is
// answered by the file's answer under its "namespace.name", if any. Voice
// recognition opens the recording and hears the audio written to it (20 ms at a time, a window loud
// enough is speech): speech followed by a pause (0.6 s), or a stop after speech, ends the turn and closes
// the recording, and the words said in that speech (told to it through speak, as the wake-up engine does for
// the request after the wake word) come back as a typed text does; speech it was told no words of ends the
// turn with no text. A turn in which no speech begins within the front VAD time (the app's "vadfonttimems" in the
// request's client context, else 5 s of audio heard) ends too: the recording closes and the turn's result is the
// dialog result with no recognised text (error 10006) that finishes the dialog. Cloud uploads fail (result -1).
// An operation message goes, off the caller's thread, to the AI cloud's operation gateway (the VoiceKit cloud
// address, AccessUrlUtil) and is answered with the cloud's code and its response under "operationResponse";
// no cloud there: result -1.
// The contacts the app uploads (JSON of VoiceContact in shared memory) are read and their names logged.
package com.hihonor.aipluginengine.voiceservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.DisplayCardPayload;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LocalVoiceControl implements VoiceControlInterface {
    private static final String TAG = "LocalVoiceControl";

    private static final int RESULT_FAIL = -1;

    /**
     * System property naming the dialog-answer file; without it the app asset below is read.
     */
    public static final String ANSWERS_PROPERTY = "voicekit.answers";

    public static final String ANSWERS_ASSET = "voicekit/dialog_answers.json";

    /**
     * Message type of a dialog result (MessageType.INTENTION_HANDLER_RESULT).
     */
    private static final int DIALOG_RESULT = 304101;

    /**
     * The AI cloud's gateway for operation messages.
     */
    private static final String OPERATION_PATH = "/aicloud/voice/operation/v1/message";

    private final Context context;

    private VoiceControlListener listener;

    /** The mean sample size from which a 20 ms window is speech, not silence. */
    private static final int SPEECH_LEVEL = 300;

    private static final int WINDOW_BYTES = 640;

    private static final int WINDOW_MS = 20;

    private static final int PAUSE_MS = 600;

    /** How long a turn hears no speech before it ends, when the request does not say (vadfonttimems). */
    private static final int FRONT_VAD_MS = 5000;

    /** The error of a dialog result with no recognised text (the app's ERROR_NO_ASR_TEXT). */
    private static final int NO_ASR_TEXT = 10006;

    private static final Pattern FRONT_VAD = Pattern.compile("\"vadfonttimems\"\\s*:\\s*\"?(\\d+)");

    /** Words told are those of speech said within this long. */
    private static final long SPOKEN_MS = 10000;

    /** The words of the speech the recogniser hears next, and when they were said. */
    private static volatile String spoken;

    private static volatile long spokenAt;

    private volatile boolean isRecording;

    private volatile String voiceCheckId;

    private int speechMs;

    private int quietMs;

    /** The audio heard in the turn before speech began, and how much of it ends a turn with no speech. */
    private int silentMs;

    private int frontVadMs;

    /**
     * Whether the app reported the current dialog's business finished: the next text begins a new dialog.
     */
    private volatile boolean isDialogFinished = true;

    public LocalVoiceControl(Context context) {
        this.context = context;
    }

    @Override
    public void init(Intent intent, VoiceControlListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onServiceConnected();
            listener.onInited();
            listener.onDmInited();
        }
    }

    @Override
    public boolean isReady() {
        return listener != null;
    }

    @Override
    public void updateSwitch(Intent intent) {
    }

    /**
     * The words of what the person says next into the recording (the request after a wake word).
     *
     * @param words what is said
     */
    public static void speak(String words) {
        spokenAt = System.currentTimeMillis();
        spoken = words;
    }

    @Override
    public void recognizeVoice(Intent intent) {
        if (listener != null && !isRecording) {
            voiceCheckId = intent == null ? null : intent.getStringExtra("checkId");
            speechMs = 0;
            quietMs = 0;
            silentMs = 0;
            Matcher front = FRONT_VAD.matcher(String.valueOf(intent == null ? null
                    : intent.getStringExtra("client_context")));
            frontVadMs = front.find() ? Integer.parseInt(front.group(1)) : FRONT_VAD_MS;
            isRecording = true;
            listener.startRecord();
        }
    }

    @Override
    public void recognizeText(Intent intent) {
        String text = intent == null ? null : intent.getStringExtra("text");
        answer(text, intent == null ? null : intent.getStringExtra("checkId"), false);
    }

    /**
     * The end of the speech heard: the recording closes and the words said come back as the turn's text.
     */
    private void endOfSpeech() {
        String words = System.currentTimeMillis() - spokenAt <= SPOKEN_MS ? spoken : null;
        spoken = null;
        Log.i(TAG, "end of speech, heard: " + words);
        endRecording();
        answer(words, voiceCheckId, true);
    }

    /**
     * No speech began: the recording closes and the turn ends with a dialog result with no recognised text, which
     * finishes the dialog.
     */
    private void noSpeech() {
        Log.i(TAG, "no speech heard in " + frontVadMs + " ms");
        endRecording();
        VoiceKitMessage message = new VoiceKitMessage();
        message.setErrorCode(NO_ASR_TEXT);
        message.setMessageType(DIALOG_RESULT);
        message.getSession().setMessageName("dialogResult");
        message.getDirectives().add(userInteraction("DialogFinished", new JsonObject()));
        deliver(message, voiceCheckId);
    }

    /**
     * The dialog's answer to the text; a voice turn's recognised text comes back as the dialog's result.
     */
    private void answer(String text, String checkId, boolean isVoice) {
        if (listener == null || TextUtils.isEmpty(text)) {
            return;
        }
        VoiceKitMessage message = readAnswer(text.trim());
        if (message == null) {
            message = new VoiceKitMessage();
            JsonObject asr = new JsonObject();
            asr.addProperty("text", text);
            message.getDirectives().add(userInteraction("DisplayASR", asr));
            if (isVoice) {
                message.setMessageType(DIALOG_RESULT);
            }
        }
        deliver(message, checkId);
    }

    /** A UserInteraction directive of that name and payload. */
    private static HeaderPayload userInteraction(String name, JsonObject body) {
        Payload payload = new Payload();
        payload.setJsonObject(body);
        HeaderPayload directive = new HeaderPayload();
        directive.setHeader(new Header(name, "UserInteraction"));
        directive.setPayload(payload);
        return directive;
    }

    /**
     * The turn's result goes to the app in the dialog going on, or in the next one after the last finished.
     */
    private void deliver(VoiceKitMessage message, String checkId) {
        VoiceControlListener heard = listener;
        if (heard == null) {
            return;
        }
        BusinessFlowId flowId = BusinessFlowId.getInstance();
        if (isDialogFinished) {
            isDialogFinished = false;
            flowId.updateDialogId(flowId.getDialogId() + 1);
        }
        flowId.addInteractionId();
        Session session = message.getSession();
        session.setDialogId(flowId.getDialogId());
        session.setSessionId(flowId.getSessionId());
        session.setInteractionId(flowId.getInteractionId());
        session.setCheckId(checkId);
        heard.onResult(message);
    }

    /**
     * The answer the dialog-answer file holds for the utterance, as a dialog result, or null.
     */
    private VoiceKitMessage readAnswer(String utterance) {
        JsonElement answer;
        try (Reader reader = new InputStreamReader(openAnswers(), StandardCharsets.UTF_8)) {
            answer = JsonParser.parseReader(reader).getAsJsonObject().get(utterance);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (answer == null || !answer.isJsonObject()) {
            return null;
        }
        VoiceKitMessage message = GsonUtils.toBean(answer, VoiceKitMessage.class);
        if (message == null) {
            return null;
        }
        // Stream directives reach the app as the typed payloads its stream actions take.
        for (HeaderPayload directive : message.getDirectives()) {
            Payload payload = directive.getPayload();
            if (payload == null) {
                continue;
            }
            if ("UiDisplay.cardStreamDisplay".equals(directive.getHeaderKey())) {
                // The engine carries the card as JSON text; a card the file writes as an object goes on as its text.
                JsonObject body = payload.getJsonObject();
                if (body != null && body.has("card") && body.get("card").isJsonObject()) {
                    body = body.deepCopy();
                    body.addProperty("card", body.get("card").toString());
                }
                directive.setPayload(GsonUtils.toBean(body, DisplayCardPayload.class));
            } else if ("UserInteraction.SpeakStream".equals(directive.getHeaderKey())) {
                directive.setPayload(GsonUtils.toBean(payload.getJsonObject(), UiPayload.class));
            }
        }
        if (message.getMessageType() == 0) {
            message.setMessageType(DIALOG_RESULT);
        }
        if (message.getSession() == null) {
            message.setSession(new Session());
        }
        if (message.getSession().getMessageName() == null) {
            message.getSession().setMessageName("dialogResult");
        }
        return message;
    }

    private InputStream openAnswers() throws IOException {
        String path = System.getProperty(ANSWERS_PROPERTY, "");
        if (!path.isEmpty()) {
            return new FileInputStream(path);
        }
        if (context == null) {
            throw new IOException("no context for the answer asset");
        }
        return context.getAssets().open(ANSWERS_ASSET);
    }

    @Override
    public void switchRecognizeEngine(Intent intent) {
    }

    @Override
    public void uploadDataToObs(String obsFileName, Map<String, String> header, String filePath,
            VoicekitCallback callback) {
        if (callback != null) {
            callback.onCallback(new VoicekitCallbackInfo(RESULT_FAIL, new Bundle()));
        }
    }

    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback callback) {
        JsonObject message = new JsonObject();
        for (String extra : new String[]{"messageName", "sender", "receiver", "OperationMsg"}) {
            message.addProperty(extra, intent == null ? null : intent.getStringExtra(extra));
        }
        new Thread(() -> {
            int code = RESULT_FAIL;
            Bundle content = new Bundle();
            Request request = new Request.Builder().url(AccessUrlUtil.getAccessUrl() + OPERATION_PATH)
                    .post(RequestBody.create(message.toString(), MediaType.get("application/json"))).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                content.putString("operationResponse", body);
                code = Integer.parseInt(JsonParser.parseString(body).getAsJsonObject().get("code").getAsString());
            } catch (IOException | RuntimeException e) {
                // no cloud, or no code in its answer: the message failed
            }
            if (callback != null) {
                callback.onCallback(new VoicekitCallbackInfo(code, content));
            }
        }, "operation-message").start();
    }

    private void endRecording() {
        if (isRecording) {
            isRecording = false;
            if (listener != null) {
                listener.stopRecord();
            }
        }
    }

    @Override
    public void cancelRecognize() {
        endRecording();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        endRecording();
    }

    @Override
    public void stopRecognize() {
        boolean isSpeechHeard;
        synchronized (this) {
            isSpeechHeard = speechMs > 0;
            speechMs = 0;
            quietMs = 0;
        }
        if (isRecording && isSpeechHeard) {
            endOfSpeech();
        } else {
            endRecording();
        }
    }

    @Override
    public void writeAudio(byte[] audioData, int offset, int length) {
        if (!isRecording || audioData == null) {
            return;
        }
        boolean isEnd = false;
        boolean isNoSpeech = false;
        synchronized (this) {
            for (int at = offset; at + WINDOW_BYTES <= offset + length && !isEnd; at += WINDOW_BYTES) {
                long loudness = 0;
                for (int i = at; i < at + WINDOW_BYTES; i += 2) {
                    loudness += Math.abs((short) ((audioData[i] & 0xFF) | (audioData[i + 1] << 8)));
                }
                if (loudness / (WINDOW_BYTES / 2) >= SPEECH_LEVEL) {
                    speechMs += WINDOW_MS;
                    quietMs = 0;
                    silentMs = 0;
                } else if (speechMs > 0) {
                    quietMs += WINDOW_MS;
                } else {
                    silentMs += WINDOW_MS;
                }
                if (speechMs > 0 && quietMs >= PAUSE_MS) {
                    isEnd = true;
                    speechMs = 0;
                    quietMs = 0;
                } else if (speechMs == 0 && silentMs >= frontVadMs) {
                    isEnd = true;
                    isNoSpeech = true;
                    silentMs = 0;
                }
            }
        }
        if (isEnd) {
            // the engine answers on its own thread, not the recorder's
            new Thread(isNoSpeech ? this::noSpeech : this::endOfSpeech, "end-of-speech").start();
        }
    }

    @Override
    public void refreshData(Intent intent) {
    }

    @Override
    public long getDialogId() {
        return BusinessFlowId.getInstance().getDialogId();
    }

    @Override
    public int getInteractionId() {
        return BusinessFlowId.getInstance().getInteractionId();
    }

    @Override
    public void release() {
        endRecording();
        listener = null;
    }

    @Override
    public void renewSession(Intent intent) {
    }

    @Override
    public void stopBusiness(Intent intent) {
        endRecording();
    }

    /**
     * A context the app reports (a skill's result the dialog waits for) is answered when the dialog-answer file
     * holds an answer under its "namespace.name" (e.g. LlmUserInteraction.GenerateMediaRes), in the turn going on.
     */
    @Override
    public void updateVoiceContext(String context) {
        if (listener == null || TextUtils.isEmpty(context)) {
            return;
        }
        JsonElement contexts;
        try {
            contexts = JsonParser.parseString(context).getAsJsonObject().get("contexts");
        } catch (RuntimeException e) {
            return;
        }
        if (contexts == null || !contexts.isJsonArray()) {
            return;
        }
        for (JsonElement reported : contexts.getAsJsonArray()) {
            JsonObject header = reported.isJsonObject() ? reported.getAsJsonObject().getAsJsonObject("header") : null;
            if (header == null || !header.has("namespace") || !header.has("name")) {
                continue;
            }
            VoiceKitMessage message = readAnswer(header.get("namespace").getAsString() + "."
                    + header.get("name").getAsString());
            if (message != null) {
                BusinessFlowId flowId = BusinessFlowId.getInstance();
                message.getSession().setDialogId(flowId.getDialogId());
                message.getSession().setSessionId(flowId.getSessionId());
                message.getSession().setInteractionId(flowId.getInteractionId());
                listener.onResult(message);
            }
        }
    }

    @Override
    public void updateVoiceEvent(String event) {
    }

    @Override
    public void uploadClientInfo(Session session, String clientInfoName) {
    }

    @Override
    public void updateLexicon(Map<String, String> map) {
    }

    @Override
    public void updateNluSceneHotwords(String hotwords) {
    }

    @Override
    public void uploadContactInfo(Bundle extras) {
        ParcelFileDescriptor contacts = extras == null ? null : extras.getParcelable("contactInfoByteArray");
        if (contacts == null) {
            return;
        }
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(contacts)) {
            VoiceContact[] uploaded = GsonUtils.toBean(new String(in.readAllBytes(), Charset.defaultCharset()),
                    VoiceContact[].class);
            List<String> names = new ArrayList<>();
            for (VoiceContact contact : uploaded == null ? new VoiceContact[0] : uploaded) {
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    names.add(contact.getName());
                }
            }
            Log.i(TAG, "uploadContactInfo: contact names " + names);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "uploadContactInfo: contacts not read: " + e);
        }
    }

    @Override
    public void uploadAppInfo(String appInfoJson) {
    }

    @Override
    public void deleteContactInfo() {
    }

    @Override
    public void deleteAppInfo() {
    }

    @Override
    public void uploadHotWords(Bundle extras) {
    }

    @Override
    public void handleBusinessFinished(Session session) {
        if (session == null || session.getDialogId() == BusinessFlowId.getInstance().getDialogId()) {
            isDialogFinished = true;
        }
    }

    @Override
    public void cancelStreamResult() {
    }

    @Override
    public void clearContext() {
    }

    @Override
    public boolean isRecognizing() {
        return isRecording;
    }
}
