/*
 * Loads two kinds of suggestion data from a remote service through HosManager: chip lists, split
 * into a wake-up group and a dialog group, and a welcome message with its items. Each raw response
 * is cached as JSON in the app's files directory. For each kind, init uses the cached file only
 * while a SharedPreferences timestamp is younger than a configurable interval; otherwise it sends
 * a cloud request. When a cache exists, a one-second main-handler timeout falls back to it, and a
 * successful response cancels that timeout, updates the in-memory state, notifies the listener and
 * rewrites the cache. Listeners registered after data is ready get it replayed at once.
 */
package com.hihonor.magicvoice.voiceui.chips;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.MvIoUtils;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.hos.HosManager;
import com.hihonor.magicvoice.phonebase.hos.bean.Category;
import com.hihonor.magicvoice.phonebase.hos.bean.ResponseData;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.config.ConfigManager;
import com.hihonor.magicvoice.voiceui.util.HosUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches chip and welcome data from the cloud and caches them locally.
 */
public class ChipDataManager implements Singletons.IRecyclableSingleton {
    private static final String TAG = "ChipDataManager";

    /**
     * Appended to the package name to form the SharedPreferences file name; shouldGetCloudData and
     * saveFetchChipTime must build it the same way or the timestamp is lost.
     */
    private static final String CLOUD_PREFERENCE_NAME = "_cloud_preference";

    /**
     * Holds epoch milliseconds of the last successful chip response. Only the chip success path
     * writes it, but init also uses it to decide whether to refresh the welcome data.
     */
    private static final String KEY_LAST_REQUEST_CHIPS_TIME = "key_last_request_chips_time";

    /**
     * One hour, 3,600,000 ms, used when config key "require_chips_interval" is absent.
     */
    private static final int DEF_REQUEST_CHIPS_INTERVAL = 60 * 60 * 1000;

    private static final String BIZ_DOMAIN_YOYO_DIALOG = "YOYO_DIALOG";

    /**
     * Milliseconds the main handler waits before loading the cached file instead. It is scheduled
     * only when that file already exists.
     */
    private static final int TIME_OUT_FETCH_DATA = 1000;

    private static final String WELCOME_CHAT_FILE_NAME = "welcome_chat.json";

    private static final String CHIPS_FILE_NAME = "chips.json";

    private static final String PARAM_BIZ_CODE = "bizCode";

    private static final String PARAM_BIZ_INDEX = "bizIndexConditionStr";

    /**
     * sortChips places chips into slots 1 to 5; any chips beyond that are appended after the
     * slotted ones.
     */
    private static final int MAX_CHIP_COUNT = 5;

    /**
     * Cleared and refilled in place, never reassigned, so the list returned by the getter or
     * passed to a listener reflects later updates.
     */
    private List<UniModel> mChipListForWakeUp = new CopyOnWriteArrayList<>();

    private List<UniModel> mChipListForDialog = new CopyOnWriteArrayList<>();

    /**
     * Stays null until a response or cached file parses successfully; a later failed parse keeps
     * the previous value.
     */
    private WelcomeData mWelcomeData;

    /**
     * Either the HosManager request id, for a cloud response, or the request nonce stored in a
     * cached response.
     */
    private String mReqIdForChip = "";

    private String mReqIdForWelcome = "";

    private ChipListener mChipListener;

    private WelcomeListener mWelcomeListener;

    private Runnable mRequestChipTimeoutRunnable;

    private Runnable mRequestWelcomeTimeoutRunnable;

    /**
     * Set true after a local load attempt, a cloud success or a cloud failure. This lets
     * setWelcomeListener tell "finished with nothing" (callback with null) from "still pending"
     * (no callback).
     */
    private volatile boolean isWelcomeDataFetched = false;

    public static ChipDataManager getInstance() {
        return Singletons.of(ChipDataManager.class);
    }

    /**
     * getWelComeData.
     *
     * @return welcome data.
     */
    public WelcomeData getWelComeData() {
        return mWelcomeData;
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<UniModel> getChipListForWakeUp() {
        return mChipListForWakeUp;
    }

    public List<UniModel> getChipListForDialog() {
        return mChipListForDialog;
    }

    public String getReqIdForChip() {
        return mReqIdForChip;
    }

    public String getReqIdForWelcome() {
        return mReqIdForWelcome;
    }

    /**
     * Replays current data at once if either list has chips, so a listener registered after the
     * fetch still gets one callback.
     */
    public void setChipListener(ChipListener listener) {
        mChipListener = listener;

        if (listener != null && (!mChipListForDialog.isEmpty() || !mChipListForWakeUp.isEmpty())) {
            mChipListener.onChipsFetched(mChipListForWakeUp, mChipListForDialog);
        }
    }

    /**
     * Three cases: data present, so it is delivered; fetch finished without data, so null is
     * delivered; fetch still pending, so nothing happens until the cloud callback or timeout
     * fires.
     */
    public void setWelcomeListener(WelcomeListener listener) {
        mWelcomeListener = listener;

        if (mWelcomeListener == null) {
            return;
        }

        if (mWelcomeData == null) {
            if (isWelcomeDataFetched) {
                mWelcomeListener.onWelcomeDataFetched(null);
            }
        } else {
            mWelcomeListener.onWelcomeDataFetched(mWelcomeData);
        }
    }

    /**
     * start to request Chip.
     *
     * @param context Context object.
     */
    public void init(Context context) {
        MvLog.info(TAG, "init");
        // Reset so a new round is not mistaken for a finished one by setWelcomeListener.
        isWelcomeDataFetched = false;

        // The cache is used only when the interval has not elapsed and the file exists. Example:
        // last chip success 30 minutes ago with the default interval and chips.json present gives
        // a local load; otherwise a cloud request is made.
        if (!shouldGetCloudData(context)
            && checkLocalFileExist(context, CHIPS_FILE_NAME)) {
            loadChipsFromLocal(context);
        } else {
            getCloudChipsData(context);
        }

        // The same freshness timestamp decides for the welcome data, though only chip success
        // updates it.
        if (!shouldGetCloudData(context)
            && checkLocalFileExist(context, WELCOME_CHAT_FILE_NAME)) {
            loadWelcomeFromLocal(context);
        } else {
            getCloudWelcomeData(context);
        }
    }

    /**
     * A missing preference reads as 0, so on first run now minus 0 exceeds any normal interval and
     * a cloud request is chosen.
     */
    private boolean shouldGetCloudData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + CLOUD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        long lastReqTime = sharedPreferences == null ? 0 :
                sharedPreferences.getLong(KEY_LAST_REQUEST_CHIPS_TIME, 0);
        int reqInterval = ConfigManager.getInstance()
                .getInt("require_chips_interval", DEF_REQUEST_CHIPS_INTERVAL);
        // Strictly greater, so exactly one interval after the last success still counts as fresh.
        return (System.currentTimeMillis() - lastReqTime) > reqInterval;
    }

    /**
     * Parses the cached response like a cloud one, but with a null request id, so
     * processWelcomeChat reports nothing and takes the id from the stored nonce.
     */
    private void loadWelcomeFromLocal(Context context) {
        MvLog.info(TAG, "loadWelcomeFromLocal");
        String path = null;
        try {
            path = context.getFilesDir().getCanonicalPath() + "/" + WELCOME_CHAT_FILE_NAME;
        } catch (IOException e) {
            MvLog.error(TAG, "loadWelcomeFromLocal fail");
        }

        // A canonical-path failure returns here, before the fetched flag is set.
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            String content = MvIoUtils.readAllFromFile(path);
            if (!TextUtils.isEmpty(content)) {
                JsonUtil.jsonToBean(content, ResponseData.class)
                        .ifPresent(value -> processWelcomeChat(value, null));
            }
        }

        // Set even when the file is missing, empty or unparsable, so a waiting listener is told
        // there is no data.
        isWelcomeDataFetched = true;
    }

    /**
     * On a missing, empty or unparsable file, the chip lists keep whatever they held before.
     */
    private void loadChipsFromLocal(Context context) {
        MvLog.info(TAG, "loadChipsFromLocal");
        String path = null;
        try {
            path = context.getFilesDir().getCanonicalPath() + "/" + CHIPS_FILE_NAME;
        } catch (IOException e) {
            MvLog.error(TAG, "loadChipsFromLocal fail");
        }

        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            String content = MvIoUtils.readAllFromFile(path);
            if (!TextUtils.isEmpty(content)) {
                JsonUtil.jsonToBean(content, ResponseData.class)
                        .ifPresent(value -> processChips(value, null));
            }
        }
    }

    /**
     * Treats an IOException while resolving the files directory as "no file", which steers init to
     * a cloud request.
     */
    private boolean checkLocalFileExist(Context context, String fileName) {
        String path = null;

        try {
            path = context.getFilesDir().getCanonicalPath() + "/" + fileName;
        } catch (IOException e) {
            MvLog.error(TAG, "checkLocalFileExist fail");
        }

        if (path == null) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    private void getCloudChipsData(Context context) {
        // Without a cache no timeout is posted, so a failed or slow request leaves the listener
        // without a callback.
        final boolean existLocalFile = checkLocalFileExist(context, CHIPS_FILE_NAME);
        if (existLocalFile) {
            // After loading the cache and notifying, the listener is dropped. A late cloud success
            // then updates the lists and the cache without a second callback.
            mRequestChipTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "getCloudChipsData -> timeout, load from local");
                    loadChipsFromLocal(context);
                    if (mChipListener != null) {
                        mChipListener.onChipsFetched(mChipListForWakeUp, mChipListForDialog);
                    }
                    mChipListener = null;
                }
            };
            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(mRequestChipTimeoutRunnable);
            PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(mRequestChipTimeoutRunnable, TIME_OUT_FETCH_DATA);
        }

        MvLog.info(TAG, "getCloudChipsData -> local file exist: " + existLocalFile);

        // Request body fields; privacy and user-experience consent are sent as "1" or "0" strings.
        Map<String, Object> requestParams = new HashMap<>();
        JsonArray bizInfos = generateBizInfo();
        requestParams.put("bizInfoList", bizInfos);
        requestParams.put("privacySwitch", PrivacyUtil.isPrivacyPassed() ? "1" : "0");
        requestParams.put("ueoSwitch", PrivacyUtil.isUserExperienceEnabled() ? "1" : "0");
        requestParams.put("deviceInfo", HosUtil.generateDeviceInfo());

        // A one-element array lets the anonymous callback read the id that HosManager.request
        // returns after the callback object is built.
        final String[] requestId = new String[1];
        requestId[0] = HosManager.request("sms_yoyo_chips", JsonUtil.toJson(requestParams),
                new HosManager.HosCallback() {
                    @Override
                    public void onSuccess(ResponseData rsp) {
                        MvLog.info(TAG, "getCloudWelcomeData.onSuccess");

                        // The timestamp is recorded only on success, so a failure leaves the
                        // interval expired and the next init retries the cloud.
                        saveFetchChipTime(context);
                        if (mRequestChipTimeoutRunnable != null) {
                            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(mRequestChipTimeoutRunnable);
                        }

                        // processChips fills the lists first so the listener sees the new data,
                        // then the response is serialized back to JSON so loadChipsFromLocal can
                        // later parse the same ResponseData shape.
                        processChips(rsp, requestId[0]);
                        if (mChipListener != null) {
                            mChipListener.onChipsFetched(mChipListForWakeUp, mChipListForDialog);
                        }

                        String content = JsonUtil.toJson(rsp);
                        saveChipsToLocal(content);
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        MvLog.error(TAG, "getCloudChipsData.onFail -> code: " + errorCode + ", msg: " + reason);

                        // Failure is reported with the numeric code as a string and no items; the
                        // lists and the listener are left untouched.
                        ChipReporter.reportOnRequestDone(requestId[0], "sms_yoyo_chips",
                                String.valueOf(errorCode), null);
                    }
                });

        // Reported after the request call because the id only exists once request returns.
        ChipReporter.reportOnRequest(requestId[0], "sms_yoyo_chips");
    }

    private void saveFetchChipTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + CLOUD_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // apply writes asynchronously; the in-memory SharedPreferences value updates
            // immediately, so a following shouldGetCloudData call already sees it.
            sharedPreferences.edit().putLong(KEY_LAST_REQUEST_CHIPS_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Asks for both chip groups in one request; processChips later tells them apart by each item's
     * chip type. Both index conditions are left empty.
     */
    private JsonArray generateBizInfo() {
        JsonArray result = new JsonArray();

        JsonObject wakeUp = new JsonObject();
        wakeUp.addProperty(PARAM_BIZ_CODE, "yoyo_wake_chips");
        wakeUp.addProperty(PARAM_BIZ_INDEX, "");
        result.add(wakeUp);

        JsonObject dialog = new JsonObject();
        dialog.addProperty(PARAM_BIZ_CODE, "yoyo_conversation_chips");
        dialog.addProperty(PARAM_BIZ_INDEX, "");

        result.add(dialog);
        return result;
    }

    /**
     * Mirrors getCloudChipsData but never records the freshness timestamp, and its failure path
     * only marks the fetch finished without notifying the current listener.
     */
    private void getCloudWelcomeData(Context context) {
        final boolean existLocalFile = checkLocalFileExist(context, WELCOME_CHAT_FILE_NAME);
        if (existLocalFile) {
            mRequestWelcomeTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    MvLog.info(TAG, "getCloudWelcomeData -> timeout, load from local");
                    loadWelcomeFromLocal(context);
                    if (mWelcomeListener != null) {
                        mWelcomeListener.onWelcomeDataFetched(mWelcomeData);
                    }
                    mWelcomeListener = null;
                }
            };
            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(mRequestWelcomeTimeoutRunnable);
            PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(mRequestWelcomeTimeoutRunnable, TIME_OUT_FETCH_DATA);
        }

        MvLog.info(TAG, "getCloudWelcomeData -> local file exist: " + existLocalFile);

        Map<String, Object> requestParams = new HashMap<>();
        // Welcome data is selected by business domain rather than by the biz info list used for
        // chips.
        requestParams.put("bizDomain", BIZ_DOMAIN_YOYO_DIALOG);
        requestParams.put("privacySwitch", PrivacyUtil.isPrivacyPassed() ? "1" : "0");
        requestParams.put("ueoSwitch", PrivacyUtil.isUserExperienceEnabled() ? "1" : "0");
        requestParams.put("deviceInfo", HosUtil.generateDeviceInfo());

        final String[] requestId = new String[1];
        requestId[0] = HosManager.request("sms_yoyo_dialog", JsonUtil.toJson(requestParams),
                new HosManager.HosCallback() {
                    @Override
                    public void onSuccess(ResponseData rsp) {
                        MvLog.info(TAG, "getCloudWelcomeData.onSuccess");
                        if (mRequestWelcomeTimeoutRunnable != null) {
                            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(mRequestWelcomeTimeoutRunnable);
                        }
                        processWelcomeChat(rsp, requestId[0]);
                        // Set before notifying so a listener that re-registers from inside the
                        // callback gets the same data replayed.
                        isWelcomeDataFetched = true;
                        if (mWelcomeListener != null) {
                            mWelcomeListener.onWelcomeDataFetched(mWelcomeData);
                        }

                        String content = JsonUtil.toJson(rsp);
                        saveWelcomeChatToLocal(content);
                    }

                    @Override
                    public void onFail(int errorCode, String reason) {
                        MvLog.error(TAG, "getCloudWelcomeData.onFail -> code: " + errorCode + ", msg: " + reason);

                        // A listener registered after this point receives null from
                        // setWelcomeListener.
                        isWelcomeDataFetched = true;

                        ChipReporter.reportOnRequestDone(requestId[0], "sms_yoyo_dialog",
                                String.valueOf(errorCode), null);
                    }
                });

        ChipReporter.reportOnRequest(requestId[0], "sms_yoyo_dialog");
    }

    /**
     * Each early return leaves mWelcomeData at its previous value. Only the first entry of
     * categoryList is used.
     */
    private void processWelcomeChat(ResponseData rsp, String requestId) {
        MvLog.info(TAG, "processWelcomeChat -> requestId: " + requestId);
        if (rsp == null) {
            MvLog.error(TAG, "processWelcomeChat -> rsp is null");
            return;
        }

        JsonObject bizData = rsp.getBizData();
        if (bizData == null) {
            MvLog.error(TAG, "processWelcomeChat -> bizData is null");
            return;
        }

        JsonArray categories = bizData.getAsJsonArray("categoryList");
        if (categories == null || categories.isEmpty()) {
            MvLog.error(TAG, "processWelcomeChat -> category list is null or empty");
            return;
        }

        Optional<Category> categoryOpt = JsonUtil.jsonToBean(categories.get(0), Category.class);
        if (!categoryOpt.isPresent()) {
            MvLog.error(TAG, "processWelcomeChat -> category is null");
            return;
        }

        mWelcomeData = generateWelcomeData(categoryOpt.get(), rsp, requestId);

        MvLog.info(TAG, "welcomeData: " + "(requestId=" + requestId + "), " + mWelcomeData);
    }

    /**
     * The welcome text falls back to the welcome_hint string resource when the category
     * description is empty. Only items with filter reason 0 are kept; filtered ones are reported
     * but dropped.
     */
    private WelcomeData generateWelcomeData(Category category, ResponseData rsp, String requestId) {
        WelcomeData result = new WelcomeData();

        String chat = category.getCategoryDesc();
        result.setChat(TextUtils.isEmpty(chat) ? IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.welcome_hint) : chat);
        Category.LayoutInfo layoutInfo = category.getLayoutInfo();
        if (layoutInfo != null) {
            result.setLayoutType(layoutInfo.getLayoutType());
        }
        result.setType(category.getResourceType());

        List<UniModel> models = HosUtil.parseModels(rsp.getResources());

        List<UniModel> validItems = new ArrayList<>();
        List<UniModel> invalidItems = new ArrayList<>();
        for (UniModel item : models) {
            if (item.getFilterReason() == 0) {
                validItems.add(item);
            } else {
                invalidItems.add(item);
            }
        }

        // A non-empty id means a cloud response, which is reported. A cached load has a null id
        // and instead restores the nonce saved in the response.
        if (!TextUtils.isEmpty(requestId)) {
            ChipReporter.reportOnRequestDone(requestId, "sms_yoyo_dialog", "", models);
            ChipReporter.reportOnValidItems(requestId, "sms_yoyo_dialog", validItems);
            ChipReporter.reportOnFilterItems(requestId, "sms_yoyo_dialog", invalidItems);
            mReqIdForWelcome = requestId;
        } else if (rsp.getBizContext() != null
                && rsp.getBizContext().getRequestNonce() != null) {
            mReqIdForWelcome = rsp.getBizContext().getRequestNonce();
        }

        result.setItems(validItems);

        return result;
    }

    /**
     * Shares the valid or filtered split and the reporting rules with generateWelcomeData, then
     * routes each valid chip by type. Only "yoyo_wake_chips" goes to wake-up; any other type,
     * including null, goes to dialog.
     */
    private void processChips(ResponseData rsp, String requestId) {
        MvLog.info(TAG, "processChips -> requestId: " + requestId);
        if (rsp == null) {
            MvLog.error(TAG, "processChips -> rsp is null");
            return;
        }

        List<UniModel> models = HosUtil.parseModels(rsp.getResources(), true);
        List<UniModel> validItems = new ArrayList<>();
        List<UniModel> invalidItems = new ArrayList<>();
        for (UniModel item : models) {
            if (item.getFilterReason() == 0) {
                validItems.add(item);
            } else {
                invalidItems.add(item);
            }
        }

        if (!TextUtils.isEmpty(requestId)) {
            ChipReporter.reportOnRequestDone(requestId, "sms_yoyo_chips", "", models);
            ChipReporter.reportOnValidItems(requestId, "sms_yoyo_chips", validItems);
            ChipReporter.reportOnFilterItems(requestId, "sms_yoyo_chips", invalidItems);
            mReqIdForChip = requestId;
        } else if (rsp.getBizContext() != null
                && rsp.getBizContext().getRequestNonce() != null) {
            mReqIdForChip = rsp.getBizContext().getRequestNonce();
        }

        List<UniModel> wakeUp = new ArrayList<>();
        List<UniModel> dialog = new ArrayList<>();
        for (UniModel item : validItems) {
            if ("yoyo_wake_chips".equals(item.getChipType())) {
                wakeUp.add(item);
            } else {
                dialog.add(item);
            }
        }

        // An empty group keeps the previous list instead of clearing it, so a response lacking one
        // group does not blank it out.
        if (!wakeUp.isEmpty()) {
            List<UniModel> sorted = sortChips(wakeUp);
            mChipListForWakeUp.clear();
            mChipListForWakeUp.addAll(sorted);
        }

        if (!dialog.isEmpty()) {
            List<UniModel> sorted = sortChips(dialog);
            mChipListForDialog.clear();
            mChipListForDialog.addAll(sorted);
        }

        MvLog.info(TAG, "processChip -> wake: " + mChipListForWakeUp.size()
                + ", conversation: " + mChipListForDialog.size());
    }

    /**
     * Builds the display order and also removes the placed items from the list it is given. A
     * highlighted item competes for slot 1 whatever its fixed position; other items with a fixed
     * position above 0 compete for that slot. Positions above 5 are grouped but never read, so
     * those items stay in the shuffled pool.
     */
    private List<UniModel> sortChips(List<UniModel> raw) {
        Map<Integer, List<UniModel>> groupedWithHighLight = new HashMap<>();

        for (UniModel item : raw) {
            if (item.isHighLight()) {
                putToMap(groupedWithHighLight, item, 1);
            } else {
                if (item.getFixedPosition() > 0) {
                    putToMap(groupedWithHighLight, item, item.getFixedPosition());
                }
            }
        }

        // Index 0 is unused, so slot numbers match fixed positions 1 to 5 directly.
        UniModel[] fixedPositionChips = new UniModel[MAX_CHIP_COUNT + 1];
        for (int i = 1; i < MAX_CHIP_COUNT + 1; i++) {
            List<UniModel> sameFixedChip = groupedWithHighLight.get(i);
            if (sameFixedChip != null && !sameFixedChip.isEmpty()) {
                // Ordering comes from UniModel's own compareTo; the first item wins the slot and
                // the others stay in raw for the random fill.
                Collections.sort(sameFixedChip);
                fixedPositionChips[i] = sameFixedChip.get(0);
                // List.remove(Object) removes by equals, taking out the first match only.
                raw.remove(sameFixedChip.get(0));
            }
        }

        // Example: A is highlighted, B and C are both fixed at 3, and D, E, F and G have no
        // position. A takes slot 1 and, say, B takes slot 3. The shuffled C to G fill slots 2, 4
        // and 5, and the two left over are appended, giving seven items in total.
        if (!raw.isEmpty()) {
            Collections.shuffle(raw);
            for (int i = 1; i < MAX_CHIP_COUNT + 1; i++) {
                if (fixedPositionChips[i] == null && !raw.isEmpty()) {
                    fixedPositionChips[i] = raw.remove(0);
                }
            }
        }

        List<UniModel> result = new ArrayList<>();
        for (int i = 1; i < MAX_CHIP_COUNT + 1; i++) {
            if (fixedPositionChips[i] != null) {
                result.add(fixedPositionChips[i]);
            }
        }

        // Leftovers go after the five slots in their shuffled order, so the result keeps every
        // input item.
        if (!raw.isEmpty()) {
            result.addAll(raw);
        }

        return result;
    }

    /**
     * Groups items by target slot, creating each slot's list on first use.
     */
    private void putToMap(Map<Integer, List<UniModel>> map, UniModel item, int position) {
        List<UniModel> temp = map.computeIfAbsent(position, k -> new ArrayList<>());
        temp.add(item);
    }

    /**
     * Resolves the files directory from the app context held by IAssistantConfig rather than from
     * a caller-supplied context, because the network callback has none.
     */
    private void saveWelcomeChatToLocal(String data) {
        MvLog.info(TAG, "saveWelcomeChatToLocal");
        if (TextUtils.isEmpty(data)) {
            MvLog.error(TAG, "saveWelcomeChatToLocal -> data is null or empty");
            return;
        }

        File file = null;
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            file = new File(context.getFilesDir().getCanonicalFile() + "/" + WELCOME_CHAT_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            MvLog.error(TAG, "saveWelcomeChatToLocal fail");
        }

        // Overwrites the whole cache with the latest response JSON, which loadWelcomeFromLocal
        // reads back on the next fresh-enough init or timeout.
        MvIoUtils.writeStringToFile(file, data);
    }

    private void saveChipsToLocal(String data) {
        MvLog.info(TAG, "saveChipsToLocal");
        if (TextUtils.isEmpty(data)) {
            MvLog.error(TAG, "saveChipsToLocal -> data is null or empty");
            return;
        }

        File file = null;
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            // Same target path that checkLocalFileExist and loadChipsFromLocal resolve for chips.
            file = new File(context.getFilesDir().getCanonicalFile() + "/" + ChipDataManager.CHIPS_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            MvLog.error(TAG, "saveChipsToLocal fail");
        }

        MvIoUtils.writeStringToFile(file, data);
    }

    @Override
    public boolean canRecycle(String name) {
        // Returns false for every name.
        return false;
    }

    /**
     * Receives the live backing lists, which later fetches may change in place.
     */
    public interface ChipListener {
        void onChipsFetched(List<UniModel> wakeUp, List<UniModel> dialog);
    }

    /**
     * The argument is null when a fetch finished without parsable data.
     */
    public interface WelcomeListener {
        void onWelcomeDataFetched(WelcomeData welcomeData);
    }
}
