/*
 * Static helpers that inspect a live Android view hierarchy for the content-sensor code. They
 * compute on-screen rectangles, capture and sample view bitmaps, and compare pixel arrays. They
 * read view properties through reflection so that selector strings like "key:value" can be matched
 * against views. They hit-test a touch point down to the deepest views, compare view subtrees with
 * JSON templates, and record and replay child-index paths from a root view. getNodePath builds the
 * PathNode list whose toJson output findViewByPath replays, and the -1 index marks the target view
 * in both. matchViewsComplexCondtion depends on MatchRule, and its per-condition check tries
 * getMethodValue first, then getFieldValue.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick.MatchRule;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick.ViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于提供节点相关的一些公共方法
 */
public class NodeUtil {
    private static final String TAG = "NodeUtil";

    /**
     * A condition string must split on ':' into exactly this many parts, key and value.
     */
    private static final int ENTRY_COUNT = 2;

    /**
     * Used as the number of sampling lines in getPixelsFromBitmap, which gives the array length of
     * three runs of size pixels.
     */
    private static final int COLORS_IN_PIXEL = 3;

    // Mask to get the alpha value of a pixel.
    private static final int COLOR_MASK = 0xff000000;

    private static final int POINTER_COUNT = 2;

    private static final int VIEWPATH_NODES_INITIAL_SIZE = 10;

    /**
     * Looked up by name only, so a class counts as web-like if it exposes this method, whether or
     * not it extends WebView.
     */
    private static final String METHOD_EVALUATE_JS = "evaluateJavascript";

    /**
     * 用于存储节点路径信息
     */
    public static class PathNode {
        String mClassName;

        int mChildIndex;

        PathNode(View view, int index) {
            mClassName = view.getClass().getName();
            mChildIndex = index;
        }

        /**
         * Because optString and optInt are used, missing keys yield an empty class name and index
         * 0, not an exception.
         */
        PathNode(JSONObject json) {
            mClassName = json.optString(Const.CLASSNAME);
            mChildIndex = json.optInt("childIndex");
        }

        /**
         * Writes the same two keys the JSON constructor reads, so a PathNode survives a round trip
         * through toJson.
         */
        public JSONObject toJson() {
            JSONObject pathNodeJson = new JSONObject();

            try {
                pathNodeJson.put(Const.CLASSNAME, mClassName);
                pathNodeJson.put("childIndex", mChildIndex);
            } catch (JSONException e) {
                MvLog.warn(TAG, "PathNode.toJson() get JSONException!");
            }
            return pathNodeJson;
        }
    }

    private NodeUtil() {
    }

    /**
     * 计算控件的绝对位置
     *
     * @param view 视图
     * @return 控件在屏幕上的区域
     */
    public static Rect computeAbsRect(View view) {
        // A null view returns this empty rectangle, and isRectValid reports it as invalid.
        Rect absRect = new Rect();

        if (view == null) {
            MvLog.warn(TAG, "view is null");
            return absRect;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Example: a view at screen location (100, 200) that is 50 wide and 30 high yields the
        // rectangle (100, 200, 150, 230).
        absRect.left = location[0];
        absRect.top = location[1];
        absRect.right = location[0] + view.getWidth();
        absRect.bottom = location[1] + view.getHeight();
        return absRect;
    }

    /**
     * Compares element by element in list order, so the same rectangles in a different order count
     * as different. Null or empty input gives false, even when both lists are empty.
     */
    public static boolean isSameRectangles(ArrayList<Rect> rectsOne, ArrayList<Rect> rectsTwo) {
        if (rectsOne == null || rectsOne.isEmpty()) {
            return false;
        }
        if (rectsTwo == null || rectsTwo.isEmpty()) {
            return false;
        }
        if (rectsOne.size() != rectsTwo.size()) {
            return false;
        }
        int sizeOne = rectsOne.size();
        for (int i = 0; i < sizeOne; i++) {
            if (!rectsOne.get(i).equals(rectsTwo.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only pixels whose value in secondPixels has a nonzero alpha byte are compared, so
     * transparent areas of the second image are ignored. Returns 0 on a length mismatch or any
     * differing opaque pixel, -1 when every pixel of the second array is fully transparent, and 1
     * otherwise. Example: second [0x00FFFFFF, 0xFF000000] against first [anything, 0xFF000000]
     * skips index 0, matches index 1, and returns 1.
     */
    public static int comparePixel(int[] firstPixels, int[] secondPixels) {
        if (firstPixels.length != secondPixels.length) {
            MvLog.warn("comparePixel", "Get different size array!");
            return 0;
        }
        boolean isTransparent = true;

        for (int i = 0; i < firstPixels.length; i++) {
            if ((secondPixels[i] & COLOR_MASK) != 0) {
                isTransparent = false;
                if (firstPixels[i] != secondPixels[i]) {
                    MvLog.debug(TAG, "pixel is different, i=" + i + ", pixels=["
                        + firstPixels[i] + ", " + secondPixels[i] + ")");
                    return 0;
                }
            }
        }
        if (isTransparent) {
            MvLog.debug(TAG, "all pixels are transparent");
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Empty or inverted rectangles have a width or height of zero or less, so they are rejected.
     */
    public static boolean isRectValid(Rect rect) {
        return ((rect.width() > 0) && (rect.height() > 0));
    }

    /**
     * Picks the first public method, inherited ones included, in the order returned by
     * getMethods() whose name matches selector by ifMatchMethodName, such as "text", "getText" or
     * "isText" for selector "text". It invokes that method with no arguments. A null return turns
     * into the string "null" through String.valueOf. The method returns null when nothing matches
     * or the call throws an IllegalAccessException or InvocationTargetException.
     */
    private static String getMethodValue(View view, String selector) {
        for (Method iterator : view.getClass().getMethods()) {
            if (TextUtil.ifMatchMethodName(selector, iterator.getName())) {
                String methodValue = null;
                try {
                    methodValue = String.valueOf(iterator.invoke(view));
                    MvLog.debug(TAG, "find match method=" + iterator + " result:" + methodValue);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    MvLog.error(TAG, "getMethodValue IllegalAccessException");
                }
                return methodValue;
            }
        }
        return null;
    }

    /**
     * 通过反射机制，获取控件中某个属性的值
     *
     * @param view 视图
     * @param fieldName 属性名
     * @return 属性值
     */
    public static String getFieldValue(View view, String fieldName) {
        String fieldValue = null;
        for (Field iterator : view.getClass().getDeclaredFields()) {
            try {
                String name = iterator.getName();
                Object value = iterator.get(view);
                if (name != null && name.contentEquals(fieldName) && value != null) {
                    fieldValue = value.toString();
                    MvLog.debug(TAG, "field=" + name + ", value=" + value);
                    break;
                }
            } catch (IllegalAccessException e) {
                MvLog.error(TAG, "get IllegalAccessException");
            }
        }
        return fieldValue;
    }

    /**
     * 获取页面绘制的bitmap
     *
     * @param view 视图
     * @param intersectRect 视图区域
     * @return 返回bitmap
     */
    public static Bitmap getDrawingCache(View view, Rect intersectRect) {
        // Whether or not a cache already exists, the rect is first shifted by the view's position
        // in the window.
        Bitmap drawingCache = null;

        if (view != null) {
            // A cache that already exists is used as is, and that path does not destroy it
            // afterward. Otherwise a cache is built, with ScreenUtil.getViewBitmap as the fallback
            // when building yields nothing.
            drawingCache = view.getDrawingCache();
            if (drawingCache == null) {
                view.buildDrawingCache();
                drawingCache = view.getDrawingCache();
                if (drawingCache == null) {
                    MvLog.warn(TAG, "drawingCache loadBitmapFromView");
                    drawingCache = ScreenUtil.getViewBitmap(view);
                }

                // intersectRect is taken in window coordinates and shifted by the view's window
                // position. Example: a view at (0, 100) and a rectangle (10, 150, 60, 200) crop a
                // 50x50 region starting at (10, 50) of the view bitmap.
                if (intersectRect != null) {
                    MvLog.debug(TAG, "drawingCache is null, force to build drawing cache,"
                        + " intersectRect " + intersectRect);
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    drawingCache = Bitmap.createBitmap(drawingCache, intersectRect.left - location[0],
                        intersectRect.top - location[1], intersectRect.width(), intersectRect.height());
                } else {
                    drawingCache = Bitmap.createBitmap(drawingCache);
                }
                // The returned bitmap is produced before this line, because this releases the
                // cache that this call built.
                view.destroyDrawingCache();
            } else {
                if (intersectRect != null) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    drawingCache = Bitmap.createBitmap(drawingCache, intersectRect.left - location[0],
                        intersectRect.top - location[1], intersectRect.width(), intersectRect.height());
                } else {
                    drawingCache = Bitmap.createBitmap(drawingCache);
                }
            }
        }

        return drawingCache;
    }

    /**
     * Samples size pixels (size being the larger of width and height) along three lines:
     * 1. the diagonal starting from the upper-left corner of the image;
     * 2. the diagonal starting from the bottom-left corner of the image;
     * 3. the horizontal line through the center of the image.
     *
     * @param image Bitmap of the image to sample.
     * @return the sampled pixels, three lines one after another.
     */
    public static int[] getPixelsFromBitmap(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width > height ? width : height;
        // Layout of the result: indices [0, size) hold the main diagonal, [size, 2*size) the
        // anti-diagonal, and [2*size, 3*size) the middle row.
        int[] pixels = new int[size * COLORS_IN_PIXEL];
        int xPos;
        int yPos;
        for (int index = 0; index < size; index++) {
            // Integer scaling keeps coordinates in range because index < size. Example: a 4x2
            // image has size 4, and index 2 samples x=2 at y=1, at y=2-1-1=0, and at y=1 on the
            // middle row.
            xPos = index * width / size;
            yPos = index * height / size;
            pixels[index] = image.getPixel(xPos, yPos);
            pixels[size + index] = image.getPixel(xPos, height - yPos - 1);
            pixels[(size << 1) + index] = image.getPixel(xPos, height >> 1);
        }

        return pixels;
    }

    /**
     * Hit-tests touchPoint in screen coordinates, starting at current, which must be non-null.
     * Returns null when the view is not VISIBLE or does not contain the point. For a ViewGroup it
     * recurses into every child, and the result becomes the last child in iteration order that
     * returned a hit. Only views with no hit child are added to touchedViews, so overlapping
     * branches can each add their own deepest view. When sortMethod is given, it is invoked on the
     * group with a running counter and the child count to choose each child, in place of
     * getChildAt.
     */
    public static View getTouchedViews(Point touchPoint, View current, ArrayList<View> touchedViews,
        Method sortMethod) {
        Point motionPoint = touchPoint;
        View targetView = current;
        Rect currentRect = new Rect(computeAbsRect(targetView));

        if (!(targetView.getVisibility() == View.VISIBLE && currentRect.contains(motionPoint.x, motionPoint.y))) {
            return null;
        }

        boolean hasChildTouched = false;

        if (targetView instanceof ViewGroup) {
            ViewGroup currentLayout = (ViewGroup) targetView;
            View childView;
            View touchedRecursion;
            for (int count = 0, index = 0, total = currentLayout.getChildCount(); index < total; index++) {
                if (sortMethod != null) {
                    try {
                        childView = (View) sortMethod.invoke(currentLayout, count++, total);
                    } catch (IllegalAccessException e) {
                        MvLog.error(TAG, "IllegalAccessException ");
                        childView = null;
                    } catch (InvocationTargetException e) {
                        MvLog.error(TAG, "InvocationTargetException ");
                        childView = null;
                    }
                } else {
                    childView = currentLayout.getChildAt(index);
                }

                touchedRecursion = getTouchedViews(motionPoint, childView, touchedViews, sortMethod);
                if (touchedRecursion != null) {
                    hasChildTouched = true;
                    targetView = touchedRecursion;
                }
            }
        }

        if (!hasChildTouched) {
            touchedViews.add(targetView);
        }
        return targetView;
    }

    /**
     * 获取顶部app
     *
     * @param context 启动上下文
     * @return 组件名
     */
    public static ComponentName getTopApp(Context context) {
        // Asks for at most one running task and returns its top activity, or null when the task
        // list is null or empty.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);

        if (taskInfoList == null || taskInfoList.isEmpty()) {
            return null;
        }
        return taskInfoList.get(0).topActivity;
    }

    /**
     * True for any AbsListView, or when the view's class name contains a non-empty targetText.
     */
    public static boolean isListView(View view, String targetText) {
        boolean isList = false;
        if (view instanceof AbsListView) {
            isList = true;
        } else {
            if (targetText != null && !TextUtils.isEmpty(targetText) && view.getClass().getName().contains(targetText)) {
                isList = true;
            }
        }
        return isList;
    }

    /**
     * Returns the adapter's view type for position inside an AbsListView, and 0 for any other
     * parent.
     */
    public static int getListItemType(ViewGroup parentView, int position) {
        if (parentView instanceof AbsListView) {
            return ((AbsListView) parentView).getAdapter().getItemViewType(position);
        } else {
            return 0;
        }
    }

    /**
     * Scans public methods, including inherited ones, by name only.
     */
    private static boolean hasEvaluateJavascript(View view) {
        for (Method iterator : view.getClass().getMethods()) {
            if (iterator.getName().contentEquals(METHOD_EVALUATE_JS)) {
                MvLog.debug(TAG, view + " has " + METHOD_EVALUATE_JS + " method.");
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前控件的文本
     *
     * @param view 视图
     * @return 控件的文本
     */
    public static String getItemText(View view) {
        String viewText = ViewHelper.getText(view, null);
        if (viewText != null) {
            return viewText;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int idx = 0; idx < childCount; idx++) {
                String childViewText = getItemText(viewGroup.getChildAt(idx));
                if (childViewText != null) {
                    return childViewText;
                }
            }
        }
        return null;
    }

    /**
     * 判断视图是否有效
     *
     * @param view 视图
     * @param jsonObject 视图生成的Json对象
     * @param viewText 视图文本
     * @return 是否有效
     */
    public static boolean isValidView(View view, JSONObject jsonObject, StringBuffer viewText) {
        if ((view == null) || (jsonObject == null)) {
            MvLog.warn(TAG, "input param is null!");
            return false;
        }

        try {
            String className = jsonObject.getString("class");
            JSONArray childrenJsonArray = jsonObject.optJSONArray("children");
            int childCount = (childrenJsonArray == null) ? 0 : childrenJsonArray.length();
            boolean chidCountSame = true;

            int listChildCount = 0;
            if (view instanceof ViewGroup) {
                listChildCount = ((ViewGroup) view).getChildCount();
            }

            if (childCount != listChildCount) {
                chidCountSame = false;
            }

            if (!(view.getClass().getName().contains(className) && chidCountSame)) {
                MvLog.debug(TAG, "isValidView !isClassSame || !isChildrenCountSame");
                return false;
            }
            // A leaf on both sides: its text is collected, and it counts as valid even without
            // text.
            if (listChildCount == 0) {
                String itemText = ViewHelper.getText(view, null);
                if (itemText != null) {
                    viewText.append(itemText);
                }
                return true;
            }
            for (int childIndex = 0; childIndex < listChildCount; childIndex++) {
                View childView = ((ViewGroup) view).getChildAt(childIndex);

                // Index access is in range because the child counts were already checked to be
                // equal.
                JSONObject childJson = childrenJsonArray.getJSONObject(childIndex);
                if (!isValidView(childView, childJson, viewText)) {
                    MvLog.debug(TAG, "isValidView return false");
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            MvLog.warn(TAG, "isValidView get JSONException!");
        }
        return false;
    }

    /**
     * Walks the view tree with a template whose "children" is a single object, not an array, and
     * applies it to every child of a matching view. When the template has no "children", each view
     * whose class name contains "class" is put into the map with the JSON string {"none":"find"},
     * built from CONTACT_FLAG_QQ and CONTACT_FIND_RESULT. The LinkedHashMap keeps views in
     * discovery order and holds one entry per view.
     */
    public static void getQqContacts(View view, JSONObject jsonObject, LinkedHashMap<View, String> resultIntersectRect) {
        if ((view == null) || (jsonObject == null)) {
            MvLog.warn(TAG, "input param is null!");
            return;
        }
        MvLog.debug(TAG, "getQqContacts jsonObject = " + jsonObject);
        try {
            String className = jsonObject.getString("class");
            JSONObject childJson = jsonObject.optJSONObject("children");
            int listChildCount = 0;
            if (view instanceof ViewGroup) {
                listChildCount = ((ViewGroup) view).getChildCount();
            }

            boolean isClassSame = view.getClass().getName().contains(className);

            if (childJson == null) {
                if (isClassSame) {
                    JSONObject result = new JSONObject();
                    result.put(Const.CONTACT_FLAG_QQ, Const.CONTACT_FIND_RESULT);
                    resultIntersectRect.put(view, result.toString());
                }
                return;
            }

            // Intermediate levels must both match the class and have children before the walk goes
            // deeper.
            if (listChildCount == 0 || !isClassSame) {
                return;
            }
            for (int childIndex = 0; childIndex < listChildCount; childIndex++) {
                View childView = ((ViewGroup) view).getChildAt(childIndex);
                getQqContacts(childView, childJson, resultIntersectRect);
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "isValidView get JSONException!");
        }
    }

    /**
     * Returns true when current is a WebView, or when any ancestor up to and including domainView
     * is a WebView or exposes evaluateJavascript. current itself is checked only with instanceof.
     * domainView is expected to be current or an ancestor reached through View parents.
     */
    public static boolean isWebView(View domainView, View current) {
        View view = current;
        if (view instanceof WebView) {
            MvLog.debug(TAG, "it is WebView!");
            return true;
        }
        while (view != domainView) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            }
            if (view instanceof WebView || hasEvaluateJavascript(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the path from domainView down to current. Each entry records a view's class and the
     * index of the next view on the path among its children, and the final entry is current with
     * -1. Example: domain D, then G as child 2 of D, then T as child 0 of G gives [D:2, G:0,
     * T:-1]. Returns null if a parent that is not a ViewGroup appears before domainView is
     * reached. When current is domainView, the result is [current:-1].
     */
    public static ArrayList<PathNode> getNodePath(View domainView, View current) {
        ArrayList<PathNode> nodePath = new ArrayList<>(VIEWPATH_NODES_INITIAL_SIZE);
        View view = current;

        int viewIndex = -1;
        nodePath.add(new PathNode(view, viewIndex));

        while (view != domainView) {
            ViewParent parent = view.getParent();

            if (!(parent instanceof ViewGroup)) {
                MvLog.warn(TAG, parent + " isn't ViewGroup!");
                return null;
            }
            view = (ViewGroup) parent;

            // The index must be looked up with the previous view before current is advanced on the
            // next lines, or the wrong child index would be stored.
            viewIndex = ((ViewGroup) view).indexOfChild(current);
            nodePath.add(new PathNode(view, viewIndex));
            current = view;
        }
        // Entries are collected from target to root, so reversing puts them in root-first order
        // for findViewByPath.
        Collections.reverse(nodePath);
        return nodePath;
    }

    /**
     * Replays a getNodePath result from domainView. Each step requires the current view to be
     * VISIBLE. A -1 entry returns the view only if its class name equals the recorded one exactly.
     * Any other entry descends by index without checking the class name. Returns null on an index
     * out of range, a non-ViewGroup, or a path used up without a matching -1 entry. A malformed
     * entry is logged and skipped, and the walk stays on the same view.
     */
    public static View findViewByPath(View domainView, JSONArray viewPath) {
        View view = domainView;
        int length = viewPath.length();
        for (int idx = 0; idx < length; idx++) {
            try {
                PathNode pathNode = new PathNode(viewPath.getJSONObject(idx));
                String className = pathNode.mClassName;
                int childIndex = pathNode.mChildIndex;
                if (view.getVisibility() != View.VISIBLE) {
                    return null;
                }
                if (childIndex == -1 && view.getClass().getName().contentEquals(className)) {
                    return view;
                } else {
                    if (view instanceof ViewGroup) {
                        if (((ViewGroup) view).getChildCount() > childIndex) {
                            view = (((ViewGroup) view).getChildAt(childIndex));
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } catch (JSONException e) {
                MvLog.warn(TAG, "findViewByPath get JSONException!");
            }
        }
        return null;
    }

    /**
     * For each view, parses a new MatchRule from selector, and initMatch runs before its params
     * are read. Each "key:value" param is evaluated in order. When isUserOr() is true the loop
     * stops at the first matching condition, and when it is false it stops at the first failing
     * one. The last evaluated result is then inverted if isReverse(). The output holds one byte
     * per view, 0 for a match and 1 for no match, and a rule with no params yields false before
     * any inversion.
     */
    public static byte[] matchViewsComplexCondtion(List<View> listViews, String selector) {
        final int size = listViews.size();
        MatchRule matchRule;
        byte[] resultMatchs = new byte[size];
        for (int i = 0; i < size; i++) {
            matchRule = new MatchRule(selector);
            matchRule.initMatch();
            boolean matchResult = false;
            for (String iterator : matchRule.getmParams()) {
                matchResult = matchViewsCondtion(listViews.get(i), iterator);
                if (matchRule.isUserOr() && matchResult) {
                    matchResult = true;
                    break;
                }
                if (!matchRule.isUserOr() && !matchResult) {
                    break;
                }
            }
            if (matchRule.isReverse()) {
                matchResult = !matchResult;
            }
            if (matchResult) {
                resultMatchs[i] = 0;
            } else {
                resultMatchs[i] = 1;
            }
        }
        return resultMatchs;
    }

    private static boolean matchViewsCondtion(View view, final String condtion) {
        // Example: "text:OK" splits into key "text" and value "OK". "a:b:c" yields three parts,
        // and "text:" yields only ["text"] because split drops trailing empty strings, so both
        // return false.
        if (condtion == null || condtion.length() == 0 || !condtion.contains(":")) {
            return false;
        }
        String[] matchFields = condtion.split(":");
        if (matchFields.length != ENTRY_COUNT) {
            return false;
        }
        String matchKey = matchFields[0];
        String matchValue = matchFields[1];

        // The method value is tried first, and the declared-field lookup runs only when it does
        // not equal matchValue.
        String methodResult = getMethodValue(view, matchKey);
        MvLog.debug(TAG, "matchField: " + condtion + " methodReturn: " + methodResult);
        if (matchValue.equals(methodResult)) {
            return true;
        }
        String fieldValue = getFieldValue(view, matchKey);
        MvLog.debug(TAG, "matchField: " + condtion + " currentValue: " + fieldValue);

        if (matchValue.equals(fieldValue)) {
            return true;
        }
        return false;
    }
}
