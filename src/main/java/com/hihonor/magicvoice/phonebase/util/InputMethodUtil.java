/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager that
 * getInputMethodManager obtains from the application context held by IAssistantConfig. Each public
 * helper fetches the manager again on every call. When the system service is not an
 * InputMethodManager, getInputMethodManager throws VaException; the helpers catch it, log it and
 * return without effect. fixInputMethodManagerLeak uses reflection on the manager's private fields
 * to null out views that belong to the given context.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.api.VaException;

import java.lang.reflect.Field;

public class InputMethodUtil {

    private static final String TAG = "InputMethodUtil";

    private InputMethodUtil() {

    }

    /**
     * 隐藏input method框
     *
     * @param view  focused view
     * @param flags hide flags
     */
    public static void hideSoftInputFromWindow(View view, int flags) {
        // A null view has no window token, so the call is skipped silently and nothing is logged.
        if (view == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = getInputMethodManager();
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), flags);
        } catch (VaException e) {
            MvLog.error(TAG, "hideSoftInputFromWindow error");
        }
    }

    /**
     * hide input method
     *
     * @param activity activity
     * @param flags    hide flags
     */
    public static void hideSoftInputFromWindow(Activity activity, int flags) {
        if (activity == null) {
            MvLog.debug(TAG, "hideSoftInputFromWindow but activity is null");
            return;
        }
        try {
            MvLog.debug(TAG, "hideSoftInputFromWindow");
            InputMethodManager inputMethodManager = getInputMethodManager();
            // The decor view's token identifies the activity's whole window, so the keyboard is
            // hidden whichever child view holds focus.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), flags);
        } catch (VaException e) {
            MvLog.error(TAG, "hideSoftInputFromWindow error");
        }
    }

    /**
     * show input method
     *
     * @param view  focused view
     * @param flags show flag
     */
    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = getInputMethodManager();
            // Unlike the hide variants, this passes the view itself rather than its window token,
            // as showSoftInput expects.
            inputMethodManager.showSoftInput(view, flags);
        } catch (VaException e) {
            MvLog.error(TAG, "showSoftInput error");
        }
    }

    /**
     * show/hide input method
     *
     * @param showFlags show flag
     * @param hideFlags hide flag
     */
    public static void toggleSoftInput(int showFlags, int hideFlags) {
        try {
            InputMethodManager inputMethodManager = getInputMethodManager();
            // No view or token is needed; the manager flips the current keyboard visibility using
            // the two flag sets.
            inputMethodManager.toggleSoftInput(showFlags, hideFlags);
        } catch (VaException e) {
            MvLog.error(TAG, "toggleSoftInput error");
        }
    }

    /**
     * fixInputMethodManagerLeak
     *
     * @param context context
     */
    public static void fixInputMethodManagerLeak(Context context) {
        MvLog.debug(TAG, "fixInputMethodManagerLeak");
        if (context == null) {
            return;
        }
        // Private InputMethodManager field names that may hold a View. A name missing on the
        // running platform raises NoSuchFieldException, which is logged before the loop moves on
        // to the next name.
        String[] arr = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        Field field;
        Object object;
        InputMethodManager inputMethodManager = null;
        for (String param : arr) {
            try {
                // The manager is fetched lazily and then reused. If fetching throws, it stays null
                // and the next iteration tries again.
                if (inputMethodManager == null) {
                    inputMethodManager = getInputMethodManager();
                }

                field = inputMethodManager.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                object = field.get(inputMethodManager);
                // Only View values are inspected; a null or non-View field is left untouched.
                if (object != null && object instanceof View) {
                    Context viewContext = ((View) object).getContext();
                    // This is a reference comparison. As soon as one field holds a view from
                    // another context, the whole method returns and later names in arr are
                    // skipped. For example, if mServedView belongs to another activity,
                    // mNextServedView and mLastSrvView are not cleared even when they match.
                    if (viewContext != context) {
                        MvLog.debug(TAG, "context is not the same. So do nothing");
                        return;
                    }

                    // Setting the field to null drops the manager's reference to this view and,
                    // through it, to the view's context.
                    field.set(inputMethodManager, null);
                }
            } catch (IllegalAccessException | NoSuchFieldException e) {
                MvLog.error(TAG, e.getClass().getSimpleName());
            } catch (VaException e) {
                MvLog.error(TAG, "getInputMethodManager Exception");
            }
        }
    }

    /**
     * get InputMethodManager
     *
     * @return InputMethodManager
     * @throws VaException e
     */
    public static InputMethodManager getInputMethodManager() throws VaException {
        // Always uses the application context from IAssistantConfig, never a caller-supplied
        // context.
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object object =
                context.getSystemService(
                        android.content.Context.INPUT_METHOD_SERVICE);
        // instanceof also rejects null, so a missing service becomes a VaException rather than a
        // later NullPointerException.
        if (!(object instanceof InputMethodManager)) {
            throw new VaException("getInputMethodManager exception");
        }
        return (InputMethodManager) object;
    }
}
