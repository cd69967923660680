/*
 * Range relation choices; Gson writes and reads each constant under its lowercase name, such as
 * "within".
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.annotations.SerializedName;

public enum RangeRelation {
    @SerializedName("within")
    Within,

    @SerializedName("contains")
    Contains,

    @SerializedName("intersects")
    Intersects,
}
