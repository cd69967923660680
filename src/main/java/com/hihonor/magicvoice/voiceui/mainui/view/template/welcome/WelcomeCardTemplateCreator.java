/*
 * Supplies the welcome card template: it inflates the welcome card layout into a
 * WelcomeCardViewHolder that receives the conversation view interface for click callbacks, applies
 * background blur to the whole card view, and reports a fixed template id and name.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

public class WelcomeCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 401;
    public static final String CARD_TEMPLATE_NAME = "WelcomeCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup,
            ConversationViewInterface conversationViewInterface) {
        // Inflated with attachToRoot false, so the parent container adds the view later and
        // viewGroup only supplies the layout parameters.
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.va_card_welcome, viewGroup, false);
        return new WelcomeCardViewHolder(itemView, context, conversationViewInterface);
    }

    @Override
    public void setCardBgBlur(View view) {
        // Blur is applied to the card root itself, using the same two flags that the text card
        // template passes for its text view.
        ViewUtil.setCardViewBgBlur(view, true, false);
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
