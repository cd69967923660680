/*
 * Message sent to the UI that pairs a type code from ParamsToUi with optional, typed display
 * content.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

public class ParamsToUiMsg<T extends UiDisplayParams> {
    private int type;
    private T displayContent;


    /**
     * Leaves displayContent null, for codes that carry no payload.
     */
    public ParamsToUiMsg(int type) {
        this.type = type;
    }


    public ParamsToUiMsg(int type, T displayContent) {
        this.type = type;
        this.displayContent = displayContent;
    }


    public int getType() {
        return type;
    }


    public T getDisplayContent() {
        return displayContent;
    }
}
