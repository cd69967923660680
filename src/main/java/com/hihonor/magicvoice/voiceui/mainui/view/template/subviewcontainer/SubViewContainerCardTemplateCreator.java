/*
 * Supplies the card template with id 60 and name "SubViewContainerCard". createViewHolder inflates
 * the card layout and wraps it in a SubViewContainerCardViewHolder. createTemplateViewEntry wraps
 * a conversation card in a SubViewContainerCardViewEntry tagged with the same id and name, which
 * that holder later binds.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.subviewcontainer;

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

public class SubViewContainerCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 60;
    public static final String CARD_TEMPLATE_NAME = "SubViewContainerCard";

    @Override
    public BaseViewHolder createViewHolder(
            Context context,
            ViewGroup parent,
            ConversationViewInterface conversationViewInterface) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot uses parent only for layout params, so the view comes
        // back unattached.
        View view = inflater.inflate(R.layout.va_card_subviewcontainercard, parent, false);
        return new SubViewContainerCardViewHolder(view, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        // A null card gives a null entry rather than an entry with no card, so callers must check
        // the result.
        if (uiCard == null) return null;
        ViewEntry viewEntry = new SubViewContainerCardViewEntry(
            getTemplateId(), getTemplateName());
        viewEntry.setCard(uiCard);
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
