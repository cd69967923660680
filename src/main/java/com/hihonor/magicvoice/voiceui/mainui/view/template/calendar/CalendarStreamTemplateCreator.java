/*
 * Registers the calendar stream card as template 212, named CalendarStreamViewCard, and builds a
 * CalendarStreamViewHolder over the va_card_calendar_stream layout each time a holder is
 * requested.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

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

public class CalendarStreamTemplateCreator implements CardTemplateCreatorInterface {

    public static final int CARD_TEMPLATE_ID = 212;
    public static final String CARD_TEMPLATE_NAME = "CalendarStreamViewCard";

    /**
     * No blur is applied; the holder sets its own background through GradientColorAnimator.
     */
    @Override
    public void setCardBgBlur(View viewGroup) {
        //do nothing
    }


    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup container, ConversationViewInterface conversationViewInterface) {
        // Passing container with attachToRoot false gives the view layout params from the
        // container without adding it, so attaching is left to the caller.
        View holderView = LayoutInflater.from(context).inflate(R.layout.va_card_calendar_stream, container, false);
        return new CalendarStreamViewHolder(holderView, context, conversationViewInterface);
    }


    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Starts from the interface's default entry and only overrides its report card type with
        // "18".
        ViewEntry viewEntry = CardTemplateCreatorInterface.super.createTemplateViewEntry(card);
        viewEntry.setReportCardType("18");
        return viewEntry;
    }
}
