// Stand-in for the NLU split of the on-device AI engine app (another app). It has no model and answers by plain
// rules: regex entities (phone numbers, dates, flight numbers), one word per character, keyword commands and
// Chinese numerals to digits, in the JSON shapes the client passes on.
package com.hihonor.aipluginengine.plugin;

import com.hihonor.aipluginengine.nlu.service.INLUService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NluEngine extends INLUService.Stub {
    private static final Map<String, Pattern> ENTITIES = new LinkedHashMap<>();

    private static final Map<String, String> COMMANDS = new LinkedHashMap<>();

    private static final String DIGITS = "零一二三四五六七八九";

    static {
        ENTITIES.put("phonenum", Pattern.compile("1[3-9]\\d{9}"));
        ENTITIES.put("date", Pattern.compile("\\d{4}年\\d{1,2}月\\d{1,2}日|\\d{4}-\\d{1,2}-\\d{1,2}"));
        ENTITIES.put("flightnum", Pattern.compile("\\b[A-Z0-9]{2}\\d{3,4}\\b"));
        COMMANDS.put("打开", "open");
        COMMANDS.put("关闭", "close");
        COMMANDS.put("播放", "play");
        COMMANDS.put("暂停", "pause");
        COMMANDS.put("打电话", "call");
    }

    private String galleryData = "";

    @Override
    public boolean checkGalleryCustomData() {
        return !galleryData.isEmpty();
    }

    @Override
    public void importGalleryCustomData(String data) {
        galleryData = data == null ? "" : data;
    }

    @Override
    public String analyzeGalleryIntention(String text) {
        return object("intent", text != null && text.contains("照片") ? "gallery_search" : "none");
    }

    @Override
    public String analyzeMessageText(String text) {
        return getEntity(text);
    }

    @Override
    public String getEntity(String text) {
        JSONArray items = new JSONArray();
        try {
            for (Map.Entry<String, Pattern> entry : ENTITIES.entrySet()) {
                Matcher matcher = entry.getValue().matcher(text == null ? "" : text);
                while (matcher.find()) {
                    items.put(new JSONObject().put("itemKey", entry.getKey()).put("itemValue", matcher.group()));
                }
            }
            return new JSONObject().put("contentArr", items).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getWordSegment(String sentence) {
        StringBuilder builder = new StringBuilder();
        if (sentence != null) {
            sentence.codePoints().filter(cp -> !Character.isWhitespace(cp)).forEach(cp -> {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.appendCodePoint(cp);
            });
        }
        return builder.toString();
    }

    @Override
    public String getCommand(String sentence) {
        for (Map.Entry<String, String> entry : COMMANDS.entrySet()) {
            if (sentence != null && sentence.contains(entry.getKey())) {
                return object("command", entry.getValue());
            }
        }
        return object("command", "none");
    }

    @Override
    public String getXYVersion() {
        return "standin-1.0";
    }

    @Override
    public String getWordPerplexity(String sentence) {
        return object("perplexity", String.valueOf(sentence == null ? 0 : sentence.length()));
    }

    @Override
    public String isVocabMatch(String sentence) {
        return object("match", String.valueOf(sentence != null && COMMANDS.keySet().stream().anyMatch(sentence::contains)));
    }

    @Override
    public String normalizeChinese(String text) {
        StringBuilder builder = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                int digit = DIGITS.indexOf(c);
                builder.append(digit >= 0 ? (char) ('0' + digit) : c);
            }
        }
        return builder.toString();
    }

    @Override
    public String executeNluService(String serviceName, String text, String callerPkg, Map params) {
        if (serviceName == null) {
            return "";
        }
        switch (serviceName) {
            case "GET_ENTITY_FOR_MAGIC_TEXT":
                return getEntity(text);
            case "GET_WORDPOS":
            case "GET_WORDPOS_WITH_CUST":
            case "PARTICIPLE_CONTACT":
                return getWordSegment(text);
            case "INIT_ASSISTANT":
                return object("code", "0");
            case "ANALYZE_ASSISTANT":
                return getCommand(text);
            default:
                return "";
        }
    }

    private static String object(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
