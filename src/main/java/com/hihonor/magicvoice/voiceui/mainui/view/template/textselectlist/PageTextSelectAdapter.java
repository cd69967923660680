/*
 * Variant of the text select list adapter that keeps all binding and click handling. It changes
 * only the template name reported in card operation responses, which becomes TextSelectListScroll.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist;

import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;

public class PageTextSelectAdapter extends TextSelectListAdapter {
    private static final String TAG="SrollTextSelectAdapter";

    PageTextSelectAdapter(ViewEntry viewEntry, List<Bundle> dataValMap, Map<String, String> fields,
        UiConversationCard.TemplateAttrs attrs) {
        super(viewEntry,dataValMap, fields, attrs);
    }

    @Override
    protected String getTemplateName() {
        MvLog.error(TAG,"getTemplateName");
        return "TextSelectListScroll";
    }
}
