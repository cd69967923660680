/*
 * Binds a conversation card to a list card view: the TouchListView is looked up once at
 * construction, and each bindEntry call sets the title and installs a new AppSelectListAdapter
 * over the card's data list, field map and picture list. Row clicks are handled by the adapter,
 * while a click on the card itself only shows the no-longer-valid toast once the entry is
 * disabled.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.appselectlist;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

class AppSelectListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "AppSelectListCardViewHolder";

    private static final String CLICK_RESULT_TITLE = "title";

    private TouchListView mListView;

    AppSelectListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mListView = (TouchListView) itemView.findViewById(R.id.lst_panel);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        UiConversationCard conversationCard = viewEntry.getCard();
        // If the card, its attributes or its data is missing, binding stops and the title and list
        // keep whatever they were last bound to.
        if (conversationCard == null || conversationCard.getTemplateAttrs() == null
                || conversationCard.getTemplateData() == null) {
            MvLog.debug(TAG, "card property is null");
            return;
        }

        UiConversationCard.TemplateAttrs templateAttrs = conversationCard.getTemplateAttrs();
        UiConversationCard.TemplateData data = conversationCard.getTemplateData();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        // A new adapter is made on every bind so the rows read this entry's enabled state and
        // data, not those of the entry bound before.
        AppSelectListAdapter adapter
                = new AppSelectListAdapter(viewEntry, data.getDataList(),
                templateAttrs.getFields(), templateAttrs, data.getPicList());
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        itemView.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2 * 1000);
            }
        });
    }
}
