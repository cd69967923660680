/*
 * Holds one session flag telling whether the current input came from the user's voice.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

/**
 * SessionState
 *
 */
public class SessionState {
    private final static String TAG = "SessionState";

    /**
     * Input counts as voice until setUserVoiceInput(false) is called.
     */
    private boolean isUserVoiceInput = true;

    /**
     * 是否为用户语音输入
     *
     * @return 是否为语音输入
     */
    public boolean isUserVoiceInput() {
        return isUserVoiceInput;
    }

    /**
     * 设置是否为用户语音输入
     *
     * @param userVoiceInput 是否为语音输入
     */
    public void setUserVoiceInput(boolean userVoiceInput) {
        isUserVoiceInput = userVoiceInput;
    }

}
