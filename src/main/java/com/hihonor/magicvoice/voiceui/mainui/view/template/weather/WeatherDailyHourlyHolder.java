/*
 * Fills one row of the weather recycler view from either a daily or an hourly entry, using one
 * layout for both. The daily overload shows a day name and an icon and hides the temperature text.
 * The hourly overload shows an HH:mm time, an icon and the temperature. Rows can be rebound across
 * modes, so each overload sets the temperature visibility itself.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Dailys.Dailyweathers;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Dailys.Dailyweathers.ConditionDay;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Hourlys.Hourlyweathers;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

public class WeatherDailyHourlyHolder extends RecyclerView.ViewHolder {
    private static final String TAG = WeatherDailyHourlyHolder.class.getSimpleName();
    private Context context;
    private HwTextView textTime;
    private HwImageView weatherIcon;
    private HwTextView textTemp;

    /**
     * Instantiates a new Weather daily hourly holder.
     *
     * @param itemView the item view
     */
    public WeatherDailyHourlyHolder(View itemView) {
        super(itemView);
        // This context is used for the Glide icon loads in both overloads.
        context = itemView.getContext();
        textTime = itemView.findViewById(R.id.weather_daily_hourly_time);
        weatherIcon = itemView.findViewById(R.id.weather_daily_hourly_icon);
        textTemp = itemView.findViewById(R.id.weather_daily_hourly_temp);
    }

    /**
     * 展示多日天气
     *
     * @param dailyweather dailyweather
     */
    public void bindData(Dailyweathers dailyweather) {
        // A null entry is logged, and the row keeps whatever it showed from an earlier bind.
        if (dailyweather == null) {
            MvLog.error(TAG, "hourlyweather is null");
            return;
        }

        String time = DateUtils.getDailyName(dailyweather.getPublictime());
        textTime.setText(time);
        textTemp.setVisibility(View.GONE);
        // The icon comes from the day's condition text; with no condition day, an empty string
        // goes to the icon lookup.
        Glide.with(context).load(WeatherCardUtil.getWeatherIconByXDDes(Optional.of(dailyweather)
                .map(Dailyweathers::getConditionDay).map(ConditionDay::getWeatherDesc).orElse(""))).into(weatherIcon);
    }

    /**
     * 多小时天气数据
     *
     * @param hourlyweather hourlyweather
     */
    public void bindData(Hourlyweathers hourlyweather) {
        if (hourlyweather == null) {
            MvLog.error(TAG, "hourlyweather is null");
            return;
        }

        String time = DateUtils.getDateToString(hourlyweather.getDate(),
                "HH:mm");
        textTime.setText(time);
        // Made visible again because the same row may have been bound as a day row, which hides
        // this text.
        textTemp.setVisibility(View.VISIBLE);
        textTemp.setText(hourlyweather.getTemp() + "°");

        // Hourly entries carry their condition text directly, and "" is used when it is null.
        Glide.with(context).load(
                WeatherCardUtil.getWeatherIconByXDDes(
                        Optional.of(hourlyweather).map(Hourlyweathers::getWeatherDesc).orElse(""))).into(weatherIcon);
    }
}
