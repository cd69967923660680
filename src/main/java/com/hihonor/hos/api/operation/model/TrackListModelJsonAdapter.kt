/*
 * Reads and writes TrackListModel as a JSON object with four string keys, all handled by one
 * shared nullable String adapter. fromJson assigns a property only when its key was present, so
 * keys missing from the input keep the constructor's null. An explicit JSON null also assigns
 * null, and toJson emits all four names in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused", "ConvertToStringTemplate", "RedundantVisibilityModifier",
    "RedundantExplicitType", "LocalVariableName", "RedundantSuppression", "SpellCheckingInspection")
public class TrackListModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackListModel>() {
  /**
   * The indexes 0 to 3 that selectName returns follow this order and choose the branch in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "protocol",
      "trackType", "trackUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "eventType")

  /**
   * 36 is the exact length of the result: the 21-character prefix, 14 characters for
   * TrackListModel and one for ')'.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TrackListModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): TrackListModel {
    var eventType: String? = null
    var protocol: String? = null
    var trackType: String? = null
    var trackUrl: String? = null

    var eventType_set = false
    var protocol_set = false
    var trackType_set = false
    var trackUrl_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an unlisted key returns -1, which skips
      // both the name and its value.
      when (reader.selectName(options)) {
        0 -> {
          eventType = nullableStringAdapter.fromJson(reader)
          eventType_set = true
        }
        1 -> {
          protocol = nullableStringAdapter.fromJson(reader)
          protocol_set = true
        }
        2 -> {
          trackType = nullableStringAdapter.fromJson(reader)
          trackType_set = true
        }
        3 -> {
          trackUrl = nullableStringAdapter.fromJson(reader)
          trackUrl_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TrackListModel().apply {
      if (eventType_set) {
        this.eventType = eventType
      }
      if (protocol_set) {
        this.protocol = protocol
      }
      if (trackType_set) {
        this.trackType = trackType
      }
      if (trackUrl_set) {
        this.trackUrl = trackUrl
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TrackListModel?) {
    // Writing a null model throws; wrap the adapter with nullSafe() to write JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventType")
    nullableStringAdapter.toJson(writer, value_.eventType)

    writer.name("protocol")
    nullableStringAdapter.toJson(writer, value_.protocol)

    writer.name("trackType")
    nullableStringAdapter.toJson(writer, value_.trackType)

    writer.name("trackUrl")
    nullableStringAdapter.toJson(writer, value_.trackUrl)

    writer.endObject()
  }
}
