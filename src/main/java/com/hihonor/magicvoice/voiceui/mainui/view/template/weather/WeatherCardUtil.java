/*
 * Turns a weather description text into a weather icon drawable and a card background drawable. A
 * description is first resolved to an icon code string: an exact match in the description table,
 * then a keyword scan of the text, and otherwise the cloudy code. getWeatherIconByXDDes maps that
 * code to an icon drawable through the second table and swaps in night variants for sunny and
 * mostly cloudy. getWeatherBg picks day or night, and each background method switches on the same
 * code. Both tables are filled once in the static block and only read afterwards.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.voiceui.R;

import java.util.HashMap;

/**
 * 天气卡片相关操作工具类
 *
 */
public class WeatherCardUtil {
    /**
     * 摄氏符号
     */
    public static final String WEATHER_CELSIUS = "°";

    /**
     * 空格
     */
    public static final String WEATHER_SPZCE = " ";

    public static final int WEATHER_COLUMN = 5;  // 天气界面有多少列

    private static final String TAG = WeatherCardUtil.class.getSimpleName();

    /**
     * The icon code strings are the values of the description table, the keys of the drawable
     * table and the case labels in both background switches. Being static final and initialised
     * with literals makes them compile-time constants, which the case labels require.
     */
    private static final String IC_WEATHER_COLD = "ic_weather_cold";

    private static final String IC_WEATHER_HOT = "ic_weather_hot";

    private static final String IC_WEATHER_WIND = "ic_weather_wind";

    private static final String IC_WEATHER_SUNNY_NIGHT = "ic_weather_sunny_night";

    private static final String IC_WEATHER_SHOWER = "ic_weather_shower";

    private static final String IC_WEATHER_THUNDERSTORMS = "ic_weather_thunderstorms";

    private static final String IC_WEATHER_SEVERESTORM = "ic_weather_severestorm";

    private static final String IC_WEATHER_STORM = "ic_weather_storm";

    private static final String IC_WEATHER_MODERATERAIN = "ic_weather_moderaterain";

    private static final String IC_WEATHER_LIGHTRAIN = "ic_weather_lightrain";

    private static final String IC_WEATHER_HEAVYRAIN = "ic_weather_heavyrain";

    private static final String IC_WEATHER_LIGHTSNOW = "ic_weather_lightsnow";

    private static final String IC_WEATHER_MODERATESNOW = "ic_weather_moderatesnow";

    private static final String IC_WEATHER_HEAVYSNOW = "ic_weather_heavysnow";

    private static final String IC_WEATHER_SNOWSTORM = "ic_weather_snowstorm";

    private static final String IC_WEATHER_SLEET = "ic_weather_sleet";

    private static final String IC_WEATHER_MOSTLY_CLOUDY = "ic_weather_mostly_cloudy";

    private static final String IC_WEATHER_SAND_DEVIL = "ic_weather_sand_devil";

    private static final String IC_WEATHER_HAZE = "ic_weather_haze";

    private static final String IC_WEATHER_FOG = "ic_weather_fog";

    private static final String IC_WEATHER_RAIN = "ic_weather_rain";

    private static final String IC_WEATHER_SUNNY = "ic_weather_sunny";

    private static final String IC_WEATHER_CLOUDY = "ic_weather_cloudy";

    private static final String IC_WEATHER_SNOW = "ic_weather_snow";

    /**
     * Exact-match table from whole description text to icon code. A description that differs by
     * even one character misses here and falls through to the keyword scan in
     * getDefaultWeatherICByDes.
     */
    private static final HashMap<String, String> XD_WEATHER_AND_HN_IC = new HashMap<>();
    /**
     * Icon code to drawable id. It holds an entry for each of the sixteen codes that the
     * description table and the keyword scan can produce, so the lookup in getWeatherIconByXDDes
     * finds every code those paths return.
     */
    private static final HashMap<String, Integer> HN_WEATHER_IC_TO_ICON = new HashMap<>();

    static {
        // 将XD天气描述映射为天气图标ID，多个描述可对应同一图标
        XD_WEATHER_AND_HN_IC.put("晴", IC_WEATHER_SUNNY);
        // Transitional descriptions of the form "A转B" are listed one by one and are not filed by a
        // single rule: "多云转晴" and "晴转多云" both give sunny here, while "小雨转晴" below gives rain.
        XD_WEATHER_AND_HN_IC.put("多云转晴", IC_WEATHER_SUNNY);
        XD_WEATHER_AND_HN_IC.put("晴转多云", IC_WEATHER_SUNNY);
        XD_WEATHER_AND_HN_IC.put("多云转阵雨", IC_WEATHER_SHOWER);
        XD_WEATHER_AND_HN_IC.put("阵雨", IC_WEATHER_SHOWER);
        XD_WEATHER_AND_HN_IC.put("雷阵雨", IC_WEATHER_THUNDERSTORMS);
        XD_WEATHER_AND_HN_IC.put("雷阵雨伴冰雹", IC_WEATHER_THUNDERSTORMS);
        XD_WEATHER_AND_HN_IC.put("暴雨", IC_WEATHER_SEVERESTORM);
        XD_WEATHER_AND_HN_IC.put("大暴雨", IC_WEATHER_SEVERESTORM);
        XD_WEATHER_AND_HN_IC.put("特大暴雨", IC_WEATHER_SEVERESTORM);
        XD_WEATHER_AND_HN_IC.put("大雨", IC_WEATHER_STORM);
        XD_WEATHER_AND_HN_IC.put("中到大雨", IC_WEATHER_STORM);
        XD_WEATHER_AND_HN_IC.put("中雨转大雨", IC_WEATHER_STORM);
        XD_WEATHER_AND_HN_IC.put("中到大雨转阵雨", IC_WEATHER_STORM);
        XD_WEATHER_AND_HN_IC.put("中雨", IC_WEATHER_MODERATERAIN);
        XD_WEATHER_AND_HN_IC.put("小到中雨", IC_WEATHER_MODERATERAIN);
        XD_WEATHER_AND_HN_IC.put("阵雨转中雨", IC_WEATHER_MODERATERAIN);
        // The plain rain code collects many mixed transitions, including "阴转雷阵雨" and "雷阵雨转晴".
        // Those descriptions therefore get the rain icon and rain background, not the thunderstorm
        // ones.
        XD_WEATHER_AND_HN_IC.put("雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转多云", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转晴", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转阴", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转阵雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转雨夹雪", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("冻雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("多云转中雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("多云转小雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("大雨转晴", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("大雨转小雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("小到中雨转中雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("小雨转中雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("小雨转多云", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("小雨转晴", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("小雨转阵雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("晴转小雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("浮尘转小雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("阴转中雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("阴转小到中雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("阴转雷阵雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("阵雨转小雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("阵雨转雷阵雨", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("雷阵雨转晴", IC_WEATHER_RAIN);
        XD_WEATHER_AND_HN_IC.put("中雨转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("多云转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("小到中雨转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("小雨转中雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("小雨转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("晴转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("阴转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("阵雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("雨夹雪转小雪", IC_WEATHER_LIGHTSNOW);
        XD_WEATHER_AND_HN_IC.put("小雪转中雪", IC_WEATHER_MODERATESNOW);
        XD_WEATHER_AND_HN_IC.put("雨夹雪转中雪", IC_WEATHER_MODERATESNOW);
        XD_WEATHER_AND_HN_IC.put("中雪", IC_WEATHER_MODERATESNOW);
        XD_WEATHER_AND_HN_IC.put("中雪转小雪", IC_WEATHER_MODERATESNOW);
        XD_WEATHER_AND_HN_IC.put("大雪", IC_WEATHER_HEAVYSNOW);
        XD_WEATHER_AND_HN_IC.put("多云转雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("小到中雨转雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("小雨转雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("小雪转雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("阵雨转雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("雨夹雪", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("雨夹雪转晴", IC_WEATHER_SLEET);
        XD_WEATHER_AND_HN_IC.put("多云", IC_WEATHER_MOSTLY_CLOUDY);
        // Transitions ending in overcast or cloudy go to the cloudy code, which has no case of its
        // own in either background switch and so lands in the default.
        XD_WEATHER_AND_HN_IC.put("小雨转阴", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("小雪转多云", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("晴转阴", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("浮尘转多云", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("阴转多云", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("阵雨转多云", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("雨夹雪转多云", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("雨夹雪转阴", IC_WEATHER_CLOUDY);
        XD_WEATHER_AND_HN_IC.put("强沙尘暴", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("扬沙", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("扬沙转晴", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("晴转浮尘", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("沙尘暴", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("浮尘", IC_WEATHER_SAND_DEVIL);
        XD_WEATHER_AND_HN_IC.put("霾", IC_WEATHER_HAZE);
        XD_WEATHER_AND_HN_IC.put("重度霾", IC_WEATHER_HAZE);
        XD_WEATHER_AND_HN_IC.put("严重霾", IC_WEATHER_HAZE);
        XD_WEATHER_AND_HN_IC.put("中度霾", IC_WEATHER_HAZE);
        XD_WEATHER_AND_HN_IC.put("雾", IC_WEATHER_FOG);

        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_SHOWER, R.drawable.ic_weather_shower);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_THUNDERSTORMS, R.drawable.ic_weather_thunderstorms);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_SEVERESTORM, R.drawable.ic_weather_severestorm);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_STORM, R.drawable.ic_weather_storm);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_MODERATERAIN, R.drawable.ic_weather_moderaterain);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_RAIN, R.drawable.ic_weather_rain);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_LIGHTSNOW, R.drawable.ic_weather_lightsnow);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_MODERATESNOW, R.drawable.ic_weather_moderatesnow);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_HEAVYSNOW, R.drawable.ic_weather_heavysnow);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_SLEET, R.drawable.ic_weather_sleet);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_CLOUDY, R.drawable.ic_weather_cloudy);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_SAND_DEVIL, R.drawable.ic_weather_sand_devil);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_HAZE, R.drawable.ic_weather_haze);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_FOG, R.drawable.ic_weather_fog);
        // Sunny and mostly cloudy are the only codes with night icon variants; those variants are
        // swapped in by getWeatherIconByXDDes and are not stored in this table.
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_SUNNY, R.drawable.ic_weather_sunny);
        HN_WEATHER_IC_TO_ICON.put(IC_WEATHER_MOSTLY_CLOUDY, R.drawable.ic_weather_mostlycloudy);
    }

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private WeatherCardUtil() {
    }

    /**
     * 通过天气描述获取天气ICON
     *
     * @param weatherDes 天气描述
     * @return 天气ICON
     */
    public static int getWeatherIconByXDDes(String weatherDes) {
        // Example: "晴" resolves to the sunny code, giving ic_weather_sunny by day and
        // ic_weather_sunny_night by night. An unlisted text such as "阴" resolves through the
        // keyword scan to cloudy and yields ic_weather_cloudy at any hour, since cloudy has no
        // night swap.
        MvLog.debug(TAG, "getWeatherIconByXDDes weatherDes is " + weatherDes);
        String weatherIc = getWeatherICByXDDes(weatherDes); // 天气图标ID
        MvLog.debug(TAG, "getWeatherIconByXDDes weatherIc is " + weatherIc);
        // This default survives only if the resolved code has no entry in the drawable table.
        int weatherIcon = R.drawable.ic_weather_cloudy; // 默认图标为多云
        if (HN_WEATHER_IC_TO_ICON.containsKey(weatherIc)) {
            MvLog.debug(TAG, "HN_WEATHER_IC_TO_ICON containsKey ： " + weatherIc);
            weatherIcon = HN_WEATHER_IC_TO_ICON.get(weatherIc);
            // Day or night is judged with the application context taken from IAssistantConfig, not
            // a caller-supplied context. It is read on every call, so the icon follows the current
            // time.
            boolean isDay = DateUtils.isDayOrNigth(IAssistantConfig.getInstance().getAppContext());
            if (!isDay) {
                // The identity comparison matches because every code getWeatherICByXDDes returns
                // is one of these same constant references, taken either from the table values or
                // from the fallback assignments.
                if (weatherIc == IC_WEATHER_SUNNY) {
                    weatherIcon = R.drawable.ic_weather_sunny_night;
                } else if (weatherIc == IC_WEATHER_MOSTLY_CLOUDY) {
                    weatherIcon = R.drawable.ic_weather_mostlycloudy_night;
                } else {
                    MvLog.debug(TAG, "night weatherIc is=  " + weatherIc);
                }
            }
        }
        MvLog.debug(TAG, "getWeatherIconByXDDes weatherIcon is " + weatherIcon);
        return weatherIcon;
    }

    /**
     * 获取XD天气描述对应的天气图标编码
     *
     * @param weatherDes 天气描述
     * @return 天气图标编码
     */
    private static String getWeatherICByXDDes(String weatherDes) {
        MvLog.debug(TAG, "getWeatherICByXDDes weatherDes is " + weatherDes);
        // Null or empty input keeps the cloudy code without touching either table.
        String weatherIC = IC_WEATHER_CLOUDY;
        if (!TextUtils.isEmpty(weatherDes)) {
            // The exact table entry wins over the keyword order. For example, "雷阵雨" is pinned to
            // thunderstorms by the table, whereas the scan would give rain, because rain is
            // checked before thunder.
            if (XD_WEATHER_AND_HN_IC.containsKey(weatherDes)) {
                weatherIC = XD_WEATHER_AND_HN_IC.get(weatherDes);
            } else {
                weatherIC = getDefaultWeatherICByDes(weatherDes);
            }
        }
        MvLog.debug(TAG, "getWeatherICByXDDes weatherIC is " + weatherIC);
        return weatherIC;
    }

    /**
     * 获取默认的天气图标
     *
     * @param weatherDes 天气描述
     * @return 天气图标
     */
    private static String getDefaultWeatherICByDes(String weatherDes) {
        MvLog.debug(TAG, "getDefaultWeatherICByDes weatherDes is " + weatherDes);
        String weatherIC = IC_WEATHER_CLOUDY;
        if (TextUtils.isEmpty(weatherDes)) {
            return IC_WEATHER_CLOUDY;
        }
        // The order of checks sets the priority when several keywords appear: fog, haze, dust,
        // snow, rain, then thunder. For example, an unlisted "晴转雷阵雨" contains both the rain and
        // the thunder character and gets rain. Text with none of the keywords keeps cloudy.
        if (weatherDes.contains("雾")) {
            weatherIC = IC_WEATHER_FOG;
        } else if (weatherDes.contains("霾")) {
            weatherIC = IC_WEATHER_HAZE;
        } else if (weatherDes.contains("尘")) {
            weatherIC = IC_WEATHER_SAND_DEVIL;
        } else if (weatherDes.contains("雪")) {
            // Any unlisted snow text lands on the light-snow code regardless of intensity. The
            // moderate and heavy snow codes come only from exact table entries.
            weatherIC = IC_WEATHER_LIGHTSNOW;
        } else if (weatherDes.contains("雨")) {
            weatherIC = IC_WEATHER_RAIN;
        } else if (weatherDes.contains("雷")) {
            weatherIC = IC_WEATHER_THUNDERSTORMS;
        }
        MvLog.debug(TAG, "getDefaultWeatherICByDes weatherIC is " + weatherIC);
        return weatherIC;
    }

    /**
     * 获取天气界面背景图
     *
     * @param context    上下文
     * @param weatherDes 天气描述
     * @return 天气界面背景图资源ID
     */
    public static int getWeatherBg(Context context, String weatherDes) {
        MvLog.debug(TAG, "getWeatherBg weatherDes is " + weatherDes);
        // A null context returns the cloudy day background before DateUtils is reached.
        if (context == null) {
            MvLog.error(TAG, "getWeatherBg context is null");
            return R.drawable.bg_weather_cloudy_day;
        }
        boolean isDay = DateUtils.isDayOrNigth(context);
        MvLog.debug(TAG, "getWeatherBg isDay is " + isDay);
        // Example: "暴雨" resolves to the severe storm code, giving bg_weather_heavy_rain_day by day
        // and bg_weather_heavy_rain_night by night.
        if (isDay) {
            return getWeatherDayBg(weatherDes);
        } else {
            return getWeatherNightBg(weatherDes);
        }
    }

    /**
     * 获取天气界面白天图资源ID
     *
     * @param weatherDes 天气描述
     * @return 天气界面白天图资源ID
     */
    public static int getWeatherDayBg(String weatherDes) {
        MvLog.debug(TAG, "getWeatherDayBg weatherDes is " + weatherDes);
        // A null or empty description returns the cloudy day background directly, without
        // resolving a code.
        if (TextUtils.isEmpty(weatherDes)) {
            MvLog.error(TAG, "getWeatherDayBg weatherDes is null");
            return R.drawable.bg_weather_cloudy_day;
        }
        String weatherIcon = getWeatherICByXDDes(weatherDes);
        MvLog.debug(TAG, "getWeatherDayBg weatherIcon is " + weatherIcon);
        int imageId;
        // A switch on a String compares by content, unlike the identity check in
        // getWeatherIconByXDDes. weatherIcon is never null here because getWeatherICByXDDes always
        // returns a code.
        switch (weatherIcon) {
            case IC_WEATHER_SUNNY_NIGHT:
            case IC_WEATHER_HOT:
            case IC_WEATHER_COLD:
            case IC_WEATHER_WIND:
            case IC_WEATHER_SUNNY:
                imageId = R.drawable.bg_weather_sunny_day;
                break;
            case IC_WEATHER_SNOW:
                imageId = R.drawable.bg_weather_snow_day;
                break;
            case IC_WEATHER_RAIN:
                imageId = R.drawable.bg_weather_rain_day;
                break;
            case IC_WEATHER_HAZE:
                imageId = R.drawable.bg_weather_haze_day;
                break;
            // Sand and dust share the haze background; there is no separate dust image.
            case IC_WEATHER_SAND_DEVIL:
                imageId = R.drawable.bg_weather_haze_day;
                break;
            case IC_WEATHER_FOG:
                imageId = R.drawable.bg_weather_fog_day;
                break;
            case IC_WEATHER_MODERATERAIN:
            case IC_WEATHER_LIGHTRAIN:
            case IC_WEATHER_SHOWER:
                imageId = R.drawable.bg_weather_rain_day;
                break;
            case IC_WEATHER_STORM:
            case IC_WEATHER_HEAVYRAIN:
            case IC_WEATHER_SEVERESTORM:
                imageId = R.drawable.bg_weather_heavy_rain_day;
                break;
            case IC_WEATHER_LIGHTSNOW:
            case IC_WEATHER_MODERATESNOW:
            // Sleet groups with light and moderate snow. For example, "小雨转雨夹雪" resolves to sleet
            // and gets bg_weather_snow_day.
            case IC_WEATHER_SLEET:
                imageId = R.drawable.bg_weather_snow_day;
                break;
            case IC_WEATHER_HEAVYSNOW:
            case IC_WEATHER_SNOWSTORM:
                imageId = R.drawable.bg_weather_heavy_snow_day;
                break;
            case IC_WEATHER_THUNDERSTORMS:
                imageId = R.drawable.bg_weather_thunder_day;
                break;
            case IC_WEATHER_MOSTLY_CLOUDY:
                imageId = R.drawable.bg_weather_most_cloudy_day;
                break;
            // The cloudy code, and any code without a case, ends here with the cloudy day image.
            default:
                imageId = R.drawable.bg_weather_cloudy_day;
                break;
        }
        return imageId;
    }

    /**
     * 获取天气界面夜图资源ID
     *
     * @param weatherDes 天气描述
     * @return 天气界面夜图资源ID
     */
    private static int getWeatherNightBg(String weatherDes) {
        MvLog.debug(TAG, "getWeatherNightBg weatherDes is " + weatherDes);
        // A null or empty description returns the cloudy night background, mirroring the day
        // method.
        if (TextUtils.isEmpty(weatherDes)) {
            MvLog.error(TAG, "getWeatherNightBg weatherDes is null");
            return R.drawable.bg_weather_cloudy_night;
        }
        String weatherIcon = getWeatherICByXDDes(weatherDes);
        MvLog.debug(TAG, "getWeatherDayBg weatherIcon is " + weatherIcon);
        int imageId;
        // The grouping of codes to images is the same as in the day switch, with night drawables.
        // A code added to one switch needs a matching case in the other, or it silently falls to
        // the cloudy default. Example: "多云" gives bg_weather_most_cloudy_night.
        switch (weatherIcon) {
            case IC_WEATHER_SUNNY_NIGHT:
            case IC_WEATHER_HOT:
            case IC_WEATHER_COLD:
            case IC_WEATHER_WIND:
            case IC_WEATHER_SUNNY:
                imageId = R.drawable.bg_weather_sunny_night;
                break;
            case IC_WEATHER_SNOW:
                imageId = R.drawable.bg_weather_snow_night;
                break;
            case IC_WEATHER_RAIN:
                imageId = R.drawable.bg_weather_rain_night;
                break;
            case IC_WEATHER_HAZE:
                imageId = R.drawable.bg_weather_haze_night;
                break;
            case IC_WEATHER_SAND_DEVIL:
                imageId = R.drawable.bg_weather_haze_night;
                break;
            case IC_WEATHER_FOG:
                imageId = R.drawable.bg_weather_fog_night;
                break;
            case IC_WEATHER_MODERATERAIN:
            case IC_WEATHER_LIGHTRAIN:
            case IC_WEATHER_SHOWER:
                imageId = R.drawable.bg_weather_rain_night;
                break;
            case IC_WEATHER_STORM:
            case IC_WEATHER_HEAVYRAIN:
            case IC_WEATHER_SEVERESTORM:
                imageId = R.drawable.bg_weather_heavy_rain_night;
                break;
            case IC_WEATHER_LIGHTSNOW:
            case IC_WEATHER_MODERATESNOW:
            case IC_WEATHER_SLEET:
                imageId = R.drawable.bg_weather_snow_night;
                break;
            case IC_WEATHER_HEAVYSNOW:
            case IC_WEATHER_SNOWSTORM:
                imageId = R.drawable.bg_weather_heavy_snow_night;
                break;
            case IC_WEATHER_THUNDERSTORMS:
                imageId = R.drawable.bg_weather_thunder_night;
                break;
            case IC_WEATHER_MOSTLY_CLOUDY:
                imageId = R.drawable.bg_weather_most_cloudy_night;
                break;
            // Cloudy and unmatched codes get the cloudy night image.
            default:
                imageId = R.drawable.bg_weather_cloudy_night;
                break;
        }
        return imageId;
    }
}
