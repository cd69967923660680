/*
 * Registers the fuzzy-intention card by reporting a fixed template id and name and inflating
 * va_card_fuzzy_intention into a FuzzyIntentionViewHolder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.fuzzyintention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * FuzzyIntentionCardTemplateCreator
 *
 */
public class FuzzyIntentionCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "FuzzyIntentionCard";

    public static final int CARD_TEMPLATE_ID = 213;

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public void setCardBgBlur(View view) {
        // No background blur is applied to this card.
        return;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
        ConversationViewInterface conversationView) {
        // attachToRoot is false, so the view is only parented to the given container for layout
        // params and is added by whoever receives the holder.
        View cardView = LayoutInflater.from(context).inflate(R.layout.va_card_fuzzy_intention, parent, false);
        return new FuzzyIntentionViewHolder(cardView, context);
    }
}
