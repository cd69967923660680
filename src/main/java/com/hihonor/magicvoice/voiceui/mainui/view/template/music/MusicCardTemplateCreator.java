/*
 * Declares the music list card template by name and numeric id, and creates its view holder.
 * createViewHolder inflates the card layout into the given parent and wraps it in a
 * MusicCardViewHolder; the conversation interface argument is not used.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * MusicCard模板类
 */
public class MusicCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * 卡片模板名称
     */
    public static final String CARD_TEMPLATE_NAME = "MusicCard";

    /**
     * 音乐列表的模板id
     */
    public static final int CARD_TEMPLATE_ID = 109;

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
        // attachToRoot is false, so the parent supplies only layout params and the caller adds the
        // view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.va_card_musiclist, parent, false);
        return new MusicCardViewHolder(view, context);
    }
}
