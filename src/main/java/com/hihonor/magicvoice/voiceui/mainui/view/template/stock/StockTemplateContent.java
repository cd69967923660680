/*
 * Holds the JSON shape of the stock card data: a list of StockInfo items, of which
 * StockCardTemplateCreator keeps only the first. StockInfo is Parcelable so it can travel inside a
 * StockViewEntry; its Parcel constructor and writeToParcel must stay in step field by field. The
 * outer class itself is not Parcelable and only serves as the parse target.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.stock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StockTemplateContent {
    private List<StockInfo> items;

    public void setItems(List<StockInfo> items) {
        this.items = items;
    }

    public List<StockInfo> getItems() {
        return items;
    }

    /**
     * One quote: prices, daily range, ratio, cap and volume as doubles, and names, status,
     * datetime, code, market, timezone description and token as strings.
     */
    public static class StockInfo implements Parcelable{

        /**
         * Declaring the Parcel constructor removes Java's default one, so this public no-arg
         * constructor is kept explicitly.
         */
        public StockInfo() {
        }

        /**
         * Reads 17 values in the exact order writeToParcel writes them: three doubles, three
         * strings, seven doubles, four strings; adding or moving a field needs the same change in
         * both places or every later value is read into the wrong field.
         */
        protected StockInfo(Parcel in) {
            changeInPrice = in.readDouble();
            changeInPercentage = in.readDouble();
            marketPrice = in.readDouble();
            marketStatus = in.readString();
            name = in.readString();
            marketPriceDatetime = in.readString();
            openPrice = in.readDouble();
            previousClosePrice = in.readDouble();
            dayHighPrice = in.readDouble();
            dayLowPrice = in.readDouble();
            priceEarningRatio = in.readDouble();
            marketCap = in.readDouble();
            dayVolume = in.readDouble();
            code = in.readString();
            marketName = in.readString();
            marketTimezoneDescription = in.readString();
            token = in.readString();
        }

        /**
         * Lets Parcel.readParcelable and arrays of StockInfo rebuild instances through the Parcel
         * constructor above.
         */
        public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
            @Override
            public StockInfo createFromParcel(Parcel in) {
                return new StockInfo(in);
            }

            @Override
            public StockInfo[] newArray(int size) {
                return new StockInfo[size];
            }
        };

        /**
         * The write order here defines the wire layout that the Parcel constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(changeInPrice);
            dest.writeDouble(changeInPercentage);
            dest.writeDouble(marketPrice);
            dest.writeString(marketStatus);
            dest.writeString(name);
            dest.writeString(marketPriceDatetime);
            dest.writeDouble(openPrice);
            dest.writeDouble(previousClosePrice);
            dest.writeDouble(dayHighPrice);
            dest.writeDouble(dayLowPrice);
            dest.writeDouble(priceEarningRatio);
            dest.writeDouble(marketCap);
            dest.writeDouble(dayVolume);
            dest.writeString(code);
            dest.writeString(marketName);
            dest.writeString(marketTimezoneDescription);
            dest.writeString(token);
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        private double changeInPrice;
        /**
         * A fraction of the price, not a percent; StockCardViewHolder multiplies it by 100 and
         * uses its sign to choose the rise or fall badge.
         */
        private double changeInPercentage;
        private double marketPrice;
        private String marketStatus;
        private String name;
        /**
         * Parsed by StockCardViewHolder only when it contains both "T" and "+".
         */
        private String marketPriceDatetime;
        private double openPrice;
        private double previousClosePrice;
        private double dayHighPrice;
        private double dayLowPrice;
        private double priceEarningRatio;
        private double marketCap;
        private double dayVolume;
        private String code;
        private String marketName;
        private String marketTimezoneDescription;
        private String token;

        public double getChangeInPrice() {
            return changeInPrice;
        }

        public void setChangeInPrice(double changeInPrice) {
            this.changeInPrice = changeInPrice;
        }

        public double getChangeInPercentage() {
            return changeInPercentage;
        }

        public void setChangeInPercentage(double changeInPercentage) {
            this.changeInPercentage = changeInPercentage;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getMarketStatus() {
            return marketStatus;
        }

        public void setMarketStatus(String marketStatus) {
            this.marketStatus = marketStatus;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarketPriceDatetime() {
            return marketPriceDatetime;
        }

        public void setMarketPriceDatetime(String marketPriceDatetime) {
            this.marketPriceDatetime = marketPriceDatetime;
        }

        public double getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(double openPrice) {
            this.openPrice = openPrice;
        }

        public double getPreviousClosePrice() {
            return previousClosePrice;
        }

        public void setPreviousClosePrice(double previousClosePrice) {
            this.previousClosePrice = previousClosePrice;
        }

        public double getDayHighPrice() {
            return dayHighPrice;
        }

        public void setDayHighPrice(double dayHighPrice) {
            this.dayHighPrice = dayHighPrice;
        }

        public double getDayLowPrice() {
            return dayLowPrice;
        }

        public void setDayLowPrice(double dayLowPrice) {
            this.dayLowPrice = dayLowPrice;
        }

        public double getPriceEarningRatio() {
            return priceEarningRatio;
        }

        public void setPriceEarningRatio(double priceEarningRatio) {
            this.priceEarningRatio = priceEarningRatio;
        }

        public double getMarketCap() {
            return marketCap;
        }

        public void setMarketCap(double marketCap) {
            this.marketCap = marketCap;
        }

        public double getDayVolume() {
            return dayVolume;
        }

        public void setDayVolume(double dayVolume) {
            this.dayVolume = dayVolume;
        }

        /**
         * Shown inside square brackets in the card title.
         */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Appended after an underscore at the end of the card title.
         */
        public String getMarketName() {
            return marketName;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public String getMarketTimezoneDescription() {
            return marketTimezoneDescription;
        }

        public void setMarketTimezoneDescription(String marketTimezoneDescription) {
            this.marketTimezoneDescription = marketTimezoneDescription;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
