/*
 * Turns a conversation card into a poem view entry and builds the view holder that shows it.
 * createTemplateViewEntry wraps the card in a PoemViewEntry and parses the card's template text as
 * JSON into PoemTemplateContent. createViewHolder inflates the poem layout into a
 * PoemCardViewHolder, which later binds that entry.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Optional;

/**
 * 「诗词」卡片模板
 */
public class PoemCardTemplateCreator implements CardTemplateCreatorInterface {

    /**
     * 卡片类型
     */
    public static final String CARD_TEMPLATE_NAME = "PoemCard";

    /**
     * 卡片模板 ID
     */
    public static final int CARD_TEMPLATE_ID = 207;

    /**
     * 「诗词」卡片 标题 ID
     */
    public static final String CARD_TITLE_ID = "poem";

    private static final String TAG = "PoemCardTemplateCreator";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
            ConversationViewInterface viewInterface) {
        // Passing false for attachToRoot leaves attaching the row to the caller; parent only
        // supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_poem, parent, false);
        return new PoemCardViewHolder(view, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        // The entry is returned even when parsing yields nothing; its poem info then stays null
        // and PoemCardViewHolder.bindEntry stops after logging.
        PoemViewEntry viewEntry = new PoemViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(uiCard);
        parserRenderPoem(uiCard, viewEntry);
        return viewEntry;
    }

    private void parserRenderPoem(UiConversationCard uiCard, PoemViewEntry poemViewEntry) {
        // A null card, null template data or null text each collapse to an empty string, which the
        // check below treats as no content.
        String templateDataText =
                Optional.ofNullable(uiCard)
                        .map(card -> card.getTemplateData())
                        .map(templateData -> templateData.getText())
                        .orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }
        // Only a present result is stored; an empty result leaves the entry's poem info null.
        JsonUtil.jsonToBean(templateDataText, PoemTemplateContent.class)
                .ifPresent(poemTemplateContent -> poemViewEntry.setPoemInfo(poemTemplateContent));
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }
}
