/*
 * Holds the data of a weather view as a tree of Parcelable holders. The root keeps a timestamp,
 * air quality, city, current condition, daily and hourly forecasts, a list of info entries and a
 * period string, and the nested classes model each of these blocks. Each class writes its fields
 * to a Parcel in one fixed order and reads them back in that same order through a protected Parcel
 * constructor, which its static CREATOR calls. Nested blocks go through writeParcelable or
 * writeTypedList, so writing the root carries the whole tree and the CREATOR rebuilds it.
 * WeatherIcon is reused by the current, daily and hourly blocks, and the setters store what they
 * are given without checks.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * weather实体
 */
public class WeatherTemplateContent implements Parcelable {
    /**
     * Starts at 0 until set; it is the first value in the parcel layout, read back with readLong.
     */
    private long askingDate;

    /**
     * Each nested block may stay null: writeParcelable records a null marker, and readParcelable
     * then returns null, so a missing block comes back as null rather than as an empty object.
     */
    private Aqi aqi;

    private City city;

    private Condition condition;

    private Dailys dailys;

    private Hourlys hourlys;

    /**
     * A null list is written by writeTypedList as a length of -1 and comes back null from
     * createTypedArrayList, while an empty list comes back as a new empty ArrayList.
     */
    private List<LiveInfos> liveInfos;

    private String weatherPeriodRange;

    /**
     * Leaves every field null or zero; callers fill it through the setters before it is written to
     * a Parcel.
     */
    public WeatherTemplateContent() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: one long, five parcelables, one typed list,
     * one string. A Parcel keeps no field names, so changing the order on one side only would
     * shift every later read and misassign or break the fields that follow.
     */
    protected WeatherTemplateContent(Parcel in) {
        askingDate = in.readLong();
        // Each nested object is read with its own class's loader so readParcelable can resolve the
        // class name that writeParcelable stored ahead of the object.
        aqi = in.readParcelable(Aqi.class.getClassLoader());
        city = in.readParcelable(City.class.getClassLoader());
        condition = in.readParcelable(Condition.class.getClassLoader());
        dailys = in.readParcelable(Dailys.class.getClassLoader());
        hourlys = in.readParcelable(Hourlys.class.getClassLoader());
        // Uses LiveInfos.CREATOR directly instead of a class loader, because writeTypedList stores
        // no class names, only the size and each element's fields.
        liveInfos = in.createTypedArrayList(LiveInfos.CREATOR);
        weatherPeriodRange = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout; keep it identical to the Parcel constructor
        // above.
        dest.writeLong(askingDate);
        // The flags are passed on to each nested object's own writeToParcel.
        dest.writeParcelable(aqi, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(condition, flags);
        dest.writeParcelable(dailys, flags);
        dest.writeParcelable(hourlys, flags);
        // Written as the size followed by each element, with a marker for null elements, which
        // createTypedArrayList turns back into null entries.
        dest.writeTypedList(liveInfos);
        dest.writeString(weatherPeriodRange);
    }

    @Override
    public int describeContents() {
        // Zero declares that no field holds a file descriptor; the same holds for every nested
        // class here.
        return 0;
    }

    /**
     * The Parcel framework finds this field by its name, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<WeatherTemplateContent> CREATOR = new Creator<WeatherTemplateContent>() {
        @Override
        public WeatherTemplateContent createFromParcel(Parcel in) {
            return new WeatherTemplateContent(in);
        }

        @Override
        public WeatherTemplateContent[] newArray(int size) {
            return new WeatherTemplateContent[size];
        }
    };

    public long getAskingDate() {
        return askingDate;
    }

    public void setAskingDate(long askingDate) {
        this.askingDate = askingDate;
    }

    public Aqi getAqi() {
        return aqi;
    }

    public void setAqi(Aqi aqi) {
        this.aqi = aqi;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Dailys getDailys() {
        return dailys;
    }

    public void setDailys(Dailys dailys) {
        this.dailys = dailys;
    }

    public Hourlys getHourlys() {
        return hourlys;
    }

    public void setHourlys(Hourlys hourlys) {
        this.hourlys = hourlys;
    }

    public List<LiveInfos> getLiveInfos() {
        return liveInfos;
    }

    public void setLiveInfos(List<LiveInfos> liveInfos) {
        this.liveInfos = liveInfos;
    }

    public String getWeatherPeriodRange() {
        return weatherPeriodRange;
    }

    public void setWeatherPeriodRange(String weatherPeriodRange) {
        this.weatherPeriodRange = weatherPeriodRange;
    }

    /**
     * Air-quality block with a float pm25 and a string aqivaluetext, written float first, then
     * string.
     */
    public static class Aqi implements Parcelable {
        private float pm25;
        private String aqivaluetext;

        public Aqi() {
        }

        /**
         * Reads float then string, matching writeToParcel; pm25 is 0 when the object was never
         * given a value.
         */
        protected Aqi(Parcel in) {
            pm25 = in.readFloat();
            aqivaluetext = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(pm25);
            dest.writeString(aqivaluetext);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Aqi> CREATOR = new Creator<Aqi>() {
            @Override
            public Aqi createFromParcel(Parcel in) {
                return new Aqi(in);
            }

            @Override
            public Aqi[] newArray(int size) {
                return new Aqi[size];
            }
        };

        public float getPm25() {
            return pm25;
        }

        public void setPm25(float pm25) {
            this.pm25 = pm25;
        }

        public String getAqivaluetext() {
            return aqivaluetext;
        }

        public void setAqivaluetext(String aqivaluetext) {
            this.aqivaluetext = aqivaluetext;
        }
    }

    /**
     * Two strings, name then provicename, each of which may be null since writeString and
     * readString keep null.
     */
    public static class City implements Parcelable {
        private String name;
        private String provicename;

        public City() {
        }

        /**
         * Read order must match writeToParcel below: name first, then provicename.
         */
        protected City(Parcel in) {
            name = in.readString();
            provicename = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(provicename);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<City> CREATOR = new Creator<City>() {
            @Override
            public City createFromParcel(Parcel in) {
                return new City(in);
            }

            @Override
            public City[] newArray(int size) {
                return new City[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProvicename() {
            return provicename;
        }

        public void setProvicename(String provicename) {
            this.provicename = provicename;
        }
    }

    /**
     * Current-condition block: an int temperature, weatherDesc, an optional WeatherIcon and
     * winddir.
     */
    public static class Condition implements Parcelable {
        /**
         * The default 20000 applies only to objects made with the no-arg constructor; the Parcel
         * constructor overwrites it with whatever was written, so a round trip keeps the value
         * that was set, including this default.
         */
        private int temperature = 20000;
        private String weatherDesc;
        private WeatherIcon weatherIcon;
        private String winddir;

        public Condition() {
        }

        /**
         * Order is int, string, parcelable, string; it must stay aligned with writeToParcel.
         */
        protected Condition(Parcel in) {
            temperature = in.readInt();
            weatherDesc = in.readString();
            // weatherIcon may be null and then comes back null; it is read with WeatherIcon's
            // loader.
            weatherIcon = in.readParcelable(WeatherIcon.class.getClassLoader());
            winddir = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(temperature);
            dest.writeString(weatherDesc);
            dest.writeParcelable(weatherIcon, flags);
            dest.writeString(winddir);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Condition> CREATOR = new Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel in) {
                return new Condition(in);
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public String getWeatherDesc() {
            return weatherDesc;
        }

        public void setWeatherDesc(String weatherDesc) {
            this.weatherDesc = weatherDesc;
        }

        public WeatherIcon getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(WeatherIcon weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public String getWinddir() {
            return winddir;
        }

        public void setWinddir(String winddir) {
            this.winddir = winddir;
        }
    }

    /**
     * Wraps the list of day entries; the list is written as a typed list so each element is
     * rebuilt by Dailyweathers.CREATOR.
     */
    public static class Dailys implements Parcelable {
        private List<Dailyweathers> dailyweathers;

        public Dailys() {
        }

        protected Dailys(Parcel in) {
            // Yields null when a null list was written and a new ArrayList otherwise, never the
            // list that was passed to the setter.
            dailyweathers = in.createTypedArrayList(Dailyweathers.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(dailyweathers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Dailys> CREATOR = new Creator<Dailys>() {
            @Override
            public Dailys createFromParcel(Parcel in) {
                return new Dailys(in);
            }

            @Override
            public Dailys[] newArray(int size) {
                return new Dailys[size];
            }
        };

        public void setDailyweathers(List<Dailyweathers> dailyweathers) {
            this.dailyweathers = dailyweathers;
        }

        public List<Dailyweathers> getDailyweathers() {
            return dailyweathers;
        }

        /**
         * One day entry: maxtemp and mintemp as ints, aqivaluetext as a string, a nested
         * ConditionDay and publictime as a long.
         */
        public static class Dailyweathers implements Parcelable {
            private int maxtemp;
            private int mintemp;
            private String aqivaluetext;
            private ConditionDay conditionDay;
            private long publictime;

            public Dailyweathers() {
            }

            /**
             * Reads int, int, string, parcelable, long in the same order writeToParcel wrote them;
             * both temps default to 0 when unset.
             */
            protected Dailyweathers(Parcel in) {
                maxtemp = in.readInt();
                mintemp = in.readInt();
                aqivaluetext = in.readString();
                // conditionDay may be null; readParcelable then returns null.
                conditionDay = in.readParcelable(ConditionDay.class.getClassLoader());
                publictime = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(maxtemp);
                dest.writeInt(mintemp);
                dest.writeString(aqivaluetext);
                dest.writeParcelable(conditionDay, flags);
                dest.writeLong(publictime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Dailyweathers> CREATOR = new Creator<Dailyweathers>() {
                @Override
                public Dailyweathers createFromParcel(Parcel in) {
                    return new Dailyweathers(in);
                }

                @Override
                public Dailyweathers[] newArray(int size) {
                    return new Dailyweathers[size];
                }
            };

            public void setMaxtemp(int maxtemp) {
                this.maxtemp = maxtemp;
            }

            public int getMaxtemp() {
                return maxtemp;
            }

            public void setMintemp(int mintemp) {
                this.mintemp = mintemp;
            }

            public int getMintemp() {
                return mintemp;
            }

            public void setAqivaluetext(String aqivaluetext) {
                this.aqivaluetext = aqivaluetext;
            }

            public String getAqivaluetext() {
                return aqivaluetext;
            }

            public void setConditionDay(ConditionDay conditionDay) {
                this.conditionDay = conditionDay;
            }

            public ConditionDay getConditionDay() {
                return conditionDay;
            }

            public void setPublictime(long publictime) {
                this.publictime = publictime;
            }

            public long getPublictime() {
                return publictime;
            }

            /**
             * Same as Condition without temperature: weatherDesc, weatherIcon, winddir, in that
             * parcel order.
             */
            public static class ConditionDay implements Parcelable {
                private String weatherDesc;
                private WeatherIcon weatherIcon;
                private String winddir;

                public ConditionDay() {
                }

                /**
                 * Must mirror writeToParcel: string, parcelable, string.
                 */
                protected ConditionDay(Parcel in) {
                    weatherDesc = in.readString();
                    weatherIcon = in.readParcelable(WeatherIcon.class.getClassLoader());
                    winddir = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(weatherDesc);
                    dest.writeParcelable(weatherIcon, flags);
                    dest.writeString(winddir);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<ConditionDay> CREATOR = new Creator<ConditionDay>() {
                    @Override
                    public ConditionDay createFromParcel(Parcel in) {
                        return new ConditionDay(in);
                    }

                    @Override
                    public ConditionDay[] newArray(int size) {
                        return new ConditionDay[size];
                    }
                };

                public void setWeatherDesc(String weatherDesc) {
                    this.weatherDesc = weatherDesc;
                }

                public String getWeatherDesc() {
                    return weatherDesc;
                }

                public void setWeatherIcon(WeatherIcon weatherIcon) {
                    this.weatherIcon = weatherIcon;
                }

                public WeatherIcon getWeatherIcon() {
                    return weatherIcon;
                }

                public void setWinddir(String winddir) {
                    this.winddir = winddir;
                }

                public String getWinddir() {
                    return winddir;
                }
            }
        }
    }

    /**
     * Wraps the list of hourly entries, parcelled as a typed list rebuilt by
     * Hourlyweathers.CREATOR.
     */
    public static class Hourlys implements Parcelable {
        private List<Hourlyweathers> hourlyweathers;

        public Hourlys() {
        }

        protected Hourlys(Parcel in) {
            // A null list written earlier reads back as null; otherwise a new ArrayList is
            // returned.
            hourlyweathers = in.createTypedArrayList(Hourlyweathers.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(hourlyweathers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Hourlys> CREATOR = new Creator<Hourlys>() {
            @Override
            public Hourlys createFromParcel(Parcel in) {
                return new Hourlys(in);
            }

            @Override
            public Hourlys[] newArray(int size) {
                return new Hourlys[size];
            }
        };

        public List<Hourlyweathers> getHourlyweathers() {
            return hourlyweathers;
        }

        public void setHourlyweathers(List<Hourlyweathers> hourlyweathers) {
            this.hourlyweathers = hourlyweathers;
        }

        /**
         * One hourly entry; pm25 is a String here, unlike the float in Aqi, so its parcel slot is
         * a string.
         */
        public static class Hourlyweathers implements Parcelable {
            private String weatherDesc;
            private WeatherIcon weatherIcon;
            private String windDesc;
            private String pm25;
            private long date;
            private int temp;

            public Hourlyweathers() {
            }

            /**
             * Reads string, parcelable, string, string, long, int; both this and writeToParcel
             * must change together if a field is added.
             */
            protected Hourlyweathers(Parcel in) {
                weatherDesc = in.readString();
                weatherIcon = in.readParcelable(WeatherIcon.class.getClassLoader());
                windDesc = in.readString();
                pm25 = in.readString();
                date = in.readLong();
                temp = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(weatherDesc);
                dest.writeParcelable(weatherIcon, flags);
                dest.writeString(windDesc);
                dest.writeString(pm25);
                dest.writeLong(date);
                dest.writeInt(temp);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Hourlyweathers> CREATOR = new Creator<Hourlyweathers>() {
                @Override
                public Hourlyweathers createFromParcel(Parcel in) {
                    return new Hourlyweathers(in);
                }

                @Override
                public Hourlyweathers[] newArray(int size) {
                    return new Hourlyweathers[size];
                }
            };

            public void setWeatherDesc(String weatherDesc) {
                this.weatherDesc = weatherDesc;
            }

            public String getWeatherDesc() {
                return weatherDesc;
            }

            public void setWindDesc(String windDesc) {
                this.windDesc = windDesc;
            }

            public String getWindDesc() {
                return windDesc;
            }

            public WeatherIcon getWeatherIcon() {
                return weatherIcon;
            }

            public void setWeatherIcon(WeatherIcon weatherIcon) {
                this.weatherIcon = weatherIcon;
            }

            public void setPm25(String pm25) {
                this.pm25 = pm25;
            }

            public String getPm25() {
                return pm25;
            }

            public void setDate(long date) {
                this.date = date;
            }

            public long getDate() {
                return date;
            }

            public void setTemp(int temp) {
                this.temp = temp;
            }

            public int getTemp() {
                return temp;
            }
        }
    }

    /**
     * A named info entry made of three strings, name, content and status, each parcelled in that
     * order.
     */
    public static class LiveInfos implements Parcelable {
        private String name;
        private String content;
        private String status;

        public LiveInfos() {
        }

        /**
         * The same three strings in writeToParcel's order; null values survive the round trip as
         * null.
         */
        protected LiveInfos(Parcel in) {
            name = in.readString();
            content = in.readString();
            status = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(content);
            dest.writeString(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LiveInfos> CREATOR = new Creator<LiveInfos>() {
            @Override
            public LiveInfos createFromParcel(Parcel in) {
                return new LiveInfos(in);
            }

            @Override
            public LiveInfos[] newArray(int size) {
                return new LiveInfos[size];
            }
        };

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Shared by Condition, ConditionDay and Hourlyweathers; holds an optional Small image entry
     * and an icon string.
     */
    public static class WeatherIcon implements Parcelable {
        private Small small;
        private String icon;

        public WeatherIcon() {
        }

        /**
         * Reads small first, then icon, matching writeToParcel, which sits below the accessors in
         * this class.
         */
        protected WeatherIcon(Parcel in) {
            small = in.readParcelable(Small.class.getClassLoader());
            icon = in.readString();
        }

        public void setSmall(Small small) {
            this.small = small;
        }

        public Small getSmall() {
            return small;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(small, flags);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WeatherIcon> CREATOR = new Creator<WeatherIcon>() {
            @Override
            public WeatherIcon createFromParcel(Parcel in) {
                return new WeatherIcon(in);
            }

            @Override
            public WeatherIcon[] newArray(int size) {
                return new WeatherIcon[size];
            }
        };

        /**
         * Image entry: url as a string, then widthPixels and heightPixels as ints that default to
         * 0 when unset.
         */
        public static class Small implements Parcelable {
            private String url;
            private int widthPixels;
            private int heightPixels;

            public Small() {
            }

            /**
             * Order string, int, int must match writeToParcel; swapping the two ints would
             * silently exchange width and height.
             */
            protected Small(Parcel in) {
                url = in.readString();
                widthPixels = in.readInt();
                heightPixels = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
                dest.writeInt(widthPixels);
                dest.writeInt(heightPixels);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Small> CREATOR = new Creator<Small>() {
                @Override
                public Small createFromParcel(Parcel in) {
                    return new Small(in);
                }

                @Override
                public Small[] newArray(int size) {
                    return new Small[size];
                }
            };

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setWidthPixels(int widthPixels) {
                this.widthPixels = widthPixels;
            }

            public int getWidthPixels() {
                return widthPixels;
            }

            public void setHeightPixels(int heightPixels) {
                this.heightPixels = heightPixels;
            }

            public int getHeightPixels() {
                return heightPixels;
            }
        }
    }
}
