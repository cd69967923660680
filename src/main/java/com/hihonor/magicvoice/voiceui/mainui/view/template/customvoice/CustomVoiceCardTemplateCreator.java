/*
 * Supplies the custom-voice interaction card to the card system. It identifies the card by
 * template ID 126 and the name "CustomVoiceCard", and builds its holder from the
 * va_card_customvoice layout. The conversation view argument is not passed on to the holder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.customvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * 交互卡片-自定义播报音色
 *
 */
public class CustomVoiceCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "CustomVoiceCard";

    /**
     * 卡片ID
     */
    public static final int CARD_TEMPLATE_ID = 126;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface view) {
        // Passing false to inflate sizes the view against parent but leaves attaching it to
        // whoever holds the returned holder.
        return new CustomVoiceCardViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.va_card_customvoice, parent, false), context);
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
