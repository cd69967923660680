/*
 * Decodes and encodes InstantLayoutInfoModel with Moshi by matching five JSON keys, handing each
 * one to the adapter of its nested model type. The constructor resolves one adapter per key from
 * the Moshi instance. fromJson then streams the object, picks each key by its index in options,
 * and records which keys appeared before filling a fresh model. toJson writes the same five keys
 * in a fixed order. Both methods open and close the object themselves, so the reader or writer
 * must be positioned where an object starts.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstantLayoutInfoModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<InstantLayoutInfoModel>() {
    /**
     * Key order here fixes the indexes matched in fromJson, from 0 for typeEightInfo to 4 for
     * typeTwoInfo, so reordering or adding a name means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("typeEightInfo", "typeElevenInfo", "typeNineInfo", "typeSevenInfo", "typeTwoInfo")

    /**
     * The last argument is a field name Moshi uses in its error messages. Each of the five nested
     * adapters is looked up once, when this adapter is built.
     */
    private val nullableTypeEightInfoModelAdapter: JsonAdapter<TypeEightInfoModel?> = moshi.adapter(TypeEightInfoModel::class.java, emptySet(), "typeEightInfo")
      
    private val nullableTypeElevenInfoModelAdapter: JsonAdapter<TypeElevenInfoModel?> = moshi.adapter(TypeElevenInfoModel::class.java, emptySet(), "typeElevenInfo")
      
    private val nullableTypeNineInfoModelAdapter: JsonAdapter<TypeNineInfoModel?> = moshi.adapter(TypeNineInfoModel::class.java, emptySet(), "typeNineInfo")
      
    private val nullableTypeSevenInfoModelAdapter: JsonAdapter<TypeSevenInfoModel?> = moshi.adapter(TypeSevenInfoModel::class.java, emptySet(), "typeSevenInfo")
      
    private val nullableTypeTwoInfoModelAdapter: JsonAdapter<TypeTwoInfoModel?> = moshi.adapter(TypeTwoInfoModel::class.java, emptySet(), "typeTwoInfo")
      

    /**
     * Capacity 44 is the exact length of the result: 21 for the prefix, 22 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("InstantLayoutInfoModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): InstantLayoutInfoModel {
        var typeEightInfo: TypeEightInfoModel? = null
        var typeElevenInfo: TypeElevenInfoModel? = null
        var typeNineInfo: TypeNineInfoModel? = null
        var typeSevenInfo: TypeSevenInfoModel? = null
        var typeTwoInfo: TypeTwoInfoModel? = null
        // Each flag records that its key was present, even with a JSON null value. An absent key
        // therefore leaves the model's own default untouched, while a present one always
        // overwrites it.
        var typeEightInfoSet = false
        var typeElevenInfoSet = false
        var typeNineInfoSet = false
        var typeSevenInfoSet = false
        var typeTwoInfoSet = false

		reader.beginObject()
        while (reader.hasNext()) {
            // When the name matches an option, selectName consumes it and returns its index.
            // Otherwise it returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                0 -> {
                    typeEightInfo = nullableTypeEightInfoModelAdapter.fromJson(reader)
                    typeEightInfoSet = true
                }
                1 -> {
                    typeElevenInfo = nullableTypeElevenInfoModelAdapter.fromJson(reader)
                    typeElevenInfoSet = true
                }
                2 -> {
                    typeNineInfo = nullableTypeNineInfoModelAdapter.fromJson(reader)
                    typeNineInfoSet = true
                }
                3 -> {
                    typeSevenInfo = nullableTypeSevenInfoModelAdapter.fromJson(reader)
                    typeSevenInfoSet = true
                }
                4 -> {
                    typeTwoInfo = nullableTypeTwoInfoModelAdapter.fromJson(reader)
                    typeTwoInfoSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too, or the next selectName would land on the
                    // unknown key's value instead of a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With duplicate keys, the last value read wins, because each branch simply overwrites its
        // local.
        return InstantLayoutInfoModel().apply {
            if (typeEightInfoSet) {
                this.typeEightInfo = typeEightInfo
            }
            if (typeElevenInfoSet) {
                this.typeElevenInfo = typeElevenInfo
            }
            if (typeNineInfoSet) {
                this.typeNineInfo = typeNineInfo
            }
            if (typeSevenInfoSet) {
                this.typeSevenInfo = typeSevenInfo
            }
            if (typeTwoInfoSet) {
                this.typeTwoInfo = typeTwoInfo
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: InstantLayoutInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("typeEightInfo")
        nullableTypeEightInfoModelAdapter.toJson(writer, value_.typeEightInfo)
        
        writer.name("typeElevenInfo")
        nullableTypeElevenInfoModelAdapter.toJson(writer, value_.typeElevenInfo)
        
        writer.name("typeNineInfo")
        nullableTypeNineInfoModelAdapter.toJson(writer, value_.typeNineInfo)
        
        writer.name("typeSevenInfo")
        nullableTypeSevenInfoModelAdapter.toJson(writer, value_.typeSevenInfo)

        writer.name("typeTwoInfo")
        nullableTypeTwoInfoModelAdapter.toJson(writer, value_.typeTwoInfo)

        writer.endObject()
    }
}
