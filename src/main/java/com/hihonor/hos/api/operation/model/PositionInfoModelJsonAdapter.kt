/*
 * Converts PositionInfoModel to and from a JSON object through Moshi. fromJson reads names in any
 * order and hands each known value to a shared Int or String delegate. It notes which keys
 * appeared, then copies only those onto a new model. toJson writes all four keys in a fixed order
 * through the same delegates.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PositionInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PositionInfoModel>() {
    /**
     * Each name's position here is the index selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expectIndex", "indexWeight",
        "positionGroup", "sortingIndex")

    /**
     * Boxed Int, so JSON null reads as null instead of failing; one instance serves all three Int
     * keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "expectIndex")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "positionGroup")

    override fun fromJson(reader: JsonReader): PositionInfoModel {
        reader.beginObject()
        var expectIndex: Int? = null
        var expectIndexSet = false
        var indexWeight: Int? = null
        var indexWeightSet = false
        var positionGroup: String? = null
        var positionGroupSet = false
        var sortingIndex: Int? = null
        var sortingIndexSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key simply overwrites the earlier value.
                    expectIndex = nullableIntAdapter.fromJson(reader)
                    expectIndexSet = true
                }
                1 -> {
                    indexWeight = nullableIntAdapter.fromJson(reader)
                    indexWeightSet = true
                }
                2 -> {
                    positionGroup = nullableStringAdapter.fromJson(reader)
                    positionGroupSet = true
                }
                3 -> {
                    sortingIndex = nullableIntAdapter.fromJson(reader)
                    sortingIndexSet = true
                }
            }
        }
        reader.endObject()
        val result = PositionInfoModel()
        // An absent key leaves whatever the constructor set, while an explicit JSON null assigns
        // null.
        if (expectIndexSet) {
            result.expectIndex = expectIndex
        }
        if (indexWeightSet) {
            result.indexWeight = indexWeight
        }
        if (positionGroupSet) {
            result.positionGroup = positionGroup
        }
        if (sortingIndexSet) {
            result.sortingIndex = sortingIndex
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PositionInfoModel?) {
        // Callers must wrap this adapter with nullSafe() to write a null model.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expectIndex")
        nullableIntAdapter.toJson(writer, value_.expectIndex)
        writer.name("indexWeight")
        nullableIntAdapter.toJson(writer, value_.indexWeight)
        writer.name("positionGroup")
        nullableStringAdapter.toJson(writer, value_.positionGroup)
        writer.name("sortingIndex")
        nullableIntAdapter.toJson(writer, value_.sortingIndex)
        writer.endObject()
    }

    /**
     * 39 is the exact length of GeneratedJsonAdapter(PositionInfoModel): 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PositionInfoModel").append(')')
    }
}
