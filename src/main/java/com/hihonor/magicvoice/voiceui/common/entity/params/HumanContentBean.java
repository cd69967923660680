/*
 * Display parameters that wrap one piece of human-like reply text plus a finish flag.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

public class HumanContentBean extends UiDisplayParams {
    private String humanContent;

    /**
     * Defaults to true; only the two-argument constructor can mark the content as not finished.
     */
    private boolean isFinish = true;

    public HumanContentBean(String humanContent) {
        this.humanContent = humanContent;
    }

    public HumanContentBean(String humanContent, boolean isFinish) {
        this.humanContent = humanContent;
        this.isFinish = isFinish;
    }

    public String getHumanContent() {
        return humanContent;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
