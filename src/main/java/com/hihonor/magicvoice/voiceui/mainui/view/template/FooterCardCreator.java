/*
 * Builds the footer row of the conversation list from a fixed layout. Its id and name equal those
 * CardTemplateLoader registers for "Footer", and it opts out of both background blur and hiding
 * when invalid.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class FooterCardCreator implements CardTemplateCreatorInterface {

    public static final int CARD_TEMPLATE_ID = 0;
    public static final String CARD_TEMPLATE_NAME = "Footer";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface cvi) {
        // The parent supplies only layout params; the view comes back unattached, wrapped in the
        // holder.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.va_listitem_footer, parent, false);
        return new FooterViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public void setCardBgBlur(View root) {
        // footer 不设置模糊背景
    }

    @Override
    public boolean needGoneWhenInvalid() {
        return false;
    }
}
