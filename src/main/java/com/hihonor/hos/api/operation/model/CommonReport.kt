/*
 * Describes one event report: eventSource, eventType and eventData must be non-null strings, while
 * eventId may be omitted and defaults to null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonReport(
    @Json(name = "eventSource")
    var eventSource: String,
    @Json(name = "eventType")
    var eventType: String,
    @Json(name = "eventData")
    var eventData: String,
    @Json(name = "eventId")
    var eventId: String? = null,
)
