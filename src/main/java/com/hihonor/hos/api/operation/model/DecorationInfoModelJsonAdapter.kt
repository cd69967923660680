/*
 * Converts DecorationInfoModel to and from a JSON object whose two values are nested objects. Each
 * value is handed to its own adapter, for InstantLayoutInfoModel or InstantServiceBaseInfoModel.
 * fromJson reads keys in any order, skips unknown ones, and copies into a fresh model only the
 * fields whose keys appeared. toJson always writes both keys, instantLayoutInfo first.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DecorationInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<DecorationInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options
        .of("instantLayoutInfo", "instantServiceBaseInfo")

    /**
     * Obtained from the Moshi instance when this adapter is constructed, so the nested model's
     * adapter is resolved once and reused on every call.
     */
    private val nullableInstantLayoutInfoModelAdapter: JsonAdapter<InstantLayoutInfoModel?> =
        MoshiAdapterFactory.adapter(moshi, InstantLayoutInfoModel::class.java, "instantLayoutInfo",
            "moshi.adapter(InstantLay\u2026t(), \"instantLayoutInfo\")")

    private val nullableInstantServiceBaseInfoModelAdapter: JsonAdapter<InstantServiceBaseInfoModel?> =
        MoshiAdapterFactory.adapter(moshi, InstantServiceBaseInfoModel::class.java,
        "instantServiceBaseInfo", "moshi.adapter(InstantSer\u2026\"instantServiceBaseInfo\")")

    override fun toString(): String = ToStringBuilderHelper.build(StringBuilder(41), "GeneratedJsonAdapter(",
        "DecorationInfoModel", ')', "StringBuilder(capacity).\u2026builderAction).toString()")

    override fun fromJson(reader: JsonReader): DecorationInfoModel {
        reader.beginObject()
        var instantLayoutInfo: InstantLayoutInfoModel? = null
        var instantServiceBaseInfo: InstantServiceBaseInfoModel? = null
        // A flag separates an explicit JSON null, which is assigned, from a missing key, which
        // leaves the field at its default. For this model both cases end as null.
        var instantLayoutInfoSet = false
        var instantServiceBaseInfoSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    instantLayoutInfo = nullableInstantLayoutInfoModelAdapter.fromJson(reader)
                    instantLayoutInfoSet = true
                }

                1 -> {
                    instantServiceBaseInfo = nullableInstantServiceBaseInfoModelAdapter.fromJson(reader)
                    instantServiceBaseInfoSet = true
                }

                -1 -> {
                    // An unrecognised key and its whole value, nested structures included, are
                    // discarded so parsing continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = DecorationInfoModel()
        if (instantLayoutInfoSet) {
            result.instantLayoutInfo = instantLayoutInfo
        }
        if (instantServiceBaseInfoSet) {
            result.instantServiceBaseInfo = instantServiceBaseInfo
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DecorationInfoModel?) {
        // A null model is rejected rather than written as JSON null, so this adapter by itself
        // does not accept nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("instantLayoutInfo")
        nullableInstantLayoutInfoModelAdapter.toJson(writer, value_.instantLayoutInfo)
        writer.name("instantServiceBaseInfo")
        nullableInstantServiceBaseInfoModelAdapter.toJson(writer, value_.instantServiceBaseInfo)
        writer.endObject()
    }
}
