/*
 * Factory for the idioms list card. It builds an IdiomsListViewEntry from a conversation card by
 * parsing the card's template data text as JSON into IdiomsListTemplateContent. It also inflates
 * the list layout into an IdiomsListCardViewHolder. The list view holder reuses the template name
 * and card title id declared here to tag the click responses it submits.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist;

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
 * 成语列表卡片模板工厂
 */
public class IdiomsListCardTemplateCreator implements CardTemplateCreatorInterface {
    /** 成语列表卡片模板id*/
    public static final int CARD_TEMPLATE_ID = 205;
    /** 成语列表卡片模板名称*/
    public static final String CARD_TEMPLATE_NAME = "IdiomsCard";
    /** 成语列表卡片模板的卡片标题id*/
    public static final String CARD_TITLE_ID = "terms";
    private static final String TAG = "IdiomsListCardTemplateCreator";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The entry is returned even when parsing fails. It then has no list info, and the view
        // holder stops binding it.
        IdiomsListViewEntry idiomViewEntry = new IdiomsListViewEntry(getTemplateId(), getTemplateName());
        idiomViewEntry.setCard(card);
        parseIdiomCardInfo(card, idiomViewEntry);
        return idiomViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        // Passing false lets the RecyclerView attach the inflated view itself, while the parent
        // still supplies its layout params.
        View item = LayoutInflater.from(context).inflate(R.layout.va_card_idioms_list, parent, false);
        return new IdiomsListCardViewHolder(item, context);
    }

    private void parseIdiomCardInfo(UiConversationCard card, IdiomsListViewEntry idiomsListViewEntry) {
        // A null card, template data or text all collapse to an empty string, so the single
        // emptiness check below covers each case.
        String templateDataText = Optional.ofNullable(card).map(UiConversationCard::getTemplateData)
                .map(data -> data.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText is : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }

        // Text that does not map to the bean yields an empty Optional, and the entry keeps no list
        // info.
        JsonUtil.jsonToBean(templateDataText, IdiomsListTemplateContent.class)
                .ifPresent(idiomsList -> idiomsListViewEntry.setIdiomsListInfo(idiomsList));
    }

    /**
     * 返回模板id
     *
     * @return 模板id
     */
    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    /**
     * 返回模板名称
     *
     * @return 模板名称
     */
    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }
}
