/*
 * Shows one date line for a conversation card. The text view is looked up once in the constructor,
 * and bindEntry copies the card template data's text into it on each bind.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.chatrecorddatemsg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class ChatRecordDateViewHolder extends BaseViewHolder {
    private static final String TAG = "ChatRecordDateViewHolder";

    private TextView dateMessage;

    public ChatRecordDateViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        dateMessage = itemView.findViewById(R.id.chatrecord_date_text);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // A null entry, card or template data returns early without clearing, so any text from an
        // earlier bind stays on screen.
        if (entry == null || entry.getCard() == null) {
            MvLog.debug(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateData data = card.getTemplateData();
        if (data == null) {
            MvLog.debug(TAG, "card templateData is null");
            return;
        }
        String message = data.getText();
        if (dateMessage != null) {
            // The date label is made non-focusable on every bind, so focus navigation skips it.
            dateMessage.setFocusable(false);
            dateMessage.setText(message);
        }
    }
}
