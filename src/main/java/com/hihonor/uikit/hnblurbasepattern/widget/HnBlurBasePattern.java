package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配Magic UI底层的Pattern框架类
 */
public class HnBlurBasePattern extends ViewGroup {
    /**
     * About title type,default type :0
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * About title type,large title type
     */
    public static final int LARGE_TITLE_TYPE = 1;

    /**
     * It is an invalid value.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * Top view translation Z value for caption mode.
     */
    public static final float CONTENT_HEADER_TRANSLATION_Z = 0.01f;

    private static final String TAG = "HnBlurBasePattern";

    private static final String ACTIVITY_MANAGER_EX_CLASS_NAME = "com.hihonor.android.app.ActivityManagerEx";

    private static final String ACTIVITY_CLASS_NAME = "android.app.Activity";

    private static final String GET_ACTIVITY_WINDOW_MODE_METHOD = "getActivityWindowMode";

    /**
     * The order of the content view in draw
     */
    private static final int CHILD_ORDER_CONTENT = 0;

    /**
     * The order of the bottom view in draw
     */
    private static final int CHILD_ORDER_BOTTOM = 1;

    /**
     * The order of the top view in draw
     */
    private static final int CHILD_ORDER_TOP = 2;

    /**
     * The order of the mask view in draw
     */
    private static final int CHILD_ORDER_MASK = 3;

    private static final int STATUS_BAR_SHOW = 1;

    private static final int STATUS_BAR_HIDE = 2;

    /**
     * Normal pattern type
     */
    private static final int PATTERN_TYPE_NORMAL = 0;

    private static final int FLAG_NONE = 0X0000;

    private static final int FLAG_SET = 0X0001;

    private static final float DEFAULT_MASK_ALPHA = 0.82f;

    private static final int BLUR_TYPE_LIGHT = 102;

    private static final int BLUR_TYPE_DARK = 105;

    /**
     * container Measured Callback
     */
    private HnContainerMeasuredCallBack mContainerMeasuredCallBack;

    private BottomInsetsHeightCallback mBottomInsetsHeightCallback;

    private HnBlurController mBlurController;

    private HnBlurController mSecondBlurController;

    private HnBlurTopContainer mTopContainer;

    private HnBlurBottomContainer mBottomContainer;

    private View mScrollableView;

    private View mSecondScrollableView;

    private View mScrollbarView;

    private View mPaddingView;

    private View mContentView;

    private View mPaddingContentView;

    /**
     * mask view
     */
    private HnBlurMaskContainer mMaskContainer;

    private float mTopCornerRadius;

    private float mBottomCornerRadius;

    private Drawable mBlurDivider;

    private int mTopBlurMaskColor;

    private float mTopMaskColorAlpha;

    private int mBottomBlurMaskColor;

    private float mBottomMaskColorAlpha;

    private int mBlurType;

    private boolean mBlurEnabled;

    /**
     * blur callBack
     */
    protected HnBlurCallBack mBlurCallBack;

    /**
     * WebView blur callBack
     */
    protected HnWebViewBlurCallBack mWebViewBlurCallBack;

    /**
     * set blur
     */
    protected boolean mIsSetBlurState;

    /**
     * set topBlur
     */
    protected boolean mIsSetTopBlurState;

    /**
     * set bottomBlur
     */
    protected boolean mIsSetBottomBlurState;

    private boolean mSingleScrollable;

    private boolean mForbidDrawTopDivider;

    /**
     * Pattern type
     */
    protected int mPatternType = PATTERN_TYPE_NORMAL;

    /**
     * INVALID_VALUE means the padding is derived from the container heights.
     */
    private int mScrollableViewPaddingTop = INVALID_VALUE;

    private int mScrollableViewPaddingBottom = INVALID_VALUE;

    private int mScrollableViewAdjustedPaddingTop;

    private int mScrollableViewOriginPaddingTop;

    private int mCurFragmentPosition = 0;

    private int mStatusBarShowMode = 0;

    private int mStatusBarHeight;

    private int mNavigationBarHeight;

    private Context mContext;

    private boolean mAvoidSplitBar = false;

    private boolean mNeedAvoidHorizontal = true;

    private boolean mNeedAvoidHorizontalWhenSplit = true;

    private boolean mNeedAvoidVertical = true;

    private boolean mNeedAvoidLeft = true;

    private boolean mNeedAvoidTop = true;

    private boolean mNeedAvoidRight = true;

    private boolean mNeedAvoidBottom = true;

    private boolean mManualBottomPadding = false;

    private boolean mMaskAvoidTopContainer = false;

    private boolean mMaskAvoidBottomContainer = false;

    private boolean mEnableTopContainerOriginPadding = false;

    private int mMeasuredState;

    private int mMaxMeasuredHeight;

    private int mMaxMeasuredWidth;

    private View mCurContentHeader;

    /**
     * This stays null until the first insets dispatch or Activity registration.
     */
    private Rect mAvoidRect;

    private Rect mLastAvoidRect;

    private Rect mDividerRect = new Rect();

    private Map<Integer, Integer> mChildDrawingOrderMap = new HashMap<>();

    private Map<Integer, HnBlurFragmentInfo> mFragmentInfoMap = new HashMap<>();

    private boolean mClearContentViewPaddingH = false;

    private boolean mNeedScrollPositionAdjust = false;

    private int mDefaultBlurType;

    private boolean mEnableWindowInsetsListener = true;

    private boolean mSearchViewAutoHide = false;

    private List<HnBlurHeaderFrameLayoutListener> mBlurHeaderListeners;

    private boolean mEnableScrollAdjust = true;

    private LayoutInflater mLayoutInflater;

    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        // readAttributes must run first, because the listener and controller setup read mContext,
        // mEnableWindowInsetsListener and mSingleScrollable set there.
        registerWindowInsetsListener();
        mLayoutInflater = LayoutInflater.from(context);
        initBlurControllers();
    }

    private void applyTopBlurred(boolean isBlurred) {
        mIsSetTopBlurState = true;
        mBlurController.setTopBlurred(isBlurred);
    }

    private void applyBottomBlurred(boolean isBlurred) {
        mIsSetBottomBlurState = true;
        mBlurController.setBottomBlurred(isBlurred);
    }

    private void notifySearchViewLayoutChange() {
        if (mBlurHeaderListeners != null) {
            int length = mBlurHeaderListeners.size();
            for (int i = 0; i < length; i++) {
                HnBlurHeaderFrameLayoutListener listener = mBlurHeaderListeners.get(i);
                if (listener != null) {
                    listener.searchViewLayoutChange();
                }
            }
        }
    }

    /**
     * This only applies when split bar avoidance is on and the window reports a custom mode, which
     * needs multi-window. It never lowers the top. For example, a top of 0 with a status bar of 80
     * becomes 80, and a top of 120 stays 120.
     */
    private void applyStatusBarAvoid() {
        if (!mAvoidSplitBar) {
            return;
        }
        if (!isCustomWindowMode(mContext)) {
            return;
        }
        mAvoidRect.top = Math.max(mAvoidRect.top, HnPatternHelper.getStatusBarHeight(mContext));
    }

    private void initBlurControllers() {
        mBlurController = new HnBlurController(mContext);
        if (!mSingleScrollable) {
            mSecondBlurController = new HnBlurController(mContext);
        }
    }

    /**
     * The listener goes on the Activity decor view and replaces any listener already set there. It
     * returns the insets unconsumed. Without an Activity, or with the attribute off, mAvoidRect
     * stays null and the padding helpers fall back to the bar heights read at construction.
     */
    private void registerWindowInsetsListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        OnApplyWindowInsetsListener listener = (v, windowInsets) -> {
            computeAroundPadding(windowInsets);
            return windowInsets;
        };
        if (mEnableWindowInsetsListener && (mContext instanceof Activity)) {
            mAvoidRect = new Rect();
            ((Activity) mContext).getWindow().getDecorView().setOnApplyWindowInsetsListener(listener);
        }
    }

    /**
     * Repeated dispatches with identical insets trigger no extra layout pass.
     */
    private void updateAvoidRectIfChanged() {
        if (mLastAvoidRect == null) {
            mLastAvoidRect = new Rect();
        }
        if (mLastAvoidRect.left != mAvoidRect.left
            || mLastAvoidRect.top != mAvoidRect.top
            || mLastAvoidRect.right != mAvoidRect.right
            || mLastAvoidRect.bottom != mAvoidRect.bottom) {
            mLastAvoidRect.left = mAvoidRect.left;
            mLastAvoidRect.top = mAvoidRect.top;
            mLastAvoidRect.right = mAvoidRect.right;
            mLastAvoidRect.bottom = mAvoidRect.bottom;
            requestLayout();
        }
    }

    /**
     * Padding top is always kept. With an avoid rect, the other edges come from it. Without one,
     * the bottom is the navigation bar height when vertical avoidance is on. Manual bottom padding
     * overrides either case with the current bottom.
     */
    private void adjustBottomContainerPadding() {
        Rect newPadding = new Rect();
        newPadding.top = mBottomContainer.getPaddingTop();
        if (mAvoidRect != null) {
            newPadding.left = mAvoidRect.left;
            newPadding.right = mAvoidRect.right;
            newPadding.bottom = mAvoidRect.bottom;
        } else {
            newPadding.left = mBottomContainer.getPaddingLeft();
            newPadding.right = mBottomContainer.getPaddingRight();
            if (mNeedAvoidVertical) {
                newPadding.bottom = mNavigationBarHeight;
            } else {
                newPadding.bottom = mBottomContainer.getPaddingBottom();
            }
        }
        if (mManualBottomPadding) {
            newPadding.bottom = mBottomContainer.getPaddingBottom();
        }
        if (HnPatternHelper.checkPaddingChanged(mBottomContainer, newPadding.left, newPadding.top,
            newPadding.right, newPadding.bottom)) {
            mBottomContainer.setPadding(newPadding.left, newPadding.top, newPadding.right, newPadding.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "BottomContainer:paddingLeft:" + newPadding.left + "paddingTop:"
            + newPadding.top + "paddingRight:" + newPadding.right + "paddingBottom:" + newPadding.bottom);
    }

    /**
     * instantiate Blur Pattern object.
     *
     * @param context the App's ContextThemeWrapper.
     * @return HnBlurpattern
     */
    public static HnBlurBasePattern instantiate(Context context) {
        // Returns null when the instantiated object is not an HnBlurBasePattern.
        String hnBlurPatternName = HwWidgetInstantiator.getDeviceClassName(context, HnBlurBasePattern.class,
            HwWidgetInstantiator.getCurrentType(context, 1, 1));
        Object blurPattern = HwWidgetInstantiator.instantiate(context, hnBlurPatternName, HnBlurBasePattern.class);
        if (blurPattern instanceof HnBlurBasePattern) {
            return ((HnBlurBasePattern) blurPattern);
        }
        return null;
    }

    /**
     * Only the horizontal padding follows the avoid rect, and the vertical padding is always kept.
     * mClearContentViewPaddingH writes 0 left and right instead.
     */
    private void adjustContentViewPadding() {
        Rect rect = new Rect();
        rect.top = mPaddingContentView.getPaddingTop();
        rect.bottom = mPaddingContentView.getPaddingBottom();
        if (mAvoidRect != null) {
            rect.left = mAvoidRect.left;
            rect.right = mAvoidRect.right;
        } else {
            rect.left = mPaddingContentView.getPaddingLeft();
            rect.right = mPaddingContentView.getPaddingRight();
        }
        if (HnPatternHelper.checkPaddingChanged(mPaddingContentView, rect.left, rect.top, rect.right, rect.bottom)) {
            if (mClearContentViewPaddingH) {
                mPaddingContentView.setPadding(0, rect.top, 0, rect.bottom);
            } else {
                mPaddingContentView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
        HnPatternHelper.printDebugLog(TAG, "ContentView:paddingLeft:" + rect.left + "paddingTop:"
            + rect.top + "paddingRight:" + rect.right + "paddingBottom:" + rect.bottom);
    }

    /**
     * Padding bottom is always kept. With an avoid rect, the top comes from it unless origin
     * padding is enabled. Without one, the top is the status bar height when vertical avoidance is
     * on.
     */
    private void adjustTopContainerPadding() {
        Rect rect = new Rect();
        rect.bottom = mTopContainer.getPaddingBottom();
        if (mAvoidRect != null) {
            rect.left = mAvoidRect.left;
            rect.top = mEnableTopContainerOriginPadding ? mTopContainer.getPaddingTop() : mAvoidRect.top;
            rect.right = mAvoidRect.right;
        } else {
            rect.left = mTopContainer.getPaddingLeft();
            if (mNeedAvoidVertical) {
                rect.top = mStatusBarHeight;
            } else {
                rect.top = mTopContainer.getPaddingTop();
            }
            rect.right = mTopContainer.getPaddingRight();
        }
        if (HnPatternHelper.checkPaddingChanged(mTopContainer, rect.left, rect.top, rect.right, rect.bottom)) {
            mTopContainer.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "TopContainer:paddingLeft:" + rect.left + "paddingTop:" + rect.top
            + "paddingRight:" + rect.right + "paddingBottom:" + rect.bottom);
    }

    /**
     * Skipped while the user state is set through setBlurred or setApplyUserBlurState(true). Each
     * container's count is reset to 0, then each controller's int state is added. With two
     * controllers that each report 1, the count is 2.
     */
    private void updateBlurStates() {
        if (mIsSetBlurState) {
            return;
        }

        mTopContainer.mCountableBlurState = 0;
        mBottomContainer.mCountableBlurState = 0;

        mBlurController.updateContainerBlurState();
        mBlurController.updateControllerParams();

        mTopContainer.mCountableBlurState += mBlurController.mTopBlurStateAsInt;
        mBottomContainer.mCountableBlurState += mBlurController.mBottomBlurStateAsInt;

        if (mSecondBlurController != null) {
            mSecondBlurController.updateContainerBlurState();
            mSecondBlurController.updateControllerParams();
            mTopContainer.mCountableBlurState += mSecondBlurController.mTopBlurStateAsInt;
            mBottomContainer.mCountableBlurState += mSecondBlurController.mBottomBlurStateAsInt;
        }
    }

    /**
     * The flag is cleared first, so each padding change shifts the position at most once. It is
     * cleared even when the search view hides automatically. The delta is the new padding top
     * minus the old one, so 0 to 168 gives 168.
     */
    private void setScrollableViewPosition(View scrollableView) {
        mNeedScrollPositionAdjust = false;
        if (mSearchViewAutoHide) {
            return;
        }
        int delta = mScrollableViewAdjustedPaddingTop - mScrollableViewOriginPaddingTop;
        HnPatternHelper.adjustScrollableViewPosition(scrollableView, delta);
    }

    /**
     * add blurred layout listener.
     *
     * @param listener layout's listener
     */
    public void addBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        // Duplicates are kept, and a listener added twice is notified twice. remove drops one
        // occurrence.
        if (mBlurHeaderListeners == null) {
            mBlurHeaderListeners = new ArrayList<>();
        }
        mBlurHeaderListeners.add(listener);
    }

    /**
     * add BottomView
     *
     * @param child the BottomView
     */
    public void addBottomView(View child) {
        mBottomContainer.addView(child);
    }

    /**
     * add FragmentContentHeaderInfo By current position
     *
     * @param position contentHead position
     * @param blurArea contentHead
     */
    public void addFragmentContentHeaderInfo(int position, View blurArea) {
        // A repeated position replaces the earlier info.
        if (mFragmentInfoMap != null) {
            HnPatternHelper.printDebugLog(TAG, "addFragmentContentHeaderInfo position=" + position +
                ", blurArea=" + blurArea);
            mFragmentInfoMap.put(position, new HnBlurFragmentInfo(position, blurArea));
        }
    }

    /**
     * add TopView
     *
     * @param child the TopView
     */
    public void addTopView(View child) {
        mTopContainer.addView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Foreign params are converted so the casts to this LayoutParams in measure and layout
        // succeed. instantiateChild runs after super.addView so indexOfChild returns the real
        // index.
        super.addView(child, index, !(params instanceof LayoutParams) ? this.generateLayoutParams(params) : params);
        instantiateChild(child);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    /**
     * clear BottomView
     */
    public void clearBottomView() {
        if (mBottomContainer.getChildCount() != 0) {
            mBottomContainer.removeAllViews();
        }
    }

    /**
     * clear TopView
     */
    public void clearTopView() {
        if (mTopContainer.getChildCount() != 0) {
            mTopContainer.removeAllViews();
        }
    }

    /**
     * compute AroundPadding for instance.
     *
     * @param windowInsets edge-to-edge
     */
    public void computeAroundPadding(WindowInsets windowInsets) {
        // The steps run in a fixed order. First the avoid rect is filled from the insets, then the
        // split bar rule can raise its top, then the side flags zero their edges. Because the
        // flags run last, they win over the split bar rule. This also clears any
        // setEnableTopContainerOriginPadding(true) at every insets dispatch.
        mEnableTopContainerOriginPadding = false;
        int screenRotate = HnPatternHelper.getScreenRotate(mContext);
        if (mAvoidRect == null) {
            mAvoidRect = new Rect();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
            Insets naviBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
            Insets cutOutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
            Insets insets = windowInsets.getInsets(WindowInsets.Type.ime());
            Insets systemWindowInsets = windowInsets.getSystemWindowInsets();
            if (mBottomInsetsHeightCallback != null) {
                int navigationBarHeight = naviBarInsets.bottom;
                int insetsBottom = insets.bottom;
                // The keyboard height is the IME bottom inset minus the navigation bar, floored at
                // 0. For example, IME 900 and navigation 120 give 780. A hidden IME gives 0, not a
                // negative value.
                int keyboardHeight = Math.max(0, insetsBottom - navigationBarHeight);
                HnPatternHelper.printDebugLog(TAG, "navigationBarHeight = " + navigationBarHeight + ", "
                    + "insetsBottom = " + insetsBottom + ", keyboardHeight = " + keyboardHeight);
                mBottomInsetsHeightCallback.onNavigationHeightReceived(navigationBarHeight);
                mBottomInsetsHeightCallback.onKeyboardHeightReceived(keyboardHeight);
                mBottomInsetsHeightCallback.onTotalBottomHeightReceived(navigationBarHeight + keyboardHeight);
            }

            HnPatternHelper.printDebugLog(TAG, "SDK version >= R, computeAroundPadding, screenRotate = "
                + screenRotate + ", naviBarInsets = " + naviBarInsets + ", cutOutInsets = " + cutOutInsets +
                ", statusInsets = " + windowInsets.getInsets(WindowInsets.Type.statusBars()) + ", " +
                "SystemWindowInsets = " + systemWindowInsets + ", windowInsets = " + windowInsets +
                ", getStatusBarHeight = " + HnPatternHelper.getStatusBarHeight(mContext));

            computeAvoidRectFromInsets(screenRotate, statusInsets, naviBarInsets, cutOutInsets, systemWindowInsets);
        } else {
            // Before R there is no separate IME inset, so the whole bottom system inset is
            // reported as the navigation height and the keyboard height is always 0.
            @SuppressWarnings("deprecation") int left = windowInsets.getSystemWindowInsetLeft();
            @SuppressWarnings("deprecation") int top = windowInsets.getSystemWindowInsetTop();
            @SuppressWarnings("deprecation") int right = windowInsets.getSystemWindowInsetRight();
            @SuppressWarnings("deprecation") int bottom = windowInsets.getSystemWindowInsetBottom();

            if (mBottomInsetsHeightCallback != null) {
                HnPatternHelper.printDebugLog(TAG, "navigationBarHeight = " + bottom + ", " +
                    "keyboardHeight = " + 0);
                mBottomInsetsHeightCallback.onNavigationHeightReceived(bottom);
                mBottomInsetsHeightCallback.onKeyboardHeightReceived(0);
                mBottomInsetsHeightCallback.onTotalBottomHeightReceived(bottom + 0);
            }

            HnPatternHelper.printDebugLog(TAG, "SDK version < R, computeAroundPadding"
                + ", screenRotate:" + screenRotate
                + ", left = " + left
                + ", top = " + top
                + ", right = " + right
                + ", bottom = " + bottom);

            computeAvoidRect(screenRotate, left, top, right, bottom);
        }
        applyStatusBarAvoid();
        if (!mNeedAvoidHorizontal || !mNeedAvoidLeft) {
            mAvoidRect.left = 0;
        }
        if (!mNeedAvoidHorizontal || !mNeedAvoidRight) {
            mAvoidRect.right = 0;
        }
        if (!mNeedAvoidVertical || !mNeedAvoidTop) {
            mAvoidRect.top = 0;
        }
        if (!mNeedAvoidVertical || !mNeedAvoidBottom) {
            mAvoidRect.bottom = 0;
        }
        // requestLayout runs only when some edge differs from the last copy, but listeners below
        // are notified on every dispatch.
        updateAvoidRectIfChanged();
        notifyAroundPaddingChange();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mBlurController == null) {
            return;
        }

        if (mSecondBlurController == null) {
            if (mBlurController.isDrawTopDivider() && !mForbidDrawTopDivider) {
                drawDivider(canvas);
            }
            return;
        }

        // The forbid flag suppresses the divider no matter which controller asks for it.
        if ((mBlurController.isDrawTopDivider() && !mForbidDrawTopDivider)
            || (mSecondBlurController.isDrawTopDivider() && !mForbidDrawTopDivider)) {
            drawDivider(canvas);
        }
    }

    HnBlurController getBlurController() {
        return mBlurController;
    }

    /**
     * get BlurType
     *
     * @return the blur type of the blur controller
     */
    public int getBlurType() {
        return mBlurController.getBlurType();
    }

    /**
     * get the Bottom Container Measured Height
     *
     * @return Height
     */
    public int getBottomContainerHeight() {
        return mBottomContainer.getMeasuredHeight();
    }

    /**
     * get bottom insets callback，Invoke this method to get the bottom inset after obtaining the
     * bottom inset change event
     *
     * @return BottomInsetsHeightCallback
     */
    public BottomInsetsHeightCallback getBottomInsetsHeightCallback() {
        return mBottomInsetsHeightCallback;
    }

    /**
     * The map keys are drawing slots: content 0, bottom 1, top 2, mask 3. The values are child
     * indices, so the content draws first and the mask last. A slot with no entry falls back to
     * the default order. The indices are captured in instantiateChild at add time.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        int order;
        if (mChildDrawingOrderMap != null && mChildDrawingOrderMap.containsKey(index)) {
            order = mChildDrawingOrderMap.get(index);
        } else {
            order = super.getChildDrawingOrder(childCount, index);
        }
        return order;
    }

    /**
     * Return the current position content blur area
     *
     * @param position set the current position value by blur area
     * @return position blur area
     */
    public View getContentHeader(int position) {
        // Returns null when the position has no entry or its info is not a head view.
        View blurArea = null;
        if (mFragmentInfoMap != null && mFragmentInfoMap.containsKey(position)) {
            HnBlurFragmentInfo fragmentInfo  = mFragmentInfoMap.get(position);
            if (fragmentInfo != null && fragmentInfo.isFragmentHeadView()) {
                blurArea = fragmentInfo.getBlurArea();
            }
        }
        return blurArea;
    }

    /**
     * Return content blur area form view tag
     *
     * @param view set the current view by blur area
     * @return view blur area
     */
    public View getContentHeaderFromViewTag(View view) {
        View blurArea = null;
        if (view == null) {
            return blurArea;
        }
        if (view.getTag(R.id.content_header_id) != null) {
            // The content_header_id tag must be an Integer.
            blurArea = getContentHeader((int) view.getTag(R.id.content_header_id));
        }
        return blurArea;
    }

    /**
     * Return the current position content blur area
     *
     * @return position blur area
     */
    protected View getCurContentHeader() {
        return getContentHeader(mCurFragmentPosition);
    }

    /**
     * Return the current position whether to blur
     *
     * @param position set the current position value by blur
     * @return whether to blur
     */
    public boolean getHeaderBlurStatus(int position) {
        boolean isBlur = false;
        if (mFragmentInfoMap != null && mFragmentInfoMap.containsKey(position)) {
            HnBlurFragmentInfo fragmentInfo  = mFragmentInfoMap.get(position);
            if (fragmentInfo == null) {
                return isBlur;
            }
            isBlur = fragmentInfo.isBlur();
        }
        return isBlur;
    }

    /**
     * Returns the #LayoutInflater object associated with this view hierarchy.
     *
     * @return get layout inflater
     */
    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * get pattern type
     *
     * @return PatternType.DEFAULT_TYPE is using in general case ;PatternType.LARGE_TITLE_TYPE
     * is using in large Title case.
     */
    public int getPatternType() {
        return mPatternType;
    }

    /**
     * get scrollable view.
     *
     * @return The scrollable view of the scroll to set
     */
    public View getScrollableView() {
        return mScrollableView;
    }

    /**
     * get  scrollable view of Bottom value
     *
     * @return scrollable view of Bottom value
     */
    public int getScrollableViewPaddingBottom() {
        return mScrollableViewPaddingBottom;
    }

    HnBlurController getSecondBlurController() {
        return mSecondBlurController;
    }

    /**
     * get Top Container
     *
     * @return top container
     */
    public View getTopContainer() {
        return mTopContainer;
    }

    /**
     * get the Top Container Measured Height
     *
     * @return Height
     */
    public int getTopContainerHeight() {
        return mTopContainer.getMeasuredHeight();
    }

    /**
     * get WebView blur CallBack
     *
     * @return WebView blur callBack
     */
    public HnWebViewBlurCallBack getWebViewBlurCallBack() {
        return mWebViewBlurCallBack;
    }

    /**
     * instantiate Child object
     *
     * @param view the child object.
     */
    protected void instantiateChild(View view) {
        // Children are sorted by type, and any other view becomes the content view. The first
        // content view also becomes the padding content view. The mask layout is set from both the
        // top and the mask branches, so the two can be added in either order.
        if (view instanceof HnBlurTopContainer) {
            mTopContainer = (HnBlurTopContainer) view;
            mTopContainer.setTopCornerRadius(mTopCornerRadius);
            mChildDrawingOrderMap.put(CHILD_ORDER_TOP, indexOfChild(mTopContainer));
            setMaskLayout(mMaskContainer);
        } else if (view instanceof HnBlurBottomContainer) {
            mBottomContainer = (HnBlurBottomContainer) view;
            mBottomContainer.setDivider(mBlurDivider);
            mBottomContainer.setBottomCornerRadius(mBottomCornerRadius);
            mBottomContainer.setBlurControllers(mBlurController, mSecondBlurController);
            mChildDrawingOrderMap.put(CHILD_ORDER_BOTTOM, indexOfChild(mBottomContainer));
        } else if (view instanceof HnBlurMaskContainer) {
            mMaskContainer = (HnBlurMaskContainer) view;
            mChildDrawingOrderMap.put(CHILD_ORDER_MASK, indexOfChild(mMaskContainer));
            setMaskLayout(mMaskContainer);
        } else {
            mContentView = view;
            if (mContentView != null) {
                mChildDrawingOrderMap.put(CHILD_ORDER_CONTENT, indexOfChild(mContentView));
            }
            if (mPaddingContentView == null) {
                mPaddingContentView = mContentView;
            }
        }
        // The controllers are bound only once both containers exist. Each later child add binds
        // and configures them again.
        if (mTopContainer == null || mBottomContainer == null) {
            HnLogger.info(TAG, "TopContainer is null or BottomContainer is null");
            return;
        }

        if (mContext instanceof Activity) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            // getIdentifier returns 0 when the id is not found, and then the decor view gets no
            // tag.
            int viewId = this.getResources().getIdentifier("blur_bottom_pattern_id", "id", "androidhnext");
            HnPatternHelper.printDebugLog(TAG, "viewId:" + viewId);
            if (viewId > 0) {
                decorView.setTag(viewId, mBottomContainer);
            }
        }

        mBlurController.bindContainers(this, mTopContainer, mBottomContainer);
        mBlurController.setBlurType(mBlurType);
        mBlurController.setBlurEnabled(mBlurEnabled, false);
        mBlurController.setBlurMaskColor(mTopBlurMaskColor, mBottomBlurMaskColor);
        mBlurController.setBlurMaskColorAlpha(mTopMaskColorAlpha, mBottomMaskColorAlpha);

        if (!mSingleScrollable) {
            mSecondBlurController.bindContainers(this, mTopContainer, mBottomContainer);
            mSecondBlurController.setBlurType(mBlurType);
            mSecondBlurController.setBlurEnabled(mBlurEnabled, false);
            mSecondBlurController.setBlurMaskColor(mTopBlurMaskColor, mBottomBlurMaskColor);
            mSecondBlurController.setBlurMaskColorAlpha(mTopMaskColorAlpha, mBottomMaskColorAlpha);
        }
    }

    /**
     * Does nothing when there is no divider drawable. Expects mBottomContainer to be non-null. Only
     * the strip under the divider's source view, one intrinsic divider height tall, is invalidated.
     */
    protected void invalidateDivider() {
        if (mBlurDivider == null) {
            return;
        }
        View topViewForDivider = getContentHeaderFromViewTag(mScrollableView);
        if (topViewForDivider == null) {
            topViewForDivider = mTopContainer;
        }

        int left = topViewForDivider.getLeft();
        int top = topViewForDivider.getBottom();
        int right = topViewForDivider.getRight();
        int bottom = topViewForDivider.getBottom() + mBlurDivider.getIntrinsicHeight();

        invalidate(left, top, right, bottom);
        mBottomContainer.invalidateDivider();
    }

    /**
     * Whether to call method to avoid split bar
     *
     * @return boolean
     */
    public boolean isAvoidSplitBar() {
        return mAvoidSplitBar;
    }

    /**
     * is Blur Enabled boolean
     *
     * @return the Blur state
     */
    public boolean isBlurEnabled() {
        return mBlurController.isBlurEnabled();
    }

    /**
     * is BottomBlur Enabled true is, false no
     *
     * @return the Blur state
     */
    public boolean isBottomBlurEnabled() {
        return mBlurController.isBottomBlurEnabled();
    }

    /**
     * Current header blur area specified
     *
     * @return return true is exist, otherwise return false.
     */
    protected boolean isCurHasContentHeader() {
        return getCurContentHeader() != null;
    }

    /**
     * Returns Device Blur Ability
     *
     * @return Returns true is support Device Blur Ability, false otherwise
     */
    public boolean isDeviceBlurAbilityOn() {
        return mBlurController.isDeviceBlurAbilityOn();
    }

    /**
     * get isEnableScrollAdjust state
     *
     * @return boolean
     */
    public boolean isEnableScrollAdjust() {
        return mEnableScrollAdjust;
    }

    /**
     * Current header blur area specified
     *
     * @param postion set the current position value by blur area
     * @return return true is exist, otherwise return false.
     */
    public boolean isHasContentHeader(int postion) {
        return getContentHeader(postion) != null;
    }

    /**
     * get to obtain is mask avoid bottom.
     *
     * @return boolean
     */
    public boolean isMaskAvoidBottomContainer() {
        return mMaskAvoidBottomContainer;
    }

    /**
     * get to obtain is Normal horizontal avoidance.
     *
     * @return boolean
     */
    public boolean isNeedAvoidHorizontal() {
        return mNeedAvoidHorizontal;
    }

    /**
     * get is Need Avoid Horizontal In Split Screen Scenarios
     *
     * @return boolean
     */
    public boolean isNeedAvoidHorizontalWhenSplit() {
        return mNeedAvoidHorizontalWhenSplit;
    }

    /**
     * get to obtain is Need Avoid Top
     *
     * @return boolean
     */
    public boolean isNeedAvoidTop() {
        return mNeedAvoidTop;
    }

    /**
     * get to obtain is Normal Vertical Avoidance
     *
     * @return boolean
     */
    public boolean isNeedAvoidVertical() {
        return mNeedAvoidVertical;
    }

    /**
     * is Top Blur Enabled true is, false no
     *
     * @return the Blur state
     */
    public boolean isTopBlurEnabled() {
        return mBlurController.isTopBlurEnabled();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBlurController == null) {
            return;
        }
        // Only the first controller's update flags are reset.
        mBlurController.mIsTopHasUpdated = false;
        mBlurController.mIsBottomHasUpdated = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The fragment map is emptied on detach, so headers must be added again after a new
        // attach.
        if (mFragmentInfoMap != null) {
            mFragmentInfoMap.clear();
        }
        HnPatternHelper.printDebugLog(TAG, "onDetachedFromWindow");
    }

    /**
     * Every child except the bottom container and the mask starts at the top padding plus its top
     * margin. The bottom container is anchored to the bottom edge. Only left, top and bottom
     * margins affect placement here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getPaddingRight();
        int parentBottom = bottom - top - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int childLeft = lp.leftMargin + parentLeft;
                int childTop = 0;
                if (child == mBottomContainer) {
                    childTop = parentBottom - height - lp.bottomMargin;
                } else if (child == mMaskContainer) {
                    // When the top pattern has a search view, the mask starts below it, plus the
                    // top container's padding top. Otherwise it starts at the top, or under the
                    // whole top container when mMaskAvoidTopContainer is set.
                    if (mTopContainer.getTopPattern() != null && mTopContainer.getTopPattern().getSearchView() != null) {
                        childTop = (parentTop + lp.topMargin + mTopContainer.getTopPattern()
                            .getSearchView().getMeasuredHeight()) + mTopContainer.getPaddingTop();
                    } else if (!mMaskAvoidTopContainer) {
                        childTop = parentTop + lp.topMargin;
                    } else {
                        childTop = parentTop + lp.topMargin + mTopContainer.getMeasuredHeight();
                    }
                    // Only the height shrinks, for example a 2000 mask over a 160 bottom container
                    // becomes 1840. The top stays where it was set above.
                    if (mMaskAvoidBottomContainer) {
                        height = height - mBottomContainer.getMeasuredHeight();
                    }
                } else {
                    childTop = parentTop + lp.topMargin;
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
        // Blur states are recomputed after the children are placed, and the scroll shift runs
        // after that.
        updateBlurStates();
        if (!mEnableScrollAdjust) {
            return;
        }
        // Use to move immersive ScrollView when add paddingTop to Scroll
        if (mNeedScrollPositionAdjust) {
            setScrollableViewPosition(mScrollableView);
        }
    }

    /**
     * Measures in a fixed order: top container, then bottom container, then content.
     * setViewPaddingParams, called from measureContentChildren, reads both containers' measured
     * heights to pad the scrollable views, so those heights must already be current. In large
     * title mode the top container is forced to 0x0 and adds nothing to this view's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxMeasuredWidth = 0;
        mMaxMeasuredHeight = 0;
        mMeasuredState = 0;

        if (mPatternType == LARGE_TITLE_TYPE) {
            mTopContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            applyScrollbarRightMargin();
        } else {
            adjustTopContainerPadding();
            measureChildAndUpdateSize(mTopContainer, widthMeasureSpec, heightMeasureSpec);
        }

        adjustBottomContainerPadding();
        measureChildAndUpdateSize(mBottomContainer, widthMeasureSpec, heightMeasureSpec);

        measureContentChildren(widthMeasureSpec, heightMeasureSpec);

        // For large titles, measure the bottom container again and re-measure the content if its size changed
        if (mPatternType == LARGE_TITLE_TYPE) {
            boolean extraMeasurementNeeded = false;
            int prevBottomContainerWidth = mBottomContainer.getMeasuredWidth();
            int prevBottomContainerHeight = mBottomContainer.getMeasuredHeight();
            measureChildAndUpdateSize(mBottomContainer, widthMeasureSpec, heightMeasureSpec);
            if (prevBottomContainerWidth != mBottomContainer.getMeasuredWidth()
                || prevBottomContainerHeight != mBottomContainer.getMeasuredHeight()) {
                extraMeasurementNeeded = true;
            }
            if (extraMeasurementNeeded) {
                measureContentChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }

        mMaxMeasuredWidth += getPaddingLeft() + getPaddingRight();
        mMaxMeasuredHeight += getPaddingTop() + getPaddingBottom();
        mMaxMeasuredHeight = Math.max(mMaxMeasuredHeight, getSuggestedMinimumHeight());
        mMaxMeasuredWidth = Math.max(mMaxMeasuredWidth, getSuggestedMinimumWidth());
        // The height state is shifted so resolveSizeAndState reports a too-small height in the
        // height bits.
        setMeasuredDimension(resolveSizeAndState(mMaxMeasuredWidth, widthMeasureSpec, mMeasuredState),
            resolveSizeAndState(mMaxMeasuredHeight, heightMeasureSpec, mMeasuredState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    protected void recordCurHeaderBlurStatus(boolean isBlur) {
        if (mFragmentInfoMap != null && mFragmentInfoMap.containsKey(mCurFragmentPosition)) {
            HnBlurFragmentInfo fragmentInfo  = mFragmentInfoMap.get(mCurFragmentPosition);
            if (fragmentInfo == null) {
                return;
            }
            fragmentInfo.setBlur(isBlur);
        }
    }

    /**
     * remove blurred layout listener
     *
     * @param listener blurred layout listener
     */
    public void removeBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        if (mBlurHeaderListeners != null) {
            mBlurHeaderListeners.remove(listener);
        }
    }

    @Override
    public void removeView(View view) {
        if (view == mContentView) {
            mContentView = null;
        }
        super.removeView(view);
    }

    /**
     * Whether to call method to Apply the current blur before this method is called
     *
     * @param state blur state value
     */
    public void setApplyUserBlurState(boolean state) {
        // False hands control back to automatic blur and refreshes it at once. True freezes
        // updateBlurStates until a new scrollable view is set.
        mIsSetBlurState = state;
        mIsSetTopBlurState = state;
        mIsSetBottomBlurState = state;
        if (!mIsSetBlurState) {
            mBlurController.updateBlurState();
        }
    }

    /**
     * Whether to call method to avoid split bar
     *
     * @param avoid avoid the splitBar or not
     */
    public void setAvoidSplitBar(boolean avoid) {
        mAvoidSplitBar = avoid;
    }

    /**
     * set BlurCallBack
     *
     * @param callBack the blur callBack
     */
    public void setBlurCallBack(HnBlurCallBack callBack) {
        mBlurCallBack = callBack;
    }

    /**
     * Set whether the view is realTime blur ,with true is, false no
     *
     * @param isBlurState the Blur state true is, false no
     */
    public void setBlurEnabled(boolean isBlurState) {
        mBlurEnabled = isBlurState;
        mBlurController.setBlurEnabled(isBlurState, true);
    }

    /**
     * Set top and bottom blur mask color.
     *
     * @param maskColor top and bottom shadow color
     */
    public void setBlurMaskColor(int maskColor) {
        mTopBlurMaskColor = maskColor;
        mBottomBlurMaskColor = maskColor;
        mBlurController.setTopBlurMaskColor(maskColor);
        mBlurController.setBottomBlurMaskColor(maskColor, true);
    }

    /**
     * set blur rect.
     *
     * @param rect blur rect
     */
    public void setBlurRect(Rect rect) {
        mBlurController.setBlurRect(rect);
    }

    /**
     * Set blur rect for top container.
     *
     * @param right blur rect right
     */
    public void setBlurRectRightForTopContainer(int right) {
        int topContainerHeight = mTopContainer.getMeasuredHeight();
        Rect rect = new Rect(0, 0, right, topContainerHeight);
        mBlurController.setBlurRect(rect);
    }

    /**
     *  Set blur type
     *
     * @param blurType the  blur type
     */
    public void setBlurType(int blurType) {
        mBlurController.setBlurType(blurType);
    }

    /**
     * set blurred,when true is ,  state of blur are used, when false is force blur
     *
     * @param isBlurred the Blur state
     */
    public void setBlurred(boolean isBlurred) {
        // The call is posted, so it runs later on the UI thread. A layout before it still
        // recomputes blur automatically.
        post(() -> applyBlurred(isBlurred));
    }

    private void applyBlurred(boolean isBlurred) {
        mIsSetBlurState = true;
        mBlurController.setBlurred(isBlurred);
    }

    /**
     * set the view is realTime blur ,with true is, false no
     *
     * @param isBottomState the Blur state true is, false no
     */
    public void setBottomBlurEnabled(boolean isBottomState) {
        mBlurController.setBottomBlurEnabled(isBottomState);
    }

    /**
     * Set the background mask color of the BottomContainer
     *
     * @param maskColor background mask color
     */
    public void setBottomBlurMaskColor(int maskColor) {
        mBottomBlurMaskColor = maskColor;
        mBlurController.setBottomBlurMaskColor(maskColor, true);
    }

    /**
     * Must support set BottomContainer blurred,when true is ,  state of blur are used, when false is force blur.
     *
     * @param isBlurred the Blur state
     */
    public void setBottomBlurred(boolean isBlurred) {
        post(() -> applyBottomBlurred(isBlurred));
    }

    /**
     * set bottom insets callback,Invoke this method to get the bottom inset after obtaining the bottom inset
     * change event
     *
     * @param bottomInsetsHeightCallback Bottom padding callback
     */
    public void setBottomInsetsHeightCallback(BottomInsetsHeightCallback bottomInsetsHeightCallback) {
        mBottomInsetsHeightCallback = bottomInsetsHeightCallback;
    }

    /**
     * set Bottom MaskColor Alpha
     *
     * @param maskColorAlpha bottom shadow alpha
     */
    public void setBottomMaskColorAlpha(float maskColorAlpha) {
        mBottomMaskColorAlpha = maskColorAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskColorAlpha, mBottomMaskColorAlpha);
    }

    /**
     * set  bottom  to Original Background
     *
     * @param drawable the actual Original Background
     */
    public void setBottomOriginalBackground(Drawable drawable) {
        mBottomContainer.setBackground(drawable);
        mBottomContainer.mOriginalBackground = drawable;
    }

    /**
     * set clear padding of horizontal.
     *
     * @param clear whether to clear padding
     */
    public void setClearContentViewPaddingH(boolean clear) {
        mClearContentViewPaddingH = clear;
    }

    /**
     * set Container Measured CallBack
     *
     * @param callBack container Measured CallBack
     */
    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack callBack) {
        mContainerMeasuredCallBack = callBack;
    }

    /**
     * set contentHeight.
     *
     * @param height contentView height
     */
    public void setContentHeight(int height) {
        mBlurController.setContentHeight(height);
    }

    /**
     * set ContentView
     *
     * @param layoutId the view of layoutId.
     */
    public void setContentView(int layoutId) {
        // With a null parent, the inflated root's own layout params are dropped, and
        // setContentView(View) applies MATCH_PARENT.
        mContentView = mLayoutInflater.inflate(layoutId, null);
        setContentView(mContentView);
    }

    /**
     * set Current FragmentPosition value
     *
     * @param position fragmentPosition value
     */
    public void setCurFragmentPosition(int position) {
        // The header may be null when the position has not been registered yet, and null is passed
        // on as is.
        this.mCurFragmentPosition = position;
        mCurContentHeader = getCurContentHeader();
        mBlurController.setBlurContentHeader(mCurContentHeader);
        HnPatternHelper.printDebugLog(TAG, "setCurFragmentPosition: mCurFragmentPosition=" + mCurFragmentPosition);
    }

    /**
     * Set whether to enable scroll and position adjustment
     *
     * @param enable scroll position adjustment
     */
    public void setEnableScrollAdjust(boolean enable) {
        mEnableScrollAdjust = enable;
    }

    /**
     * set EnableTopContainer Origin Padding
     *
     * @param enableOriginPadding the Blur state true is, false no
     */
    public void setEnableTopContainerOriginPadding(boolean enableOriginPadding) {
        mEnableTopContainerOriginPadding = enableOriginPadding;
    }

    /**
     * Set whether to forbid drawing the divider at the top.
     *
     * @param forbid whether to forbid drawing the divider at the top
     */
    public void setForbidDrawTopDivider(boolean forbid) {
        mForbidDrawTopDivider = forbid;
        invalidateDivider();
    }

    public void setManualBottomPadding(boolean manualBottomPadding) {
        this.mManualBottomPadding = manualBottomPadding;
    }

    /**
     * Set whether the mask avoids the bottom container.
     *
     * @param avoidBottomContainer Whether to enable avoidance at the bottom of the mask container
     */
    public void setMaskAvoidBottomContainer(boolean avoidBottomContainer) {
        mMaskAvoidBottomContainer = avoidBottomContainer;
    }

    /**
     * Set the avoidance at the top of the mask container
     *
     * @param avoidTopContainer The top mask container needs to be avoided.
     */
    public void setMaskAvoidTopContainer(boolean avoidTopContainer) {
        mMaskAvoidTopContainer = avoidTopContainer;
    }

    /**
     * set top and bottom MaskColor Alpha.
     *
     * @param maskColorAlpha top and bottom shadow alpha
     */
    public void setMaskColorAlpha(float maskColorAlpha) {
        mTopMaskColorAlpha = maskColorAlpha;
        mBottomMaskColorAlpha = maskColorAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskColorAlpha, mBottomMaskColorAlpha);
    }

    /**
     * Set the mask layout of the top pattern
     *
     * @param view mask layout
     */
    protected void setMaskLayout(View view) {
        if (mTopContainer == null || mTopContainer.getTopPattern() == null || view == null) {
            return;
        }
        mTopContainer.getTopPattern().setMaskLayout(view);
    }

    /**
     * set ALL avoid state value.
     *
     * @param left avoid left.
     * @param top avoid top.
     * @param right avoid right.
     * @param bottom avoid bottom.
     */
    public void setNeedAvoid(boolean left, boolean top, boolean right, boolean bottom) {
        this.mNeedAvoidLeft = left;
        this.mNeedAvoidTop = top;
        this.mNeedAvoidRight = right;
        this.mNeedAvoidBottom = bottom;
    }

    /**
     * Normal horizontal avoidance
     *
     * @param needAvoidHorizontal Normal horizontal avoidance value
     */
    public void setNeedAvoidHorizontal(boolean needAvoidHorizontal) {
        // This also resets the top and bottom side flags to true. Like the other avoid setters, it
        // takes effect at the next insets dispatch.
        this.mNeedAvoidHorizontal = needAvoidHorizontal;
        setNeedAvoid(needAvoidHorizontal, true, needAvoidHorizontal, true);
    }

    /**
     * set Need Avoid Horizontal In Spilt Screen Scenarios
     *
     * @param needAvoidHorizontalWhenSplit the Blur state true is, false no
     */
    public void setNeedAvoidHorizontalWhenSplit(boolean needAvoidHorizontalWhenSplit) {
        this.mNeedAvoidHorizontalWhenSplit = needAvoidHorizontalWhenSplit;
    }

    /**
     * Normal Top Vertical avoidance
     *
     * @param needAvoidTop Normal Top Vertical avoidance value
     */
    public void setNeedAvoidTop(boolean needAvoidTop) {
        // This resets left, right and bottom to true, undoing any earlier setNeedAvoid for those
        // sides.
        setNeedAvoid(true, needAvoidTop, true, true);
    }

    /**
     * Normal vertical avoidance
     *
     * @param needAvoidVertical Normal vertical avoidance value
     */
    public void setNeedAvoidVertical(boolean needAvoidVertical) {
        this.mNeedAvoidVertical = needAvoidVertical;
        // This resets left and right to true.
        setNeedAvoid(true, needAvoidVertical, true, needAvoidVertical);
    }

    /**
     * Set the padding contentView by contentView.
     *
     * @param view contentView
     */
    public void setPaddingContentView(View view) {
        // The new view takes over the old padding content view's current padding.
        if (mPaddingContentView != null && view != null) {
            view.setPadding(mPaddingContentView.getPaddingLeft(),
                mPaddingContentView.getPaddingTop(),
                mPaddingContentView.getPaddingRight(),
                mPaddingContentView.getPaddingBottom());
        }
        mPaddingContentView = view;
    }

    /**
     * Set contentView other sub view padding
     *
     * @param paddingView is padding contentView
     */
    public void setPaddingForView(View paddingView) {
        mPaddingView = paddingView;
        setViewPaddingParams(mPaddingView);
    }

    /**
     * Set pattern type
     *
     * @param patternType PatternType is using in large Title case.
     */
    public void setPatternType(int patternType) {
        this.mPatternType = patternType;
    }

    /**
     * Set scroll y distance for check if scroll top
     *
     * @param scrollDist scroll distance for top
     */
    public void setScrollTopDistance(int scrollDist) {
        mBlurController.setScrollTopDistance(scrollDist);
    }

    /**
     * Set the scroll view
     *
     * @param scrollView scroll view
     */
    public void setScrollableView(View scrollView) {
        // Setting the same view again does nothing. A new view clears all user blur flags, so blur
        // becomes automatic again. A non-ViewGroup view is stored but not given to the controller.
        if (mScrollableView == scrollView) {
            return;
        }
        mIsSetBlurState = false;
        mIsSetTopBlurState = false;
        mIsSetBottomBlurState = false;
        mScrollableView = scrollView;
        // The content_header_id tag must hold an Integer, or the cast throws ClassCastException.
        if (mScrollableView != null && mScrollableView.getTag(R.id.content_header_id) != null) {
            setCurFragmentPosition((int) mScrollableView.getTag(R.id.content_header_id));
        }
        if (mScrollableView == null) {
            mBlurController.setScrollableView(null);
            return;
        }
        if (mScrollableView instanceof ViewGroup) {
            ((ViewGroup) mScrollableView).setClipToPadding(false);
            mBlurController.setScrollableView((ViewGroup) mScrollableView);
        }
    }

    /**
     * set the scroll view of bottom value.
     *
     * @param bottom the Bottom value of the scroll view
     */
    public void setScrollableViewPaddingBottom(int bottom) {
        mScrollableViewPaddingBottom = bottom;
    }

    /**
     * set Scrollable view of top value.
     *
     * @param top the scroll view top value
     */
    public void setScrollableViewPaddingTop(int top) {
        // INVALID_VALUE means the header's or top container's measured height is used instead.
        mScrollableViewPaddingTop = top;
        mBlurController.setTopHeight(mScrollableViewPaddingTop);
    }

    /**
     * Sets scroll view
     *
     * @param scrollableView The first scrollable view
     * @param secondScrollableView Second scrollView
     */
    public void setScrollableViews(View scrollableView, View secondScrollableView) {
        // This does nothing in single scrollable mode, where no second controller exists. Unlike
        // setScrollableView, it leaves the user blur flags as they are.
        if (mSingleScrollable) {
            return;
        }
        if (mScrollableView == scrollableView && mSecondScrollableView == secondScrollableView) {
            return;
        }
        mScrollableView = scrollableView;
        if (mScrollableView != null && mScrollableView.getTag(R.id.content_header_id) != null) {
            setCurFragmentPosition((int) mScrollableView.getTag(R.id.content_header_id));
        }
        mSecondScrollableView = secondScrollableView;
        if (mScrollableView instanceof ViewGroup) {
            ((ViewGroup) mScrollableView).setClipToPadding(false);
            mBlurController.setScrollableView((ViewGroup) mScrollableView);
        }
        if (mSecondScrollableView instanceof ViewGroup) {
            ((ViewGroup) mSecondScrollableView).setClipToPadding(false);
            mSecondBlurController.setScrollableView((ViewGroup) mSecondScrollableView);
        }
    }

    /**
     * Set the scrollbar view and notify the listeners
     *
     * @param scrollbarView scrollbar view
     */
    protected void setScrollbarView(View scrollbarView) {
        mScrollbarView = scrollbarView;
        notifyScrollbarViewChange();
    }

    /**
     * set SearchCeiling Animation
     *
     * @param needAnim whether need Animation
     * @param searchViewCeilingLayout Search Ceiling Layout
     */
    public void setSearchCeilingAnim(boolean needAnim, View searchViewCeilingLayout) {
        if (mTopContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        setSearchCeilingAnim(needAnim, searchViewCeilingLayout, null);
    }

    public void setSearchCeilingAnim(boolean needAnim, View searchViewCeilingLayout,
        HnSearchCeilingListener animationListener) {
        if (mTopContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        mTopContainer.getTopPattern().setSearchCeilingAnim(needAnim, searchViewCeilingLayout, animationListener);
        View searchView = mTopContainer.getTopPattern().getSearchView();
        if (searchView == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern().getSearchView() is null");
            return;
        }
        // Each call adds another layout listener to the search view, so repeated calls notify the
        // listeners once per added listener.
        searchView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
                notifySearchViewLayoutChange();
            }
        });
    }

    /**
     * Set the search view by id
     *
     * @param viewId search view id
     */
    public void setSearchView(int viewId) {
        if (mTopContainer.getTopPattern() == null) {
            return;
        }
        mTopContainer.getTopPattern().setSearchView(viewId);
    }

    /**
     * Set the search view to automatically hide
     *
     * @param autoHide auto hide
     */
    public void setSearchViewAutoHide(boolean autoHide) {
        mSearchViewAutoHide = autoHide;
    }

    /**
     * Set whether to display the status bar in horizontal screen
     *
     * @param showStatusBar Whether to display the status bar in landscape mode
     */
    public void setShowStatusBarLandscape(boolean showStatusBar) {
        // This only picks SHOW or HIDE, so the default mode 0, which uses the system top inset as
        // is, cannot be restored here.
        if (showStatusBar) {
            mStatusBarShowMode = STATUS_BAR_SHOW;
        } else {
            mStatusBarShowMode = STATUS_BAR_HIDE;
        }
    }

    /**
     * set  Top Blur Enabled true is, false no
     *
     * @param isTopState the Blur state
     */
    public void setTopBlurEnabled(boolean isTopState) {
        mBlurController.setTopBlurEnabled(isTopState);
    }

    /**
     * Set the TopContainer blur color
     *
     * @param mTopBlurMaskColor TopContainer blur color
     */
    public void setTopBlurMaskColor(int mTopBlurMaskColor) {
        this.mTopBlurMaskColor = mTopBlurMaskColor;
        mBlurController.setTopBlurMaskColor(mTopBlurMaskColor);
    }

    /**
     * Top container blur
     *
     * @param isBlurred Whether to blur
     */
    public void setTopBlurred(boolean isBlurred) {
        post(() -> applyTopBlurred(isBlurred));
    }

    /**
     * Set TopContainer Alpha in the top and bottom blur color
     *
     * @param mTopMaskColorAlpha TopContainer Alpha
     */
    public void setTopMaskColorAlpha(float mTopMaskColorAlpha) {
        this.mTopMaskColorAlpha = mTopMaskColorAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskColorAlpha, mBottomMaskColorAlpha);
    }

    /**
     * set  top to Original Background
     *
     * @param drawable the actual Original Background
     */
    public void setTopOriginalBackground(Drawable drawable) {
        mTopContainer.setBackground(drawable);
        mTopContainer.mOriginalBackground = drawable;
    }

    protected void setViewPaddingParams(View view) {
        setViewPaddingParams(view, false);
    }

    /**
     * Saves the view's original padding, then sets padding top to the explicit top value, else the
     * current content header's height, else the top container's measured height. Padding bottom is
     * the explicit bottom value, else the bottom container's measured height. For example, a top
     * container of 240 and a bottom container of 168 give padding (left, 240, right, 168). Left
     * and right stay as they were. In large title mode the view keeps its own padding top.
     */
    protected void setViewPaddingParams(View view, boolean isForce) {
        if (view == null) {
            return;
        }
        HnPatternHelper.saveViewOriginPadding(view);
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();

        int paddingTop = 0;
        if (mPatternType == LARGE_TITLE_TYPE) {
            paddingTop = view.getPaddingTop();
        } else {
            if (mScrollableViewPaddingTop == INVALID_VALUE) {
                View topViewForPadding = getContentHeaderFromViewTag(mScrollableView);
                if (topViewForPadding == null) {
                    topViewForPadding = mTopContainer;
                }
                paddingTop = topViewForPadding.getMeasuredHeight();
            } else {
                paddingTop = mScrollableViewPaddingTop;
            }
        }

        int paddingBottom = mScrollableViewPaddingBottom;
        if (paddingBottom == INVALID_VALUE) {
            paddingBottom = mBottomContainer.getMeasuredHeight();
        }

        HnPatternHelper.printDebugLog(TAG, "setViewPaddingParams:" + "paddingTop:" + paddingTop
            + "paddingBottom:" + paddingBottom);
        if (HnPatternHelper.checkPaddingChanged(view, paddingLeft, paddingTop, paddingRight,
            paddingBottom) || isForce) {
            // The old top is read before setPadding so onLayout can shift the scroll position by
            // the difference. This is recorded only for mScrollableView outside large title mode.
            int oldPaddingTop = view.getPaddingTop();
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (mWebViewBlurCallBack != null) {
                mWebViewBlurCallBack.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            if (mPatternType != LARGE_TITLE_TYPE && view == mScrollableView) {
                mScrollableViewAdjustedPaddingTop = paddingTop;
                mScrollableViewOriginPaddingTop = oldPaddingTop;
                mNeedScrollPositionAdjust = true;
            }
        }
        // Clip to padding is turned off even when padding did not change, so content can draw into
        // the padded area under the containers.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
    }

    /**
     * set WebView blur CallBack
     *
     * @param callBack WebView blur callBack
     */
    public void setWebViewBlurCallBack(HnWebViewBlurCallBack callBack) {
        HnPatternHelper.printDebugLog(TAG, "setWebViewBlurCallBack callBack = " + callBack);
        mWebViewBlurCallBack = callBack;
    }

    /**
     * Returns a set of layout parameters with a default size. This is not used instead of addView(View, int,
     * ViewGroup.LayoutParams) }, but by the implementation of the method used ViewGroup.
     *
     * @return The default layout parameters.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the ViewGroup LayoutParams of the specified property set. This is not used instead of addView(View,
     * int, ViewGroup.LayoutParams) } method, the first time but by the implementation of the method used in
     * ViewGroup.
     *
     * @param attrs Attribute set that implements the ViewGroup. LayoutParams
     * @return ViewGroup.LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * set blur rect.
     *
     * @param x blur left
     * @param y blur top
     * @param width blur right
     * @param height blur bottom
     */
    public void setBlurRect(int x, int y, int width, int height) {
        // The arguments are used as right and bottom edges, not sizes: (10, 0, 300, 200) spans x
        // 10 to 300.
        Rect rect = new Rect(x, y, width, height);
        mBlurController.setBlurRect(rect);
    }

    /**
     * set blurred with the given parameters
     *
     * @param radius radius
     * @param render render
     */
    public void setBlurred(int radius, int render) {
        mBlurController.setBlurred(radius, render);
    }

    private void notifyAroundPaddingChange() {
        if (mBlurHeaderListeners != null) {
            int length = mBlurHeaderListeners.size();
            for (int i = 0; i < length; i++) {
                HnBlurHeaderFrameLayoutListener listener = mBlurHeaderListeners.get(i);
                if (listener != null) {
                    listener.aroundPaddingChange(mAvoidRect);
                }
            }
        }
    }

    private void notifyScrollbarViewChange() {
        if (mBlurHeaderListeners != null) {
            int length = mBlurHeaderListeners.size();
            for (int i = 0; i < length; i++) {
                HnBlurHeaderFrameLayoutListener listener = mBlurHeaderListeners.get(i);
                if (listener != null) {
                    listener.setScrollbarView(mScrollbarView);
                }
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * set ContentView
     *
     * @param contentView the view of content.
     */
    public void setContentView(View contentView) {
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void measureContentChildren(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContainerMeasuredCallBack != null) {
            mContainerMeasuredCallBack.onFinishMeasure();
        }
        // When the padding view is the scrollable view, it is skipped here so padding is applied
        // to it only once.
        if (mPaddingView != mScrollableView) {
            setViewPaddingParams(mPaddingView);
        }
        setViewPaddingParams(mScrollbarView);
        setViewPaddingParams(mScrollableView);
        setViewPaddingParams(mSecondScrollableView);
        if (mContentView != null) {
            // The mask is measured after the content.
            adjustContentViewPadding();
            measureChildAndUpdateSize(mContentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mMaskContainer != null) {
            measureChildAndUpdateSize(mMaskContainer, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * set ContentView
     *
     * @param contentView the view of content.
     * @param params the Layout update params.
     */
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        this.mContentView = contentView;
        addView(contentView, params);
    }

    private boolean isLightWindowMode(Context context) {
        return isLightBlurType(queryWindowMode(context, true));
    }

    private boolean isCustomWindowMode(Context context) {
        return isCustomBlurType(queryWindowMode(context, true));
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        // Get the current scene UI
        Configuration configuration = mContext.getResources().getConfiguration();
        // Night mode picks BLUR_TYPE_DARK as the default blur type, and any other mode picks 100.
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Get configuration
        configuration = mContext.getResources().getConfiguration();
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            mDefaultBlurType = BLUR_TYPE_DARK;
        } else {
            mDefaultBlurType = 100;
        }

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.HnBlurBasePattern,
            defStyleAttr, R.style.Widget_Magic_HnBlurBasePattern);

        mBottomCornerRadius = ta.getDimension(R.styleable.HnBlurBasePattern_hnBottomCornerRadius, 0);
        mTopCornerRadius = ta.getDimension(R.styleable.HnBlurBasePattern_hnTopCornerRadius, 0);
        mBlurDivider = ta.getDrawable(R.styleable.HnBlurBasePattern_hnBlurDivider);
        mTopBlurMaskColor = ta.getColor(R.styleable.HnBlurBasePattern_hnTopBlurMaskColor,
            getResources().getColor(R.color.magic_color_bg_cardview));
        mTopMaskColorAlpha = ta.getFloat(R.styleable.HnBlurBasePattern_hnTopMaskColorAlpha, DEFAULT_MASK_ALPHA);
        mBottomBlurMaskColor = ta.getColor(R.styleable.HnBlurBasePattern_hnBottomBlurMaskColor,
            getResources().getColor(R.color.magic_toolbar_bg));
        mBottomMaskColorAlpha = ta.getFloat(R.styleable.HnBlurBasePattern_hnBottomMaskColorAlpha, DEFAULT_MASK_ALPHA);
        mBlurType = ta.getInt(R.styleable.HnBlurBasePattern_hnBlurType, mDefaultBlurType);
        mBlurEnabled = ta.getBoolean(R.styleable.HnBlurBasePattern_hnBlurEnabled, true);
        // The default is true, so the second controller exists only when the attribute is false.
        mSingleScrollable = ta.getBoolean(R.styleable.HnBlurBasePattern_hnIsSingleScrollable, true);
        mAvoidSplitBar = ta.getBoolean(R.styleable.HnBlurBasePattern_hnAvoidSplitBar, false);
        mEnableWindowInsetsListener = ta.getBoolean(R.styleable.HnBlurBasePattern_hnEnableWindowInsetsListener, true);
        ta.recycle();

        mStatusBarHeight = HnPatternHelper.getStatusBarHeight(mContext);
        mNavigationBarHeight = HnPatternHelper.getNavigationBarHeight(mContext);

        // Without this, getChildDrawingOrder is never consulted and children draw in index order.
        setChildrenDrawingOrderEnabled(true);
    }

    private void measureChildAndUpdateSize(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // A GONE child is measured 0x0 and adds nothing to the size, but its measured state is
        // still combined.
        if (child.getVisibility() == View.GONE) {
            /*
             * Make a 0x0 measure spec for a gone child.
             */
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            mMaxMeasuredWidth = Math.max(mMaxMeasuredWidth,
                child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            mMaxMeasuredHeight = Math.max(mMaxMeasuredHeight,
                child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        mMeasuredState = combineMeasuredStates(mMeasuredState, child.getMeasuredState());
    }

    /**
     * With a fragment header, the divider spans its full width. Otherwise it is inset by the top
     * corner radius on each side, so left 0, right 1080 and radius 24 give 24 to 1056. It is drawn
     * after the children, so it lies over them.
     */
    private void drawDivider(Canvas canvas) {
        View topViewForDivider = getContentHeaderFromViewTag(mScrollableView);
        boolean hasCurFragmentBlurArea = topViewForDivider != null;
        if (!hasCurFragmentBlurArea) {
            topViewForDivider = mTopContainer;
        }
        float radius = hasCurFragmentBlurArea ? 0 : mTopCornerRadius;
        if (mBlurDivider == null || topViewForDivider == null) {
            return;
        }
        mDividerRect.left = (int) (topViewForDivider.getLeft() + radius);
        mDividerRect.right = (int) (topViewForDivider.getRight() - radius);
        mDividerRect.top = topViewForDivider.getBottom();
        mDividerRect.bottom = topViewForDivider.getBottom()
            + mBlurDivider.getIntrinsicHeight();
        mBlurDivider.setBounds(mDividerRect);

        mBlurDivider.draw(canvas);
    }

    /**
     * The right margin mirrors the right edge of the avoid rect. This is used only in large title
     * mode.
     */
    private void applyScrollbarRightMargin() {
        if (mScrollbarView != null && mAvoidRect != null) {
            ViewGroup.LayoutParams lp = mScrollbarView.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                ((MarginLayoutParams) lp).rightMargin = mAvoidRect.right;
            }
        }
    }

    private int getWindowMode(Context context) {
        return queryWindowMode(context, false);
    }

    /**
     * Returns INVALID_VALUE for a non-Activity context, for API levels below N, when multi-window
     * is required but inactive, when the class is not found, and when the call yields no Integer.
     * The null receiver makes this a static call on the named class.
     */
    private int queryWindowMode(Context context, boolean inMultiWindowModeOnly) {
        if (!(context instanceof Activity)) {
            return INVALID_VALUE;
        }

        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return INVALID_VALUE;
        }

        if (inMultiWindowModeOnly && !activity.isInMultiWindowMode()) {
            return INVALID_VALUE;
        }

        Object result;
        try {
            result = HwReflectUtil.callMethod(null, GET_ACTIVITY_WINDOW_MODE_METHOD,
                new Class[] {Class.forName(ACTIVITY_CLASS_NAME)}, new Object[] {activity},
                ACTIVITY_MANAGER_EX_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return INVALID_VALUE;
        }

        if (!(result instanceof Integer)) {
            return INVALID_VALUE;
        }

        return (int) result;
    }

    /**
     * The local flag is true when mNeedAvoidHorizontalWhenSplit is set or the window is not in
     * custom mode. Only then are the cutout insets added to the horizontal edges. Any rotation
     * other than 0 to 3 leaves the rect exactly as the previous dispatch left it.
     */
    private void computeAvoidRectFromInsets(int screenRotate, Insets statusBarInsets, Insets naviBarInsets,
        Insets cutOutInsets, Insets systemWindowInsets) {
        boolean isCustomWindowMode = (mNeedAvoidHorizontalWhenSplit || !isCustomWindowMode(mContext));
        // Rotations 0 and 2 are portrait, 1 and 3 are landscape
        switch (screenRotate) {
            case 0:
            case 2:
                mAvoidRect.left = 0;
                mAvoidRect.right = 0;
                mAvoidRect.bottom = naviBarInsets.bottom;
                // The top takes the largest of the system, status and cutout tops. For example, 0,
                // 0 and 96 give 96. On UPSIDE_DOWN_CAKE and later, a top of 0 in light window mode
                // falls back to the status bar height.
                mAvoidRect.top = Math.max(systemWindowInsets.top, Math.max(statusBarInsets.top, cutOutInsets.top));
                if (mAvoidRect.top == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && isLightWindowMode(mContext)) {
                    mAvoidRect.top = HnPatternHelper.getStatusBarHeight(mContext);
                }
                break;
            case 1:
                if (mStatusBarShowMode == STATUS_BAR_SHOW) {
                    mAvoidRect.top = Math.max(systemWindowInsets.top, statusBarInsets.top);
                } else if (mStatusBarShowMode == STATUS_BAR_HIDE) {
                    mAvoidRect.top = 0;
                } else {
                    mAvoidRect.top = systemWindowInsets.top;
                }
                mAvoidRect.right = naviBarInsets.right;
                mAvoidRect.bottom = naviBarInsets.bottom;
                mAvoidRect.left = isCustomWindowMode ? cutOutInsets.left : 0;
                break;
            case 3:
                mAvoidRect.left = 0;
                if (mStatusBarShowMode == STATUS_BAR_SHOW) {
                    mAvoidRect.top = Math.max(systemWindowInsets.top, statusBarInsets.top);
                } else if (mStatusBarShowMode == STATUS_BAR_HIDE) {
                    mAvoidRect.top = 0;
                } else {
                    mAvoidRect.top = systemWindowInsets.top;
                }
                mAvoidRect.bottom = naviBarInsets.bottom;
                mAvoidRect.right = isCustomWindowMode ? Math.max(naviBarInsets.right, cutOutInsets.right)
                    : naviBarInsets.right;
                break;
            default:
                break;
        }
    }

    /**
     * This is the pre-R path built on the raw system window insets. With mode STATUS_BAR_SHOW and
     * with the default mode 0, the top inset is used unchanged. Only STATUS_BAR_HIDE forces it to
     * 0.
     */
    private void computeAvoidRect(int screenRotate, int left, int top, int right, int bottom) {
        switch (screenRotate) {
            case 0:
            case 2:
                mAvoidRect.left = 0;
                mAvoidRect.right = 0;
                mAvoidRect.bottom = bottom;
                mAvoidRect.top = top;
                break;
            case 1:
                if (mStatusBarShowMode == STATUS_BAR_SHOW) {
                    mAvoidRect.top = top;
                } else if (mStatusBarShowMode == STATUS_BAR_HIDE) {
                    mAvoidRect.top = 0;
                } else {
                    mAvoidRect.top = top;
                }
                mAvoidRect.right = right;
                mAvoidRect.bottom = bottom;
                mAvoidRect.left = left;
                break;
            case 3:
                mAvoidRect.left = 0;
                if (mStatusBarShowMode == STATUS_BAR_SHOW) {
                    mAvoidRect.top = top;
                } else if (mStatusBarShowMode == STATUS_BAR_HIDE) {
                    mAvoidRect.top = 0;
                } else {
                    mAvoidRect.top = top;
                }
                mAvoidRect.bottom = bottom;
                mAvoidRect.right = right;
                break;
            default:
                break;
        }
    }

    private boolean isLightBlurType(int windowMode) {
        return windowMode == BLUR_TYPE_LIGHT;
    }

    /**
     * Custom means any valid mode other than the light and dark blur types.
     */
    private boolean isCustomBlurType(int windowMode) {
        return windowMode != INVALID_VALUE && windowMode != BLUR_TYPE_LIGHT && windowMode != BLUR_TYPE_DARK;
    }

    /**
     * Layout Parameters of HNBlurBasePattern, which are used to define the position of views in a blur area.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * construction function
         *
         * @param source ViewGroup.LayoutParams
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * construction function
         *
         * @param width the width of source
         * @param height the height of source
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * construction function
         *
         * @param context AttributeSet attrs
         * @param attrs AttributeSet attrs
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * construction function
         *
         * @param source ViewGroup.MarginLayoutParams
         */
        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
