/*
 * Binds a voice-assistant weather card in one of two modes. The today view shows the current
 * temperature, air text, an icon and up to five upcoming hourly rows. The multi-day view shows up
 * to five day rows plus a chart. bindEntry picks the mode from the period range, or from whether
 * the asking date is current, then calls setBackground, which looks up the same day entry as the
 * today view. One WeatherDailyHourlyAdapter and one recycler view serve both modes, and each bind
 * replaces the layout manager and the adapter's data. The shown text is also built into content
 * descriptions for the card and its disabled overlay.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard.TemplateAttrs;
import com.hihonor.magicvoice.ui.util.BitmapUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Condition;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Dailys.Dailyweathers;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Dailys.Dailyweathers.ConditionDay;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherTemplateContent.Hourlys.Hourlyweathers;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.IaRecyclerView;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.RoundLinearLayout;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WeatherCardViewHolder extends BaseViewHolder {
    private static final String TAG = "WeatherCardViewHolder";

    // 当前温度为此值时,改用当日最高温展示
    public static final int DEF_20000 = 20000;
    private RelativeLayout dailyRelativeLayout;
    private TextView titleTextView;
    private HwTextView textLocation;
    private HwTextView textTemp;
    private HwTextView textTempCelsius;
    private HwTextView textAir;
    private HwTextView textTemps;
    private HwImageView weatherIcon;
    private IaRecyclerView weatherHourlysRecyclerView;
    private WeatherCardChartView weatherDailyChart;

    private RoundLinearLayout weatherLinearLayout;
    private Context context;
    private WeatherDailyHourlyAdapter weatherDailyHourlyAdapter;

    /**
     * Overlay placed over the card for disabled entries; it also carries the content description
     * and a tap listener.
     */
    private View disableView;


    /**
     * 构造方法
     *
     * @param itemView 视图
     * @param context 上下文
     */
    public WeatherCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        disableView = itemView.findViewById(R.id.disable_view);

        weatherLinearLayout = itemView.findViewById(R.id.ll_weather);
        titleTextView = mItemView.findViewById(R.id.title_tv);
        dailyRelativeLayout = itemView.findViewById(R.id.rl_weather_daily);
        textLocation = mItemView.findViewById(R.id.location);
        textTemp = mItemView.findViewById(R.id.temp);
        textTempCelsius = mItemView.findViewById(R.id.temp_celsius);
        textAir = mItemView.findViewById(R.id.air);
        textTemps = mItemView.findViewById(R.id.temps);
        weatherIcon = mItemView.findViewById(R.id.weather_icon);
        weatherHourlysRecyclerView = mItemView.findViewById(R.id.rv_weather_hourlys);
        weatherDailyChart = mItemView.findViewById(R.id.chart_weather_daily);

        titleTextView.setTextColor(context.getResources().getColor(R.color.magic_text_primary_inverse, null));

        // The adapter is set once here; later binds only swap the layout manager and call one of
        // its update methods, which also switches its mode.
        weatherDailyHourlyAdapter = new WeatherDailyHourlyAdapter();
        weatherHourlysRecyclerView.setAdapter(weatherDailyHourlyAdapter);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        // Visibility is set in both branches so that the overlay state from a previous bind does
        // not carry over.
        if (!entry.isEnabled()) {
            disableView.setVisibility(View.VISIBLE);
        } else {
            disableView.setVisibility(View.GONE);
        }
        WeatherViewEntry weatherViewEntry = null;
        if (entry instanceof WeatherViewEntry) {
            weatherViewEntry = (WeatherViewEntry) entry;
        }
        // Entries of another type, or with no weather info, stop here after the overlay was set,
        // and the rest of the card is left as it was.
        if (weatherViewEntry == null || weatherViewEntry.getWeatherInfo() == null) {
            return;
        }

        TemplateAttrs templateAttrs = entry.getCard().getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        WeatherTemplateContent weatherInfo = weatherViewEntry.getWeatherInfo();

        // 展示日,天气1天
        MvLog.debug(TAG, "weatherInfo.getWeatherPeriodRange()=" + (weatherInfo != null
                ? weatherInfo.getWeatherPeriodRange() : ""));
        // "daily" shows today and "weekly" shows the day list; any other value, including null,
        // falls back to comparing the asking date with the current date.
        if ("daily".equals(weatherInfo.getWeatherPeriodRange())) {
            showTodayWeather(weatherInfo);
        } else if ("weekly".equals(weatherInfo.getWeatherPeriodRange())) {
            // 展示多日天气图表数据
            showDailyWeather(weatherInfo);
        } else { // 默认展示 天气日信息
            // 当查询天气行,返回的是当前的天气数据,则展示当天天气.
            if (DateUtils.isCurrent(weatherInfo.getAskingDate())) {
                showTodayWeather(weatherInfo);
            } else {
                // 查询天气数据报表
                showDailyWeather(weatherInfo);
            }
        }
        // 更新卡片背景
        setBackground(weatherInfo);
        // Set on every bind, replacing the previous listener; the overlay only receives taps while
        // it is visible, that is, for disabled entries.
        disableView.setOnClickListener((v) -> ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000));
    }

    /**
     * 展示今日天气逻辑
     *
     * @param weatherInfo weatherInfo
     */
    private void showTodayWeather(WeatherTemplateContent weatherInfo) {
        // Today mode shows the today block and hides the chart; showDailyWeather does the reverse,
        // so each call fully switches the card between modes.
        dailyRelativeLayout.setVisibility(View.VISIBLE);
        weatherDailyChart.setVisibility(View.GONE);

        // 获取当日天气内容
        Dailyweathers todayItem = getTodayItem(weatherInfo);
        // If no daily entry was published at exactly the asking date, nothing below runs.
        // The today block is then hidden and the hourly rows are cleared.
        if (todayItem == null) {
            dailyRelativeLayout.setVisibility(View.GONE);
            weatherDailyHourlyAdapter.updateHourlyweathers(new ArrayList<>());
            return;
        }

        // 天气地区
        String city = weatherInfo.getCity().getName();
        textLocation.setText(city);

        // 天气信息
        int temp = getTemperature(weatherInfo);
        // getTemperature yields 0 when there is no condition, and only the value 20000 falls back;
        // e.g. a condition temperature of 20000 with maxtemp 28 shows "28", while a missing
        // condition shows "0".
        if (temp == DEF_20000) {
            temp = todayItem.getMaxtemp();
        }
        textTemp.setText(String.valueOf(temp));
        textTempCelsius.setText("°");

        // 空气质量 天气描述
        String weatherDesc = getWeatherDesc(todayItem.getConditionDay());
        String aqi = todayItem.getAqivaluetext();
        // weatherDesc already ends with a space from getWeatherDesc, so the air label follows
        // after a gap; an empty AQI leaves only the condition text.
        if (!StringUtils.isEmpty(aqi)) {
            weatherDesc += context.getString(R.string.content_description_air) + aqi;
        }
        textAir.setText(weatherDesc);

        // 日温
        int minTemp = todayItem.getMintemp();
        int maxTemp = todayItem.getMaxtemp();
        // Minimum first, e.g. 18 and 27 give "18°/27°".
        textTemps.setText(minTemp + "°" + "/" + maxTemp + "°");
        // 图片
        Glide.with(context)
                .load(WeatherCardUtil.getWeatherIconByXDDes(Optional.of(todayItem)
                        .map(Dailyweathers::getConditionDay).map(ConditionDay::getWeatherDesc).orElse("")))
                .into(weatherIcon);

        // 24小时天气
        List<Hourlyweathers> hourlyweathers = weatherInfo.getHourlys().getHourlyweathers();
        // Span count is the raw hourly list size clamped to 1..5, e.g. 24 entries give 5 columns
        // and an empty list gives 1, as GridLayoutManager rejects a span count below 1. The size
        // is taken before the adapter drops past hours, so fewer than five rows may sit in five
        // columns. Vertical scrolling is turned off for this grid.
        weatherHourlysRecyclerView.setLayoutManager(
                new GridLayoutManager(context, Math.max(1, Math.min(hourlyweathers.size(), 5))) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
        // The adapter returns its own filtered list of at most five future hours, so the
        // description lists exactly the rows shown.
        List<Hourlyweathers> hourlyweathersList = weatherDailyHourlyAdapter.updateHourlyweathers(hourlyweathers);
        String todayDescription =
                getTodayDescription(city, temp, minTemp, maxTemp, weatherDesc, hourlyweathersList);
        weatherLinearLayout.setContentDescription(todayDescription);
        disableView.setContentDescription(todayDescription);
    }

    /**
     * Builds the spoken text line by line: city, current, min and max temperature, the condition
     * and air text, then three lines per hourly row (HH:mm time, condition, temperature). A null
     * list stops after the fixed part, and null rows are skipped.
     */
    private String getTodayDescription(String city, int curTemp, int minTemp, int maxTemp,
                                       String weatherDesc, List<Hourlyweathers> hourlyweathers) {
        StringBuilder description = new StringBuilder();
        description.append(context.getString(R.string.content_description_current_city)).append(city)
                .append(System.lineSeparator())
                .append(context.getString(R.string.content_description_curtemp)).append(curTemp).append("°")
                .append(System.lineSeparator())
                .append(context.getString(R.string.content_description_mintemp)).append(minTemp).append("°")
                .append(System.lineSeparator())
                .append(context.getString(R.string.content_description_maxtemp)).append(maxTemp).append("°")
                .append(System.lineSeparator())
                .append(weatherDesc).append(System.lineSeparator());

        if (hourlyweathers == null) {
            return description.toString();
        }

        for (Hourlyweathers hourlyweather : hourlyweathers) {
            if (hourlyweather == null) {
                continue;
            }

            // 时间描述
            description.append(DateUtils.getDateToString(hourlyweather.getDate(), "HH:mm"));
            description.append(System.lineSeparator());
            // 天气状态
            String weatherDesc3 = Optional.of(hourlyweather).map(Hourlyweathers::getWeatherDesc).orElse("");
            description.append(weatherDesc3);
            description.append(System.lineSeparator());
            // 气温
            description.append(hourlyweather.getTemp()).append("°");
            description.append(System.lineSeparator());
        }
        return description.toString();
    }

    /**
     * Returns 0 for a missing weather object or condition, a value the caller shows as a real
     * temperature.
     */
    private int getTemperature(WeatherTemplateContent weatherInfo) {
        if (weatherInfo == null) {
            return 0;
        }
        Condition condition = weatherInfo.getCondition();
        if (condition == null) {
            return 0;
        }
        return condition.getTemperature();
    }

    /**
     * 获取今日天气
     *
     * @param weatherInfo weatherInfo
     * @return 今日天气
     */
    private WeatherTemplateContent.Dailys.Dailyweathers getTodayItem(WeatherTemplateContent weatherInfo) {
        // Today is the first non-null daily entry whose publictime equals askingDate exactly;
        // timestamps that differ at all give no match, and an empty list gives null.
        long askingDate = weatherInfo.getAskingDate();
        WeatherTemplateContent.Dailys dailys = weatherInfo.getDailys();
        List<WeatherTemplateContent.Dailys.Dailyweathers> dailyweathers = dailys.getDailyweathers();
        if (ListUtils.isEmpty(dailyweathers)) {
            return null;
        }
        for (WeatherTemplateContent.Dailys.Dailyweathers item : dailyweathers) {
            if (item == null) {
                continue;
            }
            if (item.getPublictime() == askingDate) {
                return item;
            }
        }
        return null;
    }

    /**
     * The trailing space separates the condition from the air label appended in showTodayWeather;
     * a missing condition day gives an empty string with no space.
     */
    private String getWeatherDesc(Dailyweathers.ConditionDay conditionDay) {
        if (conditionDay == null) {
            return "";
        }
        String weatherType = conditionDay.getWeatherDesc();
        return weatherType + " ";
    }

    /**
     * showDailyWeather
     *
     * @param weatherInfo weatherInfo
     */
    private void showDailyWeather(WeatherTemplateContent weatherInfo) {
        // Day mode hides the today block and shows the chart, and the same recycler view is reused
        // for the day rows.
        dailyRelativeLayout.setVisibility(View.GONE);
        weatherDailyChart.setVisibility(View.VISIBLE);

        List<Dailyweathers> dailyweathers = weatherInfo.getDailys().getDailyweathers();

        // Same clamp as in today mode, e.g. 7 days give 5 columns, which matches the adapter's cap
        // of five days.
        weatherHourlysRecyclerView.setLayoutManager(
                new GridLayoutManager(context, Math.max(1, Math.min(dailyweathers.size(), 5))) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
        List<WeatherTemplateContent.Dailys.Dailyweathers> dailyweathersData =
                weatherDailyHourlyAdapter.updateDailyweathers(dailyweathers);

        // The chart receives the full daily list while the adapter keeps only the first five; the
        // description pairs the two results by index.
        List<WeatherTemplateContent.Dailys.Dailyweathers> chartWeathersData =
                weatherDailyChart.setValue(weatherInfo.getDailys().getDailyweathers());
        String dailyDescription = getDailyDescription(dailyweathersData, chartWeathersData);
        weatherLinearLayout.setContentDescription(dailyDescription);
        disableView.setContentDescription(dailyDescription);
    }

    /**
     * Pairs the adapter and chart lists index by index and stops at the shorter one. The day name
     * and condition come from the adapter entry, and min and max come from the chart entry. A null
     * list gives an empty string, and a null entry on either side skips that index.
     */
    private String getDailyDescription(List<Dailyweathers> dailyweathersData, List<Dailyweathers> chartWeathersData) {
        StringBuilder description = new StringBuilder();
        if (dailyweathersData == null || chartWeathersData == null) {
            return description.toString();
        }

        for (int i = 0; i < dailyweathersData.size() && i < chartWeathersData.size(); i++) {
            Dailyweathers daily = dailyweathersData.get(i);
            Dailyweathers chart = chartWeathersData.get(i);

            if (daily == null || chart == null) {
                continue;
            }

            description.append(DateUtils.getDailyName(daily.getPublictime()));
            description.append(System.lineSeparator());

            String weatherDesc11 = Optional.of(daily).map(Dailyweathers::getConditionDay)
                    .map(ConditionDay::getWeatherDesc).orElse("");
            description.append(weatherDesc11);
            description.append(System.lineSeparator());

            description.append(context.getString(R.string.content_description_mintemp))
                    .append(chart.getMintemp()).append("°");
            description.append(System.lineSeparator());

            description.append(context.getString(R.string.content_description_maxtemp))
                    .append(chart.getMaxtemp()).append("°");
            description.append(System.lineSeparator());
        }
        return description.toString();
    }

    /**
     * Found the same way as in today's mode. With no matching day, the card has no background.
     */
    private void setBackground(WeatherTemplateContent weatherInfo) {
        // A rebind, maybe in the other mode, measures the card by its new content again, not by
        // the height or the background fixed for the last one.
        weatherLinearLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Cleared first so that a card with no matching day does not keep the previous bind's
        // image.
        weatherLinearLayout.setBackground(null);
        Dailyweathers todayItem = getTodayItem(weatherInfo);
        if (todayItem == null) {
            return;
        }
        weatherLinearLayout.setRadius(context.getResources().getDimension(R.dimen.magic_corner_radius_large));
        // post defers the work until after the pending layout, so the measured size reflects the
        // newly bound content; the height is then fixed to that value, the same size the image is
        // cropped to.
        weatherLinearLayout.post(() -> {
            int width = weatherLinearLayout.getMeasuredWidth();
            int height = weatherLinearLayout.getMeasuredHeight();
            weatherLinearLayout.getLayoutParams().height = height;

            MvLog.debug(TAG, " weather width ：" + width + " ,height: " + height);
            // The background image for today's condition is cropped to the measured size. If the
            // crop yields nothing, the card stays without background.
            BitmapUtils.cropImage(context.getDrawable(WeatherCardUtil
                            .getWeatherBg(context, Optional.of(todayItem).map(Dailyweathers::getConditionDay)
                                    .map(ConditionDay::getWeatherDesc).orElse(""))), width, height)
                    .ifPresent(bg -> weatherLinearLayout.setBackground(bg));
        });
    }
}
