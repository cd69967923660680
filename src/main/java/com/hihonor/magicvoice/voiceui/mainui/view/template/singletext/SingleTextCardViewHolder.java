/*
 * Shows a text card with a main text, an optional second line and an optional bottom button, all
 * read from the card's template data through the field map in its attributes. bindEntry sets
 * colors by whether the entry is enabled and fills the views. It wires the text area and the
 * button to the same submission. setBottom also swaps the text area's bottom padding, restoring
 * the value captured in initView. Taps on a disabled entry only log and show a toast. Taps on an
 * enabled entry record the card type and send a CardOperationResponse through PlatformAppMgr.SDK.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.singletext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.expandable.ExpandableTextView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.Map;

/**
 * 单个文本卡片视图类
 *
 */
public class SingleTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SingleTextCardViewHolder";

    private LinearLayout textLayout;

    /**
     * Bottom padding of the text area as inflated. It is read once before any bind so that
     * setBottom can restore it after setting it to 0 for a visible button.
     */
    private int textLayoutPaddingBottom;

    private ExpandableTextView textView1;

    private TextView textView2;

    private TextView textView3; // 底部按钮

    SingleTextCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        this.textView1 = mItemView.findViewById(R.id.textView);
        this.textView2 = mItemView.findViewById(R.id.textView2);
        this.textView3 = mItemView.findViewById(R.id.textView3);
        this.textLayout = mItemView.findViewById(R.id.text_layout);
        this.textLayoutPaddingBottom = textLayout.getPaddingBottom();
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        // Leaves the views as they are when the base class reports the entry invalid.
        if (checkCardInvalid(entry)) {
            return;
        }
        // Only the second text and the button change color; the main text keeps the color from its
        // layout.
        if (!entry.isEnabled()) {
            textView2.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView3.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            textView2.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            textView3.setTextColor(context.getResources().getColor(R.color.magic_functional_blue));
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();

        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());

        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fields = attrs.getFields();
        // A slot name such as "textView1" maps through fields to a key in the template data, and
        // that key's value is shown.
        textView1.setText(templateData.getValue(fields.get("textView1")));

        // An empty or missing second value hides that line instead of leaving a blank row.
        if (TextUtils.isEmpty(templateData.getValue(fields.get("textView2")))) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(templateData.getValue(fields.get("textView2")));
        }
        setBottom(templateData.getValue(attrs.getFields().get("textView3")), entry, attrs);

        // The listener is replaced on every bind, so it always refers to the current entry and
        // attributes.
        textLayout.setOnClickListener(view -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            CommonOperationReport.setCardType(entry.getViewType());
            notifyUiManipulation(attrs.getCardTitleId(), attrs.getEntryClickValue());
        });
    }

    private void setBottom(String text, ViewEntry viewEntry, UiConversationCard.TemplateAttrs attrs) {
        // With button text present, the area's bottom padding becomes 0 and the button sits below
        // it. Without button text, the captured padding is put back so that a rebound holder does
        // not keep 0.
        if (!TextUtils.isEmpty(text)) {
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(text);
            textLayout.setPaddingRelative(textLayout.getPaddingStart(), textLayout.getPaddingTop(),
                textLayout.getPaddingEnd(), 0);
            textView3.setOnClickListener(view -> {
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "click entry which is disable");
                    ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                    return;
                }
                MvLog.debug(TAG, "button click entry and notifyUiManipulation");
                CommonOperationReport.setCardType(viewEntry.getViewType());
                String actionName = attrs.getEntryClickValue();
                notifyUiManipulation(attrs.getCardTitleId(), actionName);
            });
        } else {
            textView3.setVisibility(View.GONE);
            textLayout.setPaddingRelative(textLayout.getPaddingStart(), textLayout.getPaddingTop(),
                textLayout.getPaddingEnd(), textLayoutPaddingBottom);
        }
    }

    /**
     * templateName receives the card title id. The response names this card template, carries
     * clickResult "clickEntry", and adds entryClickValue only when the action is non-empty.
     */
    private void notifyUiManipulation(String templateName, String actionName) {
        CardOperationResponse response = new CardOperationResponse(SingleTextCardTemplateCreator.CARD_TEMPLATE_NAME,
            templateName);
        response.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(actionName)) {
            response.addPayloadProperty("entryClickValue", actionName);
        }
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }
}
