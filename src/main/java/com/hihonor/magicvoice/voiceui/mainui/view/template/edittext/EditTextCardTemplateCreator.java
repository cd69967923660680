package com.hihonor.magicvoice.voiceui.mainui.view.template.edittext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

/**
 * 可编辑文本卡片创建类: the message and call confirmation card (contact, number, location, an
 * editable text and cancel/send buttons).
 */
public class EditTextCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * Sent as the card name in every response; the action side listens on "EditTextCard_" + id.
     */
    public static final String CARD_TEMPLATE_NAME = "EditTextCard";

    public static final int CARD_TEMPLATE_ID = 105;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_edittext, parent, false);
        return new EditTextCardViewHolder(view, context);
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
