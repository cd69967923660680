/*
 * Provides the "ChipsCard" template with id 104: it inflates the two-chip card layout without
 * attaching it to parent and binds it through a ChipsCardViewHolder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class ChipsCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "ChipsCard";

    public static final int CARD_TEMPLATE_ID = 104;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationViewInterface) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_chips, parent, false);
        return new ChipsCardViewHolder(itemView, context);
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
