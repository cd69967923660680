/*
 * Defines the stock card template (id 202, name "StockCard") and turns a conversation card into a
 * StockViewEntry whose stock info is parsed from the card's template data text. The text is parsed
 * as JSON into StockTemplateContent and only the first item is kept. createViewHolder inflates the
 * stock layout and wraps it in StockCardViewHolder, which later binds the entry built here.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.stock;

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

public class StockCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "StockCardTemplateCreator";
    public static final int CARD_TEMPLATE_ID = 202;
    public static final String CARD_TEMPLATE_NAME = "StockCard";

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }


    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        final StockViewEntry viewEntry = new StockViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(uiCard);
        // The card is stored first so the entry still carries it when parsing fails; in that case
        // stockInfo stays null and StockCardViewHolder.bindEntry returns before drawing anything.
        parserStockInfo(uiCard, viewEntry);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface mvoiceUIApi) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing false for attachToRoot only uses the parent for layout params; the caller is
        // left to attach the returned view.
        View mItemView = mInflater.inflate(R.layout.va_card_stock, parent, false);
        return new StockCardViewHolder(mItemView, context);
    }

    private void parserStockInfo(UiConversationCard card, StockViewEntry viewEntry) {
        // A null card, a null template data or a null text all collapse to "", which is then
        // rejected by the empty check below.
        String templateDataText = Optional.ofNullable(card)
                .map(uiCard -> uiCard.getTemplateData())
                .map(templateData -> templateData.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }

        // An unparseable text, a null items list or an empty one all leave stockInfo unset;
        // otherwise only items.get(0) is used, so any further items are ignored.
        JsonUtil.jsonToBean(templateDataText, StockTemplateContent.class)
                .filter(bean -> bean.getItems() != null && !bean.getItems().isEmpty())
                .ifPresent(bean -> viewEntry.setStockInfo(bean.getItems().get(0)));
    }

}
