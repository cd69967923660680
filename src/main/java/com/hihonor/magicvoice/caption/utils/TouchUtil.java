/*
 * Limits which part of a view's window takes touches by hooking the hidden ViewTreeObserver inset
 * listener through reflection. registerOnComputeInternalInsetsListener builds a dynamic proxy of
 * the listener interface, backed by MyInvocationHandler, and attaches it to the view's tree
 * observer. Each time the observer asks for insets, the handler copies the adapter's rect into the
 * touchable region. The caller keeps the returned proxy and later passes it, with the same view,
 * to unRegisterOnComputeInternalInsetsListener. Any reflection failure is logged, so register then
 * returns an empty Optional and unregister does nothing.
 */
package com.hihonor.magicvoice.caption.utils;

import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

/**
 * TouchUtil
 */
public class TouchUtil {
    private static final String TAG = TouchUtil.class.getSimpleName();

    private TouchUtil() {
    }

    /**
     * registerOnComputeInternalInsetsListener
     *
     * @param view view
     * @param adapter adapter
     * @return Optional
     */
    public static Optional<Object> registerOnComputeInternalInsetsListener(View view, HandlerAdapter adapter) {
        // Errors are caught per type so that a missing hidden API only leads to a log line and an
        // empty result, not a crash.
        try {
            MvLog.debug(TAG, "registerOnComputeInternalInsetsListener::");
            // The listener interface is hidden from the public SDK, so it is loaded by name rather
            // than referenced directly.
            Class<?> listener = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            // The proxy uses the interface's own class loader so it can implement that hidden
            // interface.
            Object listenerImpl = Proxy.newProxyInstance(
                listener.getClassLoader(), new Class[] {listener}, new MyInvocationHandler(adapter));
            // With a null view the proxy is still built and returned, but it is never attached to
            // any observer.
            if (view != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                Method fun = viewTreeObserver.getClass().getMethod("addOnComputeInternalInsetsListener", listener);
                fun.invoke(viewTreeObserver, listenerImpl);
            }
            // listenerImpl is never null here, so a successful path always yields a present
            // Optional.
            return Optional.ofNullable(listenerImpl);
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener invocationTargetException error");
        }
        // Reached only after one of the caught reflection errors.
        return Optional.empty();
    }

    /**
     * unRegisterOnComputeInternalInsetsListener
     *
     * @param view     view
     * @param listener listener
     */
    public static void unRegisterOnComputeInternalInsetsListener(View view, Object listener) {
        MvLog.debug(TAG, "unRegisterOnComputeInternalInsetsListener::listener=" + listener);
        // Without a view there is no observer to remove the listener from.
        if (view == null) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener , params is null");
            return;
        }
        try {
            Class<?> listenerApi = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // The lookup uses getDeclaredMethod, so it matches only a method declared on the
            // observer's runtime class itself.
            Method fun = viewTreeObserver.getClass().getDeclaredMethod(
                "removeOnComputeInternalInsetsListener", listenerApi);
            fun.invoke(viewTreeObserver, listener);
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener invocationTargetException error");
        }
    }

    /**
     * My InvocationHandler
     */
    static class MyInvocationHandler implements InvocationHandler {
        /**
         * Passed to setTouchableInsets after the touchable region has been filled from the
         * adapter's rect.
         */
        private static final Object TOUCHABLE_INSETS = 3;
        /**
         * May be null, in which case onComputeInternalInsets calls leave the insets info
         * untouched.
         */
        private HandlerAdapter adapter;

        private MyInvocationHandler(HandlerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals is answered by identity so the observer can find this same proxy when the
            // listener is removed.
            if (method != null && args != null && args.length == 1
                && TextUtils.equals(method.getName(), "equals")) {
                return proxy == args[0];
            }
            // Calls other than onComputeInternalInsets and equals, or calls with no arguments, do
            // nothing but return the value below.
            if (method != null && args != null) {
                if (TextUtils.equals(method.getName(), "onComputeInternalInsets")) {
                    if (args.length >= 1 && adapter != null) {
                        Object arg = args[0];
                        // The single argument is the hidden insets-info object; its
                        // touchableRegion field is read reflectively.
                        Object fEmbedInsets = arg.getClass().getField("touchableRegion").get(arg);
                        // The region is replaced with the adapter's rect only when the field
                        // really holds a Region.
                        if (fEmbedInsets instanceof Region) {
                            ((Region) fEmbedInsets).set(adapter.getTouchableRect());
                        }
                        arg.getClass().getMethod("setTouchableInsets", int.class).invoke(arg, TOUCHABLE_INSETS);
                    }
                }
            }
            // Every call apart from equals returns an empty string.
            return "";
        }
    }

    /**
     * Certain Rect
     */
    public interface HandlerAdapter {
        /**
         * where it should be touchable always
         *
         * @return Rect which should be touchable
         */
        Rect getTouchableRect();
    }
}
