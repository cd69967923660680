/*
 * Converts ReportInfoModel to and from a JSON object whose six keys hold strings or null. fromJson
 * reads the keys in any order, matches them against options, copies only the ones present onto a
 * new ReportInfoModel, and skips unknown keys. toJson writes all six keys in declaration order.
 * One string adapter, obtained from Moshi at construction, serves every field in both directions.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ReportInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReportInfoModel>() {
    /**
     * Position in this list is the index selectName returns: activityId is 0 through spaceCode 5,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityId", "apiCode",
            "displayExpirationTime", "launchId", "requestId",
            "spaceCode")

    /**
     * Although requested with the activityId name, this adapter is reused for all six fields
     * because each is String?. Moshi reads a JSON number as its text, so "activityId": 42 becomes
     * "42", while a boolean, array or object value makes reading fail.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "activityId")

    override fun fromJson(reader: JsonReader): ReportInfoModel {
        var activityId: String? = null
        var apiCode: String? = null
        var displayExpirationTime: String? = null
        var launchId: String? = null
        var requestId: String? = null
        var spaceCode: String? = null
        // These flags mark keys seen in the input so that only those are assigned after the loop.
        // With input {"apiCode":"x"}, only apiCode is set and the other five keep the
        // constructor's null.
        var activityIdSet = false
        var apiCodeSet = false
        var displayExpirationTimeSet = false
        var launchIdSet = false
        var requestIdSet = false
        var spaceCodeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read each time, and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // activityId
                    activityId = nullableStringAdapter.fromJson(reader)
                    activityIdSet = true
                }
                1 -> {
                    // apiCode
                    apiCode = nullableStringAdapter.fromJson(reader)
                    apiCodeSet = true
                }
                2 -> {
                    // displayExpirationTime
                    displayExpirationTime = nullableStringAdapter.fromJson(reader)
                    displayExpirationTimeSet = true
                }
                3 -> {
                    // launchId
                    launchId = nullableStringAdapter.fromJson(reader)
                    launchIdSet = true
                }
                4 -> {
                    // requestId
                    requestId = nullableStringAdapter.fromJson(reader)
                    requestIdSet = true
                }
                5 -> {
                    // spaceCode
                    spaceCode = nullableStringAdapter.fromJson(reader)
                    spaceCodeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the full value of an unknown key, nested arrays or
                    // objects included, which keeps the reader aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ReportInfoModel()
        if (activityIdSet) {
            result.activityId = activityId
        }
        if (apiCodeSet) {
            result.apiCode = apiCode
        }
        if (displayExpirationTimeSet) {
            result.displayExpirationTime = displayExpirationTime
        }
        if (launchIdSet) {
            result.launchId = launchId
        }
        if (requestIdSet) {
            result.requestId = requestId
        }
        if (spaceCodeSet) {
            result.spaceCode = spaceCode
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ReportInfoModel?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still have their names written. With serializeNulls off, Moshi's writer
        // drops each name/null pair, so the output may hold fewer than six keys.
        writer.beginObject()
        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value_.activityId)
        writer.name("apiCode")
        nullableStringAdapter.toJson(writer, value_.apiCode)
        writer.name("displayExpirationTime")
        nullableStringAdapter.toJson(writer, value_.displayExpirationTime)
        writer.name("launchId")
        nullableStringAdapter.toJson(writer, value_.launchId)
        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("spaceCode")
        nullableStringAdapter.toJson(writer, value_.spaceCode)
        writer.endObject()
    }

    /**
     * The description comes from these fixed pieces through ToStringBuilderHelper and reads no
     * field of the model.
     */
    public override fun toString(): String = ToStringBuilderHelper.toStringOf(StringBuilder(37),
            "GeneratedJsonAdapter(", "ReportInfoModel", ')',
            "StringBuilder(capacity).\u2026builderAction).toString()")
}
