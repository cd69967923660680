/*
 * Registers the SMS list card template under the name "SmsListCard" and id 120. createViewHolder
 * inflates va_card_sms without attaching it and hands it to SmsListCardViewHolder, ignoring the
 * adapter argument.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class SmsListCardTemplateCreator implements CardTemplateCreatorInterface {

    public static final String CARD_TEMPLATE_NAME = "SmsListCard";

    public static final int CARD_TEMPLATE_ID = 120;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface adapter) {
        // The parent supplies layout params, but attaching the row is left to the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_sms, parent, false);
        return new SmsListCardViewHolder(view, context);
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
