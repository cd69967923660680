/*
 * Binds an SMS list card. It sets the title and its click handling, builds a fresh
 * SmsSelectListAdapter from the card's data list, field map and picture list, and installs it on
 * the list view. For cards whose title id is "querysms" it also shows a show-all control. While
 * the entry is enabled, that control reports the card type and submits a response with clickResult
 * "more".
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

class SmsListCardViewHolder extends BaseViewHolder {

    private static final String TAG = "SmsListCardViewHolder";

    /**
     * Payload value sent when the show-all control is tapped.
     */
    private static final String CLICK_RESULT_MORE = "more";

    private static final String CLICK_RESULT_TITLE = "title";

    private TouchListView mListView;

    private LinearLayout titleArea;

    private LinearLayout textShowAll;

    SmsListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mListView = itemView.findViewById(R.id.lst_panel);
        titleArea = mItemView.findViewById(R.id.title_layout);
        textShowAll = itemView.findViewById(R.id.title_show_all);
    }

    @Override
    public void bindEntry(final ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        // A card missing its attributes or data is skipped before any view is touched, so the
        // views keep their previous content.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            MvLog.debug(TAG, "card property is null");
            return;
        }
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        VoiceuiUtil.setTitleClick(viewEntry, card.getTemplateName(), templateAttrs, titleArea);
        // A new adapter on each bind means the rows always reflect this card's data and this
        // entry's selection state.
        final SmsSelectListAdapter adapter = new SmsSelectListAdapter(viewEntry, templateData.getDataList(),
            templateAttrs.getFields(), templateAttrs, templateData.getPicList());
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "querysms")) {
            textShowAll.setVisibility(View.VISIBLE);
            textShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewEntry.isEnabled()) {
                        CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                        notifyUiManipulation(adapter.getTemplateName(), templateAttrs.getCardTitleId(), CLICK_RESULT_MORE);
                    }
                }
            });
        } else {
            // Clearing the listener keeps a recycled holder from firing the previous card's
            // show-all action.
            textShowAll.setVisibility(View.GONE);
            textShowAll.setOnClickListener(null);
        }

        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void notifyUiManipulation(final String cardName, final String cardTitleId, final String clickResult) {
        // cardName is the adapter's template name, "SmsListCard", and cardTitleId identifies the
        // card; only clickResult goes into the payload.
        CardOperationResponse response = new CardOperationResponse(cardName, cardTitleId);
        response.addPayloadProperty("clickResult", clickResult);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }
}
