package com.hihonor.magicvoice.aicall.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.magicvoice.aicall.HnAiCallTtsManager;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the in-call subtitle window: HnAiCallService drives it with the phone's call events,
 * recognition results are shown in it, typed replies are spoken into the call through
 * HnAiCallTtsManager, and the window's own events go back to the listeners (the service).
 */
public class FloatAiCallManager {
    private static final String TAG = "FloatAiCallManager";

    /**
     * Store and keys of the preset replies, as HnAiCallSubtitlePresupposition writes them.
     */
    private static final String PRESUPPOSITION_PREFS = "presuppositionList";

    private static final String PRESUPPOSITION_KEY = "canned_presupposition_pref_";

    private static final int PRESUPPOSITION_MAX = 20;

    private static volatile FloatAiCallManager sInstance;

    private final List<FloatAiCallListener> mListeners = new CopyOnWriteArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Context mContext;

    private FloatAiCallWindow mFloatAiCallWindow;

    private String mCurrentCallId;

    private FloatAiCallManager() {
    }

    public static FloatAiCallManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatAiCallManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatAiCallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the window once.
     *
     * @param context application context
     */
    public void initFloatWindow(Context context) {
        mContext = context;
        if (mFloatAiCallWindow == null) {
            mFloatAiCallWindow = new FloatAiCallWindow(context);
        }
    }

    public void addAiCallListener(FloatAiCallListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAiCallListener(FloatAiCallListener listener) {
        mListeners.remove(listener);
    }

    public void showAiCallWindow(String callId, int callState, int requestCallCount) {
        mCurrentCallId = callId;
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.showAiCallWindow(callId, callState, requestCallCount);
        }
    }

    public void removeAiCallWindow(boolean isAnimated) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.removeAiCallWindow(isAnimated);
        }
    }

    public void notifyCallState(int state) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.setCurrentCallState(state);
        }
    }

    /**
     * A call ended: its usage is reported, and the window closes if it showed that call.
     *
     * @param callId id of the ended call
     */
    public void notifyCallEnd(String callId) {
        if (mFloatAiCallWindow == null) {
            return;
        }
        if (callId != null && callId.equals(mCurrentCallId)) {
            mFloatAiCallWindow.endCall();
        }
        mFloatAiCallWindow.reportEndInfo(callId);
    }

    public void notifyMuteState(boolean isMuted) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.syncMuteState(isMuted);
        }
    }

    public void enableMute(boolean isEnabled) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.enableMute(isEnabled);
        }
    }

    public boolean isAiCallWindowShow() {
        return mFloatAiCallWindow != null && mFloatAiCallWindow.isAiCallShow();
    }

    public void updateAiCallWindowContent(String currentId) {
        mCurrentCallId = currentId;
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.updateAiCallWindowContent(currentId);
        }
    }

    public void updatePosWhenDialpadShow(boolean isDialpadVisible) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.updatePosWhenDialpadShow(isDialpadVisible);
        }
    }

    public void notifyInCallUIState(int state, boolean isVisible) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.notifyInCallUIState(state, isVisible);
        }
    }

    public void notifyAiCallWindowConfig(Configuration newConfig) {
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Partial recognition of the other party's speech.
     *
     * @param text the text so far
     */
    public void onPartialResult(String text) {
        mMainHandler.post(() -> {
            if (mFloatAiCallWindow != null) {
                mFloatAiCallWindow.onPartialResult(text);
            }
        });
    }

    /**
     * Final recognition of a sentence of the other party.
     *
     * @param text the sentence
     */
    public void onResultResolved(String text) {
        mMainHandler.post(() -> {
            if (mFloatAiCallWindow != null) {
                mFloatAiCallWindow.onResultResolved(text);
            }
        });
    }

    /**
     * Speaks a typed reply into the call.
     *
     * @param msg the reply
     */
    public void sendMessage(String msg) {
        if (TextUtils.isEmpty(msg) || mContext == null) {
            return;
        }
        MvLog.info(TAG, "sendMessage");
        HnAiCallTtsManager.getInstance(mContext).translateToVoice(msg);
        if (mFloatAiCallWindow != null) {
            mFloatAiCallWindow.sendMsgDone();
        }
    }

    /**
     * @return the saved preset replies in their order
     */
    public List<String> getPreSupposition() {
        List<String> list = new ArrayList<>();
        if (mContext == null) {
            return list;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PRESUPPOSITION_PREFS, Context.MODE_PRIVATE);
        for (int i = 0; i < PRESUPPOSITION_MAX; i++) {
            String text = sp.getString(PRESUPPOSITION_KEY + i, "");
            if (!TextUtils.isEmpty(text)) {
                list.add(text);
            }
        }
        return list;
    }

    public int getPreSuppositionLength() {
        return getPreSupposition().size();
    }

    public void backInCallUI() {
        for (FloatAiCallListener listener : mListeners) {
            listener.backInCallUI();
        }
    }

    public void exitAiCallFloatWindow(boolean isByUser) {
        for (FloatAiCallListener listener : mListeners) {
            listener.exitAiCallFloatWindow(isByUser);
        }
    }

    public void notifyIsMuted(boolean isMuted) {
        for (FloatAiCallListener listener : mListeners) {
            listener.notifyIsMuted(isMuted);
        }
    }

    /**
     * Events of the window for the phone's in-call screen.
     */
    public interface FloatAiCallListener {
        void notifyIsMuted(boolean isMuted);

        void backInCallUI();

        void exitAiCallFloatWindow(boolean isByUser);
    }
}
