/*
 * Combines scroll and global-layout observer callbacks with the view attach, detach and window
 * visibility hooks that MonitorView forwards.
 */
package com.hihonor.hos.api.operation.views

import android.view.ViewTreeObserver

interface IViewExposureHelper : ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    fun onAttachedToWindow(view: MonitorView?)
    fun onDetachedFromWindow(view: MonitorView?)
    fun onWindowVisibilityChanged(visibility: Int)
}
