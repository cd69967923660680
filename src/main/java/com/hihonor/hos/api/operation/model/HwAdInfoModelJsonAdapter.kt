/*
 * Converts HwAdInfoModel to and from a JSON object keyed adId and material. fromJson matches each
 * key by index and hands its value to the string or MaterialModel adapter. It then copies only the
 * keys it saw onto a new model. toJson writes both keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HwAdInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<HwAdInfoModel>() {
    /**
     * The indexes here must match the when branches in fromJson: adId is 0 and material is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adId", "material")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "adId")

    private val nullableMaterialModelAdapter: JsonAdapter<MaterialModel?> =
        moshi.adapter(MaterialModel::class.java, emptySet(), "material")
    
    /**
     * Capacity 35 equals the result length: a 21-char prefix, a 13-char class name and the closing
     * paren.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HwAdInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): HwAdInfoModel {
        var adId: String? = null
        var material: MaterialModel? = null

        var adIdSet = false
        var materialSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adId = nullableStringAdapter.fromJson(reader)
                    adIdSet = true
                }
                1 -> {
                    material = nullableMaterialModelAdapter.fromJson(reader)
                    materialSet = true
                }
                else -> {
                    // An unmatched key gives -1 and is not consumed, so both the name and its
                    // value are skipped; unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = HwAdInfoModel()
        if (adIdSet) result.adId = adId
        // The model's defaults are null, so a missing key and an explicit JSON null both leave the
        // property null.
        if (materialSet) result.material = material
        return result
    }

    override fun toJson(writer: JsonWriter, value: HwAdInfoModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("adId")
        nullableStringAdapter.toJson(writer, value.adId)
        writer.name("material")
        nullableMaterialModelAdapter.toJson(writer, value.material)
        writer.endObject()
    }
}
