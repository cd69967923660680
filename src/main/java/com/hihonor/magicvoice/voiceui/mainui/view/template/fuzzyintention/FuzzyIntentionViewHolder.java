/*
 * Holds the list view of a fuzzy-intention card and, on each bind, checks that the entry carries a
 * card with template data before handing it to a new IntentionListAdapter. Entries that fail a
 * check are logged and leave the list unchanged.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.fuzzyintention;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.DisabledScrollListView;

/**
 * 模糊意图卡片
 *
 */
public class FuzzyIntentionViewHolder extends BaseViewHolder {
    private static final String TAG = "FuzzyIntentionViewHolder";

    private DisabledScrollListView mListView;

    FuzzyIntentionViewHolder(View convertView, Context context) {
        super(convertView, context);
        initView(convertView);
    }

    private void initView(View convertView) {
        mListView = convertView.findViewById(R.id.lst_intention);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // Both checks come before the adapter is built, because the adapter reads the card's
        // template data in its constructor.
        if (entry == null || entry.getCard() == null) {
            MvLog.debug(TAG, "view entry is null or card is null");
            return;
        }

        if (entry.getCard().getTemplateData() == null) {
            MvLog.debug(TAG, "card templateData is null");
            return;
        }

        // 标记该视图条目需要忽略
        entry.getExtraData().putBoolean("viewEntryNeedIgnore", true);
        // A fresh adapter is set on every bind, so the rows follow the current entry's data list.
        IntentionListAdapter listAdapter = new IntentionListAdapter(entry);
        mListView.setAdapter(listAdapter);
    }
}
