/*
 * Reads and writes TypeEightInfoModel as a JSON object of seven keys. Five are strings handled by
 * one nullable String adapter, and isMantle and isPlayButton go through one nullable Int adapter.
 * fromJson gathers each key into a local with a _set flag, then copies only the flagged ones onto
 * a new TypeEightInfoModel, so missing keys stay null as the class declares them. toJson writes
 * all seven names in the order of the options list.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused", "ConvertToStringTemplate", "RedundantVisibilityModifier",
    "RedundantExplicitType", "LocalVariableName", "RedundantSuppression", "SpellCheckingInspection")
public class TypeEightInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TypeEightInfoModel>() {
  /**
   * Each name's position here is its branch number in fromJson; isMantle is 3 and isPlayButton is
   * 4, the two branches that use the Int adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("backgroundUrl", "iconSize",
      "iconUrl", "isMantle", "isPlayButton", "title", "topTitle")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroundUrl")

  /**
   * javaObjectType asks for the boxed Integer type, so a JSON null reads as null instead of
   * failing as it would for a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "isMantle")

  /**
   * 40 is 21 prefix characters, 18 for TypeEightInfoModel and 1 for ')'.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TypeEightInfoModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): TypeEightInfoModel {
    var backgroundUrl: String? = null
    var iconSize: String? = null
    var iconUrl: String? = null
    var isMantle: Int? = null
    var isPlayButton: Int? = null
    var title: String? = null
    var topTitle: String? = null

    var backgroundUrl_set = false
    var iconSize_set = false
    var iconUrl_set = false
    var isMantle_set = false
    var isPlayButton_set = false
    var title_set = false
    var topTitle_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          backgroundUrl = nullableStringAdapter.fromJson(reader)
          backgroundUrl_set = true
        }
        1 -> {
          iconSize = nullableStringAdapter.fromJson(reader)
          iconSize_set = true
        }
        2 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          iconUrl_set = true
        }
        3 -> {
          // The value is read as an Int; for example, 1 gives 1 and null gives null.
          isMantle = nullableIntAdapter.fromJson(reader)
          isMantle_set = true
        }
        4 -> {
          isPlayButton = nullableIntAdapter.fromJson(reader)
          isPlayButton_set = true
        }
        5 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        6 -> {
          topTitle = nullableStringAdapter.fromJson(reader)
          topTitle_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"A","extra":5} sets title to A, skips extra and leaves the other six
    // properties null.
    return TypeEightInfoModel().apply {
      if (backgroundUrl_set) {
        this.backgroundUrl = backgroundUrl
      }
      if (iconSize_set) {
        this.iconSize = iconSize
      }
      if (iconUrl_set) {
        this.iconUrl = iconUrl
      }
      if (isMantle_set) {
        this.isMantle = isMantle
      }
      if (isPlayButton_set) {
        this.isPlayButton = isPlayButton
      }
      if (title_set) {
        this.title = title
      }
      if (topTitle_set) {
        this.topTitle = topTitle
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TypeEightInfoModel?) {
    // A null model throws here; nullSafe() turns that case into a written JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("backgroundUrl")
    nullableStringAdapter.toJson(writer, value_.backgroundUrl)

    writer.name("iconSize")
    nullableStringAdapter.toJson(writer, value_.iconSize)

    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)

    writer.name("isMantle")
    nullableIntAdapter.toJson(writer, value_.isMantle)

    writer.name("isPlayButton")
    nullableIntAdapter.toJson(writer, value_.isPlayButton)

    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)

    writer.name("topTitle")
    nullableStringAdapter.toJson(writer, value_.topTitle)

    writer.endObject()
  }
}
