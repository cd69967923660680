/*
 * Converts MonitorInfoModel to and from a JSON object with two optional arrays: adCommonTracks
 * holds strings and trackList holds TrackListModel entries. Each key is matched through the
 * options table and decoded by a list adapter that Moshi builds for the element type. Only keys
 * present in the input are copied onto a new MonitorInfoModel. Writing emits both names in a fixed
 * order and hands each list to the same adapters.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class MonitorInfoModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MonitorInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("adCommonTracks", "trackList")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "adCommonTracks")

  /**
   * Decoding of each element goes to whatever adapter this Moshi instance supplies for
   * TrackListModel, so nested track entries follow that adapter's rules.
   */
  private val nullableListOfTrackListModelAdapter: JsonAdapter<List<TrackListModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackListModel::class.java),
      emptySet(), "trackList")


  override fun toString(): String =
      ToStringBuilderHelper.buildToString(StringBuilder(38), "GeneratedJsonAdapter(", "MonitorInfoModel", ')',
          "StringBuilder(capacity).\u2026builderAction).toString()")

  override fun fromJson(reader: JsonReader): MonitorInfoModel {
    var adCommonTracks: List<String>? = null
    var trackList: List<TrackListModel>? = null

    reader.beginObject()
    var adCommonTracksSet = 0
    var trackListSet = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
            adCommonTracks = nullableListOfStringAdapter.fromJson(reader)
            adCommonTracksSet = 1
          }
      1 -> {
            trackList = nullableListOfTrackListModelAdapter.fromJson(reader)
            trackListSet = 1
          }
      -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // A key outside the two known names is consumed together with its whole value, nested
            // arrays included, so the loop stays aligned on the next key.
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    return MonitorInfoModel().apply {
      if (adCommonTracksSet != 0) {
        this.adCommonTracks = adCommonTracks
      }
      if (trackListSet != 0) {
        this.trackList = trackList
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: MonitorInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adCommonTracks")
    nullableListOfStringAdapter.toJson(writer, value_.adCommonTracks)

    writer.name("trackList")
    nullableListOfTrackListModelAdapter.toJson(writer, value_.trackList)

    writer.endObject()
  }
}
