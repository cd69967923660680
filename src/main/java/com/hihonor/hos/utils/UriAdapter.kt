/*
 * Moshi adapter that reads a JSON string into a Uri with Uri.parse. Both JSON null and any
 * exception while reading or parsing become null. When writing, it emits a Uri's string form, and
 * a null Uri is written as an empty string.
 */
package com.hihonor.hos.utils

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

object UriAdapter : JsonAdapter<Uri?>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Uri? {
        return if (reader.peek() != JsonReader.Token.NULL) {
            try {
                reader.nextString()?.let { Uri.parse(it) }
            } catch (e: Exception) {
                null
            }
        } else {
            reader.nextNull<Unit>()
            null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Uri?) {
        writer.value(value?.toString().orEmpty())
    }
}
