/*
 * Provides the conversation card template named "ChatRecordDateMsgCard" with id 3.
 * createViewHolder inflates the chat-record date row and binds it through a
 * ChatRecordDateViewHolder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.chatrecorddatemsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class ChatRecordDateMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "ChatRecordDateMsgCard";

    public static final int CARD_TEMPLATE_ID = 3;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationViewInterface) {
        // With attachToRoot false, parent only supplies layout params; adding the row to a parent
        // is left to the caller.
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_chatrecord_date_view, parent, false);
        return new ChatRecordDateViewHolder(itemView, context);
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }
}
