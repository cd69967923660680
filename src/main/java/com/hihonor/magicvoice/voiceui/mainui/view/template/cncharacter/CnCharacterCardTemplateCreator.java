/*
 * Turns a conversation card into a Chinese-character card view: createTemplateViewEntry parses the
 * JSON text in the card's template data into a CnCharacterTemplateContent and stores it on a new
 * CnCharacterViewEntry, and createViewHolder inflates the layout and wraps it in a
 * CnCharacterCardViewHolder that later binds that entry. The template id and name constants
 * identify this template. CnCharacterCardViewHolder reuses CARD_TEMPLATE_NAME and CARD_TITLE_ID
 * when it reports a click.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter;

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

public class CnCharacterCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 206;

    public static final String CARD_TEMPLATE_NAME = "CnCharacterCard";

    /**
     * The view holder passes this, with CARD_TEMPLATE_NAME, to the CardOperationResponse it
     * submits on a click.
     */
    public static final String CARD_TITLE_ID = "character";

    private static final String TAG = "CnCharacterCardTemplateCreator";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The id and name come from the overridden getters, so the entry always matches the
        // constants returned below.
        CnCharacterViewEntry entry = new CnCharacterViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        // The card is stored on the entry before parsing. If parsing yields nothing, the entry is
        // still returned with null character info, and the view holder's bindEntry then stops
        // before binding any text.
        parseCnCharacterInfo(card, entry);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup,
        ConversationViewInterface conversationView) {
        // attachToRoot is false, so the view comes back unattached and its parent decides where to
        // add it.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_cn_character, viewGroup, false);
        return new CnCharacterCardViewHolder(view, context);
    }

    private void parseCnCharacterInfo(UiConversationCard card, CnCharacterViewEntry entry) {
        // A null card, null template data or null text all become "", so the one empty check below
        // handles each case.
        String templateDataText = Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateData)
                .map(data -> data.getText())
                .orElse("");
        MvLog.debug(TAG, "templateDataText is : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }
        Optional<CnCharacterTemplateContent> cnCharacter = JsonUtil.jsonToBean(templateDataText,
            CnCharacterTemplateContent.class);
        // Only a present result is stored. An empty Optional leaves the entry's info at null.
        cnCharacter.ifPresent(entry::setCnCharacterInfo);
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
