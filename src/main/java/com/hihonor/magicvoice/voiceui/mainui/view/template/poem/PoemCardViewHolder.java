/*
 * Shows one poem card and handles a tap on the see-more link and a copy of the text. bindEntry
 * keeps the bound PoemViewEntry in a field, colors the four text views by the entry's enabled
 * state and fills them from its PoemTemplateContent. onClick, onCopyResult and getCopyString read
 * that same field later, so they act on whichever entry was bound last. A tap on an enabled card
 * sends the poem's page URL to the platform SDK as an intention action.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poem;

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
 * 「诗词」卡片布局
 */
public class PoemCardViewHolder extends BaseViewHolder implements View.OnClickListener, OnCopyListener {
    private static final String SEE_MORE_STR = "查看更多";

    private static final String TAG = "PoemCardViewHolder";

    /**
     * Set only by bindEntry and null until a poem entry has been bound, which onClick,
     * onCopyResult and getCopyString each check for.
     */
    private PoemViewEntry poemViewEntry;

    private LinearLayout poemLl;

    private HwTextView poemTitle;

    private HwTextView poemAuthor;

    private HwTextView poemMore;

    private HwTextView poemContent;

    public PoemCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        poemLl = mItemView.findViewById(R.id.poem_ll);
        poemTitle = mItemView.findViewById(R.id.poem_title);
        poemAuthor = mItemView.findViewById(R.id.poem_author);
        poemMore = mItemView.findViewById(R.id.poem_more);
        poemContent = mItemView.findViewById(R.id.poem_content);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }

        // A non-poem entry leaves the field as it was, so the checks below run on the entry bound
        // before, if any.
        if (entry instanceof PoemViewEntry) {
            poemViewEntry = (PoemViewEntry) entry;
        }

        if (poemViewEntry == null) {
            MvLog.error(TAG, "poemViewEntry is null");
            return;
        }

        PoemTemplateContent poemInfo = poemViewEntry.getPoemInfo();
        if (poemInfo == null) {
            MvLog.error(TAG, "poemInfo is null");
            return;
        }

        // Disabled cards use the tertiary color for all four views; enabled ones use primary for
        // title and body and secondary for author and the link. Both branches set every view, so a
        // reused holder never keeps the colors of its previous card.
        if (!entry.isEnabled()) {
            poemTitle.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            poemAuthor.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            poemMore.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            poemContent.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
        } else {
            poemTitle.setTextColor(context.getResources().getColor(
                R.color.magic_color_text_primary));
            poemAuthor.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_secondary));
            poemMore.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_secondary));
            poemContent.setTextColor(context.getResources().getColor(
                R.color.magic_color_text_primary));
        }

        UiConversationCard.TemplateAttrs templateAttrs = entry.getCard().getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        // getCopyString reads the entry's poem info rather than the views, so it can run before
        // the texts below are set; the whole block gets one accessibility description equal to the
        // copy text.
        poemLl.setContentDescription(getCopyString());
        poemTitle.setText(poemInfo.getTitle());
        poemAuthor.setText(poemInfo.getAuthorDynasty());
        poemMore.setText(SEE_MORE_STR);
        poemMore.setOnClickListener(this);
        String poemBeanStrs = poemInfo.getPoemBeanStrs();
        poemContent.setText(poemBeanStrs);
    }

    @Override
    public void onClick(View v) {
        if (poemViewEntry == null) {
            MvLog.error(TAG, "poemViewEntry is null");
            return;
        }
        // A disabled card answers a tap with a toast and sends nothing.
        if (!poemViewEntry.isEnabled()) {
            MvLog.debug(TAG, "poemViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        PoemTemplateContent poemInfo = poemViewEntry.getPoemInfo();
        if (poemInfo == null) {
            MvLog.error(TAG, "poemInfo is null");
            return;
        }

        notifyUiManipulation(poemInfo.getPageUrl());
    }

    /**
     * Wraps the click value in a CardOperationResponse keyed by the PoemCard template name and the
     * poem title id, under the payload key entryClickValue, and hands it to the platform SDK.
     */
    private void notifyUiManipulation(String clickValue) {
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        CardOperationResponse opParam =
                new CardOperationResponse(
                        PoemCardTemplateCreator.CARD_TEMPLATE_NAME,
                        PoemCardTemplateCreator.CARD_TITLE_ID);
        opParam.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(opParam);
    }

    @Override
    public void onCopyResult() {
        notifyCopyManipulation();
        // The copy report is skipped when no entry has been bound; the copy notification above
        // still goes out.
        if (poemViewEntry != null) {
            CommonOperationReport.cardOperationReport("6",
                poemViewEntry.getReportCardData(), "3");
        }
    }
    @Override
    protected String getCopyString() {
        // Returns an empty string rather than null when nothing is bound, so callers can use the
        // result directly.
        if (poemViewEntry == null || poemViewEntry.getPoemInfo() == null) {
            MvLog.info(TAG, "getCopyString, viewEntry or poemInfo is null");
            return "";
        }

        PoemTemplateContent poemInfo = poemViewEntry.getPoemInfo();
        StringBuilder copyString = new StringBuilder();
        // Title, author line, a blank line, then the body: title T, dynasty D, author A and body B
        // give T, [D]A, an empty line and B, joined by the platform line separator.
        copyString.append(poemInfo.getTitle()).append(System.lineSeparator())
                .append(poemInfo.getAuthorDynasty()).append(System.lineSeparator())
                .append(System.lineSeparator())
                .append(poemInfo.getPoemBeanStrs());

        return copyString.toString();
    }
}
