/*
 * Tracks whether the floating UI runs as a window or as an activity by encoding a mode and a step
 * into one state number, and starts MagicFloatActivity on request. tryStartByActivity stores a
 * one-shot callback and launches the activity. onActivityStartFinished then marks the state done
 * and runs that callback. isActivityMode and isWindowMode read the mode derived from the last
 * state given to switchState.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.startup.MagicFloatActivity;

public class FloatChangeWindowManager {
    private static final String TAG = "FloatChangeWindowManager";

    private static final int MODE_UNKNOWN = 0;

    private static final int MODE_WINDOW = 1;

    private static final int MODE_ACTIVITY = 2;

    private static final int STATE_UNKNOWN = 0;

    /**
     * A state is the mode times 10 plus a step, so window states are 10 and 11 and activity states
     * are 20, 21 and 22. Steps must stay below 10 for stateToMode to recover the mode.
     */
    private static final int MODE_TO_STATE_FAC = 10;

    public static final int STATE_WINDOW_ENTER =
            FloatChangeWindowManager.modeToState(MODE_WINDOW, STATE_UNKNOWN);

    public static final int STATE_WINDOW_DONE =
            FloatChangeWindowManager.modeToState(MODE_WINDOW, STATE_UNKNOWN + 1);

    public static final int STATE_ACTIVITY_START =
            FloatChangeWindowManager.modeToState(MODE_ACTIVITY, STATE_UNKNOWN);

    public static final int STATE_ACTIVITY_CREATE =
            FloatChangeWindowManager.modeToState(MODE_ACTIVITY, STATE_UNKNOWN + 1);

    public static final int STATE_ACTIVITY_DONE =
            FloatChangeWindowManager.modeToState(MODE_ACTIVITY, STATE_UNKNOWN + 2);

    private static int stateToMode(int state) {
        // Integer division drops the step; for example, STATE_ACTIVITY_DONE, which is 22, gives
        // mode 2.
        return state / MODE_TO_STATE_FAC;
    }

    private FloatChangeCallback tmpOnActivityFinishCallback;

    private int mCurState = STATE_UNKNOWN;

    private int mCurMode = MODE_UNKNOWN;

    public boolean tryStartByActivity(FloatChangeCallback callback) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.info(TAG, "tryStartByActivity context null");
            return false;
        }
        // Once the state is done, further starts are refused until switchState moves to another
        // state.
        if (mCurState == STATE_ACTIVITY_DONE) {
            MvLog.debug(TAG, "tryStartByActivity activity has done");
            return false;
        }
        MvLog.info(TAG, "tryStartByActivity start");
        // A second start before completion replaces the stored callback, so only the latest one
        // runs.
        tmpOnActivityFinishCallback = callback;
        switchState(STATE_ACTIVITY_START);
        Intent intent = new Intent(context, MagicFloatActivity.class);
        intent.putExtra("EXTRA_FROM_USE_TEMP_WINDOW", true);
        // The application context is not an activity, so the new-task flag is required to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void onActivityStartFinished() {
        switchState(STATE_ACTIVITY_DONE);
        if (tmpOnActivityFinishCallback != null) {
            tmpOnActivityFinishCallback.onActivityFinish();
        }
        // Cleared after it runs, so the callback fires at most once per start.
        tmpOnActivityFinishCallback = null;
    }

    public void switchState(int state) {
        int lastState = mCurState;
        switchMode(stateToMode(state));
        mCurState = state;
        MvLog.info(TAG, "switch state:%s to %s", lastState, state);
    }

    private void switchMode(int mode) {
        mCurMode = mode;
    }

    public boolean isActivityMode() {
        return mCurMode == MODE_ACTIVITY;
    }

    public boolean isWindowMode() {
        return mCurMode == MODE_WINDOW;
    }

    private static int modeToState(int mode, int state) {
        return mode * MODE_TO_STATE_FAC + state;
    }

    public void recycle() {

    }

    public interface FloatChangeCallback {
        void onActivityFinish();
    }
}
