/*
 * Registers the app-select list card type under id 125 and name "AppSelectListCard", and builds
 * its view by inflating va_card_app_selectlist and wrapping it in an AppSelectListCardViewHolder.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.appselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;

public class AppSelectListCardTemplateCreator implements CardTemplateCreatorInterface {
    // Id唯一用于表示一个卡片的类型
    public static final int CARD_TEMPLATE_ID = 125;

    public static final String CARD_TEMPLATE_NAME = "AppSelectListCard";

    @Override
    public int getTemplateId() {
        return AppSelectListCardTemplateCreator.CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return AppSelectListCardTemplateCreator.CARD_TEMPLATE_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup containerParentView,
                                                     ConversationViewInterface conversationViewInterface) {
        // With attachToRoot false, containerParentView only supplies layout params; the view is
        // returned detached for the caller to add.
        View v = LayoutInflater.from(context).inflate(R.layout.va_card_app_selectlist,
                containerParentView, false);
        return new com.hihonor.magicvoice.voiceui.mainui.view.template.appselectlist.AppSelectListCardViewHolder(v, context);
    }
}
