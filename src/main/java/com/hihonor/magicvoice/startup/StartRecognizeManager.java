/*
 * Starts a voice or text recognition request on the SDK, either at once when the SDK is ready or
 * later, once the SDK reports ON_INIT. When the SDK is not ready, the start methods can refresh
 * the account on the thread pool and, for voice only, start recording early. They then set
 * isAutoRecognize and register a processor with the dispatcher. If no initialization is running,
 * they start one. The singleton keeps at most one registered processor, and each start call
 * unregisters the previous one, so only the latest request can fire. stopRecognizeJob and release
 * clear the flag, so a pending processor ends without recognizing.
 */
package com.hihonor.magicvoice.startup;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatIaKitInitCallback;

import java.util.HashMap;
import java.util.Map;

public class StartRecognizeManager {
    private static final String TAG = "StartRecognizeManager";
    /**
     * The processor now registered with the dispatcher, or null. It is read and cleared from
     * thread-pool tasks through releaseIfCurrent as well as from the caller's thread.
     */
    private volatile UiMsgProcessorInterface msgProcessor;
    /**
     * Gate read by a pending processor both before it schedules work and again inside the task.
     * Clearing it between ON_INIT and the task run suppresses recognition.
     */
    private volatile boolean isAutoRecognize = false;

    private StartRecognizeManager() {
    }

    public static StartRecognizeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that construction happen once.
     */
    private static class SingletonHolder {
        private static final StartRecognizeManager INSTANCE = new StartRecognizeManager();
    }

    /**
     * 启动语音识别
     *
     * @param isAutoRecord 是否提前录音
     * @param intent       唤醒来的intent
     * @param refresh      是否需要刷新账号
     */
    public void startRecognizeVoiceJob(boolean isAutoRecord, Intent intent, boolean refresh) {
        MvLog.info(TAG, "startRecognizeVoiceJob");
        // 确认上一个无效任务is关闭，多次调用只生效最后一次。
        if (null != msgProcessor) {
            PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(msgProcessor);
            msgProcessor = null;
        }

        // sdk已初始化直接启动语音
        if (PlatformAppMgr.SDK.isSdkReady()) {
            PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(intent));
            // The processor is already null here, so this only clears isAutoRecognize. That stops
            // an older processor's task that is already queued from issuing a second recognition
            // at its inner flag check.
            release();
        } else {
            // 刷新账号
            if (refresh) {
                PlatformAppMgr.Tools.THREAD_POOL.execute(
                        StartAssistantManager::requestHonorAccountAsynchronous, "refreshData");
            }
            // 提前开启录音
            if (isAutoRecord) {
                MvLog.debug(TAG, "isAutoRecord true");
                // Recording begins with the wake intent while the SDK is still not ready. The text
                // job has no such step.
                PlatformAppMgr.SDK.startDataRecord(intent);
            } else {
                MvLog.info(TAG, "isAutoRecord false");
            }
            // 注册onInit监听事件(通知重新启动语音拿结果)
            isAutoRecognize = true;
            msgProcessor = new StartRecognizeProcessorImpl(intent, StartRecognizeProcessorImpl.RECOGNIZE_TYPE_VOICE
            );
            PlatformAppMgr.DISPATCHER.registerMsgProcessor(msgProcessor);

            // 冗余兜底
            if (!PlatformAppMgr.SDK.isIniting()) {
                MvLog.warn(TAG, "reInit");
                AppAdapter.getInstance().onCreate(new FloatIaKitInitCallback(isAutoRecord));
            } else {
                MvLog.info(TAG, "isIniting");
            }
        }
    }

    /**
     * startRecognizeTextJob
     *
     * @param intent  意图
     * @param refresh 是否刷新
     */
    public void startRecognizeTextJob(Intent intent, boolean refresh) {
        MvLog.info(TAG, "startRecognizeTextJob");
        // 确认上一个无效任务is关闭，多次调用只生效最后一次。
        if (null != msgProcessor) {
            PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(msgProcessor);
            msgProcessor = null;
        }

        // sdk已初始化直接启动识别
        if (PlatformAppMgr.SDK.isSdkReady()) {
            PlatformAppMgr.SDK.recognizeText(DialogContextUtil.getClientContextPara(intent));
            release();
        } else {
            // 刷新账号
            if (refresh) {
                PlatformAppMgr.Tools.THREAD_POOL.execute(
                        StartAssistantManager::requestHonorAccountAsynchronous, "refreshData");
            }
            // 注册onInit监听事件(通知重新启动识别拿结果)
            isAutoRecognize = true;
            // Text requests use the same processor with RECOGNIZE_TYPE_TEXT. No early recording is
            // started on this path, which is why the init callback below gets false.
            msgProcessor = new StartRecognizeProcessorImpl(intent, StartRecognizeProcessorImpl.RECOGNIZE_TYPE_TEXT
            );
            PlatformAppMgr.DISPATCHER.registerMsgProcessor(msgProcessor);

            // 冗余兜底
            if (!PlatformAppMgr.SDK.isIniting()) {
                MvLog.warn(TAG, "reInit");
                AppAdapter.getInstance().onCreate(new FloatIaKitInitCallback(false));
            } else {
                MvLog.info(TAG, "isIniting");
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecognizeJob() {
        MvLog.info(TAG, "stopRecognizeJob");
        // The processor stays registered. A later ON_INIT takes the "not auto recognize" branch
        // and releases it.
        isAutoRecognize = false;
        PlatformAppMgr.SDK.stopCacheRecord();
    }


    /**
     * 释放响应的资源
     */
    public void release() {
        // Called after immediate recognition, by stale or finished processors through
        // releaseIfCurrent, and by outside callers.
        MvLog.info(TAG, "release");
        isAutoRecognize = false;
        if (null != msgProcessor) {
            PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(msgProcessor);
            msgProcessor = null;
        }
    }

    private void releaseIfCurrent(UiMsgProcessorInterface processor) {
        // Identity check: a processor from an earlier call that has since been replaced cannot
        // unregister the newer one.
        if (msgProcessor == processor) {
            release();
        }
    }

    /**
     * 监听onInit的信号并识别语音
     */
    private static class StartRecognizeProcessorImpl implements UiMsgProcessorInterface {

        private static final String TAG = "StartRecognizeProcessor";
        private static final int RECOGNIZE_TYPE_TEXT = 2;
        /**
         * Any type other than RECOGNIZE_TYPE_TEXT ends in recognizeVoice.
         */
        private static final int RECOGNIZE_TYPE_VOICE = 1;
        private final Intent intent;
        private final int recognizeType;

        private StartRecognizeProcessorImpl(Intent intent, int recognizeType) {
            // A null intent becomes an empty Intent, so getClientContextPara is never handed null
            // from this field.
            if (intent == null) {
                this.intent = new Intent();
            } else {
                this.intent = intent;
            }
            this.recognizeType = recognizeType;
        }

        @Override
        public void process(String msgType, UiPayload payload) {
            if (TextUtils.isEmpty(msgType)) {
                MvLog.info(TAG, "msgType is null");
                return;
            }
            // Only ON_INIT is acted on. If the SDK still reports that it is initializing, the
            // message is ignored and the processor stays registered for a later ON_INIT.
            if (UiMessageType.ON_INIT.getName().equals(msgType)) {
                if (PlatformAppMgr.SDK.isIniting()) {
                    MvLog.warn(TAG, "ON_INIT but isIniting");
                } else {
                    onInit();
                }
            }
        }

        private void onInit() {

            MvLog.info(TAG, "ON_INIT");
            // First flag check, to skip scheduling. The task checks again because stop or release
            // may run before it executes.
            if (StartRecognizeManager.getInstance().isAutoRecognize) {
                // 异步调用
                PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                    if (PlatformAppMgr.SDK.isSdkReady()) {
                        MvLog.info(TAG, "isSdkReady: true");
                        // 携带原始意图更新参数
                        Intent intentPara = DialogContextUtil.getClientContextPara(intent);
                        if (StartRecognizeManager.getInstance().isAutoRecognize) {
                            if (recognizeType == RECOGNIZE_TYPE_TEXT) {
                                PlatformAppMgr.SDK.recognizeText(intentPara);
                            } else {
                                PlatformAppMgr.SDK.recognizeVoice(intentPara);
                            }
                        }
                    } else {
                        MvLog.warn(TAG, "isSdkReady: false");
                    }
                    // Releases whatever the outcome, unless a newer start call has replaced this
                    // processor, so the job fires once even when the SDK is still not ready.
                    StartRecognizeManager.getInstance().releaseIfCurrent(this);
                }, "recognizeJob");
            } else {
                MvLog.info(TAG, "not auto recognize");
                StartRecognizeManager.getInstance().releaseIfCurrent(this);
            }
        }

        @Override
        public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
            Map<UiMessageType, Boolean> msgTypeMap = new HashMap<>();
            // A fresh map is built on each call, naming ON_INIT as the only accepted message type.
            msgTypeMap.put(UiMessageType.ON_INIT, false);
            return msgTypeMap;
        }

        @Override
        public String getName() {
            return TAG;
        }
    }
}
