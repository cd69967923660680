/*
 * Starts the assistant from a Bluetooth headset. Each public method records a start type, passes a
 * shared gate, then sets the start mode, updates the voice wakeup time and adds the package to the
 * power-save whitelist. startScoAndWakeup opens SCO and then runs a Bluetooth wakeup whose
 * completion runs the caller's runnable. startWakeup does only the wakeup, and startSco only opens
 * SCO. The SCO step reads the device from the intent's "bt_device_info" extra, reports it and
 * hands its address to HeadsetScoController. Without passed privacy, the wakeup variants open the
 * floating UI with mode 5, while startSco stops after setup.
 */
package com.hihonor.magicvoice.startup;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.BluetoothUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.SystemManagerUtil;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

import java.util.Optional;

public class VoiceCommandHelp {
    private static final String TAG = "VoiceCommandHelp";

    private VoiceCommandHelp() {
    }

    /**
     * 启动蓝牙sco和唤醒
     *
     * @param context  context
     * @param intent   intent
     * @param runnable runnable 待执行动作
     */
    public static void startScoAndWakeup(Context context, Intent intent, Runnable runnable) {
        MvLog.info(TAG, "startScoAndWakeup");
        // The start type is recorded before the gate, so it stays set even when the start is
        // rejected.
        CommonOperationReport.setStartType("6");
        // 拦截判断
        if (!isAllowedStartHiVoice(context, true)) {
            return;
        }
        // 设置startMode
        MagicVoiceConfig.getInstance().setStartMode(5);
        // 同步更新唤醒时间戳
        WakeupStateManager.getInstance().updateVoiceWakeupTime();
        // 白名单
        SystemManagerUtil.addHiVoiceToPowerSaveWhitelist("com.hihonor.magicvoice");
        // 启动蓝牙sco和唤醒
        if (PrivacyUtil.isPrivacyPassed()) {
            startBluetoothSco(intent);
            MvLog.info(TAG, "startBlueToothWakeup");
            // The runnable runs only from this completion callback. Optional.ofNullable turns a
            // null runnable into a no-op.
            HeadsetScoController.getInstance().startBlueToothWakeup(() -> {
                MvLog.info(TAG, "connect sco success, play sound and start recognition");
                Optional.ofNullable(runnable).ifPresent(Runnable::run);
            });
        } else {
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    /**
     * 启动蓝牙sco
     *
     * @param context context
     * @param intent  intent
     */
    public static void startSco(Context context, Intent intent) {
        MvLog.info(TAG, "startSco");
        BluetoothDevice bluetoothDevice = (BluetoothDevice) SecureIntentUtil.getSecureIntentParcelable(
                intent, "bt_device_info");
        // A device extra means a headset start (type "6", mode 5). Otherwise the start is type
        // "1", mode 4. The mode is set only after the gate, so the gate's previous-mode check
        // sees the earlier value.
        if (bluetoothDevice != null) {
            CommonOperationReport.setStartType("6");
        } else {
            CommonOperationReport.setStartType("1");
        }
        // 拦截判断
        if (!isAllowedStartHiVoice(context, false)) {
            return;
        }
        // 设置startMode
        MagicVoiceConfig.getInstance().setStartMode(bluetoothDevice != null ? 5 : 4);
        // 同步更新唤醒时间戳
        WakeupStateManager.getInstance().updateVoiceWakeupTime();
        // 白名单
        SystemManagerUtil.addHiVoiceToPowerSaveWhitelist("com.hihonor.magicvoice");
        // 启动蓝牙sco
        if (PrivacyUtil.isPrivacyPassed()) {
            startBluetoothSco(intent);
        }
    }

    private static void startBluetoothSco(Intent intent) {
        MvLog.info(TAG, "startBlueToothSco");
        // The extra is read again here and may be null.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) SecureIntentUtil.getSecureIntentParcelable(
                intent, "bt_device_info");
        MvLog.info(TAG, "address=" + BluetoothUtil.getBluetoothDeviceInfo(bluetoothDevice));
        // A null device yields empty strings, so the controller gets "" as the address and the
        // report uses BluetoothUtil.getDeviceName("").
        String address = (bluetoothDevice != null) ? bluetoothDevice.getAddress() : "";
        String bluetoothDeviceName = bluetoothDevice != null ? bluetoothDevice.getName() : "";
        CommonOperationReport.setStartDevice(BluetoothUtil.getDeviceName(bluetoothDeviceName));
        CommonOperationReport.voiceAssistantEnterReport();
        // The address must be set first, because startBlueToothSco is called next with no
        // arguments.
        HeadsetScoController.getInstance().setBluetoothAddress(address);
        // 启动蓝牙sco
        HeadsetScoController.getInstance().startBlueToothSco();
        CommonOperationReport.setIsSco("1");
        // 记录连接时的设备
        CommonOperationReport.reportScoConnectEvent(BluetoothUtil.getDeviceName(bluetoothDeviceName));
    }

    /**
     * 启动唤醒
     *
     * @param context  context
     * @param runnable runnable 待执行动作
     */
    public static void startWakeup(Context context, Runnable runnable) {
        MvLog.info(TAG, "startWakeup");
        CommonOperationReport.setStartType("6");
        // 拦截判断
        if (!isAllowedStartHiVoice(context, true)) {
            return;
        }
        // 设置startMode
        MagicVoiceConfig.getInstance().setStartMode(5);
        // 同步更新唤醒时间戳
        WakeupStateManager.getInstance().updateVoiceWakeupTime();
        // 白名单
        SystemManagerUtil.addHiVoiceToPowerSaveWhitelist("com.hihonor.magicvoice");
        // Unlike startScoAndWakeup, this path never opens SCO before the wakeup.
        if (PrivacyUtil.isPrivacyPassed()) {
            MvLog.info(TAG, "startBlueToothWakeup");
            HeadsetScoController.getInstance().startBlueToothWakeup(() -> {
                MvLog.info(TAG, "connect sco success, play sound and start recognition");
                Optional.ofNullable(runnable).ifPresent(Runnable::run);
            });
        } else {
            ModeUtils.startFloatUiByPrivacy(5);
        }
    }

    /**
     * The checks run in order, and the first failure returns false. They are: null context, an
     * exit caused by HiCar or being on the startup page, privacy and permissions with mode 5, the
     * permission check for "IassistantFsActivity", then the previous wakeup mode.
     */
    private static boolean isAllowedStartHiVoice(Context context, boolean startPrivacy) {
        if (context == null) {
            return false;
        }
        if (HiCarBusinessUtil.isExitAppCausedByHiCar() || PrivacyUtil.isOnStartupPage(context)
        ) {
            return false;
        }
        // 隐私和权限判断
        if (!ZiriUtil.isPassPrivacyAndPermissions(context,
                5, new Intent().putExtra("startPrivacy",
                        startPrivacy))) {
            return false;
        }
        // 权限判断
        if (!ZiriUtil.checkPermissions(context,
                "IassistantFsActivity",
                false, 5)) {
            return false;
        }
        // 前次唤醒方式判断
        int priStartMode = MagicVoiceConfig.getInstance().getStartMode();
        // For example, if a voice wakeup is already active and the stored mode is 4 (set by
        // startSco with no device), a new start is refused. With stored mode 5 it goes ahead.
        if (WakeupStateManager.getInstance().isAlreadyWakeupByVoice()
                && priStartMode != 5) {
            // 已被其他方式唤醒，不处理
            MvLog.warn(TAG, "is already wakeup by startMode " + priStartMode);
            return false;
        }

        return true;
    }

}
