/*
 * Result holding two org.json objects, one for display text and one for speech, plus a result-code
 * string; the convenience getters pull the "text" entry out of each object.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import org.json.JSONObject;

public class ScrollCaptureScreenResponse {
    private JSONObject commandUserInteractionDisplayText;
    private JSONObject commandUserInteractionSpeak;
    private String resultCode;

    /**
     * Returns "" when the object is null or has no "text" entry; any other value comes back in
     * string form, so the result is never null.
     */
    public String getDisplayText() {
        return commandUserInteractionDisplayText != null ? commandUserInteractionDisplayText.optString(
                        "text") : "";
    }

    /**
     * Same rule as getDisplayText, applied to the speak object.
     */
    public String getSpeakText() {
        return commandUserInteractionSpeak != null ? commandUserInteractionSpeak.optString(
                        "text") : "";
    }
    public JSONObject getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionDisplayText(JSONObject commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public JSONObject getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    public void setCommandUserInteractionSpeak(JSONObject commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
