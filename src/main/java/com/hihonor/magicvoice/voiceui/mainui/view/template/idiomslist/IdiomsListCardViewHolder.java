/*
 * Renders an idioms list card: a heading, a "see more" link and a three-column grid of idiom
 * buttons. bindEntry caches the IdiomsListViewEntry, colors the texts by its enabled flag, and
 * hands the items to an IdiomsListContentAdapter that calls back onItemClick. The link and the
 * item taps go through the same cached-entry and enabled checks before notifyUiManipulation
 * submits a page URL. getCopyString lays out the items three per line, matching the grid.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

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
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语列表卡片
 */
public class IdiomsListCardViewHolder extends BaseViewHolder
        implements View.OnClickListener, IdiomsListContentAdapter.OnItemClickListener, OnCopyListener {
    private static final String TAG = "IdiomsListCardViewHolder";

    private static final String REGEX_STR = "成语有";
    private static final String SEE_MORE_STR = "查看更多";

    /**
     * Counts the leading characters of REGEX_STR that are kept when the title is cut from the
     * voice text.
     */
    private static final int REGEX_LENGTH = 2;
    /**
     * Sets the grid's column count and the number of items per line in the copied text. The
     * adapter declares its own constant of the same value for its margins.
     */
    private static final int IDIOMS_SPAN_COUNT = 3;
    /**
     * Set only by bindEntry. Later taps and copies read this field, not the view entry passed in.
     */
    private IdiomsListViewEntry idiomsListViewEntry;
    private HwTextView idiomsTitle;
    private HwTextView idiomsMore;
    private HwRecyclerView idiomsRecyclerView;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView item view 卡片根节点view
     * @param context  the context
     */
    public IdiomsListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        idiomsTitle = mItemView.findViewById(R.id.idioms_title);
        idiomsMore = mItemView.findViewById(R.id.idioms_more);
        idiomsRecyclerView = mItemView.findViewById(R.id.idioms_list);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        // An entry of another type leaves the field as it was, so the null check below only
        // rejects it when nothing was bound before.
        if (viewEntry instanceof IdiomsListViewEntry) {
            this.idiomsListViewEntry = (IdiomsListViewEntry) viewEntry;
        }
        if (idiomsListViewEntry == null) {
            MvLog.error(TAG, "idiomsListViewEntry is null");
            return;
        }
        IdiomsListTemplateContent idiomsList = idiomsListViewEntry.getIdiomsListInfo();
        if (idiomsList == null) {
            MvLog.error(TAG, "idiomsListInfo is null");
            return;
        }
        // Disabled cards draw both texts in the tertiary color. Enabled cards use primary for the
        // heading and secondary for the link.
        if (!viewEntry.isEnabled()) {
            idiomsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            idiomsMore.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            idiomsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            idiomsMore.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
        }

        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        // The heading falls back to a prefix of the voice text when the list has no title.
        idiomsTitle.setText(getTitle(idiomsList));
        idiomsMore.setText(SEE_MORE_STR);
        idiomsMore.setOnClickListener(this);

        // A new adapter is built on every bind and copies the items, so rebinding replaces the
        // grid contents rather than updating them.
        IdiomsListContentAdapter idiomsListAdapter = new IdiomsListContentAdapter(viewEntry, idiomsList.getItems());
        idiomsListAdapter.setOnItemClickListener(this);
        idiomsRecyclerView.setAdapter(idiomsListAdapter);
        // The span count must stay equal to the adapter's IDIOMS_SPAN_COUNT, because the adapter
        // picks each button's margins from its position modulo three.
        GridLayoutManager layoutManager = new GridLayoutManager(context, IDIOMS_SPAN_COUNT);
        idiomsRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Handles the "see more" link by opening the list's own page URL.
     */
    @Override
    public void onClick(View view) {
        if (null == idiomsListViewEntry) {
            MvLog.error(TAG, "idiomsListViewEntry is null");
            return;
        }
        if (!idiomsListViewEntry.isEnabled()) {
            MvLog.error(TAG, "idiomsListViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        IdiomsListTemplateContent idiomsList = idiomsListViewEntry.getIdiomsListInfo();
        if (idiomsList == null) {
            MvLog.error(TAG, "idioms is null");
            return;
        }
        notifyUiManipulation(idiomsList.getPageUrl());
    }

    /**
     * Handles a tap on one idiom button by opening that idiom's page URL.
     */
    @Override
    public void onItemClick(IdiomsListTemplateContent.IdiomBean idiom) {
        if (null == idiomsListViewEntry) {
            MvLog.error(TAG, "idiomsListViewEntry is null");
            return;
        }
        if (!idiomsListViewEntry.isEnabled()) {
            MvLog.error(TAG, "idiomsListViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        // The entry checks run before the null-idiom check, so a disabled card shows its toast
        // even when the idiom is null.
        if (idiom == null) {
            MvLog.error(TAG, "idiom is null");
            return;
        }
        notifyUiManipulation(idiom.getPageUrl());
    }

    // 如果title存在则直接使用title, 如果不存在, 使用voice中截取头部
    private String getTitle(IdiomsListTemplateContent idiomsList) {
        // A non-empty title is used as it is.
        String title = idiomsList.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String voice = idiomsList.getVoice();
        if (TextUtils.isEmpty(voice)) {
            MvLog.error(TAG, "voice is empty");
            return "";
        }
        // Voice text without the marker is used whole as the heading.
        if (!voice.contains(REGEX_STR)) {
            MvLog.error(TAG, "voice can not split");
            return voice;
        }
        // For example, voice "带龙字的成语有以下几个" has the marker at index 4. 4 + 2 = 6, so the heading is
        // "带龙字的成语", which keeps "成语" and drops "有".
        return voice.substring(0, voice.indexOf(REGEX_STR) + REGEX_LENGTH);
    }

    private void notifyUiManipulation(String clickValue) {
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        // Tags the response with the list card's template name and title id, so the platform can
        // route it to this card type.
        CardOperationResponse response = new CardOperationResponse(IdiomsListCardTemplateCreator.CARD_TEMPLATE_NAME,
                IdiomsListCardTemplateCreator.CARD_TITLE_ID);
        response.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    @Override
    public void onCopyResult() {
        // 可点击复制埋点
        notifyCopyManipulation();
        if (idiomsListViewEntry != null) {
            CommonOperationReport.cardOperationReport("6", idiomsListViewEntry.getReportCardData(), "3");
        }
    }

    @Override
    protected String getCopyString() {
        // Returns an empty string when nothing is bound or the entry has no list info.
        if (idiomsListViewEntry == null || idiomsListViewEntry.getIdiomsListInfo() == null) {
            MvLog.info(TAG, "getCopyString, viewEntry or idiomsList is null");
            return "";
        }
        IdiomsListTemplateContent idiomsList = idiomsListViewEntry.getIdiomsListInfo();
        List<IdiomsListTemplateContent.IdiomBean> newIdiomsList = new ArrayList<>();
        // The items are copied into a local list, and the loop below reads only that copy.
        newIdiomsList.addAll(idiomsList.getItems());
        StringBuilder copyContentBuffer = new StringBuilder();
        copyContentBuffer.append(getTitle(idiomsList))
                .append(System.lineSeparator()).append(System.lineSeparator());
        for (int i = 0; i < newIdiomsList.size(); i++) {
            IdiomsListTemplateContent.IdiomBean idiomBean = newIdiomsList.get(i);
            // A null item is skipped, but its index still counts toward the line breaks.
            if (null != idiomBean) {
                copyContentBuffer.append(idiomBean.getText());
                // No separator follows the last item.
                if (i != newIdiomsList.size() - 1) {
                    // 每行3个成语
                    if (i % IDIOMS_SPAN_COUNT == IDIOMS_SPAN_COUNT - 1) {
                        copyContentBuffer.append(System.lineSeparator());
                    } else {
                        copyContentBuffer.append(" ");
                    }
                }
            }
        }

        return copyContentBuffer.toString();
    }
}
