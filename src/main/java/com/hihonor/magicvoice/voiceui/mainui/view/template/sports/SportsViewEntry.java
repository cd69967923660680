/*
 * Carries one sports card through the template pipeline: the creator stores the parsed content
 * here, and the view holder reads it back and renders nothing when it is null.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sports;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class SportsViewEntry extends ViewEntry {
    private SportsTemplateContent sportsInfo;

    public SportsViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public SportsTemplateContent getSportsInfo() {
        return sportsInfo;
    }

    public void setSportsInfo(SportsTemplateContent sportsInfo) {
        this.sportsInfo = sportsInfo;
    }
}
