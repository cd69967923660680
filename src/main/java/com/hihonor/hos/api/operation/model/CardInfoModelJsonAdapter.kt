/*
 * Converts CardInfoModel to and from a JSON object that holds five nested objects, each handled by
 * its own adapter obtained from the Moshi instance. The constructor sets options and the five
 * adapters before any read or write. fromJson matches keys by index, hands each value to the
 * matching nested adapter, and copies only the keys that were present onto a fresh CardInfoModel.
 * toJson writes all five names in alphabetical order, and each nested adapter writes its own
 * value.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardInfoModelJsonAdapter : JsonAdapter<CardInfoModel> {
  constructor(moshi: Moshi) {
    // The keys are in alphabetical order, not the order of the model's fields, and their positions
    // 0 to 4 must match the when branches below. For example, belongAppInfo is 0 and presentInfo
    // is 4.
    val  tempOptions = JsonReader.Options.of(
"belongAppInfo", 
"cardBaseInfo", 
"cardMenuInfo", 
"cardParam", 
"presentInfo")
   options = tempOptions
    
   // Each nested type gets its own adapter, created once here and reused for every call. A failure
   // to build any of them stops the constructor.
   nullableBelongAppInfoModelAdapter=MoshiAdapterFactory.adapter(moshi,BelongAppInfoModel::class.java,"belongAppInfo","moshi.adapter(BelongAppI…tySet(), \"belongAppInfo\")")
    
    
   nullableCardBaseInfoModelAdapter=MoshiAdapterFactory.adapter(moshi,CardBaseInfoModel::class.java,"cardBaseInfo","moshi.adapter(CardBaseIn…ptySet(), \"cardBaseInfo\")")
    
    
   nullableCardMenuInfoModelAdapter=MoshiAdapterFactory.adapter(moshi,CardMenuInfoModel::class.java,"cardMenuInfo","moshi.adapter(CardMenuIn…ptySet(), \"cardMenuInfo\")")
    
    
   nullableCardParamModelAdapter=MoshiAdapterFactory.adapter(moshi,CardParamModel::class.java,"cardParam","moshi.adapter(CardParamM… emptySet(), \"cardParam\")")
    
    
   nullableCardPresentInfoModelAdapter=MoshiAdapterFactory.adapter(moshi,CardPresentInfoModel::class.java,"presentInfo","moshi.adapter(CardPresen…mptySet(), \"presentInfo\")")
    
    
  }
  override fun toString(): String {
	// The capacity of 35 is 21 for GeneratedJsonAdapter(, 13 for CardInfoModel and 1 for the
	// closing parenthesis.
	return ToStringBuilderHelper.buildToString(StringBuilder(35), "GeneratedJsonAdapter(", "CardInfoModel", ')', "StringBuilder(capacity).…builderAction).toString()")
  }
  private val options:JsonReader.Options
  private val nullableBelongAppInfoModelAdapter:JsonAdapter<BelongAppInfoModel?> 
  private val nullableCardBaseInfoModelAdapter:JsonAdapter<CardBaseInfoModel?> 
  private val nullableCardMenuInfoModelAdapter:JsonAdapter<CardMenuInfoModel?> 
  private val nullableCardParamModelAdapter:JsonAdapter<CardParamModel?> 
  private val nullableCardPresentInfoModelAdapter:JsonAdapter<CardPresentInfoModel?> 
  /**
   * The input must be a JSON object, because beginObject rejects any other token. A key that
   * repeats overwrites the earlier value, so the last occurrence wins.
   */
  override fun fromJson(reader:JsonReader):CardInfoModel{
    reader.beginObject()
    var belongAppInfoSet = 0
    var belongAppInfo:BelongAppInfoModel? = null
    var cardBaseInfoSet = 0
    var cardBaseInfo:CardBaseInfoModel? = null
    var cardMenuInfoSet = 0
    var cardMenuInfo:CardMenuInfoModel? = null
    var cardParamSet = 0
    var cardParam:CardParamModel? = null
    var presentInfoSet = 0
    var presentInfo:CardPresentInfoModel? = null
    while(reader.hasNext()){
      when(reader.selectName(options)){
        0 -> {
belongAppInfo = nullableBelongAppInfoModelAdapter.fromJson(reader)
belongAppInfoSet =1
}
        1 -> {
// The nested adapter reads the whole sub-object, so the reader comes back positioned at the next
// key of this object.
cardBaseInfo = nullableCardBaseInfoModelAdapter.fromJson(reader)
cardBaseInfoSet =1
}
        2 -> {
cardMenuInfo = nullableCardMenuInfoModelAdapter.fromJson(reader)
cardMenuInfoSet =1
}
        3 -> {
cardParam = nullableCardParamModelAdapter.fromJson(reader)
cardParamSet =1
}
        4 -> {
presentInfo = nullableCardPresentInfoModelAdapter.fromJson(reader)
presentInfoSet =1
}
        -1 -> {reader.skipName()
reader.skipValue()
}
        
      }
    }
    reader.endObject()
    var result = CardInfoModel()
   // Only keys that were seen are assigned, so a field whose key is missing keeps the
   // constructor's null.
   if(belongAppInfoSet==1){result.belongAppInfo= belongAppInfo}
   if(cardBaseInfoSet==1){result.cardBaseInfo= cardBaseInfo}
   if(cardMenuInfoSet==1){result.cardMenuInfo= cardMenuInfo}
   if(cardParamSet==1){result.cardParam= cardParam}
   if(presentInfoSet==1){result.presentInfo= presentInfo}
    return result
  }
  override  fun toJson( writer:JsonWriter, value_:CardInfoModel?){
// A null model throws. Wrap the adapter with nullSafe() to write JSON null.
if(value_ == null){ throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
    writer.beginObject()
    writer.name("belongAppInfo")
    nullableBelongAppInfoModelAdapter.toJson(writer,value_.belongAppInfo)
    writer.name("cardBaseInfo")
    nullableCardBaseInfoModelAdapter.toJson(writer,value_.cardBaseInfo)
    writer.name("cardMenuInfo")
    nullableCardMenuInfoModelAdapter.toJson(writer,value_.cardMenuInfo)
    writer.name("cardParam")
    nullableCardParamModelAdapter.toJson(writer,value_.cardParam)
    writer.name("presentInfo")
    nullableCardPresentInfoModelAdapter.toJson(writer,value_.presentInfo)
    writer.endObject()
  }
}
