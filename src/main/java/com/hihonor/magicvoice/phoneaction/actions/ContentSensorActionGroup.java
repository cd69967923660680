/*
 * Maps voice-dialog actions, bound by @Action name and namespace, to phone operations: launching
 * apps, picking photos, choosing a twin-app copy with a simulated tap, checking and running
 * simulated clicks, confirming commands and speaking strategy results. init registers
 * VassistantProcessManager with FrameworkRegistry and sets the "isInSimulatingClick" cache flag.
 * setSharedDataInDialog hands the callback to IntentionExecutorCallbackUtil, stop tears down
 * per-run managers and cache entries, and clear undoes the registration. The isNeedCheckMultiWin
 * flag carries state between actions: a successful startApp sets it and the next doSimulatingClick
 * consumes it. Each action records a dialog result through CommonOperationReport before returning
 * its execution code.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.AppInfoToDm;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SelectPhotos;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAbility;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingCom;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.StartApp;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.Strategy;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.TwinAppOpen;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.ContentSensorUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.StartAppCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.VassistantProcessManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.CmdManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.GalleryManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.IntentionExecutorCallbackUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.SimulatingClickResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.StrategyManager;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.contentsensor.FrameworkRegistry;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceControlManager;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoBean;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoResultBean;
import com.hihonor.magicvoice.visibleoperate.match.ContentMatchManager;
import com.hihonor.magicvoice.visibleoperate.match.VoiceMatchUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无障碍信息智能执行能力 AI 和 native 执行器
 */
public class ContentSensorActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ContentSensorActionGroup";

    /**
     * Milliseconds dispatchActionClick waits for the posted main-thread tap to count down its
     * latch before the action thread moves on.
     */
    private static final int CLICK_TIME_OUT = 2000;

    /**
     * Bundle key for a per-request id, the current time in milliseconds, sent to fetchVisibleInfo.
     */
    private static final String TWIN_APP_ID = "TwinAppId";

    /**
     * click delta
     */
    private static final int CLICK_DELTA = 100;
    /**
     * Retry budget for fetching visible info. With 3, a run of failures makes four fetches in
     * total: the counter goes 3→2→1→0, and the fourth failure stops.
     */
    private static final int TWEEN_MAX_RETRY_COUNT = 3;
    /**
     * Pause in milliseconds between polls for a component name and between visible-info retries.
     */
    private static final int WAITING_FOR_TIME = 50;
    /**
     * Translates a scrollPageType slide_direction into a visible-operate action. A direction not
     * listed yields null, which doSimulatingClick rejects.
     */
    private static final Map<String, String> SLIDE_DIRECTION_MAP = new HashMap<String, String>() {{
            put("right", "scrollRight");
            put("left", "scrollLeft");
            put("down", "scrollDown");
            put("up", "scrollUp");
        }};

    /**
     * Replaced on every selectPhoto call. It stays null until then, so stop null-guards it.
     */
    private GalleryManager galleryManager;

    /**
     * Created anew by each non-vision doSimulatingClick and cleared by stop.
     */
    private CmdManager cmdManager;

    /**
     * Set only when a precondition check reports code 35. It is unregistered from the dispatcher
     * when TTS completes or in stop.
     */
    private TtsUiMsgProcess contentSensorTtsUiMsgProcess;

    /**
     * Re-created by clickWhenComponentReady before each fetch sequence. getSelectTwinPointBySensor
     * needs it non-null.
     */
    private AtomicInteger maxRetryCount;

    /**
     * True after a successful startApp, so that the next doSimulatingClick asks CmdManager to
     * check multi-window state. Reset after that call and in stop.
     */
    private boolean isNeedCheckMultiWin = false;

    /**
     * clear
     */
    @Override
    public void clear() {
        // Undoes the registration made in init and the callback setup made in
        // setSharedDataInDialog.
        super.clear();
        MvLog.debug(TAG, "clear");

        // 解注册actionmanage
        FrameworkRegistry.getInstance().unRegisterAms(VassistantProcessManager.getInstance());

        IntentionExecutorCallbackUtil.clear();
    }

    /**
     * stop
     */
    @Override
    public void stop() {
        super.stop();
        MvLog.debug(TAG, "stop");

        // Force-stops any running content-sensor action before the cached state below is dropped.
        ContentSensorUtil.forceStopAction();
        // Removes the session flag that init put in the cache.
        MemoryCache.remove("isInSimulatingClick");
        // Drops any click result doSimulatingClickSpeak stored for recording.
        MemoryCache.remove("SimulatingClickResultToDm");
        // The managers exist only if their actions ran in this session, hence the null-tolerant
        // clears.
        Optional.ofNullable(cmdManager).ifPresent(CmdManager::clear);
        Optional.ofNullable(galleryManager).ifPresent(GalleryManager::clear);
        Optional.ofNullable(contentSensorTtsUiMsgProcess)
                .ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        isNeedCheckMultiWin = false;
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack callBack) {
        super.init(callBack);
        MvLog.debug(TAG, "init");
        // Marks that a simulating-click session is active. stop removes the flag.
        MemoryCache.put("isInSimulatingClick", true);
        // 注册actionmanage
        FrameworkRegistry.getInstance().registerAms(VassistantProcessManager.getInstance());
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> map) {
        super.setSharedDataInDialog(map);
        // Later callbacks such as processGalleryCmd depend on this wiring of the callback and
        // dialog map.
        IntentionExecutorCallbackUtil.init(intentionExecutorCallBack, map);
    }

    /**
     * startApp
     *
     * @param startApp startApp payload.
     * @return 0: success
     */
    @Action(name = "StartAppMainActivity", nameSpace = "Command")
    public int startApp(StartApp startApp) {
        // A null payload records dialog result "2" and returns 4 without launching anything.
        if (startApp == null) {
            MvLog.error(TAG, "startApp input param is null.");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }

        // In vision mode the launch goes through the visible-operate manager and the dialog
        // manager is told the app exists. 0 is returned without checking the outcome.
        if (VoiceSession.isVisionMode()) {
            // 视觉模式独立处理
            visibleOperateExecute(startApp);
            visibleOperateSendMessageToDm(startApp);
            return 0;
        }

        // Removes the float background and float window timer before the launch.
        initFloatview();
        CommonOperationReport.setDialogResult("1");
        // This call may block for up to 5 seconds for packages that need awareness registered.
        checkAwarenessRegistered(startApp.getPackageName());
        StartAppCmd startAppCmd = new StartAppCmd(startApp.getPackageName());
        int startAppResultCode = startAppCmd.startApp(startApp.isNeedRestart());
        // StartAppCmd codes 0 and 1 both count as success. Any other code makes this action return
        // 4.
        if (startAppResultCode == 0 || startAppResultCode == 1) {
            // 启动成功后，检测多窗口状态
            isNeedCheckMultiWin = true;
            return 0;
        } else {
            return 4;
        }
    }

    /**
     * Blocks only when awareness is not yet registered and the package is listed in
     * NEED_WAIT_AWARENESS. It waits on the registry's latch for up to 5000 ms. A timeout or an
     * interrupt is only logged, and the launch goes ahead.
     */
    private void checkAwarenessRegistered(String packageName) {
        MvLog.debug(TAG, "isAwarenessRegistered = "
                + FrameworkRegistry.getInstance().isAwarenessRegistered() + " packageName=" + packageName);
        if (!FrameworkRegistry.getInstance().isAwarenessRegistered()
                && StartAppCmd.NEED_WAIT_AWARENESS.contains(packageName)) {
            MvLog.debug(TAG, "checkAwarenessRegistered not registered");
            CountDownLatch countDownLatch = FrameworkRegistry.getInstance().getCountDownLatch();
            if (countDownLatch != null) {
                try {
                    // An already-zero latch needs no wait. The timed await returns false only on
                    // timeout.
                    if (countDownLatch.getCount() > 0
                            && !countDownLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                        MvLog.warn(TAG, "FrameworkRegistry isAwarenessRegistered time out");
                    }
                } catch (InterruptedException e) {
                    MvLog.error(TAG, "FrameworkRegistry countDownLatch failed");
                }
            }
        }
    }

    /**
     * Builds {"params":{"action":"openApp","appName":…,"packageName":…}} for VoiceVisibleManager.
     */
    private void visibleOperateExecute(StartApp startApp) {
        JsonObject visibleDataParam = new JsonObject();
        visibleDataParam.addProperty("action", "openApp");
        visibleDataParam.addProperty("appName", startApp.getAppName());
        visibleDataParam.addProperty("packageName", startApp.getPackageName());
        JsonObject jsonParam = new JsonObject();
        jsonParam.add("params", visibleDataParam);
        VoiceVisibleManager.getInstance().execute(jsonParam);
    }

    /**
     * Publishes a System/AppInfo voice context that marks the app as existing and skips the
     * twin-app check. Both values are fixed, whatever is installed.
     */
    private void visibleOperateSendMessageToDm(StartApp startApp) {
        AppInfoToDm appInfoToDm = new AppInfoToDm();
        appInfoToDm.setAppName(startApp.getAppName());
        appInfoToDm.setPackageName(startApp.getPackageName());
        appInfoToDm.setAppExist(true);
        appInfoToDm.setDoubleOpenCheck(false);
        String voiceContext = DialogContextUtil.buildVoiceContext("System",
                "AppInfo", appInfoToDm.toJsonObject());
        PlatformAppMgr.SDK.updateVoiceContext(voiceContext);
    }

    /**
     * selectPhoto
     *
     * @param selectPhotos SelectPhotos payload.
     * @return execution code
     */
    @Action(name = "CheckPhotoSelect", nameSpace = "SimulatingClick")
    public int selectPhoto(SelectPhotos selectPhotos) {
        if (selectPhotos == null) {
            MvLog.error(TAG, "selectPhoto param is invalid");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }

        CommonOperationReport.setDialogResult("1");
        // 需要hold住调用栈在本Action，因此，本次不返回执行码的回调，需要在GalleryManager处理完成后在processGalleryCmd中回调
        galleryManager = new GalleryManager(selectPhotos, this::processGalleryCmd);
        // executeCommand starts the gallery work. The outcome arrives later through
        // processGalleryCmd.
        galleryManager.executeCommand();
        return 1;
    }

    /**
     * Completion callback from GalleryManager. It reports success to the executor only when
     * returnCode is 0, and it marks in the dialog that no app start is needed.
     */
    private void processGalleryCmd(int returnCode, String ttsStr) {
        MvLog.info(TAG, "processGalleryCmd returnCode = " + returnCode);
        // 标记无需启动app
        shareDataInDialog("key_need_start_app_in_dialog", "value_no_start_app");
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                returnCode == 0);

        // 点击异常时, 播报tts并结束
        if (returnCode != 0) {
            sendTextToSpeakNotCancelable(ttsStr, new Intent());
            sendFinishTag();
        }
    }

    /**
     * Puts a Suggestion/Finish voice context with isFinish=true into the shared dialog map, so the
     * dialog can end after the error TTS.
     */
    private void sendFinishTag() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isFinish", true);
        sharedDataMap.put("voiceContext",
                DialogContextUtil.buildVoiceContext("Suggestion", "Finish", jsonObject));
    }

    /**
     * openTwinApp
     *
     * @param params TwinAppOpen payload
     * @return 0: success
     */
    @Action(name = "ClickSelectDoubleOpen", nameSpace = "Command")
    public int openTwinApp(TwinAppOpen params) {
        // Requires a non-empty package name. The tap runs synchronously inside
        // clickWhenComponentReady, and 0 is returned whatever the tap's outcome.
        if (params != null && !TextUtils.isEmpty(params.getPackageName())) {
            initFloatview();
            clickWhenComponentReady(params);
            CommonOperationReport.setDialogResult("1");
        } else {
            MvLog.error(TAG, "twinAppOpen input param is null.");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }

        return 0;
    }

    /**
     * Re-checks every 50 ms until the process manager reports a current component name. It then
     * resets the retry budget and fetches visible info.
     */
    private void clickWhenComponentReady(TwinAppOpen params) {
        if (VassistantProcessManager.getInstance().getCurComponentName() == null) {
            MvLog.info(TAG, "clickWhenComponentReady: false");
            SystemClock.sleep(WAITING_FOR_TIME);
            clickWhenComponentReady(params);
        } else {
            MvLog.info(TAG, "FloatWindow is removed.");
            maxRetryCount = new AtomicInteger(TWEEN_MAX_RETRY_COUNT);
            getSelectTwinPointBySensor(params);
        }
    }

    /**
     * Fetches the on-screen visible info, keyed by a timestamp id. When the result has hotwords it
     * taps. Otherwise it retries after 50 ms while the budget lasts, and records dialog result "4"
     * once the budget is spent.
     */
    private void getSelectTwinPointBySensor(TwinAppOpen params) {
        Bundle bundle = new Bundle();
        bundle.putString(TWIN_APP_ID, String.valueOf(System.currentTimeMillis()));
        Bundle bundleData = VoiceControlManager.fetchVisibleInfo(bundle);
        // An empty fetch result is only logged. Parsing still runs and falls into the retry branch
        // when no usable bean results.
        if (!bundleData.containsKey("key_fetch_result")
                || TextUtils.isEmpty(bundleData.getString("key_fetch_result"))) {
            MvLog.error(TAG, "empty visibleInfo");
        }

        VisibleInfoResultBean resultBean = GsonUtils.toBean(bundleData.getString("key_fetch_result"),
                VisibleInfoResultBean.class);
        if (resultBean != null && resultBean.getResult() != null && resultBean.getResult().getHotwords() != null) {
            MvLog.info(TAG, "request result:" + resultBean.getResult());
            dispatchActionClick(resultBean.getResult(), params);
        } else {
            MvLog.error(TAG, "empty resultBean");
            // The budget is checked before it is decremented, so the final failure at 0 ends the
            // retries.
            if (maxRetryCount.get() <= 0) {
                CommonOperationReport.setDialogResult("4");
                return;
            }

            maxRetryCount.decrementAndGet();
            SystemClock.sleep(WAITING_FOR_TIME);
            getSelectTwinPointBySensor(params);
        }
    }

    /**
     * Finds the node whose text matches the app name, or the localized "cancel" text when
     * cancelling twin-open. It then injects a tap near that node on the main thread and waits for
     * it.
     */
    private void dispatchActionClick(VisibleInfoBean params, TwinAppOpen twinAppOpen) {
        if (params.getHotwords() == null) {
            MvLog.error(TAG, "hotwords is null.");
            return;
        }

        String appName = twinAppOpen.getAppName();
        if ("qq".equals(appName)) { // 兼容qq大小写
            appName = "QQ";
        }

        // Text to look for among the screen nodes. It is the app name normally and the localized
        // cancel string when the payload asks to cancel twin-open.
        String content = appName;
        if (twinAppOpen.isCancelDoubleOpen()) {
            // 取消双开
            content = IAssistantConfig.getInstance().getAppContext().getString(R.string.cancel);
        }

        int select = twinAppOpen.getSelectTwinOpenApp();
        MvLog.info(TAG, "params.getHotwords:" + params.getHotwords()
                + ", appName:" + appName + ", select:" + select + ", clickText:" + content);
        int xClick = 0;
        int yClick = 0;
        // The select value goes to the matcher together with the current node list. No match
        // records "4" and skips the tap.
        Optional<Rect> matchResultRect = VoiceMatchUtil.matchHotwordsBySelect(content,
                ContentMatchManager.getInstance().getNodeInfoList(), select);
        if (!matchResultRect.isPresent()) {
            CommonOperationReport.setDialogResult("4");
            MvLog.error(TAG, "matchResultRect is null");
            return;
        }

        Rect rect = matchResultRect.get();
        xClick = rect.centerX();
        yClick = rect.centerY();

        // A normal tap lands 100 px above the matched centre. For a rect spanning y 800–900,
        // centreY is 850 and the tap goes to y=750.
        int delta = CLICK_DELTA;
        // 取消双开时点击按钮左侧
        if (twinAppOpen.isCancelDoubleOpen()) {
            delta = 0;
            xClick = rect.left + 10;
            yClick = rect.centerY();
        }

        MvLog.info(TAG, "xClick:" + xClick + ", yClick:" + yClick);
        // A single ACTION_DOWN event with equal down and event times and no meta state.
        // performClickPoint receives this event.
        MotionEvent motionEvent = MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, xClick, yClick - delta, 0);

        // The tap is posted to the main handler and the latch goes with it, so this thread can
        // wait for the tap without running it itself.
        final CountDownLatch latch = new CountDownLatch(1);
        PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> {
            FloatWindowManager.getInstance().performClickPoint(motionEvent, latch);
        });

        try {
            // Waits at most CLICK_TIME_OUT. The await result isn't used, so a timeout and a
            // finished tap both simply return.
            latch.await(CLICK_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MvLog.debug(TAG, "simulate click interrupted");
        }
    }

    /**
     * checkSimulatingClickAbility
     *
     * @param params SimulatingClickAbility
     * @return execution code
     */
    @Action(name = "CheckSimulatingClickAbility", nameSpace = "Command")
    public int checkSimulatingClickAbility(SimulatingClickAbility params) {
        // Null records "2" and returns 4. If clicking is supported, the result is 2 when the
        // content-sensor package for the assistant is missing and 0 otherwise. If it is
        // unsupported, "-1" is recorded and 0 is returned.
        if (params == null) {
            MvLog.error(TAG, "checkSimulatingClickAbility input param is null.");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }

        CommonOperationReport.setDialogResult("1");
        if (params.isSimulatingClickSupport()) {
            CommonOperationReport.setDialogResult("1");
            // vassistant pkg is uninstalled
            if (!PackageUtil.isContentSensorPkgForVaExist()) {
                return 2;
            }

            return 0;
        } else {
            MvLog.error(TAG, "isSimulatingClickSupport false.");
            CommonOperationReport.setDialogResult("-1");
            return 0;
        }
    }

    /**
     * doSimulatingClick
     *
     * @param param SimulatingClickAtomCmd
     * @return execution code
     */
    @Action(name = "SimulatingClick", nameSpace = "Command")
    public int doSimulatingClick(SimulatingClickAtomCmd param) {
        MvLog.debug(TAG, "doSimulatingClick");
        if (param == null) {
            MvLog.error(TAG, "doSimulatingClick input param is null.");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }

        // Vision mode with rule scrollPageType bypasses CmdManager entirely. Every path in this
        // branch returns 0: empty cmd, unknown direction and JSON errors included.
        if (VoiceSession.isVisionMode() && "scrollPageType".equals(param.getRule())) {
            // 适配scrollPageType指令, cmd格式:
            // "cmd" : [
            //{"slide_direction":"left"}
            //]
            ArrayList<JSONObject> cmds = param.getCmd();
            if (cmds == null || cmds.isEmpty()) {
                MvLog.error(TAG, "cmd is empty");
                return 0;
            }

            try {
                // Only the first command's slide_direction is read. A missing key throws
                // JSONException, which is caught below.
                String scrollDirection = cmds.get(0).getString("slide_direction");
                MvLog.error(TAG, "slide_direction: " + scrollDirection);
                JsonObject jsonParam = new JsonObject();
                JsonObject visibleDataParam = new JsonObject();
                String action = SLIDE_DIRECTION_MAP.get(scrollDirection);
                if (StringUtils.isEmpty(action)) {
                    MvLog.error(TAG, "wrong specified scroll direction");
                    return 0;
                }
                visibleDataParam.addProperty("action", action);
                jsonParam.add("params", visibleDataParam);
                VoiceVisibleManager.getInstance().execute(jsonParam);
            } catch (JSONException e) {
                MvLog.error(TAG, "get slide direction error");
            }

            return 0;
        }

        CommonOperationReport.setDialogResult("1");
        // CmdManager reports preconditions through onPreConditionCheck. The multi-window flag is
        // consumed here, so only the first click after a launch is checked.
        cmdManager = new CmdManager(param, this::onPreConditionCheck);
        int code = cmdManager.executeCommand(isNeedCheckMultiWin);
        isNeedCheckMultiWin = false;
        return code;
    }

    /**
     * Only code 35 is handled. It records "35", speaks the quit-multiwindow prompt, and after TTS
     * completes stops all business through onTtsComplete.
     */
    private void onPreConditionCheck(int code) {
        if (code == 35) {
            MvLog.info(TAG, "onPreConditionCheck code = " + code);
            // Registered before speaking, so the processor is already in place when the TTS
            // completion message arrives.
            addMsgChannel();
            CommonOperationReport.setDialogResult("35");
            // 报出TTS语音
            Intent intent = new Intent();
            intent.putExtra("clientId", "NORTH_INTERFACE");
            String ttsStr = IAssistantConfig.getInstance().getAppContext().getString(R.string.quit_multiwindow);
            PlatformAppMgr.SDK.textToSpeak(ttsStr, intent);
        }
    }

    private void addMsgChannel() {
        // TtsUiMsgProcess calls onTtsComplete. The instance is kept so onTtsComplete or stop can
        // unregister it.
        contentSensorTtsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(contentSensorTtsUiMsgProcess);
    }

    /**
     * Runs after the multi-window prompt finishes. It unregisters the TTS processor, asks the SDK
     * to stop all business and removes the float view.
     */
    private void onTtsComplete() {
        MvLog.info(TAG, "onTtsComplete");
        Optional.ofNullable(contentSensorTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(intent);
        removeFloatView();
    }

    /**
     * confirmRunCmd
     *
     * @param params SimulatingCom.
     * @return execution code
     */
    @Action(name = "confirmRunCmd", nameSpace = "HiVassistant")
    public int confirmRunCmd(SimulatingCom params) {
        // Null records "-1" and returns 2. Otherwise it returns 1, and confirmRunCmd runs only
        // when the payload's confirm flag is set.
        if (params == null) {
            MvLog.error(TAG, "confirmRunCmd input param is null.");
            CommonOperationReport.setDialogResult("-1");
            return 2;
        }

        MvLog.info(TAG, "confirmRunCmd simulatingCom");
        if (params.isConfirmRunCmd()) {
            ContentSensorUtil.confirmRunCmd();
        }

        CommonOperationReport.setDialogResult("1");
        return 1;
    }

    /**
     * doSimulatingClickSpeak
     *
     * @param payload unused payload
     * @return execution code
     */
    @Action(name = "SimulatingClickSpeak", nameSpace = "UserInteraction")
    public int doSimulatingClickSpeak(Payload payload) {
        MvLog.debug(TAG, "doSimulatingClickSpeak");
        // The strategy stored in the dialog's shared data drives this action. Without it, "-1" is
        // recorded and 4 is returned.
        Optional<Strategy> simulatingClickSpeakAtomCmdOptional = getSharedDataInDialog("key_strategy_in_dialog", Strategy.class);
        // Clears any earlier stored result before a new one may be cached below.
        MemoryCache.remove("SimulatingClickResultToDm");
        if (simulatingClickSpeakAtomCmdOptional.isPresent()) {
            CommonOperationReport.setDialogResult("1");
            // Whether the strategy's next step needs recording decides both where the click result
            // goes and the return code.
            boolean isNeedRecord = StrategyManager.isNeedRecord(simulatingClickSpeakAtomCmdOptional.get().getNextStep());
            MvLog.debug(TAG, "doSimulatingClickSpeak isNeedRecord : " + isNeedRecord);
            getSharedDataInDialog("key_result_to_dm", SimulatingClickResult.class).ifPresent(result -> {
                // Recording caches the result JSON and clears the stored strategy. Otherwise the
                // result goes to the dialog manager as a Command/SimulatingClick voice context.
                if (isNeedRecord) {
                    MemoryCache.put("SimulatingClickResultToDm", result.toJsonObject());
                    shareDataInDialog("key_strategy_in_dialog", null);
                } else {
                    String resultStr = DialogContextUtil.buildVoiceContext("Command", "SimulatingClick",
                            result.toJsonObject());
                    sharedDataMap.put("voiceContext", resultStr);
                    MvLog.debug(TAG, "doSimulatingClickSpeak context to dm : " + resultStr);
                }
            });

            // Turns user voice input on before the strategy's TTS is shown and spoken.
            PlatformAppMgr.RECOGNIZE.setUserVoiceInput(true);
            String tts = simulatingClickSpeakAtomCmdOptional.get().getTts();
            sendRobotContentToUi(tts);
            // 播报tts
            sendTextToSpeakNotCancelable(tts, new Intent());
            // 1 when a recording step follows, 2 otherwise.
            return isNeedRecord ? 1 : 2;
        } else {
            MvLog.error(TAG, "doSimulatingClickSpeak strategy is null");
            CommonOperationReport.setDialogResult("-1");
            return 4;
        }
    }

    /**
     * Sends two UI control messages, removing the float background view and then the float window
     * timer.
     */
    private void initFloatview() {
        rmFloatBackgroundView();
        rmFloatWindowTimer();
    }

    private void rmFloatBackgroundView() {
        sendUiControlMessage("RM_FLOATBACKGROUND_VIEW");
    }

    private void rmFloatWindowTimer() {
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }
}
