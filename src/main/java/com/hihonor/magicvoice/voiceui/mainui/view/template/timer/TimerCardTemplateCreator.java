/*
 * Registers template 107, "TimerCard". It inflates the timer layout into a TimerCardViewHolder and
 * builds a TimerViewEntry for each card. TimerCardViewHolder.bindEntry only runs its countdown
 * logic when the entry is a TimerViewEntry. The entry carries the countdown state and the saved
 * remaining time between binds.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class TimerCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 107;
    public static final String CARD_TEMPLATE_NAME = "TimerCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface viewInterface) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_timer, parent, false);
        return new TimerCardViewHolder(itemView, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The entry's id and name come from this creator's getters, so they are 107 and
        // "TimerCard"; the card is attached afterwards.
        ViewEntry viewEntry = new TimerViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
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
