/*
 * Binds a navigation-info conversation card into a fixed layout. The layout has five text views, a
 * rating row with a rating bar, a tag label and a clickable card body. bindEntry first stops on an
 * invalid entry, then picks enabled or disabled text colors and reads the card's template
 * attributes and data. Each view's text is resolved through the attribute field map, which turns a
 * slot name such as "textView1" into the data key whose value is shown. Clicks on the body or on
 * the fifth text view report a "clickEntry" operation to the platform SDK, but only while the
 * entry is still enabled.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.navigate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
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

public class NavigateInfoCardViewHolder extends BaseViewHolder {
    private static final String TAG = "NavigateInfoCardViewHolder";

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private RatingBar ratingBar;
    /**
     * Whole-card click target; it shares one listener with textView5.
     */
    private View cardView;
    private View llRating;
    private TextView textTag;

    NavigateInfoCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        // Views are looked up once here, so bindEntry can run again on the same holder without new
        // lookups.
        initView();
    }

    private void initView() {
        textView1 = mItemView.findViewById(R.id.textview1);
        textView2 = mItemView.findViewById(R.id.textview2);
        textView3 = mItemView.findViewById(R.id.textview3);
        textView4 = mItemView.findViewById(R.id.textview4);
        textView5 = mItemView.findViewById(R.id.textview5);
        ratingBar = mItemView.findViewById(R.id.rating_bar);

        cardView = mItemView.findViewById(R.id.card_view);
        llRating = mItemView.findViewById(R.id.ll_rating);
        textTag = mItemView.findViewById(R.id.tag);
    }

    @Override
    public void bindEntry(ViewEntry entry) {

        if (checkCardInvalid(entry)) {
            return;
        }

        // Both branches set every text color, so a holder bound to an enabled entry after a
        // disabled one does not keep the tertiary color.
        if (!entry.isEnabled()) {
            textView1.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView2.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView3.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView4.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textView5.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            textTag.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            textView1.setTextColor(context.getColor(R.color.magic_color_text_primary));
            textView2.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            textView3.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            textView4.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            textView5.setTextColor(context.getResources().getColor(R.color.attr_text_color_link));
            textTag.setTextColor(context.getColor(R.color.magic_text_primary_inverse));
        }

        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fields = templateAttrs.getFields();

        // Each slot name is first mapped through fields to a data key, and that key is then looked
        // up in the template data. For example, if fields maps "textView1" to "name", the first
        // line shows the data value stored under "name".
        textView1.setText(templateData.getValue(fields.get("textView1")));
        textView2.setText(templateData.getValue(fields.get("textView2")));

        // The third slot doubles as the rating. A value such as "4.5" shows the rating row, sets
        // the bar's rating to 4.5 and also shows "4.5" as text, while an empty value hides the
        // whole row.
        String rate = templateData.getValue(fields.get("textView3"));
        if (!TextUtils.isEmpty(rate)) {
            llRating.setVisibility(View.VISIBLE);
            try{
                float value= Float.valueOf(rate);
                ratingBar.setRating(value);
            }catch(NumberFormatException ex){
                MvLog.debug(TAG,"rate format fail");
            }

            textView3.setText(templateData.getValue(fields.get("textView3")));
        } else {
            // GONE removes the row's space, and setting visibility in both branches means a rebind
            // never keeps the previous card's row or tag state.
            llRating.setVisibility(View.GONE);
        }

        String tag = templateData.getValue(fields.get("tag"));
        if (!TextUtils.isEmpty(tag)) {
            textTag.setVisibility(View.VISIBLE);
            textTag.setText(tag);
        } else {
            textTag.setVisibility(View.GONE);
        }

        textView4.setText(templateData.getValue(fields.get("textView4")));
        textView5.setText(templateData.getValue(fields.get("textView5")));
        // The listener reads entry.isEnabled() when clicked, not when bound. A card disabled after
        // binding therefore shows the invalid-card toast for 2000 ms instead of reporting the
        // click.
        View.OnClickListener onClickListener = (v) -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG,"click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效",2000);
                return;
            }
            MvLog.debug(TAG,"click img and notifyUiManipulation");
            notifyUiManipulation(templateAttrs.getCardTitleId(),"clickEntry");
        };

        textView5.setOnClickListener(onClickListener);
        cardView.setOnClickListener(onClickListener);
    }

    /**
     * 通知ui操作
     *
     * @param cardId 页面标题id
     * @param result 操作结果
     */
    private void notifyUiManipulation(String cardId, String result) {
        // The operation name is the same string as NavigateInfoTemplateCreator.CARD_TEMPLATE_NAME.
        // The payload carries only clickResult, and the id is the card title id passed in by the
        // click listener.
        CardOperationResponse resp = new CardOperationResponse("NavigateInfoCard", cardId);
        resp.addPayloadProperty("clickResult", result);
        PlatformAppMgr.SDK.submitIntentionAction(resp);
    }
}
