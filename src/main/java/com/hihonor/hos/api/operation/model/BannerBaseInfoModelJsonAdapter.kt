/*
 * Converts BannerBaseInfoModel objects to and from JSON objects with eight keys, each holding a
 * string or null. One Moshi string adapter, fetched when this adapter is built, reads and writes
 * every property. fromJson reads the object once and matches each key by its position in options.
 * It keeps each value in a local and raises that key's flag, and after endObject it creates the
 * model and copies in only the flagged values. toJson writes all eight keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BannerBaseInfoModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<BannerBaseInfoModel>() {
  /**
   * The position of each name is the number selectName returns, so the when branches in fromJson
   * must follow this order. Adding, removing or reordering a key means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bannerName", "bannerSize",
      "brand", "brief", "coverPicUnfoldUrl", "coverPicUrl", "target", "type")

  /**
   * One adapter serves all eight properties, since each one is a nullable String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "bannerName")

  /**
   * Capacity 41 is the exact output length: 21 characters for the prefix, 19 for the type name and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BannerBaseInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): BannerBaseInfoModel {
    var bannerName: String? = null
    var bannerSize: String? = null
    var brand: String? = null
    var brief: String? = null
    var coverPicUnfoldUrl: String? = null
    var coverPicUrl: String? = null
    var target: String? = null
    var type: String? = null
    // Each flag records that its key was present, even with a null value, so an explicit null can
    // be told apart from a missing key. If a key appears twice, the later value wins.
    var bannerName_set: Byte = 0
    var bannerSize_set: Byte = 0
    var brand_set: Byte = 0
    var brief_set: Byte = 0
    var coverPicUnfoldUrl_set: Byte = 0
    var coverPicUrl_set: Byte = 0
    var target_set: Byte = 0
    var type_set: Byte = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bannerName = nullableStringAdapter.fromJson(reader)
          bannerName_set = 1
        }
        1 -> {
          bannerSize = nullableStringAdapter.fromJson(reader)
          bannerSize_set = 1
        }
        2 -> {
          brand = nullableStringAdapter.fromJson(reader)
          brand_set = 1
        }
        3 -> {
          brief = nullableStringAdapter.fromJson(reader)
          brief_set = 1
        }
        4 -> {
          coverPicUnfoldUrl = nullableStringAdapter.fromJson(reader)
          coverPicUnfoldUrl_set = 1
        }
        5 -> {
          coverPicUrl = nullableStringAdapter.fromJson(reader)
          coverPicUrl_set = 1
        }
        6 -> {
          target = nullableStringAdapter.fromJson(reader)
          target_set = 1
        }
        7 -> {
          type = nullableStringAdapter.fromJson(reader)
          type_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so skipName must consume it before
          // skipValue drops the value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The model is built only after the whole object is read. Properties whose keys never appeared
    // keep whatever the constructor gave them.
    val result = BannerBaseInfoModel()
    if (bannerName_set.toInt() == 1) {
      result.bannerName = bannerName
    }
    if (bannerSize_set.toInt() == 1) {
      result.bannerSize = bannerSize
    }
    if (brand_set.toInt() == 1) {
      result.brand = brand
    }
    if (brief_set.toInt() == 1) {
      result.brief = brief
    }
    if (coverPicUnfoldUrl_set.toInt() == 1) {
      result.coverPicUnfoldUrl = coverPicUnfoldUrl
    }
    if (coverPicUrl_set.toInt() == 1) {
      result.coverPicUrl = coverPicUrl
    }
    if (target_set.toInt() == 1) {
      result.target = target
    }
    if (type_set.toInt() == 1) {
      result.type = type
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: BannerBaseInfoModel?): Unit {
    // A null model is rejected here; callers that must write null wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, null values included, so the output lists the names in this fixed
    // order whatever order they were read in.
    writer.name("bannerName")
    nullableStringAdapter.toJson(writer, value_.bannerName)
    writer.name("bannerSize")
    nullableStringAdapter.toJson(writer, value_.bannerSize)
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value_.brand)
    writer.name("brief")
    nullableStringAdapter.toJson(writer, value_.brief)
    writer.name("coverPicUnfoldUrl")
    nullableStringAdapter.toJson(writer, value_.coverPicUnfoldUrl)
    writer.name("coverPicUrl")
    nullableStringAdapter.toJson(writer, value_.coverPicUrl)
    writer.name("target")
    nullableStringAdapter.toJson(writer, value_.target)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
