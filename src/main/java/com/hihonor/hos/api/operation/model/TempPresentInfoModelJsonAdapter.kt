/*
 * Converts TempPresentInfoModel to and from a JSON object with seven keys: two strings and five
 * nested models, each nested value handled by the adapter Moshi returns for its model type.
 * fromJson reads each known key into a local value and sets a matching _set flag. It then copies
 * only the flagged values onto a new TempPresentInfoModel, so an absent key keeps the
 * constructor's value while an explicit null overwrites it. toJson writes the same seven names in
 * a fixed order, and both directions share the adapters built once in the constructor.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused", "ConvertToStringTemplate", "RedundantVisibilityModifier",
    "RedundantExplicitType", "LocalVariableName", "RedundantSuppression", "SpellCheckingInspection")
public class TempPresentInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TempPresentInfoModel>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match
   * branches 0 to 6 in fromJson; reordering one without the other puts values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brandName", "serviceName",
      "typeEightInfo", "typeElevenInfo", "typeNineInfo", "typeSevenInfo", "typeTwoInfo")

  /**
   * This one String adapter reads and writes both brandName and serviceName.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brandName")

  private val nullableTypeEightInfoModelAdapter: JsonAdapter<TypeEightInfoModel?> =
      moshi.adapter(TypeEightInfoModel::class.java, emptySet(), "typeEightInfo")

  private val nullableTypeElevenInfoModelAdapter: JsonAdapter<TypeElevenInfoModel?> =
      moshi.adapter(TypeElevenInfoModel::class.java, emptySet(), "typeElevenInfo")

  private val nullableTypeNineInfoModelAdapter: JsonAdapter<TypeNineInfoModel?> =
      moshi.adapter(TypeNineInfoModel::class.java, emptySet(), "typeNineInfo")

  private val nullableTypeSevenInfoModelAdapter: JsonAdapter<TypeSevenInfoModel?> =
      moshi.adapter(TypeSevenInfoModel::class.java, emptySet(), "typeSevenInfo")

  private val nullableTypeTwoInfoModelAdapter: JsonAdapter<TypeTwoInfoModel?> =
      moshi.adapter(TypeTwoInfoModel::class.java, emptySet(), "typeTwoInfo")

  /**
   * The capacity 42 is the exact length of the result: a 21-character prefix, 20 characters of
   * model name and one closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TempPresentInfoModel").append(')')
    }

  public override fun fromJson(reader: JsonReader): TempPresentInfoModel {
    var brandName: String? = null
    var serviceName: String? = null
    var typeEightInfo: TypeEightInfoModel? = null
    var typeElevenInfo: TypeElevenInfoModel? = null
    var typeNineInfo: TypeNineInfoModel? = null
    var typeSevenInfo: TypeSevenInfoModel? = null
    var typeTwoInfo: TypeTwoInfoModel? = null

    // Each flag records that its key appeared, even with a JSON null, which the nullable local
    // alone cannot tell apart from a missing key.
    var brandName_set = false
    var serviceName_set = false
    var typeEightInfo_set = false
    var typeElevenInfo_set = false
    var typeNineInfo_set = false
    var typeSevenInfo_set = false
    var typeTwoInfo_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key occurs twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          brandName = nullableStringAdapter.fromJson(reader)
          brandName_set = true
        }
        1 -> {
          serviceName = nullableStringAdapter.fromJson(reader)
          serviceName_set = true
        }
        2 -> {
          typeEightInfo = nullableTypeEightInfoModelAdapter.fromJson(reader)
          typeEightInfo_set = true
        }
        3 -> {
          typeElevenInfo = nullableTypeElevenInfoModelAdapter.fromJson(reader)
          typeElevenInfo_set = true
        }
        4 -> {
          typeNineInfo = nullableTypeNineInfoModelAdapter.fromJson(reader)
          typeNineInfo_set = true
        }
        5 -> {
          typeSevenInfo = nullableTypeSevenInfoModelAdapter.fromJson(reader)
          typeSevenInfo_set = true
        }
        6 -> {
          typeTwoInfo = nullableTypeTwoInfoModelAdapter.fromJson(reader)
          typeTwoInfo_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, nested objects and arrays included, or the next
          // loop pass would find a value where a name is expected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input {"brandName":null} sets only brandName, to null, and leaves the other six
    // properties as the constructor made them.
    return TempPresentInfoModel().apply {
      if (brandName_set) {
        this.brandName = brandName
      }
      if (serviceName_set) {
        this.serviceName = serviceName
      }
      if (typeEightInfo_set) {
        this.typeEightInfo = typeEightInfo
      }
      if (typeElevenInfo_set) {
        this.typeElevenInfo = typeElevenInfo
      }
      if (typeNineInfo_set) {
        this.typeNineInfo = typeNineInfo
      }
      if (typeSevenInfo_set) {
        this.typeSevenInfo = typeSevenInfo
      }
      if (typeTwoInfo_set) {
        this.typeTwoInfo = typeTwoInfo
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TempPresentInfoModel?) {
    // A null model is rejected instead of being written as JSON null; wrapping with nullSafe()
    // adds that handling.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are passed on too; whether their names appear in the output depends on the
    // writer's serializeNulls setting.
    writer.name("brandName")
    nullableStringAdapter.toJson(writer, value_.brandName)

    writer.name("serviceName")
    nullableStringAdapter.toJson(writer, value_.serviceName)

    writer.name("typeEightInfo")
    nullableTypeEightInfoModelAdapter.toJson(writer, value_.typeEightInfo)

    writer.name("typeElevenInfo")
    nullableTypeElevenInfoModelAdapter.toJson(writer, value_.typeElevenInfo)

    writer.name("typeNineInfo")
    nullableTypeNineInfoModelAdapter.toJson(writer, value_.typeNineInfo)

    writer.name("typeSevenInfo")
    nullableTypeSevenInfoModelAdapter.toJson(writer, value_.typeSevenInfo)

    writer.name("typeTwoInfo")
    nullableTypeTwoInfoModelAdapter.toJson(writer, value_.typeTwoInfo)

    writer.endObject()
  }
}
