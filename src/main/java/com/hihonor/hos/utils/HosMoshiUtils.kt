package com.hihonor.hos.utils

import com.hihonor.hos.confusion.MoshiBuild
import com.hihonor.hos.confusion.TypeToken

/**
 * 将对象转换为 JSON 字符串。
 *
 * @return 转换后的 JSON 字符串，如果结果为 null 则返回空字符串。
 */
fun Any.toJson(): String {
    return MoshiBuild.moshi.adapter<Any>(object : TypeToken<Any>() {}.type).toJson(this).orEmpty()
}

/**
 * 将 JSON 字符串转换为指定类型的对象。
 *
 * @param T 目标对象类型。
 * @return 转换后的对象，可能为 null。
 */
inline fun <reified T> String.fromJson(): T? {
    // Reified T lets the TypeToken capture the full generic type at the call site.
    return MoshiBuild.build().adapter<T>(object : TypeToken<T>() {}.type).fromJson(this)
}
