/*
 * Lists calendar units from second to year. Gson maps each constant to and from the lowercase
 * string in its SerializedName annotation. The JSON form therefore follows that annotation, not
 * the constant's Java name.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.google.gson.annotations.SerializedName;

public enum CalendarInterval {

    /**
     * Second
     */
    @SerializedName(value = "second")
    Second,

    /**
     * Minute
     */
    @SerializedName(value = "minute")

    Minute,

    /**
     * Hour
     */
    @SerializedName(value = "hour")

    Hour,

    /**
     * Day
     */
    @SerializedName(value = "day")

    Day,

    /**
     * Week
     */
    @SerializedName(value = "week")

    Week,

    /**
     * Month
     */
    @SerializedName(value = "month")

    Month,

    /**
     * Quarter
     */
    @SerializedName(value = "quarter")

    Quarter,

    /**
     * Year
     */
    @SerializedName(value = "year")

    Year,
}
