/*
 * Carries an ad id and its material, both nullable and bound to the JSON keys of the same names.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HwAdInfoModel {
    @Json(name = "adId")
    var adId: String? = null

    @Json(name = "material")
    var material: MaterialModel? = null
}
