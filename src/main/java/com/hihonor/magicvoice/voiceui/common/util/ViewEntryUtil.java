/*
 * Pulls TemplateData out of a ViewEntry by stepping through the entry's UiConversationCard.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard.TemplateData;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 语音模板util
 *
 */
public class ViewEntryUtil {
    private ViewEntryUtil() {
    }

    /**
     * 获取模板数据
     *
     * @param viewEntry 模板数据字段
     * @return 模板数据
     */
    public static TemplateData getTemplateData(ViewEntry viewEntry) {
        // Stays null unless both the entry and its card are non-null, so callers must handle a
        // null result for either missing link.
        TemplateData templateData = null;
        if (viewEntry != null) {
            UiConversationCard uiCard = viewEntry.getCard();
            if (uiCard != null) {
                templateData = uiCard.getTemplateData();
            }
        }
        return templateData;
    }
}
