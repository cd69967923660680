/*
 * Wraps child views in a FrameLayout that tracks exposure for a bound operation resource. The
 * window attach, detach and visibility callbacks are passed straight to a lazily created
 * DefaultViewExposureHelper, which is built from this view and a lazily created
 * DefaultEventChaneListener. External ExposureListener callbacks are attached through that same
 * helper. Binding a resource with a different unique id resets the helper's events.
 */
package com.hihonor.hos.api.operation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.helper.DefaultViewExposureHelper
import com.hihonor.hos.api.operation.views.listener.DefaultEventChaneListener
import com.hihonor.hos.api.operation.views.listener.ExpandEventChangeListener
import com.hihonor.hos.confusion.AppLogger
import com.hihonor.hos.confusion.ExposureListener
import kotlin.LazyThreadSafetyMode

class MonitorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val debugLinePaint by lazy(LazyThreadSafetyMode.NONE){ Paint(Paint.ANTI_ALIAS_FLAG) }
    private val contentRect:Rect by lazy(LazyThreadSafetyMode.NONE){
        Rect()
    }

    /**
     * Because both are lazy, the helper can use eventListener, which is declared below it; the
     * first lifecycle callback or listener binding creates both.
     */
    private val viewExposureHelper: DefaultViewExposureHelper by lazy {
        DefaultViewExposureHelper(this, eventListener)
    }
    private val eventListener: DefaultEventChaneListener
            by lazy { DefaultEventChaneListener() }

    /**
     * Only setOperationResource can change this.
     */
    var optResource: OperationResource? = null
        private set
    var customData: String? = null


    /**
     * Each call wraps the listener in an ExpandEventChangeListener before handing it to the
     * helper.
     */
    fun agencyExposureEventListener(listener: ExposureListener) {
        viewExposureHelper.bindExposureListener(ExpandEventChangeListener(listener))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewExposureHelper.onAttachedToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewExposureHelper.onDetachedFromWindow(this)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        viewExposureHelper.onWindowVisibilityChanged(visibility)
    }

    /**
     * Only logs the behavior code; nothing else is done with it.
     */
    fun reportUserBehavior(behavior: Int) {
        AppLogger.instance.log("MonitorView->reportUserBehavior->behavior:%s is not supported temporarily",behavior)
    }

    fun setOperationResource(optResource: OperationResource) {
        // The first binding is stored without resetting any events.
        if (this.optResource == null) {
            this.optResource = optResource
            return
        }
        // Exposure events are only reset when a different resource is bound
        val optId = this.optResource?.getBaseInfo()?.uniqueId
        val tmpOptId = optResource.getBaseInfo()?.uniqueId
        // TextUtils.equals treats two null ids as equal. Example: with "a" bound, binding "b"
        // resets the events and replaces the resource; binding "b" again changes nothing, not even
        // the stored object.
        if (!TextUtils.equals(optId, tmpOptId)) {
            viewExposureHelper.resetAllEvent(optResource)
            this.optResource = optResource
        }
    }

    companion object {
        private const val TAG = "MonitorView"
        private const val STROKE_WIDTH = 4f
        private const val HALF = 0.5f
    }

}
