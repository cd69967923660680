/*
 * Binds a card with two text lines and an optional trailing image, then reports taps on either
 * part back through the platform SDK as a card operation. bindEntry reads the card's template
 * attributes and data, colors the text by the entry's enabled state, fills the views and installs
 * two click listeners. Both listeners read and may clear the same enabled flag on the ViewEntry,
 * so the text area and the image share one click state. Each listener ends in its own
 * notifyUiManipulation overload, which builds a different payload.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textbf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.Map;

class TextBfCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TextBfCardViewHolder";

    private ImageView img1;

    private TextView textView1;

    private TextView textView2;

    private LinearLayout textLayout;

    /**
     * Child views are looked up once here, so bindEntry can run on every rebind without repeated
     * lookups.
     */
    TextBfCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        img1 = mItemView.findViewById(R.id.img1);
        textView1 = mItemView.findViewById(R.id.textview1);
        textView2 = mItemView.findViewById(R.id.textview2);
        textLayout = mItemView.findViewById(R.id.text_layout);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        UiConversationCard uiCard = entry.getCard();
        // Attributes supply the field mapping and the images, and data supplies the values, so
        // binding needs all three.
        if (uiCard == null || uiCard.getTemplateAttrs() == null || uiCard.getTemplateData() == null) {
            // entry的数据不对，不能更新UI
            MvLog.debug(TAG, "card property is null");
            return;
        }
        if (!entry.isEnabled()) {
            textView1.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView2.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            textView1.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            textView2.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
        }
        UiConversationCard.TemplateAttrs attrs = uiCard.getTemplateAttrs();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        UiConversationCard.TemplateData data = uiCard.getTemplateData();

        // Text is resolved in two steps: fields maps a view key to a data key, and data maps that
        // key to the shown value, e.g. textView1 -> name, then name -> the displayed string.
        Map<String, String> dataMap = attrs.getFields();
        textView1.setText(data.getValue(dataMap.get("textView1")));
        textView2.setText(data.getValue(dataMap.get("textView2")));

        // The text colors above were already chosen from the earlier enabled state; this only
        // clears the flag, which the click listeners read on their next tap.
        if (attrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            entry.setEnabled(false);
        }
        setImage(attrs.getImage("img1"));

        // Read once per bind and captured by both listeners. Only the exact string true keeps the
        // card clickable, so a missing key, TRUE or any other value disables the card after the
        // first tap.
        final String value = data.getValue("isCanClickManyTimes");
        // 1. set text click listener
        textLayout.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548", 2000);
                return;
            }
            // if key isCanClickManyTimes value not equal "true", set entry disable after click once
            if (!TextUtils.equals(value, "true")) {
                entry.setEnabled(false);
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            // A non-empty report card type on the entry takes precedence over its view type for
            // reporting.
            if (!TextUtils.isEmpty(entry.getReportCardType())) {
                CommonOperationReport.setReportCardType(entry.getReportCardType());
            } else {
                CommonOperationReport.setCardType(entry.getViewType());
            }
            // A text tap sends the entry click value together with every pair in the card's data
            // map.
            notifyUiManipulation(attrs.getCardTitleId(), attrs.getEntryClickValue(), data.getDataMap());
        });

        // 2. set imageview click listener
        img1.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548", 2000);
                return;
            }
            // if key isCanClickManyTimes value not equal "true", set entry disable after click once
            if (!TextUtils.equals(value, "true")) {
                entry.setEnabled(false);
            }
            MvLog.debug(TAG, "click img and notifyUiManipulation");
            if (!TextUtils.isEmpty(entry.getReportCardType())) {
                CommonOperationReport.setReportCardType(entry.getReportCardType());
            } else {
                CommonOperationReport.setCardType(entry.getViewType());
            }
            // An image tap sends only the image's configured click value.
            notifyUiManipulation(attrs.getCardTitleId(), attrs.getImageClickValue("img1"));
        });
    }

    private void setImage(String imageName) {
        // No image name hides the image. An unknown name only logs a warning and leaves the view's
        // drawable and visibility as they were.
        if (TextUtils.isEmpty(imageName)) {
            img1.setVisibility(View.GONE);
            return;
        }
        switch (imageName) {
            case "ic_end_call":
                img1.setImageResource(R.drawable.ic_end_call);
                img1.setVisibility(View.VISIBLE);
                break;
            default:
                MvLog.warn(TAG, "unexpected card title img:" + imageName);
                break;
        }
    }

    /**
     * The payload carries only clickResult, set to the image's click value, under this card's
     * template name and title id.
     */
    private void notifyUiManipulation(String cardTitleId, String clickValue) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse(
                TextBfCardTemplateCreator.CARD_TEMPLATE_NAME, cardTitleId);
        cardOperationResponse.addPayloadProperty("clickResult", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(cardOperationResponse);
    }

    private void notifyUiManipulation(String cardTitleId, String entryClickValue, Map<String, String> dataMap) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse(
                TextBfCardTemplateCreator.CARD_TEMPLATE_NAME, cardTitleId);
        // Here clickResult is fixed to clickEntry. entryClickValue is added only when non-empty,
        // then each data-map pair is copied in the map's iteration order.
        cardOperationResponse.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(entryClickValue)) {
            cardOperationResponse.addPayloadProperty("entryClickValue", entryClickValue);
        }
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            cardOperationResponse.addPayloadProperty(entry.getKey(), entry.getValue());
        }
        PlatformAppMgr.SDK.submitIntentionAction(cardOperationResponse);
    }
}
