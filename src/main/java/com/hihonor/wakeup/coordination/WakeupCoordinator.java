/*
 * Coordinates wake-up handling between nearby devices by forwarding each public call to one
 * CoordinatorListenerImp, which does the actual scanning, advertising, timers and result
 * callbacks. The constructor stores the context in the shared WakeupContextHolder, which the
 * Bluetooth receiver and release both read back. A typical round runs notifyOnWakeupDetected
 * (init, availability check, timer, then scan or defer to nearby), then optionally
 * notifyOnWakeupFailed or start, and finally stop and release. A Bluetooth-off broadcast can tear
 * down scanning from another thread, so that teardown and release share mReleaseLock.
 */
package com.hihonor.wakeup.coordination;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.hihonor.wakeup.coordination.broadcast.BluetoothReceiver;
import com.hihonor.wakeup.coordination.data.WakeupContextHolder;
import com.hihonor.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.hihonor.wakeup.coordination.entity.BasicDeviceParameter;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.utils.CoordinationUtil;
import com.hihonor.wakeup.coordination.utils.Logger;
import com.hihonor.wakeup.coordination.utils.ReportUtil;

import java.util.Optional;

/**
 * WakeupCoordinator
 * 唤醒协同管理
 */
public class WakeupCoordinator implements IWakeupCoordinator {
    /**
     * TAG
     */
    private static final String TAG = "WakeupCoordinator";
    /**
     * Timer type 1 below is the one started by notifyOnWakeupDetected and cancelled by
     * notifyOnWakeupFailed; stopTimer only cancels the type it is given.
     */
    private static final int TIMER_TYPE_COODINATED = 0;
    private static final String TAG_DETECTED = "WakeupCoordinatorDetacted";
    private static final int TIMER_TYPE_DETECTED = 1;
    /**
     * Passed as the delayMs argument of startTimer when a wake-up is detected.
     */
    private static final int TIMER_DETECTED = 700;
    private static final int TIMER_COODINATED = 1000;
    /**
     * Held by both the Bluetooth-off callback and release, so the listener is never stopped and
     * released at the same time.
     */
    private final Object mReleaseLock = new Object();
    /**
     * coordinator listener
     */
    private CoordinatorListenerImp mCoordinatorListener;
    /**
     * Null until registered; release resets it to null so a second release does not unregister
     * twice.
     */
    private BluetoothReceiver mBluetoothReceiver;

    /**
     * WakeupCoordinator creator
     *
     * @param context context
     */
    public WakeupCoordinator(Context context) {
        Logger.info(TAG, "WakeupCoordinator constructor");
        // Must run before registerBluetoothReceiver, which reads the context back from the holder.
        WakeupContextHolder.getInstance().setContext(context);
        mCoordinatorListener = new CoordinatorListenerImp();
        registerBluetoothReceiver();
    }

    private void registerBluetoothReceiver() {
        final Optional<Context> context = WakeupContextHolder.getInstance().getContext();
        // Registers only if a context exists, Bluetooth is already on and no receiver is held. If
        // Bluetooth is off at construction, no receiver is ever registered for this instance.
        if (context.isPresent() && CoordinationUtil.isBluetoothOn() && (mBluetoothReceiver == null)) {
            final BluetoothReceiver.OnBluetoothOff onBluetoothOffListener = () -> {
                synchronized (mReleaseLock) {
                    // Teardown is skipped when nearby was never initialised, since there is no
                    // scan, advertisement or binding to undo.
                    if (mCoordinatorListener != null && mCoordinatorListener.isNearbyInitialed()) {
                        mCoordinatorListener.doStopAdvertise();
                        mCoordinatorListener.doStopScan();
                        mCoordinatorListener.unBindNearby();
                    }
                }
            };
            mBluetoothReceiver = new BluetoothReceiver(onBluetoothOffListener);
            final IntentFilter bluetoothIntentFilter = new IntentFilter();
            bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Only broadcasters holding the Bluetooth permission can deliver to this receiver.
            context.ifPresent(
                    appContext -> appContext.registerReceiver(mBluetoothReceiver, bluetoothIntentFilter,
                            "android.permission.BLUETOOTH", null));
            Logger.info(TAG, "WakeupCoordinator registered bluetooth close broadcast.");
        } else {
            Logger.info(TAG, "WakeupCoordinator would not register bluetooth close broadcast.");
        }
    }

    /**
     * Start
     *
     * @param context  context
     * @param callback callback
     * @param info     info
     */
    @Override
    public void start(Context context, IResultListener callback, SceneInfo info) {
        Logger.info(TAG, "start begin... ");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG, "start input paramter is null.");
            return;
        }
        // The callback is set before the timeout check so the early result below has a callback to
        // report through.
        mCoordinatorListener.setResultListener(callback);
        if (getLongTimeout()) { // 超时过长时直接返回结果
            Logger.warn(TAG, "start::wakeup delayed too long. ");
            // Reports detected and scan-ended as both true without starting any scan.
            mCoordinatorListener.onResult(true, true);
            return;
        }
        // The report device type is recorded only for rounds that actually start.
        ReportUtil.setReportDeviceType(info);
        mCoordinatorListener.doStart(callback, info);
    }

    /**
     * WakeupDetected
     *
     * @param deviceType the device type advertised for this device
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupDetected(int deviceType) {
        Logger.info(TAG_DETECTED, "Notify on wakeup detected: VERSION:11.0.51.200_2020.09.22");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG, "notifyOnWakeupDetected input paramter2 is null.");
            return false;
        }
        // onInit runs before the availability check, so it runs even when this call returns false.
        mCoordinatorListener.onInit();
        // Passing false means the isNearbyOk check is not applied here.
        if (!isWakeupCoordinationAvailable(false)) {
            return false;
        }
        /* 初始化定时器后进入发端逻辑 */
        startTimer(TIMER_DETECTED, TIMER_TYPE_DETECTED);
        // Status is reset after the timer starts and before either the deferred or the direct scan
        // path.
        mCoordinatorListener.initCoordinationStatus();
        // When nearby is not ready yet, the scene info (only the device type is set) is handed
        // over in a carrier and true is returned without scanning here.
        if (!isNearbyInitialed()) {
            BasicDeviceParameter parameterDetected = new BasicDeviceParameter();
            parameterDetected.setDeviceType(deviceType);
            Logger.info(TAG, "Set scene info to start scan through onAdapterGet.");
            SceneInfo paramSceneInfoNotInited = new SceneInfo(parameterDetected);
            mCoordinatorListener.setCoordinatorToNearby(new WakeupCoordinateCarrier(paramSceneInfoNotInited, null));
            return true;
        }

        BasicDeviceParameter parameterScan = new BasicDeviceParameter();
        parameterScan.setDeviceType(deviceType);
        SceneInfo paramSceneInfoInited = new SceneInfo(parameterScan);
        // With nearby ready, the result is whatever the listener reports for starting scan and
        // advertise.
        return mCoordinatorListener.doStartScanAdvertise(paramSceneInfoInited);
    }

    /**
     * Notify on wakeup failed
     *
     * @param deviceType the device type advertised for this device
     * @return boolean
     */
    @Override
    public boolean notifyOnWakeupFailed(int deviceType) {
        Logger.info(TAG_DETECTED, "notifyOnWakeupFailed begin.");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "notifyOnWakeupFailed: input paramter2 is null.");
            return false;
        }
        // After a long timeout, scanning and advertising are stopped and the caller gets false.
        if (getLongTimeout()) {
            mCoordinatorListener.doStopAdvertise();
            mCoordinatorListener.doStopScan();
            return false;
        }
        mCoordinatorListener.setOnWakeup(true);
        // Cancels the 700 timer started in notifyOnWakeupDetected before switching the
        // advertisement to the new device type.
        stopTimer(TIMER_TYPE_DETECTED);
        BasicDeviceParameter mNewParam = new BasicDeviceParameter();
        mNewParam.setDeviceType(deviceType);
        mCoordinatorListener.doChangeAdvertise(new SceneInfo(mNewParam));
        return true;
    }

    /**
     * startTimer
     *
     * @param delayMs       delayMs
     * @param iTimerType    iTimerType
     */
    private void startTimer(int delayMs, int iTimerType) {
        Logger.info(TAG_DETECTED, "startTimer begin...");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "Coordinator listener is null.");
            return;
        }
        Logger.info(TAG_DETECTED, "begin to start detected timer:" + delayMs);
        // The int delay is widened to long for the listener.
        mCoordinatorListener.doStartTimer(delayMs, iTimerType);
    }

    private void stopTimer(int iTimerType) {
        Logger.info(TAG_DETECTED, "stopTimer begin...");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "Coordinator listener is null.");
            return;
        }
        Logger.info(TAG_DETECTED, "begin to stop detected timer:" + iTimerType);
        mCoordinatorListener.doStopTimer(iTimerType);
    }

    /**
     * Stop
     */
    @Override
    public void stop() {
        Logger.info(TAG, "stop");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "stop input paramter is null.");
            return;
        }
        // Unlike release, stop leaves the Bluetooth receiver and stored context in place.
        mCoordinatorListener.doStop();
    }

    /**
     * release
     */
    @Override
    public void release() {
        Logger.info(TAG, "release");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "release input paramter is null.");
            return;
        }
        final Optional<Context> context = WakeupContextHolder.getInstance().getContext();
        // The receiver is unregistered before the listener is released, so no new Bluetooth-off
        // callback can start afterwards.
        if (context.isPresent() && mBluetoothReceiver != null) {
            context.get().unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
            Logger.info(TAG, "Now unregistered bluetooth close broadcast.");
        }
        synchronized (mReleaseLock) {
            // Taken under the lock so an in-flight Bluetooth-off callback finishes its stop and
            // unbind first.
            mCoordinatorListener.doRelease();
        }
        // Clears the shared context last; a later constructor call must set it again.
        WakeupContextHolder.getInstance().setContext(null);
    }

    /**
     * IsNearbyInitialed.
     *
     * @return boolean
     */
    @Override
    public boolean isNearbyInitialed() {
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "isNearbyInitaled input paramter is null.");
            return false;
        }
        if (!mCoordinatorListener.isNearbyInitialed()) {
            Logger.info(TAG, "nearBy is still not initialed!");
            return false;
        }
        return true;
    }

    /**
     * get if coordination is timeout.
     *
     * @return boolean
     */
    @Override
    public boolean getLongTimeout() {
        // With no listener this reports false, so start goes on to doStart instead of the early
        // result.
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "getLongTimeout input paramter is null.");
            return false;
        }
        return mCoordinatorListener.isScanLongTimeout();
    }

    /**
     * isWakeupCoordinationAvailable
     *
     * @param bIsNearbyNotInited bIsNearbyNotInited
     * @return boolean
     */
    @Override
    public boolean isWakeupCoordinationAvailable(boolean bIsNearbyNotInited) {
        Logger.info(TAG, "isWakeupCoordinationAvailable begin...");
        if (mCoordinatorListener == null) {
            Logger.warn(TAG_DETECTED, "isWakeCoordinationAvailable input paramter2 is null.");
            return false;
        }

        if (!CoordinationUtil.isBluetoothOn()) {
            Logger.warn(TAG, "start::Bluetooth switch off, ignore wakeup coordination request and response now.");
            return true;
        }

        // Only when the caller passes true is nearby health checked; for example true with nearby
        // not OK gives false, while false skips this check and returns true.
        if (bIsNearbyNotInited && !mCoordinatorListener.isNearbyOk()) {
            return false;
        }

        return true;
    }
}
