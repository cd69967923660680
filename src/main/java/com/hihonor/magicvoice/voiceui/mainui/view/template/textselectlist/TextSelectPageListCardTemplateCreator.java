/*
 * Registers template 48, "TextSelectListScroll". It inflates the scrolling text-select layout
 * without attaching it to the parent. It then wraps the view in TextSelectListCardViewHolder with
 * scrolling enabled, so bound cards get the paged adapter, a list height capped at one page, and
 * the selected page.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * 带上下滚动条 的 文本选择式
 */
public class TextSelectPageListCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final int CARD_TEMPLATE_ID = 48;
    public static final String CARD_TEMPLATE_NAME = "TextSelectListScroll";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
                                           ConversationViewInterface viewInterface) {
        // attachToRoot is false, so adding the view to the parent is left to the container that
        // asked for the holder.
        View itemView = LayoutInflater.from(context)
            .inflate(R.layout.va_card_textselectlist_scroll, parent, false);
        return new TextSelectListCardViewHolder(itemView, context, true);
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
