/*
 * Holds the row view for the history-record card. The constructor looks up the tv_expand text view
 * once. bindEntry returns early with a debug log when the entry, its card or the card's template
 * data is null.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.historyrecord;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class HistoryRecordViewHolder extends BaseViewHolder {
    private static final String TAG = "HistoryExpandViewHolder";

    private HnTextView mTextView;

    HistoryRecordViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mTextView = itemView.findViewById(R.id.tv_expand);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // The entry is tested before getCard is called, so a null entry is logged rather than
        // dereferenced.
        if (entry == null || entry.getCard() == null) {
            MvLog.debug(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        // A missing template data object is logged separately from a missing entry or card, so the
        // two cases can be told apart in the debug log.
        if (card.getTemplateData() == null) {
            MvLog.debug(TAG, "card templateData is null");
            return;
        }
        card.getTemplateData().getValue("isFront");
        return;
    }
}
