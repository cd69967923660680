/*
 * Converts DownloadParamModel to and from a JSON object with the string keys detailId and
 * partnerId, both read and written through one nullable String adapter. Parsing fills a new model
 * only with keys that appeared and ignores all others. Writing always emits both keys, detailId
 * first.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DownloadParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadParamModel>() {
    /**
     * selectName returns 0 for detailId and 1 for partnerId, their positions in this list, or -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("detailId", "partnerId")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterFactory.adapter(moshi,
        String::class.java, "detailId", "moshi.adapter(String::cl\u2026  emptySet(), \"detailId\")")

    override fun toString(): String = ToStringBuilderHelper.build(StringBuilder(40), "GeneratedJsonAdapter(",
        "DownloadParamModel", ')', "StringBuilder(capacity).\u2026builderAction).toString()")

    override fun fromJson(reader: JsonReader): DownloadParamModel {
        reader.beginObject()
        var detailId: String? = null
        var partnerId: String? = null
        // If a key repeats, the last value wins. A key given as null sets its flag and assigns
        // null, which matches the model's default.
        var detailIdSet = false
        var partnerIdSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    detailId = nullableStringAdapter.fromJson(reader)
                    detailIdSet = true
                }

                1 -> {
                    partnerId = nullableStringAdapter.fromJson(reader)
                    partnerIdSet = true
                }

                -1 -> {
                    // Skipping the name and then the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = DownloadParamModel()
        if (detailIdSet) {
            result.detailId = detailId
        }
        if (partnerIdSet) {
            result.partnerId = partnerId
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DownloadParamModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detailId")
        nullableStringAdapter.toJson(writer, value_.detailId)
        writer.name("partnerId")
        nullableStringAdapter.toJson(writer, value_.partnerId)
        writer.endObject()
    }
}
