/*
 * Runs as a started Android service that receives wake-up intents, branches on the intent action
 * and passes staged wake-up data to a coordination strategy. onCreate builds the WakeupCoordinator
 * that every strategy receives. handleWakeUp2 unpacks the intent and sends the pre-wake-up and
 * confirm stages to the current strategy, which is reused until it reports that it is finished.
 * Public methods give the last voice-use time and accept wake-up results. Binding is not
 * supported.
 */
package com.hihonor.wakeup.coordination.faketv;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.hihonor.wakeup.coordination.WakeupCoordinator;
import com.hihonor.wakeup.coordination.faketv.bean.WakeupDataToApp;
import com.hihonor.wakeup.coordination.faketv.strategy.CoordinatorStrategy;
import com.hihonor.wakeup.coordination.faketv.strategy.Strategy;
import com.hihonor.wakeup.coordination.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒服务
 *
 */
public class FakeTvWakeupService extends Service {
    private static final String TAG = "WakeupService";
    private boolean mIsWakeupOn = false;

    private WakeupCoordinator mWakeupCoordinator;

    private long mLastUseVoiceTimeStamp;

    /**
     * 存储场景信息
     */
    private String mScene;
    private Strategy mStrategy;

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate ");
        super.onCreate();
        // Wakeup is marked on before the coordinator exists; mLastUseVoiceTimeStamp starts at
        // creation time and no other method in this class updates it.
        initWakeupOnStatus();
        mLastUseVoiceTimeStamp = System.currentTimeMillis();
        Logger.debug(TAG, "initialWakeupCoordination");
        // Created once per service instance and passed to each strategy built by createStrategy.
        mWakeupCoordinator = new WakeupCoordinator(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long startTime = System.currentTimeMillis();
        Logger.info(TAG, "wakeup_benchmark:WakeupService onStartCommand");
        // Every return gives START_NOT_STICKY, so the system does not restart the service after
        // killing it just to deliver this intent again.
        if (intent == null) {
            Logger.warn(TAG, "onStartCommand with null intent");
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        Logger.info(TAG, "action = " + action);
        // The scene-switch action only logs the current wakeup flag.
        if ("com.dorbebex.ai.wakeup.service.SWITCH_SCENE".equals(action)) {
            Logger.debug(TAG, "startListen wakeUpOn=" + mIsWakeupOn);
        } else if ("com.dorbebex.ai.wakeup.service.WAKEUP2".equals(action)) {
            handleWakeUp2(intent, startTime);
        } else if ("com.dorbebex.ai.wakeup.service.WAKEUP_REPORT".equals(action)) {
            intent.getStringExtra("wakeup_info");
        } else {
            Logger.warn(TAG, "onStartCommand unsupported action");
        }

        return START_NOT_STICKY;
    }

    private void handleWakeUp2(Intent intent, long startTime) {
        Logger.info(TAG, "handleWakeUp2");
        if (intent == null) {
            return;
        }
        // Returns without action when the intent gives no data or no stage.
        WakeupDataToApp wakeupData = WakeupDataToApp.fromIntent(intent);
        if (wakeupData == null || wakeupData.getStage() == null) {
            return;
        }
        // Only the stage strings pre_wakeup and confirm are handled, and any other stage is
        // ignored. Both go through getCurrentStrategy, so a confirm that follows a pre-wake-up
        // reaches the same strategy unless that strategy has already finished.
        switch (wakeupData.getStage()) {
            case "pre_wakeup":
                Logger.info(TAG, "handleWakeUp2 PRE_WAKEUP");
                getCurrentStrategy().handlePreWakeUpStage(wakeupData);
                break;
            case "confirm":
                Logger.info(TAG, "handleWakeUp2 CONFIRM");
                getCurrentStrategy().handleWakeUpConfirmStage(wakeupData);
                break;
            default:
                // no-op
        }
    }

    private Strategy getCurrentStrategy() {
        // Creates a strategy on first use and replaces it once isFinish reports true, so each
        // round after a finished one gets a fresh CoordinatorStrategy sharing the same
        // coordinator.
        if (mStrategy == null || mStrategy.isFinish()) {
            mStrategy = createStrategy();
        }
        return mStrategy;
    }

    private Strategy createStrategy() {
        return new CoordinatorStrategy(this, mWakeupCoordinator);
    }

    /**
     * handleWakeUpReport
     *
     * @param result WakeupDataToApp
     */
    public void checkWakeUp2Report(final WakeupDataToApp result) {
        if (result == null) {
            return;
        }
        // Only successful results are processed, and the JSON work runs on the shared AsyncTask
        // thread pool rather than the caller's thread.
        if (result.isResult()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                int wuID = result.getWuId();
                String wakeupInfo = result.getWakeUpInfoFromHal();
                try {
                    JSONObject obj = new JSONObject(wakeupInfo);
                    // Adds the result's id only when the HAL info has no wuid, so an existing wuid
                    // is kept; for example, info holding only a with id 7 gains wuid 7.
                    if (!obj.has("wuid")) {
                        obj.put("wuid", wuID);
                    }
                    wakeupInfo = obj.toString();
                } catch (JSONException e) {
                    // Malformed HAL info is logged, and the string keeps its earlier value.
                    Logger.error(TAG, "json parse failed.");
                }

            });
        }
    }

    /**
     * get(VA) last use voice time stamp.
     *
     * @return LastUseVoiceTimeStamp
     */
    public long getLastUseVoiceTimeStamp() {
        return mLastUseVoiceTimeStamp;
    }

    /**
     * sendEventToVoice
     *
     * @param result WakeupDataToApp
     */
    public void sendEventToVoice(WakeupDataToApp result) {
        // A null result is ignored; otherwise only a benchmark log line is written.
        if (result == null) {
            return;
        }
        Logger.info(TAG, "wakeup_benchmark: WakeupService onWakeup_end");
    }


    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    private void initWakeupOnStatus() {
        // Sets the flag that is read only by the scene-switch log.
        mIsWakeupOn = true;
    }

    public void stopWakeupListener() {
        Logger.debug(TAG, "stopWakeupListener");
    }


}
