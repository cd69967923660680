/*
 * Registers the navigation-info card template under the name "NavigateInfoCard" and id 112.
 * createViewHolder inflates the va_card_navigate_info layout without attaching it to the parent,
 * then wraps it in NavigateInfoCardViewHolder, which binds the data and reports clicks under the
 * same name. The conversation view argument is not passed on.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.navigate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class NavigateInfoTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "NavigateInfoCard";
    public static final int CARD_TEMPLATE_ID = 112;

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        View v = LayoutInflater.from(context).inflate(R.layout.va_card_navigate_info, parent, false);
        return new NavigateInfoCardViewHolder(v, context);
    }
}
