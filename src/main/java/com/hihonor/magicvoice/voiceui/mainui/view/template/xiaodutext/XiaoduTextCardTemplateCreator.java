/*
 * Supplies the text card template: it inflates the robot message layout into a
 * XiaoduTextCardViewHolder, which does not take the conversation view interface, blurs only the
 * text bubble rather than the whole card, and reports a fixed template id and name.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.xiaodutext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

public class XiaoduTextCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 114;
    public static final String CARD_TEMPLATE_NAME = "XiaoduTextCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup,
            ConversationViewInterface conversationViewInterface) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.va_listitem_message_robot_default, viewGroup, false);
        return new XiaoduTextCardViewHolder(itemView, context);
    }

    @Override
    public void setCardBgBlur(View view) {
        // The blur target is found inside the card by id, and it is the same text view that the
        // holder fills with the message.
        ViewUtil.setCardViewBgBlur(view.findViewById(R.id.tv_robot_text), true, false);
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
