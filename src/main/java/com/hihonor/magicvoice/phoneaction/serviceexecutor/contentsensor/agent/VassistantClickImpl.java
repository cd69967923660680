/*
 * Answers content sensor requests by inspecting and acting on the current activity's view
 * hierarchy, then sends a result bundle back over a binder. contentSensorCallback takes the
 * receiver binder from the incoming bundle and stores the activity through before. It then lets
 * getActivityBundleData check the window and dispatch the numeric req_type to one handler, returns
 * req_result plus that handler's keys through callback, and clears the activity. Handlers find
 * views with Command selectors, clip screen rectangles to the app rect from getAppRect, pick the
 * view under a scaled touch point by comparing drawing caches, count list items, collect content
 * descriptions, or inject touches into given rectangles. Every handler reads mActivity, so it must
 * be set before getActivityBundleData runs.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.contentsensor.IGrabNodeReceiver;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.ScreenUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick.BaseListItemFilter;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick.Command;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick.ViewHelper;
import com.hihonor.magicvoice.phonebase.contentsensor.ContentSensorCallbackInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request state lives in instance fields that before sets and contentSensorCallback clears, so
 * overlapping calls on one instance would share and overwrite it.
 */
public class VassistantClickImpl implements ContentSensorCallbackInterface {
    private static final String TAG = "VassistantClickImpl";

    private static final String SELECTOR_TAG = "selector";

    private static final String BUNDLE_DATA_IS_NULL = "Bundle data is null!";

    private static final int ARRAY_INITIAL_SIZE = 10;

    private static final float DEFAULT_RATIO = 0.5F;

    private static final int NEGATIVE_POSITION = -1;

    private static final int POSITION_POINTS_SIZE = 2;

    /**
     * Resolved by reflection on each callback and handed unchanged to NodeUtil.getTouchedViews; if
     * a lookup fails it keeps whatever an earlier lookup stored, which is null if none ever
     * succeeded.
     */
    private Method methodOfDispatchFindView;

    /**
     * Activity of the request being served; valid only between before and the end of
     * contentSensorCallback, and every handler and getAppRect dereference it.
     */
    private Activity mActivity;

    /**
     * Never reassigned in this class, so every reply carries 0, both under vassistantToken and as
     * the token argument of onNodeCallBack.
     */
    private int mToken = 0;

    /**
     * Command string of the most recent execCmd, stored whatever its result code was;
     * getListItemCount only writes it to the log.
     */
    private String lastCommand;

    /**
     * getMethod only finds public methods, including inherited ones; when dispatchFindView is
     * absent the error is logged and the request still goes on.
     */
    private void before(Activity activity) {
        mActivity = activity;
        try {
            methodOfDispatchFindView = ViewGroup.class.getMethod("dispatchFindView", int.class, int.class);
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, "getMethod[dispatchFindView] get NoSuchMethodException ");
        }
    }

    @Override
    public void contentSensorCallback(Activity activity, Bundle bundle) {
        // A null bundle or a missing receiver ends the request with no reply at all, because there
        // is nothing to answer through.
        if (bundle == null) {
            MvLog.warn(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        // The generated AIDL asInterface returns null when the binder stored under
        // "IGrabNodeReceiver" is null, which the check below catches.
        IGrabNodeReceiver mGrabNodeReceiver = IGrabNodeReceiver.Stub.asInterface(bundle.getBinder("IGrabNodeReceiver"));
        if (mGrabNodeReceiver == null) {
            MvLog.warn(TAG, "IGrabNodeReceiver is null!");
            return;
        }

        MvLog.debug(TAG, "callback type is " + mGrabNodeReceiver.getClass().getName());
        // Must come before getActivityBundleData, because isGrabContent and each handler read
        // mActivity rather than the activity argument.
        before(activity);
        long begin = System.currentTimeMillis();
        Bundle resultBundle = getActivityBundleData(activity, bundle);
        // Every return path of getActivityBundleData stores req_result, so this read never falls
        // back to the getInt default.
        callback(mGrabNodeReceiver, resultBundle.getInt("req_result"), resultBundle);

        long end = System.currentTimeMillis();
        MvLog.debug(TAG, "copyNode consume " + (end - begin) + "ms");
        // Drops the activity reference once the reply is sent; the reflected Method stays cached
        // in its field.
        mActivity = null;
    }

    @Override
    public Bundle getActivityBundleData(Activity activity, Bundle bundle) {
        Bundle resultBundle = new Bundle();
        if (activity == null) {
            resultBundle.putInt("req_result", -1);
            return resultBundle;
        }
        View decorView = activity.getWindow().getDecorView();
        // isGrabContent takes the decor view of the activity argument but reads window flags from
        // mActivity, so both must be the same activity.
        if (!isGrabContent(decorView)) {
            MvLog.debug(TAG, "can get content");
            resultBundle.putInt("req_result", -1);
            return resultBundle;
        }
        int reqType = bundle.getInt("req_type");
        MvLog.debug(TAG, "copyNode reqType = " + reqType);
        resultBundle.putInt("req_type", reqType);
        int res = executeCommand(reqType, bundle, resultBundle);
        resultBundle.putInt("req_result", res);
        return resultBundle;
    }

    /**
     * Maps request codes 1101 to 1109 to handlers that write their details into resultBundle. Only
     * 1104 passes on its own code; the others report 0 even when they return early or find
     * nothing, and any other code gives -1.
     */
    private int executeCommand(int reqType, Bundle bundle, Bundle resultBundle) {
        switch (reqType) {
            case 1101:
                execCmd(bundle, resultBundle);
                return 0;
            case 1102:
                getCmdRects(bundle, resultBundle);
                return 0;
            case 1103:
                getAppRect(resultBundle);
                return 0;
            case 1104:
                return getTouchedRect(bundle, resultBundle);
            case 1105:
                getNavigationBarHeight(resultBundle);
                return 0;
            case 1106:
                getView(bundle, resultBundle);
                return 0;
            case 1107:
                getWeixinContacts(resultBundle);
                return 0;
            case 1108:
                getListItemCount(bundle, resultBundle);
                return 0;
            case 1109:
                runMotionEvent(bundle);
                return 0;
            default:
                MvLog.warn(TAG, "get unknown reqType = " + reqType);
                break;
        }
        return -1;
    }

    /**
     * Either test is enough: the input type masked with 4095 equals one of the four listed values,
     * or the view uses a PasswordTransformationMethod. Callers then leave the text out of the
     * result.
     */
    private boolean isPasswordView(TextView view) {
        TransformationMethod method = view.getTransformationMethod();
        int inputType = view.getInputType() & 4095;
        return 129 == inputType || 225 == inputType
                || 18 == inputType || 145 == inputType
                || (method instanceof PasswordTransformationMethod);
    }

    /**
     * When the bundle is non-null, vassistantExecResultCode and vassistantToken are always
     * written. vassistantClassName is read only for logging, and the Command runs against the
     * decor view of mActivity.
     */
    private void execCmd(Bundle bundle, Bundle resultBundle) {
        if (bundle == null) {
            MvLog.debug(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        String command = bundle.getString("vassistantCommand");
        String className = bundle.getString("vassistantClassName");
        boolean checkImgSame = bundle.getBoolean("vassistantCheckImgSame");
        MvLog.debug(TAG, "processVassistantCmd. command: " + command + ", className:" + className);
        View rootView = mActivity.getWindow().getDecorView();
        Command commandImpl = new Command(command, rootView, checkImgSame);
        int res = commandImpl.exec();
        MvLog.debug(TAG, "cmd.exec() res = " + res);
        resultBundle.putInt("vassistantExecResultCode", res);
        resultBundle.putInt("vassistantToken", mToken);
        // Any non-zero exec result skips the list counting below; lastCommand is updated on both
        // paths.
        if (res != 0) {
            // lastCommand records the command just executed
            lastCommand = command;
            return;
        }
        execCmdHandleJson(command, commandImpl, resultBundle);
        lastCommand = command;
    }

    /**
     * Acts only on commands that have list_selector and no selector. The first matched view must
     * be a ViewGroup, taken as the list parent. An empty match writes count 0, a non-ViewGroup
     * first match writes nothing, and invalid JSON is only logged.
     */
    private void execCmdHandleJson(String command, Command commandImpl, Bundle resultBundle) {
        try {
            JSONObject jsonCommand = new JSONObject(command);
            // list_selector needs to be used only when selector does not exist
            if (jsonCommand.has("list_selector") && !jsonCommand.has(SELECTOR_TAG)) {
                List<View> matchedViews = commandImpl.getMatchedViews();
                MvLog.debug(TAG, "jsonCommand=" + jsonCommand);
                MvLog.debug(TAG, "get " + matchedViews.size() + " matched views");
                if (matchedViews.isEmpty()) {
                    resultBundle.putInt("vassistantListItemCount", 0);
                    return;
                }
                if (!(matchedViews.get(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup parentView = (ViewGroup) matchedViews.get(0);
                String itemLayout = jsonCommand.optString("itemLayout", "");
                String validLabels = jsonCommand.optString("validLabels", "");
                String contactType = jsonCommand.optString("contact_type", "");
                int count = 0;
                // Without both itemLayout and validLabels every direct child counts, so a parent
                // with 7 children gives 7 and no content array; with both, the factory filter
                // picked by contact_type decides.
                if (TextUtils.isEmpty(itemLayout) || TextUtils.isEmpty(validLabels)) {
                    count = parentView.getChildCount();
                } else {
                    BaseListItemFilter filter = BaseListItemFilter.ListItemFilterFactory.create(contactType,
                            parentView, itemLayout, validLabels);
                    LinkedHashMap<View, String> validViews = filter.getValidItems();
                    count = validViews.size();
                    String[] content = new String[count];
                    List<String> validStrings = new ArrayList<>(validViews.values());
                    // Values come out of the LinkedHashMap in insertion order, so content[i]
                    // belongs to the i-th valid item the filter returned.
                    for (int i = 0; i < count; i++) {
                        content[i] = validStrings.get(i);
                    }
                    resultBundle.putStringArray("vassistantListItemContent", content);
                }
                resultBundle.putInt("vassistantListItemCount", count);
                return;
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "execCmd get JSONException!");
        }
    }

    /**
     * Builds the Command without exec and reads its rects directly. Results go under
     * vassistantRects and vassistantExecResultCode, plus vassistantValidRects when the command has
     * a match field.
     */
    private void getCmdRects(Bundle bundle, Bundle resultBundle) {
        if (bundle == null) {
            MvLog.debug(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        String command = bundle.getString("vassistantCommand");
        boolean checkImgSame = bundle.getBoolean("vassistantCheckImgSame");
        MvLog.debug(TAG, "getCmdRects: " + command);
        View rootView = mActivity.getWindow().getDecorView();
        Command cmd = new Command(command, rootView, checkImgSame);
        Rect appRect = getAppRect();
        MvLog.debug(TAG, "getAppRect=" + appRect);

        ArrayList<Rect> rects = cmd.getRects();
        int count = rects.size();
        ArrayList<Rect> validRects = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            boolean setResult = false;
            Rect rect = rects.get(i);
            // Clips each rect in place to the app rect. When the two do not overlap, setIntersect
            // returns false and leaves rect as it was. The rect is added either way, so validRects
            // always has as many entries as rects.
            setResult = rect.setIntersect(rect, appRect);
            validRects.add(rect);
            MvLog.debug(TAG, "rect[" + i + "]=" + rect + " set result = " + setResult);
        }

        // Empty only when getRects returned no rects; that case is reported as code 1 and no match
        // bytes are written.
        if (validRects.isEmpty()) {
            resultBundle.putInt("vassistantExecResultCode", 1);
        } else {
            if (cmd.getMatchField() != null) {
                byte[] matchedRects = NodeUtil.matchViewsComplexCondtion(cmd.getMatchedViews(), cmd.getMatchField());
                resultBundle.putByteArray("vassistantValidRects", matchedRects);
            }
            resultBundle.putInt("vassistantExecResultCode", 0);
        }

        resultBundle.putParcelableArrayList("vassistantRects", validRects);
    }

    /**
     * Reports the chosen view: its path from the root as a JSON array, where the point falls
     * inside it as ratios, webview flag, class, resource id, content description, password flag
     * and, for non-password text views, the text.
     */
    private void addTouchedRectResult(View rootView, Point point, View touchedView, Bundle resultBundle) {
        ArrayList<NodeUtil.PathNode> path = NodeUtil.getNodePath(rootView, touchedView);
        JSONArray pathJsonArray = new JSONArray();
        if (path != null) {
            for (NodeUtil.PathNode pathNode : path) {
                pathJsonArray.put(pathNode.toJson());
            }
        }
        MvLog.debug(TAG, "touchedView=" + touchedView + ", [Id=" + touchedView.getId() + ", Class="
                + touchedView.getClass().getName()
                + ", Desc=" + touchedView.getContentDescription() + ", Path=" + pathJsonArray + "]");
        Rect touchedViewRect = NodeUtil.computeAbsRect(touchedView);
        // A point outside the view is only logged; the ratios below are still computed and then
        // fall below 0 or above 1.
        if (!touchedViewRect.contains(point.x, point.y)) {
            MvLog.warn(TAG, "point is not in touchedViewRect");
        }
        // Ratios are offsets divided by size. With left 100, width 200 and point x 150 the ratio
        // is 0.25. A zero width gives Infinity or NaN because this is float division, which does
        // not throw. runMotionEvent reads the same two keys, so they can be sent back to touch the
        // same relative spot.
        float scaleX = (float) (point.x - touchedViewRect.left) / touchedViewRect.width();
        float scaleY = (float) (point.y - touchedViewRect.top) / touchedViewRect.height();
        MvLog.debug(TAG, "point scale=(" + scaleX + ", " + scaleY + ")");
        resultBundle.putFloat("vassistantTouchedViewRatioX", scaleX);
        resultBundle.putFloat("vassistantTouchedViewRatioY", scaleY);
        resultBundle.putString("vassistantTouchedViewPath", pathJsonArray.toString());
        resultBundle.putBoolean("vassistantIsWebView", NodeUtil.isWebView(rootView, touchedView));

        resultBundle.putString("vassistantTouchedViewClass", touchedView.getClass().getName());

        String idName = ViewHelper.getResourceId(touchedView);
        resultBundle.putString("vassistantTouchedViewId", idName);

        if (touchedView.getContentDescription() != null) {
            resultBundle.putString("vassistantTouchedViewDesc", touchedView.getContentDescription().toString());
        }
        if (touchedView instanceof TextView) {
            TextView textView = (TextView) touchedView;
            boolean isPasswordView = isPasswordView(textView);
            MvLog.debug(TAG, touchedView + " isPasswordView = " + isPasswordView);
            resultBundle.putBoolean("vassistantIsPasswordView", isPasswordView);
            // Password views report only the flag; their text is never copied into the result.
            if (!isPasswordView && textView.getText() != null) {
                resultBundle.putString("vassistantTouchedViewText", textView.getText().toString());
            }
        }
    }

    /**
     * Starts from a fresh app rect and narrows it by each view's absolute rect. Rect.intersect
     * changes the region only when the two overlap, so a view lying outside it is skipped rather
     * than emptying it. App (0,0,1080,2340) with views (0,200,1080,800) and (40,300,500,600) gives
     * (40,300,500,600); an empty list returns the app rect.
     */
    private Rect getIntersectRect(ArrayList<View> touchedViews) {
        Rect intersectRect = getAppRect();

        int index = 0;
        for (View view : touchedViews) {

            Rect rect = NodeUtil.computeAbsRect(view);
            MvLog.debug(TAG, "touchedViews[" + index + "]=" + view + ", absRect=" + rect);

            boolean result = intersectRect.intersect(rect);
            MvLog.debug(TAG, "intersect set result =" + result);
            index++;
        }
        MvLog.debug(TAG, "intersectRect=" + intersectRect);

        return intersectRect;
    }

    /**
     * Picks the candidate whose drawing matches the root screenshot of the shared region.
     * overlapRect starts as the app rect and shrinks to the overlap of all matching views. A
     * matching view whose own rect equals that overlap is preferred; otherwise the last matching
     * one is used. With no match the root view is returned, so the caller always gets a non-null
     * view.
     */
    private View getTouchedView(ArrayList<View> touchedViews, int size, Rect intersectRect, Bitmap bitmap,
            View rootView) {
        // The root screenshot of the shared region is turned into pixels once. Each candidate's
        // drawing of the same region is compared with it, and comparePixel returning -1 means no
        // match.
        int[] appPixels = NodeUtil.getPixelsFromBitmap(bitmap);
        Rect overlapRect = getAppRect();

        List<View> minAreaViewBuff = new ArrayList<>(ARRAY_INITIAL_SIZE);
        for (int i = 0; i < size; i++) {
            View view = touchedViews.get(i);
            if (NodeUtil.comparePixel(appPixels,
                    NodeUtil.getPixelsFromBitmap(NodeUtil.getDrawingCache(view, intersectRect))) != -1) {
                MvLog.debug(TAG, "touched_view_index = " + i);
                boolean setResult = overlapRect.intersect(NodeUtil.computeAbsRect(view));
                MvLog.debug(TAG, "intersect set result =" + setResult);
                minAreaViewBuff.add(view);
            }
        }
        if (minAreaViewBuff.size() != 0) {
            View lastMinAreaView = null;
            Iterator it = minAreaViewBuff.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                View candidateView = (View) it.next();
                Rect selectedRect = NodeUtil.computeAbsRect(candidateView);
                // Candidates are checked in touchedViews order and the first whose rect equals the
                // overlap wins.
                if (overlapRect.equals(selectedRect)) {
                    MvLog.debug(TAG, "get the min rec is real and the rec is " + selectedRect);
                    lastMinAreaView = candidateView;
                    break;
                }
            }
            if (lastMinAreaView == null) {
                return minAreaViewBuff.get(minAreaViewBuff.size() - 1);
            }
            return lastMinAreaView;
        }
        MvLog.warn(TAG, "touchedViewIndex == -1");
        return rootView;
    }

    /**
     * Requires window focus and a touch point given in coordinates of a screen originalWidth
     * pixels wide. A missing point or zero width returns -1 before anything is written.
     */
    private int getTouchedRect(Bundle bundle, Bundle resultBundle) {
        if (!mActivity.hasWindowFocus()) {
            MvLog.warn(TAG, "Activity has no focus!");
            return -1;
        }
        if (bundle == null) {
            MvLog.warn(TAG, BUNDLE_DATA_IS_NULL);
            return -1;
        }
        Point point = (Point) bundle.getParcelable("vassistantTouchedPoint");
        int originalWidth = bundle.getInt("vassistantOriginalWidth");
        if (point == null || originalWidth == 0) {
            return -1;
        }
        Rect appRect = getAppRect();
        // Both axes use the width ratio. With originalWidth 540 and app width 1080, scale is 2.0
        // and (100,250) becomes (200,500); fractions are truncated, and the Point taken from the
        // bundle is changed in place.
        float scale = (float) appRect.width() / originalWidth;
        point.x = (int) (((float) point.x) * scale);
        point.y = (int) (((float) point.y) * scale);
        MvLog.debug(TAG, "scale=" + scale + ", point=" + point);
        View rootView = mActivity.getWindow().getDecorView();
        ArrayList<View> touchedViews = new ArrayList<>(ARRAY_INITIAL_SIZE);
        NodeUtil.getTouchedViews(point, rootView, touchedViews, methodOfDispatchFindView);

        Rect intersectRect = getIntersectRect(touchedViews);

        int size = touchedViews.size();
        // A single hit skips the pixel comparison. With no hits the region stays the full app rect
        // and getTouchedView falls back to the root view, so the root view gets reported.
        if (size == 1) {
            addTouchedRectResult(rootView, point, touchedViews.get(0), resultBundle);
            return 0;
        }
        Bitmap drawingCache = NodeUtil.getDrawingCache(rootView, intersectRect);
        // Without a drawing cache the request fails with -1 and no view keys are written.
        if (drawingCache == null) {
            return -1;
        }
        View touchedView = getTouchedView(touchedViews, size, intersectRect, drawingCache, rootView);

        addTouchedRectResult(rootView, point, touchedView, resultBundle);
        return 0;
    }

    /**
     * Estimates the bar height as screen height minus the app bottom rescaled by screen width over
     * app width. A 1080x2400 display with app width 1080 and bottom 2280 gives 2400 - 2280 = 120.
     * Negative results are clamped to 0.
     */
    private void getNavigationBarHeight(Bundle resultBundle) {
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(mActivity);
        Rect appRect = getAppRect();
        int naviHeight = (int) (((float) dm.heightPixels)
                - (((float) (dm.widthPixels * appRect.bottom)) / appRect.width()));
        if (naviHeight < 0) {
            MvLog.warn(TAG, "get error height " + naviHeight);
            naviHeight = 0;
        }
        MvLog.debug(TAG, "Navi height:" + naviHeight);
        resultBundle.putInt("vassistantNavigationBarHeight", naviHeight);
    }

    /**
     * Rewrites the command so target_selector becomes the selector and type becomes "Click", then
     * runs it as a new Command without the image check. It returns the rect of the only selected
     * view, or of the view at index pos when several are selected. Otherwise, including an empty
     * target_selector, bad JSON or a non-numeric pos, it returns null.
     */
    private Rect getTargetRect(View rootView, String command) {
        Rect targetViewRect = null;
        try {
            JSONObject jsonCommand = new JSONObject(command);
            // get target_selector and change selector
            String targetSelector = jsonCommand.optString("target_selector", "");
            if (!TextUtils.isEmpty(targetSelector)) {
                jsonCommand.remove(SELECTOR_TAG);
                jsonCommand.put(SELECTOR_TAG, targetSelector);
                jsonCommand.remove("type");
                jsonCommand.put("type", "Click");
                Command cmd = new Command(jsonCommand.toString(), rootView, false);
                int res = cmd.exec();
                MvLog.debug(TAG, "res=" + res);
                LinkedHashMap<View, String> selectedViews = cmd.getSelectedViewMap();
                // optString turns a numeric JSON pos into its text, so both 2 and "2" parse; a
                // missing pos becomes -1, which selects nothing when several views match.
                int posi = Integer.parseInt(jsonCommand.optString("pos", String.valueOf(NEGATIVE_POSITION)));
                if (selectedViews.size() == 1) {
                    View targetView = (View) selectedViews.keySet().toArray()[0];
                    if (targetView instanceof View) {
                        targetViewRect = NodeUtil.computeAbsRect(targetView);
                        MvLog.debug(TAG, "targetViewRect = " + targetViewRect);
                    }
                } else if (selectedViews.size() > 1 && posi >= 0 && posi < selectedViews.size()) {
                    View targetView = (View) selectedViews.keySet().toArray()[posi];
                    if (targetView instanceof View) {
                        targetViewRect = NodeUtil.computeAbsRect(targetView);
                        MvLog.debug(TAG, "targetViewRect = " + targetViewRect);
                    }
                } else {
                    MvLog.debug(TAG, "targetViewRect is null");
                }
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "getView get JSONException");
        } catch (NumberFormatException e) {
            MvLog.warn(TAG, "getView get NumberFormatException");
        }
        return targetViewRect;
    }

    /**
     * Executes the command and treats the first selected view, in insertion order, as the match.
     * It writes the class, id, description and non-password text under the same keys
     * addTouchedRectResult uses, but no path, ratios or flags. Nothing is written when no view is
     * selected.
     */
    private void getView(Bundle bundle, Bundle resultBundle) {
        if (bundle == null) {
            MvLog.debug(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        String command = bundle.getString("vassistantCommand");
        boolean checkImgSame = bundle.getBoolean("vassistantCheckImgSame");
        MvLog.debug(TAG, "getView command: " + command);
        View rootView = mActivity.getWindow().getDecorView();
        Command cmd = new Command(command, rootView, checkImgSame);
        int res = cmd.exec();
        MvLog.debug(TAG, "cmd.exec() res = " + res);
        LinkedHashMap<View, String> selectedViews = cmd.getSelectedViewMap();
        if (selectedViews.size() == 0) {
            return;
        }
        Object touchView = selectedViews.keySet().toArray()[0];
        View bestMatchView = null;
        if (touchView instanceof View) {
            bestMatchView = (View) touchView;
        }
        if (bestMatchView == null) {
            return;
        }
        Rect targetViewRect = getTargetRect(rootView, command);
        if (targetViewRect != null) {
            for (View view : selectedViews.keySet()) {
                Rect rect = NodeUtil.computeAbsRect(view);
                if (targetViewRect.contains(rect) && (view instanceof TextView)) {
                    TextView textView = (TextView) view;
                    if (!TextUtils.isEmpty(textView.getText())) {
                        MvLog.debug(TAG, "find view = " + view + ", text = " + textView.getText());
                        break;
                    }
                }
            }
        }
        resultBundle.putString("vassistantTouchedViewClass", bestMatchView.getClass().getName());
        resultBundle.putString("vassistantTouchedViewId", ViewHelper.getResourceId(bestMatchView));

        if (bestMatchView.getContentDescription() != null) {
            resultBundle.putString("vassistantTouchedViewDesc", bestMatchView.getContentDescription().toString());
        }
        if (bestMatchView instanceof TextView) {
            TextView bestMatchTextView = (TextView) bestMatchView;
            if (!isPasswordView(bestMatchTextView) && bestMatchTextView.getText() != null) {
                resultBundle.putString("vassistantTouchedViewText", bestMatchTextView.getText().toString());
            }
        }

    }

    /**
     * Gathers the content descriptions found in ListView items anywhere under the decor view into
     * vassistantWeixinContacts; the list is written even when it is empty.
     */
    private void getWeixinContacts(Bundle resultBundle) {
        View rootView = mActivity.getWindow().getDecorView();
        ArrayList<CharSequence> contactsList = new ArrayList<>(ARRAY_INITIAL_SIZE);
        ListView contactsListView = processWeixinContactsPage(rootView, contactsList);
        MvLog.debug(TAG, "contactsList's size = " + contactsList.size());
        if (contactsListView != null) {
            // A returned list always has an adapter and at least one matching item, so count - 1
            // is a valid position; the list is set to its last item and a smooth scroll toward it
            // starts.
            contactsListView.setSelection(contactsListView.getAdapter().getCount() - 1);
            contactsListView.smoothScrollToPosition(contactsListView.getAdapter().getCount() - 1);
        }
        resultBundle.putCharSequenceArrayList("vassistantWeixinContacts", contactsList);
    }

    /**
     * Like execCmdHandleJson, but it executes the command first and does not require
     * list_selector. A non-zero exec or an empty match gives count 0, and a non-ViewGroup first
     * match also gives 0 instead of writing nothing.
     */
    private void getListItemCount(Bundle bundle, Bundle resultBundle) {
        ViewGroup parentView;
        if (bundle == null) {
            MvLog.debug(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        String command = bundle.getString("vassistantCommand");
        try {
            View rootView = mActivity.getWindow().getDecorView();
            MvLog.debug(TAG, "processVassistantCmd lastCommand: " + lastCommand);
            Command cmd = new Command(command, rootView, false);
            if (cmd.exec() != 0) {
                resultBundle.putInt("vassistantListItemCount", 0);
                return;
            }
            List<View> matchedViews = cmd.getMatchedViews();
            MvLog.debug(TAG, "getListItemCount: matchedViews.size()=" + matchedViews.size());
            if (matchedViews.isEmpty()) {
                resultBundle.putInt("vassistantListItemCount", 0);
                return;
            }
            View tempParentView = matchedViews.get(0);
            if (tempParentView instanceof ViewGroup) {
                parentView = (ViewGroup) tempParentView;
            } else {
                parentView = null;
            }
            // Parsed after exec; a JSONException here is only logged, and then no count is written
            // at all.
            JSONObject jsonCommand = new JSONObject(command);
            String itemLayout = jsonCommand.optString("itemLayout", "");
            String validLabels = jsonCommand.optString("validLabels", "");
            String contactType = jsonCommand.optString("contact_type", "");
            int count = 0;
            if (parentView != null) {
                if (TextUtils.isEmpty(itemLayout) || TextUtils.isEmpty(validLabels)) {
                    count = parentView.getChildCount();
                } else {
                    BaseListItemFilter filter = BaseListItemFilter.ListItemFilterFactory.create(contactType,
                            parentView, itemLayout, validLabels);
                    LinkedHashMap<View, String> validViews = filter.getValidItems();
                    count = validViews.size();
                    String[] content = new String[count];
                    Object[] validStrings = validViews.values().toArray();
                    for (int i = 0; i < count; i++) {
                        // Non-String values become empty strings, so the content array always has
                        // exactly count entries.
                        if (validStrings[i] instanceof String) {
                            content[i] = (String) validStrings[i];
                        } else {
                            content[i] = "";
                        }
                    }
                    resultBundle.putStringArray("vassistantListItemContent", content);
                }
            }
            resultBundle.putInt("vassistantListItemCount", count);
        } catch (JSONException e) {
            MvLog.debug(TAG, "execCmd get JSONException!");
        }
    }

    /**
     * Sends one touch per rect at the given relative position, defaulting to 0.5 (the centre) when
     * a ratio is absent. Each send result is only logged, and the request code stays 0.
     */
    private void runMotionEvent(Bundle bundle) {
        if (bundle == null) {
            MvLog.debug(TAG, BUNDLE_DATA_IS_NULL);
            return;
        }
        float ratioX = bundle.getFloat("vassistantTouchedViewRatioX", 0.5f);
        float ratioY = bundle.getFloat("vassistantTouchedViewRatioY", 0.5f);
        ArrayList<Rect> rectList = null;
        try {
            // Unparcelling failures that surface as ArrayIndexOutOfBoundsException are logged and
            // treated as no rects.
            rectList = bundle.getParcelableArrayList("vassistantRects");
        } catch (ArrayIndexOutOfBoundsException e) {
            MvLog.error(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (rectList != null) {
            int size = rectList.size();
            for (int i = 0; i < size; i++) {
                MvLog.debug(TAG, "sendTouchEventToActivity " + rectList.get(i));
                boolean result = ScreenUtil.sendTouchEventToActivity(mActivity, rectList.get(i), ratioX, ratioY);
                MvLog.debug(TAG, "sendTouchEventToActivity result is " + result);
            }
        }
    }

    // Screen bounds of the root view, clipped to the window's visible display frame.
    private Rect getAppRect() {
        // getRootView walks up from the decor view to the top of its hierarchy; its on-screen
        // position and size form the unclipped rect below.
        View rootView = mActivity.getWindow().getDecorView();
        View view = rootView.getRootView();
        int[] rootViewLoc = new int[2];
        view.getLocationOnScreen(rootViewLoc);
        Rect rect = new Rect(rootViewLoc[0], rootViewLoc[1], view.getWidth() + rootViewLoc[0],
                rootViewLoc[1] + view.getHeight());
        new Point().set(rootViewLoc[0], rootViewLoc[1]);
        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        // When the window and the visible frame do not overlap, setIntersect leaves the full
        // bounds. A new Rect is built on every call, so getIntersectRect and getTouchedView can
        // shrink their copies safely.
        boolean result = rect.setIntersect(rect, visibleRect);
        MvLog.debug(TAG, "getAppRect setResult = " + result);
        return rect;
    }

    /**
     * Sends the same clipped app rect as a Parcelable under vassistantRemoteAppRect.
     */
    private void getAppRect(Bundle resultBundle) {
        Rect appRect = getAppRect();
        MvLog.debug(TAG, "appRect = " + appRect);
        resultBundle.putParcelable("vassistantRemoteAppRect", appRect);
    }

    /**
     * Depth-first search. The ListView test comes first because a ListView is also a ViewGroup, so
     * a ListView's own children are never descended into. Inside a ViewGroup the last child that
     * returns a list wins, while descriptions from every matching list pile up in contactsList.
     */
    private ListView processWeixinContactsPage(View v, ArrayList<CharSequence> contactsList) {
        ListView contactsListView;

        if (v instanceof ListView) {
            ListView listView = (ListView) v;
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                return null;
            }
            int count = adapter.getCount();
            MvLog.debug(TAG, "adapter.getCount()=" + count);

            ListView matchedListView = null;
            for (int i = 0; i < count; i++) {
                // Builds each adapter item anew with no convertView instead of reading on-screen
                // children, so items scrolled off screen are read too.
                View child = listView.getAdapter().getView(i, null, listView);
                if (child != null && getWeixinContact(child, contactsList)) {
                    MvLog.debug(TAG, "get weixin contacts listview = " + listView);
                    matchedListView = listView;
                }
            }
            contactsListView = matchedListView;
        } else if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            contactsListView = null;
            for (int i = 0; i < childCount; i++) {
                ListView ret = processWeixinContactsPage(viewGroup.getChildAt(i), contactsList);
                if (ret != null) {
                    contactsListView = ret;
                }
            }
        } else {
            MvLog.debug(TAG, "ignore");
            contactsListView = null;
        }

        return contactsListView;
    }

    /**
     * Returns true when any leaf below v, other than an ImageView or TextView, has a non-empty
     * content description, adding each such description. Every child is visited, with no early
     * exit, so all of them are collected. Descriptions on ViewGroups themselves are ignored.
     */
    private boolean getWeixinContact(View v, ArrayList<CharSequence> contactsList) {
        boolean valid = false;

        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            boolean ret = false;
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null && getWeixinContact(child, contactsList)) {
                    ret = true;
                }
            }
            valid = ret;
        } else if ((v instanceof ImageView) || (v instanceof TextView)) {
            MvLog.debug(TAG, "ignore");
        } else if (v.getContentDescription() != null) {
            CharSequence desc = v.getContentDescription();
            if (!TextUtils.isEmpty(desc)) {
                contactsList.add(desc);
                valid = true;
            }
        }

        return valid;
    }

    private boolean isGrabContent(View rootView) {
        int windowFlags = mActivity.getWindow().getAttributes().flags;
        // Refuses when the decor view is not shown or the window flags of mActivity include bit
        // 8192.
        if (!rootView.isShown() || (windowFlags & 8192) != 0) {
            MvLog.warn(TAG, "isShown " + rootView.isShown() + ", windowFlags = " + windowFlags);
            return false;
        }

        return true;
    }

    /**
     * Delivers the result code, bundle and mToken to the receiver. A RemoteException is logged and
     * dropped, so a dead receiver simply never gets the reply.
     */
    private void callback(IGrabNodeReceiver mGrabNodeReceiver, int reqResult, Bundle bundle) {
        try {
            mGrabNodeReceiver.onNodeCallBack(reqResult, bundle, mToken);
        } catch (RemoteException e) {
            MvLog.debug(TAG, "[callback] get RemoteException");
        }
    }
}
