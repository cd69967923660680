/*
 * Converts HosResponse to and from JSON with Moshi, skipping unknown keys. Reading records in a
 * bitmask whether data appeared; if so the primary constructor is used, otherwise Kotlin's
 * default-argument constructor is looked up by reflection, cached, and given the mask.
 */
package com.hihonor.hos.api.common.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HosResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HosResponse>() {
    /**
     * Index order matches the selectName branches below: 0 code, 1 message, 2 data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Volatile so a constructor found on one thread is visible to others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HosResponse>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HosResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): HosResponse {
        var code: Int? = null
        var message: String? = null
        var data: String? = null
        // bit 2 is cleared once "data" has been read; a set bit selects the default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for code is an error, unlike message and data.
                0 -> code = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                    "code", reader)
                1 -> message = this.nullableStringAdapter.fromJson(reader)
                2 -> {
                    data = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Holds only when data was read, since no other branch clears a bit.
        if (mask == (1 shl 2).inv()) {
            // Absent keys leave message null, but an absent code throws because it has no default.
            return HosResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                message = message, data = data
            )
        }
        // Example: {"code":200} leaves mask at -1, so bit 2 stays set and data gets its default,
        // null.
        val localConstructor: Constructor<HosResponse> = this.constructorRef
            ?: HosResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            code ?: throw Util.missingProperty("code", "code", reader),
            message, data, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: HosResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.intAdapter.toJson(writer, value_.code)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.name("data")
        this.nullableStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
