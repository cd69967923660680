/*
 * Converts AdInfoModel to and from a flat JSON object of eleven string fields. One Moshi string
 * adapter serves every field because all of them share the String? type. fromJson collects values
 * into locals with per-field flags and only then builds the model, copying just the flagged ones;
 * toJson writes all eleven keys in a fixed order. The key list in options, the branch numbers in
 * fromJson and the names in toJson must stay in step.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AdInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdInfoModel>() {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        // A name's position in this list is the number selectName returns; for example the key
        // "impId" yields 7 and goes to branch 7, so adding or reordering names means renumbering
        // the branches.
        options = JsonReader.Options.of(
            "adId",
            "adRequestId",
            "adType",
            "adUnitId",
            "adp",
            "channelInfo",
            "extraJson",
            "impId",
            "mediaId",
            "storeChannel",
            "subChannel"
        )
        // One adapter is reused for all eleven properties, so only the first property's name is
        // passed.
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "adId")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AdInfoModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdInfoModel? {
        // Each value has a paired flag recording whether its key appeared, so absent keys leave
        // the model's own defaults; all defaults are null, so absence and an explicit null end the
        // same.
        var adId: String? = null
        var adId_set = false
        var adRequestId: String? = null
        var adRequestId_set = false
        var adType: String? = null
        var adType_set = false
        var adUnitId: String? = null
        var adUnitId_set = false
        var adp: String? = null
        var adp_set = false
        var channelInfo: String? = null
        var channelInfo_set = false
        var extraJson: String? = null
        var extraJson_set = false
        var impId: String? = null
        var impId_set = false
        var mediaId: String? = null
        var mediaId_set = false
        var storeChannel: String? = null
        var storeChannel_set = false
        var subChannel: String? = null
        var subChannel_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key runs its branch again, and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null reads as null and a number is read as its text; an object or
                    // array value makes the read fail.
                    adId = nullableStringAdapter.fromJson(reader)
                    adId_set = true
                }
                1 -> {
                    adRequestId = nullableStringAdapter.fromJson(reader)
                    adRequestId_set = true
                }
                2 -> {
                    adType = nullableStringAdapter.fromJson(reader)
                    adType_set = true
                }
                3 -> {
                    adUnitId = nullableStringAdapter.fromJson(reader)
                    adUnitId_set = true
                }
                4 -> {
                    adp = nullableStringAdapter.fromJson(reader)
                    adp_set = true
                }
                5 -> {
                    channelInfo = nullableStringAdapter.fromJson(reader)
                    channelInfo_set = true
                }
                6 -> {
                    extraJson = nullableStringAdapter.fromJson(reader)
                    extraJson_set = true
                }
                7 -> {
                    impId = nullableStringAdapter.fromJson(reader)
                    impId_set = true
                }
                8 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mediaId_set = true
                }
                9 -> {
                    storeChannel = nullableStringAdapter.fromJson(reader)
                    storeChannel_set = true
                }
                10 -> {
                    subChannel = nullableStringAdapter.fromJson(reader)
                    subChannel_set = true
                }
                -1 -> {
                    // Unknown keys are consumed name then value, which keeps the reader aligned
                    // for the next hasNext call.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop to consume the closing brace; the model is built only after the
        // whole object has been read, so a failure part-way leaves no half-filled instance.
        reader.endObject()
        val result = AdInfoModel()
        if (adId_set) result.adId = adId
        if (adRequestId_set) result.adRequestId = adRequestId
        if (adType_set) result.adType = adType
        if (adUnitId_set) result.adUnitId = adUnitId
        if (adp_set) result.adp = adp
        if (channelInfo_set) result.channelInfo = channelInfo
        if (extraJson_set) result.extraJson = extraJson
        if (impId_set) result.impId = impId
        if (mediaId_set) result.mediaId = mediaId
        if (storeChannel_set) result.storeChannel = storeChannel
        if (subChannel_set) result.subChannel = subChannel
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AdInfoModel?) {
        // Null is refused instead of being written as JSON null; wrap the adapter with nullSafe()
        // where null must pass.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether a null entry reaches the
        // output depends on the writer's serializeNulls setting.
        writer.name("adId")
        nullableStringAdapter.toJson(writer, value_.adId)
        writer.name("adRequestId")
        nullableStringAdapter.toJson(writer, value_.adRequestId)
        writer.name("adType")
        nullableStringAdapter.toJson(writer, value_.adType)
        writer.name("adUnitId")
        nullableStringAdapter.toJson(writer, value_.adUnitId)
        writer.name("adp")
        nullableStringAdapter.toJson(writer, value_.adp)
        writer.name("channelInfo")
        nullableStringAdapter.toJson(writer, value_.channelInfo)
        writer.name("extraJson")
        nullableStringAdapter.toJson(writer, value_.extraJson)
        writer.name("impId")
        nullableStringAdapter.toJson(writer, value_.impId)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("storeChannel")
        nullableStringAdapter.toJson(writer, value_.storeChannel)
        writer.name("subChannel")
        nullableStringAdapter.toJson(writer, value_.subChannel)
        writer.endObject()
    }
}
