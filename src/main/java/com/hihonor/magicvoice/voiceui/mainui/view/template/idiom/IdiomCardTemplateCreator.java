/*
 * Registers the idiom-lookup card and builds its view entries. createTemplateViewEntry wraps a
 * conversation card in an IdiomViewEntry, then parses the card's template text as JSON into an
 * IdiomCardTemplateContent stored on that entry. When the text is missing or empty, or parsing
 * yields nothing, the entry is still returned, with its card set but no idiom info applied.
 * Holders are built from the va_card_cn_character layout.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiom;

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
 * 成语查询卡片
 */
public class IdiomCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * template name
     */
    public static final String CARD_TEMPLATE_NAME = "IdiomCard";

    /**
     * template id
     */
    public static final int CARD_TEMPLATE_ID = 209;

    /**
     * card title id
     */
    public static final String CARD_TITLE_ID = "term";

    private static final String TAG = "IdiomCardTemplateCreator";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_cn_character, parent, false);
        return new IdiomCardViewHolder(itemView, context);
    }

    /**
     * The card is set before parsing, so even when parsing yields nothing the returned entry still
     * refers to its card.
     */
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        IdiomViewEntry viewEntry = new IdiomViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        parseIdiomCardInfo(card, viewEntry);
        return viewEntry;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    private void parseIdiomCardInfo(UiConversationCard card, IdiomViewEntry viewEntry) {
        // The Optional chain turns a null card or null template data into an empty string instead
        // of throwing. For example, a card whose getTemplateData() is null gives "".
        String templateDataText = Optional.ofNullable(card).map(uiCard -> uiCard.getTemplateData())
                .map(cardContent -> cardContent.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText is : " + templateDataText);
        // Empty text ends the parse here with an error log, and the caller still returns the entry
        // built so far.
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }
        // jsonToBean returns an Optional, and setIdiomInfo runs only when it holds a value;
        // otherwise the entry is left as it was.
        JsonUtil.jsonToBean(templateDataText, IdiomCardTemplateContent.class)
                .ifPresent(idiomCardInfo -> viewEntry.setIdiomInfo(idiomCardInfo));
    }
}
