/*
 * Switches the system night mode through UiModeManager and waits briefly for the UI to respond.
 * change registers a message-bus listener, sets the mode and blocks for up to UI_CHANGE_TIMEOUT
 * milliseconds on a latch. cutDown releases that latch when an FS_ACTIVITY_RESUMED event arrives,
 * and change unregisters the listener afterwards. isOn compares the current night mode with
 * MODE_NIGHT_YES, and support is denied while PC cast mode is active.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventInterface;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 深色模式
 */
public final class DarkModeAbility extends BaseSettingAbility {
    private static final String TAG = "DarkModeAbility";
    /**
     * Upper bound, in milliseconds, on how long change blocks the calling thread.
     */
    private static final int UI_CHANGE_TIMEOUT = 1000;
    private Context context;
    private UiModeManager uiModeManager;
    /**
     * Created once with a count of 1; after its first countDown it stays open, so later awaits on
     * this instance return at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private VaEventListener listener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {
            cutDown(vaMessage);
        }
    };

    public DarkModeAbility() {
        MvLog.info(TAG, "DarkModeAbility ");
        context = IAssistantConfig.getInstance().getAppContext();
        uiModeManager = context.getSystemService(UiModeManager.class);
    }

    /**
     * cutDown
     *
     * @param vaMessage vaMessage
     */
    public void cutDown(VaMessage vaMessage) {
        VaEventInterface eventType = vaMessage.getEventType();
        MvLog.debug(TAG, "onReceive type={}" + eventType);
        // Other event types are ignored, so only an activity-resumed event ends the wait early.
        if (eventType == VaEvent.FS_ACTIVITY_RESUMED) {
            countDownLatch.countDown();
        }
    }

    @Override
    public boolean isSupport() {
        return !HwPCUtilsEx.isPcCastMode();
    }

    @Override
    public boolean open() {
        return change(UiModeManager.MODE_NIGHT_YES);
    }

    @Override
    public boolean close() {
        return change(UiModeManager.MODE_NIGHT_NO);
    }

    private boolean change(int mode) {
        MvLog.info(TAG, "DarkModeAbility change");
        // The listener is registered before setNightMode, so a resume event triggered by the
        // change is not missed.
        VaMessageBus.registerListener(VaUnitName.ACTION, listener);
        uiModeManager.setNightMode(mode);
        try {
            if (countDownLatch.await(UI_CHANGE_TIMEOUT, TimeUnit.MILLISECONDS)) {
                MvLog.info(TAG, "change success");
            }
        } catch (InterruptedException e) {
            MvLog.error(TAG, "change InterruptedException");
        }
        VaMessageBus.unregisterListener(VaUnitName.ACTION, listener);
        // Returns true whether the latch opened, timed out or was interrupted; the wait only
        // delays the return.
        return true;
    }

    @Override
    public boolean isOn() {
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    @Override
    public boolean jump() {
        MvLog.info(TAG, "DarkModeAbility jump");
        Optional<Intent> intentOpt = getJumpIntent();
        if (!intentOpt.isPresent()) {
            return false;
        }
        return jumpToSetting(intentOpt.get());
    }
}
