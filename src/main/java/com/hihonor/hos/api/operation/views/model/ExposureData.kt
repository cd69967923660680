package com.hihonor.hos.api.operation.views.model

import com.squareup.moshi.Json

/**
 * One exposure report: its showId, whether it starts ("-1") or ends ("0") the exposure, the
 * time of that event and, at the end, how long the view was shown.
 */
data class ExposureData(
    @Json(name = "showId") val showId: String,
    @Json(name = "eventType") val eventType: String,
    @Json(name = "eventTime") val eventTime: Long,
    @Json(name = "duration") val duration: Long,
)
