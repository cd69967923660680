/*
 * Registers the sports card template under id 222 and the name "SportsCard". It turns an incoming
 * conversation card into a SportsViewEntry and inflates the card layout into a
 * SportsCardViewHolder. Parsing reads the card's template data text as JSON into
 * SportsTemplateContent. When the text is missing or the parse yields nothing, the entry still
 * comes back, without sports content, and the holder's bind then stops early.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sports;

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

public class SportsCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "SportsCardTemplateCreator";

    public static final int CARD_TEMPLATE_ID = 222;

    public static final String CARD_TEMPLATE_NAME = "SportsCard";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The card is attached before parsing, so the entry keeps it even when parsing leaves the
        // sports content unset.
        SportsViewEntry sportsViewEntry = new SportsViewEntry(getTemplateId(), getTemplateName());
        sportsViewEntry.setCard(card);
        parserSportsInfo(card, sportsViewEntry);
        return sportsViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface listener) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.va_card_sports, parent, false);
        return new SportsCardViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    private void parserSportsInfo(UiConversationCard card, SportsViewEntry entry) {
        // A null card, null template data or null text all become an empty string, so the single
        // emptiness check below covers every case.
        String templateDataText = Optional.ofNullable(card)
                .map(uiCard -> uiCard.getTemplateData())
                .map(templateData -> templateData.getText())
                .orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }

        Optional<SportsTemplateContent> contentOptional =
                JsonUtil.jsonToBean(templateDataText, SportsTemplateContent.class);

        // An empty Optional skips the setter and leaves the entry's sports content null.
        contentOptional.ifPresent(sportsInfo -> {
            MvLog.debug(TAG, "sportsInfo : " + sportsInfo);
            entry.setSportsInfo(sportsInfo);
        });
    }
}
