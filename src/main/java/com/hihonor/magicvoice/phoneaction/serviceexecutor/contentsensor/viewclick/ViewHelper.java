/*
 * Static helpers that read properties of Android views for selector matching and find the nearest
 * ancestor that accepts a click or long click. The getters return null when a property is absent,
 * which callers treat as no match. getResourceId keeps a shared cache of ids whose names could not
 * be resolved.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;

import java.util.HashSet;
import java.util.Set;

public final class ViewHelper {
    private static final String TAG = "ViewHelper";
    private static final int INITIAL_SET_SIZE = 10;
    private static final int MAX_SET_SIZE = 100;
    /**
     * Hold ErrorId set Id.
     */
    private static Set<Integer> sErrorIdSet = new HashSet<>(INITIAL_SET_SIZE);

    private ViewHelper() {
    }

    /**
     * getClickableParent
     *
     * @param view
     * @return View
     */
    public static View getClickableParent(View view) {
        // The walk starts with the view itself, so a clickable view is returned unchanged;
        // reaching a parent that is not a View, such as the root's, or starting from null yields
        // null.
        View nowView = view;
        while (nowView != null && !nowView.isClickable()) {
            ViewParent parent = nowView.getParent();
            if (parent instanceof View) {
                nowView = (View) parent;
            } else {
                MvLog.warn(TAG, "Can't find ClickableParent");
                nowView = null;
                break;
            }
        }
        return nowView;
    }

    /**
     * getLongClickableParent
     *
     * @param view Long Click Parent
     * @return View
     */
    public static View getLongClickableParent(View view) {
        // Same upward walk as getClickableParent, testing long-clickability instead.
        View nowView = view;
        while (nowView != null && !nowView.isLongClickable()) {
            ViewParent parent = nowView.getParent();
            if (parent instanceof View) {
                nowView = (View) parent;
            } else {
                MvLog.warn(TAG, "Can't find LongClickableParent");
                nowView = null;
                break;
            }
        }
        return nowView;
    }

    /**
     * Get Resource Id.
     *
     * @param view View.
     * @return The Resource Id.
     */
    public static String getResourceId(View view) {
        Resources res = view.getContext().getResources();
        String retStr = null;
        int resId = view.getId();
        // Ids already known to have no resource name return null at once, without another lookup.
        if (sErrorIdSet.contains(resId)) {
            return retStr;
        }
        // Negative ids, such as View.NO_ID, are never looked up.
        if (resId >= 0) {
            try {
                retStr = res.getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                sErrorIdSet.add(resId);
                // Clearing the cache once it exceeds 100 entries bounds its size at the cost of
                // repeating some failed lookups.
                if (sErrorIdSet.size() > MAX_SET_SIZE) {
                    sErrorIdSet.clear();
                }
            }
        }

        return retStr;
    }

    /**
     * Get TExt.
     *
     * @param view      View.
     * @param fieldName Field name.
     * @return The Text.
     */
    public static String getText(View view, String fieldName) {
        String text;
        // TextView text wins; otherwise the value comes from NodeUtil.getFieldValue under
        // fieldName, and with no field name the result is null.
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            TextView tv = (TextView) view;
            text = tv.getText().toString();
        } else if (fieldName != null) {
            text = NodeUtil.getFieldValue(view, fieldName);
        } else {
            MvLog.debug(TAG, "getText null result!");
            text = null;
        }
        return text;
    }

    /**
     * Get Description.
     *
     * @param view View.
     * @return The Description.
     */
    public static String getDescription(View view) {
        String result = null;
        if (view.getContentDescription() != null) {
            result = view.getContentDescription().toString();
        }
        return result;
    }

    /**
     * Get Fuzzy Text.
     *
     * @param view      View.
     * @param fieldName Field name.
     * @return The Text.
     */
    public static String getFuzzyText(View view, String fieldName) {
        String text = getText(view, fieldName);
        // Null or empty text falls back to the content description.
        if (TextUtils.isEmpty(text)) {
            text = getDescription(view);
        }
        return text;
    }

    /**
     * Get view Class.
     *
     * @param view      view.
     * @param className className.
     * @return The view Class.
     */
    public static String getClass(View view, String className) {
        String result = null;
        Class<?> valClass = null;
        try {
            // The class is loaded through the view's class loader without running its static
            // initializer. For "android.widget.TextView" and a Button the result is
            // "android.widget.TextView", since a Button is a TextView, while an unknown class name
            // gives null.
            valClass = Class.forName(className, false, view.getClass().getClassLoader());
        } catch (ClassNotFoundException exception) {
            MvLog.debug(TAG, "Cannt get Class with " + className + " and " + view);
        }
        if (valClass != null && valClass.isInstance(view)) {
            result = valClass.getName();
        }

        return result;
    }
}
