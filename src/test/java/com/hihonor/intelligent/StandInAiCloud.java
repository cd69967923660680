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
 * the audio streamed to it as a note of how long it was, interim results while it goes on, a final one at a pause,
 * and at the audio's end the normal end code (a stream with language detection closes instead);
 * "translates" a text by tagging it with the target language; detects the language by script (of the languages a
 * request asks between, where it names them: Han is the zh one, Latin the en one); looks the Ctrip
 * skill's cities up in the city list {@code aicloud/ctrip_cities.json} (or the file the property
 * aicloud.ctrip_cities names); accepts an operation message that is a feedback event (operation.submit with a
 * feedback text) and refuses any other; keeps the data platform's media events (an item's fields and its media
 * file) in target/aicloud/media (or the folder aicloud.media_dir names) and refuses one without its item or media.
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

    /** The languages the cloud knows, by the script each is written in. */
    private static final String[][] LANGUAGES = {{"zh-CN", "HAN"}, {"en-GB", "LATIN"}, {"ja-JP", "HIRAGANA"},
        {"ko-KR", "HANGUL"}, {"ru-RU", "CYRILLIC"}, {"de-DE", "LATIN"}, {"fr-FR", "LATIN"}, {"es-ES", "LATIN"},
        {"it-IT", "LATIN"}, {"pt-PT", "LATIN"}};

    /** The stream's closing status once the recogniser with language detection has given its last result. */
    private static final int NORMAL_CLOSURE = 1000;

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
        cloud.on("/aicloud/voice/translate/v1/detect", StandInAiCloud::detect);
        cloud.on("/aicloud/voice/translate/v1/support", request -> {
            JsonArray languages = new JsonArray();
            for (String[] language : LANGUAGES) {
                languages.add(language[0]);
            }
            return FakeAiCloud.json("{\"code\":\"0\",\"languages\":" + languages + "}");
        });
        cloud.on("/aicloud/voice/translate/v1/picture", request -> FakeAiCloud.json("{\"code\":\"0\",\"result\":[]}"));
        cloud.on("/aicloud/voice/asr/v2/recognize", request -> recognizer(false));
        cloud.on("/aicloud/voice/asr/v1/recognize", request -> detectingRecognizer());
        cloud.on("/aicloud/voice/translate/v2/speech", request -> recognizer(true));
        cloud.on("/aicloud/voice/asr/v1/audiorecognize", request -> recognizer(false));
        cloud.on("/aicloud/voice/asr/v1/offlineresult", request -> FakeAiCloud.json("{\"code\":\"0\",\"conversationId\":\""
                + body(request).get("conversationId").getAsString() + "\",\"text\":\"\"}"));
        cloud.on("/aicloud/dataplatform/v1/operational/citycode",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"cityCode\":\"\"}"));
        cloud.on("/aicloud/magicvoice/xiecheng/v1/getCityByName", StandInAiCloud::ctripCities);
        cloud.on("/aicloud/voice/operation/v1/message", StandInAiCloud::operationMessage);
        cloud.on("/aicloud/dataplatform/v1/event/media", StandInAiCloud::mediaEvent);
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

    /**
     * The language of the request's text.
     */
    public static MockResponse detect(RecordedRequest request) {
        return FakeAiCloud.json(
                "{\"code\":\"0\",\"language\":\"" + language(body(request).get("text").getAsString(), null) + "\"}");
    }

    /**
     * Each text of the request, tagged with the target language.
     */
    public static MockResponse translate(RecordedRequest request) {
        JsonObject in = body(request);
        String dst = in.has("dstLanguage") ? in.get("dstLanguage").getAsString() : "";
        JsonArray results = new JsonArray();
        if (in.has("src")) {
            for (JsonElement text : in.getAsJsonArray("src")) {
                JsonObject result = new JsonObject();
                result.addProperty("src", text.getAsString());
                result.addProperty("dst", "[" + dst + "] " + text.getAsString());
                result.addProperty("srcLanguage", in.has("srcLanguage") ? in.get("srcLanguage").getAsString()
                        : language(text.getAsString(), null));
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

    /** The media events kept so far. */
    private static final AtomicInteger MEDIA_EVENTS = new AtomicInteger();

    /**
     * Keeps a media event: its media (Base64 in "media") as item-n.bin and the item with its fields as item-n.json;
     * code 0, or 400 for an event without its item or media.
     */
    private static MockResponse mediaEvent(RecordedRequest request) {
        JsonObject event;
        byte[] media;
        try {
            event = body(request);
            media = java.util.Base64.getDecoder().decode(event.remove("media").getAsString());
            event.get("itemTypeId").getAsInt();
        } catch (RuntimeException e) {
            return FakeAiCloud.json("{\"code\":\"400\",\"message\":\"no item or media\"}").setResponseCode(400);
        }
        java.io.File dir = new java.io.File(System.getProperty("aicloud.media_dir", "target/aicloud/media"));
        String name = event.get("itemTypeId").getAsString() + "-" + MEDIA_EVENTS.incrementAndGet();
        try {
            java.nio.file.Files.createDirectories(dir.toPath());
            java.nio.file.Files.write(new java.io.File(dir, name + ".bin").toPath(), media);
            java.nio.file.Files.write(new java.io.File(dir, name + ".json").toPath(),
                    event.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            return FakeAiCloud.json("{\"code\":\"500\",\"message\":\"not stored\"}").setResponseCode(500);
        }
        android.util.Log.i("StandInAiCloud", "media event stored: " + new java.io.File(dir, name + ".bin") + ", "
                + media.length + " bytes, " + event);
        return FakeAiCloud.json("{\"code\":\"0\",\"message\":\"ok\"}");
    }

    /**
     * A recognition stream (WebSocket) that answers as the cloud recogniser does; translate: speech translation.
     */
    public static MockResponse recognizer(boolean translate) {
        return recognizer(translate, false);
    }

    /**
     * A recognition stream with language detection (WebSocket): each result names which of the languages the
     * request asks between (detectLangs) it is in, and once the audio ends the last result is followed by the
     * stream's normal closing, not an end code.
     */
    public static MockResponse detectingRecognizer() {
        return recognizer(false, true);
    }

    private static MockResponse recognizer(boolean translate, boolean detecting) {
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
                    // and one with language detection names the languages to tell apart
                    if (text.contains("detectLangs")) {
                        sentence.detectLangs = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("detectLangs");
                    }
                    return;
                }
                if (sentence.soundMs > 0) {
                    webSocket.send(result(sentence, "final", sentence.text(), "0"));
                    sentence.soundMs = 0;
                }
                if (detecting) {
                    webSocket.close(NORMAL_CLOSURE, null);
                } else {
                    webSocket.send(result(sentence, "final", "", "1011151000024"));
                }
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
            result.addProperty("detectLangsResult", language(heard, sentence.detectLangs));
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

        private JsonArray detectLangs;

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

    /**
     * The language of the text, by the script most of its letters are in (kana among Han is Japanese): of the
     * asked languages, the one that is that language, else the first written in that script; with none asked
     * (or none in that script), the cloud's own language of that script; "" for a text with no letters.
     */
    private static String language(String text, JsonArray asked) {
        java.util.Map<Character.UnicodeScript, Integer> letters = new java.util.EnumMap<>(Character.UnicodeScript.class);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                Character.UnicodeScript script = Character.UnicodeScript.of(c);
                letters.merge(script == Character.UnicodeScript.KATAKANA ? Character.UnicodeScript.HIRAGANA : script,
                        1, Integer::sum);
            }
        }
        if (letters.isEmpty()) {
            return "";
        }
        Character.UnicodeScript script = letters.containsKey(Character.UnicodeScript.HIRAGANA)
                ? Character.UnicodeScript.HIRAGANA
                : java.util.Collections.max(letters.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        String own = "";
        for (String[] language : LANGUAGES) {
            if (own.isEmpty() && language[1].equals(script.name())) {
                own = language[0];
            }
        }
        String inScript = "";
        if (asked != null) {
            for (JsonElement tag : asked) {
                String name = tag.getAsString();
                if (!own.isEmpty() && name.split("-")[0].equals(own.split("-")[0])) {
                    return name;
                }
                for (String[] language : LANGUAGES) {
                    if (inScript.isEmpty() && language[1].equals(script.name())
                            && name.split("-")[0].equals(language[0].split("-")[0])) {
                        inScript = name;
                    }
                }
            }
        }
        return inScript.isEmpty() ? own : inScript;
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
