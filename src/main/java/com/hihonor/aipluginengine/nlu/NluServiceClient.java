/*
 * Wraps a bound NLU service so callers can send text for analysis and receive result strings. init
 * hands the client to the shared NluServiceClientManager, which binds the service and later
 * reports the outcome through the stored callback; destroy unregisters it. Each analysis method
 * first checks hasConnected, which needs both this client's isInit flag and the manager's
 * connected state. It then forwards the text to the remote interface the manager holds. Most
 * methods return an empty string when not connected, on empty input or on a RemoteException, so
 * callers cannot tell these cases apart from the result alone.
 */
package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client for invoking the NLU service.
 *
 */
public class NluServiceClient {
    /**
     * Logged by every public call that finds no live connection before it returns its default
     * value.
     */
    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    private static final String NLU_SDK_VERSION = "1.1.6";

    /**
     * Key of the single entry that executeNluService puts in the parameter map sent with each
     * generic call.
     */
    private static final String NLU_SDK_VERSION_KEY = "nlu-sdk-version";

    private static final String TAG = NluServiceClient.class.getSimpleName();

    private static final String EMPTY_STRING = "";

    /**
     * Set from the value connectService returns, so it is true while the manager is still binding.
     * Calls made in that state still fail hasConnected until the manager reaches IS_CONNECTED.
     */
    private boolean isInit;

    /**
     * Also serves as the marker for destroy: null means this client was never initialised or has
     * already been destroyed.
     */
    private NluServiceConnectCallback nluServiceConnectCallback;

    public boolean hasConnected() {
        // Both checks are needed because the connection state is shared: after another client's
        // disconnect empties the manager's list, this client's isInit can stay true while the
        // manager is no longer connected.
        return isInit && NluServiceClientManager.getInstance()
                .hasConnected();
    }

    /**
     * Returns true when the manager either starts a bind or already has a live connection. The
     * callback then gets onServiceConnect with code 0 when the service is usable, and code 1 when
     * binding fails.
     */
    public boolean init(Context context, NluServiceConnectCallback serviceConnectCallback) {
        // Null arguments are rejected before anything is stored, so a failed init leaves destroy
        // treating this client as not initialised.
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // The callback is stored before connectService runs, because the manager may call back
        // into getServiceConnectCallback during that call when it is already connected.
        this.nluServiceConnectCallback = serviceConnectCallback;
        isInit = NluServiceClientManager.getInstance().connectService(this, context);
        return isInit;
    }

    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    /**
     * Safe to call twice: the second call only logs a warning. The manager unbinds only after the
     * last registered client has been removed.
     */
    public void destroy() {
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        NluServiceClientManager.getInstance().disconnectService(this);
        this.isInit = false;
        this.nluServiceConnectCallback = null;
    }

    /**
     * 检查图库自定义数据
     *
     * @return 检查结果
     */
    public boolean checkGalleryCustomData() {
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return false;
        }
        // Returns false both for a negative answer from the service and for a missing connection
        // or remote failure.
        boolean result = false;
        try {
            result = NluServiceClientManager.getInstance().getNluServiceApi().checkGalleryCustomData();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "checkGalleryCustomData error: ", e);
            return false;
        }
        return result;
    }

    /**
     * 导入图库自定义数据
     *
     * @param galleryCustomData 图库自定义数据
     */
    public void importGalleryCustomData(String galleryCustomData) {
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return;
        }
        // Empty data is dropped without a remote call and without a log entry.
        if (TextUtils.isEmpty(galleryCustomData)) {
            return;
        }
        try {
            NluServiceClientManager.getInstance().getNluServiceApi().importGalleryCustomData(galleryCustomData);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "importGalleryCustomData error: ", e);
        }
    }

    /**
     * NLU意图识别
     *
     * @return NLU意图识别结果
     */
    public String analyzeGalleryIntention(String text) {
        // Only the input length is logged, not the text itself.
        LogUtil.info(TAG, "analyzeGalleryIntention input length: " + (text == null ? 0 : text.length()));
        String analyzeGalleryIntention = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return analyzeGalleryIntention;
        }
        if (TextUtils.isEmpty(text)) {
            return analyzeGalleryIntention;
        }
        try {
            analyzeGalleryIntention = NluServiceClientManager.getInstance().getNluServiceApi()
                    .analyzeGalleryIntention(text);
            LogUtil.info(TAG, "analyzeGalleryIntention result: " + analyzeGalleryIntention);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeGalleryIntention error: " + e);
        }
        return analyzeGalleryIntention;
    }

    /**
     * 文本识别
     *
     * @param textStr Input text information
     * @return NLP result
     */
    public String analyzeMessageText(String textStr) {
        LogUtil.info(TAG, "analyzeMessageText start:");
        String analyzeMessageText = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return analyzeMessageText;
        }
        if (TextUtils.isEmpty(textStr)) {
            return analyzeMessageText;
        }
        try {
            analyzeMessageText = NluServiceClientManager.getInstance().getNluServiceApi()
                    .analyzeMessageText(textStr);
            // The log shows a masked copy made by hidePersonalInformation, but the caller receives
            // the unmasked string from the service.
            if (TextUtils.isEmpty(analyzeMessageText)) {
                LogUtil.error(TAG, "analyzeMessageText result error return");
            } else {
                LogUtil.info(TAG, "analyzeMessageText result: " + hidePersonalInformation(analyzeMessageText));
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeMessageText error: " + e);
        }
        return analyzeMessageText;
    }

    /**
     * 获取实体识别
     *
     * @param text text information
     *
     * @return NLP result
     */
    public String getEntity(String text) {
        LogUtil.info(TAG, "getEntity start:");
        String entityResult = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return entityResult;
        }
        if (TextUtils.isEmpty(text)) {
            return entityResult;
        }
        try {
            entityResult = NluServiceClientManager.getInstance().getNluServiceApi()
                    .getEntity(text);
            // Unlike the other calls, the entity result is not logged, only the end marker.
            LogUtil.info(TAG, "getEntity end.");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntity error: " + e);
        }
        return entityResult;
    }

    /**
     * 获取分词结果
     *
     * @param sentence sentence information
     * @return word segment
     */
    public String getWordSegment(String sentence) {
        LogUtil.info(TAG, "getWordSegment start:");
        String wordSegment = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return wordSegment;
        }
        if (TextUtils.isEmpty(sentence)) {
            return wordSegment;
        }
        try {
            wordSegment = NluServiceClientManager.getInstance().getNluServiceApi()
                    .getWordSegment(sentence);
            LogUtil.info(TAG, "getWordSegment result: " + wordSegment);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordSegment error: " + e);
        }
        return wordSegment;
    }

    /**
     * 获取指令识别结果
     *
     * @param sentence sentence information
     * @return command
     */
    public String getCommand(String sentence) {
        LogUtil.info(TAG, "getCommand start:");
        String command = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return command;
        }
        if (TextUtils.isEmpty(sentence)) {
            return command;
        }
        try {
            command = NluServiceClientManager.getInstance().getNluServiceApi()
                    .getCommand(sentence);
            LogUtil.info(TAG, "getCommand result: " + command);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getCommand error: " + e);
        }
        return command;
    }

    /**
     * 获取XY版本号
     *
     * @return XY version
     */
    public String getXYVersion() {
        // The only text call with no input to check, so it skips the empty-input guard.
        LogUtil.info(TAG, "getXYVersion start:");
        String version = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return version;
        }
        try {
            version = NluServiceClientManager.getInstance().getNluServiceApi()
                    .getXYVersion();
            LogUtil.info(TAG, "getXYVersion result: " + version);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getXYVersion error: " + e);
        }
        return version;
    }

    /**
     * 获取当前文本的困惑度
     *
     * @param sentence sentence
     * @return word perplexity
     */
    public String getWordPerplexity(String sentence) {
        LogUtil.info(TAG, "getWordPerplexity start:");
        String wordPerplexity = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return wordPerplexity;
        }
        if (TextUtils.isEmpty(sentence)) {
            return wordPerplexity;
        }
        try {
            wordPerplexity = NluServiceClientManager.getInstance().getNluServiceApi()
                    .getWordPerplexity(sentence);
            LogUtil.info(TAG, "getWordPerplexity result: " + wordPerplexity);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPerplexity error: " + e.getMessage());
        }
        return wordPerplexity;
    }

    /**
     * 词条匹配接口
     *
     * @param sentence sentence
     * @return vocab filter match result
     */
    public String isVocabMatch(String sentence) {
        LogUtil.info(TAG, "isVocabMatch start:");
        String isVocabMatch = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return isVocabMatch;
        }
        if (TextUtils.isEmpty(sentence)) {
            return isVocabMatch;
        }
        try {
            isVocabMatch = NluServiceClientManager.getInstance().getNluServiceApi()
                    .isVocabMatch(sentence);
            LogUtil.info(TAG, "isVocabMatch result: " + isVocabMatch);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "isVocabMatch error: " + e.getMessage());
        }
        return isVocabMatch;
    }

    /**
     * 获取泛文本实体识别
     *
     * @param text text information
     *
     * @return NLP result
     */
    public String getEntityForMagicText(String text) {
        // Sent through the generic executeNluService channel, keyed by a service name string
        // instead of a dedicated remote method.
        return executeNluService("GET_ENTITY_FOR_MAGIC_TEXT", text);
    }

    /**
     * 获取中文归一化文本
     *
     * @param text text information
     *
     * @return NLP result
     */
    public String normalizeChinese(String text) {
        LogUtil.info(TAG, "normalizeChinese start:");
        String normalizeChinese = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return normalizeChinese;
        }
        if (TextUtils.isEmpty(text)) {
            return normalizeChinese;
        }
        try {
            normalizeChinese = NluServiceClientManager.getInstance().getNluServiceApi().normalizeChinese(text);
            LogUtil.info(TAG, "normalizeChinese result: " + normalizeChinese);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "normalizeChinese error: " + e);
        }
        return normalizeChinese;
    }

    /**
     * 获取句法识别结果（词标注）
     *
     * @param text text
     *
     * @return pos result
     */
    public String getWordPos(String text) {
        return executeNluService("GET_WORDPOS", text);
    }

    /**
     * 获取带用户词典匹配的句法识别结果（词标注）
     *
     * @param text text
     *
     * @return pos result
     */
    public String getWordPosWithCust(String text) {
        return executeNluService("GET_WORDPOS_WITH_CUST", text);
    }

    /**
     * 初始化智能体
     */
    public void initAssistant() {
        // Passes the fixed text "init" so that the empty-input guard in executeNluService does not
        // skip the call. The returned result is discarded.
        executeNluService("INIT_ASSISTANT", "init");
    }

    /**
     * 智能体指令文本处理
     *
     * @param text 用户指令文本
     *
     * @return 处理结果json串
     */
    public String analyzeAssistant(String text) {
        return executeNluService("ANALYZE_ASSISTANT", text);
    }

    /**
     * 联系人分词
     *
     * @param fileStr 输入内容
     *
     * @return 分词结果
     */
    public String participleContact(String fileStr) {
        return executeNluService("PARTICIPLE_CONTACT", fileStr);
    }

    /**
     * Shared path for the name-keyed operations. It applies the same connection and empty-text
     * guards, then sends the service name, the text, the caller's package name and a map holding
     * the SDK version to a single remote method. For example, getWordPos("abc") sends
     * ("GET_WORDPOS", "abc", <package>, {nlu-sdk-version: ...}).
     */
    private String executeNluService(String serviceName, String text) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH,
                "executeNluService start, serviceName is %s.", serviceName));
        String result = EMPTY_STRING;
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return result;
        }
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        // A new map is built for each call, so the remote side cannot change state that later
        // calls share.
        Map<String, String> externalParamInfo = new HashMap<>();
        externalParamInfo.put(NLU_SDK_VERSION_KEY, NLU_SDK_VERSION);
        try {
            // Returns UNKNOW_PKG when the manager has no context, which happens only before the
            // first connectService.
            String callerPkg = NluServiceClientManager.getInstance().getCallingPkgFromContext();
            result = NluServiceClientManager.getInstance()
                    .getNluServiceApi()
                    .executeNluService(serviceName, text, callerPkg, externalParamInfo);
            LogUtil.info(TAG, String.format(Locale.ENGLISH,
                    "executeNluService end, serviceName is %s.", serviceName));
        } catch (RemoteException e) {
            LogUtil.error(TAG, "executeNluService error: " + e);
        }
        return result;
    }

    /**
     * Sets itemValue to "***" for every contentArr entry whose itemKey is one of the four listed
     * keys, and keeps all other fields. Example:
     * {"contentArr":[{"itemKey":"flightnum","itemValue":"A1"}]} becomes
     * {"contentArr":[{"itemKey":"flightnum","itemValue":"***"}]}. Text that is not valid JSON, not
     * a JSON object, or has a contentArr entry that is not an object with an itemKey yields "".
     */
    private String hidePersonalInformation(String textStr) {
        try {
            // The masking edits this parsed tree, so the service's original string, which
            // analyzeMessageText returns, is left unchanged.
            JsonObject analyzeMessgerTextJson = JsonParser.parseString(textStr).getAsJsonObject();
            List<String> personalInformationList = new ArrayList<>(
                    Arrays.asList("name_arr", "seat_arr", "flightnum", "seat_train_arr"));
            if (analyzeMessgerTextJson.has("contentArr")) {
                // A contentArr that is not an array throws ClassCastException here, which the
                // catch turns into an empty string.
                JsonArray contentArrJson = (JsonArray) analyzeMessgerTextJson.get("contentArr");
                for (JsonElement element : contentArrJson) {
                    JsonObject obj = (JsonObject) element;
                    if (personalInformationList.contains(obj.get("itemKey").getAsString())) {
                        obj.addProperty("itemValue", "***");
                    }
                }
            }
            return analyzeMessgerTextJson.toString();
        } catch (JsonSyntaxException | IllegalStateException | ClassCastException | NullPointerException e) {
            return EMPTY_STRING;
        }
    }
}
