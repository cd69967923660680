/*
 * Converts BannerInfoModel to and from a JSON object with two nested objects. Each one is handed
 * to whichever adapter Moshi resolves for BannerBaseInfoModel or BannerExtInfoModel. Reading
 * collects both values with presence flags and fills a new model at the end, and writing emits
 * both keys in order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BannerInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<BannerInfoModel>() {
  /**
   * Index 0 is bannerBaseInfo and index 1 is bannerExtInfo, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bannerBaseInfo", "bannerExtInfo")

  private val nullableBannerBaseInfoModelAdapter: JsonAdapter<BannerBaseInfoModel?> =
      moshi.adapter(BannerBaseInfoModel::class.java, emptySet(), "bannerBaseInfo")

  private val nullableBannerExtInfoModelAdapter: JsonAdapter<BannerExtInfoModel?> =
      moshi.adapter(BannerExtInfoModel::class.java, emptySet(), "bannerExtInfo")

  /**
   * 37 = 21 prefix characters, 15 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BannerInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): BannerInfoModel {
    var bannerBaseInfo: BannerBaseInfoModel? = null
    var bannerExtInfo: BannerExtInfoModel? = null
    var bannerBaseInfo_set: Byte = 0
    var bannerExtInfo_set: Byte = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bannerBaseInfo = nullableBannerBaseInfoModelAdapter.fromJson(reader)
          bannerBaseInfo_set = 1
        }
        1 -> {
          bannerExtInfo = nullableBannerExtInfoModelAdapter.fromJson(reader)
          bannerExtInfo_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys other than the two listed are discarded, name then value, so extra fields do not
          // fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BannerInfoModel()
    // For input {"bannerExtInfo":{}} only the second flag is set. bannerBaseInfo stays null, and
    // bannerExtInfo gets whatever the nested adapter returned for {}.
    if (bannerBaseInfo_set.toInt() == 1) {
      result.bannerBaseInfo = bannerBaseInfo
    }
    if (bannerExtInfo_set.toInt() == 1) {
      result.bannerExtInfo = bannerExtInfo
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: BannerInfoModel?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bannerBaseInfo")
    nullableBannerBaseInfoModelAdapter.toJson(writer, value_.bannerBaseInfo)
    writer.name("bannerExtInfo")
    nullableBannerExtInfoModelAdapter.toJson(writer, value_.bannerExtInfo)
    writer.endObject()
  }
}
