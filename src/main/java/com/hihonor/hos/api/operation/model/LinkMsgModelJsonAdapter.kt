/*
 * Reads and writes LinkMsgModel as a JSON object with five keys, with one nested adapter per
 * property. Reading stores each value in a local variable with a matching flag, then copies the
 * flagged values onto a fresh instance after endObject. Writing emits all five names in a fixed
 * order and leaves null handling to the nested adapters.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class LinkMsgModelJsonAdapter(moshi: Moshi) : JsonAdapter<LinkMsgModel>() {
    /**
     * selectName returns the position in this list, so this order must match the 0 to 4 branches
     * in fromJson; reordering the names without the branches sends values to the wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("h5Param", "linkType", "nativeParam", "quickAppParam", "sdkParam")

    private val nullableH5ParamLinkModelAdapter: JsonAdapter<H5ParamLinkModel?> = moshi.
        adapter<H5ParamLinkModel>(
        H5ParamLinkModel::class.java, setOf(),
        "h5Param"
    )

    /**
     * The boxed Integer class yields an adapter that accepts JSON null, which the primitive int
     * adapter would reject, so "linkType": null reads as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, setOf(),
        "linkType"
    )

    private val nullableNativeParamLinkModelAdapter: JsonAdapter<NativeParamLinkModel?> =
        moshi.adapter<NativeParamLinkModel>(
            NativeParamLinkModel::class.java,
            setOf(), "nativeParam"
        )

    private val nullableQuickAppParamLinkModelAdapter: JsonAdapter<QuickAppParamLinkModel?> =
        moshi.adapter<QuickAppParamLinkModel>(
            QuickAppParamLinkModel::class.java,
            setOf(), "quickAppParam"
        )

    private val nullableSdkParamLinkModelAdapter: JsonAdapter<SdkParamLinkModel?> = moshi.adapter<SdkParamLinkModel>(
        SdkParamLinkModel::class.java,
        setOf(), "sdkParam"
    )

    override fun toString(): kotlin.String {
        // Capacity 34 is exact: 21 prefix characters, 12 for LinkMsgModel and 1 closing
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").
            append("LinkMsgModel").
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LinkMsgModel {
        reader.beginObject()
        var h5Param: H5ParamLinkModel? = null
        var linkType: Int? = null
        var nativeParam: NativeParamLinkModel? = null
        var quickAppParam: QuickAppParamLinkModel? = null
        var sdkParam: SdkParamLinkModel? = null

        var h5Param_set = false
        var linkType_set = false
        var nativeParam_set = false
        var quickAppParam_set = false
        var sdkParam_set = false
        // If a key occurs twice, the later value wins, since each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    h5Param = nullableH5ParamLinkModelAdapter.fromJson(reader)
                    h5Param_set = true
                }

                1 -> {
                    linkType = nullableIntAdapter.fromJson(reader)
                    linkType_set = true
                }

                2 -> {
                    nativeParam = nullableNativeParamLinkModelAdapter.fromJson(reader)
                    nativeParam_set = true
                }

                3 -> {
                    quickAppParam = nullableQuickAppParamLinkModelAdapter.fromJson(reader)
                    quickAppParam_set = true
                }

                4 -> {
                    sdkParam = nullableSdkParamLinkModelAdapter.fromJson(reader)
                    sdkParam_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only keys that appeared are assigned, so a missing key keeps what the constructor set,
        // while an explicit null still clears the property.
        val result = LinkMsgModel()
        if (h5Param_set) result.h5Param = h5Param
        if (linkType_set) result.linkType = linkType
        if (nativeParam_set) result.nativeParam = nativeParam
        if (quickAppParam_set) result.quickAppParam = quickAppParam
        if (sdkParam_set) result.sdkParam = sdkParam
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: LinkMsgModel?) {
        // Only a null top-level value is rejected; null properties go to their adapters, and the
        // writer's serializeNulls setting decides whether they are written as null or dropped.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("h5Param")
        nullableH5ParamLinkModelAdapter.toJson(writer, value_.h5Param)
        writer.name("linkType")
        nullableIntAdapter.toJson(writer, value_.linkType)
        writer.name("nativeParam")
        nullableNativeParamLinkModelAdapter.toJson(writer, value_.nativeParam)
        writer.name("quickAppParam")
        nullableQuickAppParamLinkModelAdapter.toJson(writer, value_.quickAppParam)
        writer.name("sdkParam")
        nullableSdkParamLinkModelAdapter.toJson(writer, value_.sdkParam)
        writer.endObject()
    }
}
