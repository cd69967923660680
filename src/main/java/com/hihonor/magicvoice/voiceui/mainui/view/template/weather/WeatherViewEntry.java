/*
 * Wraps a WeatherTemplateContent in a ViewEntry so weather data travels in a Parcel together with
 * the base entry's fields. Both the Parcel constructor and writeToParcel handle the base part
 * first and weatherInfo second.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.os.Parcel;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 天气实体
 */
public class WeatherViewEntry extends ViewEntry {

    private WeatherTemplateContent weatherInfo;

    public WeatherViewEntry(int viewEntryType, String templeType) {
        super(viewEntryType, templeType);
    }

    protected WeatherViewEntry(Parcel in) {
        // Must run first because it reads the base fields that super.writeToParcel wrote ahead of
        // weatherInfo, which may be null.
        super(in);
        weatherInfo = in.readParcelable(WeatherTemplateContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(weatherInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherViewEntry> CREATOR = new Creator<WeatherViewEntry>() {
        @Override
        public WeatherViewEntry createFromParcel(Parcel in) {
            return new WeatherViewEntry(in);
        }

        @Override
        public WeatherViewEntry[] newArray(int size) {
            return new WeatherViewEntry[size];
        }
    };

    public WeatherTemplateContent getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherTemplateContent weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
