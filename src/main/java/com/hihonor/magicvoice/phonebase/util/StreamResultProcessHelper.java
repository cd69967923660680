/*
 * Turns a streamed NLU result string into a JSON array of slot objects. formatNluStreamResult cuts
 * out the text between the first "[{" and the first "&&loadModelTime", and accepts the cut only
 * when it ends with "," or "]". It then scans the cut for quoted 'key': 'value' pairs. Only three
 * source labels are kept, renamed to the start_date, event and location slot names. A repeated
 * slot closes the current object and opens the next, so each object holds one event.
 * isNeedExpansion separately compares an event index with the length of an expansion array.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamResultProcessHelper {
    private static final String TAG = "StreamResultProcessHelper";

    /**
     * Source labels as they appear inside the streamed text; replaceNormalSlotKey maps each one to
     * the matching SLOT_ name below.
     */
    private static final String ORIGIN_START_TIME = "开始时间";
    private static final String ORIGIN_EVENT = "标题";
    private static final String ORIGIN_LOCATION = "地点";

    /**
     * Public slot names written into the output objects, so callers read the arrays back with
     * these keys.
     */
    public static final String SLOT_START_TIME = "start_date";
    public static final String SLOT_EVENT = "event";
    public static final String SLOT_LOCATION = "location";

    private StreamResultProcessHelper() { }

    /**
     * 流式结果格式化为json数组
     *
     * @param streamResult 流式结果
     * @return json数组
     */
    public static Optional<JSONArray> formatNluStreamResult(String streamResult) {
        if (streamResult == null) {
            return Optional.empty();
        }
        Optional<String> validInfo = getExtractValidInfo(streamResult);
        if (!validInfo.isPresent()) {
            return Optional.empty();
        }
        // A cut that ends in neither "," nor "]" gives an empty result, so a partial chunk yields
        // no array.
        if (isNeedExtractSlot(validInfo.get())) {
            return Optional.of(getKeyValuePair(validInfo.get()));
        }
        return Optional.empty();
    }

    private static JSONArray getKeyValuePair(String validInfo) {
        JSONArray reporterJson = new JSONArray();
        JSONObject json = new JSONObject();
        // Both groups are non-greedy and take the shortest quoted key and value, so "'a': 'b',
        // 'c': 'd'" gives two matches rather than one that spans both pairs.
        String regular = "'(.*?)': '(.*?)'";
        Pattern patt = Pattern.compile(regular);
        Matcher matcher = patt.matcher(validInfo);
        while (matcher.find()) {
            final String key = matcher.group(1);
            // A captured key that holds "{" spans the boundary between two objects rather than
            // naming a label, so it is skipped.
            if (key != null && key.contains("{")) {
                continue;
            }
            String value = matcher.group(2);
            Optional<String> normalKey = StreamResultProcessHelper.replaceNormalSlotKey(key);
            if (normalKey.isPresent()) {
                // A slot already present in the current object means a new event has begun. For
                // start_date, event, start_date the result is [{start_date, event}, {start_date}].
                if (json.has(normalKey.get())) {
                    reporterJson.put(json);
                    json = new JSONObject();
                }
                if (SLOT_START_TIME.equals(normalKey.get()) && value != null) {
                    // Start times are upper-cased with Locale.ROOT so the result does not depend
                    // on the device locale, e.g. "pm" becomes "PM".
                    value = value.toUpperCase(Locale.ROOT);
                }
                try {
                    json.put(normalKey.get(), value);
                } catch (JSONException e) {
                    MvLog.warn(TAG, "JSONException in reporterJson");
                }
            }
        }
        // The last object is always appended, so text with no recognised pair still yields a
        // one-element array that holds an empty object.
        reporterJson.put(json);
        return reporterJson;
    }

    private static Optional<String> replaceNormalSlotKey(String originalSlot) {
        if (originalSlot == null) {
            return Optional.empty();
        }
        switch (originalSlot) {
            case ORIGIN_START_TIME:
                return Optional.of(SLOT_START_TIME);
            case ORIGIN_EVENT:
                return Optional.of(SLOT_EVENT);
            case ORIGIN_LOCATION:
                return Optional.of(SLOT_LOCATION);
            default:
                MvLog.warn(TAG, "unSupport Original slot: " + originalSlot);
                return Optional.empty();
        }
    }

    private static Optional<String> getExtractValidInfo(String requestResultStr) {
        if (requestResultStr == null) {
            return Optional.empty();
        }
        // Both markers are found by their first occurrence. The substring keeps "[{" and stops
        // just before "&&loadModelTime".
        int begin = requestResultStr.indexOf("[{");
        int end = requestResultStr.indexOf("&&loadModelTime");
        // begin must be strictly positive, so a "[{" at index 0 is rejected along with a missing
        // one. A missing end marker gives -1, which also fails the test.
        if (begin > 0 && begin < end) {
            return Optional.of(requestResultStr.substring(begin, end));
        } else {
            return Optional.empty();
        }
    }

    private static boolean isNeedExtractSlot(String validInfo) {
        if (validInfo == null) {
            return false;
        }
        if (validInfo.endsWith(",")) {
            return true;
        }
        return validInfo.endsWith("]");
    }

    /**
     * 检查流式插槽是否需要扩写
     *
     * @param index     流式事件ID
     * @param extendArr 流式扩写结果
     * @return true表示扩写事件ID改变需要进行扩写
     */
    public static boolean isNeedExpansion(int index, JSONArray extendArr) {
        // Index 0 never triggers expansion. Any other index needs it only once the array holds an
        // entry at that index: index 2 with length 3 gives true, and with length 2 gives false.
        if (index == 0 || extendArr == null) {
            return false;
        }
        return extendArr.length() > index;
    }
}
