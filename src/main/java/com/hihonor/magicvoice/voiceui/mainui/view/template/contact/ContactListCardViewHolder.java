/*
 * Binds a contact list card. bindEntry reads the title attributes and data rows from the entry's
 * card, sets the title, and hands the rows to a new ContactSelectListAdapter on the card's
 * TouchListView. For "querycontact" cards the title also becomes tappable: a tap reports the card
 * type and submits a title-click operation through the platform SDK. Row and icon taps are handled
 * by the adapter.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

class ContactListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "ContactListCardViewHolder";

    /**
     * Sent as the clickResult payload value, so a title tap is told apart from the adapter's
     * "item", "copyImage" and "callImage" taps.
     */
    private static final String CLICK_RESULT_TITLE = "title";

    private TouchListView mListView;

    ContactListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    /**
     * Called from the constructor, so mListView is set before any bindEntry call.
     */
    private void initView() {
        mListView = itemView.findViewById(R.id.lst_panel);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        final UiConversationCard card = viewEntry.getCard();
        // If the card, its attrs or its data is missing, nothing is bound, not even the title, and
        // the list keeps whatever adapter it had.
        if (null == card || card.getTemplateAttrs() == null
                || card.getTemplateData() == null) {
            MvLog.debug(TAG, "card property is null");
            return;
        }
        final UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        // Each bind builds a new adapter, so rows, field mapping and avatars all come from this
        // entry.
        ContactSelectListAdapter adapter = new ContactSelectListAdapter(
                viewEntry, templateData.getDataList(), templateAttrs.getFields(),
                templateAttrs, templateData.getPicList());

        // Only the querycontact variant reacts to title taps; the template name and title id it
        // sends come from this card.
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "querycontact")) {
            setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled card shows a toast here and sends no report.
                    if (!viewEntry.isEnabled()) {
                        ToastUtil.showCustomKeyguardToast(
                                "\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548",
                                2000);
                        return;
                    }
                    CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                    notifyUiManipulation(adapter.getTemplateName(), templateAttrs.getCardTitleId());
                }
            });
        }
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keyed by template name and title id with clickResult "title"; unlike item taps it carries no
     * list index or row values.
     */
    private void notifyUiManipulation(String templateName, String cardTitleId) {
        CardOperationResponse uiManipulation = new CardOperationResponse(templateName, cardTitleId);
        uiManipulation.addPayloadProperty("clickResult", CLICK_RESULT_TITLE);
        PlatformAppMgr.SDK.submitIntentionAction(uiManipulation);
    }
}
