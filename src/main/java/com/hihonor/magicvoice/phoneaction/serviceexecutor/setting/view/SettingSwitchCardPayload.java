/*
 * Holds a switch card's fields as strings, with read-only getters and a toString that lists every
 * field. Two fields use Gson's SerializedName to map JSON keys that differ from their Java names.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * SettingSwitchCardPayload
 *
 */
public class SettingSwitchCardPayload extends Payload {
    private String titleId;

    private String index;

    private String title;

    private String clickResult;

    /**
     * Gson reads and writes this field under the key "moresettings", so renaming the Java field
     * does not change which JSON key fills it.
     */
    @SerializedName("moresettings")
    private String moreSetting;


    /**
     * Mapped to the JSON key "switch", which is a Java keyword and cannot be used as the field
     * name itself.
     */
    @SerializedName("switch")
    private String switchType;

    public String getTitleId() {
        return titleId;
    }

    public String getIndex() {
        return index;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreSetting() {
        return moreSetting;
    }

    public String getSwitchType() {
        return switchType;
    }


    @Override
    public String toString() {
        return "SettingSwitchCardPayload{"
                + "titleId='" + titleId + '\'' + ", index='" + index + '\''
                + ", clickResult='" + clickResult + '\'' + ", title='" + title + '\''
                + ", moreSetting='" + moreSetting + '\'' + ", switchType='" + switchType + '\'' + '}';
    }
}
