/*
 * Holds a music card's list view and title area and fills them from a ViewEntry. bindEntry reads
 * the card's template attributes and data, sets the title and title click, and sets a new
 * MusicCardListAdapter on the list for every bind. Card-level clicks show a toast only when the
 * entry is disabled.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.music;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

/**
 * MusicList  view holder
 */
public class MusicCardViewHolder extends BaseViewHolder {
    private static final String TAG = "MusicCardViewHolder";
    private TouchListView listView;
    private LinearLayout titleArea;

    MusicCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        listView = itemView.findViewById(R.id.lst_panel);
        // List animation is turned off for this card.
        listView.setIsEnableAnimation(false);
        titleArea = mItemView.findViewById(R.id.title_layout);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        UiConversationCard card = entry.getCard();
        // On early return the holder keeps whatever it showed from its previous bind.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            MvLog.debug(TAG, "card properties are null");
            return;
        }
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        VoiceuiUtil.setTitleClick(entry, card.getTemplateName(), templateAttrs, titleArea);

        boolean isNeedShowIndex = templateAttrs.getIsNeedShowIndex();
        // A new adapter is built on each bind, so row state that must survive rebinding lives in
        // the entry's property map, not in the adapter.
        MusicCardListAdapter adapter = new MusicCardListAdapter(context, entry,
                templateData.getDataList(), templateData.getPicList(), templateAttrs.getFields(),
                isNeedShowIndex);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 卡片已失效时点击，给出提示
        itemView.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            }
        });
    }
}
