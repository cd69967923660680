/*
 * Holds two optional lists, ad common track strings and track entries, under the JSON names given
 * by the @Json annotations.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class MonitorInfoModel {
  @Json(name = "adCommonTracks")
  public var adCommonTracks: List<String>? = null

  @Json(name = "trackList")
  public var trackList: List<TrackListModel>? = null
}
