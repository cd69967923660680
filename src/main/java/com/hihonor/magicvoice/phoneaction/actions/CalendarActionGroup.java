/*
 * Routes spoken schedule and task commands to the atomic service registered under "1", then turns
 * that service's perform result into a displayed and spoken reply and a follow-up message to the
 * DM. processCalendarService picks a service type from the intent and either binds and performs
 * the service or starts a screenshot-based extraction. Results come back in two ways:
 * synchronously from performAtomicService, or later through the listener built in the constructor.
 * Both paths end in generateActionResult. The MemoryCache keys "calendar_sessionId" and
 * "calendar_performResult", plus the fields atomicInteractStatus, atomicUtteranceId and
 * calendarIntent, carry state from one step to the next, and handleTtsComplete reads them once the
 * tagged broadcast finishes.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.UuidUtils;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.android.appclip.PerformResultCallback;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.common.CalendarMessenger;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar.CalendarPerformBundle;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar.CalendarReportUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar.CalendarResultCode;
import com.hihonor.magicvoice.phoneaction.utils.CommandUtil;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phoneaction.utils.SendResult2DmUtil;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicInteractStatus;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceManager;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicServiceUtil;
import com.hihonor.magicvoice.phonebase.atomicservice.AtomicTtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.atomicservice.PerformResultCallBackManager;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.phonebase.util.CommandUtils;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Action group for calendar commands; it relies on the base group's helpers for binding,
 * performing, display, speech and the intentionExecutorCallBack used to push UI messages.
 */
public class CalendarActionGroup extends AtomicServiceBaseActionGroup {
    private static final String TAG = "CalendarActionGroup";

    /**
     * Business type passed to reportCalendarEvent when calendarIntent is in calendarIntentList.
     */
    private static final int CALENDAR_BUSINESS_TYPE = 3;

    /**
     * Business type passed to reportCalendarEvent when calendarIntent is in taskIntentList.
     */
    private static final int TASK_BUSINESS_TYPE = 5;

    /**
     * Static, so calls to performAtomicService are serialized across every instance of this group,
     * not just within one.
     */
    private static final Object LOCK_INSTANCE = new Object();

    /**
     * Schedule intents; used only to choose CALENDAR_BUSINESS_TYPE when reporting, and not for
     * routing, which the switch in processCalendarService does.
     */
    private final List<String> calendarIntentList = new ArrayList<String>() {
        {
            add("com.hihonor.intent.utilities.schedule.CHECK");
            add("com.hihonor.intent.utilities.schedule.DELETE");
            add("com.hihonor.intent.utilities.schedule.QUERY_FREE_TIME");
            add("com.hihonor.intent.utilities.schedule.MODIFY");
            add("com.hihonor.intent.utilities.schedule.EXTRACT");
            add("com.hihonor.intent.utilities.schedule.CREATE");
        }
    };

    /**
     * Task intents; used only to choose TASK_BUSINESS_TYPE when reporting.
     */
    private final List<String> taskIntentList = new ArrayList<String>() {
        {
            add("com.hihonor.intent.utilities.task.CREATE");
            add("com.hihonor.intent.utilities.task.VIEW");
        }
    };

    private Context context;

    /**
     * Last perform result seen by this group; set by the synchronous perform call and reassigned
     * as a side effect of getPerformStatus, then read by sendCommandContentToDm.
     */
    private Optional<PerformResult> performResult = Optional.empty();

    private String createCalendarCycle = null;

    private AtomicServiceManager.OnPerformResultCallBackListener onPerformResultCallBackListener;

    /**
     * Interaction flags for the current command; recreated on each send and created lazily on
     * other paths because an asynchronous result or a TTS completion may arrive before any command
     * has set it.
     */
    private AtomicInteractStatus atomicInteractStatus;

    private String calendarIntent = null;

    /**
     * Tag of the broadcast this group is waiting on; onTtsComplete only continues to
     * handleTtsComplete when the finished utterance carries this id, and handleTtsComplete resets
     * it to "" so a repeated completion does not match.
     */
    private String atomicUtteranceId = "";

    private VaEventListener vaEventListener;

    private AtomicTtsUiMsgProcess atomicTtsUiMsgProcess;

    private PerformResultCallBackManager performResultCallBackManager;

    /**
     * Builds the asynchronous result listener during construction, so results pushed by the
     * service before any command is processed are still handled.
     */
    public CalendarActionGroup() {
        MvLog.info(TAG, "CalendarActionGroup creator");
        this.context = IAssistantConfig.getInstance().getVoiceContext();
        initCalendarListener();
        vaEventListener = new FloatMessageBusListener();
        performResultCallBackManager = PerformResultCallBackManager.getInstance();
    }

    @Override
    public void stop() {
        // Removing the session id makes the next determineInitCalendarCallBack take its "speech
        // ball clicked" branch and install a fresh callback.
        super.stop();
        MvLog.info(TAG, "stop-when user click the voice ball ,or magicVoice exit!");
        if (MemoryCache.hasKey("calendar_sessionId")) {
            MvLog.info(TAG, "need to clear sessionId,when magicVoice exit!");
            MemoryCache.remove("calendar_sessionId");
        }
    }

    @Override
    public void clear() {
        super.clear();
        MvLog.info(TAG, "clear-need unRegister Tts Listener");
        // Drops the TTS message processor so completions after clear no longer reach
        // handleTtsComplete.
        Optional.ofNullable(atomicTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
    }

    /**
     * Unregisters the previous processor before registering a new one, so at most one processor
     * from this group is registered at a time; otherwise every earlier processor would also report
     * the same completion.
     */
    private void registerTtsListener() {
        MvLog.info(TAG, "registerTtsListener");
        Optional.ofNullable(atomicTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        atomicTtsUiMsgProcess = new AtomicTtsUiMsgProcess(new AtomicTtsListenerImpl());
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(atomicTtsUiMsgProcess);
    }

    private void initCalendarListener() {
        MvLog.info(TAG, "initCalendarListener");
        this.onPerformResultCallBackListener =
            (PerformResult performResult) -> {
                MvLog.info(TAG, "receive performResult asynchronously！");
                if (performResult == null) {
                    MvLog.warn(TAG, "calendar performResult is null！");
                    generateExceptionResult(
                        CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_not_completed));
                } else {
                    CommonOperationReport.cardOperationReport("17", "1", "", "");
                    // Status 3 is the card-click case, which jumps to the service without a
                    // broadcast, so only the other statuses need a fresh utterance id for the
                    // speech that follows.
                    if (performResult.status != 3) {
                        atomicUtteranceId = UuidUtils.getUuid();
                        MvLog.debug(TAG, "utteranceId: " + atomicUtteranceId);
                    }
                    // Cached so that getPerformStatus, and through it the DM hand-off after TTS,
                    // sees this asynchronous result.
                    MemoryCache.put("calendar_performResult", performResult);
                    // Recognition and any current speech are stopped before the new result is
                    // shown, so the reply is not cut off or mixed with an older broadcast.
                    if (PlatformAppMgr.SDK.isRecognizing()) {
                        MvLog.info(TAG, "cancelRecognize");
                        PlatformAppMgr.SDK.cancelRecognize();
                    }
                    PlatformAppMgr.SDK.getTtsAbility().cancelSpeak();
                    sendUiControlMessage("NEWSESSION");
                    if (atomicInteractStatus == null) {
                        atomicInteractStatus = new AtomicInteractStatus(false, false, false, false);
                    }
                    // Marks the status so the base display logic can tell that this result arrived
                    // asynchronously.
                    atomicInteractStatus.setAsynchronousResult(true);
                    generateActionResult(performResult);
                }
            };
        setOnPerformResultCallBackListener("1", this.onPerformResultCallBackListener);
    }

    /**
     * Installs a callback in the shared PerformResultCallBackManager. sendToCalendarAtomicService
     * passes this callback to performAtomicService, and each result delivered through it is
     * forwarded to the listener built in initCalendarListener.
     */
    private void initCalendarCallBack() {
        MvLog.info(TAG, "initCalendarCallBack");
        performResultCallBackManager.setPerformResultCallback(new PerformResultCallback() {
            @Override
            public void onPerformed(PerformResult performResult) {
                MvLog.info(TAG, "calendar service actively send performResult！");
                if (onPerformResultCallBackListener != null) {
                    onPerformResultCallBackListener.onResultChanged(performResult);
                }
            }
        });
    }

    /**
     * 处理日程/任务指令
     *
     * @param calendarMessenger 日历指令
     * @return 处理结果
     */
    @Action(name = "CalendarMessenger", nameSpace = "Command")
    public int processCalendarService(CalendarMessenger calendarMessenger) {
        MvLog.info(TAG, "processScheduleService");

        // Possible return values are 0, 1 and 3; 3 is used only for a missing messenger.
        if (calendarMessenger == null) {
            MvLog.error(TAG, "processCalendarService error: calendarMessenger is null!");
            return 3;
        }

        // The last intent wins over the command, so a follow-up turn keeps the intent it
        // continues.
        this.calendarIntent = Optional.ofNullable(calendarMessenger.getLastIntent()).isPresent()
            ? calendarMessenger.getLastIntent()
            : calendarMessenger.getCommand();
        createCalendarCycle = null;
        if (this.calendarIntent.equals("com.hihonor.intent.utilities.schedule.CREATE")) {
            // The report cycle is only captured on CREATE. handleTtsComplete reports this value
            // for every schedule intent, and it is null for the others.
            createCalendarCycle = CalendarPerformBundle.getInstance().getCalendarReportCycle(calendarMessenger);
        } else if (this.calendarIntent.equals("DELETE_REMINDER")) {
            // Normalized so the switch maps it to service type 3 and reports use the schedule
            // business type.
            this.calendarIntent = "com.hihonor.intent.utilities.schedule.DELETE";
        } else {
            MvLog.warn(TAG, "not need special deal");
        }
        int serviceType;

        // Example: "com.hihonor.intent.utilities.task.VIEW" gives 6, which is sent to the atomic
        // service, while "...schedule.EXTRACT" gives 7 and is handled locally.
        switch (this.calendarIntent) {
            case "com.hihonor.intent.utilities.schedule.CHECK":
                serviceType = 1;
                break;
            case "com.hihonor.intent.utilities.schedule.QUERY_FREE_TIME":
                serviceType = 2;
                break;
            case "com.hihonor.intent.utilities.schedule.DELETE":
                serviceType = 3;
                break;
            case "com.hihonor.intent.utilities.schedule.MODIFY":
                serviceType = 4;
                break;
            case "com.hihonor.intent.utilities.schedule.CREATE":
                serviceType = 0;
                break;
            case "com.hihonor.intent.utilities.task.CREATE":
                serviceType = 5;
                break;
            case "com.hihonor.intent.utilities.task.VIEW":
                serviceType = 6;
                break;
            case "com.hihonor.intent.utilities.schedule.EXTRACT":
                serviceType = 7;
                break;
            default:
                serviceType = -1;
                break;
        }
        // Types 0 to 6 all go through the same callback set-up and atomic service call; any other
        // intent is reported as unsupported and then thrown as IllegalStateException, so the
        // caller gets an exception rather than a return code.
        switch (serviceType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                determineInitCalendarCallBack(calendarMessenger);
                return sendToCalendarAtomicService(this.calendarIntent, calendarMessenger);
            case 7:
                return handleCalendarPageExtraction();
            default:
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.CALENDAR_FUNCTION_NOT_SUPPORT);
                throw new IllegalStateException("Unexpected calendarIntent: " + this.calendarIntent);
        }
    }

    /**
     * Returns 1 at once; the calendar entry is created later, when FLOAT_BACK_VIEW_END arrives on
     * the message bus.
     */
    private int handleCalendarPageExtraction() {
        removeFloatWindow();
        return 1;
    }

    /**
     * Decides whether a fresh result callback is needed for this command. Example: cached result
     * with sessionId 5 while the current session is 6 gives a new callback and, unless the task
     * type is CARRYON, the cached result is dropped. Same session gives a new callback only if
     * stop removed "calendar_sessionId". No cached result at all always gives a new callback.
     */
    private void determineInitCalendarCallBack(CalendarMessenger calendarMessenger) {
        MvLog.info(TAG, "determineInitCalendarCallBack");
        // 判断performResult 中的会话id和本次调用会话ID是否一致
        if (MemoryCache.hasKey("calendar_performResult")) {
            // The default PerformResult is what get falls back to; only its sessionId is compared.
            int performResultSessionId = MemoryCache.get("calendar_performResult",
                    new PerformResult()).sessionId;
            // performResultSessionId != currentSessionId
            if (CommandUtils.safeLongToInt(
                AtomicServiceUtil.getInstance().getSessionId("calendar_sessionId"))
                != performResultSessionId) {
                MvLog.info(TAG, "need new [callback] and remove last performResult!");
                initCalendarCallBack();
                // taskType 为 CARRYON 时不移除上次的 performResult
                if (!Objects.equals(
                    Optional.ofNullable(calendarMessenger.getTaskType()).orElse(""),
                    "CARRYON")) {
                    MemoryCache.remove("calendar_performResult");
                }
            } else {
                // 场景：点击唤醒球
                if (!MemoryCache.hasKey("calendar_sessionId")) {
                    MvLog.info(TAG, "click the speech ball，need new callBack!");
                    initCalendarCallBack();
                }
            }
        } else {
            MvLog.info(TAG, "magicVoice is newly awakened, need new callback!");
            initCalendarCallBack();
        }
    }

    private void removeFloatWindow() {
        MvLog.info(TAG, "removeFloatWindow");
        // The listener is registered before the window moves back so the FLOAT_BACK_VIEW_END that
        // follows can be received; the listener unregisters itself after one use.
        if (vaEventListener != null) {
            MvLog.info(TAG, "registerEventListener");
            VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, vaEventListener);
        }
        FloatWindowManager.getInstance().moveTaskToBack();
    }

    private void createCalendarByPicture(File img) {
        MvLog.info(TAG, "createCalendarByPicture");
        if (img.exists()) {
            Uri uri = FileProvider.getUriForFile(this.context, "com.calendar.fileProvider", img);
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.calendar",
                    "com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity");
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the app context rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.setDataAndType(uri, "image/*");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } else {
            MvLog.warn(TAG, "no screenshot！");
        }
    }

    private int sendToCalendarAtomicService(String calendarIntent, CalendarMessenger calendarMessenger) {
        MvLog.info(TAG, "sendToCalendarAtomicService");
        // A fresh status per command, so flags from an earlier turn do not affect this bind or the
        // display that follows.
        atomicInteractStatus = new AtomicInteractStatus(false, false, false, false);
        MemoryCache.put("calendar_sessionId",
            AtomicServiceUtil.getInstance().getSessionId("calendar_sessionId"));
        int bindResult = queryAndBindAtomicService("1", calendarIntent, atomicInteractStatus);
        // Checked before the bind result so a missing service is reported as ATOMIC_QUERY_NULL
        // instead of as a bind failure; both give the spoken "function restored" reply.
        if (atomicInteractStatus.isQueryAppClipNull()) {
            MvLog.warn(TAG, "calendar service not found！");
            CalendarReportUtils.reportAtomicFailEvent();
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.ATOMIC_QUERY_NULL);
            return generateExceptionResult(
                CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_restored));
        } else if (bindResult != 1) {
            MvLog.warn(TAG, "calendar service bind failed！");
            CalendarReportUtils.reportAtomicFailEvent();
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.ATOMIC_BIND_FAIL);
            return generateExceptionResult(
                CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_restored));
        }

        //这里重新构建Bundle
        Optional<Bundle> performBundle = CalendarPerformBundle.getInstance()
            .buildCalendarPerformBundle(this.context, calendarMessenger, atomicInteractStatus);
        if (!performBundle.isPresent()) {
            MvLog.warn(TAG, "calendar perform bundle is null！");
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.ATOMIC_BUNDLE_NULL);
            return generateExceptionResult(
                CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_restored));
        }

        MvLog.devDebugged(TAG, "mPerformBundle:%s", performBundle);
        synchronized (LOCK_INSTANCE) {
            // The callback from the manager is the one installed by initCalendarCallBack, so later
            // results from this call go to the asynchronous listener.
            performResult = performAtomicService("1", performBundle.get(),
                performResultCallBackManager.getPerformResultCallback());
        }
        // A new id is made after the perform call and before display, so the broadcast for this
        // result carries it.
        atomicUtteranceId = UuidUtils.getUuid();
        MvLog.debug(TAG, "utteranceId: " + atomicUtteranceId);
        if (!performResult.isPresent()) {
            CalendarReportUtils.reportAtomicFailEvent();
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.ATOMIC_PERFORM_NULL);
            MvLog.warn(TAG, "calendar performResult is null！");
            return generateExceptionResult(
                CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_not_completed));
        }
        // Cached for getPerformStatus and for the session comparison on the next command.
        MemoryCache.put("calendar_performResult", performResult.get());
        MvLog.debug(TAG, "return synchronous performResult:" + performResult);
        return generateActionResult(performResult.get());
    }

    /**
     * Turns a perform result into a reply. Status 3 jumps to the service and returns 0. A
     * needConfirmSlotName of "start_date" gets the spoken "not completed" reply. Otherwise the
     * result is shown, and the method returns 1 if a broadcast will follow; the DM is then
     * notified after the broadcast ends. If no broadcast follows, the DM is notified at once and
     * the method returns 0.
     */
    private int generateActionResult(PerformResult performResult) {
        MvLog.debug(TAG, "status：" + performResult.status);
        // Registered first, so the completion of any broadcast started below reaches
        // AtomicTtsListenerImpl.
        registerTtsListener();
        // 用户点击了可交互卡片，跳转到服务
        if (performResult.status == 3) {
            MvLog.info(TAG, "user click the interactive card！");
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.CALENDAR_RESULT_CLICK);
            removeVoiceAndJumpToService(performResult);
            return 0;
        } else if ("start_date".equals(performResult.needConfirmSlotName)) {
            return generateExceptionResult(
                CommonUtils.getRandomString(this.context, R.array.reply_language_for_function_not_completed));
        }
        showAtomicServicePerformResult(performResult, atomicUtteranceId, atomicInteractStatus);
        // 处理语音播报
        if (atomicInteractStatus.isNeedTts()) {
            MvLog.info(TAG, "have voice broadcast！");
            return 1;
        } else {
            MvLog.warn(TAG, "no voice broadcast！");
            // 无语音播报时，区分执行结果和多轮跟dm的交互
            if (performResult.status == 0) {
                sendCompleteContentToDm(true);
            } else {
                sendCommandContentToDm(true);
            }
            return 0;
        }
    }

    private void sendCompleteContentToDm(boolean isNeedRecord) {
        // The status is read again through getPerformStatus, not taken from the caller, so this
        // sends only while the cached result is still 0.
        if (getPerformStatus() == 0) {
            MvLog.info(TAG, "execute complete,and start recording！" + isNeedRecord);
            if (atomicInteractStatus == null) {
                atomicInteractStatus = new AtomicInteractStatus(false, false, false, false);
            }
            SendResult2DmUtil.sendExecuteResultToDm(atomicInteractStatus, isNeedRecord);
        }
    }

    private void sendCommandContentToDm(boolean isNeedRecord) {
        // Any status other than 0, including -1, passes this check, but nothing is sent unless a
        // perform result is present.
        if (getPerformStatus() != 0) {
            MvLog.info(TAG, "need multi-interact，and send context to DM!");
            performResult.ifPresent(result -> multiInteractExceptingHandle(result, isNeedRecord));
        }
    }

    // 抽取performResult中的槽位信息，按需确认的槽位交给dm处理
    private void multiInteractExceptingHandle(PerformResult performResult, boolean isNeedRecord) {
        // Example for "event_id": a list of one item asks the DM to confirm it, two or more ask
        // the DM for a list selection, and none or null gives the spoken "schedule query failed"
        // reply.
        List<String> itemIdList = AtomicServiceUtil.getInstance().extractSlotsInfo(performResult);
        MvLog.debug(TAG,
            "itemIdList: " + itemIdList + " , needConfirmSlotName: " + performResult.needConfirmSlotName);
        // An empty slot name means the result gives the DM nothing to ask for, so it is reported
        // as unsupported and nothing is sent.
        if (performResult.needConfirmSlotName.isEmpty()) {
            MvLog.warn(TAG, "no needConfirmSlotName in performResult");
            CalendarReportUtils.reportCalendarResult(CalendarResultCode.MULTI_TURN_NOT_SUPPORT);
            return;
        }
        switch (performResult.needConfirmSlotName) {
            case "event_id":
                // 多轮选择
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.MULTI_TURN_SELECT);
                if (itemIdList != null && itemIdList.size() == 1) {
                    MvLog.info(TAG, "only one calendar is queried, and need to confirm information！");
                    SendResult2DmUtil.sendInformationConfirmResultToDm(itemIdList, isNeedRecord);
                } else if (itemIdList != null && itemIdList.size() > 1) {
                    MvLog.info(TAG, "multiple calendars are queried, and need to select！");
                    SendResult2DmUtil.sendListSelectionResultToDm(itemIdList, isNeedRecord);
                } else {
                    MvLog.warn(TAG, "query command, not exist calendar!");
                    generateExceptionResult(context.getString(R.string.schedule_query_fail));
                }
                break;
            case "new_event":
            case "new_start_date":
            case "new_end_date":
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.MULTI_TURN_SLOT_MISS);
                // DM slot names sent for any of the three cases, in this order.
                SendResult2DmUtil.sendSlotsMissingResultToDm(new ArrayList<String>() {
                    private static final long serialVersionUID = -1532665537972688192L;

                    {
                        add("newEvent");
                        add("newDate");
                        add("newTime");
                        // 对应着槽位名 new_start_date，new_end_date，new_event
                    }
                }, isNeedRecord);
                break;
            case "appclip_confirm_result":
                // 多轮确认
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.MULTI_TURN_CONFIRM);
                // The confirmation is sent only when at least one item was extracted; otherwise
                // this case only reports.
                if (!CollectionUtil.isEmpty(itemIdList)) {
                    SendResult2DmUtil.sendInformationConfirmResultToDm(itemIdList, isNeedRecord);
                }
                break;
            // 场景不支持
            default:
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.MULTI_TURN_NOT_SUPPORT);
                MvLog.warn(TAG, "unSupport needConfirmSlotName: " + performResult.needConfirmSlotName);
                break;
        }
    }

    /**
     * Speaks and shows the text when it is non-empty and returns 1, otherwise returns 0. It also
     * drops the cached result and reports outcome "6". Because the cache is cleared, the later
     * handleTtsComplete reads status -1 and takes its default branch, which sends the execute
     * result to the DM.
     */
    private int generateExceptionResult(String text) {
        registerTtsListener();
        atomicUtteranceId = UuidUtils.getUuid(); // 用于给播报打上标记
        MvLog.debug(TAG, "utteranceId: " + atomicUtteranceId);
        boolean needTts = false;
        if (!TextUtils.isEmpty(text)) {
            displayAndSpeakRobotContent(text, atomicUtteranceId);
            needTts = true;
        }
        clearPerformResult();
        MvLog.info(TAG, "report without performResult！");
        // Reported under the business type of the list that contains calendarIntent; an intent in
        // neither list is only logged.
        if (calendarIntentList.contains(calendarIntent)) {
            CalendarReportUtils.reportCalendarEvent(null, "6", CALENDAR_BUSINESS_TYPE);
        } else if (taskIntentList.contains(calendarIntent)) {
            CalendarReportUtils.reportCalendarEvent(null, "6", TASK_BUSINESS_TYPE);
        } else {
            MvLog.warn(TAG, "unknown intent:" + calendarIntent);
        }
        if (needTts) {
            return 1;
        }
        return 0;
    }

    private void clearPerformResult() {
        MvLog.info(TAG, "clearPerformResult");
        // Removes the cached result whenever the key exists and get returns a non-null value.
        if (MemoryCache.hasKey("calendar_performResult")
                && (MemoryCache.get("calendar_performResult", new PerformResult()) != null)) {
            MvLog.info(TAG, "clearPerformResult:: performResult.status == 0");
            MemoryCache.remove("calendar_performResult");
        }
    }

    /**
     * Returns -1 when nothing is cached or AtomicServiceUtil has no result. As a side effect, it
     * replaces the performResult field whenever the cache key exists.
     */
    private int getPerformStatus() {
        if (MemoryCache.hasKey("calendar_performResult")
                && (performResult = AtomicServiceUtil.getInstance().getPerformResult()).isPresent()) {
            return performResult.get().status;
        }
        return -1;
    }

    /**
     * 发送UI控制消息
     */
    public void sendUiControlMessage(String controlMsg) {
        MvLog.debug(TAG, "sendUiControlMessage =" + controlMsg);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(controlMsg);
        VoiceKitMessage kitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        intentionExecutorCallBack.onUiProcess(kitMessage);
    }

    /**
     * TTS播报完成后，取消注册TTS监听，清空utteranceId，并按执行状态通知dm
     */
    private void handleTtsComplete() {
        // Unregistering here means each registration handles only one broadcast completion;
        // generateActionResult or generateExceptionResult registers a new one.
        Optional.ofNullable(atomicTtsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        atomicUtteranceId = "";
        int performStatus = getPerformStatus();
        // Example: 0 reports success and sends the execute result; 1 or 2 hand the pending slot
        // question to the DM; -1, as after an exception reply, and any other status take the
        // default branch.
        switch (performStatus) {
            case 0:
                MvLog.info(TAG, "send event [success] to dm, and start recording!");
                CalendarReportUtils.reportCalendarResult(CalendarResultCode.CALENDAR_RESULT_OK);
                if (calendarIntentList.contains(calendarIntent)) {
                    CalendarReportUtils.reportCalendarEvent(createCalendarCycle, "1", CALENDAR_BUSINESS_TYPE);
                } else if (taskIntentList.contains(calendarIntent)) {
                    CalendarReportUtils.reportCalendarEvent(null, "1", TASK_BUSINESS_TYPE);
                } else {
                    MvLog.warn(TAG, "unknown intent:" + calendarIntent);
                }
                sendCompleteContentToDm(true);
                break;
            case 1:
            case 2:
                MvLog.info(TAG, "send event [multi-turn] to dm!");
                sendCommandContentToDm(true);
                break;
            default:
                MvLog.warn(TAG, "magicVoice broadcast abnormal voice！");
                if (atomicInteractStatus == null) {
                    atomicInteractStatus = new AtomicInteractStatus(false, false, false, false);
                }
                SendResult2DmUtil.sendExecuteResultToDm(atomicInteractStatus, true);
                break;
        }
    }

    /**
     * Reacts only to FLOAT_BACK_VIEW_END. The work is posted to COMMON_HANDLER, and the listener
     * unregisters itself after one extraction.
     */
    class FloatMessageBusListener implements VaEventListener {
        @Override
        public void onReceive(VaMessage message) {
            MvLog.debug(TAG, "eventType：" + message.getEventType());
            if (message.getEventType() == VaEvent.FLOAT_BACK_VIEW_END) {
                PlatformAppMgr.Tools.COMMON_HANDLER.post(new EnhanceRunnable("FLOAT_BACK_VIEW_END") {
                    @Override
                    public void doRun() {
                        realCreateCalendar(message);
                        VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, vaEventListener);
                    }
                });
            }
        }

        private void realCreateCalendar(VaMessage message) {
            MvLog.debug(TAG, "receive FLOAT_BACK_VIEW_END");
            // The screenshot uses the Context carried in the message, with the voice context as
            // the fallback; an empty result or a missing file skips creation.
            Optional<File> screenshotImage = CommandUtil.screenshotAndSaveToFile(
                message.getContent(Context.class, IAssistantConfig.getInstance().getVoiceContext()));
            MvLog.debug(TAG, "screenshotImage: " + screenshotImage);
            if (screenshotImage.isPresent() && screenshotImage.get().exists()) {
                createCalendarByPicture(screenshotImage.get());
            }
        }
    }

    /**
     * Only completion has logic; start, progress, init and error are logged only.
     */
    class AtomicTtsListenerImpl implements TtsListenerInterface {
        private static final String TAG = "AtomicTtsListenerImpl";

        @Override
        public void onInit() {
            MvLog.info(TAG, "TTS onInit initTtsEngine success");
        }

        @Override
        public void onTtsStart(String utteranceId) {
            MvLog.info(TAG, "TTS onTtsStart");
        }

        @Override
        public void onTtsProgressChanged(String currentText, int start) {
            MvLog.info(TAG, "onTtsProgressChanged");
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            MvLog.info(TAG, "tts has finished broadcasting！");
            MvLog.debug(TAG, "perform status" + getPerformStatus());
            // 用户自己点了语音球时，按执行状态上报结果
            if (PlatformAppMgr.SDK.isRecognizing()) {
                MvLog.info(TAG, "user click voice ball himself");
                if (getPerformStatus() == 0) {
                    CalendarReportUtils.reportCalendarResult(CalendarResultCode.CALENDAR_RESULT_OK);
                    if (!"com.hihonor.intent.utilities.schedule.CHECK".equals(calendarIntent)) {
                        MvLog.info(TAG, "need clear the context");
                        PlatformAppMgr.SDK.clearContext();
                    }
                    return;
                }
            } else {
                MvLog.warn(TAG, "is not recognize");
            }
            // Completions of other broadcasts, or of stale ones whose id has been replaced or
            // reset, are ignored.
            if (TextUtils.equals(utteranceId, atomicUtteranceId)) {
                MvLog.info(TAG, "the same utteranceId of TTS！");
                handleTtsComplete();
            } else {
                MvLog.warn(TAG, "utteranceId different, utteranceId: " + utteranceId);
            }
        }

        @Override
        public void onTtsError(int errorCode, String errorMessage, String utteranceId) {
            // An error is only logged; handleTtsComplete is not called, so the DM gets no
            // follow-up from this path.
            MvLog.warn(TAG,
                String.format(Locale.ROOT, "onTtsError::%s#%s#%s", errorCode, errorMessage, utteranceId));
        }
    }
}
