/*
 * Shows a poem list card: a heading, a "see more" label and a list of poems fed by
 * PoemListContentAdapter. bindEntry keeps the PoemsViewEntry in a field, and the click, copy and
 * copy-result callbacks all read it. The "see more" click sends the card's page URL and a row
 * click sends that item's page URL. Both go out through notifyUiManipulation as an intention
 * action. Clicks on a disabled entry show a toast instead. getCopyString turns the same poem info
 * into plain text.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnCopyListener;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.DisabledScrollListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗词列表卡片视图持有者
 */
public class PoemsCardViewHolder extends BaseViewHolder implements View.OnClickListener, PoemListContentAdapter.OnItemClickListener, OnCopyListener {
    private static final String TAG = "PoemsCardViewHolder";
    /**
     * Fixed label text for the link that opens the full page.
     */
    private static final String SEE_MORE_STR = "查看更多";
    private final DisabledScrollListView poemListView;
    private HwTextView poemsTitle;
    private HwTextView poemsMore;
    /**
     * Set by bindEntry and read by the click and copy callbacks; it stays null until a
     * PoemsViewEntry is bound.
     */
    private PoemsViewEntry poemsViewEntry;

    /**
     * 构造函数
     *
     * @param itemView 视图
     * @param context  上下文
     */
    public PoemsCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        poemsTitle = mItemView.findViewById(R.id.poems_title);
        poemsMore = mItemView.findViewById(R.id.poems_more);
        poemListView = mItemView.findViewById(R.id.poem_list);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // Binding stops when the base class reports the card invalid.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        if (viewEntry instanceof PoemsViewEntry) {
            poemsViewEntry = (PoemsViewEntry) viewEntry;
        }
        if (poemsViewEntry == null) {
            MvLog.error(TAG, "poemsViewEntry is null");
            return;
        }
        PoemsTemplateContent poemsInfo = poemsViewEntry.getPoemsInfo();
        if (poemsInfo == null) {
            MvLog.error(TAG, "poemsInfo is null");
            return;
        }
        // Disabled cards use the tertiary color for both texts, matching the rows in the adapter.
        if (!viewEntry.isEnabled()) {
            poemsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            poemsMore.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            poemsTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            poemsMore.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
        }
        UiConversationCard.TemplateAttrs templateAttrs = viewEntry.getCard().getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        poemsTitle.setText(poemsInfo.getTitle());
        poemsMore.setText(SEE_MORE_STR);
        poemsMore.setOnClickListener(this);
        // A new adapter is built on every bind, so rows always reflect the entry just bound.
        PoemListContentAdapter poemListContentAdapter = new PoemListContentAdapter(viewEntry, poemsInfo.getItems());
        poemListView.setAdapter(poemListContentAdapter);
        poemListContentAdapter.setOnItemClickListener(this);
        poemListContentAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getCopyString() {
        if (poemsViewEntry == null) {
            MvLog.info(TAG, "getCopyString, viewEntry is null");
            return "";
        }
        PoemsTemplateContent poemsInfo = poemsViewEntry.getPoemsInfo();
        if (poemsInfo == null) {
            MvLog.info(TAG, "getCopyString, poemsInfo is null");
            return "";
        }
        // Copying into a local list means null items produce no poem sections rather than
        // throwing.
        List<PoemsTemplateContent.ItemsBean> items = new ArrayList<>();
        if (poemsInfo.getItems() != null) {
            items.addAll(poemsInfo.getItems());
        }
        // The result is the list title followed by a blank line before each poem, then its heading
        // line and body. Title T with one item gives T, blank line, "t [d] a", newline, body.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(poemsInfo.getTitle());
        for (int i = 0; i < items.size(); i++) {
            PoemsTemplateContent.ItemsBean itemsBean = items.get(i);
            // Null entries in the list are skipped, with no blank line added for them.
            if (itemsBean != null) {
                stringBuilder.append(System.lineSeparator()).append(System.lineSeparator());
                stringBuilder.append(itemsBean.getTitleDynastyAndAuthor()).append(System.lineSeparator());
                stringBuilder.append(itemsBean.getBody());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        if (poemsViewEntry == null) {
            MvLog.debug(TAG, "poemsViewEntry is null");
            return;
        }
        if (!poemsViewEntry.isEnabled()) {
            MvLog.debug(TAG, "poemsViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        PoemsTemplateContent poemsInfo = poemsViewEntry.getPoemsInfo();
        if (poemsInfo == null) {
            MvLog.error(TAG, "poemsInfo is null");
            return;
        }
        notifyUiManipulation(poemsInfo.getPageUrl());
    }

    @Override
    public void onItemClick(PoemsTemplateContent.ItemsBean itemsBean) {
        if (poemsViewEntry == null) {
            MvLog.error(TAG, "poemsViewEntry is null");
            return;
        }
        if (!poemsViewEntry.isEnabled()) {
            MvLog.debug(TAG, "poemsViewEntry is disabled");
            ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            return;
        }
        if (itemsBean == null) {
            MvLog.error(TAG, "itemsBean is null");
            return;
        }
        notifyUiManipulation(itemsBean.getPageUrl());
    }

    /**
     * Wraps the chosen URL under the payload key "entryClickValue" in a card operation response
     * and submits it through the platform SDK.
     */
    private void notifyUiManipulation(String clickValue) {
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        CardOperationResponse response = new CardOperationResponse("PoemCard", "poem");
        response.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    @Override
    public void onCopyResult() {
        notifyCopyManipulation();
        if (poemsViewEntry != null){
            CommonOperationReport.cardOperationReport("6", poemsViewEntry.getReportCardData(), "3");
        }
    }
}
