/*
 * Converts TrackUrlsModel to and from a JSON object with the two string keys event and trackUrl,
 * both handled by one nullable String adapter. Keys absent from the input leave the constructor's
 * null in place, an explicit JSON null assigns null, and toJson always writes event before
 * trackUrl.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused", "ConvertToStringTemplate", "RedundantVisibilityModifier",
    "RedundantExplicitType", "LocalVariableName", "RedundantSuppression", "SpellCheckingInspection")
public class TrackUrlsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackUrlsModel>() {
  /**
   * selectName returns 0 for event and 1 for trackUrl, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("event", "trackUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "event")

  /**
   * 36 is 21 prefix characters, 14 for TrackUrlsModel and 1 for ')'.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TrackUrlsModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): TrackUrlsModel {
    var event: String? = null
    var trackUrl: String? = null

    var event_set = false
    var trackUrl_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          event = nullableStringAdapter.fromJson(reader)
          event_set = true
        }
        1 -> {
          trackUrl = nullableStringAdapter.fromJson(reader)
          trackUrl_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value of an unknown key, nested content included, so the loop resumes
          // at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TrackUrlsModel().apply {
      if (event_set) {
        this.event = event
      }
      if (trackUrl_set) {
        this.trackUrl = trackUrl
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TrackUrlsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event")
    nullableStringAdapter.toJson(writer, value_.event)

    writer.name("trackUrl")
    nullableStringAdapter.toJson(writer, value_.trackUrl)

    writer.endObject()
  }
}
