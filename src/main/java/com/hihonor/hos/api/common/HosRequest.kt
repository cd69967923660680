/*
 * Describes an operation as a method name plus an optional parameter string. The request keeps its
 * builder and reads through it, so builder changes after build() still show through.
 */
package com.hihonor.hos.api.common

class HosRequest private constructor(internal val builder: Builder) {

    internal val method: String
        get() = builder.method

    internal val params: String?
        get() = builder.params

    class Builder {
        /**
         * Only settable here; the request exposes it only through its builder property.
         */
        internal var ignoreTimeout: Boolean = false
        internal var method: String = ""
        /**
         * Defaults to an empty string, but setParams also accepts null.
         */
        internal var params: String? = ""

        fun ignoreTimeout(ignoreTimeout: Boolean): Builder {
            this.ignoreTimeout = ignoreTimeout
            return this
        }

        fun setMethod(method: String): Builder {
            this.method = method
            return this
        }

        fun setParams(params: String?): Builder {
            this.params = params
            return this
        }

        fun build(): HosRequest {
            return HosRequest(this)
        }
    }
}
