/*
 * Reads and writes AlgoInfoModel as a JSON object, handling only the algoId and algoTraceId keys
 * through one shared Moshi string adapter. fromJson gathers values with presence flags before
 * building the model, and toJson writes the same two keys in the same order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AlgoInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<AlgoInfoModel>() {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        // selectName returns 0 for algoId, 1 for algoTraceId and -1 for any other key, which is
        // then skipped.
        options = JsonReader.Options.of("algoId", "algoTraceId")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "algoId")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlgoInfoModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AlgoInfoModel? {
        var algoId: String? = null
        var algoId_set = false
        var algoTraceId: String? = null
        var algoTraceId_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    algoId = nullableStringAdapter.fromJson(reader)
                    algoId_set = true
                }
                1 -> {
                    algoTraceId = nullableStringAdapter.fromJson(reader)
                    algoTraceId_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built after endObject, so an input such as {} yields a model whose properties all stay
        // null.
        val result = AlgoInfoModel()
        if (algoId_set) result.algoId = algoId
        if (algoTraceId_set) result.algoTraceId = algoTraceId
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AlgoInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // With the writer's serializeNulls off, a null algoId is left out of the output.
        writer.name("algoId")
        nullableStringAdapter.toJson(writer, value_.algoId)
        writer.name("algoTraceId")
        nullableStringAdapter.toJson(writer, value_.algoTraceId)
        writer.endObject()
    }
}
