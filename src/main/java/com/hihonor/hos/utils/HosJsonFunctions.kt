@file:JvmName("HosJsonFunctions")

package com.hihonor.hos.utils

/**
 * The JSON of [value]; call form of [Any.toJson].
 */
fun toJson(value: Any): String = value.toJson()
