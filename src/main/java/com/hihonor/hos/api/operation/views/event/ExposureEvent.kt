/*
 * Holds the mutable record of one view exposure (show id, state, start and end times, duration,
 * custom data) and turns it into an ExposureData whose marker and timestamp depend on whether the
 * exposure is currently running.
 */
package com.hihonor.hos.api.operation.views.event

import com.hihonor.hos.api.operation.views.model.ExposureData

class ExposureEvent {

    object EventState {
        const val STATE_NONE: Int = 0
        const val STATE_START: Int = 1
        const val STATE_END: Int = 2
    }

    // 约定：-1:start | 0:end
    object ExposureState {
        const val EXPOSURE_START: String = "-1"
        const val EXPOSURE_END: String = "0"
    }

    var showId: String? = null
    var state: Int = EventState.STATE_NONE
    var startTime: Long = 0
    var endTime: Long = 0
    var duration: Long = 0
    var mCustomData: String? = null

    override fun toString(): String {
        return "ExposureEvent(" +
                "showId=$showId" +
                ", state=$state" +
                ", startTime=$startTime" +
                ", endTime=$endTime" +
                ", duration=$duration" +
                ')'
    }

    fun autoCalculateDuration() {
        // An end time that is not after the start, such as an unset end of 0, yields 0 rather than
        // a negative value; start 1000 and end 1500 give 500.
        duration = if (endTime > startTime) endTime - startTime else 0
    }

    fun createShowId(requestId: String) {
        // The id joins the request id and the current millisecond clock, e.g. "abc" becomes
        // "abc_123456", so each start of the same resource gets a distinct id.
        showId = "${requestId}_${System.currentTimeMillis()}"
    }

    fun resetEvent() {
        // Only the state and timings are cleared; showId and mCustomData keep their last values.
        state = EventState.STATE_NONE
        startTime = 0
        endTime = 0
        duration = 0
    }

    fun toData(): ExposureData {
        return ExposureData(
            showId.orEmpty(),
            if (state == EventState.STATE_START) {
                ExposureState.EXPOSURE_START
            } else {
                ExposureState.EXPOSURE_END
            },
            if (state == EventState.STATE_START) {
                startTime
            } else {
                endTime
            },
            duration
        )
    }
}
