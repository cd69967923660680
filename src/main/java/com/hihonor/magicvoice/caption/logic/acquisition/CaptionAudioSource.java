/*
 * Names the two caption capture sources, each with an integer audio source id, which
 * CaptionAudioRecordImpl passes to AudioRecord on the non-projection path, and a sound distance
 * label.
 */
package com.hihonor.magicvoice.caption.logic.acquisition;

public enum CaptionAudioSource {
    /**
     * 录制系统声音的AUDIO_SOURCE
     */
    REMOTE_SUBMIX_EMUI(10007, "far_field"),
    /**
     * 录制麦克风人声的AUDIO_SOURCE
     */
    MIC(6, "near_field");

    private int audioSource;
    private String soundDistance;

    CaptionAudioSource(int audioSource, String soundDistance) {
        this.audioSource = audioSource;
        this.soundDistance = soundDistance;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public String getSoundDistance() {
        return soundDistance;
    }

}
