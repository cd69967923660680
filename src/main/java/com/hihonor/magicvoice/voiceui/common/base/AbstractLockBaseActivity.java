/*
 * Base activity that can appear above the lock screen and ties its lifecycle to the voice SDK.
 * onCreate registers a broadcast receiver for unlock, screen-off and a permission-guarded shutdown
 * signal, plus a message-bus listener that launches alarm screens; onDestroy undoes both.
 * Screen-off finishes the task when the activity is shown over the keyguard, unlock drops the
 * lock-screen flags, and onPause decides whether to cancel recognition and stop the business.
 * Launching an alarm sets isProcessingAlarm so the pause it causes leaves the SDK alone, and
 * onActivityResult sends the created alarm's id back as a UI manipulation.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.EntryStateChangeResponse;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

/**
 * 带锁屏功能的activity基类
 */
public abstract class AbstractLockBaseActivity extends ToolBarBaseActivity {
    private static final String TAG = "AbstractLockBaseActivity";

    private static final String SHUTDOWN_UI_START_ACTION = "com.hihonor.magicvoice.action.DEVICE_SHUTDOWN_SIGNAL";

    private static final int ADD_ALARM_REQUEST_CODE = 99;

    private static final int INVALID_ALARM_ID = -1;

    /**
     * Activity启动方式，默认为0
     */
    protected int mStartModel = 0;

    /**
     * 判断唤醒后是否从锁屏启动
     */
    protected boolean isStartFormKeyLock = false;

    private VaEventListener listener;

    /**
     * Set through setUtterance and reset to an empty string after every activity result.
     */
    private String utterance;

    /**
     * True from launching an alarm screen until the next onResume; while it is true, onPause
     * returns early.
     */
    private boolean isProcessingAlarm = false;

    /**
     * One receiver serves two registrations, so it handles both the system screen actions and the
     * shutdown action.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                MvLog.info(TAG, "receive user present");
                setStateAndShowWhenLocked(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off closes the whole task and clears the cached skill status only when
                // the activity was started from the lock screen and the keyguard is still locked;
                // otherwise only the voice business is released and the activity stays.
                if (isActivityShowOnKeyguard()) {
                    MvLog.info(TAG, "receive screen off, finish activity");
                    finishAndRemoveTask();
                    MemoryCache.remove("currentStatus");
                    CommonOperationReport.setExitType("13");
                    FloatWindowManager.getInstance().releaseVoiceKitSdk(3);
                } else {
                    AppAdapter.getInstance().releaseVoiceBusiness();
                    MvLog.info(TAG, "receive screen off, activity is out");
                }
            } else if (SHUTDOWN_UI_START_ACTION.equals(action)) {
                // Cancelling happens only when the foreground package is the voice assistant; with
                // any other app on top, speech and recognition keep running.
                String pkgName = DmVaUtils.getTopActivityPackageName();
                // 判断当前是否是语音助手界面、取消语音识别、忽略当前技能请求
                if (DmVaUtils.isHiVoice(pkgName)) {
                    PlatformAppMgr.SDK.cancelSpeak();
                    PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
                }
            } else {
                MvLog.warn(TAG, "the receiver is not use");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaUtils.clearTopFullscreen();
        registerAlarmEventListener();
        registerReceiver();
        // The flag stays true until onDestroy sets it back to false.
        MemoryCache.put("baseActivityCreate", true);
        VaMessage message = new VaMessage(VaEvent.BASE_ACTIVITY_CREATE);
        VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, message);

        EntryStateChangeResponse entryStateChangeResponse = new EntryStateChangeResponse(
                "MusicCard_musicdisplay_DISABLE");
        PlatformAppMgr.SDK.submitIntentionAction(entryStateChangeResponse);
        // A phone-book launch switches the start mode from its default 0 to 6.
        if (VaUtils.isStartFromPhoneBook(getIntent())) {
            MvLog.info(TAG, "set start mode to START_MODE_PHONE_BOOK");
            mStartModel = 6;
        }
    }

    private void registerAlarmEventListener() {
        MvLog.debug(TAG, "registerAlarmEventListener");
        // The lambda is created once and reused, so the same instance can later be unregistered;
        // registration itself still runs on every call.
        if (listener == null) {
            listener = message -> {
                VaEvent eventType = message.getHeader().getEvent();
                // A message without an Intent payload falls back to an empty Intent, which is then
                // started as is.
                Intent intent = message.getContent(Intent.class).orElse(new Intent());
                switch (eventType) {
                    case ADD_ALARM_FOR_RESULT:
                        MvLog.info(TAG, "receive add alarm");
                        // Only add-alarm waits for a result, under request code 99, which
                        // onActivityResult matches; update-alarm starts without a result.
                        startActivityForResult(intent, ADD_ALARM_REQUEST_CODE);
                        // Set after launching so the pause caused by the alarm screen does not
                        // cancel recognition or stop the business.
                        isProcessingAlarm = true;
                        break;
                    case ASYNC_UPDATE_ALARM:
                        MvLog.info(TAG, "receive update alarm");
                        startActivity(intent);
                        isProcessingAlarm = true;
                        break;
                    default:
                        MvLog.warn(TAG, "Unknown eventType: " + eventType);
                        break;
                }
            };
        }
        VaMessageBus.registerListener(VaUnitName.PLATFORM_UI, listener);
    }

    private void unRegisterAlarmEventListener() {
        MvLog.debug(TAG, "unRegisterAlarmEventListener");
        VaMessageBus.unregisterListener(VaUnitName.PLATFORM_UI, listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared when the activity returns to the foreground, so the alarm bypass covers only a
        // single pause.
        isProcessingAlarm = false;
    }

    /**
     * 根据是否从锁屏唤醒，设置activity是否可以在锁屏界面上显示
     *
     * @param isStartFormKeyLock 唤醒方式
     */
    public void setStateAndShowWhenLocked(boolean isStartFormKeyLock) {
        MvLog.info(TAG, "set lock state is " + isStartFormKeyLock);
        this.isStartFormKeyLock = isStartFormKeyLock;
        // setTurnScreenOn and setShowWhenLocked exist from API 27 onward; on older releases only
        // the field changes.
        if (27 <= Build.VERSION.SDK_INT) {
            setTurnScreenOn(isStartFormKeyLock);
            setShowWhenLocked(isStartFormKeyLock);
        }
    }

    /**
     * 判断当前是否是在锁屏界面显示Activity
     *
     * @return boolean is activity show on Key guard
     */
    public boolean isActivityShowOnKeyguard() {
        // Both conditions are needed, so a lock-screen start that the user has since unlocked
        // returns false.
        return isStartFormKeyLock && KeyguardUtil.isKeyguardLocked();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, filter);

        IntentFilter shutdownFilter = new IntentFilter(SHUTDOWN_UI_START_ACTION);
        // This second registration accepts the shutdown action only from senders holding the named
        // permission.
        registerReceiver(mBroadcastReceiver, shutdownFilter,
                "com.hihonor.magicvoice.permission.SHUTDOWN_SIGNAL_SEND", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryCache.put("baseActivityCreate", false);
        unRegisterAlarmEventListener();
        // unregisterReceiver drops both registrations at once; the catch covers a receiver that is
        // no longer registered.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException error) {
            MvLog.error(TAG, "unregisterReceiver IllegalArgumentException");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause checks run in order: alarm in progress, then a pause by an ignored activity, then
        // a running skill, and each returns before recognition is cancelled.
        if (isProcessingAlarm) {
            MvLog.info(TAG, "isProcessingAlarm, return");
            return;
        }

        if (VaUtils.isPausedByIgnoreActivity()) {
            MvLog.debug(TAG, "is paused by ignore activity.");
            // With an ignored activity involved, the session is kept when this activity is no
            // longer on top or when it is shown over the keyguard.
            if (!VaUtils.isActivityRunTop(getClass().getCanonicalName(),
                    true) && VaUtils.isPausedByIgnoreActivity()) {
                return;
            }
            if (isActivityShowOnKeyguard()) {
                MvLog.debug(TAG, "is pause by self");
                return;
            }
        }
        // A missing status defaults to "stop", and String.valueOf lets any stored object be
        // compared with "running".
        Object skillStatus = MemoryCache.get("currentStatus", "stop");
        if ("running".equals(String.valueOf(skillStatus))) {
            MvLog.info(TAG, "not release sdk for skill running");
            return;
        }
        PlatformAppMgr.SDK.cancelRecognize();
        MvLog.debug(TAG, "onPause cancelRecognize");
        // Recognition has already been cancelled at this point, but an active float ball keeps the
        // business running.
        if (AppAdapter.getInstance().isFloatBallActive()) {
            MvLog.debug(TAG, "floatball is active, return");
            return;
        }
        PlatformAppMgr.SDK.stopBusiness(new Intent());
    }

    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MvLog.info(TAG, "onActivityResult requestCode: " + requestCode + " .resultCode: "
                + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ALARM_REQUEST_CODE) {
            // A missing result Intent and a missing currentId extra both yield -1, which counts as
            // no alarm created.
            int clockId = INVALID_ALARM_ID;

            if (data != null) {
                clockId = data.getIntExtra("currentId", -1);
            }
            if (clockId != INVALID_ALARM_ID) {
                JsonObject content = new JsonObject();
                content.addProperty("clockId", clockId);
                // A returned currentId of 5, for example, submits UiOperator/AddAlarmResult with
                // content {"clockId":5}.
                PlatformAppMgr.SDK.submitIntentionAction(UiManipulationInterface.generateUiManipulation("UiOperator",
                        "AddAlarmResult", content));
            } else {
                MvLog.warn(TAG, "INVALID_ALARM_ID");
            }
        }
        // Runs for every request code, not only the alarm one.
        utterance = "";
    }
}
