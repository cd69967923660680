/*
 * Holds optional strings that describe a native app link: app name, deep link, package name, and
 * the minimum API level and version code, the last two kept as text rather than numbers.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class NativeParamLinkModel {
  @Json(name = "appName")
  public var appName: String? = null

  @Json(name = "deepLink")
  public var deepLink: String? = null

  @Json(name = "minAndroidApiLevel")
  public var minAndroidApiLevel: String? = null

  @Json(name = "minVersionCode")
  public var minVersionCode: String? = null

  @Json(name = "pkgName")
  public var pkgName: String? = null
}
