/*
 * Handles bone-voiceprint wakeup intents, which arrive once per recognition stage and are told
 * apart by their stage extra. A stage-one hit starts the oneshot service, notifies the
 * coordinator, turns the screen on and whitelists the app from power saving for ten seconds. The
 * second_ready stage only passes timing to dumpDuration. A stage-two success starts a coordination
 * round whose callbacks start the oneshot service again with a command chosen by the result.
 * startTime is shared across stages, so each timing is measured from the last stage-one hit or
 * stage-two success.
 */
package com.hihonor.wakeup.service.processor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.SystemManagerUtil;
import com.hihonor.magicvoice.wakeup.coordinator.CoordinatorHelper;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

/**
 * 骨纹唤醒归属Processor
 */
public class BoneVoicePrintProcessor extends BaseProcessor {
    private static final String TAG = "BoneVoicePrintProcessor";

    // EXTRA里骨声纹识别阶段
    private static final String STAGE_1 = "first";
    private static final String STAGE_2_READY = "second_ready";
    private static final String STAGE_2 = "second";

    private static final int MESSAGE_REMOVE_POWER_SAVE_WHITELIST = 0x01;

    /**
     * Millisecond timestamp of the last stage-one hit or stage-two success; it stays 0 until one
     * of these happens.
     */
    private long startTime = 0;

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REMOVE_POWER_SAVE_WHITELIST:
                Logger.info(TAG, "remove from powerSave whitelist");
                // Runs on the common looper ten seconds after the last stage-one hit, undoing
                // addPowerSaveWhitelist.
                SystemManagerUtil.removeHiVoiceFromPowerSaveWhitelist("com.hihonor.magicvoice");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onDetected(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (!isBoneVoicePrint(intent)) {
            Logger.warn(TAG, "not boneVoicePrint wakeup");
            return false;
        }

        if (isNeedSuppress()) {
            return true;
        }

        // Each handler checks the stage extra itself and returns early on a mismatch, so exactly
        // one of them acts on a given intent, or none for an unknown stage.
        handleWakeupStageFirst(intent);
        handleWakeupStageSecondReady(intent);
        handleWakeupStageSecond(intent);
        return true;
    }

    private boolean isNeedSuppress() {
        return false;
    }

    /**
     * 是否是骨纹唤醒命中
     *
     * @param intent 自由唤醒Intent
     * @return 是否是骨声纹命中
     */
    private boolean isBoneVoicePrint(Intent intent) {
        String wakeupType = intent.getStringExtra("wakeupType");
        // A missing extra reads as null, which never matches, so such an intent is reported as not
        // handled.
        return TextUtils.equals(wakeupType, "boneVoiceprint");
    }

    /**
     * 根据stage判断是否是骨声纹的某个阶段
     *
     * @param intent 唤醒Intent
     * @param wakeupStage first/second_ready/second
     * @return 与请求判断的stage是否相同
     */
    private boolean isWakeupStage(Intent intent, String wakeupStage) {
        return TextUtils.equals(wakeupStage, intent.getStringExtra("stage"));
    }

    /**
     * 骨声纹二阶段是否命中
     *
     * @param jsonIntent 唤醒引擎唤醒事件上报的Intent
     * @return true: 二阶段命中，false-否则
     */
    private boolean isWakeupSuccess(Intent jsonIntent) {
        final String result = jsonIntent.getStringExtra("result");
        return TextUtils.equals(result, "success");
    }

    /**
     * 构造一键唤醒服务的Intent
     *
     * @param context 服务上下文
     * @param command 语音意图
     * @param vinId 协同ID，-1表示无
     * @param automotiveIntent 携带蓝牙设备信息的Intent，可为空
     * @return 调用一键唤醒服务的Intent
     */
    private Intent buildIntent(Context context, String command, long vinId, Intent automotiveIntent) {
        // The explicit package keeps the service start inside this app, and every command carries
        // start mode 5.
        Intent intent = new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE")
            .setPackage(context.getPackageName())
            .putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 5)
            .putExtra("command", command);
        BluetoothDevice device = (BluetoothDevice) SecureIntentUtil.getSecureIntentParcelable(automotiveIntent,
            "bt_device_info");
        if (device != null) {
            intent.putExtra("bt_device_info", device);
        }
        // -1 means no coordination task, so coordinateId appears only for a real ID: 42 gives
        // coordinateId 42, and -1 leaves the extra out.
        if (vinId != -1L) {
            intent.putExtra("coordinateId", vinId);
        }
        return intent;
    }

    private void handleWakeupStageFirst(Intent request) {
        if (!isWakeupStage(request, STAGE_1)) {
            return;
        }

        startTime = System.currentTimeMillis();
        Logger.info(TAG, "wakeup stage 1");
        addPowerSaveWhitelist();
        final Intent intent = buildIntent(appContext, "wakeup", -1L, null);
        appContext.startService(intent);

        // 骨纹一阶段命中，通知唤醒检测并点亮屏幕
        CoordinatorHelper.INSTANCE.notifyOnWakeupDetected(appContext);
        CoordinatorHelper.INSTANCE.setScreenOn(appContext);
    }

    private void handleWakeupStageSecondReady(Intent request) {
        if (!isWakeupStage(request, STAGE_2_READY)) {
            return;
        }

        WakeupUtils.dumpDuration(startTime, "wakeup stage 2 ready");
    }

    private void handleWakeupStageSecond(Intent request) {
        if (!isWakeupStage(request, STAGE_2)) {
            return;
        }

        WakeupUtils.dumpDuration(startTime, "wakeup stage 2");
        // Any result other than the exact string "success", including a missing one, counts as a
        // failure.
        if (!isWakeupSuccess(request)) {
            // 骨纹二阶段未命中
            Logger.info(TAG, "wakeup fail");
            CoordinatorHelper.INSTANCE.notifyOnWakeupFailed(appContext);
            return;
        }

        // Reset so that the duration logged in onResult counts from the start of coordination, not
        // from stage one.
        startTime = System.currentTimeMillis();
        CoordinatorHelper.INSTANCE.startWakeupCoordination(appContext, 5, "",
            new CoordinatorHelper.ResultListener() {

                @Override
                public void onStart() {
                    Intent intent = buildIntent(appContext, "coordination_wakeup", -1L, null);
                    appContext.startService(intent);
                }

                @Override
                public void onResult(boolean success, long vinId) {
                    WakeupUtils.dumpDuration(startTime, "coordination");
                    // Success with vinId 7 sends coordination_start with coordinateId 7, while
                    // success with -1 sends start without it. The stage-two request is passed
                    // along so that any bt_device_info it carries reaches the service.
                    if (success) {
                        String command = "start";
                        if (vinId != -1L) {
                            command = "coordination_start";
                        }

                        // 协同ID不为-1时写入以区分任务
                        appContext.startService(buildIntent(appContext, command, vinId, request));
                    } else {
                        // vinId is still passed on failure, so a real coordination ID reaches the
                        // service with the cancel command.
                        Intent intent = buildIntent(appContext, "coordination_cancel", vinId, null);
                        appContext.startService(intent);
                    }
                }
            });
    }

    /**
     * 加入省电白名单，10秒后移除
     */
    private void addPowerSaveWhitelist() {
        // Before create or after destroy there is no handler to schedule the removal, so the app
        // is not whitelisted at all.
        if (handler != null) {
            Logger.info(TAG, "add to powerSave whitelist");
            SystemManagerUtil.addHiVoiceToPowerSaveWhitelist("com.hihonor.magicvoice");
            // Dropping the pending removal first lets repeated hits extend the window: hits at 0 s
            // and 4 s remove the app at 14 s, not at 10 s.
            handler.removeMessages(MESSAGE_REMOVE_POWER_SAVE_WHITELIST);
            handler.sendEmptyMessageDelayed(MESSAGE_REMOVE_POWER_SAVE_WHITELIST, 10000L);
        }
    }
}
