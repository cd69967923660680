/*
 * Gathers window and view facts about what is on screen. It reads the process's root views by
 * reflection on WindowManagerGlobal and keeps those that belong to one activity: its decor window
 * is matched by window token, and popups by application window token. One of them is then picked
 * as the top view, so getViewRoots feeds getTopViewByToken, which calls getActivityViews and then
 * getActivityTopView. Other helpers give screen rectangles without padding, resource entry names,
 * content descriptions, compound drawables, a clickable ancestor and integer type codes. The only
 * shared state is the static set of ids that have no resource entry.
 */
package com.hihonor.magicvoice.visibleoperate.fetch;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class ViewAttributesUtil {
    private static final String TAG = "ViewAttributesUtil";

    /**
     * Holds ids whose getResourceEntryName lookup threw NotFoundException, so getResourceId skips
     * them next time. The set is emptied as soon as it passes ERROR_SET_COMPARE_SIZE, so it never
     * holds more than 101 ids.
     */
    private static final Set<Integer> ERROR_ID_SET = new HashSet<>(64);

    private static final int ERROR_SET_COMPARE_SIZE = 100;
    private static final int LIST_SIZE = 64;

    private ViewAttributesUtil() {}

    /**
     * Starts from the screen rectangle of the window's root view, with padding removed, and
     * narrows it to the visible display frame. When the two don't overlap, setIntersect returns
     * false and leaves windowRect as it was, so the whole window rectangle is returned. A null
     * view gives an empty rect.
     */
    public static Rect getAppRect(View rootView) {
        if (rootView == null) {
            return new Rect(0, 0, 0, 0);
        }

        Rect windowRect = getLocationOnScreen(rootView.getRootView());
        Rect globalRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(globalRect);
        boolean isIntersect = windowRect.setIntersect(windowRect, globalRect);

        MvLog.debug(TAG, "getAppRect isIntersect = " + isIntersect);
        return windowRect;
    }

    /**
     * Reads the private mViews list of the WindowManagerGlobal singleton, which holds one root
     * view per window the process has added. Any reflective failure or unexpected field shape
     * gives an empty list.
     */
    public static List<View> getViewRoots() {
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod = windowManagerGlobalClass.getMethod("getInstance");
            Object windowManager = getInstanceMethod.invoke(null);
            if (windowManager == null) {
                MvLog.error(TAG, "getViewsFromWindowGlobal windowManager == null");
                return Collections.emptyList();
            }

            Field viewRootsField = windowManager.getClass().getDeclaredField("mViews");
            // 检查字段类型
            Type genericType = viewRootsField.getGenericType();
            // The declared generic type must be exactly ArrayList<View> before the unchecked cast
            // below. Any other declaration returns empty here rather than failing later with a
            // ClassCastException.
            if (!(genericType instanceof ParameterizedType)) {
                // mViews不是泛型类型
                return Collections.emptyList();
            }

            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            Type rawType = parameterizedType.getRawType();
            if (!ArrayList.class.equals(rawType) || !View.class.equals(typeArguments[0])) {
                // mViews不是ArrayList<View>类型
                return Collections.emptyList();
            }

            viewRootsField.setAccessible(true);
            Object viewRoots = viewRootsField.get(windowManager);
            if (!(viewRoots instanceof ArrayList)) {
                return Collections.emptyList();
            }

            ArrayList<View> viewList = (ArrayList<View>) viewRoots;
            MvLog.debug(TAG, "getViewsFromWindowGlobal viewRoots.size = " + viewList.size());
            // A new list is returned so that callers iterate a snapshot and not the live window
            // list.
            return new ArrayList<>(viewList);
        } catch (ClassNotFoundException | IllegalAccessException
                | NoSuchFieldException | NoSuchMethodException | InvocationTargetException ex) {
            // The exception is logged without detail, and control falls through to the empty list.
            MvLog.error(TAG, "getViewRoots Exception: ");
        }

        return Collections.emptyList();
    }

    /**
     * find all visible views with current activity
     *
     * @param rootViewList rootViewList
     * @param activityDecorView activityDecorView
     * @return ArrayList<View>
     */
    private static ArrayList<View> getActivityViews(List<View> rootViewList,
            View activityDecorView) {
        // A root view is kept only if its window is visible, it is shown, it has non-zero width
        // and height, and it is not toast-shaped. It is then sorted by its exact class name into a
        // decor view, a popup or ignored.
        ArrayList<View> sameActivityViews = new ArrayList<>();
        if (rootViewList == null || activityDecorView == null) {
            return sameActivityViews;
        }

        for (View child : rootViewList) {
            if (child == null || child.getWindowVisibility() != View.VISIBLE || !child.isShown()) {
                continue;
            }

            MvLog.debug(TAG, "getActivityViews child = " + child.toString()
                    + ", getWidth = " + child.getWidth());
            String className = child.getClass().getName();
            if (isToastLayout(child) || child.getWidth() == 0 || child.getHeight() == 0) {
                continue;
            }

            if ("com.android.internal.policy.DecorView".equals(className)) {
                // the child is the root view of current activity
                Optional<IBinder> currentToken = getDecorViewToken(child);
                Optional<IBinder> activityToken = getDecorViewToken(activityDecorView);
                // Optional.equals compares the two window tokens by equals. If neither view has a
                // token, two empty Optionals also match, and the view is kept.
                if (currentToken.equals(activityToken)) {
                    sameActivityViews.add(child);
                }
            } else if (className.contains("PopupWindow")) {
                checkPopupWindow(activityDecorView, sameActivityViews, child);
            } else {
                MvLog.warn(TAG, "getActivityViews other view: " + className);
            }
        }

        MvLog.debug(TAG, "getActivityViews sameActivityViews.size = " + sameActivityViews.size());
        return sameActivityViews;
    }

    /**
     * A popup is kept when its application window token is the same object as the activity's and
     * at least one of its descendants is clickable.
     */
    private static void checkPopupWindow(View activityDecorView,
            ArrayList<View> sameActivityViews, View child) {
        if (child.getApplicationWindowToken() == activityDecorView.getApplicationWindowToken()
                && hasClickableView(child)) {
            sameActivityViews.add(child);
        }
    }

    /**
     * Popups shorter than 220 pixels are dropped before the top view is picked. For example, a 180
     * px popup is removed and a 300 px one stays. If nothing remains, getActivityTopView falls
     * back to the activity's decor view.
     */
    public static Optional<View> getTopViewByToken(List<View> rootViewList, Activity topActivity) {
        if (topActivity == null) {
            return Optional.empty();
        }
        View activityDecorView = topActivity.getWindow().getDecorView();
        ArrayList<View> sameActivityViews = getActivityViews(rootViewList, activityDecorView);
        Iterator<View> it = sameActivityViews.iterator();
        while (it.hasNext()) {
            View child = it.next();
            if (child.getClass().getName().contains("PopupWindow")
                    && child.getHeight() < 220) {
                it.remove();
            }
        }
        MvLog.debug(TAG, "getTopViewByToken sameActivityViews.size = "
                + sameActivityViews.size());

        return getActivityTopView(sameActivityViews, activityDecorView);
    }

    /**
     * Searches depth-first and stops at the first clickable descendant. The view passed in is
     * never tested itself, only its children and their subtrees.
     */
    private static boolean hasClickableView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.isClickable()) {
                    return true;
                }

                if (hasClickableView(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断当前View是否为Toast布局
    private static boolean isToastLayout(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup decorViewGroup = (ViewGroup) view;
            // 1.是否是LinearLayout
            if ("android.widget.LinearLayout".equals(view.getClass().getName())) {
                // 2.只有一个子布局
                if (decorViewGroup.getChildCount() == 1) {
                    View childView = decorViewGroup.getChildAt(0);
                    if (childView != null) {
                        // 3.子布局是否为TextView
                        return "android.widget.TextView".equals(
                                childView.getClass().getName());
                    }
                }
            }
        }

        return false;
    }

    /**
     * A null or empty list gives the decor view, and a single entry gives that entry (empty if it
     * is null). Otherwise it gives the last entry in list order that is not the decor view. For
     * example, [decor, popupA, popupB] gives popupB, and a list holding only the decor view twice
     * gives empty.
     */
    public static Optional<View> getActivityTopView(List<View> sameActivityViews,
            View activityDecorView) {
        if (sameActivityViews == null || sameActivityViews.isEmpty()) {
            return Optional.of(activityDecorView);
        }

        if (sameActivityViews.size() == 1) {
            return Optional.ofNullable(sameActivityViews.get(0));
        }

        View topChild = null;
        for (int i = 0; i < sameActivityViews.size(); i++) {
            View child = sameActivityViews.get(i);
            if (child == activityDecorView) {
                continue;
            }

            topChild = child;
        }

        if (topChild == null) {
            return Optional.empty();
        }

        return Optional.of(topChild);
    }

    /**
     * The token comes from the view's WindowManager.LayoutParams. Other LayoutParams types, or a
     * null token, give empty.
     */
    private static Optional<IBinder> getDecorViewToken(View for_token) {
        if (for_token == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams lp = for_token.getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowLp = (WindowManager.LayoutParams) lp;
            IBinder token = windowLp.token;
            MvLog.debug(TAG, "decorView type = "
                    + windowLp.type
                    + ", token = "
                    + token
                    + ", "
                    + for_token);
            return Optional.ofNullable(token);
        }
        return Optional.empty();
    }

    /**
     * The view must be non-null. Negative ids, such as View.NO_ID, return null without a lookup.
     * An id that fails to resolve, such as 0, is remembered in ERROR_ID_SET. When the 101st
     * distinct failing id is added, the size reaches 101, which is over 100, so the whole set is
     * cleared.
     */
    public static String getResourceId(View view) {
        Resources resources = view.getContext().getResources();
        int id = view.getId();
        if (ERROR_ID_SET.contains(id) || id < 0) {
            return null;
        }

        try {
            return resources.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            // remember ids without a resource entry so they are not looked up again
            ERROR_ID_SET.add(id);
            if (ERROR_ID_SET.size() > ERROR_SET_COMPARE_SIZE) {
                ERROR_ID_SET.clear();
            }
        }
        return null;
    }

    public static String getDescription(View view) {
        if (view != null) {
            CharSequence content = view.getContentDescription();
            if (!TextUtils.isEmpty(content)) {
                return content.toString();
            }
        }
        return null;
    }

    /**
     * getLocationOnScreen.
     *
     * @param view view
     * @return Rect
     */
    public static Rect getLocationOnScreen(View view) {
        Rect rect = new Rect();
        if (view == null) {
            MvLog.warn(TAG, "getLocationOnScreen: view is null");
            return rect;
        }

        int[] location = new int[2];
        // 将坐标以像素形式放入数字中，其中 0 是左坐标，1 是顶坐标。
        view.getLocationOnScreen(location);

        initRect(view, rect, location);
        return rect;
    }

    /**
     * For example, a view at (100, 200) that is 300x400 with padding 10 on each side gives left
     * 110, top 210, right 390 and bottom 590.
     */
    private static void initRect(View view, Rect rect, int[] location) {
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        rect.left += view.getPaddingLeft();
        rect.top += view.getPaddingTop();
        rect.right -= view.getPaddingRight();
        rect.bottom -= view.getPaddingBottom();
    }

    public static Optional<Drawable> getTextViewDrawable(TextView view) {
        if (Objects.isNull(view)) {
            return Optional.empty();
        }

        // getCompoundDrawables orders the drawables left, top, right, bottom, so the first
        // non-null one in that order wins.
        Drawable[] allDrawable = view.getCompoundDrawables();
        for (Drawable drawable : allDrawable) {
            if (!Objects.isNull(drawable)) {
                return Optional.of(drawable);
            }
        }

        return Optional.empty();
    }

    /**
     * getClickableParent.
     *
     * @param view view
     * @return Optional<View>
     */
    public static Optional<View> getClickableParent(View view) {
        if (view == null) {
            return Optional.empty();
        }
        // Walks up at most 6 ancestors and stops early when the parent is not a View, as at the
        // top of the hierarchy. A clickable ancestor whose resource entry name is "content" is
        // passed over and the walk goes on.
        ViewParent parent = view.getParent();
        int clickableParentDepth = 6;
        while (parent instanceof View && clickableParentDepth > 0) {
            View parentView = (View) parent;
            if (parentView.isClickable()) {
                String itemId = ViewAttributesUtil.getResourceId(parentView);
                // 跳过id为content的父布局
                if (!"content".equals(itemId)) {
                    return Optional.of(parentView);
                }
            }
            parent = parentView.getParent();
            clickableParentDepth--;
        }
        return Optional.empty();
    }

    /**
     * Only overlap is tested, not containment. Shared edges count as outside, so a view whose
     * right is 100 next to a screen rect whose left is 100 gives true. A null rect also gives
     * true.
     */
    public static boolean isOutOfBorder(Rect viewRect, Rect screenRect) {
        if (viewRect == null || screenRect == null) {
            return true;
        }

        return viewRect.right <= screenRect.left
                || viewRect.left >= screenRect.right
                || viewRect.bottom <= screenRect.top
                || viewRect.top >= screenRect.bottom;
    }

    /**
     * Subclasses match their base class, so a subclass of FrameLayout gets 17. Any other ViewGroup
     * keeps the default of 3.
     */
    public static int getViewGroupType(ViewGroup group) {
        int type = 3;
        if (group instanceof LinearLayout) {
            type = 18;
        } else if (group instanceof RelativeLayout) {
            type = 19;
        } else if (group instanceof FrameLayout) {
            type = 17;
        }
        return type;
    }

    /**
     * add
     *
     * @param a a
     * @param element element ${@code element}
     * @return a copy of {@code a} with {@code element} appended
     */
    @SuppressWarnings("PMD.ArrayLoopReturn")
    public static int[] add(int[] a, int element) {
        // A null array is returned as null. Otherwise the result is a new array one longer, so [1,
        // 2] with 5 gives [1, 2, 5], and the input is left unchanged.
        if (a == null) {
            return a;
        }

        int size = Array.getLength(a);
        Object newArray = Array.newInstance(a.getClass().getComponentType(), size + 1);
        if (newArray instanceof int[]) {
            int[] dst = (int[]) newArray;
            System.arraycopy(a, 0, dst, 0, size);
            dst[dst.length - 1] = element;
            return dst;
        }
        return a;
    }

    /**
     * Convert custom components
     * @param className Type of view
     * @param viewNodeInfo Target view information
     */
    public static void checkCustomView(String className, ViewNodeInfo viewNodeInfo) {
        if (className == null || viewNodeInfo == null) {
            return;
        }
        // Check if it is a custom control
        if (!className.startsWith("android")) {
            viewNodeInfo.setViewType(0);
        } else {
            viewNodeInfo.setViewType(16);
        }
    }
}
