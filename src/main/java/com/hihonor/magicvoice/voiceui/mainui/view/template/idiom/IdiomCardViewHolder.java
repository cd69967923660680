/*
 * Renders a single idiom explanation card and forwards its taps and copy events. bindEntry caches
 * the IdiomViewEntry. It colors the title, the "see more" link and the content by the entry's
 * enabled flag, then fills them from the entry's IdiomCardTemplateContent. onClick later reuses
 * the cached entry to submit the idiom's page URL as a card operation. getCopyString builds the
 * clipboard and accessibility text from that same content.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnCopyListener;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 成语解释卡片
 */
public class IdiomCardViewHolder extends BaseViewHolder implements View.OnClickListener, OnCopyListener {
    private static final String TAG = "IdiomCardViewHolder";
    private static final String SEE_MORE_STR = "查看更多";
    /**
     * Set only by bindEntry. onClick, onCopyResult and getCopyString all read it, so they act on
     * whichever entry was bound last.
     */
    private IdiomViewEntry idiomViewEntry;
    private LinearLayout idiomsLl;
    private HwTextView idiomsTitle;
    private HwTextView idiomsMore;
    private HwTextView idiomsContent;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView item view 卡片根节点view
     * @param context the context
     */
    public IdiomCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        // The context field is read in bindEntry for every color lookup.
        this.context = context;
        idiomsLl = mItemView.findViewById(R.id.cn_character_ll);
        idiomsTitle = mItemView.findViewById(R.id.cn_character_title);
        idiomsMore = mItemView.findViewById(R.id.cn_character_more);
        idiomsContent = mItemView.findViewById(R.id.cn_character_content);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // When checkCardInvalid reports the card invalid, nothing on the card is rebound.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        // An entry of another type leaves the field as it was, so the null check below only
        // rejects it when no idiom entry was bound before.
        if (viewEntry instanceof IdiomViewEntry) {
            this.idiomViewEntry = (IdiomViewEntry) viewEntry;
        }
        if (idiomViewEntry == null) {
            MvLog.error(TAG, "poemViewEntry is null");
            return;
        }
        IdiomCardTemplateContent idiomInfo = idiomViewEntry.getIdiomInfo();
        if (idiomInfo == null) {
            MvLog.error(TAG, "idiomInfo is null");
            return;
        }
        // Disabled cards draw all three texts in the tertiary color. Enabled cards use primary for
        // the title and content and secondary for the link.
        if (!viewEntry.isEnabled()) {
            idiomsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            idiomsMore.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            idiomsContent.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            idiomsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            idiomsMore.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            idiomsContent.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        // The card header comes from the template attributes, separately from the idiom title set
        // below.
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        MvLog.debug(TAG, "bindEntry idiom = " + idiomInfo.getResultStr());
        idiomsMore.setText(SEE_MORE_STR);
        idiomsMore.setOnClickListener(this);
        // getCopyString reads the idiomViewEntry field assigned above, so the description matches
        // the copied text only because the entry is cached first.
        idiomsLl.setContentDescription(getCopyString());
        idiomsTitle.setText(idiomInfo.getTitle());
        idiomsContent.setText(idiomInfo.getResultStr());
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before any bind are ignored.
        if (null == idiomViewEntry) {
            MvLog.error(TAG, "poemViewEntry is null");
            return;
        }
        // A disabled card shows a toast instead of opening the page.
        if (!idiomViewEntry.isEnabled()) {
            MvLog.error(TAG, "poemViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        IdiomCardTemplateContent idomInfo = idiomViewEntry.getIdiomInfo();
        if (idomInfo == null) {
            MvLog.error(TAG, "idiomInfo is null");
            return;
        }
        notifyUiManipulation(idomInfo.getPageUrl());
    }

    /**
     * Wraps clickValue under the entryClickValue key in a response tagged "IdiomsCard"/"terms"
     * (the same values as IdiomsListCardTemplateCreator's constants), then submits it through the
     * platform SDK.
     */
    private void notifyUiManipulation(String clickValue) {
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        CardOperationResponse response = new CardOperationResponse("IdiomsCard", "terms");
        response.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    @Override
    public void onCopyResult() {
        // 可点击复制埋点
        notifyCopyManipulation();
        // The copy operation is always notified, but the report is only sent when an entry is
        // bound, because it needs the entry's report data.
        if (idiomViewEntry != null) {
            CommonOperationReport.cardOperationReport("6", idiomViewEntry.getReportCardData(), "3");
        }
    }

    @Override
    protected String getCopyString() {
        // Returns an empty string when nothing is bound or the entry has no idiom data, so the
        // result is never null.
        if (idiomViewEntry == null) {
            MvLog.info(TAG, "getCopyString, idiomViewEntry is null");
            return "";
        }
        IdiomCardTemplateContent idiomViewEntryIdiomInfo = idiomViewEntry.getIdiomInfo();
        if (idiomViewEntryIdiomInfo == null) {
            MvLog.info(TAG, "getCopyString, idiomInfo is null");
            return "";
        }
        // For example, title "画蛇添足" and explanation "比喻做多余的事" give "画蛇添足", a blank line, then
        // "比喻做多余的事".
        return idiomViewEntryIdiomInfo.getTitle() + System.lineSeparator() + System.lineSeparator()
                + idiomViewEntryIdiomInfo.getResultStr();
    }
}
