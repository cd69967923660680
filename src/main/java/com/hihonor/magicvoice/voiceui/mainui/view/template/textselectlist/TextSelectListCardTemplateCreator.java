/*
 * Registers the text select list card as template 102 under the name TextSelectListCard. It
 * creates the card's view holder from the va_card_textselectlist layout, inflated against the
 * parent without attaching.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class TextSelectListCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * card id
     */
    public static final int CARD_TEMPLATE_ID = 102;

    /**
     * card name
     */
    public static final String CARD_TEMPLATE_NAME = "TextSelectListCard";

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup,
        ConversationViewInterface conversationListener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.va_card_textselectlist, viewGroup, false);
        // The inflated layout and context go to TextSelectListCardViewHolder, and its boolean
        // argument is false for this template.
        return new TextSelectListCardViewHolder(layout, context, false);
    }
}
