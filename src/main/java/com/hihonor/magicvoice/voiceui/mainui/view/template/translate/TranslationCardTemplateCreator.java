/*
 * Builds translation cards. createViewHolder inflates the translation layout into a
 * TranslationCardViewHolder. createTemplateViewEntry wraps a conversation card in a
 * TranslationViewEntry, whose translation info is parsed as JSON from the card's template data
 * text.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.translate;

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

/**
 * 翻译模版
 *
 */
public class TranslationCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "TranslationCardTemplateCreator";

    public static final int CARD_TEMPLATE_ID = 49;
    public static final String CARD_TEMPLATE_NAME = "TranslationCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationViewInterface) {
        // With attachToRoot false, the view is not added to parent here; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(context).inflate(
            R.layout.va_card_translation, parent, false);
        return new TranslationCardViewHolder(view,context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        TranslationViewEntry translationViewEntry = new TranslationViewEntry(getTemplateId(),getTemplateName());
        // The card is set before parsing, so the entry carries it even when parsing yields
        // nothing.
        translationViewEntry.setCard(uiConversationCard);
        parseTranslateInfo(uiConversationCard,translationViewEntry);
        return translationViewEntry;
    }

    private void parseTranslateInfo(UiConversationCard card,TranslationViewEntry translationViewEntry) {
        // A null card, null template data or null text all fall back to an empty string, so one
        // emptiness check covers the three cases.
        String templateDataText = Optional.ofNullable(card).map(uiCard -> uiCard.getTemplateData()).map(templateData -> templateData.getText()).orElse(
            "");
        MvLog.debug(TAG ,"templateDataText is : "+templateDataText);
        // With no text, the entry is returned without translation info, and the view holder's bind
        // then stops before drawing.
        if(TextUtils.isEmpty(templateDataText)){
            MvLog.error(TAG,"templateData text is empty");
        }else {
            // jsonToBean returns an Optional; for text it cannot parse nothing is set, the same
            // result as the empty case.
            JsonUtil.jsonToBean(templateDataText, TranslationTemplateContent.class).ifPresent(translationTemplateContent -> {
                translationViewEntry.setTranslationInfo(translationTemplateContent);
            });
        }
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }
}
