/*
 * Builds the view holder and the view entry for media cards that are drawn as JS cards.
 * createViewHolder inflates the media layout and hands the conversation interface to a new
 * JsCardViewHolder. createTemplateViewEntry wraps a conversation card in a JsViewEntry, then reads
 * its cardType to decide two things: whether the entry is ignored and which report code it
 * carries. The template ID and name returned by the getters are the same ones stamped on each
 * entry.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Js卡片模板绑定
 */
public class JsCardTemplateCreator implements CardTemplateCreatorInterface {

    private static final String TAG = "JsCardTemplateCreator";

    /**
     * 卡片ID
     */
    public static final int CARD_TEMPLATE_ID = 0xC7; //199

    /**
     * 卡片名称
     */
    public static final String CARD_TEMPLATE_NAME = "JsCard";

    private static final String CARD_TYPE = "cardType";
    /**
     * Maps a card type to its report code; for example, type "2" gives "33". Types "1" and "6"
     * have no entry, so they report null.
     */
    private static final Map<String, String> CARD_TYPE_REPORT_MAP = new HashMap<String, String>() {
        {
            put(MediaCardTypeConst.CARD_TYPE_VIDEO, "35");
            put(MediaCardTypeConst.CARD_TYPE_JS_PERSON, "33");
            put(MediaCardTypeConst.CARD_TYPE_JS_SHOW_PICTURE, "34");
            put(MediaCardTypeConst.CARD_TYPE_JS_RECOMMENDARION, "36");
            put(MediaCardTypeConst.CARD_TYPE_JS_START_CV, "37");
        }
    };

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface viewInterface) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_media, parent, false);
        JsCardViewHolder jsCardViewHolder = new JsCardViewHolder(view, context);
        jsCardViewHolder.setConversation(viewInterface);
        MvLog.info(TAG, "media processor create view");
        return jsCardViewHolder;
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        ViewEntry entry = new JsViewEntry(CARD_TEMPLATE_ID, CARD_TEMPLATE_NAME);
        entry.setCard(card);
        if (card != null) {
            // cardType is null when the card has no template data, and null matches no
            // recommendation type.
            final String cardType = card.getTemplateData() != null
                    ? card.getTemplateData().getValue(CARD_TYPE) : null;
            MvLog.info(TAG, "cardType = " + cardType);
            // Recommendation cards (type "4") are flagged through the extra-data key
            // viewEntryNeedIgnore.
            if (TextUtils.equals(MediaCardTypeConst.CARD_TYPE_JS_RECOMMENDARION, cardType)) {
                entry.getExtraData().putBoolean("viewEntryNeedIgnore", true);
            }
            // Without template data the report type is left unset rather than set to null.
            if (card.getTemplateData() != null) {
                entry.setReportCardType(CARD_TYPE_REPORT_MAP.get(cardType));
            }
        }
        return entry;
    }

    @Override
    public void setCardBgBlur(View view) {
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
    public boolean needGoneWhenInvalid() {
        return false;
    }
}
