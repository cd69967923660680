/*
 * Handles the CustomSkill celebration action. The payload's resource type chooses the path: video
 * or html5 content launches a transparent web activity, and audio plays through
 * CelebrateMusicHelper. When music finishes, the helper calls back into this group, which speaks a
 * random entry from the payload's end responses. The helper and the end-response list are instance
 * state set on each audio request and released in stop.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.CelebratePayload;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.opreate.celebratemusic.CelebrateMusicHelper;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

public class CelebrateActionGroup extends PhoneBaseActionGroup implements CelebrateMusicHelper.MusicPlayStatusCallBack {
    private static final String TAG = "CelebrateActionGroup";

    private static final long VIDEO_WEB_VIEW_START_DELAYED = 300L;
    private static final String VIDEO_WEB_VIEW_ACTIVITY = "com.hihonor.magicvoice.voiceui.opreate.celebrateold.TransparentOldWebActivity";
    private CelebrateMusicHelper celebrateMusicHelper;
    private List<String> endResponses;

    @Action(name = "CustomSkill", nameSpace = "System")
    public int celebrateSkills(CelebratePayload celebratePayload) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A payload missing the intention name or resource path is rejected with a cannot-execute
        // reply.
        if (celebratePayload == null || StringUtils.isBlank(celebratePayload.getIntentionName())
                || TextUtils.isEmpty(celebratePayload.getResourcePath())) {
            MvLog.warn(TAG, "celebrateSkills celebratePayload or url is null");
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
            return 1;
        }

        // 音频在端侧播放，视频和H5页面拉起端侧网页活动播放
        String resourceType = celebratePayload.getResourceType();
        // An empty resource type and an unknown one get the same cannot-respond reply.
        if (TextUtils.isEmpty(resourceType)) {
            displayAndSpeakRobotContent(context.getString(R.string.error_can_not_response));
        } else if (resourceType.equals("video") || resourceType.equals("html5")) {
            return celebrateVideo(celebratePayload);
        } else if (resourceType.equals("audio")) {
            return celebrateMusic(celebratePayload);
        } else {
            displayAndSpeakRobotContent(context.getString(R.string.error_can_not_response));
        }

        return 1;
    }

    private int celebrateVideo(CelebratePayload celebratePayload) {
        MvLog.info(TAG, "celebrateVideo");
        // The assistant task is moved to the back before the activity launch, which is delayed by
        // 300 ms on the main handler.
        setMoveTaskToBack();
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, VIDEO_WEB_VIEW_ACTIVITY);
        // NEW_TASK is needed because the launch uses the application context. SINGLE_TOP reuses an
        // instance already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole payload is serialized to JSON under the intentionName extra.
        intent.putExtra("intentionName", GsonUtils.toJson(celebratePayload));
        PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(() ->
                context.startActivity(intent), VIDEO_WEB_VIEW_START_DELAYED);
        return 0;
    }

    private int celebrateMusic(CelebratePayload celebratePayload) {
        MvLog.info(TAG, "celebrateMusic");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The caller has already checked the resource path, so only the intention name is checked
        // again here.
        if (celebratePayload == null || StringUtils.isBlank(celebratePayload.getIntentionName())) {
            MvLog.warn(TAG, "celebrateMusic celebratePayload or url is null");
            displayAndSpeakRobotContent(context.getString(R.string.network_not_ready));
            return 1;
        }

        // A fresh helper is created for each request and registered with this group as its
        // completion callback.
        celebrateMusicHelper = new CelebrateMusicHelper();
        celebrateMusicHelper.setMusicPlayStatusCallBack(this);
        this.endResponses = celebratePayload.getEndResponseList();
        // A cached file starts playing after the 300 ms delay. Otherwise only a loading hint is
        // shown here.
        if (celebrateMusicHelper.checkLocalCachedFileExist(celebratePayload.getResourcePath())) {
            PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(
                    celebrateMusicHelper::playCelebrateMusic, VIDEO_WEB_VIEW_START_DELAYED);
        } else {
            sendRobotContentToUi(context.getString(R.string.web_video_loading_hint));
        }

        return 1;
    }

    @Override
    public void stop() {
        super.stop();
        // Playback is halted only if it is running, but an existing helper is always released.
        if (celebrateMusicHelper != null) {
            if (celebrateMusicHelper.isPlaying()) {
                celebrateMusicHelper.stop();
            }
            celebrateMusicHelper.release();
        }
        MvLog.info(TAG, "[stop]");
    }

    @Override
    public void onMusicPlayComplete() {
        // Null or empty end responses mean no closing reply is given.
        if (endResponses != null && endResponses.size() > 0) {
            int responseIndex = getRandomIndex(endResponses.size());
            MvLog.debug(TAG, "response index=" + responseIndex);
            displayAndSpeakRobotContent(endResponses.get(responseIndex));
        }
    }

    /**
     * Returns a value in [0, bound) from a strong SecureRandom, or 0 if no strong algorithm is
     * available. For example, bound 3 gives 0, 1 or 2.
     */
    private int getRandomIndex(int bound) {
        try {
            return SecureRandom.getInstanceStrong().nextInt(bound);
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "no such random algorithm");
        }
        return 0;
    }

}
