/*
 * Converts CardMenuInfoModel to and from a JSON object whose only key, menuList, holds an array of
 * MenuModel. The constructor builds the list adapter once, fromJson and toJson reuse it, and any
 * other key is skipped when reading.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CardMenuInfoModelJsonAdapter : JsonAdapter<CardMenuInfoModel> {
  constructor(moshi: Moshi) {
    val  tempOptions = JsonReader.Options.of(
"menuList")
   options = tempOptions
    
   // Types.newParameterizedType builds the List<MenuModel> type, so Moshi returns a list adapter
   // whose elements go through the MenuModel adapter. The name menuList is passed for Moshi's use.
   nullableListOfMenuModelAdapter=moshi.adapter(Types.newParameterizedType(List::class.java,MenuModel::class.java), emptySet(), "menuList")
    
    
  }
  override fun toString(): String {
	return ToStringBuilderHelper.buildToString(StringBuilder(39), "GeneratedJsonAdapter(", "CardMenuInfoModel", ')', "StringBuilder(capacity).…builderAction).toString()")
  }
  private val options:JsonReader.Options
  private val nullableListOfMenuModelAdapter:JsonAdapter<List<MenuModel>?> 
  override fun fromJson(reader:JsonReader):CardMenuInfoModel{
    reader.beginObject()
    var menuListSet = 0
    var menuList:List<MenuModel>? = null
    while(reader.hasNext()){
      when(reader.selectName(options)){
        0 -> {
menuList = nullableListOfMenuModelAdapter.fromJson(reader)
menuListSet =1
}
        -1 -> {reader.skipName()
reader.skipValue()
}
        
      }
    }
    reader.endObject()
    var result = CardMenuInfoModel()
   // A missing menuList key leaves the constructor's null. An explicit JSON null also stores null.
   if(menuListSet==1){result.menuList= menuList}
    return result
  }
  override  fun toJson( writer:JsonWriter, value_:CardMenuInfoModel?){
if(value_ == null){ throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
    writer.beginObject()
    writer.name("menuList")
    nullableListOfMenuModelAdapter.toJson(writer,value_.menuList)
    writer.endObject()
  }
}
