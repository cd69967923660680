/*
 * Registers the card template with id 115 and name "AtomicViewCard", and builds its holder by
 * inflating va_card_atomic into an AtomicCardViewHolder. When it makes the view entry, it starts
 * from the interface's default entry and reads only the first bundle of the card's template data.
 * If that bundle's "atomic_service" value is "1", the entry's report card type is set to "17".
 * Background blur is passed to ViewUtil.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.atomic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 原子化服务卡片模板实现
 *
 */
public class AtomicCardTemplateCreator implements CardTemplateCreatorInterface {
    /**
     * 传输的模板名称
     */
    public static final String CARD_TEMPLATE_NAME = "AtomicViewCard";

    /**
     * 原子化服务
     */
    public static final int CARD_TEMPLATE_ID = 115;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup container, ConversationViewInterface conversationView) {
        // attachToRoot is false, so the container only supplies layout params and the caller
        // decides when the view is added.
        View layout = LayoutInflater.from(context).inflate(R.layout.va_card_atomic, container, false);
        return new AtomicCardViewHolder(layout, context);
    }

    @Override
    public void setCardBgBlur(View view) {
        ViewUtil.setCardViewBgBlur(view, false, true);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The default entry is changed only by the report type below, so every other field comes
        // from the interface's default.
        ViewEntry viewEntry = CardTemplateCreatorInterface.super.createTemplateViewEntry(card);
        List<Bundle> templateDataList = new ArrayList<>();
        UiConversationCard.TemplateData templateData = null;
        if (null != viewEntry.getCard()) {
            templateData = viewEntry.getCard().getTemplateData();
        }
        if (null != templateData) {
            // getDataList may return null here, which is why the next check tests both null and
            // empty.
            templateDataList = templateData.getDataList();
        }
        // Only the first bundle counts: a first bundle with "atomic_service"="1" gives report type
        // "17"; an empty or null list, a missing key or any other value keeps the default.
        String isEmbedded = templateDataList == null || templateDataList.isEmpty()
                ? null : templateDataList.get(0).getString("atomic_service");
        // TextUtils.equals returns false for a null isEmbedded, so no null check is needed.
        if (TextUtils.equals("1", isEmbedded)) {
            viewEntry.setReportCardType("17");
        }
        return viewEntry;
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
