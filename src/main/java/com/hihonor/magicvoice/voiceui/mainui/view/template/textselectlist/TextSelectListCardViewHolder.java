/*
 * Binds a conversation card's attributes and data rows into a list panel, using a paged adapter
 * when the holder was built for scrolling and a plain adapter otherwise. For scrolling cards it
 * limits the list height to one page of rows and jumps to the card's selected page. When the
 * card's title id is "querycontact", a title tap on an enabled entry records the card type and
 * submits a "title" click response through the platform SDK. The response carries the adapter's
 * template name and the title id. The constructor looks up the list view before bindEntry can use
 * it.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.NavigationUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

/**
 * 文本选择式列表 点击title进行跳转;
 */
class TextSelectListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TextSelectListCardViewHolder";
    private static final String CLICK_RESULT_TITLE = "title";
    /**
     * List panel looked up once in the constructor; bindEntry replaces its adapter on every bind.
     */
    private TouchListView mListView;
    /**
     * Fixed at construction; true selects PageTextSelectAdapter and turns on the height cap and
     * page selection in bindEntry.
     */
    private boolean mIsCanScroll;

    /**
     * Construction method.
     *
     * @param itemView viewItem
     * @param context context
     */
    TextSelectListCardViewHolder(View itemView, Context context, boolean isCanScroll) {
        super(itemView, context);
        mIsCanScroll = isCanScroll;
        initView();
    }

    private void initView() {
        mListView = (TouchListView) itemView.findViewById(R.id.lst_panel);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        // If any of the three is missing, bindEntry returns before touching the list, so the panel
        // keeps whatever it showed before.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            MvLog.debug(TAG, "card property is null");
            return;
        }
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData data = card.getTemplateData();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        TextSelectListAdapter adapter;
        if (mIsCanScroll) {
            adapter = new PageTextSelectAdapter(viewEntry, data.getDataList(), attrs.getFields(), attrs);
        } else {
            adapter = new TextSelectListAdapter(viewEntry, data.getDataList(), attrs.getFields(), attrs);
        }
        String templateId = attrs.getCardTitleId();
        // A title listener is set in this method only for the exact title id "querycontact".
        if (TextUtils.equals(templateId, "querycontact")) {
            setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled entry only shows a 2000 ms toast and submits nothing.
                    if (!viewEntry.isEnabled()) {
                        ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                        return;
                    }
                    CommonOperationReport.setCardType(viewEntry.getViewType());
                    notifyUiManipulation(adapter.getTemplateName(), attrs.getCardTitleId());
                }
            });
        }
        // The adapter must be set first, because setListViewHeightBasedOnChildren reads it back
        // from the list to measure rows.
        mListView.setAdapter(adapter);
        if (mIsCanScroll) {
            setListViewHeightBasedOnChildren(mListView);
            // The page index comes from the card's attrs; the list scrolls so that position is
            // selected.
            mListView.setSelection(card.getTemplateAttrs().getSelectPage());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the height to the row count times the height of the first row that measures non-zero,
     * capped at NavigationUtil.getShowPageSize() rows. For example, 12 rows of 80 px with a page
     * size of 5 give 960 px, which is capped to 400 px. Every row is taken to be as tall as that
     * measured row. An empty adapter gives a height of 0.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int counts = listAdapter.getCount();
        int childHeight = 0;
        for (int i = 0; i < counts; i++) {
            // Once childHeight is non-zero, later rows are no longer inflated or measured.
            if (childHeight == 0) {
                View childView = listAdapter.getView(i, null, listView);
                if (childView != null) {
                    childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    childHeight = childView.getMeasuredHeight();
                }
            }
        }
        int listViewHeight = counts * childHeight;
        int showPageSize = NavigationUtil.getShowPageSize();
        if (counts > showPageSize) {
            listViewHeight = showPageSize * childHeight;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = listViewHeight;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * The payload's clickResult is always "title", telling the receiver that the title was tapped.
     */
    private void notifyUiManipulation(String templateName, String templateId) {
        CardOperationResponse response = new CardOperationResponse(templateName, templateId);
        response.addPayloadProperty("clickResult", CLICK_RESULT_TITLE);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }
}
