/*
 * Fills the stock card views from a StockViewEntry: title, price, change in price, signed
 * percentage, market status and a date/time split out of an ISO-like timestamp. bindEntry first
 * picks text colors from the entry's enabled state, then overrides the price color and the
 * percentage badge by the sign of the change. Missing or wrongly typed entries leave the views
 * untouched.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.stock;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.LanguageUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.math.BigDecimal;

public class StockCardViewHolder extends BaseViewHolder {
    private static final String TAG = "StockCardViewHolder";
    private static final String TIME = "T";
    private static final String ZH = "zh";
    /**
     * The "+" here does two jobs: it prefixes a non-negative percentage and marks where the
     * timezone offset starts in the market datetime.
     */
    private static final String TIME_ZONE = "+";
    private static final int INVALID_INDEX = -1;
    /**
     * changeInPercentage arrives as a fraction and is multiplied by this to show a percent value.
     */
    private static final int PERCENTAGE = 100;
    private HwTextView title;
    private HwTextView previousClosePrice;
    private HwTextView changeInPrice;
    private HwTextView changeInPercentage;
    private HwTextView marketPriceDatetime;
    private HwTextView marketStatus;
    private HwTextView marketPriceTime;

    public StockCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        title = mItemView.findViewById(R.id.title);
        previousClosePrice = mItemView.findViewById(R.id.previousClosePrice);
        changeInPrice = mItemView.findViewById(R.id.changeInPrice);
        changeInPercentage = mItemView.findViewById(R.id.changeInPercentage);
        marketPriceDatetime = mItemView.findViewById(R.id.marketPriceDatetime);
        marketStatus = mItemView.findViewById(R.id.marketStatus);
        marketPriceTime = mItemView.findViewById(R.id.marketPricetime);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        StockViewEntry stockViewEntry = null;
        if (entry instanceof StockViewEntry) {
            stockViewEntry = (StockViewEntry) entry;
        }

        // Covers both an entry of another type and a stock entry whose parsing found no item.
        if (stockViewEntry == null || stockViewEntry.getStockInfo() == null) {
            return;
        }
        // Disabled entries draw every text in the tertiary color; enabled ones use primary, with
        // their own colors for the price and the percentage badge.
        if (!entry.isEnabled()) {
            title.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            previousClosePrice.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            changeInPrice.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            changeInPercentage.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            marketPriceDatetime.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            marketStatus.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            marketPriceTime.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));

        } else {
            title.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            previousClosePrice.setTextColor(context.getResources().getColor(R.color.magic_color_4));
            changeInPrice.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            changeInPercentage.setTextColor(context.getResources().getColor(R.color.magic_color_fg_inverse));
            marketPriceDatetime.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            marketStatus.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            marketPriceTime.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }

        UiConversationCard uiCard = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = uiCard.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        StockTemplateContent.StockInfo stockInfo = stockViewEntry.getStockInfo();

        StringBuilder stringBuilder = new StringBuilder();
        // A name "Foo", code "600" and market "SH" produce "Foo[600]_SH"; a null part is appended
        // as the text "null".
        stringBuilder.append(stockInfo.getName()).append("[").append(stockInfo.getCode()).append("]_")
                .append(stockInfo.getMarketName());
        title.setText(stringBuilder.toString());

        double percentage = stockInfo.getChangeInPercentage();
        int paddingHorizontal = getDimensionPixelSize(R.dimen.dimen_7dp);
        int paddingVertical = getDimensionPixelSize(R.dimen.dimen_3dp);

        // This runs after the enabled/disabled block, so the sign-based color of the price view
        // wins even for a disabled entry; zero counts as a rise.
        if (percentage >= 0d) {
            changeInPercentage.setBackground(context.getDrawable(R.drawable.stock_rise_border));
            previousClosePrice.setTextColor(context.getColor(R.color.magic_color_8));
        } else {
            changeInPercentage.setBackground(context.getDrawable(R.drawable.stock_fall_border));
            previousClosePrice.setTextColor(context.getColor(R.color.magic_color_4));
        }
        // Setting a background drawable can replace the view's padding with the drawable's, so the
        // badge padding is reapplied after it.
        changeInPercentage.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);


        // The view named previousClosePrice shows the current market price, not the previous
        // close.
        previousClosePrice.setText(String.valueOf(stockInfo.getMarketPrice()));
        changeInPrice.setText(String.valueOf(stockInfo.getChangeInPrice()));

        // Building both BigDecimals from Double.toString keeps the decimal digits, so 0.0123 times
        // 100 gives 1.2300 and is shown as "+1.23%" instead of a binary rounding tail.
        BigDecimal changeInPercentageDecimal = new BigDecimal(Double.toString(percentage));
        BigDecimal eraser = new BigDecimal(Double.toString(PERCENTAGE));

        changeInPercentage.setText(percentage >= 0d ? TIME_ZONE + changeInPercentageDecimal.multiply(eraser)
                .doubleValue() + "%" : changeInPercentageDecimal.multiply(eraser).doubleValue() + "%");

        getStockDateTime(stockInfo);

        marketStatus.setText(stockInfo.getMarketStatus());
    }

    /**
     * Expects a value shaped like "yyyy-MM-ddTHH:mm:ss+hh:mm"; without a "+" or a "T" both date
     * and time views keep whatever text they already had.
     */
    private void getStockDateTime(StockTemplateContent.StockInfo stockInfo) {
        String datetime = stockInfo.getMarketPriceDatetime();

        // The "+" index is taken before the replace; swapping "T" for a single space keeps the
        // length, so the index still marks the end of "yyyy-MM-dd HH:mm:ss".
        int index = datetime == null ? INVALID_INDEX : datetime.indexOf(TIME_ZONE);
        if (index != INVALID_INDEX && datetime.contains(TIME)) {
            String stringTime = datetime.replace(TIME, " ");

            String marketPriceDate = "M月d日";
            String marketPriceTime = "HH:mm";
            String language = LanguageUtil.getLanguage();
            long dateToLong = DateUtils.getStringToDate(stringTime.substring(0, index), "yyyy-MM-dd HH:mm:ss");
            // Chinese gets a month-day pattern with Chinese characters, every other language gets
            // "MM/dd"; the time is always "HH:mm".
            String date = ZH.equals(language)? DateUtils.getDateToString(dateToLong, marketPriceDate) :
                    DateUtils.getDateToString(dateToLong, "MM/dd");
            String time = DateUtils.getDateToString(dateToLong, marketPriceTime);
            this.marketPriceDatetime.setText(date);
            this.marketPriceTime.setText(time);
        }
    }

    /**
     * Returns 0 when no context is set, so the badge padding then becomes zero.
     */
    private int getDimensionPixelSize(int dimenResId) {
        int pxSize = 0;
        if (context != null) {
            pxSize = context.getResources().getDimensionPixelSize(dimenResId);
        }
        return pxSize;
    }
}
