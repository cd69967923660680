package com.hihonor.magicvoice.voiceui.common.state;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;

import java.util.Optional;

/**
 * Describe: State machine states and actions
 *
 */
public final class StateMachineType {

    /**
     *State machine does not change
     */
    public static final int STATE_NOT_CHANGED = 0;

    /**
     * State machine recovery initial status
     */
    public static final int STATE_MACHINE_INITIAL = 1;

    /**
     * State machine send recording state
     */
    public static final int STATE_MACHINE_RECORDING = 2;

    /**
     * State machine send speech data state
     */
    public static final int STATE_MACHINE_USER_SPEECHING = 3;

    /**
     * State machine service logic thinking state
     */
    public static final int STATE_MACHINE_THINKING = 4;

    /**
     * State machine intent result processing state
     */
    public static final int STATE_MACHINE_INTENTION_HANDLE = 5;

    /**
     * The state machine edits the status before sending the message
     */
    public static final int STATE_MACHINE_EDIT_MESSAGE = 6;

    /**
     * State machine microphone occupation state
     */
    public static final int STATE_MACHINE_MIC_OCCUPIED = 7;

    /**
     * State machine microphone failure state
     */
    public static final int STATE_MACHINE_MIC_FAILURE = 8;

    /**
     * State machine microphone loading and initialization status
     */
    public static final int STATE_MACHINE_MIC_LOADING = 9;

    /**
     * State machine barge in state
     */
    public static final int STATE_MACHINE_BARGIN = 100;

    /**
     * The startIntelligent() method was called to start recording
     */
    public static final int ACTION_BUTTON_PRESS = 1;

    /**
     * Enter the asr imitation and start recording
     */
    public static final int ACTION_ASR_BEGIN_RECORD = 2;

    /**
     * Called endIntelligent(), stopEngine(), asr uninitialize() and exit symbol to end recording
     */
    public static final int ACTION_ASR_END_RECORD = 3;

    /**
     * The asr imitation of user clauses begins to send speech stage
     */
    public static final int ACTION_ASR_BEGIN_SPEECH = 4;

    /**
     * The asr security completes the voice input and enters the thinking stage
     */
    public static final int ACTION_ASR_END_SPEECH = 5;

    /**
     * The asr registry gives a callback to the result
     */
    public static final int ACTION_ASR_GET_RESULT = 6;

    /**
     * The asr identifies errors during the recording phase
     */
    public static final int ACTION_ASR_ON_ERROR = 7;

    /**
     * The TTS to be played is preempted by the synthesis state
     */
    public static final int ACTION_START_AITALK = 8;

    /**
     * Exit waiting for play state
     */
    public static final int ACTION_STOP_AITALK = 9;

    /**
     * TTS play end status
     */
    public static final int ACTION_TTS_COMPLETED = 10;

    /**
     * Super button release method
     */
    public static final int ACTION_SMART_KEY_RELEASED = 11;

    /**
     * Super button press
     */
    public static final int ACTION_BUTTON_PRESS_DOWN = 12;

    /**
     * Super button long press
     */
    public static final int ACTION_BUTTON_PRESS_LONG = 13;

    /**
     * Super button long press lift
     */
    public static final int ACTION_BUTTON_PRESS_LONG_UP = 14;

    /**
     * Button long press learning action
     */
    public static final int ACTION_BUTTON_PRESS_LONG_FOR_LEARN = 15;

    /**
     * Barge in begins
     */
    public static final int ACTION_BARGIN_BEGIN = 16;

    /**
     * Microphone and initialization failure values
     */
    public static final String INIT_TO_SHOW_FAILURE = "INIT_TO_SHOW_FAILURE";

    /**
     * Microphone is loading and initializing
     */
    public static final String MIC_STATE_READING = "READYING";

    private static final String TAG = "StateMachineType";

    /**
     * Constant holder only; never instantiated.
     */
    private StateMachineType() {
    }

    /**
     * get mic state
     *
     * @param sysState sys state.
     * @param gainAudioFocus whether audio focus is gained
     * @param gainMicFocus whether mic focus is gained
     * @return mic state.
     */
    public static Optional<Integer> getMicState(String sysState, boolean gainAudioFocus, boolean gainMicFocus) {
        // Null or empty input yields an empty Optional without logging.
        if (TextUtils.isEmpty(sysState)) {
            return Optional.empty();
        }

        MvLog.debug(TAG, "getMicState, sysState = " + sysState);

        // Mapping runs in two steps. The system state string becomes a code from 0 to 5, then that
        // code becomes a STATE_MACHINE constant. -1 marks an unknown string.
        int state = -1;
        switch (sysState) {
            // case for init, set mic to be ready
            case MIC_STATE_READING:
                state = 0;
                break;
            // data acquisition, mic is recording
            case "DATA_ACQUISITION":
                state = 1;
                break;
            // initialization failed, show mic failure
            case INIT_TO_SHOW_FAILURE:
                state = 5;
                break;
            // Processing of captured audio is reported as the user-speaking state.
            case "DATA_PROCESS":
                state = 2;
                break;
            case "INTENTION_UNDERSTAND":
                state = 3;
                break;
            case "INTENTION_HANDLE":
                state = 4;
                break;
            default:
                break;
        }

        // Stays null for unknown strings, so the caller gets an empty Optional rather than a
        // default state.
        Integer micState = null;
        switch (state) {
            case 0:
                // Record directly only when both audio focus and mic focus are gained
                micState = (gainAudioFocus && gainMicFocus) ? STATE_MACHINE_RECORDING : STATE_MACHINE_INITIAL;
                break;
            case 1:
                micState = STATE_MACHINE_RECORDING;
                break;
            case 2:
                micState = STATE_MACHINE_USER_SPEECHING;
                break;
            case 3:
                micState = STATE_MACHINE_THINKING;
                break;
            case 4:
                micState = STATE_MACHINE_INTENTION_HANDLE;
                break;
            case 5:
                micState = STATE_MACHINE_MIC_FAILURE;
                break;
            default:
                MvLog.warn(TAG, "unexpected sys state -> " + sysState);
        }
        // Example: "DATA_ACQUISITION" gives code 1 and then STATE_MACHINE_RECORDING (2).
        // "READYING" with either focus missing gives STATE_MACHINE_INITIAL (1).
        return Optional.ofNullable(micState);
    }

    /**
     * mic init error
     *
     * @param errCode error code
     * @return sysState
     */
    public static String getInitErrorStatus(String errCode) {
        String sysState;
        // A null or empty code is treated as no error, so the mic stays in the loading state.
        if (TextUtils.isEmpty(errCode)) {
            MvLog.debug(TAG, "getInitErrorStatus, errCode is empty");
            sysState = MIC_STATE_READING;
        } else {
            MvLog.debug(TAG, "getInitErrorStatus, errCode = " + errCode);

            // Microphone initialization failure error codes
            if (StringUtils.equals(errCode, String.valueOf(1))
                || StringUtils.equals(errCode, String.valueOf(6))
                || StringUtils.equals(errCode, String.valueOf(7))
                || StringUtils.equals(errCode, String.valueOf(17))
                || StringUtils.equals(errCode, String.valueOf(96))
                || StringUtils.equals(errCode, String.valueOf(100))) {
                // Codes outside this list, including unknown ones, fall through to the ready state
                // below.
                sysState = INIT_TO_SHOW_FAILURE;
            } else {
                sysState = MIC_STATE_READING;
            }
        }
        // Both possible results are keys getMicState handles. "READYING" maps to code 0, and
        // INIT_TO_SHOW_FAILURE maps to STATE_MACHINE_MIC_FAILURE.
        return sysState;
    }
}
