/*
 * Turns the screen-parsing results of the visible-operate feature into JSON hot-word payload
 * strings, and offers lenient readers over Gson objects. The opt helpers fetch one key and fall
 * back to a default instead of throwing: 0, empty string, false, NaN, null, or a new empty object
 * or array. Both payload builders first total the text nodes of every ParseResultBean and answer
 * with an errorCode 3 payload when that total is zero. Otherwise they fill one shared result
 * object and append one hot-word group per bean through the private helpers. The invalid-word list
 * used for filtering is read from resources once, when the class is initialized.
 */
package com.hihonor.magicvoice.visibleoperate.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.match.TextMatchUtil;
import com.hihonor.magicvoice.visibleoperate.parse.ParseResultBean;
import com.hihonor.visibleoperate.R;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词数据工具类
 *
 */
public class HotWordUtil {
    private static final String MODE = "contentSensor";
    private static final String FETCH_JSON_ERROR_CODE = "errorCode";
    private static final String FETCH_JSON_ERROR_MSG = "errorMsg";
    private static final String FETCH_JSON_RESULT = "result";
    private static final String FETCH_JSON_RES_PN = "responsePackageName";
    private static final String FETCH_JSON_FOCUS_ID = "focusId";
    private static final String FETCH_JSON_MODE = "mode";
    private static final String FETCH_JSON_HOT_WORDS = "hotwords";
    private static final String FETCH_JSON_CHIPS = "chips";
    private static final String FETCH_JSON_NAME = "name";
    private static final String RES_PN = "com.hihonor.awareness";
    private static final String SCENES = "common";
    private static final String SELECTED = "false";
    private static final String FETCH_JSON_SCENES = "scenes";
    private static final String FETCH_JSON_NAMES = "names";
    private static final String FETCH_JSON_SELECTED = "selected";
    private static final String FETCH_JSON_TOTAL_CONTROL_COUNT = "totalControlCount";
    private static final String FETCH_JSON_VISIBLE_CONTROL_COUNT = "visibleControlCount";
    private static final String FETCH_JSON_NAME_CONTROL_COUNT = "nameControlCount";
    private static final String FILTER_STR = "当前所在页面";

    private static final String[] INVALID_HOT_WORD_ARRAY;

    static {
        // Read once during class initialization from the app context held by IAssistantConfig, so
        // that context must be available before any member of this class is first touched; an
        // exception thrown here makes the whole class unusable for the rest of the process.
        INVALID_HOT_WORD_ARRAY =
                IAssistantConfig.getInstance().getAppContext().getResources()
                        .getStringArray(R.array.invalid_hot_word_array);
    }

    private HotWordUtil() {
    }

    /**
     * int数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static int optInt(JsonObject jObj, String key) {
        // Returns 0 when the object is null, the key is missing, or Gson throws one of the caught
        // exceptions, as for a JSON null value; a stored 0 and a missing key therefore look the
        // same to callers.
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    return jsonElement.getAsInt();
                } else {
                    return 0;
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 获取Long数据
     *
     * @param jObj JsonObject数据
     * @param key  key值
     * @return Long数据
     */
    public static long optLong(JsonObject jObj, String key) {
        // Same fallback rules as optInt but with 0L as the default; for example {"t":null} gives
        // 0L because Gson's JsonNull rejects getAsLong.
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    return jsonElement.getAsLong();
                } else {
                    return 0L;
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    /**
     * String数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static String optString(JsonObject jObj, String key) {
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    // Non-string primitives are converted to text, so {"id":5} yields "5"; the
                    // empty string is returned for a null object, a missing key or an unreadable
                    // value.
                    return jsonElement.getAsString();
                } else {
                    return "";
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * boolean数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static boolean optBoolean(JsonObject jObj, String key) {
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    // A string primitive is parsed with Boolean.parseBoolean, so "true" gives true
                    // and any other text such as "yes" gives false.
                    return jsonElement.getAsBoolean();
                } else {
                    return false;
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * JsonObject数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static JsonObject optJsonObject(JsonObject jObj, String key) {
        // Every fallback here is a new JsonObject that is not attached to jObj, so properties the
        // caller adds to it are not written back into the parent.
        if (jObj == null) {
            return new JsonObject();
        }
        final JsonElement jsonElement = jObj.get(key);
        if (jsonElement == null) {
            return new JsonObject();
        }
        try {
            // A value that is not an object, including JSON null, makes Gson throw
            // IllegalStateException, which is turned into the empty object.
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }
    }

    /**
     * 获取JsonObject
     *
     * @param jArr JsonArray数据
     * @param pos  pos
     */
    public static JsonObject optJsonObject(JsonArray jArr, int pos) {
        if (jArr == null) {
            return new JsonObject();
        }
        // Bounds are checked up front so a bad index returns an empty object rather than throwing;
        // for a 3-element array, pos 3 and pos -1 both end here.
        if (pos < 0 || pos >= jArr.size()) {
            return new JsonObject();
        }
        final JsonElement jsonElement = jArr.get(pos);
        // Null elements and non-object elements, such as a string or number at that position, are
        // mapped to an empty object before conversion is tried.
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return new JsonObject();
        }
        try {
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }
    }

    /**
     * 获取JsonElement数据
     *
     * @param jObj JsonObject数据
     * @param key  key
     * @return JsonElement数据
     */
    public static JsonElement optJsonElement(JsonObject jObj, String key) {
        // Unlike the other helpers this one can return null: a null object or a missing key gives
        // null, while an explicit JSON null value comes back as Gson's JsonNull element.
        if (jObj == null) {
            return null;
        }
        return jObj.get(key);
    }

    /**
     * Float数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static float optFloat(JsonObject jObj, String key) {
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    // NaN is the fallback, so callers must test the result with Float.isNaN;
                    // comparing it to Float.NaN with == is always false.
                    return jsonElement.getAsFloat();
                } else {
                    return Float.NaN;
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return Float.NaN;
            }
        } else {
            return Float.NaN;
        }
    }

    /**
     * Double数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static double optDouble(JsonObject jObj, String key) {
        if (jObj != null) {
            try {
                final JsonElement jsonElement = jObj.get(key);
                if (jsonElement != null) {
                    // Same NaN fallback as optFloat, here for double values, so callers check with
                    // Double.isNaN.
                    return jsonElement.getAsDouble();
                } else {
                    return Double.NaN;
                }
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                return Double.NaN;
            }
        } else {
            return Double.NaN;
        }
    }

    /**
     * JsonArray数据获取。
     *
     * @param jObj jObj
     * @param key  key
     */
    public static JsonArray optJsonArray(JsonObject jObj, String key) {
        // Returns a fresh, detached JsonArray for null input, a missing key or a non-array value
        // (caught as IllegalStateException), so callers can iterate the result without a null
        // check.
        if (jObj == null) {
            return new JsonArray();
        }
        final JsonElement jsonElement = jObj.get(key);
        if (jsonElement == null) {
            return new JsonArray();
        }
        try {
            return jsonElement.getAsJsonArray();
        } catch (IllegalStateException e) {
            return new JsonArray();
        }
    }

    /**
     * 获取拉取热词错误的字符串
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     * @return 错误原因
     */
    public static String getFetchErrorResult(int errorCode, String errorMsg) {
        // Builds an envelope with an empty result object; for code 3 and "no text found" the
        // string is {"errorCode":3,"errorMsg":"no text found","result":{}}. With org.json a null
        // errorMsg removes that key rather than storing null, and a JSONException is logged and
        // yields "".
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(FETCH_JSON_ERROR_CODE, errorCode);
            resultJson.put(FETCH_JSON_ERROR_MSG, errorMsg);
            resultJson.put(FETCH_JSON_RESULT, new JSONObject());
            return resultJson.toString();
        } catch (JSONException e) {
            MvLog.error("HotWordUtil", "getFetchErrorResult JSONException");
            return "";
        }
    }

    /**
     * 构建热词的详细信息
     *
     * @param parseResultBeans 识别节点
     * @return 热词结果
     */
    public static Optional<String> bulidHotwordsFullInfoJsonStr(List<ParseResultBean> parseResultBeans) {
        // A null or empty list yields Optional.empty, whereas beans that hold no text nodes at all
        // yield a present error payload with code 3, so callers must tell these two outcomes
        // apart.
        if (parseResultBeans != null && !parseResultBeans.isEmpty()) {
            int textNodeCount = 0;
            for (ParseResultBean parseResultBean : parseResultBeans) {
                textNodeCount += parseResultBean.getTextViewNode().size();
            }
            if (textNodeCount == 0) {
                return Optional.of(getFetchErrorResult(3, "no text found"));
            } else {
                try {
                    JSONObject resultJson = new JSONObject();
                    // Success envelope: errorCode 0 plus a result object carrying the package
                    // name, mode, the view counts and a hotwords array holding one group per bean.
                    resultJson.put(FETCH_JSON_ERROR_CODE, 0);
                    resultJson.put(FETCH_JSON_ERROR_MSG, "Get success");
                    JSONObject dataJson = new JSONObject();
                    dataJson.put(FETCH_JSON_RES_PN, RES_PN);
                    dataJson.put(FETCH_JSON_MODE, MODE);
                    JSONArray hotWordArray = new JSONArray();
                    for (ParseResultBean parseResultBean : parseResultBeans) {
                        // setViewCount writes into the single shared dataJson, so with several
                        // beans the stored counts are those of the last bean, while
                        // setHotwordDetailInfo appends a separate group for each bean.
                        setViewCount(parseResultBean, dataJson);
                        setHotwordDetailInfo(hotWordArray, parseResultBean);
                    }
                    dataJson.put(FETCH_JSON_HOT_WORDS, hotWordArray);
                    resultJson.put(FETCH_JSON_RESULT, dataJson);
                    return Optional.of(resultJson.toString());
                } catch (JSONException e) {
                    MvLog.error("HotWordUtil", "bulidHotwordsFullInfoJsonStr JSONException");
                    return Optional.empty();
                }
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * 拉取热词Result解析成Json字符串
     *
     * @param parseResultList 识别节点
     * @return 拉取热词的result
     */
    public static Optional<String> result2JsonStr(List<ParseResultBean> parseResultList) {
        // Same empty-list and no-text rules as bulidHotwordsFullInfoJsonStr, but each group
        // carries unprocessed names, and the result adds a focusId and a chips array instead of
        // view counts.
        if (parseResultList != null && !parseResultList.isEmpty()) {
            int textNodeCount = 0;
            for (ParseResultBean parseResult : parseResultList) {
                textNodeCount += parseResult.getTextViewNode().size();
            }
            if (textNodeCount == 0) {
                return Optional.of(getFetchErrorResult(3, "no text found"));
            } else {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put(FETCH_JSON_ERROR_CODE, 0);
                    resultJson.put(FETCH_JSON_ERROR_MSG, "Get success");
                    JSONObject dataJson = new JSONObject();
                    dataJson.put(FETCH_JSON_RES_PN, RES_PN);
                    // focusId is preset to the empty string so the key exists even when no bean
                    // has a non-null first node; putJsonValue overwrites it, leaving the id from
                    // the last bean whose first node is non-null.
                    dataJson.put(FETCH_JSON_FOCUS_ID, "");
                    dataJson.put(FETCH_JSON_MODE, MODE);
                    JSONArray hotWordArray = new JSONArray();
                    JSONArray focusIdArray = new JSONArray();
                    for (ParseResultBean parseResult : parseResultList) {
                        putJsonValue(dataJson, hotWordArray, focusIdArray, parseResult);
                    }
                    dataJson.put(FETCH_JSON_HOT_WORDS, hotWordArray);
                    dataJson.put(FETCH_JSON_CHIPS, focusIdArray);
                    resultJson.put(FETCH_JSON_RESULT, dataJson);
                    return Optional.of(resultJson.toString());
                } catch (JSONException e) {
                    MvLog.error("HotWordUtil", "nodeInfoList2JsonStr JSONException");
                    return Optional.empty();
                }
            }
        } else {
            return Optional.empty();
        }
    }

    private static void putJsonValue(JSONObject dataJson, JSONArray hotWordArray,
            JSONArray focusIdArray, ParseResultBean parseResult) throws JSONException {
        // Names keep the raw node text and skip only null nodes, empty text and text starting with
        // FILTER_STR; unlike getViewText, neither the invalid-word list nor character filtering is
        // applied here.
        JSONObject oneHotwordJson = new JSONObject();
        oneHotwordJson.put(FETCH_JSON_SCENES, SCENES);
        JSONArray namesArray = new JSONArray();
        List<NodeInfo> hotWordNodeInfoList = parseResult.getTextViewNode();
        for (NodeInfo nodeInfo : hotWordNodeInfoList) {
            if (nodeInfo == null
                    || TextUtils.isEmpty(nodeInfo.getText())
                    || nodeInfo.getText().startsWith(FILTER_STR)) {
                continue;
            }
            JSONObject hwNameJson = new JSONObject();
            hwNameJson.put(FETCH_JSON_NAME, nodeInfo.getText());
            namesArray.put(hwNameJson);
        }
        // The first node feeds chips and focusId even when its text was skipped from names above,
        // so chips gets one entry per bean whose first node is non-null.
        if (!hotWordNodeInfoList.isEmpty() && hotWordNodeInfoList.get(0) != null) {
            NodeInfo nodeInfo = hotWordNodeInfoList.get(0);
            focusIdArray.put(nodeInfo.getText());
            dataJson.put(FETCH_JSON_FOCUS_ID, nodeInfo.getId());
        }
        oneHotwordJson.put(FETCH_JSON_NAMES, namesArray);
        hotWordArray.put(oneHotwordJson);
    }

    private static void setViewCount(ParseResultBean parseResultBean, JSONObject dataJson)
            throws JSONException {
        // totalControlCount comes straight from the bean; visibleControlCount and nameControlCount
        // both equal the text-node list size, and when that list is null only visibleControlCount
        // is written, as 0.
        dataJson.put(FETCH_JSON_TOTAL_CONTROL_COUNT, parseResultBean.getTotalViewNodeCount());
        int visibleControlCount = 0;
        List<NodeInfo> hotWordNodeInfoList = parseResultBean.getTextViewNode();
        if (hotWordNodeInfoList != null) {
            visibleControlCount += hotWordNodeInfoList.size();
            dataJson.put(FETCH_JSON_NAME_CONTROL_COUNT, hotWordNodeInfoList.size());
        }
        dataJson.put(FETCH_JSON_VISIBLE_CONTROL_COUNT, visibleControlCount);
    }

    private static void setHotwordDetailInfo(JSONArray hotWordArray, ParseResultBean parseResultBean)
            throws JSONException {
        // A bean whose text list is null adds no group; otherwise exactly one group is appended,
        // and its names array may be empty when no node yields a usable name.
        List<NodeInfo> hotWordNodeInfoList = parseResultBean.getTextViewNode();
        if (hotWordNodeInfoList != null) {
            JSONObject oneHotWordJson = new JSONObject();
            oneHotWordJson.put(FETCH_JSON_SCENES, SCENES);
            oneHotWordJson.put(FETCH_JSON_SELECTED, SELECTED);
            JSONArray namesArray = new JSONArray();
            for (NodeInfo nodeInfo : hotWordNodeInfoList) {
                JSONObject hwNameJson = getViewText(nodeInfo);
                // getViewText returns an empty object for rejected nodes, so the presence of the
                // name key is the signal that a node produced a usable name.
                if (hwNameJson.has(FETCH_JSON_NAME)) {
                    namesArray.put(hwNameJson);
                }
            }
            oneHotWordJson.put(FETCH_JSON_NAMES, namesArray);
            hotWordArray.put(oneHotWordJson);
        }
        // Logs the whole accumulated array, so each call repeats the groups already added for
        // earlier beans.
        MvLog.debug("HotWordUtil", "setHotwordDetailInfo " + hotWordArray.toString());
    }

    private static JSONObject getViewText(NodeInfo nodeInfo) throws JSONException {
        JSONObject viewTextJson = new JSONObject();
        if (nodeInfo == null) {
            return viewTextJson;
        }
        String text = nodeInfo.getText();
        // Validation runs on the raw text before filtering, and a text that filters down to an
        // empty string is dropped, leaving the returned object without a name key.
        if (validHotWord(text)) {
            text = TextMatchUtil.filterChineseNumberAlphabet(text);
            MvLog.debug("HotWordUtil", "getViewText filterChineseNumberAlphabet " + text);
            if (TextUtils.isEmpty(text)) {
                return viewTextJson;
            }
            viewTextJson.put(FETCH_JSON_NAME, text);
        }
        return viewTextJson;
    }

    private static boolean validHotWord(String text) {
        // Rejects empty text, text starting with FILTER_STR, and exact, case-sensitive matches
        // with the resource array; the array is wrapped as a list on each call and scanned
        // linearly.
        return !TextUtils.isEmpty(text) && !text.startsWith(FILTER_STR)
                && !Arrays.asList(INVALID_HOT_WORD_ARRAY).contains(text);
    }
}
