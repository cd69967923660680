/*
 * Shows website information in the floating voice window, either at once or after the stop button
 * state changes. Calls from other threads are posted to the main handler, so UI and listener setup
 * happen on the UI thread. When the stop button state reads 0, a listener on the VOICE_UI message
 * bus waits for an AI synthesis status with a nonzero type, then shows the text and finishes.
 * finish cancels the pending post and removes the listener and the destroy observer; it also runs
 * when the floating activity is destroyed.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * 网站意图管理类
 *
 */
public class WebsiteIntentManager {
    private static final String TAG = "WebsiteIntentManager";
    /**
     * Kept so that finish can remove it from the main handler if it has not run yet.
     */
    private Runnable sendCardRunnable;
    /**
     * Listener registered while waiting on the stop button; finish unregisters the one stored
     * here.
     */
    private VaEventListener eventListener;
    private DestroyObserver destroyObserver = new DestroyObserver();
    /**
     * Per-instance log tag, so messages from different managers can be told apart.
     */
    private final String tag = TAG + "_" + hashCode();

    /**
     * 显示网站数据弹窗
     *
     * @param websiteInfo 网站信息
     */
    public synchronized void sendData(final String websiteInfo) {
        if (TextUtils.isEmpty(websiteInfo)) {
            MvLog.info(tag, "websiteInfo is null");
            return;
        }

        // 保存websiteInfo，用于上报特有参数
        SpecificEventReport.setWebsiteInfo(websiteInfo);

        // Runs directly on the UI thread; otherwise the work is posted so the floating window is
        // touched only from the main thread.
        if (ViewUtil.isUiThread()) {
            sendDataOnUiThread(websiteInfo);
        } else {
            sendCardRunnable = new EnhanceRunnable("sendCard") {
                @Override
                public void doRun() {
                    sendDataOnUiThread(websiteInfo);
                }
            };
            PlatformAppMgr.Tools.MAIN_HANDLER.post(sendCardRunnable);
        }
    }

    /**
     * Registers the destroy observer first, so a waiting listener is cleaned up if the floating
     * activity goes away before the button changes.
     */
    private synchronized void sendDataOnUiThread(String websiteInfo) {
        registerLifeCycleToDestroy();
        // State 0 is read here as the stop button being shown; the text is then held back until
        // the listener sees a nonzero status.
        boolean hasStopBtn = StopBtnStatusManager.getCurrentState() == 0;
        MvLog.info(tag, "sendDataOnUiThread hasStopBtn = %s", hasStopBtn);

        if (hasStopBtn) {
            eventListener = new ButtonChangeListener(this, websiteInfo);
            VaMessageBus.registerListener(VaUnitName.VOICE_UI, eventListener);
        } else {
            sendWebsiteData(websiteInfo);
        }
    }

    /**
     * Does nothing when no floating activity exists, so in that case no destroy callback will
     * arrive.
     */
    private void registerLifeCycleToDestroy() {
        MvLog.info(tag, "registerLifeCycleToDestroy");
        FloatWindowManager.getInstance().getMagicFloatActivity().ifPresent(
                activity -> activity.getLifecycle().addObserver(destroyObserver));
    }

    private void unregisterLifeCycleToDestroy() {
        MvLog.info(tag, "unregisterLifeCycleToDestroy");
        FloatWindowManager.getInstance().getMagicFloatActivity().ifPresent(
                activity -> activity.getLifecycle().removeObserver(destroyObserver));
    }

    private void sendWebsiteData(String websiteInfo) {
        // While interception is active the text is dropped, not deferred.
        if (VoiceSession.isAiNeedIntercept()) {
            MvLog.info(tag, "setDisplaySearchText need intercept");
            return;
        }
        FloatWindowManager.getInstance().setDisplaySearchText(websiteInfo);
    }

    /**
     * Can be called from any thread; AndroidX lifecycle expects observers to be removed on the
     * main thread, so the removal is posted when needed.
     */
    public synchronized void finish() {
        MvLog.info(tag, "finish");
        PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(sendCardRunnable);
        VaMessageBus.unregisterListener(VaUnitName.VOICE_UI, eventListener);
        if (ViewUtil.isUiThread()) {
            unregisterLifeCycleToDestroy();
        } else {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(new EnhanceRunnable("unregisterLifeCycleToDestroy") {
                @Override
                public void doRun() {
                    unregisterLifeCycleToDestroy();
                }
            });
        }
    }

    /**
     * An inner class bound to this manager, so destroying the floating activity tears down
     * everything the manager set up.
     */
    private class DestroyObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                finish();
            }
        }
    }

    /**
     * Holds the manager weakly so the registered listener does not keep it alive; once it is
     * collected, messages are ignored.
     */
    private static class ButtonChangeListener implements VaEventListener {
        private WeakReference<WebsiteIntentManager> weakReference;
        private String websiteInfo;

        ButtonChangeListener(WebsiteIntentManager websiteManager, String websiteInfo) {
            weakReference = new WeakReference<>(websiteManager);
            this.websiteInfo = websiteInfo;
        }

        @Override
        public void onReceive(VaMessage vaMessage) {
            // Only synthesis status events are handled.
            if (vaMessage.getHeader().getEvent() != VaEvent.AI_SYNTHESIS_STATUS) {
                return;
            }
            int msgType;
            // The type comes from a bundle or a bare Integer. Missing content gives
            // StopBtnStatusManager's default bundle or -1, and -1 counts as a change.
            if (vaMessage.getContent() instanceof VaMessageBundle) {
                msgType = vaMessage.getContent(VaMessageBundle.class)
                        .orElse(StopBtnStatusManager.getMsgDefault()).getMsgType();
            } else {
                msgType = vaMessage.getContent(Integer.class).orElse(-1);
            }
            if (this.weakReference == null) {
                return;
            }
            MvLog.info(TAG, "ButtonChangeListener onReceive value = %s, websiteManager is null ? %s",
                msgType, this.weakReference.get() == null);
            // Any nonzero type ends the wait: the text is shown, then finish removes this listener
            // and the observer.
            if (msgType != 0) {
                WebsiteIntentManager websiteManager = this.weakReference.get();
                if (websiteManager != null) {
                    websiteManager.sendWebsiteData(websiteInfo);
                    websiteManager.finish();
                }
            }
        }
    }
}
