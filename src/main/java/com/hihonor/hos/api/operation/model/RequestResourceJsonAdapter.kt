/*
 * Converts RequestResource to and from a JSON object with five keys, all handled by one adapter
 * for Any?. fromJson collects the five values while scanning the object, skipping unknown keys,
 * then passes them together to the constructor. toJson writes all five keys in a fixed order. No
 * presence flags are kept, because every property is a constructor argument.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RequestResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestResource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sdkVersionCode", "cityCode",
            "isRequestLocation", "boothInfo", "switches")

    /**
     * With type Any, Moshi's built-in object adapter reads JSON objects as maps, arrays as lists,
     * strings, booleans and null as themselves, and every number as a Double. So sdkVersionCode 12
     * comes back as 12.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
            moshi.adapter(Any::class.java, emptySet(), "sdkVersionCode")

    override fun fromJson(reader: JsonReader): RequestResource {
        // Each local starts null, so a key absent from the input yields a null constructor
        // argument, which cannot be told apart from an explicit JSON null.
        var sdkVersionCode: Any? = null
        var cityCode: Any? = null
        var isRequestLocation: Any? = null
        var boothInfo: Any? = null
        var switches: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // sdkVersionCode
                    sdkVersionCode = nullableAnyAdapter.fromJson(reader)
                }
                1 -> {
                    // cityCode
                    cityCode = nullableAnyAdapter.fromJson(reader)
                }
                2 -> {
                    // isRequestLocation
                    isRequestLocation = nullableAnyAdapter.fromJson(reader)
                }
                3 -> {
                    // boothInfo
                    boothInfo = nullableAnyAdapter.fromJson(reader)
                }
                4 -> {
                    // switches
                    switches = nullableAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five parameters accept null, so construction cannot fail because of missing keys.
        return RequestResource(
            sdkVersionCode = sdkVersionCode,
            cityCode = cityCode,
            isRequestLocation = isRequestLocation,
            boothInfo = boothInfo,
            switches = switches
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestResource?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdkVersionCode")
        // On writing, the runtime class of each value decides which adapter Moshi uses. A Double
        // read earlier is written back as a number, such as 12.0.
        nullableAnyAdapter.toJson(writer, value_.sdkVersionCode)
        writer.name("cityCode")
        nullableAnyAdapter.toJson(writer, value_.cityCode)
        writer.name("isRequestLocation")
        nullableAnyAdapter.toJson(writer, value_.isRequestLocation)
        writer.name("boothInfo")
        nullableAnyAdapter.toJson(writer, value_.boothInfo)
        writer.name("switches")
        nullableAnyAdapter.toJson(writer, value_.switches)
        writer.endObject()
    }

    public override fun toString(): String = ToStringBuilderHelper.toStringOf(StringBuilder(37),
            "GeneratedJsonAdapter(", "RequestResource", ')',
            "StringBuilder(capacity).\u2026builderAction).toString()")
}
