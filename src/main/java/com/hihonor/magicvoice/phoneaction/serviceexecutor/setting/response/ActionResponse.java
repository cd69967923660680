/*
 * Collects what a settings handler hands back to its caller: text to speak, text to display, an
 * optional activity intent, a card payload, an interrupt flag and an integer engine operation.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response;

import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiPayload;

public class ActionResponse {
    private String ttsString;
    private String displayText;
    /**
     * Null unless a handler sets it; MagicVoiceSettingImpl never sets it, since it keeps its
     * launch intent in its own field.
     */
    private Intent jumpIntent;
    private UiPayload uiPayload;
    private boolean supportInterrupt;
    /**
     * Starts at 0; MagicVoiceSettingImpl sets 0 after preparing the conversation settings jump and
     * 1 after changing the continue-dialog switch.
     */
    private int engineOperation = 0;

    public int getEngineOperation() {
        return engineOperation;
    }

    public void setEngineOperation(int engineOperation1) {
        this.engineOperation = engineOperation1;
    }

    public String getTtsString() {
        return ttsString;
    }

    public void setTtsString(String ttsString1) {
        this.ttsString = ttsString1;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText1) {
        this.displayText = displayText1;
    }

    public Intent getJumpIntent() {
        return jumpIntent;
    }

    public void setJumpIntent(Intent jumpIntent1) {
        this.jumpIntent = jumpIntent1;
    }

    public UiPayload getUiPayload() {
        return uiPayload;
    }

    public void setUiPayload(UiPayload uiPayload1) {
        this.uiPayload = uiPayload1;
    }

    public boolean isSupportInterrupt() {
        return supportInterrupt;
    }

    public void setSupportInterrupt(boolean supportInterrupt1) {
        this.supportInterrupt = supportInterrupt1;
    }
}
