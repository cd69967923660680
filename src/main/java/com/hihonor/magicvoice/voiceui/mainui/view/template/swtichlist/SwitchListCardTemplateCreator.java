/*
 * Registers the switch-list card template under id 106 and the name "SwitchListCard". It inflates
 * the card layout into a SwitchListCardViewHolder and builds the card's ViewEntry through the
 * interface's default method. It then sets the report card type to "2" on that entry, which the
 * adapter and the view holder pass to CommonOperationReport before each report.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 带开关的列表模版
 *
 */
public class SwitchListCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * 卡片template_name
     */
    public static final String CARD_TEMPLATE_NAME = "SwitchListCard";

    /**
     * 卡片template_id
     */
    public static final int CARD_TEMPLATE_ID = 106;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversation) {
        // Inflated without attaching to parent. The view holder finds its list, title area and
        // show-all link in this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_switchlist, parent, false);
        return new SwitchListCardViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    /**
     * 创建卡片条目
     *
     * @param currentCard 卡片内容
     * @return 创建卡片条目
     */
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard currentCard) {
        ViewEntry viewEntry = CardTemplateCreatorInterface.super.createTemplateViewEntry(currentCard);
        viewEntry.setReportCardType("2");
        return viewEntry;
    }
}
