package com.hihonor.intelligent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * The AI cloud for the start runner: the fake cloud with every endpoint the SDKs call answered plainly. It
 * issues tokens; speaks silence (MP3 frames of silence, as many as the text is long); "recognises" the sound in
 * the audio streamed to it as a note of how long it was, interim results while it goes on, a final one at a pause;
 * "translates" a text by tagging it with the target language; detects the language by script; looks the Ctrip
 * skill's cities up in the city list {@code aicloud/ctrip_cities.json} (or the file the property
 * aicloud.ctrip_cities names); accepts an operation message that is a feedback event (operation.submit with a
 * feedback text) and refuses any other; stores nothing.
 */
public final class StandInAiCloud {
    /**
     * One MPEG-2 layer III frame, 16 kHz mono 32 kbit/s, with empty side info: 36 ms of silence.
     */
    private static final byte[] SILENT_FRAME = silentFrame();

    private static final int FRAMES_PER_CHAR = 6;

    /** 20 ms of 16 kHz 16-bit mono PCM. */
    private static final int WINDOW_BYTES = 640;

    private static final int WINDOW_MS = 20;

    /** The mean sample size from which a window is sound, not silence. */
    private static final int LOUD = 300;

    private static final int INTERIM_MS = 500;

    private static final int PAUSE_MS = 600;

    private static final int SENTENCE_MS = 5000;

    private static final AtomicInteger TOKENS = new AtomicInteger();

    private StandInAiCloud() {
    }

    /**
     * Starts the stand-in and points the SDKs at it.
     *
     * @return the running cloud
     */
    public static FakeAiCloud start() throws IOException, GeneralSecurityException {
        FakeAiCloud cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get",
                request -> FakeAiCloud.token("standin-" + TOKENS.incrementAndGet(), 3600));
        cloud.on("/aicloud/voice/tts/v1/text2audio", StandInAiCloud::speak);
        cloud.on("/aicloud/voice/translate/v1/text", StandInAiCloud::translate);
        cloud.on("/aicloud/voice/translate/v1/detect", request -> FakeAiCloud.json(
                "{\"code\":\"0\",\"language\":\"" + language(body(request).get("text").getAsString()) + "\"}"));
        cloud.on("/aicloud/voice/translate/v1/support",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"languages\":[\"zh-CN\",\"en-US\"]}"));
        cloud.on("/aicloud/voice/translate/v1/picture", request -> FakeAiCloud.json("{\"code\":\"0\",\"result\":[]}"));
        cloud.on("/aicloud/voice/asr/v2/recognize", request -> recognizer(false));
        cloud.on("/aicloud/voice/asr/v1/recognize", request -> recognizer(false));
        cloud.on("/aicloud/voice/translate/v2/speech", request -> recognizer(true));
        cloud.on("/aicloud/voice/asr/v1/audiorecognize", request -> recognizer(false));
        cloud.on("/aicloud/voice/asr/v1/offlineresult", request -> FakeAiCloud.json("{\"code\":\"0\",\"conversationId\":\""
                + body(request).get("conversationId").getAsString() + "\",\"text\":\"\"}"));
        cloud.on("/aicloud/dataplatform/v1/operational/citycode",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"cityCode\":\"\"}"));
        cloud.on("/aicloud/magicvoice/xiecheng/v1/getCityByName", StandInAiCloud::ctripCities);
        cloud.on("/aicloud/voice/operation/v1/message", StandInAiCloud::operationMessage);
        cloud.onOther(request -> FakeAiCloud.json("{\"code\":\"0\",\"message\":\"ok\"}"));
        return cloud;
    }

    private static MockResponse speak(RecordedRequest request) {
        String text = body(request).has("text") ? body(request).get("text").getAsString() : "";
        Buffer audio = new Buffer();
        for (int i = 0; i < Math.max(1, text.length()) * FRAMES_PER_CHAR; i++) {
            audio.write(SILENT_FRAME);
        }
        Buffer body = new Buffer().writeUtf8("Content-Type: application/json\r\n\r\n{\"code\":\"0\",\"message\":\"ok\"}")
                .writeUtf8("\r\n--boundary\r\nContent-Type: audio/mpeg\r\n\r\n").write(audio.readByteArray())
                .writeUtf8("\r\n--boundary--\r\n");
        return new MockResponse().setHeader("Content-Type", "multipart/mixed; boundary=boundary").setBody(body);
    }

    private static MockResponse translate(RecordedRequest request) {
        JsonObject in = body(request);
        String dst = in.has("dstLanguage") ? in.get("dstLanguage").getAsString() : "";
        JsonArray results = new JsonArray();
        if (in.has("src")) {
            for (JsonElement text : in.getAsJsonArray("src")) {
                JsonObject result = new JsonObject();
                result.addProperty("src", text.getAsString());
                result.addProperty("dst", "[" + dst + "] " + text.getAsString());
                result.addProperty("srcLanguage", language(text.getAsString()));
                result.addProperty("dstLanguage", dst);
                results.add(result);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.add("result", results);
        return FakeAiCloud.json(out.toString());
    }

    /**
     * The Ctrip codes of each asked city the city list holds, in the order asked ("responseBody" is their JSON text).
     */
    private static MockResponse ctripCities(RecordedRequest request) {
        JsonArray known;
        String file = System.getProperty("aicloud.ctrip_cities", "");
        try (java.io.Reader reader = file.isEmpty()
                ? new java.io.InputStreamReader(StandInAiCloud.class.getResourceAsStream("/aicloud/ctrip_cities.json"),
                        java.nio.charset.StandardCharsets.UTF_8)
                : java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(file))) {
            known = JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException | RuntimeException e) {
            known = new JsonArray();
        }
        JsonArray found = new JsonArray();
        JsonObject in = body(request);
        if (in.has("cityNameList")) {
            for (JsonElement name : in.getAsJsonArray("cityNameList")) {
                for (JsonElement city : known) {
                    if (city.getAsJsonObject().get("cityName").getAsString().equalsIgnoreCase(name.getAsString())) {
                        found.add(city);
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.addProperty("responseBody", found.toString());
        return FakeAiCloud.json(out.toString());
    }

    /**
     * Code 0 for an operation message whose OperationMsg is a feedback event, else code 400.
     */
    private static MockResponse operationMessage(RecordedRequest request) {
        try {
            JsonObject event = JsonParser.parseString(body(request).get("OperationMsg").getAsString()).getAsJsonObject()
                    .getAsJsonObject("operationInfo").getAsJsonArray("events").get(0).getAsJsonObject();
            JsonObject header = event.getAsJsonObject("header");
            JsonObject feedback = event.getAsJsonObject("payload").getAsJsonObject("feedback");
            if ("operation".equals(header.get("namespace").getAsString())
                    && "submit".equals(header.get("name").getAsString())
                    && !feedback.get("content").getAsString().isEmpty()) {
                return FakeAiCloud.json("{\"code\":\"0\",\"message\":\"ok\"}");
            }
        } catch (RuntimeException e) {
            // not a feedback event
        }
        return FakeAiCloud.json("{\"code\":\"400\",\"message\":\"not a feedback event\"}").setResponseCode(400);
    }

    /**
     * A recognition stream (WebSocket) that answers as the cloud recogniser does; translate: speech translation.
     */
    public static MockResponse recognizer(boolean translate) {
        Sentence sentence = new Sentence();
        sentence.translate = translate;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, ByteString audio) {
                byte[] pcm = audio.toByteArray();
                for (int at = 0; at + WINDOW_BYTES <= pcm.length; at += WINDOW_BYTES) {
                    String result = sentence.hear(pcm, at);
                    if (result != null) {
                        webSocket.send(result(sentence, sentence.isFinal ? "final" : "partial", result, "0"));
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (!text.contains("endAudioStream") && !text.contains("--end--")) {
                    // a speech translation starts with its request, which names the target language
                    if (translate && text.contains("dstLanguage")) {
                        sentence.dstLanguage = JsonParser.parseString(text).getAsJsonObject().get("dstLanguage").getAsString();
                    }
                    return;
                }
                if (sentence.soundMs > 0) {
                    webSocket.send(result(sentence, "final", sentence.text(), "0"));
                    sentence.soundMs = 0;
                }
                webSocket.send(result(sentence, "final", "", "1011151000024"));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        });
    }

    private static String result(Sentence sentence, String type, String heard, String code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", "0".equals(code) ? "ok" : "normal end");
        result.addProperty("resultType", type);
        result.addProperty("conversationId", "standin-" + System.currentTimeMillis());
        if (sentence.translate) {
            result.addProperty("src", heard);
            result.addProperty("dst", heard.isEmpty() ? "" : "[" + sentence.dstLanguage + "] " + heard);
        } else {
            result.addProperty("text", heard);
            result.addProperty("detectLangsResult", language(heard));
        }
        return result.toString();
    }

    /**
     * What a stream's recogniser hears, 20 ms at a time: a sentence is the sound between pauses; while it
     * goes on, each half second more of it is an interim result, and a pause (or five seconds of sound) ends
     * it with a final one.
     */
    private static final class Sentence {
        private boolean translate;

        private String dstLanguage = "zh-CN";

        private int soundMs;

        private int quietMs;

        private int toldMs;

        private boolean isFinal;

        /** The result this 20 ms window makes, or null. */
        String hear(byte[] pcm, int at) {
            long loudness = 0;
            for (int i = at; i < at + WINDOW_BYTES; i += 2) {
                loudness += Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
            }
            if (loudness / (WINDOW_BYTES / 2) >= LOUD) {
                soundMs += WINDOW_MS;
                quietMs = 0;
            } else if (soundMs > 0) {
                quietMs += WINDOW_MS;
            }
            isFinal = soundMs > 0 && (quietMs >= PAUSE_MS || soundMs >= SENTENCE_MS);
            if (isFinal) {
                String text = text();
                soundMs = 0;
                quietMs = 0;
                toldMs = 0;
                return text;
            }
            if (soundMs - toldMs >= INTERIM_MS) {
                toldMs = soundMs;
                return text();
            }
            return null;
        }

        String text() {
            return String.format(java.util.Locale.ROOT, "(%.1f s of sound)", soundMs / 1000.0);
        }
    }

    private static JsonObject body(RecordedRequest request) {
        try {
            return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String language(String text) {
        int han = 0;
        int letters = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                letters++;
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    han++;
                }
            }
        }
        return letters > 0 && han * 2 >= letters ? "zh-CN" : "en-US";
    }

    private static byte[] silentFrame() {
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF3;
        frame[2] = (byte) 0x48;
        frame[3] = (byte) 0xC0;
        return frame;
    }
}
