/*
 * Runs voice control of phone calls: phone commands and an outgoing-call-state broadcast start or
 * cancel local speech recognition, and the recognized phrase ends or answers a call or is
 * forwarded to the UI. Listening needs two things: a phone command must ask for it
 * (isCmdFromPhoneToStartListen), and the recognition engine must report onInit
 * (isAsrEngineHasInit). Whichever of the two arrives last calls startListening through
 * isStartListenEnable. Once recognition starts, the flags are reset. hasStartListening, guarded by
 * lock, keeps the two paths from starting recognition twice. destroyCallControlManager tears down
 * the engine, the receiver and the hang-up toast.
 */
package com.hihonor.magicvoice.callcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.callcontrol.recognizer.LocalRecognitionManager;
import com.hihonor.magicvoice.callcontrol.recognizer.RecognitionListener;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.scenecontrol.R;
import com.hihonor.ziri.params.Contact;
import com.hihonor.ziri.params.ParamsFromUi;
import com.hihonor.ziri.params.ParamsToUi;
import com.hihonor.ziri.service.UIInterfaceAdapter;

public class CallControlManager {
    private static final String TAG = "CallControlManager";

    /**
     * 拒接电话
     */
    private static final String REPORT_INCOMING_CALL_HANGUP = "2";

    /**
     * 接听电话
     */
    private static final String REPORT_INCOMING_CALL_ANSWER = "1";

    /**
     * 挂断电话
     */
    private static final String REPORT_OUTGOING_CALL_HANGUP = "3";

    /**
     * HiCall控制
     */
    private static final String REPORT_HICALL = "4";

    /**
     * Delay before the hang-up toast is shown. A dismiss within this window cancels the toast
     * before it appears.
     */
    private static final int MSG_DELAY_MILLISECONDS_500 = 500;

    /**
     * Static, so it is shared by every instance. setMsgFromHiVoice sets it and only
     * destroyCallControlManager clears it. While it is true, command 804 is ignored.
     */
    private static boolean isMsgFromHiVoice = false;

    /**
     * Also the default when the broadcast has no outgoing_call_state extra, so such broadcasts do
     * nothing.
     */
    private static final int CALL_STATE_INVALID = -1;

    private static final int CALL_STATE_ACTIVE = 5;

    private static final String ACTION_OUTGOING_CALL_STATE_CHANGED =
        "com.hihonor.server.telecom.action.OUTGOING_CALL_STATE_CHANGED";

    /**
     * Listened for only when IaUtils.isBelowEmuiTenOne() is true at registration.
     */
    private static final String ACTION_OUTGOING_CALL_STATE_CHANGED_SYSTEM =
        "com.android.server.telecom.action.OUTGOING_CALL_STATE_CHANGED";

    /**
     * While null, processAsrResult sends subId "0" with its answer and hang-up events.
     */
    private Contact contactInComingCall;

    private KeyguardToast hangUpToast;

    /**
     * Bound to the main looper, so the toast is built and shown on the main thread.
     */
    private final Handler hangUpToastHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by commands 101 and 801; the outgoing flow leaves it unchanged. 801 makes
     * startListening use asrType 6 and sends the result as event 418. 101 makes a cancel result
     * send event 204.
     */
    private int cmdTypeFromPhone;

    private LocalRecognitionManager mLocalRecognitionManager;

    private UIInterfaceAdapter uiInterfaceAdapter;

    private boolean isSilenceRequired = false;

    private boolean isAsrEngineHasInit = false;

    private boolean isCmdFromPhoneToStartListen = false;

    private boolean hasStartListening = false;

    private final Object lock = new Object();

    /**
     * The adapter may be null (CallControlUnit passes null); sendMessageToPhone then only logs.
     * The receiver field is already initialized here, because field initializers run before the
     * constructor body.
     */
    public CallControlManager(UIInterfaceAdapter uiInterfaceAdapter) {
        MvLog.info(TAG, "CallControlManager construct");
        initAsrEngine();
        registerOutgoingCallStateReceiver();
        this.uiInterfaceAdapter = uiInterfaceAdapter;
    }

    /**
     * Each call replaces mLocalRecognitionManager with a new engine and listener. Its onInit later
     * sets isAsrEngineHasInit and may start listening.
     */
    public final void initAsrEngine() {
        mLocalRecognitionManager = new LocalRecognitionManager();
        mLocalRecognitionManager.initRecognitionEngine(createRecognitionListener());
    }

    public void setMsgFromHiVoice() {
        MvLog.info(TAG, "setMsgFromHiVoice");
        isMsgFromHiVoice = true;
    }

    public void handleCommandFromPhone(ParamsFromUi paramsFromPhone) {
        if (paramsFromPhone == null) {
            MvLog.error(TAG, "paramsFromPhone is null");
            return;
        }
        MvLog.info(TAG, "handleCommandFromPhone " + paramsFromPhone.getCmdType()
            + ", isMsgFromHiVoice:" + isMsgFromHiVoice);
        // 101 and 801 start the incoming flow; 804 (unless from HiVoice) and 806 start the
        // outgoing flow; 103, 802, 805 and 807 tear everything down; 104 and 803 only cancel
        // recognition.
        switch (paramsFromPhone.getCmdType()) {
            case 101:
            case 801:
                cmdTypeFromPhone = paramsFromPhone.getCmdType();
                CommonOperationReport.setStartType("21");
                CommonOperationReport.voiceAssistantEnterReport();
                commandFirstIncomingCallProcessor();
                break;
            case 103:
                destroyCallControlManager();
                break;
            case 104:
            case 803:
                cancelRecognition();
                break;
            case 105:
                isSilenceRequired = true;
                break;
            case 802:
            case 805:
            case 807:
                destroyCallControlManager();
                break;
            case 804:
                if (!isMsgFromHiVoice) {
                    processOutgoingCallAndReport();
                }
                break;
            case 806:
                processOutgoingCallAndReport();
                break;
            default:
                break;
        }
    }

    /**
     * Event 201 goes to the phone before any checks, so it is sent even when listening is skipped.
     */
    private void commandFirstIncomingCallProcessor() {
        MvLog.info(TAG, "commandFirstComingCallProcessor cmdTypeFromPhone "
            + cmdTypeFromPhone);
        sendMessageToPhone(201, "");

        // stop bluetooth sco first.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            HeadsetScoController.getInstance().stopBluetoothSco();
        }
        // Listening is started only on EMUI eleven, or outside drive mode, and only when the call
        // control switch is open.
        if (IaUtils.isEmuiEleven() || !IaUtils.isInDriveMode()) {
            if (IaUtils.isCallControlSwitchOpen()) {
                isCmdFromPhoneToStartListen = true;
                // If the engine is not initialized yet, the request flag stays set, and onInit
                // starts listening later.
                if (!isStartListenEnable()) {
                    return;
                }
                startListening();
            }
        }
    }

    /**
     * Unlike the incoming flow, this skips the drive mode and switch checks. The toast is
     * scheduled before the gate, so it can appear even if listening does not start.
     */
    private void commandOutgoingCallProcessor() {
        MvLog.info(TAG, "commandOutgoingCallProcessor");
        // stop bluetooth sco first.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            HeadsetScoController.getInstance().stopBluetoothSco();
        }
        showHangUpToast();
        isCmdFromPhoneToStartListen = true;
        if (!isStartListenEnable()) {
            return;
        }
        startListening();
    }

    private void registerOutgoingCallStateReceiver() {
        MvLog.info(TAG, "mReceiverOutgoingCallState registerReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_OUTGOING_CALL_STATE_CHANGED);
        if (IaUtils.isBelowEmuiTenOne()) {
            filter.addAction(ACTION_OUTGOING_CALL_STATE_CHANGED_SYSTEM);
        }
        // Registered only from the constructor. destroyCallControlManager unregisters it and
        // tolerates a second unregister.
        IAssistantConfig.getInstance().getAppContext().registerReceiver(receiverOutgoingCallState, filter);
    }

    private void sendMessageToPhone(int eventType, String eventJsonStr) {
        if (uiInterfaceAdapter == null) {
            MvLog.info(TAG, "sendMessageToPhone uiInterfaceAdapter null");
            return;
        }
        MvLog.info(TAG, "sendMessageToPhone" + eventType);
        ParamsToUi paramsToUi = new ParamsToUi(eventType, 0, 0, eventJsonStr);
        uiInterfaceAdapter.sendEventToUi(paramsToUi);
    }

    /**
     * Start recognition.
     */
    private void startListening() {
        MvLog.info(TAG, "ready startListen");
        // The check and the set happen together under lock. If the command path and onInit both
        // pass isStartListenEnable, only the first starts recognition.
        synchronized (lock) {
            if (hasStartListening) {
                MvLog.warn(TAG, "has been startListening");
                return;
            } else {
                hasStartListening = true;
            }
        }
        prepareAudio();
        // Type 1 by default and type 6 for command 801. For example, after cmdType 101,
        // recognition starts with 1.
        int asrType = 1;
        if (cmdTypeFromPhone == 801) {
            asrType = 6;
        }
        mLocalRecognitionManager.startRecognition(asrType);
        // Clears both readiness flags right after starting. The next listen therefore needs both a
        // new command and a new engine onInit.
        resetStartListenEnableFlag();
    }

    /**
     * ready to recognize, stop local FM and system recorder.
     */
    private void prepareAudio() {
        MvLog.info(TAG, "prepareAudio");
        Context context = IAssistantConfig.getInstance().getAppContext();
        CallControlUtils.stopFmRadioPlay(context);
        CallControlUtils.stopRecorder(context);
    }

    /**
     * Receive outgoing call state.
     */
    private BroadcastReceiver receiverOutgoingCallState =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallControlManager.this.onReceiveOutgoingCallState(intent);
            }
        };

    private void onReceiveOutgoingCallState(Intent intent) {
        // Both registered actions are handled the same way. Any other action is ignored.
        String action = intent.getAction();
        MvLog.info(TAG, "onReceiveOutgoingCallState action:" + action);
        if (TextUtils.equals(ACTION_OUTGOING_CALL_STATE_CHANGED, action)
            || TextUtils.equals(ACTION_OUTGOING_CALL_STATE_CHANGED_SYSTEM,
            action)) {
            int totalState =
                intent.getIntExtra("outgoing_call_state",
                    CALL_STATE_INVALID);
            MvLog.info(TAG, "outGoingCallState changed state : " + totalState);
            switch (totalState) {
                case CALL_STATE_INVALID:
                    break;
                // An active outgoing call stops listening for a hang-up and removes the tip.
                case CALL_STATE_ACTIVE:
                    cancelRecognition();
                    dismissHangupToast();
                    break;
                default:
                    break;
            }
        }

    }

    private void dismissHangupToast() {
        // Removing pending posts first means a toast scheduled within the last 500 ms never
        // appears. Only an already-shown toast needs cancel.
        hangUpToastHandler.removeCallbacksAndMessages(null);
        if (hangUpToast != null) {
            hangUpToast.cancel();
        }
    }

    private void showHangUpToast() {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        // Runs on the main looper. hangUpToast is assigned only when this runs, so a dismiss
        // within the first 500 ms removes the pending post instead.
        hangUpToastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Element 1 of receivecall_cmds is put into the tip, so the array needs at least
                // two entries. Screen-reader users get a separate string.
                String[] cmdArray = context.getResources().getStringArray(
                    R.array.receivecall_cmds);
                String toastStr;
                if (IaUtils.isScreenReaderEnabled()) {
                    toastStr =
                        context.getString(R.string.va_outgoing_call_hangup_tips_talkback, cmdArray[1]);
                } else {
                    toastStr = context.getString(R.string.va_outgoing_call_hangup_tips, cmdArray[1]);
                }
                MvLog.info(TAG, "toastStr:" + toastStr);
                hangUpToast = KeyguardToast.makeText(context, toastStr, Toast.LENGTH_LONG);
                hangUpToast.show();
            }
        }, MSG_DELAY_MILLISECONDS_500);
    }

    /**
     * Compares the parsed phrase exactly with two localized strings. For example, output_cancel
     * with cmdTypeFromPhone 101 reports "2", sends 204 with subId, then ends the call. With any
     * other cmdTypeFromPhone it reports "3" and ends the call without an event. noah_result_answer
     * reports "1", answers, then sends 203.
     */
    private void processAsrResult(String result) {
        MvLog.info(TAG, "processAsrResult");
        if (TextUtils.isEmpty(result)) {
            MvLog.info(TAG, "asr result is empty");
            return;
        }
        String asrResult = CallControlUtils.parserCallAsrResult(result);
        MvLog.debug(TAG, "asrResult:" + result + ", userSay:" + asrResult);
        Context context = IAssistantConfig.getInstance().getAppContext();
        // For 801 the phrase is not matched at all; it is passed through to the UI as event 418.
        if (cmdTypeFromPhone == 801) {
            CallControlUtils.reportCallControlType(REPORT_HICALL);
            sendMessageToPhone(418,
                asrResult);
        } else {
            String subId = "0";
            if (contactInComingCall != null) {
                subId = String.valueOf(contactInComingCall.getSubId());
            }
            if (TextUtils.equals(asrResult, context.getString(R.string.output_cancel))) {
                if (cmdTypeFromPhone == 101) {
                    CallControlUtils
                        .reportCallControlType(REPORT_INCOMING_CALL_HANGUP);
                    sendMessageToPhone(204,
                        subId);
                } else {
                    CallControlUtils
                        .reportCallControlType(REPORT_OUTGOING_CALL_HANGUP);
                }
                CallControlUtils.endCall(context);
            } else if (TextUtils.equals(asrResult,
                context.getString(R.string.noah_result_answer))) {
                CallControlUtils
                    .reportCallControlType(REPORT_INCOMING_CALL_ANSWER);
                CallControlUtils.answerRingingCall(context);
                sendMessageToPhone(203,
                    subId);
            } else {
                MvLog.error(TAG, "asr result is invalid");
            }
        }
    }

    private void cancelRecognition() {
        // Leaves the readiness flags and hasStartListening untouched.
        mLocalRecognitionManager.cancelRecognition();
    }

    private void destroyRecognition() {
        MvLog.debug(TAG, "destroy recognition");
        mLocalRecognitionManager.destroy();
        // Only the engine flag is cleared. A pending phone request stays set and would start
        // listening after the next onInit.
        isAsrEngineHasInit = false;
    }

    private boolean isStartListenEnable() {
        MvLog.debug(TAG, "isCmdFromPhoneToStartListen:"
            + isCmdFromPhoneToStartListen + " isAsrEngineHasInit: "
            + isAsrEngineHasInit);
        // On EMUI eleven a connected headset does not block listening; otherwise it does.
        if (IaUtils.isEmuiEleven()) {
            return isCmdFromPhoneToStartListen && isAsrEngineHasInit;
        } else {
            // Note: do not start listening while a headset is connected.
            return isCmdFromPhoneToStartListen && isAsrEngineHasInit
                && !IaUtils.isConnectedHeadSet();
        }
    }

    // reset the flags to initial
    private void resetStartListenEnableFlag() {
        isAsrEngineHasInit = false;
        isCmdFromPhoneToStartListen = false;
        isSilenceRequired = false;
        // Only hasStartListening is written under lock, matching the check-and-set in
        // startListening.
        synchronized (lock) {
            hasStartListening = false;
        }
    }

    private void destroyCallControlManager() {
        MvLog.info(TAG, "destroyCallControlManager");
        // mLocalRecognitionManager stays assigned. A later initAsrEngine call replaces it with a
        // fresh engine.
        mLocalRecognitionManager.destroy();
        resetStartListenEnableFlag();
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            context.unregisterReceiver(receiverOutgoingCallState);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "receiverOutgoingCallState Exception");
        }
        dismissHangupToast();
        // Clearing this static flag affects every instance, so command 804 is handled again.
        isMsgFromHiVoice = false;
    }

    /**
     * initiate an instance of RecognitionListener
     *
     * @return RecognitionListener
     */
    private RecognitionListener createRecognitionListener() {
        return new RecognitionListener() {
            // onResult overwrites this value, so onEnd acts only on the latest result received.
            private String asrResult = "";

            @Override
            public void onInit() {
                MvLog.info(TAG, "AsrEngineHasInit");
                // This is the second trigger for startListening, covering commands that arrived
                // before the engine was ready.
                isAsrEngineHasInit = true;
                if (!isStartListenEnable()) {
                    return;
                }
                startListening();
            }

            @Override
            public void onResult(String result) {
                asrResult = result;
            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onEnd(Intent info) {
                processAsrResult(asrResult);
            }

            @Override
            public void onError(int errorType, String errorMsg) {

            }
        };
    }

    /**
     * True only when not on EMUI eleven, with the switch open and in drive mode. In exactly that
     * case commandFirstIncomingCallProcessor does not start listening.
     */
    private static boolean whetherNeedStartListening() {
        return !IaUtils.isEmuiEleven() && IaUtils.isCallControlSwitchOpen() && IaUtils.isInDriveMode();
    }

    private void processOutgoingCallAndReport() {
        CommonOperationReport.setStartType("21");
        CommonOperationReport.voiceAssistantEnterReport();
        commandOutgoingCallProcessor();
    }
}
