/*
 * Binds a custom-voice card entry by showing only the title text and title image from the card's
 * template attributes.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.customvoice;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class CustomVoiceCardViewHolder extends BaseViewHolder {

    CustomVoiceCardViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // Returns early when checkCardInvalid rejects the entry, so the card and attribute lookups
        // below run only on entries it accepts.
        if (checkCardInvalid(entry)) {
            return;
        }

        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();

        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
    }
}
