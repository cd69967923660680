/*
 * Binds a switch-list ViewEntry to the card view. It sets the title and its click handling, hands
 * the card's row list to a SwitchListAdapter on the list view, and shows a show-all link when the
 * card data has a non-blank card_title_more value. The adapter is updated in place when the same
 * entry object is bound again and replaced otherwise. The bound entry is remembered at the end,
 * and notifyDataSetChanged runs last, so the list redraws with the final show-more flag.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

public class SwitchListCardViewHolder extends BaseViewHolder {

    private static final String TAG = "SwitchListCardViewHolder";

    /**
     * 查看更多组件id
     */
    private static final String MORE_SETTINGS = "moresettings";

    private ViewEntry mViewEntry;

    private SwitchListAdapter mSwitchListAdapter;

    private TouchListView mListView;

    private LinearLayout titleArea;

    private LinearLayout textShowAll;

    /**
     * SwitchListCardViewHolder
     *
     * @param itemView itemView
     * @param context context
     */
    SwitchListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mListView = itemView.findViewById(R.id.lst_panel);
        titleArea = mItemView.findViewById(R.id.title_layout);
        textShowAll = this.itemView.findViewById(R.id.title_show_all);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // When checkCardInvalid returns true, nothing is bound.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        VoiceuiUtil.setTitleClick(viewEntry, card.getTemplateName(), templateAttrs, titleArea);

        // The textView4 value is used only to set the adapter's show-more flag below.
        String textView4 = templateData.getValue(templateAttrs.getFields().get("textView4"));
        boolean needShowOrderedIndex = templateAttrs.getIsNeedShowIndex();
        // This is an identity comparison: only the very same entry object reuses the adapter in
        // place. A different entry gets a new adapter, which is set on the list.
        if (mViewEntry == viewEntry && mSwitchListAdapter != null) {
            mSwitchListAdapter.setViewEntryData(viewEntry, templateData.getDataList(), templateAttrs,
                needShowOrderedIndex);
        } else {
            mSwitchListAdapter = new SwitchListAdapter(context, viewEntry, templateData.getDataList(), templateAttrs,
                needShowOrderedIndex);
            mListView.setAdapter(mSwitchListAdapter);
        }

        // 查看更多显隐和点击事件
        if (!StringUtils.isBlank(templateData.getValue(templateAttrs.getParamsFields().get("card_title_more")))) {
            textShowAll.setVisibility(View.VISIBLE);
            textShowAll.setOnClickListener(view -> {
                if (viewEntry.isEnabled()) {
                    CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                    VoiceuiUtil.notifyUiManipulation(card.getTemplateName(), templateAttrs.getCardTitleId(),
                            MORE_SETTINGS);
                }
            });
        } else {
            textShowAll.setVisibility(View.GONE);
        }
        mViewEntry = viewEntry;
        // A non-empty textView4 value makes the adapter give the last row the 8dp bottom margin
        // instead of 16dp.
        mSwitchListAdapter.setShowMoreText(!TextUtils.isEmpty(textView4));
        mSwitchListAdapter.notifyDataSetChanged();
    }
}
