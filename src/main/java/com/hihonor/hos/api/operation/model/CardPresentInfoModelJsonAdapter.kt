/*
 * Converts CardPresentInfoModel to and from a flat JSON object of five nullable string fields, all
 * read and written through one shared String adapter. fromJson matches each key by its index in
 * options and holds each value with a per-field flag. Only after the whole object is consumed does
 * it build the model and copy in the flagged values. toJson writes the five keys in a fixed order.
 * Unknown keys are skipped, so extra fields in the input do not fail parsing.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardPresentInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<CardPresentInfoModel>() {
    /**
     * These indexes select the when branches in fromJson: 0 is brandName through 4 serviceName, so
     * reordering or inserting a name shifts which field a value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("brandName", "brief", "cardName", "previewImg", "serviceName")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterFactory.adapter(moshi,
        String::class.java, "brandName", "moshi.adapter(String::cl\u2026 emptySet(), \"brandName\")")

    override fun toString(): String = ToStringBuilderHelper.build(StringBuilder(42), "GeneratedJsonAdapter(",
        "CardPresentInfoModel", ')', "StringBuilder(capacity).\u2026builderAction).toString()")

    override fun fromJson(reader: JsonReader): CardPresentInfoModel {
        reader.beginObject()
        var brandName: String? = null
        var brief: String? = null
        var cardName: String? = null
        var previewImg: String? = null
        var serviceName: String? = null
        // Each flag records that the key appeared, even with an explicit JSON null. A null that is
        // present is assigned, while a missing key leaves the model's own initial value untouched.
        var brandNameSet = false
        var briefSet = false
        var cardNameSet = false
        var previewImgSet = false
        var serviceNameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key is read again, and the later value replaces the earlier one.
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }

                1 -> {
                    brief = nullableStringAdapter.fromJson(reader)
                    briefSet = true
                }

                2 -> {
                    cardName = nullableStringAdapter.fromJson(reader)
                    cardNameSet = true
                }

                3 -> {
                    previewImg = nullableStringAdapter.fromJson(reader)
                    previewImgSet = true
                }

                4 -> {
                    serviceName = nullableStringAdapter.fromJson(reader)
                    serviceNameSet = true
                }

                -1 -> {
                    // Both the name and its whole value, nested objects or arrays included, must
                    // be consumed, or the reader would be misaligned for the next selectName.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = CardPresentInfoModel()
        if (brandNameSet) {
            result.brandName = brandName
        }
        if (briefSet) {
            result.brief = brief
        }
        if (cardNameSet) {
            result.cardName = cardName
        }
        if (previewImgSet) {
            result.previewImg = previewImg
        }
        if (serviceNameSet) {
            result.serviceName = serviceName
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CardPresentInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brandName")
        nullableStringAdapter.toJson(writer, value_.brandName)
        writer.name("brief")
        nullableStringAdapter.toJson(writer, value_.brief)
        writer.name("cardName")
        nullableStringAdapter.toJson(writer, value_.cardName)
        writer.name("previewImg")
        nullableStringAdapter.toJson(writer, value_.previewImg)
        writer.name("serviceName")
        nullableStringAdapter.toJson(writer, value_.serviceName)
        writer.endObject()
    }
}
