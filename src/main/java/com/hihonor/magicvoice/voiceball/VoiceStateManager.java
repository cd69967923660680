/*
 * Tracks the voice ball's current and previous state and pushes every actual state change and each
 * sound level to listeners held through weak references. All public methods synchronize on the
 * manager, so listener callbacks run while its lock is held. Both state fields stay null until
 * resetState or the first transferTo. The State and AnimState enums give each state a numeric
 * index, and AnimState indexes order the animation stages.
 */
package com.hihonor.magicvoice.voiceball;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VoiceStateManager {
    private static final String TAG = "VoiceStateManager";
    /**
     * Held weakly so the manager does not keep listeners alive; cleared references stay in the
     * list and are skipped.
     */
    private ArrayList<WeakReference<StateChangeListener>> mListenerRefs = new ArrayList<>(0);
    private State mCurrentState;
    private State mLastState;

    public VoiceStateManager() {
        // do nothing
    }

    public synchronized void resetState() {
        mLastState = State.NONE;
        mCurrentState = State.NONE;
    }

    /**
     * Moving to the current state is a no-op with no callbacks; otherwise the old state becomes
     * the last state before listeners receive the (last, current) pair.
     */
    public synchronized void transferTo(State state) {
        if (mCurrentState == state) {
            MvLog.info(TAG, "has been in state : " + state + ", no need transfer to");
            return;
        }
        MvLog.info(TAG, "transferTo from " + mCurrentState + " to " + state);
        mLastState = mCurrentState;
        mCurrentState = state;

        // The size is read once before the loop, so a listener added during a callback is not
        // notified in this round.
        for (int i = 0, size = mListenerRefs.size(); i < size; i++) {
            StateChangeListener listener = mListenerRefs.get(i).get();
            if (listener == null) {
                MvLog.warn(TAG, "onStateChange, listener is null");
                continue;
            }
            listener.onStateChanged(mLastState, mCurrentState);
        }
    }

    public synchronized void reportSoundLevel(int level) {
        for (int i = 0, size = mListenerRefs.size(); i < size; i++) {
            StateChangeListener listener = mListenerRefs.get(i).get();
            if (listener == null) {
                MvLog.warn(TAG, "onStateChange, listener is null");
                continue;
            }
            listener.soundLevelUpdated(level);
        }
    }

    public synchronized State getCurrentState() {
        return mCurrentState;
    }

    public synchronized State getLastState() {
        return mLastState;
    }

    public synchronized void registerStateChangeListener(WeakReference<StateChangeListener> listener) {
        // Duplicates are found by WeakReference equality, which is identity, so a new reference
        // wrapping an already registered listener is added again.
        if (listener == null || mListenerRefs.contains(listener)) {
            MvLog.warn(TAG, "registerStateChangeListener, listener is null");
            return;
        }
        mListenerRefs.add(listener);
    }

    public synchronized void unRegisterStateChangeListener(WeakReference<StateChangeListener> listener) {
        if (listener != null) {
            // Removal also uses identity, so the caller must pass the same WeakReference object it
            // registered.
            mListenerRefs.remove(listener);
        } else {
            MvLog.warn(TAG, "unRegisterStateChangeListener, listener is null");
        }
    }

    public interface StateChangeListener {
        /**
         * 状态改变的回调
         *
         * @param lastState    last state
         * @param currentState current state
         */
        void onStateChanged(State lastState, State currentState);

        /**
         * 声音改变的回调
         *
         * @param level level
         */
        void soundLevelUpdated(int level);
    }

    /**
     * 外部状态，与动画状态关联
     */
    public enum State {
        STATIC(-2),
        NONE(-1),
        STATE_SILENT_ANIM(1),
        STATE_SILENT_TO_LISTENING(2),
        STATE_LISTENING_ANIM(3),
        STATE_LISTENING_TO_SILENT(4),
        STATE_LISTENING_TO_THINKING(5),
        STATE_THINKING_ANIM(6),
        STATE_LOADING_ANIM(7),
        STATE_THINKING_LOADING_TO_FAIL(8),
        STATE_THINKING_LOADING_TO_SUCCESS(9),
        STATE_SUCCESS_TO_SILENT(10),
        STATE_FAIL_TO_SILENT(11),
        STATE_THINKING_TO_SILENT(12),
        STATE_FAIL(13),
        STATE_SUCCESS(14),
        STATE_PRESENT_ANIM(15);

        private int index;

        State(int index) {
            this.index = index;
        }

        public int getState() {
            return index;
        }

        @Override
        public String toString() {
            // Prints the name with its index, e.g. STATE_FAIL(13).
            return name() + "(" + index + ")";
        }
    }

    /**
     * 动画状态
     */
    public enum AnimState {
        /**
         * NONE_ANIM has the largest index, so every other stage orders before it.
         */
        NONE_ANIM(Integer.MAX_VALUE),
        ANIM_SILENT(2),
        ANIM_LISTENING_TO_SILENT(3),
        ANIM_SILENT_TO_LISTENING(4),
        ANIM_LISTENING(5),
        ANIM_LISTENING_TO_LOADING(6),
        ANIM_LOADING(7),
        ANIM_LOADING_TO_FAIL(8),
        ANIM_LOADING_TO_SUCCESS(9),
        ANIM_SUCCESS_TO_SILENT(10),
        ANIM_FAIL_TO_SILENT(11),
        ANIM_LOADING_TO_SILENT(12),
        ANIM_FAIL(13),
        ANIM_SUCCESS(14),
        ANIM_PRESENT_ANIM(15);

        int index;

        AnimState(int index) {
            this.index = index;
        }

        /**
         * Strict comparison of indexes: ANIM_SILENT (2) is before ANIM_LOADING (7) but not before
         * itself; beforeOrIs also accepts equal stages.
         */
        public boolean before(AnimState other) {
            return index < other.index;
        }

        public boolean beforeOrIs(AnimState other) {
            return index <= other.index;
        }
    }
}
