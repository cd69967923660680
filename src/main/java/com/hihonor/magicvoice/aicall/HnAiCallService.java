/*
 * Bound service that lets a remote caller drive call captions. Binder calls set up and tear down
 * the speech recognition and synthesis managers, start them when the caption window is shown, and
 * pass window, call-state and mute updates to the floating-window manager. In the other direction
 * it listens to that window manager and relays mute, back-to-call and exit events to the one
 * remote listener registered through the binder. It also receives error codes from both managers;
 * for a fixed set of codes it rebuilds and restarts them, at most three times per binding.
 */
package com.hihonor.magicvoice.aicall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.aicall.floatwindow.FloatAiCallManager;
import com.hihonor.magicvoice.caption.IHnAiCallListener;
import com.hihonor.magicvoice.caption.IHnAiCallService;
import com.hihonor.magicvoice.common.log.MvLog;

public class HnAiCallService extends Service
    implements FloatAiCallManager.FloatAiCallListener, HnAiCallResultListener {
    private static final String TAG = "HnAiCallService";
    /**
     * Singletons fetched in onCreate; the binder methods and the retry logic call them without
     * null checks.
     */
    private HnAiCallAsrManager mHnAiCallAsrManager = null;

    private HnAiCallTtsManager mHnAiCallTtsManager = null;

    /**
     * Set only by registerListener; the relay methods below check for null and do nothing when no
     * listener is set.
     */
    private IHnAiCallListener mIHnAiCallListener;

    /**
     * Last mute state known on this side; volatile so a value written on a binder thread is seen
     * by the window-callback path.
     */
    private volatile boolean mIsMuted = false;

    private int mCallState;

    private static final int REPEAT_MAX_COUNT = 3;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Retries performed by notifyErrorCodeAndRetry since the last bind or unbind.
     */
    private int mInitCount;
    private static final int TTS_INIT_ERROR = 2001;
    private static final int TTS_SERVICE_ERROR = 2002;

    @Override
    public void onCreate() {
        MvLog.info(TAG, "onCreate service");
        super.onCreate();
        Context context = IAssistantConfig.getInstance().getAppContext();
        mHnAiCallAsrManager = HnAiCallAsrManager.getInstance(context);
        mHnAiCallTtsManager = HnAiCallTtsManager.getInstance(context);

        mHnAiCallAsrManager.registerResultListener(this);
        mHnAiCallTtsManager.registerResultListener(this);
        FloatAiCallManager.getInstance().initFloatWindow(context);
        FloatAiCallManager.getInstance().addAiCallListener(this);
    }

    private final IHnAiCallService.Stub mBinder = new IHnAiCallService.Stub() {
        @Override
        public void startAi() {
            MvLog.info(TAG, "startAi");
            initAsrAndTts();
        }

        @Override
        public void stopAi() {
            deInitAsrAndTts();
        }

        @Override
        public void showAiCallWindow(String number, int callRecognizingTextShow, int ringtimes) {
            MvLog.info(TAG, "showAiCallWindow: callId = " + number);
            // 启动Asr和Tts服务
            mHnAiCallAsrManager.startAsr();
            mHnAiCallTtsManager.startTts();
            FloatAiCallManager.getInstance()
                .showAiCallWindow(number, callRecognizingTextShow, ringtimes);
        }

        @Override
        public void removeAiCallWindow(boolean isAnimated) {
            MvLog.info(TAG, "removeAiCallWindow");
            FloatAiCallManager.getInstance().removeAiCallWindow(isAnimated);
        }

        @Override
        public void notifyCallState(int state) {
            // mCallState starts at 0, so a first reported state of 0 is dropped as a repeat, like
            // any other unchanged state.
            if (mCallState == state) {
                return;
            }
            mCallState = state;
            MvLog.info(TAG, "notifyCallState callState = " + state);
            FloatAiCallManager.getInstance().notifyCallState(state);
        }

        @Override
        public void notifyCallEnd(String callId) {
            MvLog.info(TAG, "notifyCallEnd callId = " + callId);
            FloatAiCallManager.getInstance().notifyCallEnd(callId);
        }

        @Override
        public void syncMuteState(boolean state) {
            MvLog.info(TAG, "syncMuteState isMuted = " + state);
            // Storing the remote side's state here lets notifyIsMuted skip requests that would not
            // change it.
            mIsMuted = state;
            FloatAiCallManager.getInstance().notifyMuteState(state);
        }

        @Override
        public void enableMute(boolean isEnabled) {
            MvLog.info(TAG, "enableMute isEnabled = " + isEnabled);
            FloatAiCallManager.getInstance().enableMute(isEnabled);
        }

        @Override
        public void registerListener(IHnAiCallListener iHnAiCallListener) {
            // Replaces any earlier listener; only one remote listener is kept.
            mIHnAiCallListener = iHnAiCallListener;
        }

        @Override
        public boolean isAiCallWindowShow() {
            return FloatAiCallManager.getInstance().isAiCallWindowShow();
        }

        @Override
        public void updateAiCallWindowContent(String title) {
            FloatAiCallManager.getInstance().updateAiCallWindowContent(title);
        }

        @Override
        public void updatePosWhenDialpadShow(boolean isDialpadVisible) {
            FloatAiCallManager.getInstance().updatePosWhenDialpadShow(isDialpadVisible);
        }

        @Override
        public void notifyInCallUIState(int state, boolean isVisible) {
            MvLog.info(TAG, "notifyInCallUIState state = " + state);
            FloatAiCallManager.getInstance().notifyInCallUIState(state, isVisible);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A new binding gets a fresh allowance of three retries.
        mInitCount = 0;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mInitCount = 0;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        MvLog.info(TAG, "onDestroy service");
        // The singleton managers outlive this service, so it leaves their listeners.
        mHnAiCallAsrManager.registerResultListener(null);
        mHnAiCallTtsManager.registerResultListener(null);
        FloatAiCallManager.getInstance().removeAiCallListener(this);
        super.onDestroy();
    }

    @Override
    public void notifyIsMuted(boolean isMuted) {
        // Requests for the state already held are not sent to the remote side.
        if (isMuted == mIsMuted) {
            MvLog.info(TAG, "Same mute state,");
            return;
        }
        // Copied to a local so the null check and the call use the same object even if
        // registerListener swaps the field in between.
        IHnAiCallListener listener = mIHnAiCallListener;
        if (listener != null) {
            try {
                listener.notifyIsMuted(isMuted);
                // mIsMuted changes only after the remote call succeeds, so a failed delivery keeps
                // the old state and the same request can be sent again.
                mIsMuted = isMuted;
            } catch (RemoteException e) {
                MvLog.error(TAG, "Remote service is down.");
            }
        }
    }

    @Override
    public void backInCallUI() {
        IHnAiCallListener listener = mIHnAiCallListener;
        if (listener != null) {
            try {
                listener.backInCallUI();
            } catch (RemoteException e) {
                MvLog.error(TAG, "Remote service is down.");
            }
        }
    }

    @Override
    public void exitAiCallFloatWindow(boolean isByUser) {
        IHnAiCallListener listener = mIHnAiCallListener;
        if (listener != null) {
            try {
                listener.exitAiCallFloatWindow(isByUser);
            } catch (RemoteException e) {
                MvLog.error(TAG, "Remote service is down.");
            }
        }
    }

    private void initAsrAndTts() {
        MvLog.info(TAG, "init asr and tts");
        // Recognition first, then synthesis; deInitAsrAndTts tears them down in the same order.
        mHnAiCallAsrManager.init();
        mHnAiCallTtsManager.init();
    }

    private void deInitAsrAndTts() {
        MvLog.info(TAG, "deinit asr and tts");
        mHnAiCallAsrManager.deInitAsr();
        mHnAiCallTtsManager.deinitTts();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.info(TAG, "onConfigurationChanged: newConfig = " + newConfig.orientation);
        FloatAiCallManager.getInstance().notifyAiCallWindowConfig(newConfig);
    }

    @Override
    public boolean notifyErrorCodeAndRetry(int code) {
        // Once three retries are used, every code gets false and nothing restarts; with mInitCount
        // at 3, a fourth 1001 returns false.
        if (mInitCount >= REPEAT_MAX_COUNT) {
            return false;
        }
        MvLog.info(TAG, "notifyCode code = " + code);
        // ASR错误码1001、1006、1007及TTS错误码时重新初始化并重试
        if (code == 1001
            || code == 1006
            || code == 1007
            || code == TTS_INIT_ERROR
            || code == TTS_SERVICE_ERROR) {
            // Counted before the rebuild, so every attempt uses up the allowance whether or not it
            // works. The managers are torn down, set up and started again: the steps of stopAi,
            // startAi and showAiCallWindow, without the window.
            mInitCount++;
            deInitAsrAndTts();
            initAsrAndTts();
            mHnAiCallAsrManager.startAsr();
            mHnAiCallTtsManager.startTts();
            return true;
        }
        // Other codes are answered as not retried and do not use up the allowance.
        return false;
    }
}
