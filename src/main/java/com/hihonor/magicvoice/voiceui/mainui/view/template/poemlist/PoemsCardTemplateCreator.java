/*
 * Registers the poem list card as template 210 and builds its two parts. createTemplateViewEntry
 * wraps a conversation card in a PoemsViewEntry and fills it by parsing the card's template data
 * text as JSON. createViewHolder inflates the card layout and returns a PoemsCardViewHolder, which
 * later binds such an entry.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist;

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
 * 诗词列表卡模板创建器
 */
public class PoemsCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * 卡片模板id
     */
    public static final int CARD_TEMPLATE_ID = 210;

    /**
     * 卡片模板名称
     */
    public static final String CARD_TEMPLATE_NAME = "PoemsCard";

    /**
     * 卡片标题id
     */
    public static final String CARD_TITLE_ID = "poems";

    private static final String TAG = "PoemCardTemplateCreator";

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The card is attached before parsing. If parsing fails, the entry is still returned with
        // no poem info, and the view holder checks for that.
        PoemsViewEntry viewEntry = new PoemsViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        parserRenderPoems(card, viewEntry);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationListAdapter) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.va_card_poem_list, parent, false);
        return new PoemsCardViewHolder(view, context);
    }

    private void parserRenderPoems(UiConversationCard card, PoemsViewEntry viewEntry) {
        // A null card, missing template data or null text all collapse to an empty string here,
        // which is logged and skipped.
        String templateDataText = Optional.ofNullable(card)
                .map(conversationCard -> conversationCard.getTemplateData())
                .map(templateData -> templateData.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);

        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }

        // Poem info is set only when jsonToBean yields a value, so an unparsable payload leaves it
        // null.
        JsonUtil.jsonToBean(templateDataText, PoemsTemplateContent.class).ifPresent(viewEntry::setPoemsInfo);
    }
}
