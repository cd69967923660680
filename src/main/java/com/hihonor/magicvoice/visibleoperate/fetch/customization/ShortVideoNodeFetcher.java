/*
 * Adds media-control helpers shared by the short-video fetchers. The constructor fetches the
 * AudioManager. generateViewNode builds a synthetic clickable node at the screen center, and
 * generateStopAndStartButton appends either a pause or a play entry built on that node. Subclasses
 * call the latter when they recognise a video screen element.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

abstract class ShortVideoNodeFetcher extends BaseNodeFetcher {
    /**
     * This may be null if the system service is unavailable, in which case
     * generateStopAndStartButton adds nothing.
     */
    protected AudioManager audioManager;

    /**
     * Half the side length in pixels of the synthetic square.
     */
    private static final int VIEW_HALF_LENGTH = 10;

    private static final int NUMBER_TWO = 2;

    protected ShortVideoNodeFetcher() {
        audioManager = (AudioManager) IAssistantConfig.getInstance().getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    // builds a small clickable virtual node centered on the screen
    protected ViewNodeInfo generateViewNode(String text) {
        ViewNodeInfo viewNodeInfo = new ViewNodeInfo(null);
        viewNodeInfo.setClickable(true);
        viewNodeInfo.setAlpha(1f);
        viewNodeInfo.setFocusable(true);
        viewNodeInfo.setViewText(text);
        viewNodeInfo.setVisible(true);
        viewNodeInfo.setViewType(1);
        viewNodeInfo.setViewId(text);
        // All four rect fields get the same 20x20 square around the center; on a 1080x2340 screen
        // it is Rect(530, 1160, 550, 1180). viewId is set to the label text.
        viewNodeInfo.setLocationOnScreen(
            new Rect(screenWidth / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenWidth / NUMBER_TWO + VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO + VIEW_HALF_LENGTH));
        viewNodeInfo.setLocalVisibleRect(
            new Rect(screenWidth / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenWidth / NUMBER_TWO + VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO + VIEW_HALF_LENGTH));
        viewNodeInfo.setSpecialRect(
            new Rect(screenWidth / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenWidth / NUMBER_TWO + VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO + VIEW_HALF_LENGTH));
        viewNodeInfo.setVisibleRect(
            new Rect(screenWidth / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO - VIEW_HALF_LENGTH, 
            screenWidth / NUMBER_TWO + VIEW_HALF_LENGTH, 
            screenHeight / NUMBER_TWO + VIEW_HALF_LENGTH));
        return viewNodeInfo;
    }

    /**
     * Each call appends one entry, so a subclass that calls it for several matched nodes gets
     * duplicate play or pause entries. When no music is active, or a media session reports
     * metadata, the entry is 播放.
     */
    protected void generateStopAndStartButton() {
        if (audioManager != null) {
            // pause only when music plays without a media session reporting metadata
            if (audioManager.isMusicActive() && !VoiceMediaSessionManager.getInstance()
                    .getPlayingMediaMetadata(IAssistantConfig.getInstance().getAppContext()).isPresent()) {
                nodeInfoList.add(generateNodeInfo(generateViewNode("暂停"), "暂停"));
            } else {
                nodeInfoList.add(generateNodeInfo(generateViewNode("播放"), "播放"));
            }
        }  
    }
}
