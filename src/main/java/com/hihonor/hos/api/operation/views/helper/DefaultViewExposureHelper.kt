/*
 * Decides whether a MonitorView is visibly on screen and reports exposure start and end for its
 * resource. Attaching registers the helper as a layout and scroll listener on the view tree, and
 * detaching removes it. Those callbacks and window visibility changes all run analysisEvent, which
 * moves one shared ExposureEvent from NONE to START when shown, and to END and back to NONE when
 * hidden. Each event goes first to the optional expand listener; only when that listener is absent
 * or returns anything but true does the constructor listener receive it. A static cache keeps one
 * registered helper per view.
 */
package com.hihonor.hos.api.operation.views.helper

import android.graphics.Rect
import android.view.View
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.IViewExposureHelper
import com.hihonor.hos.api.operation.views.MonitorView
import com.hihonor.hos.api.operation.views.event.ExposureEvent
import com.hihonor.hos.confusion.DebugLogger
import com.hihonor.hos.confusion.ErrorLogger

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class DefaultViewExposureHelper(
    private val view: MonitorView,
    private val eventChangeListener: IEventChangeListener<ExposureEvent, Unit>
) : IViewExposureHelper {

    /**
     * True only between registerObservers and unregisterObservers; while false, analysisEvent
     * treats the view as hidden.
     */
    private val hasInitAtc: AtomicBoolean = AtomicBoolean(false)
    /**
     * Highest visible percentage seen so far; it is only ever raised, never lowered or reset here.
     */
    private val showRatioAtc: AtomicInteger = AtomicInteger(0)
    /**
     * Starts as GONE, so no exposure can start until onWindowVisibilityChanged reports VISIBLE.
     */
    private val curVisibilityAtc: AtomicInteger = AtomicInteger(View.GONE)
    /**
     * Reused for every getLocalVisibleRect call; the lazy initialisers are unsynchronised.
     */
    private val viewRect: Rect by lazy(LazyThreadSafetyMode.NONE) { Rect() }
    private val exposureEvent: ExposureEvent by lazy(LazyThreadSafetyMode.NONE) { ExposureEvent() }
    /**
     * Set through bindExposureListener; a true result from it consumes the event.
     */
    private var expandExposureListener: IEventChangeListener<ExposureEvent, Boolean>? = null

    private fun registerObservers() {
        ErrorLogger.log("log_hos_monitor->" + "view:%s->registerObservers->start", view.hashCode())
        val viewTreeObserver = view.viewTreeObserver
        // 移除同一视图上之前注册的 helper 的监听
        cache[view]?.let {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(it)
                viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
        cache[view] = this
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(this)
            viewTreeObserver.addOnScrollChangedListener(this)
        }
        hasInitAtc.set(true)
    }

    private fun unregisterObservers() {
        ErrorLogger.log("log_hos_monitor->" + "view:%s->unregisterObservers->start", view.hashCode())
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            viewTreeObserver.removeOnScrollChangedListener(this)
        }
        cache.remove(view)
        hasInitAtc.set(false)
    }

    override fun onGlobalLayout() {
        analysisEvent("view:${view.hashCode()}->onGlobalLayout")
    }

    override fun onScrollChanged() {
        analysisEvent("view:${view.hashCode()}->onScrollChanged")
    }

    private fun analysisEvent(sourceType: String) {
        val hasIniting = hasInitAtc.get()
        val isShown = view.isShown
        val localVisible = view.getLocalVisibleRect(viewRect)
        val curVis = curVisibilityAtc.get()
        val viewArea = view.run { width * height }
        // All four checks must hold; any one failing ends a running exposure.
        var viewShow = hasIniting && isShown && localVisible && curVis == View.VISIBLE
        if (viewShow && viewArea > 0) {
            val showArea = viewRect.run { width() * height() }
            // Integer percentage of the view's area that is visible: a 200x100 view with a 200x50
            // visible rect gives 100*10000/20000 = 50. With zero view area this block is skipped
            // and the four checks alone decide.
            val showRatio = PERCENT_MAX * showArea / viewArea
            if (showRatio > showRatioAtc.get()) {
                showRatioAtc.set(showRatio)
            }
            // A zero ratio means no pixels are visible, so the view counts as hidden.
            if (showRatio <= 0) {
                viewShow = false
            }
            DebugLogger.log("view:%s->analysisEvent->showRatio:%s", view.hashCode(), showRatio)
        }
        if (viewShow) {
            dispatchViewShown()
        } else {
            dispatchViewHidden()
        }
    }

    private fun dispatchViewHidden() {
        // The state guard makes repeated scroll and layout callbacks harmless: only a running
        // exposure is ended.
        if (exposureEvent.state == ExposureEvent.EventState.STATE_START) {
            doEndExposure(view.optResource)
        }
    }

    private fun dispatchViewShown() {
        // Only an idle event starts, so an exposure that is already running is not restarted while
        // the view stays visible.
        if (exposureEvent.state == ExposureEvent.EventState.STATE_NONE) {
            doStartExposure(view.optResource)
        }
    }

    private fun doEndExposure(otpResource: OperationResource?) {
        DebugLogger.log("view:%s->doEndExposure start->showId:%s,state:%s", view.hashCode(), exposureEvent.showId, exposureEvent.state)
        // Without a resource or uniqueId nothing is recorded and the state stays START.
        otpResource?.getBaseInfo()?.uniqueId?.let { uniqueId ->
            exposureEvent.endTime = System.currentTimeMillis()
            exposureEvent.autoCalculateDuration()
            exposureEvent.state = ExposureEvent.EventState.STATE_END
            val expandResult = expandExposureListener?.onChangeEvent(otpResource, exposureEvent)
            if (expandResult?:false) {
                DebugLogger.log("view:%s->doEndExposure expand->uniqueId:%s,exposureEvent:%s", view.hashCode(), uniqueId, exposureEvent)
            } else {
                eventChangeListener.onChangeEvent(otpResource, exposureEvent)
            }
            DebugLogger.log("view:%s->doEndExposure end->uniqueId:%s,exposureEvent:%s", view.hashCode(), uniqueId, exposureEvent)
            // Returning to NONE lets the next visible pass start a new exposure with a fresh
            // showId.
            exposureEvent.resetEvent()
        }
    }

    private fun doStartExposure(otpResource: OperationResource?) {
        DebugLogger.log("view:%s->doStartExposure start->showId:%s,state:%s", view.hashCode(), exposureEvent.showId, exposureEvent.state)
        // Marks the resource as exposed even when it has no uniqueId.
        otpResource?.setHasExposed()
        otpResource?.getBaseInfo()?.uniqueId?.let { uniqueId ->
            exposureEvent.createShowId(uniqueId)
            exposureEvent.startTime = System.currentTimeMillis()
            exposureEvent.state = ExposureEvent.EventState.STATE_START
            // Copied at start, so a later change to the view's customData is not reflected in this
            // event.
            exposureEvent.mCustomData = view.customData
            val expandResult = expandExposureListener?.onChangeEvent(otpResource, exposureEvent)
            if(expandResult?:false){
                DebugLogger.log("view:%s->doStartExposure expand->uniqueId:%s,exposureEvent:%s", view.hashCode(), uniqueId, exposureEvent)
            }else{
                eventChangeListener.onChangeEvent(otpResource, exposureEvent)
            }
            DebugLogger.log("view:%s->doStartExposure end->uniqueId:%s,,exposureEvent:%s", view.hashCode(), uniqueId, exposureEvent)
        }
    }

    internal fun bindExposureListener(listener: IEventChangeListener<ExposureEvent, Boolean>?) {
        this.expandExposureListener = listener
    }

    override fun onAttachedToWindow(view: MonitorView?) {
        registerObservers()
    }

    override fun onDetachedFromWindow(view: MonitorView?) {
        unregisterObservers()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Repeated reports of the same visibility do not re-run the analysis.
        if (visibility != curVisibilityAtc.get()) {
            curVisibilityAtc.set(visibility)
            analysisEvent("view:${view.hashCode()}->onWindowVisibilityChanged")
        }
    }

    fun resetAllEvent(otpResource: OperationResource?) {
        DebugLogger.info("view:%s->resetAllEvent start->showId:%s,state:%s", view.hashCode(), exposureEvent.showId, exposureEvent.state)
        // While an exposure is running, it is closed against the view's current resource and a new
        // one is started for the given resource; an idle helper does nothing.
        if (exposureEvent.state == ExposureEvent.EventState.STATE_START) {
            doEndExposure(view.optResource)
            doStartExposure(otpResource)
        }
    }

    companion object {
        /**
         * Maps each view to the helper that last registered on its view tree; entries are removed
         * on detach.
         */
        private val cache = ConcurrentHashMap<MonitorView, IViewExposureHelper>()
        private const val PERCENT_MAX = 100
    }
}
