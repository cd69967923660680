/*
 * A ViewEntry that also carries the StockInfo parsed by StockCardTemplateCreator and read by
 * StockCardViewHolder. Parceling writes the base entry first and then the stock info, and the
 * Parcel constructor reads them back in that same order.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class StockViewEntry extends ViewEntry {
    private StockTemplateContent.StockInfo stockInfo;

    public StockViewEntry(int cardType, String cardTemplateName) {
        super(cardType, cardTemplateName);
    }

    protected StockViewEntry(Parcel in) {
        super(in);
        // Must follow super(in) because the base class consumes its own fields from the parcel
        // first; StockInfo's class loader is passed so its CREATOR can be found.
        stockInfo = in.readParcelable(StockTemplateContent.StockInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null stockInfo is written as a null marker and read back as null.
        dest.writeParcelable(stockInfo, flags);
    }

    public static final Parcelable.Creator<StockViewEntry> CREATOR = new Parcelable.Creator<StockViewEntry>() {
        @Override
        public StockViewEntry createFromParcel(Parcel in) {
            return new StockViewEntry(in);
        }

        @Override
        public StockViewEntry[] newArray(int size) {
            return new StockViewEntry[size];
        }
    };

    public StockTemplateContent.StockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(StockTemplateContent.StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
