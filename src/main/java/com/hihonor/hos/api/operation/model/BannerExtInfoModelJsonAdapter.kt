/*
 * Converts BannerExtInfoModel to and from a JSON object that holds four nested objects. Each
 * property has its own adapter, fetched from Moshi once when this adapter is built, and fromJson
 * hands the reader to that adapter for the whole nested value. Values are collected in locals with
 * presence flags and copied onto a new model after endObject. toJson writes the four keys in a
 * fixed order and delegates the same way.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BannerExtInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<BannerExtInfoModel>() {
  /**
   * The index order here fixes the numbers that fromJson's when branches match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adExtInfo", "appInfo",
      "decorationInfo", "dpRelativeCardInfo")

  /**
   * The nested adapters are fetched eagerly, so Moshi must be able to supply one for each nested
   * type when this adapter is constructed, not first at parse time.
   */
  private val nullableAdExtInfoModelAdapter: JsonAdapter<AdExtInfoModel?> =
      moshi.adapter(AdExtInfoModel::class.java, emptySet(), "adExtInfo")

  private val nullableBannerAppInfoModelAdapter: JsonAdapter<BannerAppInfoModel?> =
      moshi.adapter(BannerAppInfoModel::class.java, emptySet(), "appInfo")

  private val nullableDecorationInfoModelAdapter: JsonAdapter<DecorationInfoModel?> =
      moshi.adapter(DecorationInfoModel::class.java, emptySet(), "decorationInfo")

  private val nullableDpRelativeCardInfoModelAdapter: JsonAdapter<DpRelativeCardInfoModel?> =
      moshi.adapter(DpRelativeCardInfoModel::class.java, emptySet(), "dpRelativeCardInfo")

  /**
   * 40 = 21 characters for the prefix, 18 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BannerExtInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): BannerExtInfoModel {
    var adExtInfo: AdExtInfoModel? = null
    var appInfo: BannerAppInfoModel? = null
    var decorationInfo: DecorationInfoModel? = null
    var dpRelativeCardInfo: DpRelativeCardInfoModel? = null
    var adExtInfo_set: Byte = 0
    var appInfo_set: Byte = 0
    var decorationInfo_set: Byte = 0
    var dpRelativeCardInfo_set: Byte = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The nested adapter consumes the entire value, so the loop resumes at the next key.
          adExtInfo = nullableAdExtInfoModelAdapter.fromJson(reader)
          adExtInfo_set = 1
        }
        1 -> {
          appInfo = nullableBannerAppInfoModelAdapter.fromJson(reader)
          appInfo_set = 1
        }
        2 -> {
          decorationInfo = nullableDecorationInfoModelAdapter.fromJson(reader)
          decorationInfo_set = 1
        }
        3 -> {
          dpRelativeCardInfo = nullableDpRelativeCardInfoModelAdapter.fromJson(reader)
          dpRelativeCardInfo_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unmatched name is still pending after selectName, so skipName and then skipValue
          // discard the whole pair.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BannerExtInfoModel()
    // A flag left at 0 means the key never appeared, so the property keeps its null default. A key
    // present with a JSON null value is also assigned null.
    if (adExtInfo_set.toInt() == 1) {
      result.adExtInfo = adExtInfo
    }
    if (appInfo_set.toInt() == 1) {
      result.appInfo = appInfo
    }
    if (decorationInfo_set.toInt() == 1) {
      result.decorationInfo = decorationInfo
    }
    if (dpRelativeCardInfo_set.toInt() == 1) {
      result.dpRelativeCardInfo = dpRelativeCardInfo
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: BannerExtInfoModel?): Unit {
    // Null input is rejected; wrap this adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adExtInfo")
    nullableAdExtInfoModelAdapter.toJson(writer, value_.adExtInfo)
    writer.name("appInfo")
    nullableBannerAppInfoModelAdapter.toJson(writer, value_.appInfo)
    writer.name("decorationInfo")
    nullableDecorationInfoModelAdapter.toJson(writer, value_.decorationInfo)
    writer.name("dpRelativeCardInfo")
    nullableDpRelativeCardInfoModelAdapter.toJson(writer, value_.dpRelativeCardInfo)
    writer.endObject()
  }
}
