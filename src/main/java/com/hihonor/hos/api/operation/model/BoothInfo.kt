package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json

/**
 * A booth (space) whose resources are requested.
 */
data class BoothInfo(
    @Json(name = "spaceCode") val spaceCode: String,
)
