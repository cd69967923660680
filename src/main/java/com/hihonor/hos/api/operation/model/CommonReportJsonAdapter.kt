/*
 * Converts CommonReport to and from JSON, requiring the three non-null strings to be present and
 * non-null while eventId may be omitted. fromJson collects the values and uses a bit mask to track
 * whether eventId was supplied. It then builds the object either through the plain constructor or
 * through the Kotlin default-arguments constructor, which is looked up once by reflection and
 * cached. toJson writes all four keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CommonReportJsonAdapter(moshi: Moshi) : JsonAdapter<CommonReport>() {
    private val options: JsonReader.Options = JsonReader.Options
        .of("eventSource", "eventType", "eventData", "eventId")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapterFactory.adapter(moshi, String::class.java,
        "eventSource", "moshi.adapter(String::cl\u2026t(),\n      \"eventSource\")")

    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterFactory.adapter(moshi,
        String::class.java, "eventId", "moshi.adapter(String::cl\u2026   emptySet(), \"eventId\")")

    @Volatile
    private var constructorRef: Constructor<CommonReport>? = null

    override fun toString(): String = ToStringBuilderHelper.build(StringBuilder(34), "GeneratedJsonAdapter(",
        "CommonReport", ')', "StringBuilder(capacity).\u2026builderAction).toString()")

    override fun fromJson(reader: JsonReader): CommonReport {
        reader.beginObject()
        var eventSource: String? = null
        var eventType: String? = null
        var eventData: String? = null
        var eventId: String? = null
        // Bit 3 cleared once "eventId" has been read
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    eventSource = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once, while a missing
                    // key is detected only after the object ends.
                    if (eventSource == null) {
                        throw Util.unexpectedNull("eventSource", "eventSource", reader)
                    }
                }

                1 -> {
                    eventType = stringAdapter.fromJson(reader)
                    if (eventType == null) {
                        throw Util.unexpectedNull("eventType", "eventType", reader)
                    }
                }

                2 -> {
                    eventData = stringAdapter.fromJson(reader)
                    if (eventData == null) {
                        throw Util.unexpectedNull("eventData", "eventData", reader)
                    }
                }

                3 -> {
                    eventId = nullableStringAdapter.fromJson(reader)
                    // 0xfffffff7 is -9, which has every bit set except bit 3. A set bit tells the
                    // default-arguments constructor to use that parameter's default.
                    mask = mask and 0xfffffff7.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The values are equal only when eventId was read. For example,
        // {"eventSource":"a","eventType":"b","eventData":"c","eventId":null} leaves the mask at
        // -9, so the plain constructor is called with the value that was read.
        if (mask == 0xfffffff7.toInt()) {
            if (eventSource == null) {
                throw Util.missingProperty("eventSource", "eventSource", reader)
            }
            if (eventType == null) {
                throw Util.missingProperty("eventType", "eventType", reader)
            }
            if (eventData == null) {
                throw Util.missingProperty("eventData", "eventData", reader)
            }
            return CommonReport(eventSource, eventType, eventData, eventId)
        }
        // Without eventId the mask stays -1, so bit 3 is still set and the constructor substitutes
        // the default null for eventId. Its two extra parameters are the Int mask and a marker
        // argument passed as null.
        val localConstructor: Constructor<CommonReport> =
            this.constructorRef ?: CommonReport::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            eventSource ?: throw Util.missingProperty("eventSource", "eventSource", reader),
            eventType ?: throw Util.missingProperty("eventType", "eventType", reader),
            eventData ?: throw Util.missingProperty("eventData", "eventData", reader),
            eventId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommonReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written each time, eventId included even when it is null; how that null is
        // rendered is left to nullableStringAdapter and the writer.
        writer.name("eventSource")
        stringAdapter.toJson(writer, value_.eventSource)
        writer.name("eventType")
        stringAdapter.toJson(writer, value_.eventType)
        writer.name("eventData")
        stringAdapter.toJson(writer, value_.eventData)
        writer.name("eventId")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.endObject()
    }
}
