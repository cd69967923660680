/*
 * Registers the card that shows the user's message text under template name HumanMsgCard and id 1.
 * It inflates va_listitem_message_human_default and hands the view to a HumanMsgViewHolder, which
 * does the binding.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.humanmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * 用户语音文字显示卡片
 */
public class HumanMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * template name
     */
    public static final String CARD_TEMPLATE_NAME = "HumanMsgCard";

    /**
     * template id
     */
    public static final int CARD_TEMPLATE_ID = 1;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        // attachToRoot is false, so the parent only supplies layout params and the view comes back
        // unattached.
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_human_default, parent, false);
        return new HumanMsgViewHolder(itemView, context);
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public void setCardBgBlur(View itemView) {
        // no need to blur
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    /**
     * Overrides the interface hook with false, so this template does not ask to be gone when its
     * card is invalid.
     */
    @Override
    public boolean needGoneWhenInvalid() {
        return false;
    }
}
