/*
 * Display data for a settings result, extending UiDisplayParams with response texts, an error
 * code, action, target and view type. A map from return code to response text is filled with
 * addRetCodeAndResponseText and read back with getResponseTextByRetCode. Equality compares error
 * code, action, target and view type, plus the isNewSession flag of the view-type JSON when a view
 * type is present. hashCode uses the same four fields, so equal results hash alike.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response;

import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SettingDisplayResult extends UiDisplayParams {
    private String textResponse;
    private String ttsResponse;
    private int errorCode;
    private String action;
    private String target;
    private String viewType;
    private JSONObject viewTypeObject;
    private String asrResultXml;
    /**
     * Initialised empty so the lookup and clear methods need no null check; keys and values stored
     * here are never empty.
     */
    private Map<String, String> responseTextMap = new HashMap<>();
    private String ttsResponseCode;

    public SettingDisplayResult() {
    }

    public String getTextResponse() {
        return textResponse;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public String getTtsResponse() {
        return ttsResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public JSONObject getViewTypeObject() {
        return viewTypeObject;
    }

    public void setViewTypeObject(JSONObject viewTypeObject) {
        this.viewTypeObject = viewTypeObject;
    }

    /**
     * getter method
     *
     * @return String
     */
    public String getAsrResultXml() {
        return asrResultXml;
    }

    /**
     * setter method
     */
    public void setAsrResultXml(String asrResultXml) {
        this.asrResultXml = asrResultXml;
    }

    public void addRetCodeAndResponseText(String retCode, String responseText) {
        // Empty or null codes and texts are dropped silently. A repeated code overwrites the
        // earlier text, so adding code 0 with a and then code 0 with b leaves b.
        if (TextUtils.isEmpty(retCode) || TextUtils.isEmpty(responseText)) {
            return;
        }
        responseTextMap.put(retCode, responseText);
    }

    public String getResponseTextByRetCode(String retCode) {
        // Returns an empty string rather than null for an empty code or a code never added. For
        // example, after adding only code 0, asking for code 1 yields an empty string.
        if (TextUtils.isEmpty(retCode)) {
            return "";
        }
        return responseTextMap.getOrDefault(retCode, "");
    }

    public void clearResponseTextMap() {
        responseTextMap.clear();
    }

    /**
     * getter method
     *
     * @return String
     */
    public String getTtsResponseCode() {
        return ttsResponseCode;
    }

    /**
     * setter method
     */
    public void setTtsResponseCode(String ttsResponseCode) {
        this.ttsResponseCode = ttsResponseCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SettingDisplayResult)) {
            return false;
        }
        SettingDisplayResult result = (SettingDisplayResult) obj;
        if (this.getErrorCode() != result.getErrorCode()) {
            return false;
        }
        if (!TextUtils.equals(this.getAction(), result.getAction())) {
            return false;
        }
        if (!TextUtils.equals(this.getTarget(), result.getTarget())) {
            return false;
        }
        if (!TextUtils.equals(this.getViewType(), result.getViewType())) {
            return false;
        }
        // Reached only when both view types are equal, so an empty view type on one side means it
        // is empty on the other too, and the JSON objects are then not compared.
        if (TextUtils.isEmpty(this.getViewType()) || TextUtils.isEmpty(result.getViewType())) {
            return true;
        }
        // A missing view-type object counts as isNewSession false, as does a missing key through
        // optBoolean. For example, a card view type with isNewSession true on one side and no
        // object on the other compares unequal.
        boolean viewIsNewSession = false;
        boolean hasViewIsNewSession = false;
        JSONObject viewTypeObject1 = this.getViewTypeObject();
        JSONObject viewTypeObject2 = result.getViewTypeObject();
        if (viewTypeObject1 != null) {
            viewIsNewSession = viewTypeObject1.optBoolean("isNewSession");
        }
        if (viewTypeObject2 != null) {
            hasViewIsNewSession = viewTypeObject2.optBoolean("isNewSession");
        }
        return viewIsNewSession == hasViewIsNewSession;
    }

    @Override
    public int hashCode() {
        // Leaves out the isNewSession flag and the text fields; equal results always agree on
        // these four values, so they still hash alike.
        return Objects.hash(
                errorCode,
                action,
                target,
                viewType);
    }

    public String getBusinessName() {
        return "settings";
    }
}
