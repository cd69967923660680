/*
 * Parses one JSON command, finds the views it targets under a window root, and either reports
 * their screen rectangles or runs an Action on them. The constructor reads the selector, count,
 * position, field and action settings; mIsValid becomes true only if all of them parse. getRects
 * and exec share mMatchViewMap. getRects refreshes the map, and exec reuses it when it is
 * non-empty, so calling getRects first makes both work on the same match. Before positions are
 * applied, matches are clipped to the app's visible area and can be filtered by a pixel
 * comparison. List commands resolve a target item through item filters or through a count of valid
 * children, and grid commands click an adapter item directly.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理点击动作的命令，辅助Accessibility模块执行点击操作
 *
 */
public class Command {
    private static final String TAG = "Command";

    private static final int VACOMMAND_FAIL = -1;

    private static final String NO_VIEW_FOUND = "No view found";

    private JSONObject mCmdJson;
    private Action mAction;
    private IvSelector mSelector;
    /**
     * Zero-based target index after startpos is subtracted. A value of -1 means no position, so
     * matching starts from the first view.
     */
    private int mPos = -1;
    /**
     * Matched views in selector order, each mapped to a string value. For list commands the value
     * is the target position as text.
     */
    private LinkedHashMap<View, String> mMatchViewMap = null;
    private View mRoot;

    /**
     * real Match Field
     */
    private String matchField;

    /**
     * When true, removeInvalidRects also drops views whose pixels compare as transparent, and it
     * drops every match if more than one remains.
     */
    private boolean isCheckImgSame;

    private static final int NO_VALUE = -1;
    private static final int POINTER_COUNT = 2;
    private static final int INITIAL_RECT_LIST_SIZE = 5;
    /**
     * Set only at the end of the constructor, so any JSON or number parse error leaves the command
     * invalid.
     */
    private boolean mIsValid = false;

    /**
     * 构造方法
     *
     * @param jsonString json命令
     * @param root 窗口的根节点
     * @param isCheckImgSame 是否检查相同的图片
     */
    public Command(String jsonString, View root, boolean isCheckImgSame) {
        this.isCheckImgSame = isCheckImgSame;
        mRoot = root;
        try {
            mCmdJson = new JSONObject(jsonString);
            if (mCmdJson.has("selector")) {
                mSelector = new SimpleSelector(mCmdJson.optString("selector"));
            } else {
                mSelector = new SimpleSelector(mCmdJson.optString("list_selector"));
            }
            // The count is read as a string and parsed, so non-numeric text throws
            // NumberFormatException and invalidates the command. A value of 0 keeps the selector's
            // own number.
            int selectorNumber = Integer.parseInt(mCmdJson.optString("selector_num", "0"));
            if (selectorNumber != 0) {
                mSelector.setNumber(selectorNumber);
            }
            // The null fallback means matchField is null when the "match" key is absent.
            this.matchField = mCmdJson.optString("match", null);
            String selectorField = mCmdJson.optString("field", null);
            if (selectorField != null) {
                mSelector.setField(selectorField);
            }
            // A missing "type" key yields an empty string, which makes the Action invalid while
            // the Command itself stays valid.
            mAction = new Action(mCmdJson.optString("type"), mCmdJson.optString("param"),mCmdJson.optBoolean("use_onEditorAction"));
            mPos = Integer.parseInt(mCmdJson.optString("pos", "-1"));
            int startpos = Integer.parseInt(mCmdJson.optString("startpos", "0"));
            MvLog.debug(TAG, "parseInt pos=" + mPos + ", startpos=" + startpos);
            // This turns the index into a zero-based one. For example, pos 5 with startpos 1 gives
            // mPos 4. The default pos of -1 with startpos 0 fails this test and stays -1.
            if (mPos >= startpos) {
                mPos -= startpos;
            }
            mIsValid = true;
        } catch (JSONException e) {
            MvLog.error(TAG, "JSON error: ");
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "NumberFormat error: ");
        }
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * 执行命令对应的动作
     *
     * @return 是否执行成功标志
     */
    public int exec() {
        // Return codes are 3 for an invalid command, 1 when nothing matched, and 0 once the
        // matched views have been processed.
        if (!mIsValid) {
            MvLog.warn(TAG, "Command is invalid");
            return 3;
        }
        MvLog.debug(TAG, "Start exec");
        if (mAction.getType() == Action.EventType.ClickList) {
            clickList();
        } else if (mAction.getType() == Action.EventType.ClickGrid) {
            // A grid click is performed inside processGrid, so this path returns early and skips
            // filtering and positioning.
            return clickGrid();
        } else if (mMatchViewMap == null || mMatchViewMap.isEmpty()) {
            mMatchViewMap = mSelector.exec(mRoot);
        }

        if (mMatchViewMap == null || mMatchViewMap.isEmpty()) {
            MvLog.debug(TAG, NO_VIEW_FOUND);
            CommonOperationReport.setDialogResult("3");
            return 1;
        }
        MvLog.info(TAG, "view found:" + mMatchViewMap.size());
        // Filtering runs before positions are applied, so mPos counts only views that survived
        // clipping and the transparency check.
        removeInvalidRects();
        processWithPosAndNum();
        // The result is 0 even if filtering removed every match and no action ran.
        return 0;
    }

    private void processWithPosAndNum() {
        if (mAction.getType() == Action.EventType.ClickList) {
            MvLog.debug(TAG, "exec: ClickList mPos=" + mPos);
            int listSize = mMatchViewMap.size();
            Object[] eventPrefer = mMatchViewMap.keySet().toArray();
            for (int i = 0; i < listSize; i++) {
                // This looks for the entry whose value is the position string stored by
                // processListView, so only that item gets the action.
                if (mMatchViewMap.get(eventPrefer[i]).equals(String.valueOf(mPos))) {
                    mAction.exec((View) eventPrefer[i]);
                    break;
                }
            }
        } else {
            // The first mPos entries are skipped, and at most min(number, size) views are
            // executed. For example, with number 2, five matches and mPos 1, entries 1 and 2 run.
            // With three matches and mPos 2, only entry 2 runs.
            final int execCount = Integer.min(mSelector.getNumber(), mMatchViewMap.size());
            int count = 0;
            int posIndex = 0;
            MvLog.debug(TAG, "exec: execCount=" + execCount);
            for (Map.Entry<View, String> entry : mMatchViewMap.entrySet()) {
                if (count >= execCount) {
                    break;
                }
                if (posIndex >= mPos) {
                    View v = entry.getKey();
                    mAction.exec(v);
                    count++;
                }
                posIndex++;
            }
        }
    }

    /**
     * 通过命令获得满足条件的所有节点的坐标范围
     *
     * @return 坐标队列
     */
    public ArrayList<Rect> getRects() {
        ArrayList<Rect> rects = new ArrayList<Rect>(INITIAL_RECT_LIST_SIZE);
        if (!mIsValid) {
            MvLog.warn(TAG, "Command is invalid");
            return rects;
        }
        switch (mAction.getType()) {
            case Click:
            case SetText:
            case OnEditorAction:
            case LongClick:
            case SearchAndClick:
            case ViewExist:
                // The cached map is reset so that the rectangles reflect the current screen; exec
                // later reuses this fresh map.
                mMatchViewMap = null;
                mMatchViewMap = mSelector.exec(mRoot);
                rects = checkRectsValid();
                break;
            case ClickList:
                clickList();
                rects = checkRectsValid();
                break;
            case ClickGrid:
                // Grid commands report no rectangles.
                break;
            default:
                MvLog.debug(TAG, "get unknown type=" + mAction.getType());
                break;
        }
        return rects;
    }

    /**
     * 通过命令获得满足条件的所有节点
     *
     * @return 节点队列
     */
    public LinkedHashMap<View, String> getSelectedViewMap() {
        // mMatchViewMap must already be filled by exec or getRects, because filtering reads its
        // key set.
        removeInvalidRects();
        return mMatchViewMap;
    }

    private void removeInvalidRects() {
        // The keys are copied to an array so that views can be removed from the map while looping.
        Object[] eventPrefer = mMatchViewMap.keySet().toArray();
        Rect appRect = getAppRect();
        for (Object obj : eventPrefer) {
            View view = (View) obj;
            String viewStr = mMatchViewMap.get(view);
            Rect keyRect = NodeUtil.computeAbsRect(view);
            // On overlap, setIntersect clips keyRect in place. Without overlap keyRect is left
            // unchanged, so it is replaced by an empty rect for the validity check.
            if (!keyRect.setIntersect(keyRect, appRect)) {
                keyRect = new Rect(0,0,0,0);
            }
            boolean isValid = NodeUtil.isRectValid(keyRect);
            boolean isTrans = false;
            if (isValid && isCheckImgSame) {
                Bitmap rootBitmap = NodeUtil.getDrawingCache(mRoot, keyRect);
                int[] rootPixels = NodeUtil.getPixelsFromBitmap(rootBitmap);
                Bitmap selectBitmap = NodeUtil.getDrawingCache(view, null);
                int[] selectPixels = NodeUtil.getPixelsFromBitmap(selectBitmap);
                // The screen pixels under the view's rect are compared with the view's own
                // drawing, and a result of -1 marks the view as transparent.
                isTrans = NodeUtil.comparePixel(rootPixels, selectPixels) == -1;
            }
            MvLog.debug(TAG, "String=(" + viewStr + "), View=" + view
                + ", Rect=" + keyRect + ", isRectValid=" + isValid
                + ", isTransparent=" + isTrans);
            if (!isValid || isTrans) {
                MvLog.debug(TAG, "remove " + view);
                mMatchViewMap.remove(obj);
            }
        }
        // An ambiguous match with several surviving views clears the whole map, so no action runs.
        if (isCheckImgSame && mMatchViewMap.size() > 1) {
            // don't perform action if select multi views.
            eventPrefer = mMatchViewMap.keySet().toArray();
            for (Object obj : eventPrefer) {
                mMatchViewMap.remove(obj);
            }
        }
    }

    /**
     * 获得满足条件的视图
     *
     * @return ArrayList
     */
    private ArrayList<Rect> checkRectsValid() {
        final ArrayList<Rect> rects = new ArrayList<>(INITIAL_RECT_LIST_SIZE);
        if (mMatchViewMap == null || mMatchViewMap.isEmpty()) {
            MvLog.debug(TAG, NO_VIEW_FOUND);
            return rects;
        }
        int count = 0;
        int posIndex = 0;
        MvLog.info(TAG, "view found:" + mMatchViewMap.size());
        removeInvalidRects();
        if (mAction.getType() == Action.EventType.ClickList) {
            MvLog.debug(TAG, "checkRectsValid: ClickList mPos=" + mPos);
            Object[] eventPrefer = mMatchViewMap.keySet().toArray();
            // For list commands only the first surviving entry is reported.
            if (eventPrefer.length > 0) {
                rects.add(NodeUtil.computeAbsRect((View) eventPrefer[0]));
            }
        } else {
            // This uses the same skip-and-limit walk as processWithPosAndNum, so the rectangles
            // correspond to the views that exec would act on.
            int execCount = Integer.min(mSelector.getNumber(), mMatchViewMap.size());
            MvLog.debug(TAG, "checkRectsValid: execCount=" + execCount);
            for (Map.Entry<View, String> entry : mMatchViewMap.entrySet()) {
                if (count >= execCount) {
                    break;
                }
                if (posIndex >= mPos) {
                    View v = entry.getKey();
                    rects.add(NodeUtil.computeAbsRect(v));
                    count++;
                }
                posIndex++;
            }
        }
        return rects;
    }

    /**
     * getMatchedViews.
     *
     * @return 满足条件的视图
     */
    public List<View> getMatchedViews() {
        // The map must be non-null here. The returned list is a new copy of the keys in match
        // order.
        final List<View> matchedViews = new ArrayList<View>(mMatchViewMap.size());
        Set<View> keySet = mMatchViewMap.keySet();
        matchedViews.addAll(keySet);
        return matchedViews;
    }

    private void clickList() {
        MvLog.debug(TAG, "clickList");
        mMatchViewMap = new LinkedHashMap<>(INITIAL_RECT_LIST_SIZE);
        LinkedHashMap<View, String> selList = mSelector.exec(mRoot);
        MvLog.debug(TAG, "clicklist selector get " + selList.size() + " list");
        // A selector result of exactly one ViewGroup is taken as the list itself; otherwise the
        // whole window tree is searched for a list view.
        if (selList.size() == 1 && selList.keySet().iterator().next() instanceof ViewGroup) {
            processListView((ViewGroup) selList.keySet().iterator().next());
        } else {
            processList(mRoot);
        }
    }

    private int clickGrid() {
        MvLog.info(TAG, "clickGrid");
        mMatchViewMap = new LinkedHashMap<>(INITIAL_RECT_LIST_SIZE);
        processGrid(mRoot);
        if (mMatchViewMap.isEmpty()) {
            return 1;
        }
        return 0;
    }

    private void processList(View view) {
        // The optional custom list class name is passed along, and it is an empty string when
        // absent.
        if (NodeUtil.isListView(view, mCmdJson.optString("custom_listview_classname"))) {
            processListView((ViewGroup) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            // A group's children are only visited if no item has been matched by the time that
            // group is reached.
            if (mMatchViewMap.isEmpty()) {
                // Children are visited from last to first.
                for (int i = childCount - 1; i >= 0; i--) {
                    View child = vg.getChildAt(i);
                    processList(child);
                }
            }
        } else {
            MvLog.debug(TAG, "ignore");
        }
    }

    private void processListView(ViewGroup topV) {
        if (topV.getVisibility() != View.VISIBLE) {
            return;
        }

        Rect vRect = NodeUtil.computeAbsRect(topV);
        MvLog.debug(TAG, "ListView=" + topV + ", rect=" + vRect);
        // A list with no part inside the visible app area is skipped.
        if (!vRect.setIntersect(getAppRect(), vRect)) {
            return;
        }

        // Without a position, the first child whose subtree matches the selector contributes all
        // of its matches.
        if (mPos == -1) {
            for (int i = 0, count = topV.getChildCount(); i < count; i++) {
                View v = topV.getChildAt(i);
                LinkedHashMap<View, String> match = mSelector.exec(v);
                if (!match.isEmpty()) {
                    MvLog.info(TAG, "performItemClick item: " + i);
                    mMatchViewMap.putAll(match);
                    break;
                }
            }
            return;
        }
        String itemLayout = mCmdJson.optString("itemLayout", null);
        String validLabels = mCmdJson.optString("validLabels", null);
        String subviewSelector = mCmdJson.optString("subview_selector", null);
        String contactType = mCmdJson.optString("contact_type", null);
        View validItem = null;
        LinkedHashMap<View, String> validItems = null;

        MvLog.debug(TAG, "performItemClick im: " + contactType);
        // Filter choice: a QQ contact filter needs itemLayout, a label filter needs both
        // itemLayout and validLabels, a plain child index is used when there is no
        // subview_selector, and a subview filter is used otherwise.
        if ("qq".equals(contactType) && itemLayout != null) {
            BaseListItemFilter filter = new QqContactsListItemFilter(topV, itemLayout);
            validItems = filter.getValidItems();
        } else if (itemLayout != null && validLabels != null) {
            BaseListItemFilter filter = new MmContactsListItemFilter(topV, itemLayout, validLabels);
            validItems = filter.getValidItems();
        } else if (subviewSelector == null) {
            // resetValidPos rewrites mPos into a child index. getChildAt returns null when that
            // index is out of range, and then nothing is added.
            resetValidPos(topV);
            validItem = topV.getChildAt(mPos);
        } else {
            BaseListItemFilter filter = new SubViewListItemFilter(topV, mCmdJson);
            validItems = filter.getValidItems();
        }

        // A filter's result is indexed by mPos only when it holds more than mPos items.
        if (validItems != null && validItems.size() > mPos) {
            Object[] eventPrefer = validItems.keySet().toArray();
            validItem = (View) eventPrefer[mPos];
        }

        if (validItem != null) {
            // The value is mPos after any rewrite by resetValidPos, which is the same value
            // processWithPosAndNum later looks up.
            mMatchViewMap.put(validItem, String.valueOf(mPos));
        }
    }

    private void processGrid(View v) {
        if (v instanceof GridView && v.getVisibility() == View.VISIBLE) {
            MvLog.debug(TAG, "Find listview");
            GridView grid = (GridView) v;
            ListAdapter adapter = grid.getAdapter();
            if (adapter == null) {
                return;
            }
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // A fresh item view is built for each adapter position instead of using on-screen
                // children, so items outside the viewport can also match. The row id passed to
                // performItemClick is the position.
                View view = grid.getAdapter().getView(i, null, grid);
                LinkedHashMap<View, String> match = mSelector.exec(view);
                if (!match.isEmpty()) {
                    MvLog.debug(TAG, "performItemClick");
                    grid.performItemClick(view, i, i);
                    break;
                }
            }
            // Once a grid is handled, its own descendants are not searched.
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                processGrid((vg.getChildAt(i)));
            }
        } else {
            MvLog.debug(TAG, "processGrid, input v is " + v);
        }
    }

    /**
     * Computes the root view's screen bounds clipped to the window's visible display frame. For
     * example, a root at (0,100) of size 1080x2000 gives (0,100,1080,2100); with a visible frame
     * of (0,0,1080,1800) the result is (0,100,1080,1800). Without overlap, the unclipped bounds
     * are kept.
     */
    private Rect getAppRect() {
        Rect appRect;
        View rootView = mRoot.getRootView();
        int[] pos = new int[2];
        rootView.getLocationOnScreen(pos);
        appRect = new Rect(pos[0], pos[1], pos[0] + rootView.getWidth(), pos[1] + rootView.getHeight());
        Point point = new Point();
        point.set(pos[0], pos[1]);
        Rect windowVisibleRect = new Rect();
        mRoot.getWindowVisibleDisplayFrame(windowVisibleRect);
        appRect.setIntersect(appRect, windowVisibleRect);
        return appRect;
    }

    private void scrollListViewIfNeed(AbsListView view) {
        int count = view.getCount();
        int viewCount = view.getChildCount();
        MvLog.debug(TAG, "listCount: " + count + ", viewCount: " + viewCount + ", pos: " + mPos);
        // A position past the adapter's item count is left unchanged.
        if (mPos >= count) {
            return;
        }

        int firstPos = view.getFirstVisiblePosition();
        // A visible position is turned into a child index. For example, with firstPos 10, 8
        // children and mPos 13, mPos becomes 3.
        if (mPos >= firstPos && (mPos - firstPos) < viewCount) {
            mPos -= firstPos;
        } else {
            // mPos stays an adapter position here, and resetValidPos then uses it as an ordinal
            // over the current children.
            view.smoothScrollToPosition(mPos);
        }

        MvLog.debug(TAG, "firstPos: " + firstPos + ", mPos: " + mPos);
    }

    /**
     * Converts mPos from an ordinal among valid children into a raw child index. For example, with
     * children [invalid, valid, valid] and mPos 1, the count reaches 1 at child 2, so mPos becomes
     * 2.
     */
    private void resetValidPos(ViewGroup topV) {
        if (topV instanceof AbsListView) {
            scrollListViewIfNeed((AbsListView) topV);
        }
        ListItemsCommonFeature listFeature = new ListItemsCommonFeature(topV);
        // index of the last valid item seen so far, -1 before the first one
        int validItemCount = -1;

        MvLog.info(TAG, "input mPos= " + mPos);
        for (int i = 0, count = topV.getChildCount(); i < count; i++) {
            View view = topV.getChildAt(i);
            Rect rect = NodeUtil.computeAbsRect(view);
            int itemType = NodeUtil.getListItemType(topV, i);
            MvLog.debug(TAG, "item[" + i + "]=" + view + ", rect=" + rect + ", itemViewType=" + itemType);
            boolean isValid = false;
            if (itemType >= 0) {
                isValid = listFeature.isValidItem(topV.getChildAt(i));
            }
            MvLog.info(TAG, "Item " + i + " isvalid= " + isValid);
            if (isValid) {
                validItemCount += 1;
            }
            // If the count never reaches mPos, mPos keeps its incoming value.
            if (validItemCount == mPos) {
                mPos = i;
                break;
            }
        }
        MvLog.info(TAG, "actual mPos= " + mPos);
    }

    public String getMatchField() {
        return matchField;
    }
}
