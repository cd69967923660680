/*
 * Registers the history-record card type by pairing a fixed template name and id with a factory.
 * The factory inflates the va_listitem_history_expand layout and wraps it in a
 * HistoryRecordViewHolder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.historyrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class HistoryRecordCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * template name
     */
    public static final String CARD_TEMPLATE_NAME = "HistoryRecordCard";

    /**
     * template id
     */
    public static final int CARD_TEMPLATE_ID = 211;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        // attachToRoot is false, so the inflated view is returned unattached and the parent only
        // supplies its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_history_expand, parent, false);
        return new HistoryRecordViewHolder(itemView, context);
    }

    /**
     * This is left empty, so this card's background gets no blur treatment.
     */
    @Override
    public void setCardBgBlur(View itemView) {
        // empty
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }
}
