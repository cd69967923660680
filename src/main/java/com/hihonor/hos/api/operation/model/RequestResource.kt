/*
 * Immutable request payload of five properties typed Any?, so each can hold any JSON value.
 * Equality and hashing come from the data class. toString is overridden to list all five
 * properties in declaration order as name=value pairs, e.g. RequestResource(sdkVersionCode=1,
 * cityCode=null, …, switches=null).
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.StringBuilderFactory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Describe:请求参数
 *
 */
@JsonClass(generateAdapter = true)
public data class RequestResource(
    @field:Json(name = "sdkVersionCode")
    public val sdkVersionCode: Any?,
    @field:Json(name = "cityCode")
    public val cityCode: Any?,
    @field:Json(name = "isRequestLocation")
    public val isRequestLocation: Any?,
    @field:Json(name = "boothInfo")
    public val boothInfo: Any?,
    @field:Json(name = "switches")
    public val switches: Any?
) {
    override fun toString(): String = StringBuilderFactory.start("RequestResource(sdkVersionCode=")
            .append(this.sdkVersionCode)
            .append(", cityCode=")
            .append(this.cityCode)
            .append(", isRequestLocation=")
            .append(this.isRequestLocation)
            .append(", boothInfo=")
            .append(this.boothInfo)
            .append(", switches=")
            .append(this.switches)
            .append(')')
            .toString()
}
