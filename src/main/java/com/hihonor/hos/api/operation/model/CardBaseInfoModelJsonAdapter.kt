/*
 * Converts CardBaseInfoModel to and from a JSON object with seven string fields, all read and
 * written through one shared nullable String adapter. The constructor sets options and that
 * adapter, and fromJson and toJson both read them. fromJson holds each value in a local with a
 * flag, then copies only the flagged values onto a new model. toJson writes all seven names in the
 * same alphabetical order.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardBaseInfoModelJsonAdapter : JsonAdapter<CardBaseInfoModel> {
  constructor(moshi: Moshi) {
    // The key order fixes the index that selectName returns: cardId is 0 and serviceUid is 6.
    // Adding or moving a key means renumbering the when branches in fromJson.
    val  tempOptions = JsonReader.Options.of(
"cardId", 
"cardSize", 
"cardUid", 
"pState", 
"previewType", 
"serviceId", 
"serviceUid")
   options = tempOptions
    
   nullableStringAdapter=MoshiAdapterFactory.adapter(moshi,String::class.java,"cardId","moshi.adapter(String::cl…    emptySet(), \"cardId\")")
    
    
  }
  override fun toString(): String {
	// The capacity of 39 is the combined length of the pieces: 21 for GeneratedJsonAdapter(, 17
	// for CardBaseInfoModel and 1 for the closing parenthesis.
	return ToStringBuilderHelper.buildToString(StringBuilder(39), "GeneratedJsonAdapter(", "CardBaseInfoModel", ')', "StringBuilder(capacity).…builderAction).toString()")
  }
  private val options:JsonReader.Options
  private val nullableStringAdapter:JsonAdapter<String?> 
  override fun fromJson(reader:JsonReader):CardBaseInfoModel{
    reader.beginObject()
    var cardIdSet = 0
    var cardId:String? = null
    var cardSizeSet = 0
    var cardSize:String? = null
    var cardUidSet = 0
    var cardUid:String? = null
    var pStateSet = 0
    var pState:String? = null
    var previewTypeSet = 0
    var previewType:String? = null
    var serviceIdSet = 0
    var serviceId:String? = null
    var serviceUidSet = 0
    var serviceUid:String? = null
    while(reader.hasNext()){
      when(reader.selectName(options)){
        0 -> {
cardId = nullableStringAdapter.fromJson(reader)
// The flag separates a key sent as JSON null from a key that is absent. Both leave the local null,
// but only a present key is copied, so an absent key keeps the value the model's constructor set.
cardIdSet =1
}
        1 -> {
cardSize = nullableStringAdapter.fromJson(reader)
cardSizeSet =1
}
        2 -> {
cardUid = nullableStringAdapter.fromJson(reader)
cardUidSet =1
}
        3 -> {
pState = nullableStringAdapter.fromJson(reader)
pStateSet =1
}
        4 -> {
previewType = nullableStringAdapter.fromJson(reader)
previewTypeSet =1
}
        5 -> {
serviceId = nullableStringAdapter.fromJson(reader)
serviceIdSet =1
}
        6 -> {
serviceUid = nullableStringAdapter.fromJson(reader)
serviceUidSet =1
}
        -1 -> {reader.skipName()
reader.skipValue()
}
        
      }
    }
    reader.endObject()
    var result = CardBaseInfoModel()
   if(cardIdSet==1){result.cardId= cardId}
   if(cardSizeSet==1){result.cardSize= cardSize}
   if(cardUidSet==1){result.cardUid= cardUid}
   if(pStateSet==1){result.pState= pState}
   if(previewTypeSet==1){result.previewType= previewType}
   if(serviceIdSet==1){result.serviceId= serviceId}
   if(serviceUidSet==1){result.serviceUid= serviceUid}
    return result
  }
  override  fun toJson( writer:JsonWriter, value_:CardBaseInfoModel?){
// A null model throws instead of writing JSON null. Callers that need null must wrap this adapter
// with nullSafe().
if(value_ == null){ throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
    writer.beginObject()
    writer.name("cardId")
    nullableStringAdapter.toJson(writer,value_.cardId)
    writer.name("cardSize")
    nullableStringAdapter.toJson(writer,value_.cardSize)
    writer.name("cardUid")
    nullableStringAdapter.toJson(writer,value_.cardUid)
    writer.name("pState")
    nullableStringAdapter.toJson(writer,value_.pState)
    writer.name("previewType")
    nullableStringAdapter.toJson(writer,value_.previewType)
    writer.name("serviceId")
    nullableStringAdapter.toJson(writer,value_.serviceId)
    writer.name("serviceUid")
    nullableStringAdapter.toJson(writer,value_.serviceUid)
    writer.endObject()
  }
}
