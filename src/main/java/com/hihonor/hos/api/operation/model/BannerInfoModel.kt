/*
 * Pairs a banner's base information with its extension information; both are nullable and start as
 * null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true
)
public class BannerInfoModel {
  @Json(name = "bannerBaseInfo")
  public var bannerBaseInfo: BannerBaseInfoModel? = null

  @Json(name = "bannerExtInfo")
  public var bannerExtInfo: BannerExtInfoModel? = null
}
