// Part of the stand-in for the VoiceKit engine (see VoiceServiceImpl): the voice control of an engine
// without cloud and without a speech recogniser. A typed text comes back as the result of its turn
// (checkId of the request), in the dialog the engine gives it: a text after the app reported the last
// dialog's business finished (or the first text) begins a new dialog with the next dialog id; until then
// the texts continue the dialog (a multi-turn task). The dialog answer for an utterance is read from a
// JSON file of utterance -> VoiceKit message (the app's own message JSON): the file named by the system property
// voicekit.answers, else the app asset voicekit/dialog_answers.json (README). An utterance the file does
// not hold is answered with one UserInteraction.DisplayASR directive carrying the text; a reported context is
// answered by the file's answer under its "namespace.name", if any. Voice
// recognition only opens and closes the recording; cloud uploads fail (result -1). An operation message goes, off
// the caller's thread, to the AI cloud's operation gateway (the VoiceKit cloud address, AccessUrlUtil) and is
// answered with the cloud's code and its response under "operationResponse"; no cloud there: result -1.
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

    private volatile boolean isRecording;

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

    @Override
    public void recognizeVoice(Intent intent) {
        if (listener != null && !isRecording) {
            isRecording = true;
            listener.startRecord();
        }
    }

    @Override
    public void recognizeText(Intent intent) {
        String text = intent == null ? null : intent.getStringExtra("text");
        if (listener == null || TextUtils.isEmpty(text)) {
            return;
        }
        BusinessFlowId flowId = BusinessFlowId.getInstance();
        if (isDialogFinished) {
            isDialogFinished = false;
            flowId.updateDialogId(flowId.getDialogId() + 1);
        }
        flowId.addInteractionId();
        VoiceKitMessage message = readAnswer(text.trim());
        if (message == null) {
            message = new VoiceKitMessage();
            JsonObject asr = new JsonObject();
            asr.addProperty("text", text);
            Payload payload = new Payload();
            payload.setJsonObject(asr);
            HeaderPayload directive = new HeaderPayload();
            directive.setHeader(new Header("DisplayASR", "UserInteraction"));
            directive.setPayload(payload);
            message.getDirectives().add(directive);
        }
        Session session = message.getSession();
        session.setDialogId(flowId.getDialogId());
        session.setSessionId(flowId.getSessionId());
        session.setInteractionId(flowId.getInteractionId());
        session.setCheckId(intent.getStringExtra("checkId"));
        listener.onResult(message);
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
        endRecording();
    }

    @Override
    public void writeAudio(byte[] audioData, int offset, int length) {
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
