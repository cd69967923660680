/*
 * Registers the single-text card template: it pairs the name "SingleTextCard" and id 111 with a
 * factory that inflates the va_card_singletext layout and wraps it in a SingleTextCardViewHolder.
 * The adapter argument is not used.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.singletext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * 单个文本卡片创建类
 *
 */
public class SingleTextCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "SingleTextCard";

    public static final int CARD_TEMPLATE_ID = 111;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface adapter) {
        // With attachToRoot false, the parent only supplies layout params and the call returns the
        // inflated row itself, which the holder then wraps.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_singletext, parent, false);
        return new SingleTextCardViewHolder(view, context);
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
