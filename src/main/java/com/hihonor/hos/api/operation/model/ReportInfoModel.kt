/*
 * Carries six string fields for a report. Each is stored under a JSON key equal to its property
 * name and stays null until set. ReportInfoModelJsonAdapter reads and writes exactly these six
 * keys.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ReportInfoModel() {
    @field:Json(name = "activityId")
    public var activityId: String? = null

    @field:Json(name = "apiCode")
    public var apiCode: String? = null

    @field:Json(name = "displayExpirationTime")
    public var displayExpirationTime: String? = null

    @field:Json(name = "launchId")
    public var launchId: String? = null

    @field:Json(name = "requestId")
    public var requestId: String? = null

    @field:Json(name = "spaceCode")
    public var spaceCode: String? = null
}
