package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.utils.UriAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures the full generic type of an anonymous subclass, e.g. `object : TypeToken<List<X>>() {}.type`.
 */
abstract class TypeToken<T> {
    val type: Type
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

/**
 * Type token of the operation resource model.
 */
internal class ResourceModelTypeToken : TypeToken<ResourceModel>()

/**
 * The SDK's Moshi. Models marked @JsonClass(generateAdapter = true) are read by their
 * hand-written *JsonAdapter classes; the other Kotlin models go through the reflective factory.
 */
object MoshiBuild {
    val moshi: Moshi by lazy { build() }

    fun build(): Moshi {
        return Moshi.Builder()
            .add(UriAdapter)
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
}

/**
 * The shared Moshi for resource parsing.
 */
internal object MoshiHolder {
    val moshi: Moshi
        get() = MoshiBuild.moshi
}

/**
 * Looks up the delegate adapters of the generated-style adapters. The last argument is the
 * message the null check of the looked-up adapter reports.
 */
internal object MoshiAdapterFactory {
    fun <T> adapter(moshi: Moshi, type: Type, propertyName: String, checkMessage: String = ""): JsonAdapter<T> {
        val adapter: JsonAdapter<T>? = moshi.adapter(type, emptySet(), propertyName)
        return requireNotNull(adapter) { checkMessage }
    }

    fun <T> createAdapter(moshi: Moshi, type: Type, propertyName: String, checkMessage: String = ""): JsonAdapter<T> {
        return adapter(moshi, type, propertyName, checkMessage)
    }
}

/**
 * Builds the toString text of the generated-style adapters: prefix, name and closing char.
 */
internal object ToStringBuilderHelper {
    fun buildToString(builder: StringBuilder, prefix: String, name: String, end: Char, checkMessage: String = ""): String {
        return builder.append(prefix).append(name).append(end).toString()
    }

    fun build(builder: StringBuilder, prefix: String, name: String, end: Char, checkMessage: String = ""): String {
        return buildToString(builder, prefix, name, end, checkMessage)
    }

    fun toStringOf(builder: StringBuilder, prefix: String, name: String, end: Char, checkMessage: String = ""): String {
        return buildToString(builder, prefix, name, end, checkMessage)
    }
}

/**
 * Starts a toString builder with its first text.
 */
internal object StringBuilderFactory {
    fun start(text: String): StringBuilder = StringBuilder(text)
}
