/*
 * Converts CardParamModel to and from a JSON object with an integer cardType and three nested
 * parameter objects. Each of the four adapters is created once in the constructor and shared by
 * fromJson and toJson. fromJson selects keys by index from options, records which keys appeared,
 * and assigns only those to a new model. toJson always writes all four names in alphabetical
 * order.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CardParamModelJsonAdapter : JsonAdapter<CardParamModel> {
  constructor(moshi: Moshi) {
    // The indices run from cardType at 0 to widgetParam at 3, matching the when branches in
    // fromJson.
    val  tempOptions = JsonReader.Options.of(
"cardType", 
"jsParam", 
"nativeParam", 
"widgetParam")
   options = tempOptions
    
   // javaObjectType asks for the boxed java.lang.Integer type rather than primitive int, which
   // matches the nullable Int? field.
   nullableIntAdapter=MoshiAdapterFactory.adapter(moshi,Int::class.javaObjectType,"cardType","moshi.adapter(Int::class…  emptySet(), \"cardType\")")
    
    
   nullableJSParamModelAdapter=MoshiAdapterFactory.adapter(moshi,JSParamModel::class.java,"jsParam","moshi.adapter(JSParamMod…a, emptySet(), \"jsParam\")")
    
    
   nullableNativeParamModelAdapter=MoshiAdapterFactory.adapter(moshi,NativeParamModel::class.java,"nativeParam","moshi.adapter(NativePara…mptySet(), \"nativeParam\")")
    
    
   nullableWidgetParamModelAdapter=MoshiAdapterFactory.adapter(moshi,WidgetParamModel::class.java,"widgetParam","moshi.adapter(WidgetPara…mptySet(), \"widgetParam\")")
    
    
  }
  override fun toString(): String {
	// The capacity of 36 is 21 for GeneratedJsonAdapter(, 14 for CardParamModel and 1 for the
	// closing parenthesis.
	return ToStringBuilderHelper.buildToString(StringBuilder(36), "GeneratedJsonAdapter(", "CardParamModel", ')', "StringBuilder(capacity).…builderAction).toString()")
  }
  private val options:JsonReader.Options
  private val nullableIntAdapter:JsonAdapter<Int?> 
  private val nullableJSParamModelAdapter:JsonAdapter<JSParamModel?> 
  private val nullableNativeParamModelAdapter:JsonAdapter<NativeParamModel?> 
  private val nullableWidgetParamModelAdapter:JsonAdapter<WidgetParamModel?> 
  override fun fromJson(reader:JsonReader):CardParamModel{
    reader.beginObject()
    var cardTypeSet = 0
    var cardType:Int? = null
    var jsParamSet = 0
    var jsParam:JSParamModel? = null
    var nativeParamSet = 0
    var nativeParam:NativeParamModel? = null
    var widgetParamSet = 0
    var widgetParam:WidgetParamModel? = null
    while(reader.hasNext()){
      when(reader.selectName(options)){
        0 -> {
// cardType must be a JSON number or null. Any other token makes the Integer adapter throw, which
// stops the whole read.
cardType = nullableIntAdapter.fromJson(reader)
cardTypeSet =1
}
        1 -> {
jsParam = nullableJSParamModelAdapter.fromJson(reader)
jsParamSet =1
}
        2 -> {
nativeParam = nullableNativeParamModelAdapter.fromJson(reader)
nativeParamSet =1
}
        3 -> {
widgetParam = nullableWidgetParamModelAdapter.fromJson(reader)
widgetParamSet =1
}
        -1 -> {reader.skipName()
reader.skipValue()
}
        
      }
    }
    reader.endObject()
    var result = CardParamModel()
   // An explicit null overwrites the field, while a missing key leaves the constructor's null
   // untouched.
   if(cardTypeSet==1){result.cardType= cardType}
   if(jsParamSet==1){result.jsParam= jsParam}
   if(nativeParamSet==1){result.nativeParam= nativeParam}
   if(widgetParamSet==1){result.widgetParam= widgetParam}
    return result
  }
  override  fun toJson( writer:JsonWriter, value_:CardParamModel?){
// A null model throws. Wrap with nullSafe() to write JSON null.
if(value_ == null){ throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
    writer.beginObject()
    writer.name("cardType")
    nullableIntAdapter.toJson(writer,value_.cardType)
    writer.name("jsParam")
    nullableJSParamModelAdapter.toJson(writer,value_.jsParam)
    writer.name("nativeParam")
    nullableNativeParamModelAdapter.toJson(writer,value_.nativeParam)
    writer.name("widgetParam")
    nullableWidgetParamModelAdapter.toJson(writer,value_.widgetParam)
    writer.endObject()
  }
}
