/*
 * Converts LinkInfoModel to and from a JSON object with a single "linkList" key, handing each list
 * element to Moshi's LinkMsgModel adapter. The list adapter is resolved once, when this adapter is
 * built, and reused for every read and write.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class LinkInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<LinkInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("linkList")

    /**
     * Built from a List<LinkMsgModel> type, so Moshi returns a collection adapter that passes each
     * element to the LinkMsgModel adapter, null elements included.
     */
    private val nullableListOfLinkMsgModelAdapter: JsonAdapter<MutableList<LinkMsgModel?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                LinkMsgModel::class.java
            ), setOf(), "linkList"
        )

    override fun toString(): kotlin.String {
        // Capacity 35 fits the result exactly: 21 prefix characters, 13 for LinkInfoModel and 1
        // closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(").
            append("LinkInfoModel").
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LinkInfoModel {
        reader.beginObject()
        var linkList: MutableList<LinkMsgModel?>? = null

        // Lets an absent key leave the model's own initial value in place, while an explicit JSON
        // null is still assigned.
        var linkList_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    linkList = nullableListOfLinkMsgModelAdapter.fromJson(reader)
                    linkList_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = LinkInfoModel()
        if (linkList_set) result.linkList = linkList
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: LinkInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkList")
        nullableListOfLinkMsgModelAdapter.toJson(writer, value_.linkList)
        writer.endObject()
    }


}
