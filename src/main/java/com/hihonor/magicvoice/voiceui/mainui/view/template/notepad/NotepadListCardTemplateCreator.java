/*
 * Registers the notepad list card template under the name "TwoLineTextFuncsListCard" and id 113.
 * createViewHolder inflates the va_card_notepad layout without attaching it to the parent and
 * hands it to NotepadListCardViewHolder. That holder's list adapter submits row clicks under the
 * same template name. The conversation view argument is not used here.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class NotepadListCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "TwoLineTextFuncsListCard";
    public static final int CARD_TEMPLATE_ID = 113;

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
                                           ConversationViewInterface conversationView) {
        View v = LayoutInflater.from(context).inflate(R.layout.va_card_notepad, parent, false);

        return new NotepadListCardViewHolder(v, context);
    }
}
