/*
 * Registers the two-line text card as template 103 under the name TextBfCard, and builds its view
 * holder by inflating va_card_textbf and wrapping it in a TextBfCardViewHolder that binds the card
 * data and handles taps.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textbf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class TextBfCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * card id
     */
    public static final int CARD_TEMPLATE_ID = 103;

    /**
     * card name
     */
    public static final String CARD_TEMPLATE_NAME = "TextBfCard";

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
        // Inflates against the parent so its layout params apply, but does not attach the view;
        // the caller adds it to the list.
        View layout = LayoutInflater.from(context).inflate(R.layout.va_card_textbf, viewGroup, false);
        return new TextBfCardViewHolder(layout, context);
    }
}
