/*
 * Holds the rows for the card's recycler view in day or hour mode, chosen by whichever update
 * method ran last. mWeatherType selects the list that getItemCount and onBindViewHolder read;
 * before any update it is 0, so the count is 0. Each update clears its list, copies at most five
 * entries, notifies a full data change and returns the adapter's own list.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Dailys.Dailyweathers;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Hourlys.Hourlyweathers;

import java.util.ArrayList;
import java.util.List;

public class WeatherDailyHourlyAdapter extends RecyclerView.Adapter<WeatherDailyHourlyHolder> {
    private static final String TAG = WeatherDailyHourlyAdapter.class.getSimpleName();
    private static final int WEATHER_DAILY = 1;
    private static final int WEATHER_HOURLY = 2;
    private final List<Dailyweathers> mDailyweathers = new ArrayList<>();
    private final List<Hourlyweathers> mHourlyweathers = new ArrayList<>();
    private int mWeatherType;

    @NonNull
    @Override
    public WeatherDailyHourlyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.va_card_weather_daily_hourly, parent, false);
        return new WeatherDailyHourlyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherDailyHourlyHolder holder, int position) {
        // The other list may still hold entries from an earlier mode; only the list for the
        // current mode is read here.
        switch (mWeatherType) {
            case WEATHER_DAILY:
                holder.bindData(mDailyweathers.get(position));
                break;
            case WEATHER_HOURLY:
                holder.bindData(mHourlyweathers.get(position));
                break;
            default:
                MvLog.error(TAG, "weather type is error");
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (mWeatherType) {
            case WEATHER_DAILY:
                return mDailyweathers.size();
            case WEATHER_HOURLY:
                return mHourlyweathers.size();
            default:
                break;
        }
        return 0;
    }

    /**
     * updateDailyweathers
     *
     * @param dailyweathers List<Dailyweathers>
     * @return List<Dailyweathers>
     */
    public List<Dailyweathers> updateDailyweathers(List<Dailyweathers> dailyweathers) {
        mWeatherType = WEATHER_DAILY;
        mDailyweathers.clear();
        // A null input clears the rows. The returned list is the adapter's own
        // list, so the next update changes it.
        if (dailyweathers == null) {
            notifyDataSetChanged();
            return mDailyweathers;
        }
        // Copies the first five entries in order, nulls included, and the holder logs and skips
        // null rows; e.g. seven days give rows for days one to five.
        for (int i = 0, mCount = 0; i < dailyweathers.size() && mCount < 5; i++, mCount++) {
            mDailyweathers.add(dailyweathers.get(i));
        }
        notifyDataSetChanged();
        return mDailyweathers;
    }

    /**
     * updateHourlyweathers
     *
     * @param hourlyweathers List<Hourlyweathers>
     * @return List<Hourlyweathers>
     */
    public List<Hourlyweathers> updateHourlyweathers(List<Hourlyweathers> hourlyweathers) {
        mWeatherType = WEATHER_HOURLY;
        mHourlyweathers.clear();
        if (hourlyweathers == null) {
            notifyDataSetChanged();
            return mHourlyweathers;
        }
        long curTime = DateUtils.getCurTimeLong();
        // Only hours dated at or after the current time count toward the five; e.g. at 14:30 a
        // list starting 14:00, 15:00, 16:00 begins at 15:00. Unlike the day update, mCount rises
        // only for kept entries, so later hours fill the places of skipped ones. The returned list
        // is the adapter's own, as for days.
        for (int i = 0, mCount = 0; i < hourlyweathers.size() && mCount < 5; i++) {
            Hourlyweathers hourlyweather = hourlyweathers.get(i);
            if (curTime <= hourlyweather.getDate()) {
                mHourlyweathers.add(hourlyweather);
                mCount++;
            }
        }
        notifyDataSetChanged();
        return mHourlyweathers;
    }
}
