/*
 * Coordinates a Bluetooth headset's SCO audio link for the voice assistant. Public calls post
 * messages to one background HandlerThread, whose handler runs the start, stop, timeout, wake-up,
 * disconnect and destroy steps one at a time. The HeadsetManager is created lazily on the first
 * start and reports link changes back through the inner listener, which updates the volatile
 * isScoState and isBluetoothState flags and posts follow-up messages. Callers can register a
 * connect runnable, posted once SCO is up, and a disconnect runnable, posted once it is down. A
 * CountDownLatch lets startBlueToothSco block its caller until the wake-up step releases it or the
 * wait expires, while the stream checks read the music stream's output device through reflection
 * on AudioManager.
 */
package com.hihonor.magicvoice.phonebase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.CommonUiManipulationResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Controller class that manages headset connection state change, sco start and stop for honor
 * products
 *
 */
public class HeadsetScoController {
    public static final int BLUE_TTS_TIME = 400;
    /**
     * START_SCO_OUT_TIME_LONG 900
     */
    public static final long START_SCO_OUT_TIME_LONG = 900;
    public static final long START_SCO_OUT_TIME_SHORT = 600;
    public static final long STOP_SCO_WAITING_INTERNAL = 100;
    /**
     * STOP_SCO_WAITING_MAX_COUNT 5
     */
    public static final int STOP_SCO_WAITING_MAX_COUNT = 5;
    private static final String TAG = "HeadsetScoController";

    /**
     * Message codes dispatched by mainHandler; each maps to exactly one handle method that runs on
     * the handler thread.
     */
    private static final int MSG_HANDLE_START_SCO = 1;

    private static final int MSG_HANDLE_STOP_SCO = 2;

    private static final int MSG_HANDLE_START_SCO_TIMEOUT = 3;
    private static final int MSG_HANDLE_START_BLUETOOTH_WAKEUP = 4;
    private static final int MSG_HANDLE_DESTROY = 5;
    private static final int MSG_HANDLE_SCO_DISCONNECT = 6;
    /**
     * Delay in milliseconds that startBluetoothScoDelay applies before the start message runs.
     */
    private static final int START_SCO_TIME_DELAY = 150;
    /**
     * 500 ms is used both for the delayed stop and for re-checking while text-to-speech is still
     * playing.
     */
    private static final int THREAD_SLEEP_TIME_500_MS = 500;
    /**
     * Six seconds after connectSco the timeout message fires, unless the listener reports SCO up
     * first and removes it.
     */
    private static final int THREAD_SLEEP_TIME_6000_MS = 6000;
    /**
     * audio output device types.
     */
    private static final int DEVICE_OUT_SPEAKER = 0x2;
    /**
     * These are compared for equality against the value returned by getDevicesForStream in
     * isScoStream, isA2dpStream and isSpeakerStream.
     */
    private static final int DEVICE_OUT_BLUETOOTH_SCO = 0x10;
    private static final int DEVICE_OUT_BLUETOOTH_SCO_HEADSET = 0x20;
    private static final int DEVICE_OUT_BLUETOOTH_SCO_CARKIT = 0x40;
    private static final int DEVICE_OUT_BLUETOOTH_A2DP = 0x80;
    private static final int DEVICE_OUT_BLE_HEADSET = 0x20000000;

    private static HeadsetScoController headsetScoController;

    /**
     * Bound to the controller's own HandlerThread looper, so every handle method runs serially and
     * off the caller's thread.
     */
    private final Handler mainHandler;

    private HeadsetManager headsetManager;
    private HeadsetListener headsetListener;

    /**
     * Written by the listener callbacks and read from caller threads, hence volatile;
     * isScoConnected requires both flags to be true.
     */
    private volatile boolean isScoState = false;
    private volatile boolean isBluetoothState = false;
    private Runnable connectRunnable;
    private Runnable disconnectRunnable;
    private String bluetoothAddress = "";
    /**
     * Starts with count 0, so an await returns at once until startBlueToothSco installs a count-1
     * latch; the already-connected path or handleBtVoiceProcess then counts it down.
     */
    private volatile CountDownLatch startScoCountDownLatch = new CountDownLatch(0);
    /**
     * Set just before a requested disconnectSco, so the listener's SCO-down callback can tell an
     * intended stop from an unexpected drop and skip cancelling speech and sending ScoDisconnect.
     */
    private volatile boolean isInStopScoProcess;

    private HeadsetScoController() {
        final HandlerThread thread = new HandlerThread("HeadsetScoController");
        thread.start();
        mainHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HANDLE_START_SCO:
                        handleStartSco();
                        break;
                    case MSG_HANDLE_STOP_SCO:
                        handleStopSco(false);
                        break;
                    case MSG_HANDLE_START_SCO_TIMEOUT:
                        handleScoTimeout();
                        break;
                    case MSG_HANDLE_START_BLUETOOTH_WAKEUP:
                        handleBtVoiceProcess();
                        break;
                    case MSG_HANDLE_DESTROY:
                        handleDestroy();
                        break;
                    case MSG_HANDLE_SCO_DISCONNECT:
                        handleScoDisconnect();
                        break;
                    default:
                        MvLog.error(TAG, "incorrect msg type : " + msg.what);
                        break;
                }
            }
        };

    }

    /**
     * Returns the singleton instance
     *
     * @return HeadsetScoController
     */
    public static HeadsetScoController getInstance() {
        // The whole check-and-create runs under the class lock, so concurrent first calls build
        // only one controller and one HandlerThread.
        synchronized (HeadsetScoController.class) {
            if (headsetScoController == null) {
                headsetScoController = new HeadsetScoController();
            }
            return headsetScoController;
        }
    }

    /**
     * stop sco connection
     */
    public void stopBluetoothSco() {
        // Dropping a queued start first keeps it from reopening SCO after this stop runs.
        mainHandler.removeMessages(MSG_HANDLE_START_SCO);
        mainHandler.obtainMessage(MSG_HANDLE_STOP_SCO).sendToTarget();
    }

    /**
     * stop sco connection with 500 ms delay
     */
    public void stopBluetoothScoDelay() {
        mainHandler.removeMessages(MSG_HANDLE_START_SCO);
        // The stop is deferred by 500 ms; a start call inside that window removes it.
        mainHandler.sendEmptyMessageDelayed(MSG_HANDLE_STOP_SCO, THREAD_SLEEP_TIME_500_MS);
    }

    /**
     * start sco connection
     */
    public void startBlueToothSco() {
        // Pending destroy and stop messages are cancelled so they cannot tear down the link this
        // start is setting up.
        mainHandler.removeMessages(MSG_HANDLE_DESTROY);
        mainHandler.removeMessages(MSG_HANDLE_STOP_SCO);
        mainHandler.obtainMessage(MSG_HANDLE_START_SCO).sendToTarget();
        // Clearing both runnables means a plain start never fires callbacks left over from an
        // earlier wake-up request.
        this.connectRunnable = null;
        this.disconnectRunnable = null;
    }

    /**
     * start sco connection and run the runnable once sco is connected or the waiting time has passed
     * @param connectRunnable the runnable to run when sco connect
     * @param waitingTime  the max time of starting sco
     */
    public void startBlueToothSco(Runnable connectRunnable, long waitingTime) {
        // Under the instance lock, a fresh count-1 latch is installed only if the previous one is
        // already released, so concurrent waiters share one latch.
        synchronized (this) {
            if (startScoCountDownLatch.getCount() == 0) {
                startScoCountDownLatch = new CountDownLatch(1);
            }
        }
        // If both flags already show the link up, the latch is released and the runnable runs at
        // once without posting a start.
        if (isScoConnected()) {
            startScoCountDownLatch.countDown();
            waitForExecuteRunnable(connectRunnable, waitingTime);
            return;
        }
        mainHandler.removeMessages(MSG_HANDLE_DESTROY);
        mainHandler.removeMessages(MSG_HANDLE_STOP_SCO);
        mainHandler.obtainMessage(MSG_HANDLE_START_SCO).sendToTarget();
        // This blocks the calling thread, so it should not be called on mainHandler's thread;
        // otherwise the start message could only run after the wait expires.
        waitForExecuteRunnable(connectRunnable, waitingTime);
    }

    private void waitForExecuteRunnable(Runnable connectRunnable, long waitingTime) {
        try {
            // await returns false when waitingTime elapses first; for example, with waitingTime
            // 900 and no SCO callback, it returns after about 900 ms.
            if (!startScoCountDownLatch.await(waitingTime, TimeUnit.MILLISECONDS)) {
                MvLog.warn(TAG, "start sco timeout");
            }
        } catch (InterruptedException e) {
            MvLog.warn(TAG, "await error");
        }
        // Runs on the caller's thread whether SCO connected, the wait timed out or it was
        // interrupted; a null runnable throws here.
        connectRunnable.run();
    }

    /**
     * start sco and handle connect event after 150 millisecond delay
     *
     */
    public void startBluetoothScoDelay() {
        mainHandler.removeMessages(MSG_HANDLE_DESTROY);
        mainHandler.removeMessages(MSG_HANDLE_STOP_SCO);
        // handleStartSco runs 150 ms later; unlike the waiting overload of startBlueToothSco, this
        // leaves the latch untouched.
        mainHandler.sendEmptyMessageDelayed(MSG_HANDLE_START_SCO, START_SCO_TIME_DELAY);
        this.connectRunnable = null;
        this.disconnectRunnable = null;
    }

    /**
     * handle connect event
     */
    public void startBlueToothWakeup(Runnable connectRunnable) {
        // Stored so handleBtVoiceProcess can post it once isScoState is true; if SCO is already
        // up, the queued wake-up runs it right away, otherwise the listener's SCO-up callback
        // triggers it.
        this.connectRunnable = connectRunnable;
        PlatformAppMgr.SDK.cancelSpeak();
        mainHandler.obtainMessage(MSG_HANDLE_START_BLUETOOTH_WAKEUP).sendToTarget();
    }

    public void setConnectRunnable(Runnable connectRunnable) {
        this.connectRunnable = connectRunnable;
    }

    public void setDisconnectRunnable(Runnable disconnectRunnable) {
        this.disconnectRunnable = disconnectRunnable;
    }

    /**
     * Sets the bluetooth address if it is a valid one
     *
     * @param bluetoothAddress bluetooth device address
     */
    public void setBluetoothAddress(String bluetoothAddress) {
        // Invalid or null addresses leave the previous value unchanged; checkBluetoothAddress
        // accepts only the upper-case, colon-separated form.
        if (BluetoothAdapter.checkBluetoothAddress(bluetoothAddress)) {
            this.bluetoothAddress = bluetoothAddress;
        }
    }

    /**
     * getBluetoothAddress
     *
     * @return bluetoothAddress
     */
    public String getBluetoothAddress() {
        // Reset to empty by resetBluetoothWakeup after each stop or timeout.
        return bluetoothAddress;
    }

    public boolean isBluetoothConnected() {
        MvLog.info(TAG, "isBluetoothState: %b", isBluetoothState);
        return isBluetoothState;
    }

    /**
     * the bluetooth and sco have connected
     *
     * @return true indicate connect
     */
    public boolean isScoConnected() {
        MvLog.info(TAG, "isScoConnected isBluetoothState: " + isBluetoothState + " isScoState:"
                + isScoState);
        // Both the headset link and the SCO link must be up; both flags start false, so this is
        // false before the first start.
        return isBluetoothState && isScoState;
    }

    /**
     * check bluetooth device wear status
     *
     * @return true indicate sco need to disconnect before unmute
     */
    public boolean isNeedStopScoBeforeUnMute() {
        // True only when SCO is up and neither the watch check nor the wearable check of
        // headsetManager reports a connected device.
        return isScoConnected() && !isHonorWatchConnected() && !isWearableConnected();
    }

    /**
     * check bluetooth device wear status
     *
     * @return true indicate connect
     */
    public boolean isWearableConnected() {
        // Before the first handleStartSco or after destroy there is no manager, so this reports
        // false.
        if (headsetManager != null) {
            return headsetManager.isWearableConnected();
        } else {
            MvLog.warn(TAG, "headsetManager is null");
            return false;
        }
    }

    private boolean isHonorWatchConnected() {
        if (headsetManager != null) {
            return headsetManager.isHonorWatch();
        } else {
            MvLog.warn(TAG, "headsetManager is null");
            return false;
        }
    }

    private void handleStopSco(boolean needStopScoImmediately) {
        MvLog.info(TAG, "handleStopSco mIsScoState : " + isScoState
                + " needStopScoImmediately " + needStopScoImmediately);
        // There is nothing to stop before the manager exists or while SCO is down.
        if (headsetManager == null || !isScoState) {
            return;
        }
        // Removing queued stops first keeps at most one delayed stop pending.
        mainHandler.removeMessages(MSG_HANDLE_STOP_SCO);
        //if still tts, stop sco later
        if (!needStopScoImmediately && PlatformAppMgr.SDK.isSpeaking()) {
            // Re-posts itself every 500 ms until speech ends, so a long answer keeps the link
            // open; destroy passes true to skip this wait.
            mainHandler.sendEmptyMessageDelayed(MSG_HANDLE_STOP_SCO, THREAD_SLEEP_TIME_500_MS);
        } else {
            // The flag is set before disconnectSco so that the resulting SCO-down callback is
            // treated as requested.
            isInStopScoProcess = true;
            headsetManager.disconnectSco();
            // Clears the address, the pending connect runnable and isScoState right away, rather
            // than waiting for the callback.
            resetBluetoothWakeup();
        }
    }

    private void handleStartSco() {
        MvLog.info(TAG, "handleStartSco");
        // A pending timeout means a connect attempt is already in flight, so repeated starts
        // within the six-second window are ignored.
        if (mainHandler.hasMessages(MSG_HANDLE_START_SCO_TIMEOUT)) {
            MvLog.debug(TAG, "already start sco.");
            return;
        }
        mainHandler.removeMessages(MSG_HANDLE_START_SCO);
        if (headsetListener == null) {
            headsetListener = new MyHeadsetListener();
        }
        // Created once; the initial flags are read from the manager, so a link that was already up
        // is seen without waiting for a callback.
        if (headsetManager == null) {
            headsetManager = new HeadsetManager(headsetListener);
            isBluetoothState = headsetManager.getHeadsetState();
            isScoState = headsetManager.getScoState();
        }
        // Only a non-empty address accepted by setBluetoothAddress is passed on to the manager.
        if (!TextUtils.isEmpty(bluetoothAddress)) {
            headsetManager.setDeviceAddress(bluetoothAddress);
        }

        // When SCO is already up, no connect or timeout is issued; the report value records the
        // link state at this point.
        if (!isScoState) {
            headsetManager.connectSco();
            mainHandler.sendEmptyMessageDelayed(MSG_HANDLE_START_SCO_TIMEOUT,
                    THREAD_SLEEP_TIME_6000_MS);
            CommonOperationReport.setIsSco("0");
        } else {
            CommonOperationReport.setIsSco("1");
        }
    }

    /**
     * Checks whether the current device for system sound/voice output is SCO headset
     *
     * @return true if current output branch is SCO headset, false if it is not
     */
    public boolean isScoStream() {
        int device = getDevicesForStream();
        MvLog.info(TAG, "isScoStream, current stream:" + device);
        // Requires an exact match with one of the three SCO constants; any other value, including
        // 0 after a reflection failure, gives false.
        if (device == DEVICE_OUT_BLUETOOTH_SCO || device == DEVICE_OUT_BLUETOOTH_SCO_HEADSET
                || device == DEVICE_OUT_BLUETOOTH_SCO_CARKIT) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the current device for system sound/voice output is A2DP
     *
     * @return true if current output branch is A2DP, false if it is not
     */
    public boolean isA2dpStream() {
        int device = getDevicesForStream();
        // Same exact-match rule as isScoStream, here against the A2DP and BLE headset constants.
        if (device == DEVICE_OUT_BLUETOOTH_A2DP || device == DEVICE_OUT_BLE_HEADSET) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the current device for system sound/voice output is phone speaker
     *
     * @return true if current output branch is phone speaker, false if it is not
     */
    public boolean isSpeakerStream() {
        return getDevicesForStream() == DEVICE_OUT_SPEAKER;
    }

    /**
     * Gets the output devices of the music stream via reflection
     *
     * @return Audio Device, 0 on failure
     */
    private int getDevicesForStream() {
        int device = 0;
        try {
            // The method is looked up by reflection on every call; if lookup or invocation fails,
            // it logs and returns 0, which matches none of the stream checks.
            Method getDevicesForStream = AudioManager.class
                    .getMethod("getDevicesForStream", int.class);
            try {
                AudioManager audioManager = IAssistantConfig.getInstance()
                        .getAppContext()
                        .getSystemService(AudioManager.class);
                device = (int) getDevicesForStream
                        .invoke(audioManager, AudioManager.STREAM_MUSIC);
            } catch (IllegalAccessException | InvocationTargetException e) {
                MvLog.error(TAG, "invoke error");
            }
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "getMethod error");
        }
        MvLog.debug(TAG, "getDevicesForStream:" + device);
        return device;
    }

    private void handleBtVoiceProcess() {
        MvLog.info(TAG, "handleBtVoiceProcess");
        if (isScoState) {
            // Counts down only a latch that is still pending, which releases a caller blocked in
            // waitForExecuteRunnable.
            if (startScoCountDownLatch.getCount() == 1) {
                startScoCountDownLatch.countDown();
            }
            // The runnable is posted back to mainHandler instead of running inline, and it is
            // cleared so it fires once per registration.
            Optional.ofNullable(connectRunnable).ifPresent((runnable) -> {
                mainHandler.post(runnable);
                connectRunnable = null;
            });
        }
    }

    private void handleScoDisconnect() {
        MvLog.info(TAG, "handleScoDisconnect");
        // Posts the disconnect callback only if the link is still down when this message is
        // handled, so a quick reconnect suppresses it; the field is cleared first so it fires
        // once.
        if (!isScoConnected()) {
            Optional.ofNullable(disconnectRunnable).ifPresent((runnable) -> {
                disconnectRunnable = null;
                mainHandler.post(runnable);
            });
        }
    }

    private void handleScoTimeout() {
        MvLog.debug(TAG, "startScoTimeout");
        // Six seconds passed without SCO coming up; handleStopSco returns early because isScoState
        // is false, so disconnectSco is called directly to abandon the connect attempt.
        if (!isScoState) {
            handleStopSco(false);
            if (headsetManager != null) {
                headsetManager.disconnectSco();
            }
        }
        resetBluetoothWakeup();
    }

    private void resetBluetoothWakeup() {
        MvLog.debug(TAG, "resetBluetoothWakeup");
        this.bluetoothAddress = "";
        this.connectRunnable = null;
        isScoState = false;
        CommonOperationReport.setIsSco("0");
    }

    /**
     * Pending starts are dropped and teardown runs on the handler thread; a later start call
     * removes a destroy that is still queued.
     */
    public void destroy() {
        mainHandler.removeMessages(MSG_HANDLE_START_SCO);
        mainHandler.obtainMessage(MSG_HANDLE_DESTROY).sendToTarget();
    }

    private void handleDestroy() {
        MvLog.debug(TAG, "destroy");
        // Passing true forces the disconnect even while speech is still playing.
        handleStopSco(true);
        if (headsetListener != null) {
            headsetListener = null;
        }
        if (headsetManager != null) {
            headsetManager.destroy();
            headsetManager = null;
        }
        // The next start rebuilds the manager and rereads both flags from it.
        isBluetoothState = false;
    }

    /**
     * Receives link changes from HeadsetManager, updates the shared flags and hands follow-up work
     * to mainHandler by message.
     */
    private class MyHeadsetListener implements HeadsetListener {

        @Override
        public void onNotifyHeadsetScoStateChanged(boolean headSetScoState) {
            MvLog.debug(TAG, "onNotifyHeadsetScoStateChanged:" + headSetScoState);
            isScoState = headSetScoState;

            if (isScoState) {
                // SCO is up, so the pending timeout is removed and the wake-up step posts the
                // connect runnable and releases the latch.
                mainHandler.removeMessages(MSG_HANDLE_START_SCO_TIMEOUT);
                mainHandler.obtainMessage(MSG_HANDLE_START_BLUETOOTH_WAKEUP).sendToTarget();
                CommonOperationReport.setIsSco("1");
            } else {
                // An unrequested drop cancels speech and recognition and sends ScoDisconnect; the
                // flag is then cleared so the next drop is judged afresh.
                if (!isInStopScoProcess) {
                    PlatformAppMgr.SDK.cancelSpeak();
                    PlatformAppMgr.SDK.cancelRecognize();
                    PlatformAppMgr.SDK
                            .submitIntentionAction(new CommonUiManipulationResponse("ScoDisconnect"));
                }
                isInStopScoProcess = false;
                // The queued step posts the disconnect runnable only if the link is still down
                // when it runs.
                mainHandler.sendEmptyMessage(MSG_HANDLE_SCO_DISCONNECT);
                CommonOperationReport.setIsSco("0");
            }
        }

        @Override
        public void onNotifyBluetoothStateChanged(boolean bluetoothState) {
            MvLog.debug(TAG,
                    "onNotifyBluetoothStateChanged: " + bluetoothState + "; isScoState = "
                            + isScoState);
            isBluetoothState = bluetoothState;
            // A headset connection interrupts any ongoing speech or recognition and reports
            // BluetoothConnect.
            if (isBluetoothState) {
                PlatformAppMgr.SDK.cancelSpeak();
                PlatformAppMgr.SDK.cancelRecognize();
                PlatformAppMgr.SDK
                        .submitIntentionAction(new CommonUiManipulationResponse("BluetoothConnect"));
            } else if (isScoState) {
                // bluetooth is not connected, sco is false
                headsetListener.onNotifyHeadsetScoStateChanged(false);
            } else {
                // The headset is gone and SCO is already down, since the SCO-up case went through
                // the SCO callback above; state is reset, and a registered disconnect runnable
                // takes the place of the BluetoothDisconnect action.
                resetBluetoothWakeup();
                if (disconnectRunnable != null) {
                    mainHandler.sendEmptyMessage(MSG_HANDLE_SCO_DISCONNECT);
                } else {
                    PlatformAppMgr.SDK.cancelSpeak();
                    PlatformAppMgr.SDK.cancelRecognize();
                    PlatformAppMgr.SDK
                            .submitIntentionAction(new CommonUiManipulationResponse("BluetoothDisconnect"));
                }
            }
        }
    }
}
