/*
 * Runs one wake-up event through a two-stage flow that decides, together with a WakeupCoordinator,
 * whether this device should answer. The service calls handlePreWakeUpStage first, which reports
 * the detection to the coordinator and forwards the pre-wake data. handleWakeUpConfirmStage then
 * either starts coordination or, if the wake-up was rejected or the earlier report failed,
 * forwards the data, reports failure and finishes. Coordination results arrive through a listener
 * that rewrites the same WakeupDataToApp with its final stage, result and mode before sending and
 * reporting it. The finishing paths drop the service and coordinator references and set the flag
 * the caller reads through isFinish.
 */
package com.hihonor.wakeup.coordination.faketv.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.wakeup.coordination.IResultListener;
import com.hihonor.wakeup.coordination.WakeupCoordinator;
import com.hihonor.wakeup.coordination.entity.BasicDeviceParameter;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.faketv.FakeTvWakeupService;
import com.hihonor.wakeup.coordination.faketv.bean.WakeupDataToApp;
import com.hihonor.wakeup.coordination.faketv.util.PowerUtil;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.List;

/**
 * CoordinatorStrategy
 */
public class CoordinatorStrategy extends Strategy {
    private static final String TAG = "CoordinatorStrategy";

    /**
     * The same device type is used for the detection notice, the failure notice and the scene
     * parameters.
     */
    private static final int DEVICE_COORDINATOR_TYPE_TV =
            0x0000000096;

    /**
     * Fixed energy level sent with every scene; the measured loudness travels separately as the
     * absolute energy.
     */
    private static final int DEVICE_COORDINATOR_TV_VOICE_ENERGY_LEVEL =
            0x00000001;

    /**
     * Package whose media session isMusicPlaying inspects.
     */
    private static final String PACKAGE_NAME_MUSIC = "com.dorbebex.music.bigscreen";

    private FakeTvWakeupService mService;

    private WakeupCoordinator mWakeupCoordinator;

    /**
     * Set by the pre-wake stage from the coordinator's detection result; the confirm stage starts
     * coordination only when it is true.
     */
    private boolean mIsPreWakeupCoordinatorSuccess = false;

    /**
     * Becomes true on the paths that settle the event, and is what isFinish reports.
     */
    private boolean mIsFinish = false;

    /**
     * True means the data is rewritten at coordination start and on its result; false means it is
     * sent unchanged and the result callback only closes the event.
     */
    private boolean mIsStandardMode;

    /**
     * Captured once at construction and reused when the scene information is built; it stays 0 if
     * no service was given.
     */
    private long mLastUseVoiceTimeStamp;

    /**
     * 唤醒协调算法策略类.
     *
     * @param service 服务类
     * @param wakeupCoordinator 唤醒协调类
     */
    public CoordinatorStrategy(FakeTvWakeupService service, WakeupCoordinator wakeupCoordinator) {
        mService = service;
        mWakeupCoordinator = wakeupCoordinator;
        mIsStandardMode = true;
        if (mService != null) {
            mLastUseVoiceTimeStamp = mService.getLastUseVoiceTimeStamp();
        }
    }

    public static boolean isMatched() {
        return true;
    }

    @Override
    public void handlePreWakeUpStage(WakeupDataToApp data) {
        // Both references are null after clear, so a call that comes after the event has finished
        // does nothing.
        if (mService == null || mWakeupCoordinator == null) {
            return;
        }
        // If the coordinator rejects the detection, the confirm stage later takes the path without
        // coordination.
        mIsPreWakeupCoordinatorSuccess =
                mWakeupCoordinator.notifyOnWakeupDetected(DEVICE_COORDINATOR_TYPE_TV);
        Logger.info(TAG, "notifyOnWakeupDetected, Result = "
                + mIsPreWakeupCoordinatorSuccess);
        Logger.info(TAG, "Pre Wakeup: Send to HiVoice");
        mService.sendEventToVoice(data);
    }

    @Override
    public void handleWakeUpConfirmStage(WakeupDataToApp data) {
        // Unlike the pre-wake stage, a missing reference here also marks the strategy finished.
        if (mService == null  || mWakeupCoordinator == null) {
            mIsFinish = true;
            return;
        }
        Logger.info(TAG, "handleWakeUpConfirmStage data.isResult() = "
                + data.isResult()
                + ", mIsPreWakeupCoordinatorSuccess = "
                + mIsPreWakeupCoordinatorSuccess
                + ", mIsStandardMode = "
                + mIsStandardMode);
        // Coordination runs only when the wake-up is confirmed and the pre-wake notice succeeded.
        // Any other combination forwards the data unchanged, tells the coordinator this device
        // failed, reports, and finishes.
        if (data.isResult() && mIsPreWakeupCoordinatorSuccess) {
            startCoordinator(data);
        } else {
            Logger.info(TAG, "Confirm Without Coordinator: Send to HiVoice");
            mService.sendEventToVoice(data);
            mWakeupCoordinator.notifyOnWakeupFailed(DEVICE_COORDINATOR_TYPE_TV);
            mService.checkWakeUp2Report(data);
            clear();
            mIsFinish = true;
        }
    }

    @Override
    public boolean isFinish() {
        return mIsFinish;
    }

    @Override
    public void clear() {
        // After this, each handler returns early at its null check.
        mService = null;
        mWakeupCoordinator = null;
    }

    private void startCoordinator(final WakeupDataToApp data) {
        Logger.info(TAG, "startCoordinator");
        if (mService == null || mWakeupCoordinator == null) {
            return;
        }
        // In standard mode the data goes out as a provisional coordinator-stage event with result
        // false. The final answer follows once the coordinator reports.
        if (mIsStandardMode) {
            Logger.info(TAG, "Coordinator Start: Send to HiVoice");
            data.setStage("coordinator");
            data.setResult(false);
        } else {
            Logger.info(TAG, "Coordinator Ignore: Send to HiVoice");
        }
        mService.sendEventToVoice(data);
        // The scene info is built now, before start is called. The listener stores the
        // coordinator's wake-up id on this same data object, so the fields set above are
        // overwritten before the final send.
        mWakeupCoordinator.start(mService, new IResultListener() {
            @Override
            public void onResult(boolean shouldResponse, boolean isCoordinated,
                                 int receivedDeviceCount, List<Integer> deviceList, int wuId) {
                data.setWuId(wuId);
                handleCoordinatorResult(data, shouldResponse, isCoordinated, receivedDeviceCount);
            }
        }, getSceneInfo(data));
    }

    private void handleCoordinatorResult(final WakeupDataToApp data, boolean shouldResponse,
                                         boolean isCoordinated, int receivedDeviceCount) {
        Logger.info(TAG, "handleCoordinatorResult: shouldResponse = "
                + shouldResponse + ", isCoordinated = " + isCoordinated
                + ", receivedDeviceCount = " + receivedDeviceCount);
        // clear is public, so the service can be gone when the result arrives. In that case the
        // result is dropped without setting the finish flag.
        if (mService == null) {
            return;
        }
        if (!mIsStandardMode) {
            clear();
            mIsFinish = true;
            return;
        }
        // Coordinated and chosen gives result true with mode coordinator. Coordinated but not
        // chosen gives result false with mode coordinator. Not coordinated keeps result true and
        // leaves the mode unchanged, so the confirmed wake-up stands.
        data.setResult(true);
        if (isCoordinated) {
            if (shouldResponse) {
                Logger.info(TAG, "Coordinator Confirm Response: Send to HiVoice");
            } else {
                Logger.info(TAG, "Coordinator Confirm Not Response: Send to HiVoice");
                data.setResult(false);
            }
            data.setWakeupMode("coordinator");
        } else {
            Logger.info(TAG, "Coordinator Fail: Send to HiVoice");
        }
        // The stage moves from the provisional coordinator value to confirm before the final send
        // and report.
        data.setStage("confirm");
        mService.sendEventToVoice(data);
        mService.checkWakeUp2Report(data);
        clear();
        mIsFinish = true;
    }

    private SceneInfo getSceneInfo(WakeupDataToApp data) {
        int wakeupSpl;
        // A null or non-numeric loudness string falls back to 0 instead of aborting coordination.
        try {
            wakeupSpl = Integer.parseInt(data.getWakeUpInfoToHiVoice().getWakeupSpl());
        } catch (NumberFormatException e) {
            wakeupSpl = 0;
            Logger.warn(TAG, "getSceneInfo wakeupSpl NumberFormatException");
        }

        int score = getMaxScore(data.getWakeUpInfoToHiVoice().getScore());
        BasicDeviceParameter basicDeviceParameter = new BasicDeviceParameter();
        long lastUseVoiceTimeStamp = mLastUseVoiceTimeStamp;
        // Reached only from startCoordinator after its null check, so mService is non-null here.
        Context context = mService.getApplicationContext();
        Pair<Boolean, Boolean> pair = new Pair(false, false);
        boolean isForeground = pair.first;
        boolean isPlaying = pair.second;
        boolean isInService = (isPlaying && isMusicPlaying(context)) || !PowerUtil.isPowerSaveMode(
            context);
        // Boolean fields enter the scene as 1 or 0 through convertBoolToInt.
        basicDeviceParameter
                .setDeviceType(DEVICE_COORDINATOR_TYPE_TV)
                .setLastUseTimeFromNow(lastUseVoiceTimeStamp)
                .setVoiceAbsoluteEnergy(wakeupSpl)
                .setVoiceEnergyLevel(DEVICE_COORDINATOR_TV_VOICE_ENERGY_LEVEL)
                .setForeground(convertBoolToInt(isForeground))
                .setInService(convertBoolToInt(isInService))
                .setVoiceConfidence(score);
        Logger.debug(TAG, "getSceneInfo lastUseVoiceTimeStamp = " + lastUseVoiceTimeStamp
                + ", wakeupSpl = " + wakeupSpl + ", isForeground = " + isForeground
                + ", isInService = " + isInService + ", lowPriorityTime = ");
        return new SceneInfo(basicDeviceParameter);
    }


    /**
     * 查询当前音乐播放状态
     *
     * @param context 上下文
     * @return 当前音乐播放状态，true表示正在播放，false表示暂停或停止
     */
    private boolean isMusicPlaying(Context context) {
        // A service object that is not a MediaSessionManager, including null, counts as not
        // playing.
        Object mediaSessionManager = context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (!(mediaSessionManager instanceof MediaSessionManager)) {
            return false;
        }
        List<MediaController> list = ((MediaSessionManager) mediaSessionManager).getActiveSessions(
            new ComponentName(context, NotificationListenerService.class));
        Logger.info(TAG, "list size:" + list.size());
        if (list.isEmpty()) {
            return false;
        }
        // Takes the first session belonging to the music package. A missing session or a null
        // playback state ends in STATE_NONE, so only STATE_PLAYING returns true.
        int state = list.stream()
                .filter(mediaController ->
                        TextUtils.equals(mediaController.getPackageName(), PACKAGE_NAME_MUSIC))
                .findFirst()
                .map(mediaController -> mediaController.getPlaybackState())
                .map(playbackState -> playbackState.getState())
                .orElse(PlaybackState.STATE_NONE);
        Logger.info(TAG, "isMusicPlaying: " + state);
        return PlaybackState.STATE_PLAYING == state;
    }

    private int getMaxScore(String score) {
        Logger.info(TAG, "score is " + score);
        // Null or empty input scores 0.
        if (TextUtils.isEmpty(score)) {
            return 0;
        }
        // Scores are separated by a pipe, which is escaped because split takes a regex.
        String[] scoreList = score.split("\\|");
        if (scoreList == null || scoreList.length == 0) {
            return 0;
        }

        // Because the maximum starts at 0, negative entries never lower the result; unparseable
        // entries are logged and skipped.
        int maxScore = 0;
        for (int i = 0; i < scoreList.length; i++) {
            try {
                int scoreValue = Integer.parseInt(scoreList[i]);
                if (scoreValue > maxScore) {
                    maxScore = scoreValue;
                }
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "score format is error");
            }
        }
        // The result uses integer division by 4. For example, "120|340|abc" picks 340 and returns
        // 85.
        return maxScore / 4;
    }

    private int convertBoolToInt(boolean data) {
        return data ? 1 : 0;
    }
}
