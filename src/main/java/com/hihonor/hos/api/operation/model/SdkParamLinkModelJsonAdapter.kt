/*
 * Maps a JSON object with the keys minVersionCode, parameters and pkgName to an SdkParamLinkModel
 * and back. It uses two delegates from the given Moshi: one for strings and one for the nested
 * parameters object. fromJson collects values and seen-flags, then assigns only the keys that were
 * present. toJson writes all three keys in options order.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated Adapter for [SdkParamLinkModel]
 */
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
class SdkParamLinkModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SdkParamLinkModel>() {

    /**
     * selectName returns indices 0, 1 and 2, which pick the when branches in fromJson, so this
     * order and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "minVersionCode",
        "parameters",
        "pkgName"
    )

    // Delegate adapters and initialization
    private val nullableStringAdapter = MoshiAdapterFactory.adapter<String?>(
        moshi,
        String::class.java,
        "minVersionCode",
        "moshi.adapter(String::cl\u2026ySet(), \"minVersionCode\")"
    )

    private val nullableSdkParametersModelAdapter =
        MoshiAdapterFactory.adapter<SdkParametersModel?>(
            moshi, SdkParametersModel::class.java, "parameters",
            "moshi.adapter(SdkParamet\u2026emptySet(), \"parameters\")"
        )

    override fun toString(): String {
        // 39 equals the result's length: 21 prefix characters, 17 for SdkParamLinkModel and one
        // parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("SdkParamLinkModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SdkParamLinkModel {
        var minVersionCodeSet = false
        var minVersionCode: String? = null
        var parametersSet = false
        var parameters: SdkParametersModel? = null
        var pkgNameSet = false
        var pkgName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value. For example, {"pkgName":"p","extra":{}} keeps only pkgName.
                    reader.skipValue()
                }
                0 -> {
                    minVersionCode = nullableStringAdapter.fromJson(reader)
                    minVersionCodeSet = true
                }
                1 -> {
                    parameters = nullableSdkParametersModelAdapter.fromJson(reader)
                    parametersSet = true
                }
                2 -> {
                    // pkgName reuses the string delegate built for minVersionCode; that adapter is
                    // not tied to one key.
                    pkgName = nullableStringAdapter.fromJson(reader)
                    pkgNameSet = true
                }
            }
        }
        reader.endObject()
        // Only keys that occurred overwrite the model's null initializers, including a key whose
        // JSON value was null.
        return SdkParamLinkModel().apply {
            if (minVersionCodeSet) {
                this.minVersionCode = minVersionCode
            }
            if (parametersSet) {
                this.parameters = parameters
            }
            if (pkgNameSet) {
                this.pkgName = pkgName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdkParamLinkModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("minVersionCode")
        nullableStringAdapter.toJson(writer, value_.minVersionCode)
        writer.name("parameters")
        nullableSdkParametersModelAdapter.toJson(writer, value_.parameters)
        writer.name("pkgName")
        nullableStringAdapter.toJson(writer, value_.pkgName)
        writer.endObject()
    }
}
