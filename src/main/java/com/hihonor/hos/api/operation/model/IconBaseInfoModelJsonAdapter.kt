/*
 * Reads and writes IconBaseInfoModel as a JSON object whose four string properties share one
 * delegate adapter. fromJson walks the keys and keeps each recognized value along with a flag
 * saying it appeared. It then builds the model and assigns only the flagged properties. toJson
 * emits all four keys in a fixed order, cpId first.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconBaseInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<IconBaseInfoModel>() {
    /**
     * A name's position in this list is the index selectName returns and the when branch it picks;
     * for example, serviceId gives 2. Reorder the list and the branches together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cpId", "pState", "serviceId",
        "serviceUId")

    /**
     * One adapter serves all four properties because they share the String type and carry no
     * qualifier annotations.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cpId")

    /**
     * 39 is the 21-char prefix plus the 17-char class name plus 1 paren, so the builder never
     * resizes.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("IconBaseInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): IconBaseInfoModel {
        var cpId: String? = null
        var pState: String? = null
        var serviceId: String? = null
        var serviceUId: String? = null

        var cpIdSet = false
        var pStateSet = false
        var serviceIdSet = false
        var serviceUIdSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that repeats in the input is read again, so its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    cpId = nullableStringAdapter.fromJson(reader)
                    cpIdSet = true
                }
                1 -> {
                    pState = nullableStringAdapter.fromJson(reader)
                    pStateSet = true
                }
                2 -> {
                    serviceId = nullableStringAdapter.fromJson(reader)
                    serviceIdSet = true
                }
                3 -> {
                    serviceUId = nullableStringAdapter.fromJson(reader)
                    serviceUIdSet = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = IconBaseInfoModel()
        // Defaults are null, so a missing key and an explicit null both end up as null.
        if (cpIdSet) result.cpId = cpId
        if (pStateSet) result.pState = pState
        if (serviceIdSet) result.serviceId = serviceId
        if (serviceUIdSet) result.serviceUId = serviceUId
        return result
    }

    override fun toJson(writer: JsonWriter, value: IconBaseInfoModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("cpId")
        nullableStringAdapter.toJson(writer, value.cpId)
        writer.name("pState")
        nullableStringAdapter.toJson(writer, value.pState)
        writer.name("serviceId")
        nullableStringAdapter.toJson(writer, value.serviceId)
        writer.name("serviceUId")
        nullableStringAdapter.toJson(writer, value.serviceUId)
        writer.endObject()
    }
}
