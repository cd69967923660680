/*
 * Groups four optional nested models (ad, app, decoration and dpRelativeCardInfo details), each
 * null until it is set or read from JSON.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true
)
public class BannerExtInfoModel {
  @Json(name = "adExtInfo")
  public var adExtInfo: AdExtInfoModel? = null

  @Json(name = "appInfo")
  public var appInfo: BannerAppInfoModel? = null

  @Json(name = "decorationInfo")
  public var decorationInfo: DecorationInfoModel? = null

  @Json(name = "dpRelativeCardInfo")
  public var dpRelativeCardInfo: DpRelativeCardInfoModel? = null
}
