/*
 * Holds settings copied from its builder and creates one call per request, passing itself so each
 * call can read the timeout.
 */
package com.hihonor.hos.api.common

class HosCallClient private constructor(private val builder: Builder) {
    internal val timeout: Long
        get() = builder.timeout

    fun newCall(request: HosRequest): HosCall {
        return HosCall(this, request)
    }

    class Builder {
        /**
         * Zero unless setTimeout is called.
         */
        internal var timeout: Long = 0

        fun setTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun build(): HosCallClient {
            return HosCallClient(this)
        }
    }
}
