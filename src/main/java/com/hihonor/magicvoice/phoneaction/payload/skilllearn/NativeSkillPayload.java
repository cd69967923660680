/*
 * Carries a native-skill command as a type string, an action string, a Param object and a list of
 * ScrollCaptureScreenResponse results. The public constants hold fixed command strings. Every
 * field is a plain get/set pair, and the response list starts empty so results can be appended to
 * the list getResponses returns.
 */
package com.hihonor.magicvoice.phoneaction.payload.skilllearn;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.ScrollCaptureScreenResponse;

import java.util.ArrayList;
import java.util.List;

public class NativeSkillPayload extends Payload {

    /**
     * Spellings mix casing styles, for example "reboot" beside "OpenBTDevice", and String
     * comparison is case-sensitive, so each value must be reproduced exactly.
     */
    public static final String TYPE_LEARNSKILL = "learnSkill";

    public static final String TYPE_EXELEARNEDSKILL = "exeLearnedSkill";

    public static final String TYPE_BACK = "back";

    public static final String TYPE_BACKHOMESCREEN = "backHomeScreen";

    public static final String TYPE_EXITVOICEAPP = "exitVoiceApp";

    public static final String TYPE_SCREENLOCK = "screenLock";

    public static final String TYPE_REBOOT = "reboot";

    public static final String TYPE_SHUTDOWN = "shutdown";

    public static final String TYPE_REALMACHINETEST = "realMachineTest";

    public static final String TYPE_OPEN_BT_DEVICE = "OpenBTDevice";

    public static final String TYPE_RECORD_SCREEN = "RecordScreen";

    public static final String TYPE_SCROLL_SCREEN_SHOT = "ScrollCaptureScreen";

    public static final String CLEAN_DIRTY = "cleanDirty";

    private String type;

    private String action;

    private Param params;

    /**
     * Starts empty rather than null; setResponses may replace it with any list, including null,
     * which getResponses then returns.
     */
    private List<ScrollCaptureScreenResponse> responses = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Param getParams() {
        return params;
    }

    public void setParams(Param params) {
        this.params = params;
    }

    public List<ScrollCaptureScreenResponse> getResponses() {
        return this.responses;
    }

    public void setResponses(List<ScrollCaptureScreenResponse> responses) {
        this.responses = responses;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
