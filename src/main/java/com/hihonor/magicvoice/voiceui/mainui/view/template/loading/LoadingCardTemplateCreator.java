/*
 * Registers the loading card under template id 300 and name "LoadingCard", inflates its layout
 * into a LoadingCardViewHolder and builds its LoadingViewEntry. createTemplateViewEntry stores the
 * incoming card on the entry, parses the card's template data text as JSON into
 * LoadingTemplateContent, and tags the entry with report type "16".
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Optional;

public class LoadingCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 300;
    public static final String CARD_TEMPLATE_NAME = "LoadingCard";
    private static final String TAG = "LoadingCardTemplateCreator";
    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
        ConversationViewInterface conversationViewInterface) {
        // Inflated with attachToRoot false: the parent only supplies layout params, and attaching
        // the view is left to whoever owns the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_loading,
            parent, false);
        return new LoadingCardViewHolder(itemView, context, conversationViewInterface);
    }

    @Override
    public void setCardBgBlur(View view) {

    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        LoadingViewEntry loadingViewEntry = new LoadingViewEntry(CARD_TEMPLATE_ID, CARD_TEMPLATE_NAME);
        loadingViewEntry.setCard(uiConversationCard);
        // If parsing yields nothing, loadingInfo stays null and the view holder's bindEntry then
        // starts no animation for this entry.
        parserLoading(uiConversationCard, loadingViewEntry);
        loadingViewEntry.setReportCardType("16");
        return loadingViewEntry;
    }

    private void parserLoading(UiConversationCard card, LoadingViewEntry loadingViewEntry) {
        // Falls back to an empty string when the card, its template data or the text is null, so
        // the empty check below covers all three cases.
        String templateDataText =
            Optional.ofNullable(card).map(UiConversationCard::getTemplateData).map(data -> data.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }
        // An empty result leaves the entry untouched.
        JsonUtil.jsonToBean(templateDataText, LoadingTemplateContent.class)
            .ifPresent(item -> loadingViewEntry.setLoadingInfo(item));
    }
}
