/*
 * Factory for template id 203, named BaikeCard. It inflates the Baike card layout into a
 * RenderBaikeCardViewHolder and turns a UiConversationCard into a RenderBaikeViewEntry. The
 * entry's RenderBaike is parsed from the card's template-data JSON text. When that text is
 * missing, empty or unparsable, the entry is still returned but without a RenderBaike, and the
 * holder's bindEntry then logs and skips it.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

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

public class RenderBaikeTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "RenderBaikeTemplateCreator";
    public static final int CARD_TEMPLATE_ID = 203;
    public static final String CARD_TEMPLATE_NAME = "BaikeCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface conversationView) {
        // 指定卡片布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_baike, parent, false);
        return new RenderBaikeCardViewHolder(view, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard bean) {
        RenderBaikeViewEntry viewEntry = new RenderBaikeViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(bean);
        viewEntry.setReportCardType("31");
        // Parsing runs after setCard, so the entry already carries the card when a payload is
        // missing.
        parserRenderBaike(bean, viewEntry);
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

    private void parserRenderBaike(UiConversationCard uiConversationCard, RenderBaikeViewEntry viewEntry) {
        // A null card, null template data or null text all collapse to an empty string, which the
        // check below rejects.
        String templateDataText = Optional.ofNullable(uiConversationCard).map(card -> card.getTemplateData())
                .map(templateData -> templateData.getText()).orElse("");
        MvLog.debug(TAG, "templateDataText : " + templateDataText);
        if (TextUtils.isEmpty(templateDataText)) {
            MvLog.error(TAG, "templateData text is empty");
            return;
        }
        // jsonToBean yields an Optional; when it is empty, renderBaike stays unset on the entry.
        JsonUtil.jsonToBean(templateDataText, RenderBaike.class).ifPresent(renderBaike -> viewEntry.setRenderBaike(renderBaike));
    }

    @Override
    public boolean needGoneWhenInvalid() {
        return false;
    }
}
