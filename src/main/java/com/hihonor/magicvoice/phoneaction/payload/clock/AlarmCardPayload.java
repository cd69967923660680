/*
 * Read-only holder for one alarm card in the clock interface. It exposes seven string fields
 * through getters, and its toString prints all of them. There are no setters or constructor, so
 * the fields are filled reflectively, for example by Gson.
 */
package com.hihonor.magicvoice.phoneaction.payload.clock;

import com.google.gson.annotations.SerializedName;

/**
 * 闹钟界面卡片有关的信息。
 *
 */
public class AlarmCardPayload {

    private String titleId;

    private String index;

    private String clickResult;

    private String name;

    private String time;

    private String repeat;

    /**
     * Mapped to the JSON key "switch", which is a reserved word in Java and cannot be used as a
     * field name.
     */
    @SerializedName("switch")
    private String switchState;

    public String getTitleId() {
        return titleId;
    }

    public String getIndex() {
        return index;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSwitchState() {
        return switchState;
    }

    @Override
    public String toString() {
        return "AlarmCardPayload{"
            + "titleId='" + titleId + '\''
            + ", index='" + index + '\''
            + ", clickResult='" + clickResult + '\''
            + ", name='" + name + '\''
            + ", time='" + time + '\''
            + ", repeat='" + repeat + '\''
            + ", switchState='" + switchState + '\''
            + '}';
    }
}
