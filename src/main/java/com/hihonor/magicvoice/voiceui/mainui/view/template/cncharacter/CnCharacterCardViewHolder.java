/*
 * Binds a CnCharacterViewEntry to the inflated character card and handles taps on its "more"
 * label. bindEntry keeps the entry in a field and fills the title, the explanation text and the
 * accessibility description from the entry's CnCharacterTemplateContent. It also picks text
 * colours by the entry's enabled state. onClick reads that same field, so a tap does nothing until
 * an entry has been bound. A tap on an enabled entry submits the page URL as a card operation.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class CnCharacterCardViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "CnCharacterViewHolder";

    private static final String SEE_MORE_STR = "查看更多";

    private CnCharacterViewEntry cnCharacterViewEntry;

    private LinearLayout cnCharacterLl;

    private HwTextView cnCharacterTitle;

    private HwTextView cnCharacterMore;

    private HwTextView cnCharacterContent;

    /**
     * The four child views are looked up once from the layout that CnCharacterCardTemplateCreator
     * inflates.
     */
    public CnCharacterCardViewHolder(View view, Context context) {
        super(view, context);
        cnCharacterLl = mItemView.findViewById(R.id.cn_character_ll);
        cnCharacterTitle = mItemView.findViewById(R.id.cn_character_title);
        cnCharacterMore = mItemView.findViewById(R.id.cn_character_more);
        cnCharacterContent = mItemView.findViewById(R.id.cn_character_content);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            MvLog.debug(TAG, "card is invalid");
            return;
        }
        // Any other entry type leaves the field unchanged. The null check below therefore only
        // stops a holder that has never held a character entry.
        if (entry instanceof CnCharacterViewEntry) {
            this.cnCharacterViewEntry = (CnCharacterViewEntry) entry;
        }

        if (cnCharacterViewEntry == null) {
            MvLog.error(TAG, "cnCharacterViewEntry is null");
            return;
        }
        CnCharacterTemplateContent cnCharacterInfo = cnCharacterViewEntry.getCnCharacterInfo();
        if (cnCharacterInfo == null) {
            MvLog.error(TAG, "cnCharacterInfo is null");
            return;
        }
        // A disabled entry draws all three texts in the tertiary colour. An enabled one uses
        // primary for the title and content and secondary for the "more" label.
        if (!entry.isEnabled()) {
            cnCharacterTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            cnCharacterMore.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            cnCharacterContent.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            cnCharacterTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            cnCharacterMore.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            cnCharacterContent.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }

        // The card header title and image come from the card's template attributes and go to the
        // base class's setTitle.
        UiConversationCard.TemplateAttrs templateAttrs = entry.getCard().getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        // The content description is the text getCopyString builds: the title, a blank line, then
        // the explanation. That text depends on the field set above.
        cnCharacterLl.setContentDescription(getCopyString());
        cnCharacterTitle.setText(cnCharacterInfo.getTitle());
        cnCharacterMore.setText(SEE_MORE_STR);
        // The listener is this holder. Its onClick re-checks the entry when tapped rather than
        // relying on this bind.
        cnCharacterMore.setOnClickListener(this);
        cnCharacterContent.setText(cnCharacterInfo.getMeansStr());
    }

    @Override
    public void onClick(View view) {
        MvLog.error(TAG, "Read more on click");
        if (cnCharacterViewEntry == null) {
            MvLog.error(TAG, "cnCharacterViewEntry is null");
            return;
        }
        // The enabled state is read again at tap time. A disabled entry shows a toast and submits
        // nothing.
        if (!cnCharacterViewEntry.isEnabled()) {
            MvLog.error(TAG, "cnCharacterViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        CnCharacterTemplateContent cnCharacterInfo = cnCharacterViewEntry.getCnCharacterInfo();
        if (cnCharacterInfo == null) {
            MvLog.error(TAG, "cnCharacterInfo is null");
            return;
        }
        // The page URL is sent as is. A null URL is still passed on.
        notifyUiManipulation(cnCharacterInfo.getPageUrl());
    }

    private void notifyUiManipulation(String clickValue) {
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        // The response names this template and its title id. The clicked value goes in the payload
        // under "entryClickValue" before PlatformAppMgr.SDK submits it.
        CardOperationResponse cardOperationResponse = new CardOperationResponse(
                CnCharacterCardTemplateCreator.CARD_TEMPLATE_NAME,
                CnCharacterCardTemplateCreator.CARD_TITLE_ID);
        cardOperationResponse.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(cardOperationResponse);
    }

    @Override
    protected String getCopyString() {
        // Without an entry or parsed info, the copy text and the content description are both "".
        if (cnCharacterViewEntry == null) {
            MvLog.info(TAG, "getCopyString, cnCharacterViewEntry is null");
            return "";
        }

        CnCharacterTemplateContent cnCharacterInfo = cnCharacterViewEntry.getCnCharacterInfo();
        if (cnCharacterInfo == null) {
            MvLog.info(TAG, "getCopyString, cnCharacterInfo is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // getTitle appends its suffix to the stored title. For a title "X" and explanation "E",
        // the result is "X" plus the suffix, two line separators, then "E".
        stringBuilder.append(cnCharacterInfo.getTitle())
                .append(System.lineSeparator())
                .append(System.lineSeparator())
                .append(cnCharacterInfo.getMeansStr());
        return stringBuilder.toString();
    }
}
