/*
 * Runs a media-creation flow against an atomic service and turns its answers into conversation
 * cards, topic lists and save or share callbacks. Requests go out through
 * sendToMediaAtomicService. It binds the service under key "2" when needed, registers a result
 * listener and executes a command Bundle. Results come back through that listener into
 * showAtomicServicePerformResult, which branches on status codes and on the yoyoData card type. A
 * second path handles editor results: onChooseResultBack stores a Bundle, and
 * parseUpdateCardPosition consumes it once to rebuild a JS card's cardData. State is shared
 * through the singleton's fields, MemoryCacheEnhance keys such as YoYo_taskId, and files in the
 * app's external Documents folder; UI work is posted to a main-thread handler.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.file.FileDescriptionBinder;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceManager;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceStatusListener;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.DisplayLoading;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.CheckSdkTaskExecutor;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.TaskExecutorUiMsgProcessor;
import com.hihonor.magicvoice.startup.CardClientInitManager;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.floatview.SkillDialogueView;
import com.hihonor.magicvoice.voiceui.floatview.TopicInfo;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.ListSkillItem;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.hapjs.card.sdk.CardClient;

/**
 * Callers reach this class through getInstance. Pool-thread calls and main-handler posts share its
 * plain instance fields. Only the performResult assignment runs under LOCK_INSTANCE, and only the
 * two task methods are synchronized.
 */
public class MediaCreationHelper {
    /**
     * Used both as an intent extra key in generateCardData and as a field name inside yoyoData in
     * videoDownloadResult.
     */
    public static final String KEY_EXPORT_VIDEO_PATH = "KEY_EXPORT_VIDEO_PATH";

    public static final String KEY_EXPORT_VIDEO_SIZE = "KEY_EXPORT_VIDEO_SIZE";

    /**
     * MemoryCacheEnhance key under which generateCardData caches the generated-video JSON, but
     * only when the view entry is enabled.
     */
    public static final String YOYO_TALK_GENERATED_VIDEO = "yoyoTalkGeneratedVideo";

    public static final String COVER = "cover";

    public static final String NAME_FILE_DESCRIPTION = "file";

    private static final String TAG = "MediaCreationHelper";

    private static final String SERVICE_MEDIA_CREATION = "com.hihonor.intent.utilities.media.CREATE";

    private static final String CARD_DATA = "cardData";

    private static final String YOYO_CARD = "yoyoData";

    private static final String TOPICS_COMMAND = "com.hihonor.intent.utilities.recommend.topics";

    private static final String TOPICS = "topics";

    private static final String TOPIC_NAME = "topicName";

    private static final String TOTAL_STATEMENT = "totalStatement";

    private static final String STATEMENT_COMMAND = "com.hihonor.intent.utilities.recommend.statement";

    private static final String ID = "id";

    private static final String TOPIC = "topic";

    private static final String STATEMENT = "statement";

    private static final String BITMAP = "bitmap";

    private static final String TOPIC_IMAGE_DRAWABLE = "drawable";

    private static final String CARD_TYPE = "cardType";

    private static final String JS_CARD_PARAMETERS = "jsParameters";

    private static final String JS_CARD_TEMPLATE_ID = "jsTemplateId";

    private static final String CARD_URL = "cardUrl";

    private static final String PACKAGE_NAME = "packageName";

    private static final String CARD_SIZE = "cardSize";

    /**
     * Compared against the "result-code" int in savedBundle; any other value, including the
     * RESULT_ERROR default used when the key is absent, abandons the card update.
     */
    private static final int RESULT_OK = 1;

    private static final int RESULT_ERROR = -1;

    /**
     * Returned by every exit of sendToMediaAtomicService and the result handlers, including
     * failures, because generateExceptionResult also returns it.
     */
    private static final int RESULT_NORMAL = 0;

    private static final String JS_CARD = "JsCard";

    private static final String VIEW_ENTRY_CARD_TYPE = "viewEntryCardType";

    private static final String MEDIA_CREATION = "MEDIA_CREATION";

    private static final String VIEW_ENTRY_ISENABLED = "viewEntryIsEnabled";

    private static final String RESULT_CODE = "RESULT_CODE";

    private static final String RESULT_URI = "result-uri";

    private static final String RESULT_METHOD = "result-method";

    private static final String VIEW_ENTRY_POSITION = "viewEntryPosition";

    private static final String SMART_VIDEO_TAB = "tab";

    /**
     * String codes read from yoyoData.RESULT_CODE; handleMediaResultCode matches them with a
     * string switch, so "1000" matches but the integer 1000 written as a JSON number would arrive
     * via getAsString as "1000" too.
     */
    private static final String RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED = "1000";

    private static final String RESULT_CODE_VIDEO_EDITOR_NOT_AGREEMENT = "1001";

    /**
     * MemoryCache key holding the elapsedRealtime of the last accepted bind request; release
     * removes it so the next request is accepted at once.
     */
    private static final String BIND_ATOMIC_TIME = "bindAtomicTime";

    /**
     * Guards only the write of performResult in sendToMediaAtomicService; reads elsewhere do not
     * take it.
     */
    private static final Object LOCK_INSTANCE = new Object();

    private static final int NUM_2 = 2;

    /**
     * Status codes from PerformResult.status that showAtomicServicePerformResult handles before
     * looking at itemInfos at all.
     */
    private static final int EXTERNAL_CODE_USING_PAID_MATERIAL = 1100;

    private static final int EXTERNAL_CODE_DOWNLOAD_FAILED = 1101;

    private static final int EXTERNAL_CODE_SAVE_NO_MATERIALS = 1102;

    private static final int EXTERNAL_CODE_SAVE_PARAM_INVALID = 1103;

    /**
     * Data-URI prefix placed in front of the base64 JPEG text in buildTabBundle; generateCardData
     * writes the same prefix inline for the cover.
     */
    private static final String PREFIX_BASE64 = "data:image/jpeg;base64,";

    private static final String KEY_EXPORT_VIDEO_SAVE_PROGRESS = "KEY_EXPORT_VIDEO_SAVE_PROGRESS";

    /**
     * APP_SP flag written by sendArrayListToTabAndShowCard: true only when the first topic reports
     * a non-zero totalStatement.
     */
    private static final String DIAGLOG_NEED_JUMP = "needJump";

    private static final String CARD_ID = "cardId";

    /**
     * 1024 * 900 = 921,600 bytes, the upper bound checkJsCardParamsSize allows for the UTF-8 form
     * of the whole params JSON.
     */
    private static final int MAX_CARD_DATA_SIZE = 1024 * 900;

    /**
     * rpk names whose cards getJsCardViewWidth sizes with newJsCardViewWidth; every other name
     * gets oldJsCardViewWidth.
     */
    private static final List<String> NEW_FOLD_RPK_NAME_LIST = new ArrayList<String>() {
        {
            add("com.hihonor.card.aivideo.materialcardv4");
            add("com.hihonor.card.aivideo.personconfirmv3");
            add("com.hihonor.card.aivideo.recommendationcardv2");
        }
    };

    /**
     * Request code passed to startActivityForResult when the agreement screen is opened from the
     * float activity.
     */
    public static final int START_VIDEO_EDITOR_AGREEMENT = 10;

    /**
     * Request code passed to startActivityForResult when the restore screen is opened from the
     * float activity.
     */
    public static final int START_VIDEO_EDITOR_RESTORE = 11;

    /**
     * Set by generateCardData from the editor result and later copied into a type "0" card by
     * updateJsCardInfo.
     */
    private String exportVideoPath;

    /**
     * Kept as text; generateCardData stores Long.toString of the extra, so a missing size becomes
     * "0" rather than empty.
     */
    private String exportVideoSize;

    /**
     * Serialized JSON text of cardData.genResult, saved by genFileForFd and sent as an extra by
     * startVideoEditorVip.
     */
    private String genResult;

    private TopicsCallback topicsCallback;

    /**
     * Synchronous result of the last executeAppClip call; starts empty and is replaced on each
     * sendToMediaAtomicService call that reaches execution.
     */
    private Optional<PerformResult> performResult = Optional.empty();

    /**
     * Recreated on each sendToMediaAtomicService call, so its queryAppClipNull flag reflects only
     * the current bind attempt.
     */
    private AtomicInteractStatus atomicInteractStatus;

    private AtomicServiceManager atomicServiceManager;

    /**
     * Built by initMediaCallBack and handed to executeAppClip; it forwards every pushed result to
     * onPerformResultCallBackListener.
     */
    private PerformResultCallback performResultCallback;

    private Context context;

    /**
     * Lambda built by initMediaListener and registered with the manager for key "2"; both pushed
     * and listener results end in generateActionResult.
     */
    private AtomicServiceManager.OnPerformResultCallBackListener onPerformResultCallBackListener;

    /**
     * Last entry passed to genFileForFd; buildPerformForCancelVideoSave and startVideoEditorVip
     * reuse it, so they depend on genFileForFd having run earlier.
     */
    private JsViewEntry jsViewEntry;

    /**
     * Main-thread handler; every toast, topic callback and float-window change in this class is
     * posted through it so the pool threads calling the service never touch views.
     */
    private final EnhanceHandler myHandler;

    /**
     * Processor registered by executeServiceConnectedTask and removed once the task has run.
     */
    private UiMsgProcessorInterface taskExecutorMsgProcessor;

    /**
     * One-shot editor result. onChooseResultBack fills it, and parseUpdateCardPosition clears it
     * on every path except the non-media branch.
     */
    private Bundle savedBundle;

    /**
     * Set on each sendToMediaAtomicService call, so a later call with null, as the delete and
     * cancel paths pass, silences download callbacks for results that arrive afterwards.
     */
    private JsCardViewHolder.OnVideoDownloadResultListener videoDownloadResultListener;

    /**
     * Reachable only through SingletonHolder; captures the application context once and creates
     * the main-thread handler that the UI posts use.
     */
    private MediaCreationHelper() {
        context = IAssistantConfig.getInstance().getAppContext();
        myHandler = EnhanceHandler.createMainHandler("mediaHelperHandler");
    }

    /**
     * Returns the pending editor result without consuming it; only parseUpdateCardPosition clears
     * it.
     */
    public Bundle getResult() {
        return savedBundle;
    }

    public static MediaCreationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setTopicsCallback(TopicsCallback topicsCallback) {
        this.topicsCallback = topicsCallback;
    }

    /**
     * Throttles bind requests to one per 2000 ms of elapsedRealtime. With a saved 10000, a call at
     * 11500 gives 1500 and returns false without storing; a call at 12500 gives 2500, stores 12500
     * and returns true.
     */
    public boolean isBindAtomicTime(long bindAtomicTime) {
        Long saveTime = MemoryCache.get(BIND_ATOMIC_TIME, 0L);
        // A zero from the cache means no request has been accepted since start or since release,
        // so the first call always passes.
        if (saveTime == 0L) {
            MemoryCache.put(BIND_ATOMIC_TIME, bindAtomicTime);
            return true;
        }
        if (bindAtomicTime - saveTime > 2000) {
            MemoryCache.put(BIND_ATOMIC_TIME, bindAtomicTime);
            return true;
        }
        return false;
    }

    /**
     * Only stores the bundle; nothing is processed until parseUpdateCardPosition runs.
     */
    public void onChooseResultBack(Bundle bundle) {
        MvLog.debug(TAG, "onChooseResultBack");
        savedBundle = bundle;
    }

    /**
     * 更新jsCard参数到卡片上
     *
     * @param jsCardParams 要更新的jsCard参数
     * @return 成功返回>=0的值，失败返回-1
     */
    public int parseUpdateCardPosition(JsonObject jsCardParams) {
        MvLog.debug(TAG, "parseUpdateCardPosition");
        if (jsCardParams == null) {
            MvLog.warn(TAG, "jsCardParams is null");
            return -1;
        }
        if (savedBundle == null) {
            MvLog.warn(TAG, "savedBundle is null");
            return -1;
        }
        // The bundle carries its own int status under "result-code", separate from the Intent
        // stored under "result".
        int resultCode = savedBundle.getInt("result-code", RESULT_ERROR);
        MvLog.info(TAG, "resultCode: " + resultCode);
        if (resultCode != RESULT_OK) {
            MvLog.warn(TAG, "not need to update JsCard");
            savedBundle = null;
            return -1;
        }
        // The Intent under "result" carries the extras startVideoEditorVip sent out (position,
        // enabled flag, card type) plus the editor's output.
        Parcelable intentResult = savedBundle.getParcelable("result");
        if (!(intentResult instanceof Intent)) {
            MvLog.warn(TAG, "result is not intent");
            savedBundle = null;
            return -1;
        }
        Intent intent = (Intent) intentResult;
        // The card type defaults to "", which only passes the next check when a YoYo_taskId is
        // cached.
        String viewEntryCardType = SecureIntentUtil.getSecureIntentString(intent, VIEW_ENTRY_CARD_TYPE, "");
        MvLog.info(TAG, "cardType is: " + viewEntryCardType);

        // Either a type "0" card or any cached task id lets the update proceed. The else branch
        // returns -1 but, unlike the other exits, leaves savedBundle in place.
        if ("0".equals(viewEntryCardType) || MemoryCacheEnhance.hasKey("YoYo_taskId")) {
            // 素材更新
            String command = savedBundle.getString("command", null);
            // A material update never yields a card position: updateMaterials clears the bundle
            // and returns -1 after scheduling the upload.
            if ("com.hihonor.intent.utilities.material.update".equals(command)) {
                MvLog.info(TAG, "material need to update");
                return updateMaterials(intent);
            }
            // A missing position extra gives -1, which is treated as the card no longer existing.
            int viewEntryPosition = intent.getIntExtra(VIEW_ENTRY_POSITION, -1);
            MvLog.info(TAG, "viewEntryPosition is: " + viewEntryPosition);
            if (viewEntryPosition < 0) {
                MvLog.error(TAG, "current JsCard is not exist!");
                savedBundle = null;
                return -1;
            }
            // 更新cardData到卡片
            JsonObject cardData = generateCardData(intent);
            jsCardParams.add(CARD_DATA, cardData);
            // JsonObject.add replaces any existing yoyoData with an empty object before the size
            // is measured.
            jsCardParams.add(YOYO_CARD, new JsonObject());
            boolean sizeValid = checkJsCardParamsSize(jsCardParams);
            if (!sizeValid) {
                MvLog.error(TAG, "checkDataSize fail!");
                savedBundle = null;
                return -1;
            }
            MvLog.debug(TAG, "need to send data to card " + jsCardParams);
            // 处理完之后，成功失败都无需再发；置空操作避免每次发消息进来都再次发
            savedBundle = null;
            return viewEntryPosition;
        } else {
            MvLog.warn(TAG, "app released, no need handle");
            return -1;
        }
    }

    /**
     * Returns empty when the entry, its cardData or cardData.genResult is missing. Otherwise it
     * writes genResult to videoSave.json and returns that file.
     */
    public Optional<File> genFileForFd(JsViewEntry jsViewEntry) {
        File file;
        if (jsViewEntry == null) {
            MvLog.info(TAG, "genFileForFd jsViewEntry is null");
            return Optional.empty();
        }
        // Stored before validation, so even an entry that yields no file becomes the one
        // startVideoEditorVip and buildPerformForCancelVideoSave use later.
        this.jsViewEntry = jsViewEntry;
        JsonObject objectFromView = JsonUtil.parseJson(jsViewEntry.getJsParameters());
        if (objectFromView == null
                || objectFromView.get(CARD_DATA) == null
                || objectFromView.get(CARD_DATA).getAsJsonObject() == null) {
            MvLog.info(TAG, "genFileForFd cardData is null");
            return Optional.empty();
        }
        JsonObject cardData = objectFromView.get(CARD_DATA).getAsJsonObject();
        if (cardData.get("genResult") == null) {
            MvLog.info(TAG, "genFileForFd genResult is null");
            return Optional.empty();
        }
        // JsonElement.toString serializes the value as JSON, so an object comes out as its full
        // text and a string value keeps its quotes.
        genResult = cardData.get("genResult").toString();
        // The same Documents path is rebuilt in sendDeleteVideoToMediaAtomicService and
        // buildPerformForCancelVideoSave; all three must agree on the file name.
        String dirPath =
                IAssistantConfig
                        .getInstance()
                        .getAppContext()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator
                        + "videoSave.json";
        file = writeDataToFile(dirPath, genResult);
        return Optional.of(file);
    }

    /**
     * Replaces the file at dirPath with the UTF-8 bytes of fdValue. It returns null only for an
     * empty path; an empty fdValue still yields an existing, empty file.
     */
    public static File writeDataToFile(String dirPath, String fdValue) {
        if (TextUtils.isEmpty(dirPath)) {
            MvLog.error(TAG, "filePath is null ");
            return null;
        }
        MvLog.info(TAG, "filePath is: " + dirPath);
        File file = new File(dirPath);
        // Deleting first means the file never holds leftover bytes from a longer earlier write.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            MvLog.error(TAG, "file create fail");
        }
        // The empty file is kept and returned, so callers get a present file even with nothing
        // written.
        if (TextUtils.isEmpty(fdValue)) {
            MvLog.error(TAG, "fdValue is null");
            return file;
        }
        byte[] writeData = fdValue.getBytes(StandardCharsets.UTF_8);
        int len = writeData.length;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dirPath);
            fileOutputStream.write(writeData, 0, len);
        } catch (IOException e) {
            MvLog.error(TAG, "file write error");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    MvLog.error(TAG, "file close error");
                }
            }
        }
        return file;
    }

    /**
     * Renews the SDK session with interaction id 0, the current check id and the cached
     * YoYo_taskId, or "" when none is cached.
     */
    public void renewSessionForMedia() {
        Intent intent = new Intent();
        intent.putExtra("interactionId", 0);
        intent.putExtra("checkId", VoiceSession.getCheckId());
        intent.putExtra("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        PlatformAppMgr.SDK.renewSession(intent);
    }

    /**
     * Caches the editor's material data under "updateMaterialInfo", then uploads the update off
     * the calling thread. It returns -1 so parseUpdateCardPosition reports no card to refresh.
     */
    private int updateMaterials(Intent intent) {
        MemoryCacheEnhance.put(
                "updateMaterialInfo", intent.getStringExtra("key_set_result_material_data"));
        MvLog.debug(
                TAG,
                "updateMaterialInfo is: "
                        + intent.getStringExtra("key_set_result_material_data"));
        // The intercept flag is cleared before the upload is scheduled, so it is already off when
        // uploadCardMsgToDm runs.
        VoiceSession.setIsAiNeedIntercept(false);
        new CheckSdkTaskExecutor().execute(this::uploadCardMsgToDm);
        // 处理完之后，成功失败都无需再发；置空操作避免每次发消息进来都再次发
        savedBundle = null;
        return -1;
    }

    /**
     * Builds the cardData object for a JS card from the editor result Intent. Along the way it
     * records the export path and size, optionally caches video and cover, and attaches
     * personTags.
     */
    private JsonObject generateCardData(Intent intent) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(
                "duration", SecureIntentUtil.getSecureIntentString(intent, "duration"));
        jsonObject.addProperty(
                "title", SecureIntentUtil.getSecureIntentString(intent, "title"));
        // Side effect: these fields are read later by updateJsCardInfo, so each parsed result
        // overwrites the previous export.
        exportVideoPath = SecureIntentUtil.getSecureIntentString(intent, KEY_EXPORT_VIDEO_PATH);
        exportVideoSize =
                Long.toString(SecureIntentUtil.getSecureIntentLong(intent, KEY_EXPORT_VIDEO_SIZE, 0L));
        // Defaults to true; a disabled entry still gets genResult and cover in the card JSON but
        // does not replace the cached copies.
        boolean isEnabled = intent.getBooleanExtra(VIEW_ENTRY_ISENABLED, true);
        String yoyoVideo =
                SecureIntentUtil.getSecureIntentString(intent, "yoyo_talk_generated_video", "");
        // An empty extra skips genResult entirely, which later makes genFileForFd return empty for
        // this card.
        if (yoyoVideo.length() > 0) {
            MvLog.info(TAG, "yoyo_talk_generated_video.length: " + yoyoVideo.getBytes().length / 1024 + "kb");
            if (isEnabled) {
                MemoryCacheEnhance.put(YOYO_TALK_GENERATED_VIDEO, yoyoVideo);
            }
            jsonObject.add("genResult", JsonUtil.parseJson(yoyoVideo));
        }
        // Cover bytes are stored raw in the cache but sent to the card as a data URI. For example,
        // 3 bytes encode to 4 base64 characters after the prefix.
        byte[] cover = SecureIntentUtil.getSecureIntentByteArray(intent, COVER, null);
        if (cover != null) {
            MvLog.info(TAG, "cover.length: " + cover.length / 1024 + "kb");
            if (isEnabled) {
                MemoryCacheEnhance.put(COVER, cover);
            }
            // The local name breaks the camelCase used elsewhere; its value is the full data URI
            // assigned to "cover".
            String cover_base64 = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(cover);
            MvLog.info(TAG, "cover_base64.length: " + cover_base64.getBytes().length / 1024 + "kb");
            jsonObject.addProperty("cover", cover_base64);
        }
        MvLog.info(
                TAG, "cardType: " + SecureIntentUtil.getSecureIntentString(intent, VIEW_ENTRY_CARD_TYPE, ""));
        // The description file is read and deleted here, so personTags from it are available to a
        // single call only.
        String fdContent = getFdContent();
        String personTags = null;
        // Without file content the tags come from the cache and the cache entry is removed, so
        // they too are used once.
        if (TextUtils.isEmpty(fdContent)) {
            MvLog.info(TAG, "get personTags from cache");
            personTags = MemoryCacheEnhance.get("personTags", "");
            MemoryCacheEnhance.remove("personTags");
        } else {
            // Only a string "personTags" member is read; getAsString turns the stored text into
            // the array parsed below.
            JsonObject fdJsonObj = JsonUtil.parseJson(fdContent);
            if (fdJsonObj.get("personTags") != null) {
                personTags = fdJsonObj.get("personTags").getAsString();
            }
        }
        MvLog.debug(TAG, "personTags is: " + personTags);
        if (!TextUtils.isEmpty(personTags)) {
            MvLog.info(TAG, "personTags.length: " + personTags.getBytes().length / 1024 + "kb");
            // JsonUtil.getJsonArray turns the tag string into a JSON array for the card.
            jsonObject.add("personTags", JsonUtil.getJsonArray(personTags));
        }
        return jsonObject;
    }

    /**
     * Measures the params as serialized text in the platform default charset. A 950,000-byte
     * payload exceeds 921,600 and fails; 900,000 passes.
     */
    private boolean checkJsCardParamsSize(JsonObject jsCardParams) {
        byte[] jsCardParamsBytes = jsCardParams.toString().getBytes();
        MvLog.info(TAG, "jsCardParams.length: " + jsCardParamsBytes.length / 1024 + "kb");
        return jsCardParamsBytes.length <= MAX_CARD_DATA_SIZE;
    }

    /**
     * Sends two context headers, ClientLlmInfo with the task id and an empty MaterialUpdate. The
     * session is renewed first so the context update goes to the renewed session.
     */
    private void uploadCardMsgToDm() {
        MvLog.info(TAG, "uploadCardMsgToDm");
        JsonObject payload = new JsonObject();
        payload.addProperty("taskId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        HeaderPayload llmInfo =
                DialogContextUtil.buildHeaderPayload(
                        "LlmInfo", "ClientLlmInfo", payload);
        HeaderPayload materialUpdate =
                DialogContextUtil.buildHeaderPayload(
                        "LlmUserInteraction",
                        "MaterialUpdate",
                        new JsonObject());
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(llmInfo);
        voiceContext.getVoiceContexts().add(materialUpdate);
        MvLog.debug(TAG, "voiceContext is: " + voiceContext);
        // Must precede updateVoiceContext; swapping them would send the context before the session
        // is renewed.
        renewSessionForMedia();
        PlatformAppMgr.SDK.updateVoiceContext(GsonUtils.toJson(voiceContext));
    }

    /**
     * Reads writeFileDescription.txt from the Documents folder and deletes it. A missing file
     * returns "".
     */
    private String getFdContent() {
        String content = "";
        String filePath =
                IAssistantConfig.getInstance().getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator
                        + "writeFileDescription.txt";
        MvLog.debug(TAG, "filePath is: " + filePath);
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));
                String line;
                // readLine drops line breaks, so lines "a" and "b" become "ab"; multi-line JSON
                // still parses, but text spanning lines is joined without a separator.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                MvLog.error(TAG, "file IO read fail");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        MvLog.error(TAG, "file IO close fail");
                    }
                }
            }
            // Deleted even when the read failed, so a later call falls back to the cached
            // personTags.
            file.delete();
            content = sb.toString();
            MvLog.debug(TAG, "content is: " + sb.toString());
        }
        return content;
    }

    /**
     * Sends one command Bundle to the media service. Setup runs in a fixed order: register the
     * listener, query or bind, build the push callback, then execute. Every failure shows a robot
     * card, clears the topic list and returns 0, the same value as success.
     */
    public int sendToMediaAtomicService(Bundle performBundle,
                                        JsCardViewHolder.OnVideoDownloadResultListener onVideoDownloadResultListener) {
        MvLog.debug(TAG, "sendToMediaAtomicService");
        videoDownloadResultListener = onVideoDownloadResultListener;
        // 主动一次性获取附带所有原子化服务状态信息的原子化服务交互对象
        atomicInteractStatus = new AtomicInteractStatus(false, false, false, false);
        // 获取原子化服务管理实例；并设置监听器，回调处理performResult
        atomicServiceManager = AtomicServiceManager.getInstance();
        // The listener is registered before binding so a result pushed right after the bind is not
        // lost.
        initMediaListener();
        // 查询当前正在运行的媒体原子化服务，没有则绑定启动
        int queryAndBindAtomicResult =
                queryAndBindAtomicService(
                        SERVICE_MEDIA_CREATION,
                        atomicInteractStatus,
                        new AtomicServiceStatusListener() {
                            @Override
                            public void bindSuccess() {
                                MvLog.info(TAG, "atomic service bind success!");
                            }

                            @Override
                            public void unbindSuccess() {
                                MvLog.info(TAG, "atomic service unbind success!");
                                AppAdapter.getInstance().setKeepAiProxy(false);
                            }
                        });
        // 如果AppClipInfo为null,则无需后续操作，执行失败返回
        if (atomicInteractStatus.isQueryAppClipNull()) {
            MvLog.warn(TAG, "Media service not found\uff01");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300014, "Helper_NoFindMediaCreationAtomicService");
            sendArrayListToTabAndShowCard(null);
            return generateExceptionResult(context.getString(R.string.media_appClipInfo_is_null));
        }
        // Built after the AppClip check but before execution, so executeAppClip always receives a
        // non-null callback.
        initMediaCallBack();
        // 如果服务绑定失败则无需后续操作，直接返回
        if (queryAndBindAtomicResult != 1) {
            MvLog.warn(TAG, "Media service bind failed\uff01");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300015, "Helper_bindMediaCreationAtomicServiceFail");
            sendArrayListToTabAndShowCard(null);
            return generateExceptionResult(context.getString(R.string.media_service_bind_fail));
        }
        // 执行原子化服务
        Optional<PerformResult> currentResult;
        // Copying into a local lets the checks below read this call's result even if another
        // thread reassigns performResult.
        synchronized (LOCK_INSTANCE) {
            currentResult = performResult = performAtomicService(performBundle, performResultCallback);
        }
        // 服务执行异常，performResult为null，直接返回
        if (!currentResult.isPresent()) {
            MvLog.warn(TAG, "media performResult is null\uff01");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300017, "Helper_NullSynParaFromMedia");
            sendArrayListToTabAndShowCard(null);
            return generateExceptionResult(context.getString(R.string.media_performResult_is_null));
        } else {
            // A present result with status 1 counts as invalid; any other status is left to the
            // asynchronous listener path.
            if (currentResult.get().status == 1) {
                MvLog.warn(TAG, "performResult is invalid");
                FaultEventReportAbility.getInstance()
                        .reportCommandExecuteError(300017, "Run_Error_SynParaFromMedia");
                sendArrayListToTabAndShowCard(null);
                return generateExceptionResult(context.getString(R.string.media_performResult_is_invalid));
            }
        }
        // Only RESULT_NORMAL here means the request was accepted; the real outcome arrives later
        // through the result listener.
        return RESULT_NORMAL;
    }

    /**
     * Shows displayMessage as a non-correctable robot card tagged with the cached
     * YoYo_recentTaskId, and returns RESULT_NORMAL so callers can return its value directly.
     */
    public int generateExceptionResult(String displayMessage) {
        sendDisplayContentToUi(
                "RobotMsgCard",
                displayMessage,
                false,
                MemoryCacheEnhance.get("YoYo_recentTaskId", ""));
        return RESULT_NORMAL;
    }

    /**
     * The task id key is added only when non-empty; it is set on templateData after the card
     * already holds it, which still takes effect because the card keeps the same object.
     */
    private void sendDisplayContentToUi(
            String templateName, String content, boolean isCorrection, String taskId) {
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName(templateName);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(content);
        templateData.setCorrectable(isCorrection);
        uiConversationCard.setTemplateData(templateData);
        if (!TextUtils.isEmpty(taskId)) {
            templateData.setKeyValue("taskid", taskId);
        }
        sendCardMsgToUi(uiConversationCard);
    }

    /**
     * Wraps the card in a CARD_DISPLAY UI message and dispatches it in-process.
     */
    private void sendCardMsgToUi(UiConversationCard uiConversationCard) {
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(uiConversationCard);
        VoiceKitMessage message =
                VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
    }

    /**
     * Returns 1 if key "2" is already bound, bindAppClip's result after a successful query, or -1
     * on null input or an empty query. Only the empty-query case sets queryAppClipNull.
     */
    public int queryAndBindAtomicService(
            String element,
            AtomicInteractStatus atomicInteractStatus,
            AtomicServiceStatusListener listener) {
        MvLog.debug(TAG, "queryAndBindAtomicService");
        if (element == null || atomicInteractStatus == null) {
            MvLog.warn(TAG, "mediaIntent or atomicInteractStatus is null!");
            return -1;
        }

        // 查询当前正在运行的媒体原子化服务，没有则绑定启动
        if (atomicServiceManager.serviceHasBind("2")) {
            MvLog.debug(TAG, "already bind, no need to bind again\uff01");
            // 服务已经绑定成功，直接返回1
            return 1;
        } else {
            MvLog.debug(TAG, "not yet bind\uff0cneed to query and bind the atomic service\uff01");
            // 查询原子化服务信息，并保存在AppClipInfo，不为空再去绑定
            List<AppClipInfo> appClipInfos = atomicServiceManager.queryAppClip(element);
            if (appClipInfos != null && !appClipInfos.isEmpty()) {
                // Only the first AppClipInfo from the query is bound.
                AppClipInfo appClipInfo = appClipInfos.get(0);
                MvLog.debug(TAG, "bind atomic service");
                return atomicServiceManager.bindAppClip(
                        "2", appClipInfo, listener);
            } else {
                MvLog.error(TAG, "appClipInfo is null");
                atomicInteractStatus.setQueryAppClipNull(true);
                return -1;
            }
        }
    }

    /**
     * Releases the key "2" binding; the service status listener's unbindSuccess then turns the AI
     * proxy keep-alive off.
     */
    private void unbindAppClip() {
        MvLog.info(TAG, "unbindAppClip");
        atomicServiceManager.unbindAppClip("2");
    }

    /**
     * Returns empty for a null bundle or when no manager is set; otherwise it passes
     * executeAppClip's result through. A null callback is accepted.
     */
    public Optional<PerformResult> performAtomicService(
            Bundle performBundle, PerformResultCallback performResultCallback) {
        if (performBundle == null) {
            MvLog.warn(TAG, "performBundle or performResultCallback is null!");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300016, "Helper_NullInputParaToMdial");
            return Optional.empty();
        }
        MvLog.debug(TAG, "performAtomicService is: " + performBundle.toString());
        if (atomicServiceManager != null) {
            return atomicServiceManager.executeAppClip(
                    "2", performBundle, performResultCallback);
        } else {
            return Optional.empty();
        }
    }

    /**
     * A null result reports a fault, clears the topic list and unbinds the service. A non-null
     * result goes to generateActionResult.
     */
    private void initMediaListener() {
        MvLog.debug(TAG, "initMediaListener");
        onPerformResultCallBackListener =
                performResult -> {
                    MvLog.debug(TAG, "receive performResult asynchronously\uff01");
                    if (performResult == null) {
                        FaultEventReportAbility.getInstance()
                                .reportCommandExecuteError(300009, "Helper_NullAtomicResult");
                        sendArrayListToTabAndShowCard(null);
                        unbindAppClip();
                        MvLog.warn(TAG, "media performResult is null\uff01");
                    } else {
                        generateActionResult(performResult);
                    }
                };
        setOnPerformResultCallBackListener(onPerformResultCallBackListener);
    }

    /**
     * Every result the service pushes is routed to the same listener, so pushed and listener
     * results take one path.
     */
    private void initMediaCallBack() {
        MvLog.debug(TAG, "initMediaCallBack");
        performResultCallback =
                new PerformResultCallback() {
                    @Override
                    public void onPerformed(PerformResult performResult) {
                        MvLog.debug(TAG, "Media service actively send performResult\uff01");
                        if (onPerformResultCallBackListener != null) {
                            onPerformResultCallBackListener.onResultChanged(performResult);
                        }
                    }
                };
    }

    /**
     * Logs the status and delegates; the returned int is unused by the listener lambda.
     */
    private int generateActionResult(PerformResult performResult) {
        MvLog.info(TAG, "status\uff1a" + performResult.status);
        return showAtomicServicePerformResult(performResult);
    }

    /**
     * A null listener is ignored rather than clearing the registration.
     */
    public void setOnPerformResultCallBackListener(AtomicServiceManager.OnPerformResultCallBackListener listener) {
        MvLog.debug(TAG, "setOnPerformResultCallBackListener");
        if (listener != null) {
            atomicServiceManager.setOnPerformResultCallBackListener(
                    "2", listener);
        }
    }

    /**
     * Dispatch order matters: reply and toast are extracted first. Codes 1100 to 1103 exit next,
     * then an empty item list, a missing yoyoData.cardType, and an explicit RESULT_CODE. Only then
     * is the card type switched on.
     */
    private int showAtomicServicePerformResult(PerformResult performResult) {
        List<PerformResult.ItemInfo> itemInfos = performResult.itemInfos;
        int statusCode = performResult.status;
        String noticeTip = performResult.noticeTip;
        // The reply card, if any, is shown here before any branch, so an error branch may add a
        // second card after it.
        String toast = getToastAndShowReply(noticeTip);
        // performResult.status:1101~1103保存分享异常，1100(需要vip)，这个都要直接处理返回
        if (statusCode == EXTERNAL_CODE_DOWNLOAD_FAILED
                || statusCode == EXTERNAL_CODE_SAVE_NO_MATERIALS
                || statusCode == EXTERNAL_CODE_SAVE_PARAM_INVALID
                || statusCode == EXTERNAL_CODE_USING_PAID_MATERIAL) {
            handleSaveShareCode(statusCode, toast);
            return RESULT_NORMAL;
        }
        // itemInfos等于null或空
        if (itemInfos == null || itemInfos.size() <= 0) {
            MvLog.warn(TAG, "AIGC service creates video fail . reason is : itemInfos is null");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300009, "Helper_NullMediaCardPara");
            sendArrayListToTabAndShowCard(null);
            return generateExceptionResult(context.getString(R.string.media_service_bundle_null));
        }
        // itemInfos不为null且size大于0，则解析数据
        String parameters = itemInfos.get(0).itemId;
        MvLog.debug(TAG, "parameters is: " + parameters);
        JsonObject item = JsonUtil.parseJson(parameters);
        // Both yoyoData and its cardType must exist even though a RESULT_CODE payload does not use
        // the card type.
        if (item.get(YOYO_CARD) == null
                || item.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE) == null) {
            MvLog.warn(TAG, "yoyoData is null");
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300009, "Helper_ErrorMediaPara");
            sendArrayListToTabAndShowCard(null);
            return generateExceptionResult(context.getString(R.string.media_service_bundle_null));
        }
        JsonObject yoyoDataObject = item.get(YOYO_CARD).getAsJsonObject();
        // A result code overrides the card type: the topic list is cleared and the code handled,
        // so a card is never shown for such a payload.
        if (yoyoDataObject.get(RESULT_CODE) != null) {
            String resultCode = yoyoDataObject.get(RESULT_CODE).getAsString();
            sendArrayListToTabAndShowCard(null);
            handleMediaResultCode(resultCode);
            return RESULT_NORMAL;
        }
        String cardType = item.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE).getAsString();
        switch (cardType) {
            case "4":
                // Type "4" shows a JS card built from the raw parameters text.
                sendCardToUi(parameters);
                break;
            // Type "6" carries recommended topics under cardData.topics.
            case "6":
                // 发生到候选词Tab页面list中
                ArrayList<TopicInfo> topicInfos = analysisTopicsData(parameters);
                sendArrayListToTabAndShowCard(topicInfos);
                break;
            // Type "0" is a save or share outcome, reported through the download listener together
            // with the status and toast.
            case "0":
                // 保存或者分享
                return videoDownloadResult(item, statusCode, toast);
            // Unknown card types show the generic bundle-null message but do not clear the topic
            // list or report a fault.
            default:
                MvLog.warn(TAG, "MediaProcessor service creates card fail");
                return generateExceptionResult(context.getString(R.string.media_service_bundle_null));
        }
        return RESULT_NORMAL;
    }

    /**
     * Parses noticeTip as JSON. A non-empty "reply" is shown at once as a robot card, and the
     * "toast" text is returned for later use. Empty or unparsable input returns "".
     */
    private String getToastAndShowReply(String noticeTip) {
        String toast = "";
        if (TextUtils.isEmpty(noticeTip)) {
            MvLog.info(TAG, "noticeTip isEmpty");
            return "";
        }
        JsonObject noticeTipJsonObject = JsonUtil.parseJson(noticeTip);
        if (noticeTipJsonObject == null) {
            MvLog.info(TAG, "noticeTipJsonObject is null");
            return "";
        }
        JsonElement replyJasonElement = noticeTipJsonObject.get("reply");
        if (replyJasonElement != null && !replyJasonElement.isJsonNull()) {
            String reply = replyJasonElement.getAsString();
            if (!TextUtils.isEmpty(reply)) {
                generateExceptionResult(reply);
            }
        }
        JsonElement toastJasonElement = noticeTipJsonObject.get("toast");
        if (toastJasonElement != null && !toastJasonElement.isJsonNull()) {
            toast = toastJasonElement.getAsString();
        }
        return toast;
    }

    /**
     * 1100 opens the editor's VIP preview. 1101 to 1103 notify the download listener of failure
     * and post a toast; an empty toast is skipped.
     */
    private void handleSaveShareCode(int statusCode, String toast) {
        MvLog.info(TAG, "saveAndShare statusCode is: " + statusCode);
        switch (statusCode) {
            case EXTERNAL_CODE_USING_PAID_MATERIAL:
                startVideoEditorVip();
                break;
            case EXTERNAL_CODE_DOWNLOAD_FAILED:
            case EXTERNAL_CODE_SAVE_NO_MATERIALS:
            case EXTERNAL_CODE_SAVE_PARAM_INVALID:
                MvLog.info(TAG, "save and share fail");
                if (videoDownloadResultListener != null) {
                    videoDownloadResultListener.onDownloadFail();
                }
                // Toast must be shown on the main thread; this method runs on whichever thread
                // delivered the result.
                myHandler.post(
                        new EnhanceRunnable("showToast") {
                            @Override
                            public void doRun() {
                                if (!TextUtils.isEmpty(toast)) {
                                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Publishes the topic list to the tab callback and sets the needJump flag. Null or empty input
     * publishes an empty list with the flag false, which is how the error paths reset the tab.
     */
    private void sendArrayListToTabAndShowCard(ArrayList<TopicInfo> topicInfos) {
        if (topicInfos != null && topicInfos.size() > 0) {
            // Only the first topic decides the flag: a first entry with totalStatement 0 gives
            // false even if later entries have statements.
            if (topicInfos.get(0).getTotalStatement() == 0) {
                PlatformAppMgr.Storage.APP_SP.set(DIAGLOG_NEED_JUMP, false);
            } else {
                PlatformAppMgr.Storage.APP_SP.set(DIAGLOG_NEED_JUMP, true);
            }
            sendDataBack(topicInfos);
        } else {
            PlatformAppMgr.Storage.APP_SP.set(DIAGLOG_NEED_JUMP, false);
            sendDataBack(new ArrayList<TopicInfo>());
        }
    }

    /**
     * The callback is read when the post runs, so a release in between drops the delivery.
     */
    private void sendDataBack(ArrayList<TopicInfo> topicInfos) {
        MvLog.info(TAG, "topicsCallback");
        myHandler.post(
                new EnhanceRunnable("topicsCallback") {
                    @Override
                    public void doRun() {
                        if (topicsCallback != null) {
                            topicsCallback.onItemClick(topicInfos);
                        }
                    }
                });
    }

    /**
     * Reports a save or share result: a present export path means success, otherwise a progress
     * value is reported. With neither field nothing is reported, and with no listener the whole
     * result is ignored.
     */
    private int videoDownloadResult(JsonObject item, int videoDownloadStatus, String toast) {
        if (videoDownloadResultListener == null) {
            MvLog.info(TAG, "videoDownloadResultListener is null");
            return RESULT_NORMAL;
        }
        // path不为空，则下载或分享成功
        if (item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_PATH) != null) {
            String videoDownloadPath =
                    item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_PATH).getAsString();
            String videoSize = null;
            if (item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_SIZE) != null) {
                videoSize =
                        item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_SIZE).getAsString();
            }
            videoDownloadResultListener.onDownloadSuccess(
                    videoDownloadPath, videoSize, toast, videoDownloadStatus);
        } else if (item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_SAVE_PROGRESS) != null) {
            // path为空，返回进度
            float videoDownloadProcess =
                    item.get(YOYO_CARD).getAsJsonObject().get(KEY_EXPORT_VIDEO_SAVE_PROGRESS).getAsFloat()
                            / 100f;
            videoDownloadResultListener.onDownloadProcess(videoDownloadProcess);
        }
        return RESULT_NORMAL;
    }

    /**
     * Runs the whole bind-and-execute sequence on the shared pool with no download listener, so
     * the service call never blocks the caller.
     */
    private void bindActomicServiceForSmartVideo(Bundle bundle) {
        PlatformAppMgr.Tools.THREAD_POOL.execute(
                () -> sendToMediaAtomicService(bundle, null), "bindActomicServiceForSmartVideo");
    }

    /**
     * Asks the service for recommended topics based on the given list; the answer arrives as a
     * type "6" card.
     */
    public void getNewTopics(ArrayList<String> list) {
        MvLog.info(TAG, "getNewTopics");
        bindActomicServiceForSmartVideo(getTopicsCommBunlde(list));
    }

    /**
     * Each request gets a fresh "getTopics_" session id, and the topics list travels as the single
     * "topics" parameter.
     */
    private Bundle getTopicsCommBunlde(ArrayList<String> topics) {
        MvLog.info(TAG, "getTopicsCommBunlde");
        Bundle performBundle = new Bundle();
        // com.hihonor.intent.utilities.recommend.topics
        performBundle.putString("command", TOPICS_COMMAND);
        String sessionId = "getTopics_" + UUID.randomUUID();
        performBundle.putString("sessionId", sessionId);
        // 新建ArrayList listParameters
        ArrayList<ParameterValue> listParameters = new ArrayList<ParameterValue>();
        // 新建ParameterValue对象，名为topics
        ParameterValue topicsValue = new ParameterValue(new ArrayList<String>());
        topicsValue.slotName = TOPICS;
        topicsValue.value = topics;
        MvLog.debug(TAG, "slotType.value is: " + topicsValue.value);
        listParameters.add(topicsValue);
        // performBundle携带参数
        performBundle.putParcelableArrayList("listParameters", listParameters);
        return performBundle;
    }

    /**
     * Reads cardData.topics from the payload into TopicInfo objects; a missing totalStatement
     * becomes 0. A payload that fails to parse yields an empty list.
     */
    private ArrayList<TopicInfo> analysisTopicsData(String parameters) {
        ArrayList<TopicInfo> topicInfos = new ArrayList<>();
        JsonObject paraJson = JsonUtil.parseJson(parameters);
        if (paraJson != null) {
            JsonArray cardData =
                    paraJson.get(CARD_DATA).getAsJsonObject().get(TOPICS).getAsJsonArray();
            for (int i = 0; i < cardData.size(); i++) {
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.setTopicName(
                        cardData.get(i).getAsJsonObject().get(TOPIC_NAME).getAsString());
                if (cardData.get(i).getAsJsonObject().get(TOTAL_STATEMENT) != null) {
                    topicInfo.setTotalStatement(
                            cardData.get(i).getAsJsonObject().get(TOTAL_STATEMENT).getAsInt());
                } else {
                    topicInfo.setTotalStatement(0);
                }
                topicInfos.add(topicInfo);
            }
        }
        MvLog.info(TAG, "analysisTopicsData topicInfos = " + topicInfos.size());
        return topicInfos;
    }

    /**
     * Fills id, topic and statement only when all three are present; otherwise the result keeps
     * its defaults.
     */
    public RecommendStatementResult analysisSatementData(JsonObject paraJson) {
        MvLog.info(TAG, "analysisSatementData");
        RecommendStatementResult result = new RecommendStatementResult();
        if (paraJson.get(ID) != null
                && paraJson.get(TOPIC) != null
                && paraJson.get(STATEMENT) != null) {
            result.setId(paraJson.get(ID).getAsInt());
            result.setTopic(paraJson.get(TOPIC).getAsString());
            result.setStatement(paraJson.get(STATEMENT).getAsString());
        }
        return result;
    }

    /**
     * Builds the statement request for a tab item: topic, prompt text and the item's small image
     * as a base64 JPEG data URI.
     */
    private Bundle buildTabBundle(ListSkillItem skillItem) {
        Bundle performBundle = new Bundle();
        // com.hihonor.intent.utilities.recommend.statement
        // COMMAND
        performBundle.putString("command", STATEMENT_COMMAND);
        // GUID
        String sessionId = "getStatement_" + UUID.randomUUID();
        // SESSION_ID
        performBundle.putString("sessionId", sessionId);
        // The new session id becomes the cached task id. Later cards, deletes and session renewals
        // use it, so each tab request starts a new task.
        MemoryCacheEnhance.put("YoYo_taskId", sessionId);
        MvLog.debug(TAG, "performBundle of SMART_VIDEO_TAB");
        // 新建ArrayList listParameters
        ArrayList<ParameterValue> listParameters = new ArrayList<ParameterValue>();
        // 新建ParameterValue对象，名为topic
        ParameterValue topicValue = new ParameterValue("");
        topicValue.slotName = TOPIC;
        topicValue.value = skillItem.getTopic();
        MvLog.debug(TAG, "slotType.value is: " + topicValue.value);
        listParameters.add(topicValue);
        // 新建ParameterValue对象，名为statement
        ParameterValue statementValue = new ParameterValue("");
        statementValue.slotName = STATEMENT;
        statementValue.value = skillItem.getPrompt();
        MvLog.debug(TAG, "slotType2.value is: " + statementValue.value);
        listParameters.add(statementValue);
        // 新建ParameterValue对象，名为bitmap
        ParameterValue bitmapValue = new ParameterValue("");
        bitmapValue.slotName = BITMAP;
        // 将图片转换为base64
        bitmapValue.value = PREFIX_BASE64 + createBitmapToBase64(skillItem.getSmallImagePath());
        listParameters.add(bitmapValue);
        // performBundle携带参数
        performBundle.putParcelableArrayList("listParameters", listParameters);
        return performBundle;
    }

    /**
     * Same command and session handling as buildTabBundle but with no parameters, and it also
     * replaces the cached task id.
     */
    private Bundle buildNormalBundle() {
        Bundle performBundle = new Bundle();
        // com.hihonor.intent.utilities.recommend.statement
        // COMMAND
        performBundle.putString("command", STATEMENT_COMMAND);
        // GUID
        String sessionId = "getStatement_" + UUID.randomUUID();
        // SESSION_ID
        performBundle.putString("sessionId", sessionId);
        MemoryCacheEnhance.put("YoYo_taskId", sessionId);
        return performBundle;
    }

    /**
     * The tab command with an item always sends a tab request. Any other call sends a plain
     * request, at most once per 2000 ms, and waits for CardClient initialization first when it is
     * not ready.
     */
    public void bindAndRequstActomicService(String command, ListSkillItem item) {
        MvLog.info(TAG, "bindAtomicServiceAndShowCard");
        if (SMART_VIDEO_TAB.equals(command) && item != null) {
            Bundle performTabBundle = buildTabBundle(item);
            bindActomicServiceForSmartVideo(performTabBundle);
        } else if (isBindAtomicTime(SystemClock.elapsedRealtime())) {
            // Without a CardClient, the request is deferred into the init callback rather than
            // dropped, so it is sent once initialization reports back.
            if (CardClient.getCardClient() == null) {
                CardClientInitManager.getInstance()
                        .registerCallback(
                                new CardClientInitManager.InitCardCallback() {
                                    @Override
                                    public void onCallback() {
                                        MvLog.info(TAG, "InitCardCallback onCallback");
                                        Bundle performNormalBundle = buildNormalBundle();
                                        bindActomicServiceForSmartVideo(performNormalBundle);
                                    }
                                });
            } else {
                Bundle performNormalBundle = buildNormalBundle();
                bindActomicServiceForSmartVideo(performNormalBundle);
            }
        }
    }

    /**
     * Looks up a drawable by name in this app's package, compresses it as JPEG at quality 90 and
     * returns the base64 text, or "" when no bitmap is produced.
     */
    private String createBitmapToBase64(String topicImage) {
        String img = "";
        MvLog.info(TAG, "imagePath = " + topicImage);
        int id =
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .getResources()
                        .getIdentifier(
                                topicImage,
                                TOPIC_IMAGE_DRAWABLE,
                                IAssistantConfig.getInstance().getAppContext().getPackageName());
        Bitmap bitmap =
                BitmapFactory.decodeResource(IAssistantConfig.getInstance().getAppContext().getResources(), id);
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                // The stream is closed in both the try and the finally; closing a
                // ByteArrayOutputStream has no effect on its contents, so toByteArray still
                // returns the data.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();
                byte[] imgBytes = outputStream.toByteArray();
                MvLog.info(TAG, "Base64 Size = " + imgBytes.length / 1024 * 8 + " kb");
                img = Base64.getEncoder().encodeToString(imgBytes);
            } catch (IOException e) {
                MvLog.error(TAG, "Image Output Stream IOException :" + e.getMessage());
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (IOException e) {
                    MvLog.error(TAG, "Output Stream Close IOException :" + e.getMessage());
                }
            }
        }
        return img;
    }

    /**
     * Both known codes first fail the pending download, then open the matching editor screen;
     * other codes are ignored.
     */
    private void handleMediaResultCode(String resultCode) {
        MvLog.info(TAG, "resultCode is: " + resultCode);
        switch (resultCode) {
            case RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED:
                if (videoDownloadResultListener != null) {
                    videoDownloadResultListener.onDownloadFail();
                }
                MediaCreationHelper.getInstance().startVideoEditorRestore();
                break;
            case RESULT_CODE_VIDEO_EDITOR_NOT_AGREEMENT:
                if (videoDownloadResultListener != null) {
                    videoDownloadResultListener.onDownloadFail();
                }
                MediaCreationHelper.getInstance().startVideoEditorAgreement();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a type "4" payload into a JsCard conversation card. cardUrl, packageName, cardSize and
     * cardType are copied out of yoyoData, and a fresh card id is generated and cached.
     */
    private void sendCardToUi(String parameters) {
        MvLog.debug(TAG, "sendCardToUi");
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName(JS_CARD);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        JsonObject item = JsonUtil.parseJson(parameters);
        // Missing fields become null except packageName, which falls back to "".
        String cardUrl =
                item.get(YOYO_CARD).getAsJsonObject().get(CARD_URL) != null
                        ? item.get(YOYO_CARD).getAsJsonObject().get(CARD_URL).getAsString()
                        : null;
        String packageName =
                item.get(YOYO_CARD).getAsJsonObject().get(PACKAGE_NAME) != null
                        ? item.get(YOYO_CARD).getAsJsonObject().get(PACKAGE_NAME).getAsString()
                        : "";
        String cardSize =
                item.get(YOYO_CARD).getAsJsonObject().get(CARD_SIZE) != null
                        ? item.get(YOYO_CARD).getAsJsonObject().get(CARD_SIZE).getAsString()
                        : null;
        String cardType =
                item.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE) != null
                        ? item.get(YOYO_CARD).getAsJsonObject().get(CARD_TYPE).getAsString()
                        : null;
        // A new UUID per card; caching it lets later code find the newest card's id.
        String cardId = UUID.randomUUID().toString();
        MemoryCacheEnhance.put(CARD_ID, cardId);
        if (cardUrl != null) {
            MemoryCacheEnhance.put(CARD_URL, cardUrl);
        }
        MvLog.info(TAG, "cardId is: " + cardId + ", cardUrl is: " + cardUrl);
        templateAttrs.setCardTitleId(cardId);
        templateData.setKeyValue(JS_CARD_PARAMETERS, parameters);
        templateData.setKeyValue(JS_CARD_TEMPLATE_ID, String.valueOf(199));
        // cardUrl
        templateData.setKeyValue(CARD_URL, cardUrl);
        // packageName
        templateData.setKeyValue(PACKAGE_NAME, packageName);
        // cardSize
        templateData.setKeyValue(CARD_SIZE, cardSize);
        // cardType
        templateData.setKeyValue(CARD_TYPE, cardType);
        uiConversationCard.setTemplateAttrs(templateAttrs);
        uiConversationCard.setTemplateData(templateData);
        // The task id is read at send time, so it is the one set by the most recent bundle
        // builder.
        templateData.setKeyValue("taskid", MemoryCacheEnhance.get("YoYo_taskId", ""));
        templateData.setKeyValue("domain", MEDIA_CREATION);
        sendCardMsgToUi(uiConversationCard);
    }

    /**
     * Sets one key on the entry's card template data. Empty keys or values are skipped, so an
     * empty export path leaves the old value in place.
     */
    public void updateParaToJsView(JsViewEntry viewEntry, String key, String value) {
        if (viewEntry == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            MvLog.info(TAG, "jsViewEntry or key or value is null");
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        if (card == null) {
            MvLog.info(TAG, "card is null");
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            MvLog.info(TAG, "templateData is null");
            return;
        }
        MvLog.info(TAG, "key is: " + key + " value is: " + value);
        templateData.setKeyValue(key, value);
        card.setTemplateData(templateData);
        viewEntry.setCard(card);
    }

    /**
     * Opens the editor's agreement screen. With a float activity it is started for a result with
     * code 10; otherwise it starts from the app context in a new, cleared task.
     */
    public void startVideoEditorAgreement() {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.videoeditor");
            intent.setAction("com.hihonor.videoeditor.action.TALK_SHORT_CUT");
            Optional<Activity> optionalTopActivity =
                    IaActivityManager.getInstance().getFloatActivity();
            if (optionalTopActivity.isPresent()) {
                Activity topActivity = optionalTopActivity.get();
                topActivity.startActivityForResult(intent, START_VIDEO_EDITOR_AGREEMENT);
            } else {
                // Starting from a non-activity context requires NEW_TASK; CLEAR_TASK also removes
                // any earlier screens in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump to video editor agreement failed");
        }
    }

    /**
     * Opens the editor preview with the saved genResult and the card's position, enabled flag and
     * type. parseUpdateCardPosition reads those same keys back from the returned Intent.
     */
    public void startVideoEditorVip() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.videoeditor.action.REAL_LITE_AUTO_CLIP_PREVIEW");
            // genResult comes from the last genFileForFd call; if none ran, the extra is null.
            intent.putExtra("yoyo_talk_generated_video", genResult);
            intent.putExtra("yoyo_pull_save_or_share", 1);
            if (jsViewEntry != null) {
                intent.putExtra(VIEW_ENTRY_POSITION, jsViewEntry.getPosition());
                intent.putExtra(VIEW_ENTRY_ISENABLED, jsViewEntry.isEnabled());
                intent.putExtra(VIEW_ENTRY_CARD_TYPE, jsViewEntry.getCardType());
                MvLog.info(
                        TAG,
                        "current viewEntry position is:%s,isEnabled:%s,getCardType:%s",
                        jsViewEntry.getPosition(),
                        jsViewEntry.isEnabled(),
                        jsViewEntry.getCardType());
            }
            // The result URI and method name tell the editor where to deliver its result.
            intent.putExtra(RESULT_URI, "content://com.hihonor.magicvoice.provider.MediaCreationProvider");
            intent.putExtra(RESULT_METHOD, "onChooseResult");
            Optional<Activity> optionalTopActivity =
                    IaActivityManager.getInstance().getFloatActivity();
            if (optionalTopActivity.isPresent()) {
                Activity topActivity = optionalTopActivity.get();
                topActivity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump to video editor restore failed");
        }
    }

    /**
     * Opens the restore screen by explicit class name, with the same float-activity or new-task
     * choice as the agreement screen but request code 11.
     */
    public void startVideoEditorRestore() {
        try {
            Intent intent = new Intent();
            intent.setClassName(
                    "com.hihonor.mediaprocessor",
                    "com.hihonor.mediaprocessor.aigc.ui.RestoreAppActivity");
            Optional<Activity> optionalTopActivity =
                    IaActivityManager.getInstance().getFloatActivity();
            if (optionalTopActivity.isPresent()) {
                Activity topActivity = optionalTopActivity.get();
                topActivity.startActivityForResult(intent, START_VIDEO_EDITOR_RESTORE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump to video editor restore failed");
        }
    }

    /**
     * Returns whether the editor package is installed; when it is not, the restore screen is
     * opened as a side effect before false is returned.
     */
    public boolean checkVideoEditorInstalled() {
        boolean isInstalled =
                PackageUtil.isAppInstalled(
                        IAssistantConfig.getInstance().getAppContext(), "com.hihonor.videoeditor");
        MvLog.info(TAG, "videoEditor isInstalled: " + isInstalled);
        if (!isInstalled) {
            startVideoEditorRestore();
            return false;
        }
        return true;
    }

    /**
     * Only JS entries of card type "0" trigger a delete request, and it runs on the pool to keep
     * the caller's thread free.
     */
    public void deleteVideoCard(ViewEntry viewEntry) {
        if (viewEntry instanceof JsViewEntry
                && "0".equals(((JsViewEntry) viewEntry).getCardType())) {
            MultiThreadPool.getInstance().execute(
                    () -> sendDeleteVideoToMediaAtomicService(), "deleteVideo");
        }
    }

    /**
     * Sends the delete command under the cached task id and removes the local videoSave.json
     * afterwards.
     */
    private void sendDeleteVideoToMediaAtomicService() {
        Bundle performBundle = new Bundle();
        performBundle.putString(
                "sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", "com.hihonor.intent.utilities.video.delete");
        MvLog.debug(TAG, "DeleteVideo performBundle is : " + performBundle);
        // This call replaces videoDownloadResultListener with null, so later save results reach no
        // listener until another call sets one.
        getInstance().sendToMediaAtomicService(performBundle, null);
        String dirPath =
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator
                        + "videoSave.json";
        File file = new File(dirPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reuses videoSave.json if it exists. Otherwise it is regenerated from the last stored
     * jsViewEntry. If that entry or its genResult is missing, genFileForFd returns empty and no
     * request is sent.
     */
    public void buildPerformForCancelVideoSave() {
        String dirPath =
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator
                        + "videoSave.json";
        File file = new File(dirPath);
        if (!file.exists()) {
            Optional<File> optionalFile = getInstance().genFileForFd(jsViewEntry);
            if (!optionalFile.isPresent()) {
                MvLog.warn(TAG, "videoSave file is unavailable");
                return;
            }
            file = optionalFile.get();
        }
        // The file is passed as a binder built by FileDescriptionBinder, and the session id is the
        // cached task id, "" when none is cached.
        Bundle performBundle = new Bundle();
        performBundle.putString(
                "sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", "com.hihonor.intent.utilities.video.cancel.save");
        performBundle.putBinder(NAME_FILE_DESCRIPTION, new FileDescriptionBinder(file).asBinder());
        MvLog.debug(TAG, "CancelVideoSave performBundle is : " + performBundle);
        getInstance().sendToMediaAtomicService(performBundle, null);
    }

    /**
     * Hides the skill dialogue on the main thread when the float window exists and the view is not
     * already GONE.
     */
    public void exitSkillDialogueView() {
        myHandler.post(
                new EnhanceRunnable("exitSkillDialog") {
                    @Override
                    public void doRun() {
                        MvLog.info(TAG, "exit Smart Media");
                        FloatWindowView floatView =
                                FloatWindowManager.getInstance().getFloatWindowView();
                        if (floatView != null) {
                            SkillDialogueView skillDialogView = floatView.getSkillDialogueView();
                            if (skillDialogView.getVisibility() != View.GONE) {
                                skillDialogView.hide();
                            }
                        }
                    }
                });
    }

    /**
     * Switches the float window to page 2 and shows the skill dialogue with the
     * "DIAGLOG_INTO_PIECES" type and "jump" action.
     */
    public void jumpSkillDialogueView() {
        myHandler.post(
                new EnhanceRunnable("jumpSkillDialog") {
                    @Override
                    public void doRun() {
                        MvLog.info(TAG, "jump into Smart Media");
                        FloatWindowView floatView =
                                FloatWindowManager.getInstance().getFloatWindowView();
                        if (floatView != null) {
                            floatView.setCurrentItem(2);
                            floatView.showSkillDialogue(
                                    "", "DIAGLOG_INTO_PIECES", "jump", null);
                        }
                    }
                });
    }

    /**
     * Drops the topic callback, resets the bind throttle and cancels pending main-thread posts;
     * cached MemoryCacheEnhance values and the service binding are left as they are.
     */
    public void release() {
        MvLog.info(TAG, "release");
        topicsCallback = null;
        MemoryCache.remove(BIND_ATOMIC_TIME);
        myHandler.removeCallbacksAndMessages();
    }

    /**
     * The holder class is initialized on first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final MediaCreationHelper INSTANCE = new MediaCreationHelper();
    }

    /**
     * Receives the topic list on the main thread; an empty list means no topics or an error.
     */
    public interface TopicsCallback {
        void onItemClick(ArrayList<TopicInfo> topicInfos);
    }

    /**
     * Shows a loading card scrolled to the bottom and marks the SDK as loading, stamped with the
     * current wall-clock time.
     */
    public static void sendLoadingCardToUi() {
        DisplayCardBuilder cardBuilder = DisplayCardBuilder.builder();
        cardBuilder
                .setTemplateName("LoadingCard")
                .setCardTitle("loading")
                .setCardTitleImg("icon_default");
        DisplayLoading loading = new DisplayLoading();
        loading.setScrollBottom(true);
        cardBuilder.getTemplateData().setText(JsonUtil.beanToJson(loading));
        DisplayCardPayload displayCardPayload = cardBuilder.build();
        VoiceKitMessage message =
                VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
        // 发送卡片
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
        PlatformAppMgr.SDK.setLoading(true, System.currentTimeMillis());
    }

    /**
     * Runs the task once the voice service is connected. The processor handles the later connect
     * event, and the readiness check covers a service that is already connected. Both paths go
     * through the synchronized tryExecuteAndUnregisterMsgProcess.
     */
    public synchronized void executeServiceConnectedTask(TextRecognizeTask task) {
        if (task == null) {
            MvLog.warn(TAG, "task is null");
            return;
        }
        taskExecutorMsgProcessor =
                new TaskExecutorUiMsgProcessor(
                        new TaskExecutorUiMsgProcessor.TaskExecutorMsgListener() {
                            @Override
                            public void onServiceConnected() {
                                MvLog.info(TAG, "onServiceConnected");
                                tryExecuteAndUnregisterMsgProcess(task);
                            }
                        });
        // Registering before the readiness check means a connect event that fires in between still
        // runs the task.
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(this.taskExecutorMsgProcessor);
        if (PlatformAppMgr.SDK.isVoiceControlReady()) {
            tryExecuteAndUnregisterMsgProcess(task);
        }
    }

    /**
     * isExecuted keeps the task from running twice when both the connect event and the direct call
     * reach here.
     */
    private synchronized void tryExecuteAndUnregisterMsgProcess(TextRecognizeTask task) {
        if (!task.isExecuted()) {
            task.run();
            PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(this.taskExecutorMsgProcessor);
        }
    }

    /**
     * Wraps the sentence as an LlmInfo/OperationInfo header inside a VoiceContext and stores its
     * JSON in the "client_context" extra.
     */
    public static void generateSentenceInfo(Intent intent, JsonObject sentence) {
        HeaderPayload sentenceInfo =
                DialogContextUtil.buildHeaderPayload(
                        "LlmInfo",
                        "OperationInfo",
                        sentence);
        VoiceContext context = new VoiceContext();
        context.getVoiceContexts().add(sentenceInfo);
        intent.putExtra("client_context", GsonUtils.toJson(context));
    }

    /**
     * Card width in dp: float window width minus both side paddings, divided by density. For 1080
     * px, 24 px padding and density 3: (1080 - 48) / 3 = 344. A null context gives -1, and a width
     * not above the paddings gives 0.
     */
    public static int newJsCardViewWidth(Context context) {
        if (context == null) {
            return RESULT_ERROR;
        }
        int currentWidth = FloatWindowManager.getInstance().getCurrentFloatWindowWidth();
        // A zero window width means no float window exists yet, so the column width from
        // ScreenSizeUtil is used instead.
        if (currentWidth == 0) {
            MvLog.warn(TAG, "currentWidth is 0\uff0cfloatWindow is null!");
            currentWidth = ScreenSizeUtil.getFloatColumnWidth(context);
        }
        int padding = context.getResources().getDimensionPixelSize(R.dimen.float_card_out_hor_padding);
        int offset = padding * NUM_2;
        if (currentWidth > offset) {
            int newCardWidth =
                    (int) ((currentWidth - offset) / context.getResources().getDisplayMetrics().density);
            MvLog.debug(TAG, "newCardWidth is: " + newCardWidth);
            return newCardWidth;
        } else {
            return RESULT_NORMAL;
        }
    }

    /**
     * Older cards ignore padding and subtract a flat 8 dp: 1080 px at density 3 gives 360 - 8 =
     * 352. A null context gives -1.
     */
    public static int oldJsCardViewWidth(Context context) {
        if (context == null) {
            return RESULT_ERROR;
        }
        int currentWidth = FloatWindowManager.getInstance().getCurrentFloatWindowWidth();
        if (currentWidth == 0) {
            MvLog.warn(TAG, "currentWidth is 0\uff0cfloatWindow is null!");
            currentWidth = ScreenSizeUtil.getFloatColumnWidth(context);
        }
        int oldCardWidth = (int) (currentWidth / context.getResources().getDisplayMetrics().density);
        MvLog.debug(TAG, "oldCardWidth is: " + oldCardWidth);
        return oldCardWidth - 8;
    }

    /**
     * 根据rpk名称获取卡片宽度
     *
     * @param rpkName rpk名称
     * @return 卡片宽度
     */
    public static int getJsCardViewWidth(String rpkName) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Matching is by exact rpk name; null or unknown names take the old sizing.
        if (NEW_FOLD_RPK_NAME_LIST.contains(rpkName)) {
            return newJsCardViewWidth(context);
        } else {
            return oldJsCardViewWidth(context);
        }
    }

    /**
     * Pushes the entry's data to its live card, or, when the entry holds no card, to the one
     * cached in JsCardLruCache under its card id; otherwise nothing is sent.
     */
    public static void sendDataToCard(ViewEntry delegateViewEntry) {
        if (delegateViewEntry instanceof JsViewEntry) {
            JsViewEntry entry = (JsViewEntry) delegateViewEntry;
            JsCardViewHolder.YoyoJsCardImpl yoyoJsCard = entry.getShowCard();
            if (yoyoJsCard != null) {
                MvLog.info(TAG, "onConfigurationChanged sendYoYoWidthToJsCard");
                yoyoJsCard.sendDataToCard(entry);
            } else {
                MvLog.info(TAG, "yoyoJsCard is null");
                JsCardLruCache cache = Singletons.of(JsCardLruCache.class);
                JsCardViewHolder.YoyoJsCardImpl jsCard = cache.get(entry.getJsCardId());
                if (jsCard != null) {
                    MvLog.info(TAG, "jsCard is not null");
                    jsCard.sendDataToCard(entry);
                }
            }
        }
    }

    /**
     * Compares the new-style width with the width stored for the current fold mode. Mode 1 reads
     * the expanded key and mode 2 the folded key; any other mode leaves 0. For example, a stored
     * 344 with a computed 344 returns false, and 300 against 344 returns true.
     */
    public static boolean isNeedUpdateCardWidthFoldScreen() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int targetWidth = newJsCardViewWidth(context);
        int foldState = FoldScreenManagerFwk.getDisplayMode();
        MvLog.info(TAG, "foldDisplayMode is: " + foldState);
        int cacheSize = 0;
        if (foldState == 1) {
            cacheSize = JsCardStorageMgr.INSTRUCTION_SHARE.getInt("containerWidthExpand", 0);
        } else if (foldState == 2) {
            cacheSize = JsCardStorageMgr.INSTRUCTION_SHARE.getInt("containerWidthFolded", 0);
        } else {
            MvLog.error(TAG, "get foldState failed");
        }
        if (cacheSize != targetWidth) {
            return true;
        }
        return false;
    }

    /**
     * Copies the last export path and size into a type "0" card. Since the size is "0" when absent
     * and not empty, it is always written, while an empty path is skipped.
     */
    public void updateJsCardInfo(JsViewEntry jsViewEntry) {
        if (jsViewEntry == null) {
            MvLog.info(TAG, "viewEntry is null, updateJsCardInfo fail");
            return;
        }
        if ("0".equals(jsViewEntry.getCardType())) {
            updateParaToJsView(jsViewEntry, "videoFilePath", exportVideoPath);
            updateParaToJsView(jsViewEntry, "videoFileSize", exportVideoSize);
        }
    }
}
