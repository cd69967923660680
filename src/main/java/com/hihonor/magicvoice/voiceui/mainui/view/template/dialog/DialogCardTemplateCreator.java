/*
 * Registers the dialog text card as template 204, "DialogCard", inflating va_card_dialogtext and
 * passing the conversation view on to its holder. It overrides several hooks. It skips background
 * blur, keeps the card visible when it is invalid, asks for a jump to fullscreen, and decides from
 * the card's generation status whether the card is the last item.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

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

import java.util.Map;

public class DialogCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "DialogCard";
    public static final String CARD_TITLE_ID = "dialog";

    /**
     * 卡片ID
     */
    public static final int CARD_TEMPLATE_ID = 204;


    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface view) {
        return new DialogCardViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.va_card_dialogtext, parent, false), context, view);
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
     * The empty body leaves this card's background without blur.
     */
    @Override
    public void setCardBgBlur(View cardParent) {
        // 不设置背景模糊
    }

    @Override
    public boolean needGoneWhenInvalid() {
        return false;
    }

    @Override
    public boolean isLastItem(ViewEntry entry) {
        // A null card, or one missing template attributes or data, counts as last. Otherwise the
        // field mapped from "textView4" is looked up in the data, and only GENERATING_FINAL
        // returns true; PARTIAL, WAITING or STOP return false.
        UiConversationCard card = entry.getCard();
        if(card != null){
            if(card.getTemplateAttrs() == null || card.getTemplateData() == null){
                return true;
            }
            Map<String, String> map = card.getTemplateAttrs().getParamsFields();
            return DialogCardConstants.STATUS_GENERATING_FINAL
                    .equals(card.getTemplateData().getValue(map.get("textView4")));
        }
        return true;
    }

    @Override
    public boolean needJumpFullscreen() {
        return true;
    }
}
