/*
 * Creates and removes a dynamic proxy for ViewTreeObserver's hidden
 * OnComputeInternalInsetsListener, working through reflection because the interface and its add
 * and remove methods are not public API. The caller keeps the Optional returned by register and
 * passes its value to unregister on the same view. Every reflection failure is logged and
 * swallowed.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

public class TouchUtil {
    private static final String TAG = TouchUtil.class.getSimpleName();

    private TouchUtil() {
    }

    /**
     * registerOnComputeInternalInsetsListener
     *
     * @param view view
     * @param adapter adapter
     * @return optional
     */
    public static Optional<Object> registerOnComputeInternalInsetsListener(View view, HandlerAdapter adapter) {
        try {
            MvLog.debug(TAG, "registerOnComputeInternalInsetsListener::");
            @SuppressLint("PrivateApi")
            Class<?> listenerClz = Class.forName("android.view.ViewTreeObserver"
                    + "$OnComputeInternalInsetsListener");
            // The proxy forwards every interface call to this handler, which holds the caller's
            // adapter.
            InvocationHandler invocationHandler = new MyInvocationHandler(adapter);
            Object listener = Proxy.newProxyInstance(listenerClz.getClassLoader(),
                    new Class[]{listenerClz}, invocationHandler);

            // With a null view the proxy is still built and returned, but it is never added to any
            // observer.
            if (view != null) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                // getMethod finds only public methods, looked up on the observer's runtime class.
                Method addListenerMethod = observer.getClass().getMethod("addOnComputeInternalInsetsListener",
                        listenerClz);
                addListenerMethod.invoke(observer, listener);
            }
            return Optional.ofNullable(listener);
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            MvLog.error(TAG, "registerOnComputeInternalInsetsListener invocationTargetException error");
        }
        // Reached only when one of the caught reflection exceptions occurs.
        return Optional.empty();
    }

    /**
     * unRegisterOnComputeInternalInsetsListener
     *
     * @param view view
     * @param listener listener
     */
    public static void unRegisterOnComputeInternalInsetsListener(View view, Object listener) {
        MvLog.debug(TAG, "unRegisterOnComputeInternalInsetsListener::listener=" + listener);
        if (view == null) {
            MvLog.error(TAG, "unRegisterOnComputeInternalInsetsListener , params is null");
            return;
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> listenerClz = Class.forName("android.view.ViewTreeObserver"
                    + "$OnComputeInternalInsetsListener");
            ViewTreeObserver observer = view.getViewTreeObserver();
            Class<?> treeObclz = observer.getClass();
            // getDeclaredMethod looks only at methods declared directly on the observer's runtime
            // class, not at inherited ones.
            Method removeListenerMethod = treeObclz.getDeclaredMethod(
                    "removeOnComputeInternalInsetsListener", listenerClz);
            // The listener should be the same proxy object that register returned, so the observer
            // can match it by identity.
            removeListenerMethod.invoke(observer, listener);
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

    static class MyInvocationHandler implements InvocationHandler {
        /**
         * Boxed as an Integer so it can stand in a reflective call.
         */
        private static final Object TOUCHABLE_INSETS = 3;

        private HandlerAdapter adapter;

        private MyInvocationHandler(HandlerAdapter adapter) {
            this.adapter = adapter;
        }

        @SuppressLint("PrivateApi")
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals is answered by reference identity, so the proxy equals only itself; this is
            // what lets removal match the registered instance.
            if (method != null && "equals".equals(method.getName()) && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if (method != null && args != null) {
                String methodName = method.getName();
                if (TextUtils.equals(methodName, "onComputeInternalInsets")) {
                    // the insets are left unchanged
                }
            }
            return "";
        }
    }

    /**
     * Lets the caller supply a touchable rectangle to the proxy's handler.
     */
    public interface HandlerAdapter {
        Rect getTouchableRect();
    }
}
