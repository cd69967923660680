/*
 * Drives an atomic service (app clip) through bind, perform and display. queryAndBindAtomicService
 * binds a serviceId once: it picks the first clip of type 1 from a query on the intent string and
 * records failures in the caller's AtomicInteractStatus. performAtomicService then runs the
 * service with a bundle and a callback. showAtomicServicePerformResult speaks any notice tip and
 * sends any embedded view to the UI as a card. The AtomicServiceManager obtained in the
 * constructor tracks binding and listeners per serviceId.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.app.PendingIntent;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;
import com.hihonor.android.view.SurfaceControlViewHostEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar.CalendarReportUtils;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceManager;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.dorbebex.hiassistant.platform.commonaction.AbstractMessengerActionGroup;

import java.util.List;
import java.util.Optional;

public class AtomicServiceBaseActionGroup extends AbstractMessengerActionGroup {
    private static final String TAG = "AtomicServiceBaseActionGroup";
    private AtomicServiceManager atomicServiceManager;

    public AtomicServiceBaseActionGroup() {
        atomicServiceManager = AtomicServiceManager.getInstance();
    }

    /**
     * Returns 1 when already bound. Returns -1 on null arguments or when no usable clip is found.
     * Otherwise it returns whatever bindAppClip gives. serviceId is not null-checked and is the
     * key for the bind check.
     */
    public int queryAndBindAtomicService(String serviceId, String calendarIntent, AtomicInteractStatus atomicInteractStatus) {
        MvLog.info(TAG, "queryAndBindAtomicService");
        if (calendarIntent == null) {
            MvLog.warn(TAG, "calendarIntent is null!");
            return -1;
        }

        if (atomicInteractStatus == null) {
            MvLog.warn(TAG, "atomicInteractStatus is null!");
            return -1;
        }
        // Stays -1 on the two failure paths below, which return it directly.
        int resultCode = -1;

        // 如果原子服务已绑定则无需再绑定
        if (!atomicServiceManager.serviceHasBind(serviceId)) {
            MvLog.info(TAG, "not yet bind，need to query and bind the atomic service！");
            List<AppClipInfo> appClipInfo = atomicServiceManager.queryAppClip(calendarIntent);
            // An empty or null query result is reported, flagged in the status as a null query,
            // and returned as -1.
            if (appClipInfo == null || appClipInfo.isEmpty()) {
                MvLog.warn(TAG, "appClipInfo is null");
                CalendarReportUtils.reportAtomicFailEvent();
                atomicInteractStatus.setQueryAppClipNull(true);
                return resultCode;
            }
            // If clips exist but none has type 1, the same failure reporting applies.
            Optional<AppClipInfo> appClipInfoOp = getUniversalService(appClipInfo);
            if (!appClipInfoOp.isPresent()) {
                MvLog.error(TAG, "appClipInfo is null");
                CalendarReportUtils.reportAtomicFailEvent();
                atomicInteractStatus.setQueryAppClipNull(true);
                return resultCode;
            }
            MvLog.info(TAG, "bind atomic service");
            resultCode = atomicServiceManager.bindAppClip(serviceId, appClipInfoOp.get());
        } else {
            MvLog.info(TAG, "already bind, no need to bind again！");
            resultCode = 1; // 已经绑定返回成功
        }
        return resultCode;
    }

    /**
     * Scans in list order and returns the first entry whose appClipType is 1, logging each id on
     * the way. For example, types [2, 1, 1] yield the element at index 1, and [2, 3] yield empty.
     */
    private Optional<AppClipInfo> getUniversalService(List<AppClipInfo> appClipInfo) {
        MvLog.info(TAG, "getUniversalService");
        if (appClipInfo == null || appClipInfo.isEmpty()) {
            return Optional.empty();
        }
        for (int i = 0; i < appClipInfo.size(); i++) {
            MvLog.debug(TAG, "appClipInfo:" + appClipInfo.get(i).appClipId);
            if (appClipInfo.get(i).appClipType == 1) {
                return Optional.of(appClipInfo.get(i));
            }
        }
        return Optional.empty();
    }

    /**
     * Returns empty when the bundle or callback is null or the manager is missing. Otherwise it
     * returns the manager's own Optional.
     */
    public Optional<PerformResult> performAtomicService(String serviceId, Bundle performBundle, PerformResultCallback performResultCallback) {
        MvLog.info(TAG, "performAtomicService");
        if (performBundle == null) {
            MvLog.warn(TAG, "performBundle is null!");
            return Optional.empty();
        }
        if (performResultCallback == null) {
            MvLog.warn(TAG, "performResultCallback is null!");
            return Optional.empty();
        }

        if (atomicServiceManager != null) {
            return atomicServiceManager.executeAppClip(serviceId, performBundle, performResultCallback);
        }
        return Optional.empty();
    }

    /**
     * Speaks and displays the notice tip only when it is non-empty, and then marks the status as
     * needing TTS. The embedded view is sent separately, so one result can produce speech, a card,
     * both or neither.
     */
    public void showAtomicServicePerformResult(PerformResult performResult, String serviceId, AtomicInteractStatus atomicInteractStatus) {
        if (performResult == null) {
            MvLog.warn(TAG, "performResult is null!");
            return;
        }
        if (atomicInteractStatus == null) {
            MvLog.warn(TAG, "atomicInteractStatus is null!");
            return;
        }

        if (performResult.noticeTip != null && performResult.noticeTip.length() > 0) {
            MvLog.devDebugged(TAG, "noticeTip:%s", performResult.noticeTip);

            // 参数有误时调整播报文案
            if (atomicInteractStatus.isIncorrectOfParam()) {
                // When the status flags wrong parameters, a fixed no-matching-schedule prefix is
                // placed before the tip.
                displayAndSpeakRobotContent("没有找到对应的日程," + performResult.noticeTip, serviceId);
            } else {
                displayAndSpeakRobotContent(performResult.noticeTip, serviceId);
            }
            atomicInteractStatus.setNeedTts(true);
        }

        if (performResult.embeddedView != null) {
            MvLog.info(TAG, "show embeddedView of performResult");
            sendCardToUi(performResult);
        } else {
            MvLog.warn(TAG, "embeddedView is null");
        }
    }

    /**
     * Builds an AtomicViewCard payload and adds one bundle to it. The bundle carries the perform
     * result and the embedded view's width and height, read through SurfacePackageEx.
     */
    private void sendCardToUi(PerformResult performResult) {
        MvLog.info(TAG, "sendCardToUi");
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // 将结果展示在卡片上
        builder.setTemplateName("AtomicViewCard");

        Bundle testBundle = new Bundle();
        testBundle.putString("atomic_service", "1");
        testBundle.putParcelable("ATOMIC_PERFORM_RESULT", performResult);

        int width = SurfaceControlViewHostEx.SurfacePackageEx.getViewWidth(performResult.embeddedView);
        int height = SurfaceControlViewHostEx.SurfacePackageEx.getViewHeight(performResult.embeddedView);
        testBundle.putInt("ATOMIC_HEIGHT", height);
        testBundle.putInt("ATOMIC_WIDTH", width);
        DisplayCardPayload displayCardPayload = builder.build();
        // The bundle is appended to the data list held by the built payload, so it travels with
        // that payload to the UI.
        final List<Bundle> dataList = displayCardPayload.getCard().getTemplateData().getDataList();
        dataList.add(testBundle);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    public void removeVoiceAndJumpToService(PerformResult performResult) {
        MvLog.info(TAG, "removeVoiceAndJumpToService");
        if (performResult == null) {
            MvLog.warn(TAG, "performResult is null!");
            return;
        }

        // A null action intent skips the jump. A canceled PendingIntent is logged and otherwise
        // ignored.
        if (performResult.actionIntent != null) {
            MvLog.info(TAG, "jump to calendar app");
            try {
                performResult.actionIntent.send();
            } catch (PendingIntent.CanceledException e) {
                MvLog.error(TAG, "call pendingIntent cancelException!");
            }
        }
        MvLog.info(TAG, "quitApp removeVoiceAndJumpToService.");
    }

    public void setOnPerformResultCallBackListener(String serviceId, AtomicServiceManager.OnPerformResultCallBackListener performResultCallBackListener) {
        MvLog.info(TAG, "setOnPerformResultCallBackListener");
        // A null listener is dropped without calling the manager, so any listener already set for
        // serviceId stays.
        if (performResultCallBackListener != null) {
            atomicServiceManager.setOnPerformResultCallBackListener(serviceId, performResultCallBackListener);
        }
    }
}
