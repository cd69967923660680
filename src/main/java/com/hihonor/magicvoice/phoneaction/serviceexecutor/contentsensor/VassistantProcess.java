package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.IntentionExecutorCallbackUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.VassistantClickImpl;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.contentsensor.ContentSensorParams;
import com.hihonor.magicvoice.phonebase.contentsensor.FrameworkRegistry;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchCommand;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchFunction;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one command list against the current foreground app. Commands are JSON strings executed one
 * at a time on the manager's handler thread. A command can retry until its cmd_timeout runs out.
 * Each outcome is reported through mVassistantCallback with a numeric result code.
 */
public class VassistantProcess {

    /**
     * Tolerance for treating vertical_from / vertical_to as zero in the custom slide. Values
     * within 0.001 of zero count as "not given".
     */
    private static final double COMPARE_VALUE = 0.001;

    private static final String TAG = "VassistantProcess";

    /**
     * One shared thread for every instance, so key events from different processes are injected
     * one after another and never overlap.
     */
    private static final ExecutorService KEY_EVENT_EXECUTOR = Executors
        .newSingleThreadExecutor(MultiThreadPool.THREAD_FACTORY);

    private static final int NOT_FOUND = -1;

    /**
     * The static fields below are shared by all instances. sConfirmSyncObj is counted down both by
     * confirmRunCmd and by resumeRunCmd, so a resume can also end a confirm wait and the reverse.
     */
    private static boolean sIsConfirmRunCmd = false;

    private static boolean sIsWaiting = false;

    /**
     * Bumped under the class lock in startCmd and copied into mLocalToken. Each started process
     * therefore sends a distinct token with its requests.
     */
    private static int sToken = 0;

    private static CountDownLatch sConfirmSyncObj = new CountDownLatch(1);

    private final ContentSensorUtil.ExecuteCmdCallback mVassistantCallback;

    private final long mCreateTime;

    /**
     * Keyed by the raw command string. Holds one byte per rect returned for that command, and a
     * byte of 1 marks a rect that runClickLocal does not press. Two identical command strings
     * share one entry.
     */
    private final Map<String, byte[]> mValidRects;

    private final Context mContext;

    private int mLocalToken = 0;

    private ComponentName mComponentName;

    /**
     * Defaults to a single empty command so a null cmdArray still leaves index 0 valid.
     */
    private String[] mCommands = new String[]{""};

    private int mCurrentIndex = 0;

    private int mFirstCmdIndex = 0;

    private int mCurrentRetry = 0;

    private JSONObject mCurrentCmd;

    private Handler mHandler;

    private String mLauncherClassName;

    private String mLauncherPackageName;

    private long mCurrentDelay;

    private long mCurrentCheckInterval;

    private long mCurrentCmdTimeout;

    private long mCurrentCmdStartTime = 0;

    private boolean mIsStarted = false;

    private boolean mIsCompleted = false;

    private boolean mIsCancelRunCmd = false;

    private boolean mIsLearningMode;

    private boolean mIsPauseRunCmd = false;

    private final Object mCmdWaitObj = new Object();

    private boolean isNeedCheckMultiWindow = false;

    private final SwitchFunction<String, Integer> hasReturnValuefunctions = new SwitchFunction<>();

    private final SwitchCommand noCheckResultCommands;

    private final SwitchCommand needCheckResultCommands;

    public VassistantProcess(Context context, ComponentName componentName, String[] cmdArray,
        ContentSensorUtil.ExecuteCmdCallback vassistantCallback) {
        // Several types share one handler: ClickList runs doShortClick, and SetText and
        // OnEditorAction run doLongClick. The lookup key is the command's "type" string exactly as
        // written.
        hasReturnValuefunctions.addCommand("KeyEvent", command -> sendKeyEvent());
        hasReturnValuefunctions.addCommand("Point", command -> pressPoint());
        hasReturnValuefunctions.addCommand("Text", command -> pressSpecialText());
        hasReturnValuefunctions.addCommand("Slide", command -> slide());
        hasReturnValuefunctions.addCommand("ZoomIn", command -> zoomIn());
        hasReturnValuefunctions.addCommand("ZoomOut", command -> zoomOut());
        hasReturnValuefunctions.addCommand("Click", command -> doShortClick());
        hasReturnValuefunctions.addCommand("ClickList", command -> doShortClick());
        hasReturnValuefunctions.addCommand("ClickGrid", command -> doClickGrid());
        hasReturnValuefunctions.addCommand("LongClick", command -> doLongClick());
        hasReturnValuefunctions.addCommand("SetText", command -> doLongClick());
        hasReturnValuefunctions.addCommand("OnEditorAction", command -> doLongClick());
        hasReturnValuefunctions.addCommand("SearchAndClick", command -> searchAndClick());
        hasReturnValuefunctions.addCommand("SelectTime", command -> selectTime());
        hasReturnValuefunctions.addCommand("GetListItemCount",
            command -> getListItemCount());
        hasReturnValuefunctions.addCommand("CloseApp", command -> closeApp());
        hasReturnValuefunctions.addCommand("GetEscapeState",
            command -> getEscapeTurnelState());

        // These handlers report or continue on their own. execSingleCmd returns right after them
        // without calling processResult, so only UpdateFloatWindowRect moves on to the next
        // command.
        noCheckResultCommands = new SwitchCommand();
        noCheckResultCommands.addCommand("UpdateFloatWindowRect",
            () -> execNextCmd());
        noCheckResultCommands.addCommand("TextExist", () -> textExist());
        noCheckResultCommands.addCommand("ViewExist", () -> viewExist());
        noCheckResultCommands.addCommand("GetRect", () -> getTouchedRect());

        // These run and then go through processResult with result 0, so the sequence always
        // advances after them or waits for a result.
        needCheckResultCommands = new SwitchCommand();
        needCheckResultCommands.addCommand("GetView", () -> getView());
        needCheckResultCommands.addCommand("Input", () -> input());
        needCheckResultCommands.addCommand("GetWeixinContacts", () -> getWeChatContacts());

        mContext = context;
        mComponentName = componentName;
        if (cmdArray != null) {
            // Cloned because checkLearning rewrites entries in place; the caller's array stays
            // untouched.
            mCommands = cmdArray.clone();
        }

        mValidRects = new LinkedHashMap<>(mCommands.length);
        mVassistantCallback = vassistantCallback;
        mCreateTime = SystemClock.uptimeMillis();

        // Defaults used until a command overrides them with "delay", "check_interval" and
        // "cmd_timeout".
        mCurrentDelay = 350L;
        mCurrentCheckInterval = 400L;
        mCurrentCmdTimeout = 7000L;

        // Both read command 0. If it is not JSON, both names stay null, TextUtils.isEmpty treats
        // them as empty, and startCmd begins at index 0.
        getAppLauncherClassName();
        getAppLauncherPackageName();

        initHandler();
    }

    public VassistantProcess(Context context, ComponentName componentName, String[] cmdArray,
        ContentSensorUtil.ExecuteCmdCallback vassistantCallback, boolean isNeedCheckMultiWindow) {
        this(context, componentName, cmdArray, vassistantCallback);
        this.isNeedCheckMultiWindow = isNeedCheckMultiWindow;
        MvLog.info(TAG, "VassistantProcess isNeedCheckMultiWindow = " + this.isNeedCheckMultiWindow);
    }

    private static void confirmRunCmd() {
        MvLog.info(TAG, "confirmRunCmd: sIsConfirmRunCmd=" + sIsConfirmRunCmd);
        // A confirmation only counts while waitConfirmSync is waiting and has not been confirmed
        // yet. Otherwise it is dropped and does not carry over to a later wait.
        if (!sIsConfirmRunCmd && sIsWaiting) {
            sIsConfirmRunCmd = true;
            sConfirmSyncObj.countDown();
        }
    }

    /**
     * Reports code 20 for the current command, then blocks the caller for up to 3000 ms until
     * confirmRunCmd arrives. Returns at once in vision mode. Both flags are cleared on exit, so
     * every wait needs its own confirmation.
     */
    public static void waitConfirmSync(VassistantProcess vassistantProcess) {
        if (VoiceSession.isVisionMode()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        vassistantProcess.mVassistantCallback.onExecuteCmdEnd(20,
            vassistantProcess.mCurrentIndex, vassistantProcess.mCommands[vassistantProcess.mCurrentIndex]);
        long currentTime = System.currentTimeMillis();
        long endTime = currentTime + 3000L;
        MvLog.debug(TAG, "waitConfirmSync: sIsConfirmRunCmd=" + sIsConfirmRunCmd);
        while (!sIsConfirmRunCmd && (currentTime < endTime)) {
            try {
                // Set inside the loop so that confirmRunCmd only counts down while a wait is
                // really in progress.
                sIsWaiting = true;
                if (sConfirmSyncObj.await(endTime - currentTime, TimeUnit.MILLISECONDS)) {
                    // A released latch stays at zero. It is replaced so the next wait blocks
                    // again.
                    sConfirmSyncObj = new CountDownLatch(1);
                }
            } catch (InterruptedException e) {
                MvLog.error(TAG, "waitConfirmSync InterruptedException");
            }
            currentTime = System.currentTimeMillis();
        }
        sIsWaiting = false;
        sIsConfirmRunCmd = false;
        MvLog.debug(TAG, "waitConfirmSync consume " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Reports code 21 for the current command. It does not mark the process completed.
     */
    public static void notifyCompleteCmd(VassistantProcess vassistantProcess) {
        vassistantProcess.mVassistantCallback.onExecuteCmdEnd(21,
            vassistantProcess.mCurrentIndex, vassistantProcess.mCommands[vassistantProcess.mCurrentIndex]);
    }

    private void initHandler() {
        // Every message runs on the manager's handler thread. The sleeps and synchronous requests
        // inside command handlers block this thread until they return.
        mHandler = new Handler(VassistantProcessManager.getInstance().getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MessageWhat.VASSISTANT_CMD_MSG:
                        execSingleCmd();
                        break;
                    case MessageWhat.VASSISTANT_TOAST_MSG:
                        ToastUtil.showToast(msg.obj.toString(), Toast.LENGTH_SHORT);
                        break;
                    case MessageWhat.VASSISTANT_WAIT_RESULT_MSG:
                        IaUtils.getTargetInstance(msg.obj, Integer.class)
                            .ifPresent(count -> waitForResult(count));
                        break;
                    // Fires when setFirstCmdTimeout was armed and startCmd never cancelled it. The
                    // app lock and "app not open" exits in startCmd leave it armed, and that path
                    // ends the run with code -1.
                    case MessageWhat.VASSISTANT_FIRST_CMD_TIMOUT_MSG:
                        onExecCmdEnd(-1, mCurrentIndex,
                            mCommands[mCurrentIndex]);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Synchronous request to the target app through the framework. Every caller treats an empty
     * result as failure, or as "no data" for the code-10 through code-14 reports. A timeout of 0
     * is passed as is to the builder.
     */
    private Optional<Bundle> request(int reqType, Bundle data, long timeout) {
        MvLog.debug(TAG, "request type = " + reqType);
        if (mComponentName.getPackageName().contentEquals("com.hihonor.magicvoice")) {
            //自己不走这里
            return Optional.empty();
        }
        Bundle bundle = new Bundle();
        // Callers' keys go in first, so req_type and cmdType always override any key of the same
        // name in data.
        bundle.putAll(data);
        bundle.putInt("req_type", reqType);
        bundle.putString("cmdType", "3");
        ContentSensorParams params = new ContentSensorParams.Builder().setComponentName(mComponentName)
            .setCallbackAppName("com.hihonor.magicvoice")
            .setCallbackClassName(VassistantClickImpl.class.getName())
            .setCallbackMethodName("contentSensorCallback").setExtraBundleData(bundle).setTimeout(timeout)
            .setToken(mLocalToken).build();
        return FrameworkRegistry.syncFetchActivityInfo(params);
    }

    /**
     * Arms an 8000 ms guard that ends the run with code -1 unless startCmd cancels it first.
     */
    public void setFirstCmdTimeout() {
        MvLog.debug(TAG, "set FIRST_CMD_TIMOUT_MSG!");
        mHandler.sendEmptyMessageDelayed(MessageWhat.VASSISTANT_FIRST_CMD_TIMOUT_MSG,
            8000L);
    }

    private void cancelFirstCmdTimeout() {
        MvLog.debug(TAG, "cancel FIRST_CMD_TIMOUT_MSG!");
        mHandler.removeMessages(MessageWhat.VASSISTANT_FIRST_CMD_TIMOUT_MSG);
    }

    /**
     * Entry point, called once per process through setComponentName. When command 0 carries a
     * launcher class name, it only describes the app to open. In that case execution starts at
     * index 1, and only if that app is already in front.
     */
    public final void startCmd(int windowMode) {
        String className = mComponentName.getClassName();
        if (isAppLock(className)) {
            MvLog.debug(TAG, "has app lock");
            IntentionExecutorCallbackUtil.applyFloatViewFocus(false);
            return;
        }
        if (!TextUtils.isEmpty(mLauncherClassName)) {
            if (!isCurrentAppOpened()) {
                MvLog.debug(TAG, "startCmd app not open! " + className);
                return;
            }
            mCurrentIndex = 1;
            mFirstCmdIndex = 1;
        } else {
            mCurrentIndex = 0;
            mFirstCmdIndex = 0;
        }
        MvLog.debug(TAG,
            "isNeedCheckMultiWindow =  " + isNeedCheckMultiWindow + " windowingMode =  " + windowMode);
        // In multi-window mode nothing is executed. The run ends at once with code 35, and the
        // package name is passed as the extra data.
        if (isNeedCheckMultiWindow && ContentSensorUtil.isMultiWindow(windowMode)) {
            cancelFirstCmdTimeout();
            mIsStarted = true;
            onExecCmdEnd(35, mCurrentIndex, mComponentName.getPackageName());
        } else {
            // The token is taken under the class lock because sToken is shared by all instances.
            synchronized (VassistantProcess.class) {
                updateToken();
                mLocalToken = sToken;
            }
            MvLog.debug(TAG, "startCmd. ");
            cancelFirstCmdTimeout();
            mIsStarted = true;
            // mCurrentCmd must be set before checkLearning and checkCmdType, because both read it.
            mCurrentCmd = ContentSensorUtil.getCmdJson(mCommands[mCurrentIndex]);
            if (mCurrentCmd == null) {
                onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
                return;
            }
            // Learning mode is checked first, so a command carrying in_learning_mode skips both
            // the control-type handling and the normal delay.
            if (!checkLearning() && !checkCmdType()) {
                initAfterCmdStart();
            }
        }
    }

    private void initAfterCmdStart() {
        // The start time is pushed forward by the delay, so the cmd_timeout budget starts when the
        // command actually runs and not when it is scheduled. Example: delay 350 and timeout 7000
        // let the command run until about 7350 ms after this call.
        mCurrentDelay = mCurrentCmd.optLong("delay", 350L);
        mHandler.sendEmptyMessageDelayed(MessageWhat.VASSISTANT_CMD_MSG, mCurrentDelay);
        mCurrentCmdStartTime = System.currentTimeMillis() + mCurrentDelay;
        mCurrentRetry = 0;
    }

    private boolean isAppLock(String className) {
        return !TextUtils.isEmpty(className)
                && (className.contains("AuthLaunchLockedAppActivity")
                || className.contains("LockScreenLaunchLockedAppActivity"));
    }

    /**
     * Strips in_learning_mode and writes the command back into mCommands. Remote requests and the
     * mValidRects key then see the command without the flag. The command is queued with no delay.
     */
    private boolean checkLearning() {
        mIsLearningMode = mCurrentCmd.optBoolean("in_learning_mode", false);
        MvLog.debug(TAG, "in_learning_mode = " + mIsLearningMode);
        if (mIsLearningMode) {
            mCurrentCmd.remove("in_learning_mode");
            mCommands[mCurrentIndex] = mCurrentCmd.toString();
            mHandler.sendEmptyMessage(MessageWhat.VASSISTANT_CMD_MSG);
            mCurrentCmdStartTime = System.currentTimeMillis();
            mCurrentRetry = 0;
            return true;
        }
        return false;
    }

    /**
     * currentCmd is not start common app cmds.
     *
     * @return whether current command is begin of a common command.
     */
    private boolean isFirstCommonCmd() {
        return TextUtils.isEmpty(mLauncherPackageName) && TextUtils.isEmpty(mLauncherClassName);
    }

    /**
     * ConfirmRunCmd, Cancel, Pause and Resume are control commands. They act on the manager or the
     * confirm latch and return true, so nothing is scheduled for them.
     */
    private boolean checkCmdType() {
        String currentCmdType = mCurrentCmd.optString("type", "null");
        if (currentCmdType.contentEquals("ConfirmRunCmd")) {
            confirmRunCmd();
            return true;
        }
        if (currentCmdType.contentEquals("Cancel")) {
            MvLog.debug(TAG, "startCmd: Cancel");
            cancelRunCmds();
            return true;
        }
        if (currentCmdType.contentEquals("Pause")) {
            MvLog.debug(TAG, "startCmd: Pause");
            pauseRunCmds();
            return true;
        }
        if (currentCmdType.contentEquals("Resume")) {
            MvLog.debug(TAG, "startCmd: Resume");
            resumeRunCmds();
            return true;
        }
        MvLog.debug(TAG, "startCmd: " + currentCmdType);
        // Only reached for ordinary commands. The float window timer is removed before execution
        // begins.
        IntentionExecutorCallbackUtil.rmFloatWindowTimer();
        return false;
    }

    /**
     * Runs the command at mCurrentIndex. The order matters: timing fields are refreshed first,
     * focus is adjusted before the action, and focus is restored after it, then the result decides
     * whether to retry, wait or advance.
     */
    private void execSingleCmd() {
        if (!execSingleCmdPrecheck()) {
            return;
        }
        mCurrentCheckInterval = mCurrentCmd.optLong("check_interval",
            400L);
        mCurrentCmdTimeout = mCurrentCmd.optLong("cmd_timeout", 7000L);
        final boolean needAbandonFocus = processFocusPre();
        String currentCmdType = mCurrentCmd.optString("type", "null");
        MvLog.info(TAG, "execSingleCmd　currentCmdType = " + currentCmdType);
        int resultCode = 0;
        // process returns true when the type was found and run. In that case the handler has
        // already reported or moved on.
        if (noCheckResultCommands.process(currentCmdType)) {
            return;
        }
        if (needCheckResultCommands.process(currentCmdType)) {
            MvLog.info(TAG, "needCheckResultCommands");
        } else if (hasReturnValuefunctions.contain(currentCmdType)) {
            resultCode = hasReturnValuefunctions.process(currentCmdType, "", 0);
            MvLog.info(TAG, "hasReturnValuefunctions　resultCode = " + resultCode);
        } else {
            // An unknown type ends the run with code 3.
            onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
            return;
        }
        processFocusPost(currentCmdType, needAbandonFocus);
        processResult(resultCode, mCurrentCmd.optBoolean("need_return_result", false));
    }

    /**
     * Needs stable rects for the current command. Without them it returns -1, which processResult
     * turns into a retry.
     */
    private int doLongClick() {
        ArrayList<Rect> currentCmdRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        if (currentCmdRects != null && !currentCmdRects.isEmpty()) {
            Optional<Bundle> bundle = runCmdRemote();
            return getRemoteResult(bundle.orElse(null));
        }
        return -1;
    }

    private int doClickGrid() {
        Optional<Bundle> bundle = runCmdRemote();
        return getRemoteResult(bundle.orElse(null));
    }

    private int doShortClick() {
        MvLog.debug(TAG, "doShortClick");
        final boolean isUseLocalClick = mCurrentCmd.optBoolean("use_local_click", false);
        if (isUseLocalClick) {
            return runClickLocal();
        }
        return runClickRemoteByMotionEvent();
    }

    /**
     * Focus goes back to the float view on the first command or after need_abandon_focus, except
     * for KeyEvent and learning mode. A learning_cmd that is the first command always gets focus
     * back.
     */
    private void processFocusPost(String currentCmdType, boolean needAbandonFocus) {
        boolean isNeedRequestFocus =
            mFirstCmdIndex == mCurrentIndex || needAbandonFocus;

        boolean isPressViewType = (currentCmdType.contentEquals("KeyEvent") || mIsLearningMode);
        boolean isLearningCmd = mCurrentCmd.optBoolean("learning_cmd", false);
        if ((mFirstCmdIndex == mCurrentIndex && isLearningCmd) ||
            (isNeedRequestFocus && !isPressViewType)) {
            IntentionExecutorCallbackUtil.applyFloatViewFocus(true);
        }
    }

    private boolean processFocusPre() {
        boolean needAbandonFocus = mCurrentCmd.optBoolean("need_abandon_focus", false);
        if (needAbandonFocus) {
            IntentionExecutorCallbackUtil.applyFloatViewFocus(false);
        }
        if (mCurrentCmd.optBoolean("need_request_focus", false)) {
            IntentionExecutorCallbackUtil.applyFloatViewFocus(true);
        }
        return needAbandonFocus;
    }

    /**
     * An empty command string is skipped, not failed. A target_activity that differs from the
     * current activity is retried with code 1 until the timeout.
     */
    private boolean execSingleCmdPrecheck() {
        // mCurrentCmd here still belongs to mCurrentIndex, because startCmd and execNextCmd parse
        // it before scheduling this message.
        if (mCommands != null && mCurrentIndex < mCommands.length) {
            MvLog.debug(TAG, "execSingleCmd. command: " + mCommands[mCurrentIndex]
                + ", mComponentName:" + mComponentName);
            if (TextUtils.isEmpty(mCommands[mCurrentIndex])) {
                execNextCmd();
                return false;
            }
        } else {
            MvLog.error(TAG, "execSingleCmd. commands is valid! ");
            return false;
        }

        String targetActivity = mCurrentCmd.optString("target_activity", "");
        if (!StringUtils.isEmpty(targetActivity) && !mComponentName.getClassName().contentEquals(targetActivity)) {
            MvLog.warn(TAG, "targetActivity(" + targetActivity + ") != currentActivity("
                + mComponentName.getClassName() + ")");
            retryCurrentCmd(1);
            return false;
        }
        return true;
    }

    private int getEscapeTurnelState() {
        Bundle bundle = new Bundle();
        bundle.putString("Escape_trunk_state", mCurrentCmd.toString());
        Optional<Bundle> optionalBundle = request(1108,
            bundle, 0);
        int resultCode = -1;
        if (optionalBundle.isPresent()) {
            Bundle resultBundle = optionalBundle.get();
            resultCode = resultBundle.getInt("Escape_trunk_state", -1);
        }
        return resultCode;
    }

    /**
     * On remote code 0 the count is reported with code 10. The remote code is still returned, so
     * processResult then advances as usual.
     */
    private int getListItemCount() {
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", mCurrentCmd.toString());
        bundle.putString("vassistantClassName", mLauncherClassName);
        Optional<Bundle> optionalBundle = request(1108,
            bundle, 0);
        int resultCode = -1;
        if (optionalBundle.isPresent()) {
            Bundle resultBundle = optionalBundle.get();
            resultCode = resultBundle.getInt("vassistantExecResultCode");
            if (resultCode == 0) {
                int count = resultBundle.getInt("vassistantListItemCount");
                onExecCmdEnd(10, mCurrentIndex,
                    ContentSensorUtil.getListItemCountJson(count));
            }
        }
        return resultCode;
    }

    /**
     * 0 advances, or starts result polling when need_return_result is set. -1, 1 and 2 are
     * retried. Any other code ends the run with code 3.
     */
    private void processResult(int resultCode, boolean needReturnResult) {
        MvLog.debug(TAG, "resultCode = " + resultCode);
        if (resultCode == 0) {
            if (needReturnResult) {
                Message message = Message.obtain();
                message.what = MessageWhat.VASSISTANT_WAIT_RESULT_MSG;
                // obj is the poll count handed to waitForResult. It starts at 1.
                message.obj = 1;
                mHandler.sendMessageDelayed(message, 400L);
            } else {
                execNextCmd();
            }
        } else if (resultCode == -1 || resultCode == 1 || resultCode == 2) {
            retryCurrentCmd(resultCode);
        } else {
            MvLog.error(TAG, "get unknown resultCode " + resultCode);
            onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
        }
    }

    /**
     * Removes selector, type and param from mCurrentCmd before sending it. The request then
     * carries only the remaining fields of the command. A result counts as found only with code 0
     * and a non-zero item count.
     */
    private void waitForResult(int count) {
        mCurrentCmd.remove("selector");
        mCurrentCmd.remove("type");
        mCurrentCmd.remove("param");
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", mCurrentCmd.toString());
        bundle.putString("vassistantClassName", mLauncherClassName);
        Optional<Bundle> optionalBundle = request(1101,
            bundle, 0);
        if (optionalBundle.isPresent()) {
            Bundle resultBundle = optionalBundle.get();
            int resultCode = resultBundle.getInt("vassistantExecResultCode");
            int listItemCount = resultBundle.getInt("vassistantListItemCount");
            if (resultCode == 0 && listItemCount != 0) {
                try {
                    String[] listItemContent = resultBundle.getStringArray("vassistantListItemContent");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list_item_count", listItemCount);
                    JSONArray jsonArray = new JSONArray();
                    if (listItemContent != null) {
                        for (String content : listItemContent) {
                            jsonArray.put(content);
                        }
                    }
                    jsonObject.put("list_item_content", jsonArray);
                    onExecCmdEnd(10, mCurrentIndex, jsonObject.toString());
                } catch (JSONException e) {
                    MvLog.warn(TAG, "waitForResult get JSONException!");
                } catch (ArrayIndexOutOfBoundsException err) {
                    MvLog.warn(TAG, "waitForResult get ArrayIndexOutOfBoundsException!");
                }
            } else {
                failedWaitForResult(count);
            }
        }
    }

    /**
     * Polls again every 400 ms until the command is stopped. On stop it reports code 10 with
     * list_item_count 0, so the caller always gets a count. count only grows and is passed along.
     */
    private void failedWaitForResult(int count) {
        if (checkStopRunCmd()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("list_item_count", 0);
                onExecCmdEnd(10, mCurrentIndex, jsonObject.toString());
            } catch (JSONException e) {
                MvLog.warn(TAG, "waitForResult get JSONException!");
            }
        } else {
            Message message = Message.obtain();
            message.what = MessageWhat.VASSISTANT_WAIT_RESULT_MSG;
            message.obj = count + 1;
            mHandler.sendMessageDelayed(message, 400L);
        }
    }

    private Optional<Bundle> runCmdRemote() {
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", mCommands[mCurrentIndex]);
        bundle.putString("vassistantClassName", mLauncherClassName);
        return request(1101, bundle, 0);
    }

    private int getRemoteResult(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt("vassistantExecResultCode");
    }

    /**
     * Without stable rects it falls back to the recorded coordinates in pressPoint. With
     * click_remote_check and no no_check_result, the click is verified by comparing screenshots.
     * Otherwise a single remote press is sent.
     */
    private int runClickRemoteByMotionEvent() {
        MvLog.debug(TAG, "runClickRemoteByMotionEvent");
        ArrayList<Rect> currentCmdRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        MvLog.debug(TAG, "currentCmdRects=" + currentCmdRects);
        if (currentCmdRects == null || currentCmdRects.size() == 0) {
            return pressPoint();
        } else {
            boolean isClickRemoteCheck = mCurrentCmd.optBoolean("click_remote_check", false);
            boolean isNoCheckResult = mCurrentCmd.optBoolean("no_check_result", false);
            MvLog.debug(TAG,
                "isClickRemoteCheck=" + isClickRemoteCheck + " isCheckResult=" + isNoCheckResult);
            if (isClickRemoteCheck && !isNoCheckResult) {
                int remoteAppWidth = getRemoteAppWidth();
                // 本地屏幕进行截图，截取第一个点击旁边区域的图片，用于判断是否点击成功
                Rect convertedRect = ScreenUtil.convertAppRectToScreenRect(mContext, currentCmdRects.get(0),
                    remoteAppWidth);
                boolean checked = checkResult(false, convertedRect, currentCmdRects);
                MvLog.debug(TAG, "check result is " + checked);
                if (checked) {
                    return 0;
                }
                return -1;
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("vassistantRects", currentCmdRects);
                // The ratios give the touch position inside the view. The default 0.5 / 0.5 is its
                // centre.
                double touchRatioX = mCurrentCmd.optDouble("ratio_x", 0.5);
                double touchedRatioY = mCurrentCmd.optDouble("ratio_y", 0.5);
                bundle.putFloat("vassistantTouchedViewRatioX", (float) touchRatioX);
                bundle.putFloat("vassistantTouchedViewRatioY", (float) touchedRatioY);
                MvLog.debug(TAG, "runClickRemoteByMotionEvent data " + bundle);
                Optional<Bundle> optionalBundle = request(1109,
                    bundle, 0);
                return getRemoteResult(optionalBundle.orElse(null));
            }
        }
    }

    /**
     * Up to 5 rounds. Each round crops convertedRect from a screen capture, presses, waits one
     * check interval and crops again. A changed crop counts as success. The run stops early and
     * returns false when checkStopRunCmd says so.
     */
    private boolean checkResult(boolean useLocalPress, Rect convertedRect,
                                ArrayList<Rect> currentCmdRects) {
        int retry;
        Bitmap bitMap;
        Bitmap afterTouchBitMap = null;
        Bitmap beforeTouchBitMap = null;
        retry = 5;
        boolean checked = false;
        while (!checked && retry > 0) {
            if (checkStopRunCmd()) {
                return false;
            }
            bitMap = ScreenUtil.captureScreen(mContext);
            if (bitMap != null) {
                // Bitmap.createBitmap throws when the crop reaches outside the capture, so
                // convertedRect must already lie inside screen coordinates.
                afterTouchBitMap = Bitmap.createBitmap(bitMap, convertedRect.left,
                    convertedRect.top, convertedRect.width(),
                    convertedRect.height());
            }
            if (useLocalPress) {
                ScreenUtil.pressSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f,
                    convertedRect, 0);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("vassistantRects",
                    currentCmdRects);
                // The remote press is given 3000 ms, independent of the command's own timeouts.
                request(1109, bundle, 3000);
            }
            retry--;
            ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
            bitMap = ScreenUtil.captureScreen(mContext);
            if (bitMap != null) {
                beforeTouchBitMap = Bitmap.createBitmap(bitMap, convertedRect.left,
                    convertedRect.top, convertedRect.width(),
                    convertedRect.height());
            }
            if (afterTouchBitMap != null && afterTouchBitMap.sameAs(beforeTouchBitMap)) {
                // screen unchanged: only accept the click if the next command's views already show up
                if (mCurrentIndex + 1 < mCommands.length) {
                    ArrayList<Rect> nextCmdRects = getCmdSelectedItems(mCommands[mCurrentIndex + 1]);
                    MvLog.debug(TAG, "get nextCmdRects:");
                    if (nextCmdRects != null && nextCmdRects.size() > 0) {
                        MvLog.debug(TAG, "get nextCmdRects:size()=" + nextCmdRects.size());
                        checked = true;
                    }
                }
            } else {
                checked = true;
            }
        }
        // Example: success on the second round leaves retry at 3 and logs "touch time is 2".
        MvLog.debug(TAG, "touch time is " + (5 - retry));
        return checked;
    }

    /**
     * Presses locally in screen coordinates. A learning_cmd, or a command whose stable rects could
     * not be read, falls back to pressPoint. A remote width of 0 or less cannot be mapped and
     * returns -1.
     */
    private int runClickLocal() {
        delayIfInLearningMode(50);
        MvLog.debug(TAG, "runClickLocal");
        ArrayList<Rect> currentCmdRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        boolean isLearningCmd = mCurrentCmd.optBoolean("learning_cmd", false);
        if (currentCmdRects == null || isLearningCmd) {
            return pressPoint();
        }

        int remoteAppWidth = getRemoteAppWidth();
        if (remoteAppWidth <= 0) {
            return -1;
        }
        boolean hasClickRect = false;
        boolean isNoCheckResult = mCurrentCmd.optBoolean("no_check_result", false);
        int rectSize = currentCmdRects.size();
        byte[] validRect = mValidRects.get(mCommands[mCurrentIndex]);
        for (int i = 0; i < rectSize; ++i) {
            // The flags are used only when their count matches the rect count. Otherwise every
            // rect is treated as not yet valid.
            if (validRect != null && validRect.length == rectSize && validRect[i] == 1) {
                MvLog.debug(TAG, "Do not need click rect: " + currentCmdRects.get(i));
                hasClickRect = true;
                continue;
            }

            Rect convertedRect = ScreenUtil.convertAppRectToScreenRect(mContext, currentCmdRects.get(i),
                remoteAppWidth);

            // 用于学习架构的专门点击逻辑
            if (mIsLearningMode) {
                ScreenUtil.pressSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f,
                    convertedRect, 0);
                return 0;
            }

            // 不需要检查结果，直接点击
            if (isNoCheckResult) {
                ScreenUtil.pressSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f,
                    convertedRect, 0);
                hasClickRect = true;
                break;
            }

            // Each remaining rect is verified in turn. Only the result for the last rect checked
            // decides hasClickRect, so an earlier success can be overwritten.
            hasClickRect = checkResult(true, convertedRect, currentCmdRects);
        }
        if (hasClickRect) {
            return 0;
        }
        return -1;
    }

    /**
     * At the last index the run ends with code 0, and the last command is passed as extra data.
     * Otherwise the index moves forward before parsing. An unparsable next command ends the run
     * with code 3.
     */
    private void execNextCmd() {
        if (mCurrentIndex >= mCommands.length - 1) {
            MvLog.debug(TAG, "execNextCmd. commands send all! ");
            onExecCmdEnd(0, mCurrentIndex, mCommands[mCurrentIndex]);
        } else {
            MvLog.debug(TAG, "execNextCmd");
            mCurrentCmd = ContentSensorUtil.getCmdJson(mCommands[++mCurrentIndex]);
            if (mCurrentCmd == null) {
                onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
                return;
            }

            mCurrentDelay = mCurrentCmd.optLong("delay", 350L);
            mHandler.sendEmptyMessageDelayed(MessageWhat.VASSISTANT_CMD_MSG, mCurrentDelay);
            mCurrentCmdStartTime = System.currentTimeMillis() + mCurrentDelay;
            mCurrentRetry = 0;
        }
    }

    /**
     * Code 5 goes out exactly once, on the third retry of a non-optional command. Retries then go
     * on until checkStopRunCmd. At that point an optional command is skipped and any other command
     * ends the run with the last result code.
     */
    private void retryCurrentCmd(int resultCode) {
        boolean optional = mCurrentCmd.optBoolean("optional", false);
        mCurrentRetry++;
        if (mCurrentRetry == 3 && !optional) {
            notifyVassistant(5, mCurrentIndex, mCommands[mCurrentIndex]);
        }
        MvLog.info(TAG, "retrySingleCmd. cmd already run " + (System.currentTimeMillis() - mCurrentCmdStartTime) + "ms!");
        if (checkStopRunCmd()) {
            MvLog.error(TAG, "onVassistantCallBack retry max! mCurrentIndex = " + mCurrentIndex);
            if (optional) {
                execNextCmd();
            } else {
                onExecCmdEnd(resultCode, mCurrentIndex, mCommands[mCurrentIndex]);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(MessageWhat.VASSISTANT_CMD_MSG, mCurrentDelay);
        }
    }

    /**
     * Marks the process completed. notifyVassistant sends the same callback without doing so.
     */
    private void onExecCmdEnd(int resultCode, int index, String extraData) {
        MvLog.debug(TAG,
            "[onExecCmdEnd] code: " + resultCode + ", index: " + index + ", msg: " + extraData);
        mVassistantCallback.onExecuteCmdEnd(resultCode, index, extraData);
        mIsCompleted = true;
    }

    private void notifyVassistant(int resultCode, int index, String extraData) {
        MvLog.debug(TAG,
            "notifyVassistant code: " + resultCode + ", index: " + index + ", msg: " + extraData);
        mVassistantCallback.onExecuteCmdEnd(resultCode, index, extraData);
    }

    private void updateToken() {
        sToken++;
    }

    /**
     * Returns the selected rects only once two reads in a row agree, or at once in learning mode.
     * Returns null when they never agree within the timeout, when the interval or budget is not
     * positive, or when the run is stopped.
     */
    private ArrayList<Rect> checkCurrentCmd(String currentCmd) {
        ArrayList<Rect> currentCmdRects = getCmdSelectedItems(currentCmd);
        //在学习模式下，不判断是否消失，避免用户点击后页面变更，引起手势异常
        if (mIsLearningMode) {
            MvLog.info(TAG, "in learning mode");
            return currentCmdRects;
        }
        if (mCurrentCheckInterval <= 0) {
            MvLog.error(TAG, "mCurrentCheckInterval is less than 0");
            return null;
        }

        // Example: with the defaults of 7000 ms timeout and 400 ms interval, floor(17.5) gives at
        // most 17 reads.
        int checkCount = (int) Math.floor((double) mCurrentCmdTimeout / mCurrentCheckInterval);
        if (checkCount <= 0) {
            MvLog.error(TAG, "mCurrentCmdTimeout is less than mCurrentCheckInterval");
            return null;
        }
        boolean isSame = false;
        int retry = 0;
        while (!isSame && checkCount > 0) {
            if (checkStopRunCmd()) {
                return null;
            }
            checkCount--;
            retry++;
            // getCmdSelectedItems returns null only for an unparsable command. In that case the
            // first pass skips the sleep.
            if (currentCmdRects != null) {
                ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
            }
            ArrayList<Rect> cmdSelectedItems = getCmdSelectedItems(currentCmd);
            isSame = NodeUtil.isSameRectangles(currentCmdRects, cmdSelectedItems);
            MvLog.debug(TAG, "checkCurrentCmd, isSame=" + isSame);
            currentCmdRects = cmdSelectedItems;
        }
        MvLog.info(TAG, "checkCurrentCmd " + retry + " times!!!");
        if (checkCount == 0 && !isSame) {
            MvLog.debug(TAG,
                "checkCurrentCmd retry " + retry + " times and do not get same rect twice");
            return null;
        }
        return currentCmdRects;
    }

    /**
     * Returns null only when cmd is not JSON. Any other failure gives an empty list. "Text" is
     * resolved locally through OCR, the view-based types go to the remote app, and KeyEvent,
     * Point, Slide, ZoomIn and ZoomOut always give an empty list.
     */
    private ArrayList<Rect> getCmdSelectedItems(String cmd) {
        int commandType;
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(cmd);
        } catch (JSONException e) {
            return null;
        }

        String type = jsonObject.optString("type", "null");
        ArrayList<Rect> arrayList = null;
        switch (type) {
            case "KeyEvent":
                commandType = 0;
                break;
            case "SearchAndClick":
                commandType = 12;
                break;
            case "Point":
                commandType = 1;
                break;
            case "Text":
                commandType = 2;
                break;
            case "Slide":
                commandType = 3;
                break;
            case "ZoomIn":
                commandType = 4;
                break;
            case "ZoomOut":
                commandType = 5;
                break;
            case "Click":
                commandType = 6;
                break;
            case "ClickList":
                commandType = 7;
                break;
            case "ClickGrid":
                commandType = 8;
                break;
            case "LongClick":
                commandType = 9;
                break;
            case "SetText":
                commandType = 10;
                break;
            case "OnEditorAction":
                commandType = 11;
                break;
            case "ViewExist":
                commandType = 13;
                break;
            default:
                commandType = NOT_FOUND;
                break;
        }
        switch (commandType) {
            case 2:
                arrayList = runGetRectCmd(jsonObject);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                arrayList = runGetRectCmd(cmd, jsonObject);
                break;
            default:
                break;
        }
        MvLog.debug(TAG, "cmd[" + cmd + "] get rects:");
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); ++i) {
                MvLog.debug(TAG, "cmd[" + cmd + "] + get rect[" + i + "]=" + arrayList.get(i));
            }
        } else {
            MvLog.error(TAG, "rects is null");
            arrayList = new ArrayList<>(0);
        }
        return arrayList;
    }

    private ArrayList<Rect> runGetRectCmd(String cmd, JSONObject jsonObject) {
        boolean isCheck = jsonObject.optBoolean("check_img_same", false);
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", cmd);
        bundle.putString("vassistantClassName", mLauncherClassName);
        bundle.putBoolean("vassistantCheckImgSame", isCheck);
        long timeout = jsonObject.optLong("request_rect_timeout", 3000);
        Optional<Bundle> optionalBundle = request(1102, bundle,
            timeout);
        ArrayList<Rect> rects = null;
        if (optionalBundle.isPresent()) {
            Bundle resultBundle = optionalBundle.get();
            try {
                rects = resultBundle.getParcelableArrayList("vassistantRects");
                byte[] validRects = resultBundle.getByteArray("vassistantValidRects");
                // The flags are stored under the current command's string even when cmd is a
                // different command built by the caller, such as a search selector or the next
                // command.
                mValidRects.put(mCommands[mCurrentIndex], validRects);
            } catch (ArrayIndexOutOfBoundsException e) {
                MvLog.warn(TAG, "get ArrayIndexOutOfBoundsException");
            }
        }
        return rects;
    }

    /**
     * Reads TargetText and returns the rects of its matches on screen. A missing TargetText gives
     * null.
     */
    private ArrayList<Rect> runGetRectCmd(JSONObject jsonObject) {
        ArrayList<Rect> rects = null;
        try {
            String targetText = jsonObject.getString("TargetText");
            Map<Rect, String> rectsMap = ScreenUtil.getSpecialTextRects(mContext, targetText);
            rects = new ArrayList<>(rectsMap.keySet());
        } catch (JSONException e) {
            MvLog.error(TAG, "getCmdSelectedItems get JSONException!");
        }
        return rects;
    }

    /**
     * Returns 0 when the remote app rect is unavailable. Callers must treat 0 as "no width".
     */
    private int getRemoteAppWidth() {
        Optional<Bundle> optionalBundle = request(1103,
            new Bundle(), 0);
        if (optionalBundle.isPresent()) {
            Bundle bundle = optionalBundle.get();
            Rect rect = bundle.getParcelable("vassistantRemoteAppRect");
            if (rect != null) {
                return rect.width();
            }
        }
        return 0;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Only the first component change starts execution. Later changes just replace the component
     * used in requests and checks.
     */
    public void setComponentName(ComponentName componentName, int windowMode) {
        if (mComponentName == null || !mComponentName.equals(componentName)) {
            mComponentName = componentName;
            if (!mIsStarted) {
                startCmd(windowMode);
            }
        }
    }

    private boolean isCurrentAppOpened() {
        MvLog.debug(TAG,
            "isCurrentAppOpened " + mLauncherClassName + ", " + mComponentName.getClassName());
        // A substring check: it is true when the launcher class string contains the current
        // activity class name.
        return mLauncherClassName.contains(mComponentName.getClassName());
    }

    private void getAppLauncherClassName() {
        try {
            JSONObject jsonObject = new JSONObject(mCommands[0]);
            mLauncherClassName = jsonObject.optString("className", "");
            MvLog.debug(TAG, "getAppLauncherClassName: " + mLauncherClassName);
        } catch (JSONException e) {
            MvLog.error(TAG, "JSON error: ");
        }
    }

    private void getAppLauncherPackageName() {
        try {
            JSONObject jsonObject = new JSONObject(mCommands[0]);
            mLauncherPackageName = jsonObject.optString("packageName", "");
            MvLog.debug(TAG, "getAppLauncherPackageName: " + mLauncherPackageName);
        } catch (JSONException e) {
            MvLog.error(TAG, "getAppLauncherPackageName get JSONException");
        }
    }

    /**
     * A missing or non-numeric "pos" gives 0.
     */
    private int getPos() {
        int pos = 0;
        try {
            pos = Integer.parseInt(mCurrentCmd.optString("pos", "0"));
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "Error parsing dataReport ");
        }
        return pos;
    }

    /**
     * Presses the match at zero-based position "pos" among texts equal to TargetText, or
     * containing it when "fuzzy" is set. Example: pos 1 presses the second match. Up to 15 OCR
     * passes run, one check interval apart.
     */
    private int pressSpecialText() {
        Map<Rect, String> specialTextRects;
        String targetText = mCurrentCmd.optString("TargetText");
        if (TextUtils.isEmpty(targetText)) {
            return -1;
        }
        int itemNum = 0;
        int pos = getPos();
        boolean fuzzy = mCurrentCmd.optBoolean("fuzzy", false);
        RectF rectF = parseOcrArea();
        int retry = 0;
        do {
            specialTextRects = ScreenUtil.getSpecialTextRects(mContext, targetText, rectF);
            if (specialTextRects == null) {
                MvLog.debug(TAG, "getSpecialTextRects(" + targetText + ")'s map is null");
                break;
            }
            MvLog.debug(TAG, "pressSpecialText getSpecialTextRects(" + targetText
                + ")'s size = " + specialTextRects.size());
            itemNum = 0;
            for (Map.Entry<Rect, String> entry : specialTextRects.entrySet()) {
                Rect key = entry.getKey();
                String textStr = entry.getValue();
                MvLog.debug(TAG, "String=(" + textStr + "), pressSpecialText rect=" + key);
                // Skips a text unless it equals the target or, with fuzzy on, contains it.
                if (!textStr.contentEquals(targetText) && (!fuzzy || !textStr.contains(targetText))) {
                    continue;
                }
                if (itemNum < pos) {
                    itemNum++;
                    continue;
                }
                float scale = ContentSensorUtil.getScale();
                MvLog.debug(TAG, "pressSpecialText text(" + targetText + "), rect is=" + key);
                ScreenUtil.pressSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), scale,
                    key, 0);
                return 0;
            }
            if (checkStopRunCmd()) {
                MvLog.debug(TAG, "pressSpecialText break");
                break;
            }
            ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
            retry = retry + 1;
        } while (retry < 15);
        // After the passes the first rect of the last OCR result is pressed, whatever its text. If
        // there is no result the recorded point is used.
        boolean hasClicked = pressFirstText(specialTextRects);
        if (hasClicked) {
            return 0;
        }
        return pressPoint();
    }

    private boolean pressFirstText(Map<Rect, String> rectMap) {
        if (rectMap != null && rectMap.size() > 0) {
            Iterator<Map.Entry<Rect, String>> iterator = rectMap.entrySet().iterator();
            Map.Entry<Rect, String> firstEntry = iterator.next();
            Rect rect = firstEntry.getKey();
            MvLog.debug(TAG, "pressSpecialText text(" + firstEntry.getValue() + "), rect=" + rect);
            ScreenUtil.pressSync(
                new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f, rect,
                0);
            return true;
        }
        return false;
    }

    /**
     * Returns null unless DetectArea is set. Missing bounds default to 0.
     */
    private RectF parseOcrArea() {
        RectF ocr = null;
        if (mCurrentCmd.optBoolean("DetectArea", false)) {
            float left = (float) mCurrentCmd.optDouble("left", 0.0);
            float top = (float) mCurrentCmd.optDouble("top", 0.0);
            float right = (float) mCurrentCmd.optDouble("right", 0.0);
            float bottom = (float) mCurrentCmd.optDouble("bottom", 0.0);
            ocr = new RectF(left, top, right, bottom);
        }
        return ocr;
    }

    /**
     * Returns 0 as soon as the event is queued, before it has been delivered. Only a missing
     * KeyCode fails.
     */
    private int sendKeyEvent() {
        try {
            int data = mCurrentCmd.getInt("KeyCode");
            KEY_EVENT_EXECUTOR.execute(() -> {
                Instrumentation instrumentation = new Instrumentation();
                instrumentation.sendKeyDownUpSync(data);
                MvLog.debug(TAG, "sendKeyDownUpSync " + data);
            });
        } catch (JSONException e) {
            MvLog.error(TAG, "sendKeyEvent get JSONException!");
            return -1;
        }
        return 0;
    }

    /**
     * Maps a point recorded on a screen of origin_screen_width to the current display. Missing
     * point_x, point_y or width returns -1.
     */
    private int pressPoint() {
        if (checkStopRunCmd()) {
            return -1;
        }
        delayIfInLearningMode(50);
        int pointX = mCurrentCmd.optInt("point_x", -1);
        int pointY = mCurrentCmd.optInt("point_y", -1);
        int originWidth = mCurrentCmd.optInt("origin_screen_width", -1);
        int originHeight = mCurrentCmd.optInt("origin_screen_height", -1);
        if (originHeight == -1) {
            // With no recorded height a 16:9 portrait screen is assumed. Example: width 1080 gives
            // height 1080 * 16 / 9 = 1920.
            originHeight = originWidth * 16 / 9;
        }
        long pressTime = mCurrentCmd.optLong("press_time", 0L);
        boolean isValid = (pointX != -1 && pointY != -1) && originWidth != -1;
        if (!isValid) {
            MvLog.error(TAG, "pressPoint get error input!");
            return -1;
        }
        int naviHeight = 0;
        Optional<Bundle> optional = request(1105, new Bundle(),
            0);
        if (optional.isPresent()) {
            Bundle bundle = optional.get();
            naviHeight = bundle.getInt("vassistantNavigationBarHeight");
        }
        MvLog.debug(TAG, "naviBarHeight=" + naviHeight);
        // Both axes scale by the width ratio. Example: recorded width 1080 on a 1440 px display
        // gives ratio 1.333, so point_x 540 becomes 720.
        float ratio = ScreenUtil.getDisplayMetrics(mContext).widthPixels / (float) originWidth;
        int touchedX = (int) (pointX * ratio);
        int touchedY;
        final String layoutType = mCurrentCmd.optString("layout", "top");
        // Keeps the distance from the bottom edge. Example: height 1920, point_y 1800, ratio 1.333
        // and display height 3200 give 3200 - 160 = 3040, minus the navigation bar height.
        if (layoutType.contentEquals("bottom")) {
            touchedY =
                (int) (ScreenUtil.getDisplayMetrics(mContext).heightPixels - ((originHeight - pointY) * ratio))
                    - naviHeight;
        } else if (layoutType.contentEquals("center")) {
            // Keeps the offset from the vertical centre, then takes off half the navigation bar
            // height.
            touchedY =
                (int) (ScreenUtil.getDisplayMetrics(mContext).heightPixels * 0.5
                    - ((originHeight * 0.5 - pointY) * ratio));
            touchedY = (int) (touchedY - naviHeight * 0.5);
        } else {
            touchedY = (int) (pointY * ratio);
        }
        // A point mapped off screen is rejected rather than pressed.
        boolean result = touchedX >= 0 && touchedY >= 0;
        if (!result) {
            MvLog.error(TAG, "pressPoint error!");
            return -1;
        }
        float scale = ContentSensorUtil.getScale();
        ScreenUtil.pressSync(
            new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), scale,
            new Point(touchedX, touchedY), pressTime);
        return 0;
    }

    private int zoomIn() {
        delayIfInLearningMode(50);
        ScreenUtil.zoomIn(new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode));
        return 0;
    }

    private int zoomOut() {
        delayIfInLearningMode(50);
        ScreenUtil.zoomOut(new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode));
        return 0;
    }

    /**
     * The four named directions are passed straight through. "custom" uses explicit points scaled
     * by the width ratio, or, when points are missing and both vertical values are non-zero, a
     * repeated vertical move. Any other direction returns -1.
     */
    private int slide() {
        delayIfInLearningMode(50);
        String slideDirection = mCurrentCmd.optString("slide_direction", "none");
        int slideType;
        switch (slideDirection) {
            case "left":
                slideType = 0;
                break;
            case "right":
                slideType = 1;
                break;
            case "up":
                slideType = 2;
                break;
            case "down":
                slideType = 3;
                break;
            case "custom":
                slideType = 4;
                break;
            default:
                slideType = -1;
                break;
        }
        switch (slideType) {
            case 0:
            case 1:
            case 2:
            case 3:
                ScreenUtil.slideSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode),
                    slideDirection, null, null);
                break;
            case 4:
                Point startPoint = new Point();
                Point endPoint = new Point();
                startPoint.x = mCurrentCmd.optInt("start_point_x", -1);
                startPoint.y = mCurrentCmd.optInt("start_point_y", -1);
                endPoint.x = mCurrentCmd.optInt("end_point_x", -1);
                endPoint.y = mCurrentCmd.optInt("end_point_y", -1);
                double verticalFrom = mCurrentCmd.optDouble("vertical_from", 0);
                double verticalTo = mCurrentCmd.optDouble("vertical_to", 0);
                int moveCount = mCurrentCmd.optInt("move_count", -1);

                int originWidth = mCurrentCmd.optInt("origin_screen_width", -1);
                boolean isScreenWidthValid = originWidth != -1;
                boolean verticalValid = Math.abs(verticalFrom - 0) > COMPARE_VALUE
                    && Math.abs(verticalTo - 0) > COMPARE_VALUE;
                boolean isValid = startPoint.x != -1 && endPoint.x != -1
                    && startPoint.y != -1 && endPoint.y != -1;
                if (isValid && isScreenWidthValid) {
                    float ratio = ScreenUtil.getDisplayMetrics(mContext).widthPixels / (float) originWidth;
                    startPoint.x = (int) (startPoint.x * ratio);
                    startPoint.y = (int) (startPoint.y * ratio);
                    endPoint.x = (int) (endPoint.x * ratio);
                    endPoint.y = (int) (endPoint.y * ratio);
                    ScreenUtil.slideSync(
                        new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode),
                        "custom", startPoint, endPoint);
                } else if (verticalValid && isScreenWidthValid) {
                    ScreenUtil.slideSyncMore(
                        new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode),
                        moveCount, verticalFrom, verticalTo);
                } else {
                    // Invalid custom input is only logged. The method still returns 0, so the
                    // sequence moves on.
                    MvLog.debug(TAG, "slide_custom get error input!");
                }
                break;
            default:
                MvLog.error(TAG, "get unknown slide_direction = " + slideDirection);
                return -1;
        }
        return 0;
    }

    /**
     * Reports code 11 with details of the view under the recorded point. On remote code -1 only
     * the package name is sent. Other codes send nothing and the sequence does not advance.
     */
    private void getTouchedRect() {
        int pointX = mCurrentCmd.optInt("point_x", -1);
        int pointY = mCurrentCmd.optInt("point_y", -1);
        int originWidth = mCurrentCmd.optInt("origin_screen_width", -1);
        boolean isValid = (pointX != -1 && pointY != -1) && originWidth != -1;
        if (!isValid) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("vassistantTouchedPoint", new Point(pointX, pointY));
        bundle.putInt("vassistantOriginalWidth", originWidth);
        Optional<Bundle> optionalBundle = request(1104, bundle,
            3000);
        int resultCode = getRemoteResult(optionalBundle.orElse(null));
        if (resultCode == 0) {
            JSONObject jsonObject = fillTouchedRectResult(optionalBundle.orElse(null));
            mVassistantCallback.onExecuteCmdEnd(11,
                mCurrentIndex, jsonObject.toString());
        } else if (resultCode == -1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("packageName", mComponentName.getPackageName());
                MvLog.debug(TAG, "getTouchedRect return no view!");
                mVassistantCallback.onExecuteCmdEnd(11,
                    mCurrentIndex, jsonObject.toString());
            } catch (JSONException e) {
                MvLog.warn(TAG, "getTouchedRect get JSONException!");
            }
        } else {
            MvLog.debug(TAG, "getTouchedRect's returnCode=" + resultCode);
        }
    }

    /**
     * packageName is put first, so it is present even if a later put throws. ViewPath must parse
     * as a JSON array, and keys after a failure are left out.
     */
    private JSONObject fillTouchedRectResult(Bundle resultData) {
        JSONObject jsonObject = new JSONObject();
        if (resultData == null) {
            MvLog.warn(TAG, "Bundle resultData is null!");
            return jsonObject;
        }
        String path = resultData.getString("vassistantTouchedViewPath");
        String clsName = resultData.getString("vassistantTouchedViewClass");
        String resId = resultData.getString("vassistantTouchedViewId");
        String desc = resultData.getString("vassistantTouchedViewDesc");
        String text = resultData.getString("vassistantTouchedViewText");
        float touchRatioX = resultData.getFloat("vassistantTouchedViewRatioX", 0.5f);
        float touchRatioY = resultData.getFloat("vassistantTouchedViewRatioY", 0.5f);
        boolean isWebView = resultData.getBoolean("vassistantIsWebView", false);
        boolean isPasswordView = resultData.getBoolean("vassistantIsPasswordView", false);
        String packageName = mComponentName.getPackageName();
        try {
            jsonObject.put("packageName", packageName);
            jsonObject.put("ViewPath", new JSONArray(path));
            jsonObject.put("Class", clsName);
            jsonObject.put("Id", resId);
            jsonObject.put("Desc", desc);
            jsonObject.put("Text", text);
            jsonObject.put("ratio_x", (double) touchRatioX);
            jsonObject.put("ratio_y", (double) touchRatioY);
            jsonObject.put("isWebView", isWebView);
            jsonObject.put("isPasswordView", isPasswordView);
            MvLog.debug(TAG, "getTouchedRect return " + jsonObject);
        } catch (JSONException e) {
            MvLog.warn(TAG, "getTouchedRect get JSONException!");
        }
        return jsonObject;
    }

    /**
     * Slides the region up to 15 times, one check interval apart, until search_selector matches a
     * view, then presses the first match. The local press scales by display width / remote width
     * and keeps 1.0 when the width is 0.
     */
    private int searchAndClick() {
        int remoteAppWidth = getRemoteAppWidth();
        Rect slideRect = getSlideRect(remoteAppWidth);
        String slideDirection = getSlideDirection();
        Rect slideRegionRect = getRectBySelector(mCurrentCmd.optString("slide_region_selector"));
        Rect slideRegion = ContentSensorUtil.getSlideRegion(slideRegionRect, slideDirection,
            slideRect);
        float scale = 1.0f;
        if (remoteAppWidth != 0) {
            scale = ScreenUtil.getDisplayMetrics(mContext).widthPixels / (float) remoteAppWidth;
        }
        boolean isOcrSearch = mCurrentCmd.optBoolean("OCR", false);
        if (isOcrSearch) {
            return searchAndClickByOcr(slideRect, slideRegion, slideDirection);
        }

        try {
            String slideSelector = mCurrentCmd.optString("search_selector");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Click");
            jsonObject.put("selector", slideSelector);
            MvLog.debug(TAG, "searchCmd=" + jsonObject);
            ArrayList<Rect> slideSelectRects = getCmdSelectedItems(jsonObject.toString());
            int slideTimes = 0;
            while (slideSelectRects != null && slideSelectRects.size() == 0
                    && slideTimes < 15) {
                ScreenUtil.slideInArea(this, mContext,
                    slideRegion == null ? slideRect : slideRegion, slideDirection);
                ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
                slideSelectRects = getCmdSelectedItems(jsonObject.toString());
                slideTimes++;
            }
            MvLog.debug(TAG, "findTextInArea slide " + slideTimes + " times!");
            if (slideSelectRects != null && slideSelectRects.size() > 0) {
                boolean isUseLocalClick = mCurrentCmd.optBoolean(
                    "use_local_click", false);
                if (isUseLocalClick) {
                    ScreenUtil.pressSync(
                        new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode),
                        scale, slideSelectRects.get(0), 0);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("vassistantRects", slideSelectRects);
                    Optional<Bundle> optionalBundle = request(
                        1109, bundle, 3000);
                    return getRemoteResult(optionalBundle.orElse(null));
                }
            } else {
                return -1;
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "get JSONException");
            return -1;
        }

        return 0;
    }

    /**
     * OCR variant that slides until TargetText is found, up to 15 times, then presses the first
     * rect found at scale 1.0.
     */
    private int searchAndClickByOcr(Rect slideRect, Rect slideRegion, String slideDirection) {
        String searchText = mCurrentCmd.optString("TargetText");
        if (StringUtils.isEmpty(searchText)) {
            MvLog.warn(TAG, "VACOMMAND_TYPE_SEARCH_AND_CLICK: TargetText is null!");
            return -1;
        }
        int slideTimes = 0;
        Map<Rect, String> rectStringMap = ScreenUtil.findTextInArea(mContext, searchText, slideRect);
        while (rectStringMap == null && slideTimes < 15) {
            ScreenUtil.slideInArea(this, mContext, slideRegion == null ? slideRect : slideRegion,
                slideDirection);
            ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
            rectStringMap = ScreenUtil.findTextInArea(mContext, searchText, slideRect);
            slideTimes++;
        }
        MvLog.debug(TAG, "findTextInArea slide " + slideTimes + " times!");
        if (rectStringMap != null) {
            Iterator<Map.Entry<Rect, String>> iterator = rectStringMap.entrySet().iterator();
            Rect rect = iterator.next().getKey();
            float scale = 1.0f;
            ScreenUtil.pressSync(
                new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), scale,
                rect, 0);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Uses the explicit slide_region_* bounds when all four and origin_screen_width are present.
     * Otherwise it needs exactly one stable rect from the current command, or it returns null.
     */
    private Rect getSlideRect(int remoteAppWidth) {
        int top = mCurrentCmd.optInt("slide_region_top", -1);
        int bottom = mCurrentCmd.optInt("slide_region_bottom", -1);
        int left = mCurrentCmd.optInt("slide_region_left", -1);
        int right = mCurrentCmd.optInt("slide_region_right", -1);
        int originWidth = mCurrentCmd.optInt("origin_screen_width", -1);
        boolean isScreenWidthValid = originWidth != -1;
        boolean isRectValid = (top != -1 && bottom != -1) && (left != -1 && right != -1);
        Rect slideRect = null;
        if (isRectValid && isScreenWidthValid) {
            slideRect = new Rect(left, top, right, bottom);
        } else {
            ArrayList<Rect> rects = checkCurrentCmd(mCommands[mCurrentIndex]);
            if (rects != null && rects.size() == 1) {
                slideRect = rects.get(0);
            }
        }
        if (slideRect != null) {
            ScreenUtil.convertAppRectToScreenRect(mContext, slideRect, remoteAppWidth);
        }
        return slideRect;
    }

    /**
     * With a numeric "episode", the direction comes from the currently shown episode: a smaller
     * number gives "left", anything else "right". A non-numeric reply leaves the direction empty.
     * Without an episode, slide_direction is used.
     */
    private String getSlideDirection() {
        String direction = "";
        int episode = NOT_FOUND;
        try {
            episode = Integer.parseInt(mCurrentCmd.optString("episode", "-1"));
        } catch (NumberFormatException ex) {
            MvLog.error(TAG, "NumberFormatException, episode is "
                    + mCurrentCmd.optString("episode", "-1"));
        }
        if (episode != NOT_FOUND) {
            JSONObject jsonObject = new JSONObject();
            try {
                String searchSelector = mCurrentCmd.getString("search_selector");
                // The lookup selector is the part of search_selector before "(Text:". It is empty
                // when that marker is missing.
                int index = searchSelector.indexOf("(Text:");
                String selector = "";
                if (index != NOT_FOUND) {
                    selector = searchSelector.substring(0, index);
                }
                jsonObject.put("target_selector", mCurrentCmd.getString("selector"));
                jsonObject.put("selector", selector);
                jsonObject.put("type", "getView");
                jsonObject.put("pos", mCurrentCmd.optString("pos", "-1"));
            } catch (JSONException e) {
                MvLog.warn(TAG, "searchAndClick get JSONException!");
            }
            String currentEpisode = getView(jsonObject);
            MvLog.debug(TAG, "currentEpisode is " + currentEpisode);
            if (currentEpisode != null) {
                try {
                    if (Integer.parseInt(currentEpisode) < episode) {
                        currentEpisode = "left";
                    } else {
                        currentEpisode = "right";
                    }
                    direction = currentEpisode;
                } catch (NumberFormatException ex) {
                    MvLog.error(TAG,
                        "NumberFormatException, currentEpisode is " + currentEpisode);
                }
            }
        } else {
            direction = mCurrentCmd.optString("slide_direction");
        }
        MvLog.debug(TAG, "direction = " + direction);
        return direction;
    }

    private Rect getRectBySelector(String selector) {
        if (TextUtils.isEmpty(selector)) {
            MvLog.warn(TAG, "selector is empty");
            return null;
        }
        Rect selectorRect = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Click");
            jsonObject.put("selector", selector);
            MvLog.debug(TAG, "getRectBySelector selector = " + jsonObject);
            ArrayList<Rect> rects = getCmdSelectedItems(jsonObject.toString());
            if (rects != null && rects.size() > 0) {
                selectorRect = rects.get(0);
            }
        } catch (JSONException err) {
            MvLog.warn(TAG, "get JSONException");
        }
        return selectorRect;
    }

    /**
     * Returns the text of the view the remote app matched, or null on any failure.
     */
    private String getView(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", jsonObject.toString());
        bundle.putBoolean("vassistantCheckImgSame", jsonObject.optBoolean("check_img_same"));
        Optional<Bundle> optionalBundle = request(1106, bundle, 0);
        if (optionalBundle.isPresent()) {
            Bundle resultData = optionalBundle.get();
            int resultCode = getRemoteResult(resultData);
            if (resultCode == 0) {
                return resultData.getString("vassistantTouchedViewText");
            }
        }
        return null;
    }

    /**
     * Reports code 11 with the matched view's details, or only the package name when the remote
     * returns -1. Any other remote code sends nothing.
     */
    private void getView() {
        Bundle bundle = new Bundle();
        bundle.putString("vassistantCommand", mCommands[mCurrentIndex]);
        bundle.putBoolean("vassistantCheckImgSame",
            mCurrentCmd.optBoolean("check_img_same"));
        Optional<Bundle> optionalBundle = request(1106, bundle, 0);
        if (optionalBundle.isPresent()) {
            Bundle resultData = optionalBundle.get();
            int resultCode = getRemoteResult(resultData);
            if (resultCode == 0) {
                String clsName = resultData.getString("vassistantTouchedViewClass");
                String resId = resultData.getString("vassistantTouchedViewId");
                String desc = resultData.getString("vassistantTouchedViewDesc");
                String text = resultData.getString("vassistantTouchedViewText");
                String packageName = mComponentName.getPackageName();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packageName", packageName);
                    jsonObject.put("Class", clsName);
                    jsonObject.put("Id", resId);
                    jsonObject.put("Desc", desc);
                    jsonObject.put("Text", text);
                    MvLog.debug(TAG, "getView return " + jsonObject);
                    mVassistantCallback.onExecuteCmdEnd(11,
                        mCurrentIndex, jsonObject.toString());
                } catch (JSONException e) {
                    MvLog.warn(TAG, "getView get JSONException!");
                }
            } else if (resultCode == -1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("packageName", mComponentName.getPackageName());
                    MvLog.debug(TAG, "getView return no view!");
                    mVassistantCallback.onExecuteCmdEnd(11,
                        mCurrentIndex, jsonObject.toString());
                } catch (JSONException e) {
                    MvLog.warn(TAG, "getView get JSONException!");
                }
            } else {
                MvLog.debug(TAG, "getView's returnCode=" + resultCode);
            }
        }
    }

    /**
     * Reports code 14. WeixinContacts is left out when the remote sends no list.
     */
    private void getWeChatContacts() {
        Optional<Bundle> optionalBundle = request(1107,
            new Bundle(), 0);
        if (optionalBundle.isPresent()) {
            Bundle resultData = optionalBundle.get();
            int resultCode = getRemoteResult(resultData);
            if (resultCode == 0) {
                try {
                    ArrayList<CharSequence> contacts = resultData.getCharSequenceArrayList(
                        "vassistantWeixinContacts");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("packageName", mComponentName.getPackageName());
                    if (contacts != null) {
                        JSONArray contactsArray = new JSONArray();
                        for (CharSequence content : contacts) {
                            contactsArray.put(content);
                        }
                        jsonObject.put("WeixinContacts", contactsArray);
                    }
                    MvLog.debug(TAG, "getWeixinContacts return " + jsonObject);
                    mVassistantCallback.onExecuteCmdEnd(14,
                        mCurrentIndex, jsonObject.toString());
                } catch (JSONException e) {
                    MvLog.debug(TAG, "getWeixinContacts get JSONException!");
                } catch (ArrayIndexOutOfBoundsException err) {
                    MvLog.debug(TAG, "getWeixinContacts get ArrayIndexOutOfBoundsException!");
                }
            }
        }
    }

    private void input() {
        String param = mCurrentCmd.optString("param");
        if (!TextUtils.isEmpty(param)) {
            ScreenUtil.inputText(param);
        }
    }

    /**
     * Reports code 12 with every OCR match and its bounds. An empty match list is still reported.
     */
    private void textExist() {
        String searchText = mCurrentCmd.optString("TargetText");
        Map<Rect, String> rectStringMap = ScreenUtil.getSpecialTextRects(mContext, searchText);
        try {
            JSONArray rectJsonArray = new JSONArray();
            for (Map.Entry<Rect, String> entry : rectStringMap.entrySet()) {
                Rect key = entry.getKey();
                String content = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Text", content);
                jsonObject.put("left", key.left);
                jsonObject.put("top", key.top);
                jsonObject.put("width", key.width());
                jsonObject.put("height", key.height());
                rectJsonArray.put(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TargetTextRects", rectJsonArray);
            MvLog.debug(TAG, "textExist return " + jsonObject);
            mVassistantCallback.onExecuteCmdEnd(12,
                mCurrentIndex, jsonObject.toString());
        } catch (JSONException e) {
            MvLog.warn(TAG, "textExist get JSONException!");
        }
    }

    /**
     * Reports code 13 with the current command's rects. An empty list is still reported.
     */
    private void viewExist() {
        ArrayList<Rect> cmdSelectedItems = getCmdSelectedItems(mCommands[mCurrentIndex]);
        try {
            JSONArray rectJsonArray = new JSONArray();
            if (cmdSelectedItems != null) {
                for (Rect rect : cmdSelectedItems) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("left", rect.left);
                    jsonObject.put("top", rect.top);
                    jsonObject.put("width", rect.width());
                    jsonObject.put("height", rect.height());
                    rectJsonArray.put(jsonObject);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TargetViewRects", rectJsonArray);
            MvLog.debug(TAG, "viewExist return " + jsonObject);
            mVassistantCallback.onExecuteCmdEnd(13,
                mCurrentIndex, jsonObject.toString());
        } catch (JSONException e) {
            MvLog.warn(TAG, "viewExist get JSONException!");
        }
    }

    private int closeApp() {
        String packageName = mCurrentCmd.optString("package_name", "");
        int resultCode = -1;
        if (!StringUtils.isEmpty(packageName)) {
            DmVaUtils.closeAppByPackageName(mContext, packageName);
            resultCode = 0;
        }
        return resultCode;
    }

    private void delayIfInLearningMode(long time) {
        if (mIsLearningMode) {
            ContentSensorUtil.sleepForTime(time);
        }
    }

    /**
     * Scrolls to "今天" first, and that text must appear exactly once. A target on the current day
     * presses it directly. Otherwise the month header and then the day below it are looked up.
     */
    private int selectTime() {
        Rect todayRect = slideToToday();
        if (todayRect == null) {
            return -1;
        }
        Date targetDate = convertTimestampToDate();
        Date currentDate = new Date(System.currentTimeMillis());
        Calendar calendarTarget = new GregorianCalendar();
        calendarTarget.setTime(targetDate);
        Calendar calendarCurrent = new GregorianCalendar();
        calendarCurrent.setTime(currentDate);
        if (calendarCurrent.get(Calendar.YEAR) == calendarTarget.get(Calendar.YEAR) &&
            calendarCurrent.get(Calendar.MONTH) == calendarTarget.get(Calendar.MONTH) &&
            calendarCurrent.get(Calendar.DAY_OF_MONTH) == calendarTarget.get(Calendar.DAY_OF_MONTH)) {
            MvLog.debug(TAG, "press text(今天), rect=" + todayRect);
            ScreenUtil.pressSync(
                new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f,
                todayRect, 0);
            return 0;
        }
        // Month and day are unpadded, so the month text is "<year>年M月" and the day text is only
        // the digits between 月 and 日.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        String targetDateStr = sdf.format(targetDate);
        MvLog.debug(TAG, "targetDate is " + targetDateStr);
        if (!targetDateStr.contains("月")) {
            return -1;
        }

        Rect monthRect = findMonthRect(targetDateStr);

        if (monthRect != null) {
            Rect dayRect = findDayRect(targetDateStr, monthRect);
            if (dayRect != null) {
                ScreenUtil.pressSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), 1.0f,
                    dayRect, 0);
            }
            // Once the month is found the method returns 0, whether or not a day rect was pressed.
            return 0;
        }
        return -1;
    }

    private Rect findMonthRect(String targetDateStr) {
        Rect monthRect = null;
        if (targetDateStr != null && targetDateStr.contains("月")) {
            // The month search text includes the year, because the substring starts at index 0 and
            // ends just after 月.
            String month = targetDateStr.substring(0, targetDateStr.indexOf("月") + 1);
            int retry = 15;
            ArrayList<Rect> monthRects = ContentSensorUtil.getExactlyRects(ScreenUtil
                .getSpecialTextRects(mContext, month), month);
            // The prefix decrement allows at most 14 upward slides.
            while (monthRects.size() == 0 && --retry > 0) {
                ScreenUtil.slideSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), "up",
                    null, null);
                ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
                monthRects = ContentSensorUtil.getExactlyRects(ScreenUtil
                    .getSpecialTextRects(mContext, month), month);
            }
            if (monthRects.size() > 0) {
                monthRect = monthRects.get(0);
            }
        }
        return monthRect;
    }

    private Rect findDayRect(String targetDateStr, Rect monthRect) {
        Rect dayRect = null;
        if (targetDateStr != null) {
            String day = targetDateStr.substring(targetDateStr.indexOf("月") + 1, targetDateStr.indexOf("日"));
            int retry = 15;
            ArrayList<Rect> dayRects = ContentSensorUtil.getExactlyRects(ScreenUtil
                .getSpecialTextRects(mContext, day), day);
            int i = 0;
            int size = dayRects.size();
            int foundIndex = NOT_FOUND;
            while (i < size) {
                Rect rect = dayRects.get(i);
                // On the first screen only a day below the month header is accepted. After a
                // slide, the first exact match is taken without that check.
                if (rect.top > monthRect.top) {
                    foundIndex = i;
                    break;
                }
                ++i;
            }
            while (foundIndex == NOT_FOUND && --retry > 0) {
                ScreenUtil.slideSync(
                    new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), "up",
                    null, null);
                ContentSensorUtil.sleepForTime(mCurrentCheckInterval);
                dayRects = ContentSensorUtil.getExactlyRects(ScreenUtil
                    .getSpecialTextRects(mContext, day), day);
                if (dayRects.size() > 0) {
                    foundIndex = 0;
                    break;
                }
            }
            if (foundIndex != NOT_FOUND) {
                dayRect = dayRects.get(foundIndex);
                MvLog.debug(TAG, "find day rect=" + dayRect);
            }
        }
        return dayRect;
    }

    /**
     * A missing or non-numeric timestamp falls back to now, which selectTime then treats as the
     * current day.
     */
    private Date convertTimestampToDate() {
        try {
            long timestamp = Long.parseLong(mCurrentCmd.optString("timestamp"));
            MvLog.debug(TAG, "timestamp=" + timestamp);
            return new Date(timestamp);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "NumberFormatException, convertTimestampToDate error");
        }
        return new Date();
    }

    private Rect slideToToday() {
        ArrayList<Rect> todayRects = ContentSensorUtil.getExactlyRects(ScreenUtil
            .getSpecialTextRects(mContext, "今天"), "今天");
        int retry = 15;
        // Up to 14 downward slides. Unlike the month and day searches, there is no pause between
        // them.
        while (todayRects.size() == 0 && --retry > 0) {
            ScreenUtil.slideSync(
                new ScreenUtil.VassistantProcessParam(this, mContext, mIsLearningMode), "down",
                null, null);
            todayRects = ContentSensorUtil.getExactlyRects(ScreenUtil
                .getSpecialTextRects(mContext, "今天"), "今天");
        }
        if (todayRects.size() != 1) {
            MvLog.warn(TAG, "Can't find today rect!");
            return null;
        }
        return todayRects.get(0);
    }

    private void cancelRunCmds() {
        VassistantProcessManager.getInstance().cancelRunCmds();
    }

    private void pauseRunCmds() {
        VassistantProcessManager.getInstance().pauseRunCmds();
    }

    private void resumeRunCmds() {
        VassistantProcessManager.getInstance().resumeRunCmds();
    }

    /**
     * The flag is read by checkStopRunCmd, so the cancel takes effect at the next polling point
     * and not immediately.
     */
    void cancelRunCmd() {
        mIsCancelRunCmd = true;
    }

    void pauseRunCmd() {
        MvLog.debug(TAG, "pauseRunCmd");
        mIsPauseRunCmd = true;
    }

    void resumeRunCmd() {
        MvLog.debug(TAG, "resumeRunCmd");
        mIsPauseRunCmd = false;
        synchronized (mCmdWaitObj) {
            sConfirmSyncObj.countDown();
        }
    }

    /**
     * True stops the current command. That happens on cancel, or once cmd_timeout has passed since
     * the command's start time. Retries keep the same start time, so they all share one budget.
     * While paused the caller can block for up to 30000 ms.
     */
    private boolean checkStopRunCmd() {
        if (mIsCancelRunCmd) {
            MvLog.debug(TAG, "checkStopRunCmd: cancel run cmd!");
            return true;
        }
        if ((System.currentTimeMillis() - mCurrentCmdStartTime) >= mCurrentCmdTimeout) {
            MvLog.debug(TAG, "checkStopRunCmd: current cmd already run "
                + (System.currentTimeMillis() - mCurrentCmdStartTime) + " ms, stop!");
            return true;
        }
        if (mIsPauseRunCmd) {
            MvLog.debug(TAG, "checkStopRunCmd: mIsPauseRunCmd=true");
            synchronized (mCmdWaitObj) {
                long startTime = System.currentTimeMillis();
                long currentTime = startTime;
                long endTime = startTime + 30000;
                while (currentTime < endTime) {
                    try {
                        long pressTime = endTime - currentTime;
                        MvLog.debug(TAG, "checkStopRunCmd: start waiting " + pressTime + "ms");
                        if (!sConfirmSyncObj.await(pressTime, TimeUnit.MILLISECONDS)) {
                            break;
                        }
                        MvLog.debug(TAG, "pressSync await complete");
                    } catch (InterruptedException e) {
                        MvLog.error(TAG, "checkStopRunCmd: pause run cmd get InterruptedException");
                    }
                    currentTime = System.currentTimeMillis();
                }
                MvLog.debug(TAG, "pause run cmd consume " + (currentTime - startTime) + " ms");
                if (currentTime < endTime) {
                    MvLog.debug(TAG, "pause timeout, stop running commands");
                    return true;
                }
                return false;
            }
        }
        MvLog.debug(TAG, "checkStopRunCmd return false");
        return false;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public String getCommands() {
        return Arrays.toString(mCommands);
    }

    /**
     * Equality and hash use only the command strings. Two processes with the same commands are
     * equal whatever their component or progress.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VassistantProcess)) {
            return false;
        }
        VassistantProcess that = (VassistantProcess) obj;
        return Arrays.equals(this.mCommands, that.mCommands);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mCommands);
    }

    private static class MessageWhat {

        private static final int VASSISTANT_CMD_MSG = 1000;

        private static final int VASSISTANT_TOAST_MSG = 1001;

        private static final int VASSISTANT_WAIT_RESULT_MSG = 1002;

        private static final int VASSISTANT_FIRST_CMD_TIMOUT_MSG = 1003;

        private MessageWhat() {
        }
    }
}
