/*
 * Registers the contact list card with the template framework. It answers with a fixed template
 * name and id, and for each new card it inflates the va_card_contact layout and wraps it in a
 * ContactListCardViewHolder, which binds the card data later.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class ContactListCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "ContactListCard";
    public static final int CARD_TEMPLATE_ID = 116;

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
            ConversationViewInterface conversationViewInterface) {
        // Passing the parent with attachToRoot false gives the layout root layout params that suit
        // the parent, while leaving it to the caller to add the view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.va_card_contact, parent, false);
        return new ContactListCardViewHolder(view, context);
    }
}
