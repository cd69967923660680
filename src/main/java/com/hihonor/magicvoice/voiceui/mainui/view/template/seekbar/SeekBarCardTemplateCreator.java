/*
 * Registers the seek bar card under id 108 and name SeekBarCard, inflating va_card_seekbar into a
 * SeekBarCardViewHolder. Every view entry it creates is tagged with report card type "1". The view
 * holder hands that tag to CommonOperationReport just before it submits a tap or drag result, so
 * those operations are reported under this type.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.seekbar;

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

/**
 * Seekbar 卡片
 */
public class SeekBarCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "SeekBarCard";

    public static final int CARD_TEMPLATE_ID = 108;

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
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_seekbar, parent, false);
        return new SeekBarCardViewHolder(itemView, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Starts from the interface's default entry and only adds the report type to it.
        ViewEntry viewEntry = CardTemplateCreatorInterface.super.createTemplateViewEntry(card);
        viewEntry.setReportCardType("1");
        return viewEntry;
    }
}
