/*
 * Shows a card with two tappable chips, each labelled from template data, and turns a tap into an
 * intention action submitted through the platform SDK. The card's template attributes map the keys
 * "textView1" and "textView2" to data field names. That same lookup fills each label and supplies
 * its click result. Disabled entries get tertiary text color, and a tap on them only shows a
 * toast.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.chips;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.Map;

public class ChipsCardViewHolder extends BaseViewHolder {
    private static final String TAG = "ChipsCardViewHolder";

    private TextView textView1;

    private TextView textView2;

    private LinearLayout chips1;

    private LinearLayout chips2;

    /**
     * Package-private constructor, so code outside this package gets instances through
     * ChipsCardTemplateCreator.
     */
    ChipsCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        textView1 = mItemView.findViewById(R.id.textview1);
        chips1 = mItemView.findViewById(R.id.chips_layout1);
        textView2 = mItemView.findViewById(R.id.textview2);
        chips2 = mItemView.findViewById(R.id.chips_layout2);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        // Both branches set a color, so a holder bound earlier to a disabled entry gets the
        // primary color back when rebound to an enabled one.
        if (!entry.isEnabled()) {
            textView1.setTextColor(context.getColor(R.color.magic_color_tertiary));
            textView2.setTextColor(context.getColor(R.color.magic_color_tertiary));
        } else {
            textView1.setTextColor(context.getColor(R.color.magic_color_text_primary));
            textView2.setTextColor(context.getColor(R.color.magic_color_text_primary));
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        Map<String, String> fields = templateAttrs.getFields();
        // Two-step lookup: if fields maps "textView1" to "title", the label shows templateData's
        // value for "title".
        textView1.setText(templateData.getValue(fields.get("textView1")));
        textView2.setText(templateData.getValue(fields.get("textView2")));

        // Listeners are replaced on each bind and capture this entry, so the enabled check runs at
        // click time and sees the entry's current state.
        chips1.setOnClickListener(view -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            // The submitted click result is looked up again in the same way, so it matches the
            // text shown in textView1.
            notifyUiManipulation(templateAttrs.getCardTitleId(), templateData.getValue(fields.get("textView1")));
        });
        chips2.setOnClickListener(view -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            notifyUiManipulation(templateAttrs.getCardTitleId(), templateData.getValue(fields.get("textView2")));
        });
    }

    /**
     * Builds a response typed "TextBfCard" for the card title id, adds the tapped chip's text as
     * "clickResult", and submits it through the platform SDK.
     */
    private void notifyUiManipulation(String cardTitleId, String clickResult) {
        CardOperationResponse response = new CardOperationResponse("TextBfCard", cardTitleId);
        response.addPayloadProperty("clickResult", clickResult);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }
}
