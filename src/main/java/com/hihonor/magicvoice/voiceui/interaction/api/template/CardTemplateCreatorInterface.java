package com.hihonor.magicvoice.voiceui.interaction.api.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

/**
 * conversation view  loader interface.
 *
 */
public interface CardTemplateCreatorInterface {
    /**
     * create templeate view holder.
     *
     * @param context context
     * @param parent parent view group.
     * @param jumpInterface conversation view jump interface.
     * @return template view holder
     */
    BaseViewHolder createViewHolder(Context context, ViewGroup parent, ConversationViewInterface jumpInterface);

    /**
     * Whether the template use to jump to full-screen mode.
     *
     * @return true if the template use to jump to full-screen mode;
     * otherwise returns false.
     */
    default boolean needJumpFullscreen() {
        return false;
    }

    /**
     * create templeate view entry.
     *
     * @param card card include entry info
     * @return template view entry
     */
    default ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card is accepted. The entry then holds no card and an empty report card type.
        ViewEntry entry = new ViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        if (card != null && card.getTemplateData() != null) {
            String unionCode = card.getTemplateData().getValue("card_union_code");
            // Only a non-blank "card_union_code" replaces the entry's union code. Otherwise the
            // entry keeps whatever ViewEntry sets.
            if (!StringUtils.isBlank(unionCode)) {
                MvLog.info("CardTemplateCreatorInterface", "createTemplateViewEntry change hash = " + unionCode);
                entry.setUnionCode(unionCode);
            }
        }
        entry.setReportCardType(card != null ? card.getReportCardType() : "");
        return entry;
    }

    /**
     * Returns the template id.
     *
     * @return the template id
     */
    int getTemplateId();

    /**
     * Returns the template name .
     *
     * @return the template name
     */
    String getTemplateName();

    default boolean isLastItem(ViewEntry entry) {
        // By default every entry is treated as the last item.
        return true;
    }

    /**
     * Whether the template needs to switch to gone when hint is invalid
     *
     * @return true if the template needs to switch to gone when hint is invalid
     */
    default boolean needGoneWhenInvalid() {
        return false;
    }

    /**
     * Set card background to blur.
     *
     * @param cardView card view not to be null.
     */
    default void setCardBgBlur(View cardView) {
        // Default blur setup; templates override this to change it.
        ViewUtil.setCardViewBgBlur(cardView, false, false);
    }
}
