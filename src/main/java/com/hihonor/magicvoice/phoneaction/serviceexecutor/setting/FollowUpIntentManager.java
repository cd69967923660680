/*
 * Builds and dispatches a card of follow-up guide phrases from a list of short-command responses.
 * sendCard first copies the responses, replacing the "{app}" placeholder with a display name taken
 * from the phone's default or installed app for each intent. It then moves the work to the main
 * thread. There, if the stop button is showing, sending waits for a VOICE_UI synthesis-status
 * message that reports a change; otherwise the card is built at once. getAllShowList picks at most
 * three phrases by type priority. finish drops any pending post, listener and lifecycle observer,
 * and it also runs when the floating activity is destroyed.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.HitSingleEntity;
import com.hihonor.magicvoice.phonebase.bean.HitSingleEntityList;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.phonebase.util.DefaultAppUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.voiceui.common.util.ArrayUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合短命令发送管理器
 */
public class FollowUpIntentManager {
    /**
     * The nested static listener uses this shared tag; instance methods log with the per-instance
     * tag below.
     */
    private static final String TAG = "HitSingleIntentManager";

    private static final String APP_REPLACE_KEY = "{app}";

    private static final String TYPE_DOMAIN = "domain";

    private static final String TYPE_ENTITY = "entity";

    private static final String TYPE_QA = "QA";

    private static final String INTENT_PLAY_VIDEO = "PLAY_VIDEO";

    private static final String INTENT_NAVIGATE = "NAVIGATE";

    private static final String INTENT_PLAY_MUSIC = "PLAY_MUSIC";

    private static final String INTENT_SEARCH_LOCATION = "SEARCH_LOCATION";

    private static final String INTENT_SEARCH_VIDEO = "SEARCH_VIDEO";

    private static final String INTENT_SEARCH_MUSIC = "SEARCH_MUSIC";

    private static final String INTENT_ORDER_TAKEOUT = "ORDER_TAKEOUT";

    private static final String INTENT_GENERAL_QA = "GENERAL_QA";

    /**
     * Maps each setting key from getDefaultAppKey to the fallback package used when nothing is
     * installed. Its key set also decides which intents get placeholder replacement. The
     * order-takeout value is never used as a package, because getAppName returns before reaching
     * that lookup.
     */
    private static final Map<String, String> INTENT_DEFAULT_NAME = new HashMap<>();

    /**
     * Turns a chosen package name into the display name put into guide texts. A package that is
     * not in this table yields null, and the guide texts then stay unreplaced.
     */
    private static final Map<String, String> APP_PACKAGE_TO_NAME = new HashMap<>();

    /**
     * Upper bound on the number of phrases shown in one card, applied in getAllShowList.
     */
    private static final int MAX_SHOW_NUM = 3;

    // 初始化设置各个意图Intent对应的默认应用关键字
    static {
        INTENT_DEFAULT_NAME.put("default_video_setting", "com.hihonor.youku.video");
        INTENT_DEFAULT_NAME.put("default_navigation_setting", "com.baidu.BaiduMap");
        INTENT_DEFAULT_NAME.put("default_music_setting", "com.hihonor.cloudmusic");
        INTENT_DEFAULT_NAME.put("default_order_takeout", "美团");
        APP_PACKAGE_TO_NAME.put("com.hihonor.cloudmusic", "荣耀音乐");
        APP_PACKAGE_TO_NAME.put("com.tencent.qqmusic", "QQ音乐");
        APP_PACKAGE_TO_NAME.put("com.netease.cloudmusic", "网易云音乐");
        APP_PACKAGE_TO_NAME.put("com.kugou.android", "酷狗音乐");
        APP_PACKAGE_TO_NAME.put("com.hihonor.youku.video", "荣耀视频");
        APP_PACKAGE_TO_NAME.put("com.youku.phone", "优酷视频");
        APP_PACKAGE_TO_NAME.put("com.qiyi.video", "爱奇艺");
        APP_PACKAGE_TO_NAME.put("com.tencent.qqlive", "腾讯视频");
        APP_PACKAGE_TO_NAME.put("com.autonavi.minimap", "高德地图");
        APP_PACKAGE_TO_NAME.put("com.baidu.BaiduMap", "百度地图");

    }

    /**
     * Adding the hash code keeps the logs of several managers that are alive at once apart.
     */
    private final String tag = TAG + "_" + hashCode();

    /**
     * Listener currently waiting for the stop button to change; it is replaced on each wait and
     * unregistered in finish.
     */
    private VaEventListener eventListener;

    /**
     * Holds only the most recent runnable posted from a background thread, so finish can remove it
     * before it runs.
     */
    private Runnable sendCardRunnable;

    /**
     * A single observer instance lets each send add the same object and lets finish remove it.
     */
    private DestroyObserver destroyObserver = new DestroyObserver();

    /**
     * 给定命令后卡牌发送
     *
     * @param entities 短命令List
     */
    public synchronized void sendCard(HitSingleEntityList entities) {
        // A null list, or one with no responses, sends nothing and registers no listener or
        // observer.
        if (entities == null || ArrayUtil.isEmpty(entities.getResponses())) {
            MvLog.info(tag, "sendCard but entities or responses is null");
            return;
        }
        // App placeholders are filled in before the card is built. The reported guide texts are
        // taken in sendHitSingleCard from the same list the card shows.
        HitSingleEntityList sendEntityList = getHitSingleEntityListByIntent(entities);
        // All card work runs on the main thread: directly when already there, otherwise posted
        // through the main handler.
        if (ViewUtil.isUiThread()) {
            sendCardOnUiThread(sendEntityList);
        } else {
            sendCardRunnable = new EnhanceRunnable("sendCard") {
                @Override
                public void doRun() {
                    sendCardOnUiThread(sendEntityList);
                }
            };
            PlatformAppMgr.Tools.MAIN_HANDLER.post(sendCardRunnable);
        }
    }

    /**
     * 停止按钮显示时等其变化后再发送卡牌，否则直接发送
     */
    private synchronized void sendCardOnUiThread(HitSingleEntityList sendEntityList) {
        // The observer is added before the branch, so if the floating activity is destroyed during
        // a wait, finish still runs. When no activity is present, nothing is added.
        registerLifeCycleToDestroy();
        // State 0 is treated as the stop button being visible. ButtonChangeListener sends the card
        // once a later status is anything other than 0.
        boolean hasStopBtn = StopBtnStatusManager.getCurrentState() == 0;
        MvLog.info(tag, "sendCardOnUiThread hasStopBtn = %s", hasStopBtn);
        if (hasStopBtn) {
            // The previous listener is removed first, so a second sendCard during a wait replaces
            // the pending list and only the newest list is sent.
            VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
            eventListener = new ButtonChangeListener(this, sendEntityList);
            VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
        } else {
            sendHitSingleCard(sendEntityList);
        }
    }

    /**
     * Lifecycle observers are added here on the main thread. sendCardOnUiThread only runs on that
     * thread, and finish posts the matching removal there.
     */
    private void registerLifeCycleToDestroy() {
        MvLog.info(tag, "registerLifeCycleToDestroy");
        FloatWindowManager.getInstance().getMagicFloatActivity()
            .ifPresent(activity -> activity.getLifecycle().addObserver(destroyObserver));
    }

    private void unregisterLifeCycleToDestroy() {
        MvLog.info(tag, "unregisterLifeCycleToDestroy");
        FloatWindowManager.getInstance().getMagicFloatActivity()
            .ifPresent(activity -> activity.getLifecycle().removeObserver(destroyObserver));
    }

    /**
     * 隐藏停止按钮事件监听
     */
    private static class ButtonChangeListener implements VaEventListener {
        /**
         * The manager is held in an explicit field. On a qualifying status, the listener sends the
         * stored list and then calls finish, which unregisters this listener.
         */
        private FollowUpIntentManager outManager;

        private HitSingleEntityList sendEntityList;

        ButtonChangeListener(FollowUpIntentManager outManager, HitSingleEntityList sendEntityList) {
            this.outManager = outManager;
            this.sendEntityList = sendEntityList;
        }

        @Override
        public void onReceive(VaMessage vaMessage) {
            if (vaMessage.getHeader().getEvent() == VaEvent.AI_SYNTHESIS_STATUS) {
                int value;
                if (vaMessage.getContent() instanceof VaMessageBundle) {
                    VaMessageBundle msgBundles = vaMessage.getContent(VaMessageBundle.class)
                        .orElse(StopBtnStatusManager.getMsgDefault());
                    value = msgBundles.getMsgType();
                } else {
                    // Content that is neither a bundle nor an Integer yields -1. That value counts
                    // as a change and triggers the send.
                    value = vaMessage.getContent(Integer.class).orElse(-1);
                }
                MvLog.info(TAG, "ButtonChangeListener onReceive value = %s, outManager is null ? %s", value,
                    outManager == null);
                // 停止按钮有变化时才发送卡牌
                if (value != 0 && outManager != null) {
                    // Sending comes before finish, so the card goes out even though finish then
                    // clears the pending runnable and this listener.
                    outManager.sendHitSingleCard(sendEntityList);
                    outManager.finish();
                }
            }
        }
    }

    /**
     * Calls finish on ON_DESTROY of the floating activity. This drops a pending send and a waiting
     * listener that would otherwise outlive the UI.
     */
    private class DestroyObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source,
            Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                finish();
            }
        }
    }

    /**
     * 发送命令字卡牌
     *
     * @param sendEntityList 发送信息
     */
    private void sendHitSingleCard(HitSingleEntityList sendEntityList) {
        if (sendEntityList == null || ArrayUtil.isEmpty(sendEntityList.getResponses())) {
            MvLog.info(tag, "sendHitSingleCard but sendEntityList is null or responses is empty");
            return;
        }
        // Builds the card with the fuzzy-intention template and report type 40. entityType is the
        // comma-joined entity list from getEntityType.
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("FuzzyIntentionCard");
        card.setReportCardType("40");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setKeyValue("entityType", getEntityType(sendEntityList.getEntities()));
        // 取里面的实体
        List<HashMap<String, String>> list = getAllShowList(sendEntityList.getResponses());
        MvLog.info(tag, "sendHitSingleCard list size = %s", ArrayUtil.getListSize(list));
        // If every response lacked guide texts or had an unknown type, the selection is empty, and
        // no card is sent and no guide texts are reported.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // Each selected map goes into the template data, and its text goes into the report list in
        // display order. The reported string is the List.toString form, for example "[a, b, c]".
        List<String> guideTextList = new ArrayList<>();
        for (HashMap<String, String> optionDescMap : list) {
            templateData.setDataList(optionDescMap);
            guideTextList.add(optionDescMap.get("GUIDE_TEXT_KEY"));
        }
        SpecificEventReport.setGuideTextList(guideTextList.toString());
        card.setTemplateData(templateData);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        VoiceKitMessage message =
            VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
        // The card reaches the UI as a CARD_DISPLAY message through the platform dispatcher.
        PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
    }

    /**
     * 获取所有需要展示的
     *
     * @param entities 其它映射关系类
     * @return HashMap<String, String> 发送命令字对应信息
     */
    private List<HashMap<String, String>> getAllShowList(List<HitSingleEntity> entities) {
        // Priority order: every shuffled phrase of each domain response in input order; then one
        // random phrase per entity response that is not GENERAL_QA; then QA phrases; then the
        // phrases of the last entity GENERAL_QA response. The result is cut to MAX_SHOW_NUM.
        // Example: one domain response with guides d1 and d2, an entity response giving e1, and a
        // QA response with q1 and q2 build [d1, d2, e1, q1, q2], and the card gets d1, d2, e1.
        List<HashMap<String, String>> retList = new ArrayList<>();
        List<HashMap<String, String>> entityList = new ArrayList<>();
        List<HashMap<String, String>> qaList = new ArrayList<>();
        HitSingleEntity lastPriorityEntity = null;
        if (ArrayUtil.isEmpty(entities)) {
            MvLog.info(tag, "getAllShowList but response is empty");
            return retList;
        }
        for (HitSingleEntity singleEntity : entities) {
            // 没有引导语就忽略
            if (singleEntity == null || ArrayUtil.isEmpty(singleEntity.getGuideTextList())) {
                continue;
            }
            // Null responses and responses without guide texts have already been skipped, so they
            // take no slot.
            if (TextUtils.equals(TYPE_DOMAIN, singleEntity.getType())) {
                // 规则1：type是domain
                randomAndAddAllList(retList, singleEntity);
            } else if (TextUtils.equals(TYPE_ENTITY, singleEntity.getType())
                && !TextUtils.equals(singleEntity.getIntent(), INTENT_GENERAL_QA)) {
                // 规则2：type是entity且intent不是GENERAL_QA
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("GUIDE_TEXT_KEY",
                    ArrayUtil.getRandomItem(singleEntity.getGuideTextList()));
                hashMap.put("GUIDE_INTENT_KEY", singleEntity.getIntent());
                entityList.add(hashMap);
            } else if (TextUtils.equals(TYPE_QA, singleEntity.getType())) {
                // 规则3：type是QA(智能问答)
                randomAndAddAllList(qaList, singleEntity);
            } else if (TextUtils.equals(TYPE_ENTITY, singleEntity.getType())
                && TextUtils.equals(singleEntity.getIntent(), INTENT_GENERAL_QA)) {
                // 规则5：intent是GENERAL_QA(概要回答)
                // QA添加在最后,并且最低优先级,只可能取一个
                lastPriorityEntity = singleEntity;
            } else {
                // Responses of an unknown type skip the size check and add nothing.
                MvLog.warn(TAG, "unknown type: " + singleEntity.getType());
                continue;
            }
            // 规则4：只取前3个
            if (retList.size() >= MAX_SHOW_NUM) {
                // Inside the loop only domain phrases enter retList, so this early return happens
                // only when domain responses alone reach three. Example: two domain responses with
                // two guides each give four entries; the first three are returned and later
                // responses are ignored.
                return new ArrayList<>(retList.subList(0, MAX_SHOW_NUM));
            }
        }
        // 前3不够的情况下，依次用规则2、规则3的卡牌填充
        retList.addAll(entityList);
        // Entity and QA phrases are appended after the domain phrases, so they only fill slots the
        // domain responses left open.
        retList.addAll(qaList);
        // 处理最低优先级的QA intent
        if (lastPriorityEntity != null) {
            // The GENERAL_QA entity adds all of its phrases, last. Only the last such response
            // seen in the loop counts.
            randomAndAddAllList(retList, lastPriorityEntity);
        }
        int retSize = retList.size();
        MvLog.info(tag, "getAllShowList retSize = %s", retSize);
        if (retSize == 0) {
            return retList;
        }
        // 不够的话有多少取多少
        int minSize = Math.min(retSize, MAX_SHOW_NUM);
        // Copying the prefix means callers get a standalone list, not a subList view of retList.
        return new ArrayList<>(retList.subList(0, minSize));
    }

    /**
     * 乱序后添加所有到显示list
     */
    private void randomAndAddAllList(List<HashMap<String, String>> retList,
        HitSingleEntity singleEntity) {
        // 取所有guide
        Collections.shuffle(singleEntity.getGuideTextList());
        // The shuffle just above reorders the response's own guide list in place. Each send
        // therefore picks a different order, and the list inside the response also changes.
        for (String guide : singleEntity.getGuideTextList()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("GUIDE_TEXT_KEY", guide);
            hashMap.put("GUIDE_INTENT_KEY", singleEntity.getIntent());
            retList.add(hashMap);
        }
    }

    /**
     * 获取实体类型
     *
     * @param entities 音乐 音频
     * @return 实体类型
     */
    private String getEntityType(List<String> entities) {
        String entityType;
        if (ArrayUtil.isEmpty(entities)) {
            MvLog.info(tag, "getEntityType but entities is null");
            return "";
        }
        // Joins the items with commas and no spaces: ["music", "radio"] becomes "music,radio", and
        // a single item comes back unchanged.
        StringBuilder entityTypeBuilder = new StringBuilder(entities.get(0));
        for (int i = 1; i < entities.size(); i++) {
            entityTypeBuilder.append(",").append(entities.get(i));
        }
        entityType = entityTypeBuilder.toString();
        MvLog.info(tag, "getEntityType entitiesType = %s", entityType);
        return entityType;
    }

    /**
     * 获取按Intent替换好的HitSingleEntityList
     *
     * @param srcEntityList 短命令输出(引导语形式)
     * @return 正式的短命令输出
     */
    private HitSingleEntityList getHitSingleEntityListByIntent(HitSingleEntityList srcEntityList) {
        // The new list keeps the same entities and one response per source response, in the same
        // order. Responses that need no replacement are the same objects as in the source.
        HitSingleEntityList entityList = new HitSingleEntityList();
        entityList.setEntities(srcEntityList.getEntities());
        List<HitSingleEntity> responseList = new ArrayList<>();
        for (HitSingleEntity src : srcEntityList.getResponses()) {
            responseList.add(getHitSingleEntityByIntent(src));
        }
        entityList.setResponses(responseList);
        return entityList;
    }

    /**
     * 获取按Intent替换好的HitSingleEntity
     *
     * @param src 短命令输出(引导语形式)
     * @return 正式的短命令输出
     */
    private HitSingleEntity getHitSingleEntityByIntent(HitSingleEntity src) {
        // An intent without a mapping comes back from getDefaultAppKey as itself, which is not a
        // key. GENERAL_QA, for example, returns src unchanged.
        String defaultAppKey = getDefaultAppKey(src.getIntent());
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!INTENT_DEFAULT_NAME.containsKey(defaultAppKey) || context == null) {
            MvLog.info(tag, "getHitSingleEntityByIntent but params invalid, defaultAppKey = %s",
                defaultAppKey);
            return src;
        }
        String appName = getAppName(defaultAppKey, context);
        MvLog.info(tag, "getHitSingleEntityByIntent defaultAppKey = %s, appName = %s", defaultAppKey,
            appName);
        if (StringUtils.isBlank(appName)) {
            return src;
        }
        // The replacement response copies only intent, type and the rewritten guide texts.
        HitSingleEntity singleEntity = new HitSingleEntity();
        singleEntity.setIntent(src.getIntent());
        singleEntity.setType(src.getType());
        List<String> guideList = new ArrayList<>();
        for (String guide : src.getGuideTextList()) {
            // Every occurrence is replaced: with display name X, "open {app}" becomes "open X".
            String finalGuide = guide.replace(APP_REPLACE_KEY, appName);
            guideList.add(finalGuide);
        }
        singleEntity.setGuideTextList(guideList);
        return singleEntity;
    }

    private static String getAppName(String defaultAppKey, Context context) {
        // 美团比较特殊，因为传进来的是defaultAppKey，需要特殊处理
        if (StringUtils.equals(defaultAppKey, "default_order_takeout")) {
            // The order-takeout key returns a fixed display name without checking defaults or
            // installed apps.
            return "美团";
        }
        // 获取当前手机默认应用
        String defaultApp = DefaultAppUtils.getDefaultApp(defaultAppKey);
        String choosePackageName;
        // 判断是否需要选择应用
        if (TextUtils.isEmpty(defaultApp)
            || !PackageUtil.isAppInstalled(context, defaultApp)) {
            List<String> appListInstalled =
                DefaultAppUtils.getAppListInstalled(defaultAppKey);
            MvLog.info(TAG, "getHitSingleEntityByIntent appListInstalled size = %s",
                ArrayUtil.getListSize(appListInstalled));
            if (!ArrayUtil.isEmpty(appListInstalled)) {
                choosePackageName = ArrayUtil.getRandomItem(appListInstalled);
            } else {
                if (TextUtils.isEmpty(defaultApp)) {
                    choosePackageName = INTENT_DEFAULT_NAME.get(defaultAppKey);
                } else {
                    choosePackageName = defaultApp;
                }
            }
        } else {
            choosePackageName = defaultApp;
        }
        MvLog.info(TAG, "getHitSingleEntityByIntent choosePackageName = %s, defaultApp = %s",
            choosePackageName, defaultApp);
        if (StringUtils.isBlank(choosePackageName)) {
            return null;
        }
        // A package missing from APP_PACKAGE_TO_NAME gives null, and the caller then keeps the
        // unreplaced response.
        return APP_PACKAGE_TO_NAME.get(choosePackageName);
    }

    /**
     * 获取默认配置项key
     *
     * @param intent 短命令意图
     * @return 默认配置项key
     */
    public static String getDefaultAppKey(String intent) {
        String defaultAppKey;
        // A switch on a null String throws NullPointerException, so the intent must be non-null.
        // Intents not listed come back unchanged.
        switch (intent) {
            case INTENT_PLAY_VIDEO:
            case INTENT_SEARCH_VIDEO:
                defaultAppKey = "default_video_setting";
                break;
            case INTENT_PLAY_MUSIC:
            case INTENT_SEARCH_MUSIC:
                defaultAppKey = "default_music_setting";
                break;
            case INTENT_NAVIGATE:
            case INTENT_SEARCH_LOCATION:
                defaultAppKey = "default_navigation_setting";
                break;
            case INTENT_ORDER_TAKEOUT:
                defaultAppKey = "default_order_takeout";
                break;
            default:
                defaultAppKey = intent;
                break;
        }
        return defaultAppKey;
    }

    /**
     * 结束后清理
     */
    public synchronized void finish() {
        MvLog.info(tag, "finish");
        // Removes the last posted send if it is still queued, then stops listening for stop-button
        // changes.
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(sendCardRunnable);
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
        // Observer removal always runs on the main thread, and is posted there when finish is
        // called from another thread.
        if (ViewUtil.isUiThread()) {
            unregisterLifeCycleToDestroy();
        } else {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(
                new EnhanceRunnable("unregisterLifeCycleToDestroy") {
                    @Override
                    public void doRun() {
                        unregisterLifeCycleToDestroy();
                    }
                });
        }
    }
}
