/*
 * Maps InstantServiceBaseInfoModel to and from a JSON object with four keys. One string adapter is
 * shared by the three text fields and one integer adapter serves layoutType. fromJson reads keys
 * in any order, skips unknown ones and copies only the keys it saw onto a new model. toJson emits
 * all four keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstantServiceBaseInfoModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<InstantServiceBaseInfoModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("brandName", "layoutType", "serviceId", "serviceName")

    /**
     * One adapter instance serves brandName, serviceId and serviceName; the brandName label
     * appears only in Moshi's lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.javaObjectType, emptySet(), "brandName")
      
    /**
     * Asking for the boxed Integer class rather than the primitive int selects Moshi's
     * null-tolerant integer adapter, so "layoutType": null reads back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "layoutType")
      

    /**
     * 49 = 21 prefix characters + 27 for the class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(")
        append("InstantServiceBaseInfoModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): InstantServiceBaseInfoModel {
        var brandName: String? = null
        var layoutType: Int? = null
        var serviceId: String? = null
        var serviceName: String? = null
        // The model's fields already default to null, so these flags matter only if those defaults
        // change: they keep an absent key from overwriting them.
        var brandNameSet = false
        var layoutTypeSet = false
        var serviceIdSet = false
        var serviceNameSet = false

		reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                1 -> {
                    layoutType = nullableIntAdapter.fromJson(reader)
                    layoutTypeSet = true
                }
                2 -> {
                    serviceId = nullableStringAdapter.fromJson(reader)
                    serviceIdSet = true
                }
                3 -> {
                    serviceName = nullableStringAdapter.fromJson(reader)
                    serviceNameSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next name, so
                    // extra keys in the input do not break decoding.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InstantServiceBaseInfoModel().apply {
            if (brandNameSet) {
                this.brandName = brandName
            }
            if (layoutTypeSet) {
                this.layoutType = layoutType
            }
            if (serviceIdSet) {
                this.serviceId = serviceId
            }
            if (serviceNameSet) {
                this.serviceName = serviceName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: InstantServiceBaseInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are emitted every time, in the same order as options.
        writer.beginObject()
        writer.name("brandName")
        nullableStringAdapter.toJson(writer, value_.brandName)
        
        writer.name("layoutType")
        nullableIntAdapter.toJson(writer, value_.layoutType)
        
        writer.name("serviceId")
        nullableStringAdapter.toJson(writer, value_.serviceId)
        
        writer.name("serviceName")
        nullableStringAdapter.toJson(writer, value_.serviceName)
        
        writer.endObject()
    }
}
