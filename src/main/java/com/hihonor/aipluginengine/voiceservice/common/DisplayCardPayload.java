/*
 * A UiPayload subclass that carries a whole card as one string and writes it to a Parcel after the
 * parent's data, reading it back in the same order.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用的展示卡片数据
 */
public class DisplayCardPayload extends UiPayload implements Parcelable {

    /**
     * Holds whatever string setCard was given; DisplayCardBuilder.build stores the card's Gson
     * JSON here.
     */
    private String card;

    public DisplayCardPayload() {}

    public static final Creator<DisplayCardPayload> CREATOR = new Creator<DisplayCardPayload>() {
        @Override
        public DisplayCardPayload createFromParcel(Parcel source) {
            return new DisplayCardPayload(source);
        }

        @Override
        public DisplayCardPayload[] newArray(int size) {
            return new DisplayCardPayload[size];
        }
    };

    protected DisplayCardPayload(Parcel parcel) {
        super(parcel);
        this.card = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must come after super.writeToParcel, matching the Parcel constructor, which reads the
        // parent's data first.
        dest.writeString(this.card);
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
