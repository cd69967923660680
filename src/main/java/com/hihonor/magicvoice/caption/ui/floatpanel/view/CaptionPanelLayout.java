/*
 * Builds and drives the floating caption panel. After inflation it finds its child views, wires
 * the language spinners, the click and touch handlers and a RecyclerView backed by three
 * ShowTextAdapter instances, then creates a main-thread EnhanceHandler and registers for phone
 * call status. The transcribing_mode, dialogue_bilingualism and audio_source_idx preferences,
 * together with mCurAudioModel, decide which adapter is shown and which bottom tool row is
 * visible. Outside callers feed caption data through the adapter helpers and resize the content
 * region with the height methods, while user actions go out to OnPanelClickListener and
 * OnCaptionEventListener. Each touch restarts a five-second hide timer that ends in
 * OnPanelHideTimeOutListener, and several handlers call mPanelClickListener without a null check,
 * so it must be set before input arrives.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.status.PhoneCallStatusListener;
import com.hihonor.magicvoice.caption.status.PhoneCallStatusObserver;
import com.hihonor.magicvoice.caption.ui.bean.DialogSentence;
import com.hihonor.magicvoice.caption.ui.caption.CaptionShowHelper;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnCaptionEventListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnPanelHideTimeOutListener;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowState;
import com.hihonor.magicvoice.caption.ui.view.CaptionSpinner;
import com.hihonor.magicvoice.caption.ui.view.SimpleItemTouchListener;
import com.hihonor.magicvoice.caption.ui.view.TitleEditDialog;
import com.hihonor.magicvoice.caption.ui.view.UserInputTextView;
import com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.NoteSaveUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.SpacesItemDecoration;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Serves as its own click, long-click, touch, editor-action, handler-callback and call-status
 * listener. onLongClick and onTouch return false and onCallIdle only logs, so those paths add no
 * behavior.
 */
public class CaptionPanelLayout extends RelativeLayout
        implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, EnhanceHandler.Callback,
        TextView.OnEditorActionListener, PhoneCallStatusListener {
    private static final String TAG = "CaptionPanelLayout";

    /**
     * Message code for the hide timer, which handleMessage turns into onPanelHideTimeOut.
     */
    private static final int MESSAGE_HIDE_PANEL = 2;

    /**
     * Message code that makes handleMessage clear isScrollByUser and smooth-scroll to the last
     * item.
     */
    private static final int MESSAGE_SCROLL_BOTTOM = 3;

    /**
     * Idle delay in milliseconds before MESSAGE_HIDE_PANEL fires. It is restarted on every
     * touch-up or cancel.
     */
    private static final long TIME_DURATION = 5000L;

    /**
     * Reserved heights in dp that are subtracted from half the screen in the max-height helpers.
     * The bottom value is added only while the bottom tools are not GONE.
     */
    private static final int TOP_TOOLBAR_DEFAULT_HEIGHT = 76;

    private static final int BOTTOM_TOOLS_DEFAULT_HEIGHT = 60;

    /**
     * Starting value of mOriginalContentLines, kept until setContentHeight replaces it.
     */
    private static final int INIT_CONTENT_LINES = 2;

    private static final int SELECTED_MODE = 2;

    /**
     * A touch counts as a tap only if its up comes less than this many milliseconds after its down
     * (see isClick).
     */
    private static final long CLICK_LIMIT = 200;

    /**
     * Movement in pixels at or above which a touch stops being a tap. With 1, any shift of a whole
     * pixel in either axis disqualifies it.
     */
    private static final int TOUCH_SLOP = 1;

    /**
     * Fraction of the screen height that the content may take in getRlRecycleMaxHeight and
     * getContentMaxHeight.
     */
    private static final float MAX_SCALE = 0.5f;

    private static final String HANDLER_NAME = "panel-interaction";

    /**
     * Language codes indexed by spinner position: index 0 is the default source and index 1 the
     * default destination. Spinner indexes from R.array.translate_language are used directly on
     * this array, so both lists must keep the same order and the spinner must offer no more than
     * these ten entries.
     */
    private static String[] translateSupportLangs = {
        "zh-CN", "en-GB", "ja-JP", "ko-KR",
        "de-DE", "fr-FR", "it-IT", "pt-PT",
        "es-ES", "ru-RU"
    };

    private static final String SPLIT_SYMBOL = "---";

    /**
     * Tab and rainbow colors are resolved once, when the class loads, from the application
     * context. They therefore do not follow later theme or configuration changes.
     */
    private static final int TAB_SELECT_COLOR =
        ContextCompat.getColor(IAssistantConfig.getInstance().getAppContext(),
            R.color.magic_color_text_primary_dark);

    private static final int TAB_TEXT_ANIM_COLOR_1 =
        ContextCompat.getColor(IAssistantConfig.getInstance().getAppContext(),
            R.color.editor_label_tab_color1);

    private static final int TAB_TEXT_ANIM_COLOR_2 =
        ContextCompat.getColor(IAssistantConfig.getInstance().getAppContext(),
            R.color.editor_label_tab_color2);

    private static final int TAB_TEXT_ANIM_COLOR_3 =
        ContextCompat.getColor(IAssistantConfig.getInstance().getAppContext(),
            R.color.editor_label_tab_color3);

    private static final int TAB_TEXT_ANIM_COLOR_4 =
        ContextCompat.getColor(IAssistantConfig.getInstance().getAppContext(),
            R.color.editor_label_tab_color4);

    /**
     * Delay in milliseconds before autoScrollToBottom brings the list back to the bottom after the
     * user stops scrolling away from it.
     */
    private static final long SCROLL_TO_BOTTOM_DELAY = 4000L;

    private static final int LOCATION_ARRAY_LENGTH = 2;

    /**
     * Duration in milliseconds of each rainbow sweep pass and of the fade pass.
     */
    private static final int ANIMATOR_DURATION = 390;

    private static final int ANIMATOR_REPEAT_COUNT = 1;

    /**
     * True while the user has dragged the list away from the bottom. autoScrollToBottom sets and
     * clears it, and handling MESSAGE_SCROLL_BOTTOM also clears it.
     */
    private boolean isScrollByUser = false;

    /**
     * Application context taken at construction. It is used for preferences, resources, drawables
     * and dialog inflation instead of the view's own context.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();
    private EnhanceHandler mEnhanceHandler;
    private OnCaptionEventListener mCaptionEventListener;
    private OnPanelClickListener mPanelClickListener;
    private OnPanelHideTimeOutListener mOnPanelHideTimeOutListener;
    private FloatPanelAnimExecutor mPanelAnimExecutor;

    // 平滑滚动速度参数
    private float MILLISECONDS_PER_INCH = 0.03f;

    /**
     * Cleared when showBilingualInput switches the bottom bar to text input and stops recording.
     */
    private volatile boolean mIsStartRecord = false;

    // 基础控件
    private ImageView mImageViewTopDrag; // 展开顶部拖拽
    private ImageView mImageViewMax; // 展开按钮
    private ImageView mImageViewSettingMore; // 面板更多
    private ImageView mImageViewSettingMoreMax; // 最大化更多
    private ImageView mImageViewCloseMax; // 最大化关闭
    private ImageView mImageViewClose; // 面板关闭
    private ImageView mImageViewMaxToPanel; // 收缩到面板
    private ImageView mImageViewPanelToBall;

    private RelativeLayout mCaptionTopBar;
    private RelativeLayout mCaptionBottomTools;
    private RelativeLayout mCaptionContentLayout;
    private LinearLayout mBottomOnlyKeyboard; // 单语底部输入键盘
    private RelativeLayout mBottomBilingualTool; // 双语底部工具栏
    private LinearLayout mBottomMonoEdit; // 单语底部输入栏
    private View mDragRegion; // 拖拽区域
    private View mTranslateDivider; // 翻译分隔栏

    private ImageView mImageMonoKeyboard; // 单语输入键盘
    private HwFloatingActionButton mMic; // 麦克风按钮
    private LottieAnimationView mVoiceWave; // 波纹动画

    private ImageView mIvDialogueKeyboard; // 对话输入键盘
    private ImageView mImageViewSend;

    private LinearLayout mCaptionModelControl; // 模式区域
    private HnRadioGroup mModeGroup; // 模式选择

    private HwRadioButton mRbSubtitle;
    private HwRadioButton mRbDialog;

    private EditText mEditTextInput; // 输入内容
    private HwRecyclerView mCaptionBody;
    private HwOverScrollLayout mOverScrollLayout; // 字幕跟手滑动控件
    private RelativeLayout mRecycle;

    private SimpleItemTouchListener mRvTouchListener;
    private ShowTextAdapter mMediaModelAdapter;
    private ShowTextAdapter mMicModelAdapter;
    private ShowTextAdapter mBilingualModelAdapter;

    /**
     * Mirrors the radio state last set by refreshTransliterationMode; user taps on the mode group
     * do not update it.
     */
    private boolean mRbSubtitleIsCheck;
    /**
     * Main-thread handler for the mic long-press runnable and the service retry runnable. The hide
     * and scroll messages travel on mEnhanceHandler instead.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set to false on mic touch down and to true on up. The posted long-press runnable checks it,
     * so recording does not start once the finger is already up.
     */
    private boolean isReleased;

    /**
     * Last retry runnable posted by needRetry. The mode radio listener removes it, so switching
     * modes cancels a retry that has not run yet.
     */
    private Runnable mServiceRetry;

    /**
     * Animated mic icon. It stays null unless the drawable resource is an AnimatedVectorDrawable.
     */
    private AnimatedVectorDrawable mDialogueRecordDrawable;

    /**
     * Tracks the save dialog's checkbox. False means the box is ticked, and the dialog buttons
     * then store ask_save_again as 1.
     */
    private boolean isAskAgain = true;

    /**
     * Display names shared by both spinners, filled from R.array.translate_language in
     * initLangchoose.
     */
    private ArrayList<String> mLangList = new ArrayList<>();

    private CaptionSpinner originSpinner;

    private CaptionSpinner desSpinner;

    private ImageView exchangeBtn;

    /**
     * Last bilingual destination views that started playback; onCancelUserSpeak cancels their
     * animators.
     */
    private UserInputTextView dstLeftView;

    private UserInputTextView dstRightView;

    /**
     * True until the first rainbow tip animation has run its posted block. While it is true,
     * showCenterTips animates.
     */
    private boolean isFirst = true;

    /**
     * Cleared once the subtitle or dialog radio becomes checked, whether by a tap or by code.
     * showCenterTips also animates the first tips shown in a mode whose flag is still set.
     */
    private boolean isFirstChooseMedia = true;

    private boolean isFirstChooseMic = true;

    private LinearLayout mLangChoose;

    private ImageView mIvTranslateBottom; // 翻译栏跳到底部

    private LinearLayoutManager mLayoutManager; // recycle布局管理

    /**
     * Spinner indexes for the destination and source language. mOriIndex starts at 0 by default,
     * and initLangchoose sets mDesIndex to 1.
     */
    private int mDesIndex;

    private int mOriIndex;

    private TextView centerTv; // 上方提示语

    private TextView centerLangTv; // 下方提示语

    private LinearLayout mCenterTipsLayout; // 提示语布局

    /**
     * Animators for the rainbow sweep on the center tips and for the fade that follows it.
     */
    private ValueAnimator textRainbowAnimator;

    private ValueAnimator textRainbowFadeAnimator;

    /**
     * 记录按下时的时间，判定点击事件
     */
    private long mLastDownTime;

    /**
     * 记录按下时的竖直位置
     */
    private float firstY;

    /**
     * 记录按下时水平位置
     */
    private float firstX;

    /**
     * 滑动结束时，水平位置
     */
    private float newX;

    /**
     * 滑动结束时，竖直位置
     */
    private float newY;

    /**
     * Caption_content, OverScrollLayout 原始行数
     */
    private int mOriginalContentLines;

    /**
     * 当前弹窗
     */
    private AlertDialog currentDialog;

    /**
     * 当前音频模式
     */
    private int mCurAudioModel;

    /**
     * Natural height of the bottom tools, measured in initView. Both max content height methods
     * subtract it even while the tools are hidden.
     */
    private int bottomToolsHeight = 0;

    public CaptionPanelLayout(Context context) {
        super(context);
    }

    public CaptionPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Order matters here. initView must run first because the later init steps and the
        // listeners use the views it finds. The EnhanceHandler is created last, so startHideDelay
        // and cancelHideDelay must not be reached before inflation finishes.
        super.onFinishInflate();
        initView();
        initLangchoose();
        initClickListener();
        initRecyclerView();
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, this);

        // The listener is removed again in close().
        PhoneCallStatusObserver.getInstance().addListener(this);
    }

    /**
     * 设置动画执行器。
     *
     * @param executor 面板动画执行器
     */
    public void setPanelAnimExecutor(FloatPanelAnimExecutor executor) {
        this.mPanelAnimExecutor = executor;
    }

    public void setOnPanelClickListener(OnPanelClickListener listener) {
        mPanelClickListener = listener;
    }

    public void setOnPanelHideTimeOutListener(OnPanelHideTimeOutListener listener) {
        mOnPanelHideTimeOutListener = listener;
    }

    /**
     * getOneLineHeight
     *
     * @return height
     */
    public int getOneLineHeight() {
        return getOneLineTextHeight();
    }

    /**
     * Reads the stored font size index (default 1) and measures one text line at that size,
     * converted from sp. The result is ceil(|top| + bottom) of the font metrics: for top −37.2 and
     * bottom 9.6 it gives 47 px. The stored index must lie within getTextSizeValues.
     */
    private int getOneLineTextHeight() {
        int textSizeIndex = CaptionKeyUtils.getInt(mContext, "fontSizeIdx", 1);
        int textSize = CaptionSettingUtil.getTextSizeValues()[textSizeIndex];
        MvLog.debug(TAG, "cur font size:" + textSize);
        Paint paint = new Paint();
        paint.setTextSize(CaptionUtil.sp2px(mContext, textSize));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(Math.abs(fontMetrics.top) + fontMetrics.bottom);
    }

    /**
     * getRlRecycleMaxHeight 计算recycle_layout最大值的高度
     *
     * @return int
     */
    public int getRlRecycleMaxHeight() {
        // Half the screen height minus the reserved toolbar heights. On a 2400 px screen at
        // density 3 this is 1200 − 228 = 972 px with the bottom tools GONE, or 1200 − 408 = 792 px
        // when they are visible or invisible.
        int screenRealHeight = (int) (ScreenUtils.getScreenHeight(getContext()) * MAX_SCALE);
        int bottomToolsHeightTotal = mCaptionBottomTools.getVisibility() == View.GONE
            ? DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT)
            : DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT + BOTTOM_TOOLS_DEFAULT_HEIGHT);
        return screenRealHeight - bottomToolsHeightTotal;
    }

    /**
     * getContentMaxHeight 根据字号行数计算出最大的content高度
     *
     * @return int
     */
    public int getContentMaxHeight() {
        // Uses the same budget as getRlRecycleMaxHeight, then snaps it to whole text lines plus
        // the top margin through getContentHeight. The result can therefore land slightly above or
        // below that budget.
        int screenRealHeight = (int) (ScreenUtils.getScreenHeight(getContext()) * MAX_SCALE);
        int bottomToolsHeightTotal = mCaptionBottomTools.getVisibility() == View.GONE
            ? DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT)
            : DimenUtils.dp2px(mContext, TOP_TOOLBAR_DEFAULT_HEIGHT + BOTTOM_TOOLS_DEFAULT_HEIGHT);
        return getContentHeight(screenRealHeight - bottomToolsHeightTotal);
    }

    /**
     * 根据可用高度按整行计算内容高度（含边距）
     *
     * @param contentHeight contentHeight
     * @return 内容高度
     */
    public int getContentHeight(int contentHeight) {
        // Rounds the available height to whole lines and adds one margin. With 500 px, 40 px lines
        // and a 12 px margin, the remainder of 20 exceeds 13, so 13 lines are used and 13 × 40 +
        // 12 = 532 px is returned. With a remainder of 10, only 12 lines would be kept.
        int singleLineHeight = getOneLineHeight();

        int remainder = contentHeight % singleLineHeight;
        int codeLineFloorCount = contentHeight / singleLineHeight;
        // 余数超过边距时向上取整一行
        int topMargin = ResUtils.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        MvLog.debug(TAG, "margin:" + topMargin);
        if (remainder > topMargin + 1) {
            codeLineFloorCount = codeLineFloorCount + 1;
        }
        return codeLineFloorCount * singleLineHeight + topMargin;
    }

    /**
     * updateContentHeight
     */
    public void updateContentHeight() {
        // Writes mOriginalContentLines whole lines into the existing layout params without calling
        // setLayoutParams, so the new height takes effect on the next layout pass.
        int height = getOneLineHeight();
        mCaptionContentLayout.getLayoutParams().height = mOriginalContentLines * height;
    }

    /**
     * updateMicContentHeight
     */
    public void updateMicContentHeight() {
        int height = getOneLineHeight();
        // Same approach with a fixed height of 12 lines.
        mCaptionContentLayout.getLayoutParams().height = 12 * height;
    }

    /**
     * 根据屏幕高度重新计算新的contentHeight
     */
    public void updateMaxContentHeight() {
        MvLog.info(TAG, "updateMaxContentHeight");
        // Starts from the screen height, minus the navigation bar when one exists. It then removes
        // the status bar, top bar, mode row, measured bottom tools and the content and bottom-tool
        // margins. Example: 2400 − 120 = 2280, then − 90 − 200 − 120 − 180 − 24 − 24 − 0 = 1642
        // px. The view heights come from getHeight, so before the first layout they read 0 and the
        // result comes out larger.
        boolean navigationBarExist = ActivityUtil.isNavigationBarExist(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int height = navigationBarExist ? screenHeight - ScreenUtils.getNavigationBarHeight(getContext()) : screenHeight;

        MarginLayoutParams captionContentLayoutMargin = (MarginLayoutParams) mCaptionContentLayout.getLayoutParams();
        MarginLayoutParams captionBottomToolsMargin = (MarginLayoutParams) mCaptionBottomTools.getLayoutParams();

        int maxContentHeight = height
            - ScreenUtils.getStatusBarHeight(getContext())
            - mCaptionTopBar.getHeight()
            - mCaptionModelControl.getHeight()
            - bottomToolsHeight
            - captionContentLayoutMargin.topMargin
            - captionContentLayoutMargin.bottomMargin
            - captionBottomToolsMargin.bottomMargin;
        MvLog.info(TAG, "maxContentHeight " + maxContentHeight);
        RelativeLayout.LayoutParams captionContentLayoutParams =
            (RelativeLayout.LayoutParams) mCaptionContentLayout.getLayoutParams();
        captionContentLayoutParams.height = maxContentHeight;
        // setLayoutParams requests a fresh layout, unlike updateContentHeight.
        mCaptionContentLayout.setLayoutParams(captionContentLayoutParams);
    }

    /**
     * 根据虚拟键盘高度和屏幕高度重新计算新的contentHeight
     */
    public void updateMaxWithInputContentHeight(int imeHeight) {
        MvLog.info(TAG, "updateMaxWithInputContentHeight");
        // Works like updateMaxContentHeight but also subtracts the IME height. Before that, it
        // pushes the top bar below the status bar by setting its top margin.
        boolean navigationBarExist = ActivityUtil.isNavigationBarExist(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int height = navigationBarExist ? screenHeight - ScreenUtils.getNavigationBarHeight(getContext()) : screenHeight;

        if (mCaptionTopBar.getLayoutParams() instanceof LayoutParams) {
            LayoutParams relativeLayoutParams = (LayoutParams) mCaptionTopBar.getLayoutParams();
            relativeLayoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        MarginLayoutParams captionContentLayoutMargin = null;
        if (mCaptionContentLayout.getLayoutParams() instanceof MarginLayoutParams) {
            captionContentLayoutMargin = (MarginLayoutParams) mCaptionContentLayout.getLayoutParams();
        }

        MarginLayoutParams captionBottomToolsMargin = null;
        if (mCaptionBottomTools.getLayoutParams() instanceof MarginLayoutParams) {
            captionBottomToolsMargin = (MarginLayoutParams) mCaptionBottomTools.getLayoutParams();
        }
        // If either view lacks margin params, the height is left unchanged.
        if (captionContentLayoutMargin == null || captionBottomToolsMargin == null) {
            return;
        }

        // 100 内容区域留白
        int maxContentHeight = height
            - bottomToolsHeight
            - mCaptionTopBar.getHeight()
            - mCaptionModelControl.getHeight()
            - ScreenUtils.getStatusBarHeight(getContext())
            - imeHeight
            - captionContentLayoutMargin.topMargin
            - captionContentLayoutMargin.bottomMargin
            - captionBottomToolsMargin.bottomMargin
            - 100;

        MvLog.info(TAG, "maxContentHeight " + maxContentHeight);
        ViewGroup.LayoutParams captionContentLayoutParams = mCaptionContentLayout.getLayoutParams();
        captionContentLayoutParams.height = maxContentHeight;
        mCaptionContentLayout.setLayoutParams(captionContentLayoutParams);
    }

    /**
     * setOnCaptionEventListener
     *
     * @param listener listener
     */
    public void setOnCaptionEventListener(OnCaptionEventListener listener) {
        // A null listener is ignored and the previous one stays in place. Each non-null call also
        // registers the item touch listener and a new scroll listener.
        if (listener != null) {
            this.mCaptionEventListener = listener;
            mCaptionBody.addOnItemTouchListener(mRvTouchListener);
            addRvScrollListener();
        }
    }

    /**
     * refreshTransliterationMode
     */
    public void refreshTransliterationMode() {
        // Mode 1 checks the subtitle button and mode 2 the dialog button; any other stored value
        // leaves both as they are. Checking in code still fires the mode group listener, which
        // switches the model but does not request a mode re-init because the button is not
        // pressed.
        int transcribingMode = CaptionKeyUtils.getInt(getContext(), "transcribing_mode", 1);
        if (transcribingMode == 1) {
            mRbSubtitle.setChecked(true);
            mRbSubtitleIsCheck = true;
        } else if (transcribingMode == 2) {
            mRbDialog.setChecked(true);
            mRbSubtitleIsCheck = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MvLog.info(TAG, "dispatchTouchEvent");
        // Every touch still reaches the children after this bookkeeping. The down resets the tap
        // timer and holds back the hide timer until the gesture ends.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownTime = System.currentTimeMillis();
                firstX = ev.getX();
                firstY = ev.getY();
                cancelHideDelay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                newY = ev.getY();
                newX = ev.getX();
                // A tap is an up within CLICK_LIMIT of the down with no whole-pixel move, and it
                // asks the listener to show the toolbar. mPanelClickListener must already be set.
                if (isClick(ev) && !isMoveEnough((int) newX, (int) newY)) {
                    mPanelClickListener.onPanelShowToolBar();
                }
                // 翻译浮框翻译栏显隐逻辑
                if (CaptionUtil.isInBilingual(mContext) && FloatWindowState.getFloatWindowState() != 3) {
                    // Vertical swipes over 200 px act on the language row: a downward swipe
                    // (positive delta) shows it and an upward one hides it. This happens only in
                    // bilingual mode outside window state 3.
                    if (newY - firstY > 200) {
                        showLangChoose();
                    }
                    if (newY - firstY < -200) {
                        hideLangChoose();
                    }
                }

                // 底部按钮显隐逻辑
                if (newY - firstY > 200) {
                    if (getCurrentItemCounts() > 0 && !isAdapterLastLine()) {
                        showBottomButton();
                    } else {
                        hideBottomButton();
                    }
                }
                // The hide timer restarts after every up or cancel. A retry may then be posted,
                // depending on where the finger lifted.
                startHideDelay();
                needRetry(ev.getRawX(), ev.getRawY());
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isMoveEnough(int x, int y) {
        // Compares the float down position with the truncated up position. A down at 10.7 and an
        // up at 10.9 give |10.7 − 10| = 0.7, which is below the 1 px slop, so it is not a move.
        return Math.abs(firstX - x) >= TOUCH_SLOP || Math.abs(firstY - y) >= TOUCH_SLOP;
    }

    private boolean isClick(MotionEvent event) {
        // Only elapsed time is checked; the event argument is not read.
        return System.currentTimeMillis() - mLastDownTime < CLICK_LIMIT;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        MvLog.debug(TAG, "dispatchKeyEvent  " + event.getKeyCode());
        // The back key tells the listener to hide the keyboard and is then dispatched normally, so
        // it is not consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mPanelClickListener.onPanelHideKeyBoard();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending hide message so it cannot fire for a detached panel.
        cancelHideDelay();
    }

    public RelativeLayout getCaptionTopBar() {
        return mCaptionTopBar;
    }

    public LinearLayout getLangChooseTopBar() {
        return mLangChoose;
    }

    public ImageView getImageViewTopDrag() {
        return mImageViewTopDrag;
    }

    public ImageView getImageViewMax() {
        return mImageViewMax;
    }

    public ImageView getImageViewSettingMore() {
        return mImageViewSettingMore;
    }

    public ImageView getImageViewSettingMoreMax() {
        return mImageViewSettingMoreMax;
    }

    public ImageView getImageViewClose() {
        return mImageViewClose;
    }

    public ImageView getImageViewCloseMax() {
        return mImageViewCloseMax;
    }

    public ImageView getImageViewPanelToBall() {
        return mImageViewPanelToBall;
    }

    public ImageView getImageViewMaxToPanel() {
        return mImageViewMaxToPanel;
    }

    public LinearLayout getCaptionModelControl() {
        return mCaptionModelControl;
    }

    public RelativeLayout getCaptionBottomBar() {
        return mCaptionBottomTools;
    }

    public LinearLayout getBottomMonoKeyboard() {
        return mBottomOnlyKeyboard;
    }

    public LinearLayout getBottomMonoEdit() {
        return mBottomMonoEdit;
    }

    public RelativeLayout getBottomBilingualTool() {
        return mBottomBilingualTool;
    }

    public RelativeLayout getCaptionContentRegion() {
        return mCaptionContentLayout;
    }

    /**
     * 获取顶部工具栏区域高度（CaptionTopBar + CaptionModeControl）
     *
     * @return 高度
     */
    public int getTopToolBarHeight() {
        return getCaptionTopBar().getHeight() + getCaptionModelControl().getHeight();
    }

    /**
     * 获取Caption内容区域的顶部高度
     * (CaptionTopBar + CaptionModeControl + LangChooseTopBar)
     *
     * @return 高度
     */
    public int getContentTopHeight() {
        return getCaptionTopBar().getHeight() + getCaptionModelControl().getHeight() + getLangChooseTopBar().getHeight();
    }

    public String getInputMsg() {
        return mEditTextInput.getText().toString();
    }

    public void setInputMsg(String msg) {
        mEditTextInput.setText(msg);
    }

    public View getDragRegion() {
        return mDragRegion;
    }

    public HwOverScrollLayout getOverScrollLayout() {
        return mOverScrollLayout;
    }

    public RelativeLayout getRecycle() {
        return mRecycle;
    }

    public EditText getInputEditText() {
        return mEditTextInput;
    }

    public void setContentHeight(int height) {
        // Stores a line count, not pixels. getContentHeight(500) = 532 with 40 px lines gives 532
        // / 40 = 13, and the margin is lost to integer division.
        mOriginalContentLines = getContentHeight(height) / getOneLineHeight();
    }

    public void setMediaModelStatus() {
        MvLog.debug(TAG, "setMediaModelStatus");
        // mCurAudioModel must change before changeAdapter, which picks the adapter from it.
        mCurAudioModel = 1;
        changeAdapter();
        locateToBottom();
        // In window states 2 and 3 the bottom tools are removed entirely. In state 2 a visible
        // edit row is first made invisible.
        if (FloatWindowState.getFloatWindowState() == 2) {
            if (mBottomMonoEdit.getVisibility() == View.VISIBLE) {
                mBottomMonoEdit.setVisibility(View.INVISIBLE);
            }
            mCaptionBottomTools.setVisibility(View.GONE);
        }

        if (FloatWindowState.getFloatWindowState() == 3) {
            mCaptionBottomTools.setVisibility(View.GONE);
        }
    }

    public void setMicModelStatus() {
        MvLog.debug(TAG, "setMicModelStatus");
        // Model 2 makes getCurrentAdapter return the mic adapter or the bilingual adapter.
        mCurAudioModel = 2;
        changeAdapter();
        locateToBottom();

        mCaptionBottomTools.setVisibility(View.VISIBLE);
        mBottomOnlyKeyboard.setVisibility(View.VISIBLE);

        // The bilingual tools replace the keyboard row only when audio_source_idx is 1 and
        // dialogue_bilingualism is on; otherwise the keyboard row stays visible.
        if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1
            && CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            MvLog.debug(TAG, "set bilingual status");
            mBottomOnlyKeyboard.setVisibility(View.INVISIBLE);
            mBottomMonoEdit.setVisibility(View.INVISIBLE);
            mBottomBilingualTool.setVisibility(View.VISIBLE);
        }
    }

    public void setDialogTranslateStatus() {
        MvLog.debug(TAG, "setDialogTranslateStatus");
        mCaptionBottomTools.setVisibility(View.VISIBLE);
        // Only visible rows are switched to INVISIBLE, so rows that are already GONE stay GONE.
        if (mBottomOnlyKeyboard.getVisibility() == View.VISIBLE) {
            mBottomOnlyKeyboard.setVisibility(View.INVISIBLE);
        }
        if (mBottomMonoEdit.getVisibility() == View.VISIBLE) {
            mBottomMonoEdit.setVisibility(View.INVISIBLE);
        }
        mBottomBilingualTool.setVisibility(View.VISIBLE);
        changeAdapter();
        locateToBottom();
    }

    public void setNotDialogTranslateStatus() {
        MvLog.debug(TAG, "setNotDialogTranslateStatus");
        // Mode 1 hides all bottom tools and mode 2 keeps only the keyboard row. In both cases the
        // adapter is then swapped and the list jumps to its end.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            mCaptionBottomTools.setVisibility(View.GONE);
        }
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
            mCaptionBottomTools.setVisibility(View.VISIBLE);
            // 隐藏单语输入栏
            mBottomMonoEdit.setVisibility(View.GONE);
            // 隐藏双语工具栏
            mBottomBilingualTool.setVisibility(View.GONE);
            // 显示单语键盘
            mBottomOnlyKeyboard.setVisibility(View.VISIBLE);
        }
        changeAdapter();
        locateToBottom();
    }

    /**
     * 获取当前字幕适配器
     *
     * @return adapter
     */
    public ShowTextAdapter getCurrentAdapter() {
        // Checks mCurAudioModel first, then the dialogue_bilingualism preference. Model 2 with
        // bilingual on gives the bilingual adapter, model 2 without it gives the mic adapter, and
        // any other model gives the media adapter. The preference is read on each call, so the
        // answer can differ from the adapter the RecyclerView shows until changeAdapter runs.
        boolean isMicModel = isAudioSourceMic();
        MvLog.debug(TAG, "isMicModel: " + isMicModel);
        if (isMicModel) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                MvLog.debug(TAG, "bilingual adapter");
                return mBilingualModelAdapter;
            }
            MvLog.debug(TAG, "mic adapter");
            return mMicModelAdapter;
        }
        MvLog.debug(TAG, "media adapter");
        return mMediaModelAdapter;
    }

    /**
     * get current count
     *
     * @return counts
     */
    public int getCurrentItemCounts() {
        return getCurrentAdapter().getItemCount();
    }

    public RecyclerView getCaptionBody() {
        return mCaptionBody;
    }

    /**
     * 定位到底部
     */
    public void locateToBottom() {
        // Jumps to the last item without animation, then hides the jump button. An empty list
        // stays where it is, but the button is still hidden.
        RecyclerView.LayoutManager layoutManager = mCaptionBody.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && getCurrentItemCounts() > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPosition(getCurrentItemCounts() - 1);
        }
        hideBottomButton();
    }

    /**
     * scroll to bottom
     */
    public void scrollToBottom() {
        MvLog.info(TAG, "scrollToBottom");
        int positionNum = getCurrentItemCounts();
        RecyclerView.LayoutManager layoutManager = mCaptionBody.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && positionNum > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Snaps the last item's bottom to the list's bottom. Speed is 0.03 / density ms per
            // pixel, so at density 3 a 3000 px distance takes about 30 ms, close to a jump.
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // 即将target view 底部与根布局底部对齐
                    return SNAP_TO_END;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.density;
                }
            };
            scroller.setTargetPosition(positionNum - 1);
            linearLayoutManager.startSmoothScroll(scroller);
            hideBottomButton();
        }
    }

    /**
     * 刷新警告
     *
     * @param text 警告文字
     */
    public void updateDefaultWarning(DialogSentence text) {
        // Appends the warning through addDefaultData, then refreshes the last position with
        // notifyItemChanged rather than an insert notification.
        getCurrentAdapter().addDefaultData(text);
        getCurrentAdapter().notifyItemChanged(getCurrentItemCounts() - 1);
    }

    /**
     * 删除警告
     */
    public void removeDefaultWarning() {
        MvLog.debug(TAG, "removeDefaultWarning");
        // Nothing is removed unless the adapter reports a reminder at the end. The removal of the
        // last index is notified before the data is dropped.
        if (!getCurrentAdapter().isRemindLast()) {
            MvLog.info(TAG, "remove warn but not last, return");
            return;
        }
        int position = getCurrentItemCounts() - 1;
        getCurrentAdapter().notifyItemRemoved(position);
        getCurrentAdapter().removeDefaultData();
    }

    /**
     * 删除聆听提示
     */
    public void removeListening() {
        MvLog.debug(TAG, "removeListening");
        if (!getCurrentAdapter().isRemindLast()) {
            MvLog.info(TAG, "remove warn but not last, return");
            return;
        }

        int position = getCurrentItemCounts() - 1;
        // Only a last item of view type 21 is removed. Whenever a reminder is last, the list
        // scrolls to the bottom, even if nothing was removed.
        if (getCurrentAdapter().getItemViewType(position) == 21) {
            getCurrentAdapter().notifyItemRemoved(position);
            getCurrentAdapter().removeDefaultData();
        }
        scrollToBottom();
    }

    /**
     * updateItemByPosition
     *
     * @param index index
     */
    public void updateItemByPosition(int index) {
        getCurrentAdapter().notifyItemChanged(index);
    }

    /**
     * updateLastItemByPosition
     *
     * @param sentence sentence
     * @param index index
     */
    public void updateLastItemByPosition(DialogSentence sentence, int index) {
        // The sentence goes through the adapter's addData, and only the given index is refreshed.
        getCurrentAdapter().addData(sentence);
        getCurrentAdapter().notifyItemChanged(index);
    }

    /**
     * 删除区间数据
     *
     * @param startPosition 起始位置
     * @param itemCount 数量
     */
    public void removeRangeItem(int startPosition, int itemCount) {
        getCurrentAdapter().removeItem(startPosition, itemCount);
    }

    /**
     * 获取数据 position
     *
     * @param text 全文
     * @return position
     */
    public int getDataPosition(DialogSentence text) {
        return getCurrentAdapter().getDataPosition(text);
    }

    /**
     * 是否滑动到底部
     *
     * @return 是否到底部
     */
    public boolean isAdapterLastLine() {
        // Answers whether the last real item is fully visible, handling exception tip texts first.
        // If the first item is a tip, the list counts as at the bottom. If the last item is a tip,
        // both the visible position and the count drop by one so the tip is ignored. Example: 5
        // items ending with a tip and last visible position 4 become 3 and 4, so item 3's bottom
        // is compared with the list height.
        RecyclerView.LayoutManager layoutManager = mCaptionBody.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        int dataSize = getCurrentAdapter().getData().size();
        int itemCount = linearLayoutManager.getItemCount();

        // 首条为异常提示时视为底部；末条为异常提示时不计入
        if (dataSize > 0) {
            for (String exception : exceptionTexts) {
                if (Objects.equals(getCurrentAdapter().getData().get(0).getDisplayText(),
                    exception)) {
                    return true;
                } else if (Objects.equals(
                    getCurrentAdapter().getData().get(dataSize - 1).getDisplayText(), exception)) {
                    lastPosition -= 1;
                    itemCount -= 1;
                }
            }
        }

        // Guards the lookup: a −1 from findLastVisibleItemPosition, meaning nothing is laid out,
        // or an out-of-range position answers false.
        if (lastPosition < 0 || lastPosition >= linearLayoutManager.getItemCount()) {
            return false;
        }

        View lastVisibleView = linearLayoutManager.findViewByPosition(lastPosition);
        // A position without a laid-out view answers false.
        if (lastVisibleView == null) {
            return false;
        }
        int lastVisibleViewBottom = lastVisibleView.getBottom();
        int recyclerViewHeight = mCaptionBody.getHeight();
        MvLog.debug(TAG, "isLastLine " + lastVisibleViewBottom + "  " + recyclerViewHeight);
        // 判断ItemView的底部坐标值<=RecyclerView的高度,即最后一条ItemView完全可见
        return (lastPosition == itemCount - 1) && lastVisibleViewBottom <= recyclerViewHeight;
    }

    /**
     * 刷新
     *
     * @param index 下标
     * @param caption 字幕
     * @param audioSource 音频
     */
    public void updateItemByPosition(int index, String caption, int audioSource) {
        // Writes straight into the bound row view. If the item is off screen, the call does
        // nothing and no scroll happens. For REMOTE_SUBMIX_EMUI the left text view also gets a
        // scrolling movement method; every other source writes the mono dialog text view.
        RecyclerView.LayoutManager layoutManager = mCaptionBody.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            View item = linearLayoutManager.findViewByPosition(index);
            if (item == null) {
                return;
            }
            TextView text;
            if (audioSource == CaptionAudioSource.REMOTE_SUBMIX_EMUI.getAudioSource()) {
                text = item.findViewById(R.id.ids_item_left);
                if (text != null) {
                    text.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            } else {
                text = item.findViewById(R.id.ids_item_left_dialog_mono);
            }
            Optional.ofNullable(text).ifPresent(textView -> textView.setText(caption));
            scrollToBottom();
        }
    }

    /**
     * updateItemTextSizeByPosition
     *
     * @param index index
     */
    public void updateItemTextSizeByPosition(int index) {
        RecyclerView.LayoutManager layoutManager = mCaptionBody.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            View item = linearLayoutManager.findViewByPosition(index);
            if (item == null) {
                return;
            }
            TextView leftText = null, warnText = null, rightText = null;
            TextView bilingualSrcLeftText = null, bilingualDstLeftText = null;
            TextView bilingualSrcRightText = null, bilingualDstRightText = null;
            // Audio model values 0, 1 and 2 match the media, mic and bilingual constructor
            // arguments in initRecyclerView. They decide which text views the row is searched for.
            switch (getCurrentAdapter().getAudioModel()) {
                case 0:
                    leftText = item.findViewById(R.id.ids_item_left);
                    warnText = item.findViewById(R.id.ids_item_warn);
                    break;
                case 1:
                    leftText = item.findViewById(R.id.ids_item_left_dialog_mono);
                    rightText = item.findViewById(R.id.ids_item_right);
                    break;
                case 2:
                    bilingualSrcLeftText = item.findViewById(R.id.tv_dialog_bilingual_src_left);
                    bilingualDstLeftText = item.findViewById(R.id.tv_dialog_bilingual_dst_left);
                    bilingualSrcRightText = item.findViewById(R.id.tv_dialog_bilingual_src_right);
                    bilingualDstRightText = item.findViewById(R.id.tv_dialog_bilingual_dst_right);
                    break;
                default:
                    break;
            }
            // Views missing from the row are skipped. Sizes come from getTextSize, read from
            // preferences, in the default sp unit.
            Optional.ofNullable(leftText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(warnText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(rightText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(bilingualSrcLeftText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(bilingualDstLeftText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(bilingualSrcRightText).ifPresent(s -> s.setTextSize(getTextSize()));
            Optional.ofNullable(bilingualDstRightText).ifPresent(s -> s.setTextSize(getTextSize()));
        }
    }

    /**
     * updateAllItem
     *
     * @param text text
     */
    public void updateAllItem(DialogSentence text) {
        getCurrentAdapter().addData(text);
        // notifyDataSetChanged rebinds every row, unlike updateLastItemByPosition.
        getCurrentAdapter().notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearAllContent() {
        getCurrentAdapter().clearAllData();
    }

    /**
     * 切换 Recycler Adapter
     */
    public void changeAdapter() {
        MvLog.debug(TAG, "changeAdapter");
        // Swaps to whatever getCurrentAdapter returns at this moment, so the model and the
        // bilingual preference must be set first. Passing false means existing views are not
        // removed and recycled up front.
        mCaptionBody.swapAdapter(getCurrentAdapter(), false);
    }

    /**
     * 根据id获取数据
     *
     * @param index 下标
     * @return bean
     */
    public Optional<DialogSentence> getDataByPosition(int index) {
        return getCurrentAdapter().getDataAt(index);
    }

    /**
     * 面板隐藏延时
     */
    public void startHideDelay() {
        MvLog.debug(TAG, "startHidePanelDelay");
        // Removing the pending message first pushes the deadline out on every call: touches at 0 s
        // and at 3 s fire the timeout at 8 s.
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_PANEL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_PANEL);
        }
        mEnhanceHandler.sendMessageDelayed(MESSAGE_HIDE_PANEL, TIME_DURATION);
    }

    /**
     * 取消面板隐藏延时
     */
    public void cancelHideDelay() {
        MvLog.debug(TAG, "cancelHidePanel");
        if (mEnhanceHandler.hasMessages(MESSAGE_HIDE_PANEL)) {
            mEnhanceHandler.removeMessages(MESSAGE_HIDE_PANEL);
        }
    }

    /**
     * 输入设备麦克风
     *
     * @return boolean
     */
    public boolean isAudioSourceMic() {
        // Only model 2 counts as microphone. Model 1, set for transcribing mode 1 and by
        // setMediaModelStatus, does not.
        return mCurAudioModel == 2;
    }

    /**
     * 设置字幕区域是否可以跟手拖动
     *
     * @param canMove canMove
     */
    public void setContentViewCanDrag(boolean canMove) {
        // canMove true enables over-scroll at both ends and turns off floating-view drag in the
        // item touch listener; false does the reverse.
        mRvTouchListener.setCanFloatViewDrag(!canMove);
        mOverScrollLayout.setBottomOverScrollEnable(canMove);
        mOverScrollLayout.setTopOverScrollEnable(canMove);
        mCaptionBody.enableOverScroll(canMove);
    }

    private void initRecyclerView() {
        // The audio model arguments 0, 1 and 2 are what getAudioModel returns in
        // updateItemTextSizeByPosition. The touch listener is created here but attached only in
        // setOnCaptionEventListener.
        mMediaModelAdapter = new ShowTextAdapter(0);
        mMicModelAdapter = new ShowTextAdapter(1);
        mBilingualModelAdapter = new ShowTextAdapter(2);
        mRvTouchListener = new SimpleItemTouchListener(mCaptionBody, new SimpleItemClickListenerImpl());

        mLayoutManager = new LinearLayoutManager(mContext);

        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mCaptionBody.setLayoutManager(mLayoutManager);
        // The first adapter follows mCurAudioModel, which initView has already set from
        // transcribing_mode.
        mCaptionBody.setAdapter(getCurrentAdapter());
        mCaptionBody.addItemDecoration(new SpacesItemDecoration(
            ResUtils.getDimensionPixelSize(R.dimen.view_dp_0), ResUtils.getDimensionPixelSize(R.dimen.view_dp_0)));
    }

    private void addRvScrollListener() {
        mCaptionBody.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                MvLog.debug(TAG, "onScrollStateChanged " + newState);
                // When a scroll settles with the last item fully shown, the jump-to-bottom button
                // is hidden.
                if (newState == HwRecyclerView.SCROLL_STATE_IDLE) {
                    // Just need to handle the last line
                    if (isAdapterLastLine()) {
                        hideBottomButton();
                    }
                }
            }
        });
    }

    /**
     * Dragging marks a user scroll and cancels any pending return to the bottom. Settling away
     * from the bottom schedules MESSAGE_SCROLL_BOTTOM after 4 s, while settling at the bottom
     * clears the flag.
     */
    private void autoScrollToBottom(int state) {
        if (state == HwRecyclerView.SCROLL_STATE_DRAGGING) {
            isScrollByUser = true;
            mEnhanceHandler.removeMessages(MESSAGE_SCROLL_BOTTOM);
        } else if (state == HwRecyclerView.SCROLL_STATE_IDLE) {
            if (isAdapterLastLine()) {
                isScrollByUser = false;
            } else {
                mEnhanceHandler.sendMessageDelayed(MESSAGE_SCROLL_BOTTOM, SCROLL_TO_BOTTOM_DELAY);
            }
        } else {
            MvLog.debug(TAG, "state not need to handle");
        }
    }

    private void initClickListener() {
        mImageViewMax.setOnClickListener(this);
        mImageViewMaxToPanel.setOnClickListener(this);
        mImageViewPanelToBall.setOnClickListener(this);
        mImageViewSettingMore.setOnClickListener(this);
        mImageViewSettingMoreMax.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mImageViewCloseMax.setOnClickListener(this);
        mIvTranslateBottom.setOnClickListener(this);
        mImageViewSend.setOnClickListener(this);
        mMic.setOnClickListener(this);
        mImageMonoKeyboard.setOnClickListener(this);
        mIvDialogueKeyboard.setOnClickListener(this);
        mEditTextInput.setOnEditorActionListener(this);
        mCaptionContentLayout.setOnClickListener(this);
        mOverScrollLayout.setOnClickListener(this);
        // Runs on the main handler when the mic is pressed. It does nothing if the up has already
        // arrived. Otherwise it swaps the keyboard icon for the wave animation, starts the mic
        // drawable and recording, shows the language row in window state 3 (hides it otherwise)
        // and stops any speech playback.
        Runnable mLongPressed = () -> {
            if (!isReleased) {
                mIvDialogueKeyboard.setVisibility(View.GONE);
                mVoiceWave.setVisibility(View.VISIBLE);
                setMutePlayAnim();
                mVoiceWave.playAnimation();
                mPanelClickListener.onPanelStartRecord();
                if (FloatWindowState.getFloatWindowState() == 3) {
                    showLangChoose();
                } else {
                    hideLangChoose();
                }
                onCancelUserSpeak();
            }
        };

        mMic.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MvLog.warn(TAG, "onTouch");
                // Down posts the long-press runnable with no delay and returns false so the button
                // still sees the down. Up reverses the long-press steps and returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReleased = false;
                    handler.postDelayed(mLongPressed, 0);
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReleased = true;
                    mIvDialogueKeyboard.setVisibility(View.VISIBLE);
                    mVoiceWave.setVisibility(View.GONE);
                    mPanelClickListener.onPanelStopRecord();
                    removeListening();
                    mVoiceWave.cancelAnimation();
                    mMic.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_caption_mic_selector));
                    mDialogueRecordDrawable.stop();
                }
                return true;
            }
        });
    }

    private void initView() {
        MvLog.debug(TAG, "initView");
        mCaptionTopBar = findViewById(R.id.rl_panel_top_bar);
        mImageViewMax = findViewById(R.id.iv_float_window_max);
        mImageViewMaxToPanel = findViewById(R.id.iv_float_window_max_to_panel);
        mImageViewClose = findViewById(R.id.iv_float_window_close);
        mImageViewCloseMax = findViewById(R.id.iv_float_window_close_max);
        mIvTranslateBottom = findViewById(R.id.iv_to_bottom);
        mImageViewPanelToBall = findViewById(R.id.iv_float_window_panel_to_ball);
        mImageViewSettingMore = findViewById(R.id.iv_float_window_more);
        mImageViewSettingMoreMax = findViewById(R.id.iv_float_window_more_max);
        mImageViewTopDrag = findViewById(R.id.iv_caption_panel_action_bar);
        setTopDragOnTouchListener();
        mCaptionBottomTools = findViewById(R.id.caption_bottom_tools_layout);
        mDragRegion = findViewById(R.id.tv_drag);
        mTranslateDivider = findViewById(R.id.translate_divider);
        // Mode 1 starts with the bottom tools hidden. The block further down repeats this and also
        // sets mCurAudioModel.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            mCaptionBottomTools.setVisibility(GONE);
        }

        // The bottom tools are measured with UNSPECIFIED specs before any layout, so
        // bottomToolsHeight holds their natural height even while they are GONE.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mCaptionBottomTools.measure(widthSpec, heightSpec);
        bottomToolsHeight = mCaptionBottomTools.getMeasuredHeight();

        mImageMonoKeyboard = findViewById(R.id.iv_mono_keyboard);
        mMic = findViewById(R.id.hwfab_mic);
        mVoiceWave = findViewById(R.id.lottie_wave_anim);
        mIvDialogueKeyboard = findViewById(R.id.iv_bilingual_show_input);

        mCaptionContentLayout = findViewById(R.id.caption_body_layout);
        mCaptionBody = findViewById(R.id.rv_caption_content);
        mBottomOnlyKeyboard = findViewById(R.id.caption_bottom_mono_keyboard_layout);
        mBottomMonoEdit = findViewById(R.id.caption_bottom_mono_edit_layout);
        mBottomBilingualTool = findViewById(R.id.caption_bottom_bilingual_layout);
        // The edit and bilingual rows start GONE; in mode 2 with bilingual on, the block below
        // shows the bilingual row instead of the keyboard.
        mBottomMonoEdit.setVisibility(GONE);
        mBottomBilingualTool.setVisibility(GONE);

        mModeGroup = findViewById(R.id.rg_choose_mode);
        mRbSubtitle = findViewById(R.id.rg_choose_mode_subtitle);
        mRbDialog = findViewById(R.id.rg_choose_mode_dialog);
        mModeGroup.setClickable(true);
        mRbSubtitle.setClickable(true);
        mRbDialog.setClickable(true);
        mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup modeGroup, int checkedId) {
                // isPressed separates a user tap from setChecked in refreshTransliterationMode,
                // and only a tap requests a mode re-init.
                if (findViewById(checkedId).isPressed()) {
                    CaptionStateUtil.getInstance().setNeedModeReInit(true);
                }
                MvLog.info(TAG, "onCheckedChanged");
                // Any pending retry from needRetry is dropped before the model switches.
                handler.removeCallbacks(mServiceRetry);
                if (checkedId == R.id.rg_choose_mode_subtitle) {
                    mPanelClickListener.onSwitchToMediaModel();
                    mRbSubtitle.setTextColor(mContext.getColor(R.color.sr_panel_hint_bubble_text));
                    mRbDialog.setTextColor(mContext.getColor(R.color.emui_text_hint_dark));
                    // In panel state the other button is made unclickable. setSubtitleClickable
                    // and setDialogClickable can change this from outside.
                    if (FloatWindowState.isPanel()) {
                        setDialogClickable(false);
                    }
                    isFirstChooseMedia = false;
                }
                if (checkedId == R.id.rg_choose_mode_dialog) {
                    mPanelClickListener.onSwitchToMicModel();
                    mRbDialog.setTextColor(mContext.getColor(R.color.sr_panel_hint_bubble_text));
                    mRbSubtitle.setTextColor(mContext.getColor(R.color.emui_text_hint_dark));
                    if (FloatWindowState.isPanel()) {
                        setSubtitleClickable(false);
                    }
                    isFirstChooseMic = false;
                }
            }
        });

        // transcribing_mode 1 maps to model 1 and 2 maps to model 2. With bilingual on, the
        // bilingual row replaces the keyboard row.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1) {
            mCaptionBottomTools.setVisibility(View.GONE);
            mCurAudioModel = 1;
        }
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
            mCurAudioModel = 2;
            mCaptionBottomTools.setVisibility(View.VISIBLE);
            mBottomOnlyKeyboard.setVisibility(View.VISIBLE);
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                mBottomOnlyKeyboard.setVisibility(View.INVISIBLE);
                mBottomMonoEdit.setVisibility(View.INVISIBLE);
                mBottomBilingualTool.setVisibility(View.VISIBLE);
            }
        }

        mImageViewSend = findViewById(R.id.iv_reply_msg_send);
        mCaptionModelControl = findViewById(R.id.ll_model);

        mEditTextInput = findViewById(R.id.et_dialog_msg_input);
        mOverScrollLayout = findViewById(R.id.over_scroll);
        mRecycle = findViewById(R.id.rl_recycle);
        mImageViewSend.setImageResource(R.drawable.icsvg_public_sent_bold);

        // 初始化行数
        mOriginalContentLines = INIT_CONTENT_LINES;

        // The drawable is fetched twice, and the field keeps the second instance only when it is
        // an AnimatedVectorDrawable.
        if (ContextCompat.getDrawable(mContext,
            R.drawable.btn_ic_phone_aicall_mute_sound_play) instanceof AnimatedVectorDrawable) {
            mDialogueRecordDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(mContext,
                R.drawable.btn_ic_phone_aicall_mute_sound_play);
        }

        mLangChoose = findViewById(R.id.include_lang_choose);
        // The language row starts visible and the center tips start hidden.
        mLangChoose.setVisibility(View.VISIBLE);

        mCenterTipsLayout = findViewById(R.id.include_center_tips);
        mCenterTipsLayout.setVisibility(GONE);

        centerTv = findViewById(R.id.ids_item_center_tips);
        centerLangTv = findViewById(R.id.ids_item_center_lang);
    }

    public void setSubtitleClickable(boolean bool) {
        if (null != mRbSubtitle) {
            mRbSubtitle.setClickable(bool);
        }
    }

    public void setDialogClickable(boolean bool) {
        if (null != mRbDialog) {
            mRbDialog.setClickable(bool);
        }
    }

    private void setTopDragOnTouchListener() {
        mImageViewTopDrag.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only presses set the highlighted background, and returning false leaves the
                // events to other handling. removeTopDragBg clears the background from outside.
                switch (event.getAction() & event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        setTopDragBg();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener is set, while animation 2 or 3 of the executor is
        // running, or when CaptionUtil reports a fast click. mPanelAnimExecutor must be set before
        // the first click.
        if (mPanelClickListener == null) {
            return;
        }
        if (mPanelAnimExecutor.isRunning(2)
            || mPanelAnimExecutor.isRunning(3)) {
            return;
        }

        if (CaptionUtil.isFastClick()) {
            return;
        }

        int id = view.getId();
        MvLog.debug(TAG, "onClick viewId = " + id);
        if (id == R.id.iv_float_window_max) {
            mPanelClickListener.onPanelMaximize();
        } else if (id == R.id.iv_float_window_close || id == R.id.iv_float_window_close_max) {
            // Both close buttons stop speech playback first, then close.
            onCancelUserSpeak();
            close();
        } else if (id == R.id.iv_float_window_max_to_panel) {
            mPanelClickListener.onPanelShrink();
        } else if (id == R.id.iv_float_window_panel_to_ball) {
            mPanelClickListener.onPanelToBall();
        } else if (id == R.id.iv_reply_msg_send) {
            mPanelClickListener.onMessageSend(getInputMsg());
        } else if (id == R.id.iv_float_window_more || id == R.id.iv_float_window_more_max) {
            mPanelClickListener.onPanelToSetting();
        } else if (id == R.id.iv_mono_keyboard) {
            // The mono keyboard button swaps the keyboard row for the edit row and opens the
            // keyboard.
            mBottomOnlyKeyboard.setVisibility(View.GONE);
            mBottomMonoEdit.setVisibility(View.VISIBLE);
            mPanelClickListener.onPanelShowKeyBoard();
        } else if (id == R.id.iv_bilingual_show_input) {
            showBilingualInput();
        } else if (id == R.id.sp_dialog_bilingual_right) {
            // The right spinner's id opens originSpinner and the left one opens desSpinner,
            // matching the ids used in initLangchoose.
            originSpinner.show();
        } else if (id == R.id.sp_dialog_bilingual_left) {
            desSpinner.show();
        } else if (id == R.id.id_exchange_button) {
            exchangeTranslation();
        } else if (id == R.id.iv_to_bottom) {
            // The jump button scrolls to the end and, in bilingual mode outside window state 3,
            // also hides the language row.
            scrollToBottom();
            if (CaptionUtil.isInBilingual(mContext) && FloatWindowState.getFloatWindowState() != 3) {
                hideLangChoose();
            }
        } else {
            MvLog.debug(TAG, "onClick viewId not valid");
        }
    }

    /**
     * Switching to text input stops recording. The bilingual tool row becomes INVISIBLE, so it
     * keeps its space while the edit row shows.
     */
    private void showBilingualInput() {
        mBottomOnlyKeyboard.setVisibility(View.GONE);
        mBottomBilingualTool.setVisibility(View.INVISIBLE);
        mBottomMonoEdit.setVisibility(View.VISIBLE);
        mPanelClickListener.onPanelShowKeyBoard();
        // 日志记录
        MvLog.info(TAG, "change input, stop record");
        mPanelClickListener.onPanelStopRecord();
        mIsStartRecord = false;
    }

    /**
     * 刷新底部工具栏
     */
    public void refreshBottomToolsState() {
        MvLog.info(TAG, "refreshBottomToolsState");
        // The bilingual row is replaced by the keyboard row only when it is currently visible.
        if (mBottomBilingualTool.getVisibility() == View.VISIBLE) {
            mBottomBilingualTool.setVisibility(View.INVISIBLE);
            mBottomOnlyKeyboard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        MvLog.debug(TAG, "handleMessage, msg:" + msg);
        if (msg == null) {
            return;
        }
        // The hide timeout is forwarded only if a listener is set; unknown codes are just logged.
        if (msg.what == MESSAGE_HIDE_PANEL) {
            MvLog.debug(TAG, "MESSAGE_HIDE_PANEL");
            Optional.ofNullable(mOnPanelHideTimeOutListener).ifPresent(OnPanelHideTimeOutListener::onPanelHideTimeOut);
        } else if (msg.what == MESSAGE_SCROLL_BOTTOM) {
            // 滑动字幕到底部
            isScrollByUser = false;
            scrollToBottom();
        } else {
            MvLog.debug(TAG, "message not valid" + msg);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft-keyboard send or done sends the text. A hardware ENTER sends once, on its down
        // event; its up event is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            mPanelClickListener.onMessageSend(getInputMsg());
            return true;
        }
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mPanelClickListener.onMessageSend(getInputMsg());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCallIdle() {
        MvLog.info(TAG, "onCallIdle()");
    }

    @Override
    public void onCallBusy() {
        MvLog.info(TAG, "onCallBusy()");
        // When a call becomes busy and ai_calling is set, the panel collapses to the ball.
        if (CaptionKeyUtils.getBoolean(mContext, "ai_calling", false)) {
            mPanelClickListener.onPanelToBall();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // 获取字号
    private int getTextSize() {
        // Returns the font size value chosen by the same fontSizeIdx preference as
        // getOneLineTextHeight, in the units stored in getTextSizeValues.
        int textSizeIndex = CaptionKeyUtils.getInt(IAssistantConfig.getInstance().getAppContext(),
            "fontSizeIdx", 1);
        return CaptionSettingUtil.getTextSizeValues()[textSizeIndex];
    }

    // 开启麦克风时的动画
    private void setMutePlayAnim() {
        // Does nothing while the animation is already running. When the mic is disabled, the icon
        // is not replaced.
        if (mDialogueRecordDrawable.isRunning()) {
            return;
        }
        if (mMic.isEnabled()) {
            mMic.setImageDrawable(mDialogueRecordDrawable);
            mDialogueRecordDrawable.start();
        }
    }

    // 原文，译文下拉框
    private void initLangchoose() {
        // 翻译箭头
        exchangeBtn = findViewById(R.id.id_exchange_button);
        // Both spinners get this layout as owner and this class as click listener; onClick opens
        // their lists.
        exchangeBtn.setOnClickListener(this);

        // 原文下拉
        originSpinner = findViewById(R.id.sp_dialog_bilingual_right);
        originSpinner.setOnClickListener(this);
        originSpinner.setPanelLayout(CaptionPanelLayout.this);
        // 译文下拉
        desSpinner = findViewById(R.id.sp_dialog_bilingual_left);
        desSpinner.setOnClickListener(this);
        desSpinner.setPanelLayout(CaptionPanelLayout.this);

        Context context = IAssistantConfig.getInstance().getAppContext();
        List<String> langArray = Arrays.asList(context.getResources().getStringArray(R.array.translate_language));
        Arrays.asList(context.getResources().getStringArray(R.array.translate_language_tips));
        for (int i = 0; i < langArray.size(); i++) {
            mLangList.add(langArray.get(i));
        }

        originSpinner.setItemsData(mLangList);
        desSpinner.setItemsData(mLangList);

        // Each inflation stores the source as index 0 and the destination as index 1, matching
        // mOriIndex 0 and mDesIndex 1, so the stored codes restart at these defaults.
        CaptionKeyUtils.setString(context, "dialogue_translation_src", translateSupportLangs[0]);
        originSpinner.setOnItemClickListener(new CaptionSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value, int index) {
                MvLog.debug(TAG, "ori_spinner selected:" + index);
                // The index is kept for exchangeTranslation and mapped straight into
                // translateSupportLangs.
                mOriIndex = index;

                String langCode = translateSupportLangs[index];
                CaptionKeyUtils.setString(context, "dialogue_translation_src", langCode);
            }
        });

        desSpinner.setSelection(1);
        mDesIndex = 1;
        CaptionKeyUtils.setString(context, "dialogue_translation_dst", translateSupportLangs[1]);
        desSpinner.setOnItemClickListener(new CaptionSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value, int index) {
                MvLog.debug(TAG, "des_spinner selected:" + index);
                mDesIndex = index;

                String langCode = translateSupportLangs[index];
                CaptionKeyUtils.setString(context, "dialogue_translation_dst", langCode);
            }
        });
    }

    /**
     * 翻译双向切换
     */
    private void exchangeTranslation() {
        MvLog.debug(TAG, "exchangeTranslation");
        // Swaps the two indexes, so source 0 and destination 1 become 1 and 0. It then updates
        // both spinners and the stored codes, and shows the tips for the new pair if nothing has
        // been recognized yet.
        int originTemp = mOriIndex;
        mOriIndex = mDesIndex;
        mDesIndex = originTemp;

        originSpinner.setSelection(mOriIndex);
        String srcLangCode = translateSupportLangs[mOriIndex];
        CaptionKeyUtils.setString(mContext, "dialogue_translation_src", srcLangCode);

        desSpinner.setSelection(mDesIndex);
        String dstLangCode = translateSupportLangs[mDesIndex];
        CaptionKeyUtils.setString(mContext, "dialogue_translation_dst", dstLangCode);

        showBilingualTips();
    }

    /**
     * setTopDragBg
     */
    public void setTopDragBg() {
        mImageViewTopDrag.setBackground(mContext.getDrawable(R.drawable.bilingual_icon_bg_pressed));
    }

    /**
     * removeTopDragBg
     */
    public void removeTopDragBg() {
        mImageViewTopDrag.setBackground(null);
    }

    /**
     * hideLangChoose
     */
    public void hideLangChoose() {
        MvLog.info(TAG, "hideLangChoose");
        // Hiding the row adds a 12 dp top margin to the recycler container, applied only when its
        // params are FrameLayout params.
        mLangChoose.setVisibility(View.GONE);

        if (mRecycle.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecycle.getLayoutParams();
            layoutParams.setMargins(0, DimenUtils.dp2px(mContext, 12), 0, 0);
            mRecycle.setLayoutParams(layoutParams);
        }
    }

    /**
     * showLangChoose
     */
    public void showLangChoose() {
        MvLog.info(TAG, "showLangChoose");
        // Showing clears that margin and shows the divider. The row itself appears only when the
        // bilingual adapter is current and bilingual is on, and window state 3 adds 4 dp of
        // padding above and below.
        mTranslateDivider.setVisibility(View.VISIBLE);

        if (mRecycle.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecycle.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mRecycle.setLayoutParams(layoutParams);
        }

        if (mBilingualModelAdapter.equals(getCurrentAdapter())
            && CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
            mLangChoose.setVisibility(View.VISIBLE);
            if (FloatWindowState.getFloatWindowState() == 3) {
                mLangChoose.setPadding(0, getResources().getDimensionPixelSize(R.dimen.caption_maring_4dp), 0,
                    getResources().getDimensionPixelSize(R.dimen.caption_maring_4dp));
            } else {
                mLangChoose.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * showBottomButton
     */
    public void showBottomButton() {
        mIvTranslateBottom.setVisibility(View.VISIBLE);
    }

    /**
     * hideBottomButton
     */
    public void hideBottomButton() {
        mIvTranslateBottom.setVisibility(View.GONE);
    }

    /**
     * hideTranslateDividerAndBottom
     */
    public void hideTranslateDividerAndBottom() {
        mTranslateDivider.setVisibility(View.GONE);
        mIvTranslateBottom.setVisibility(View.GONE);
    }

    /**
     * 单语播放
     *
     * @param text DialogSentence
     * @param view View
     */
    private void clickMonoPlay(DialogSentence text, View view) {
        // Toggles playback. If the animator is running, a tap stops it, clears speaking and
        // cancels speech. Otherwise it starts the animator, marks the sentence as speaking,
        // requests speech with mode 0 and no language, and shows the playing background. The end
        // listener, added on every tap, restores the play background.
        UserInputTextView subtitle = view.findViewById(R.id.ids_item_right);
        ImageView read = view.findViewById(R.id.iv_read);

        subtitle.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                read.setBackground(mContext.getDrawable(R.drawable.bg_play));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        if (subtitle.isAnimatorRunning()) {
            text.setSpeaking(false);
            subtitle.cancelAnimator();
            onCancelUserSpeak();
        } else {
            subtitle.startAnimator();
            text.setSpeaking(true);

            // 开始朗读用户输出文本
            mCaptionEventListener.onSpeakUserInput(text.getDisplayText(), 0,
                null);
            read.setBackground(mContext.getDrawable(R.drawable.bg_playing));
        }
    }

    /**
     * 双语右侧播放
     *
     * @param text DialogSentence
     * @param view View
     */
    private void clickBilingualRightPlay(DialogSentence text, View view) {
        // Always restarts playback: any running animation is cancelled and started again, and
        // speech is requested with mode 2 and the sentence's destination language. The view is
        // stored so onCancelUserSpeak can stop it, and color and background revert when the
        // animation ends.
        dstRightView = view.findViewById(R.id.tv_dialog_bilingual_dst_right);
        final ImageView read = view.findViewById(R.id.iv_right_bilingual_read);

        dstRightView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                read.setBackground(mContext.getDrawable(R.drawable.bg_play));
                dstRightView.setTextColor(ResUtils.getColor(R.color.magic_text_primary_inverse));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        dstRightView.cancelAnimator();
        dstRightView.startAnimator();
        text.setSpeaking(true);
        // 开始朗读用户输出文本
        mCaptionEventListener.onSpeakUserInput(text.getDisplayText(), 2,
            text.getDstLang());

        read.setBackground(mContext.getDrawable(R.drawable.bg_playing));
        dstRightView.setTextColor(ResUtils.getColor(R.color.magic_text_secondary_inverse));
    }

    /**
     * 双语左侧播放
     *
     * @param text DialogSentence
     * @param view View
     */
    private void clickBilingualLeftPlay(DialogSentence text, View view) {
        // Mirrors the right side, using mode 1 and the left views.
        dstLeftView = view.findViewById(R.id.tv_dialog_bilingual_dst_left);
        final ImageView read = view.findViewById(R.id.iv_left_bilingual_read);

        dstLeftView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                read.setBackground(mContext.getDrawable(R.drawable.bg_play));
                dstLeftView.setTextColor(ResUtils.getColor(R.color.magic_text_primary_inverse));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        dstLeftView.cancelAnimator();
        dstLeftView.startAnimator();

        text.setSpeaking(true);
        // 开始朗读用户输出文本
        mCaptionEventListener.onSpeakUserInput(text.getDisplayText(), 1,
            text.getDstLang());

        read.setBackground(mContext.getDrawable(R.drawable.bg_playing));
        dstLeftView.setTextColor(ResUtils.getColor(R.color.magic_text_secondary_inverse));
    }

    private void close() {
        // With ask_save_again at 0 and only ASR results in the adapter, the save question is
        // shown. onPanelClose is called right away in both branches, and the dialog buttons call
        // it again when pressed. The phone call listener is removed last.
        if (CaptionKeyUtils.getInt("ask_save_again", 0) == 0) {
            if (getCurrentAdapter().isOnlyHasAsrResult()) {
                showAskSave();
            }
            mPanelClickListener.onPanelClose();
        } else {
            mPanelClickListener.onPanelClose();
        }
        PhoneCallStatusObserver.getInstance().removeListener(this);
    }

    private void showAskSave() {
        // The dialog theme is looked up by name at runtime and wrapped around the application
        // context.
        int resId = mContext.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        Context contextThemeWrapper = new ContextThemeWrapper(mContext, resId);
        AlertDialog.Builder builder = new AlertDialogBuilder(contextThemeWrapper);

        View view = View.inflate(mContext, R.layout.ask_save_dialog, null);
        HwCheckBox noTipsAgain = view.findViewById(R.id.cb_save_no_tips_again);
        // Starts from the checkbox's initial state and then follows its changes.
        if (noTipsAgain.isChecked()) {
            MvLog.debug(TAG, "save, no ask again");
            isAskAgain = false;
        } else {
            isAskAgain = true;
        }
        noTipsAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    MvLog.debug(TAG, "save, no ask again");
                    isAskAgain = false;
                } else {
                    isAskAgain = true;
                }
            }
        });
        builder.setView(view);
        // Save closes this dialog, starts the title dialog, stores 1 if the box is ticked, and
        // closes the panel. Cancel stores 0 or 1 according to the box and closes the panel.
        builder.setPositiveButton(R.string.save_true, (dialog, which) -> {
            dialog.dismiss();
            showSaveTextDialog();
            if (!isAskAgain) {
                CaptionKeyUtils.setInt("ask_save_again", 1);
            }
            mPanelClickListener.onPanelClose();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            if (isAskAgain) {
                CaptionKeyUtils.setInt("ask_save_again", 0);
            } else {
                CaptionKeyUtils.setInt("ask_save_again", 1);
            }
            mPanelClickListener.onPanelClose();
        });
        doShowDialog(builder);
    }

    private void showSaveTextDialog() {
        // The default title joins the caption name, the mode name chosen by audio_source_idx and a
        // yyyyMMddHHmm timestamp with hyphens.
        String deviceName = ResUtils.getString(R.string.ai_caption) + "-";
        StringBuffer fileNameBuffer = new StringBuffer(deviceName);
        if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
            fileNameBuffer.append(ResUtils.getString(R.string.mode_dialog_dialogue));
        } else {
            fileNameBuffer.append(ResUtils.getString(R.string.mode_dialog_subtitle));
        }
        fileNameBuffer.append("-").append(toTime());
        // 标题编辑框，保存到便签
        TitleEditDialog noteTitleEditDialog = new TitleEditDialog(fileNameBuffer.toString());
        // On save, the text built by getAllCaptionForSave is written to a note under the chosen
        // title.
        noteTitleEditDialog.setSaveMemoListener(title -> {
            MvLog.debug(TAG, "saveMemoSuccess title:" + title);
            // 写入文档
            NoteSaveUtil.captionSaveToNote(title, getAllCaptionForSave());
        });
    }

    private String toTime() {
        // SimpleDateFormat here uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        return sdf.format(System.currentTimeMillis());
    }

    public boolean getRbSubtitleIsCheck() {
        return mRbSubtitleIsCheck;
    }

    private String getAllCaptionForSave() {
        StringBuilder caption = new StringBuilder();

        int itemCounts = getCurrentItemCounts();
        if (itemCounts == 0) {
            return "";
        } else {
            // Only sentences of types 12, 13, 17, 19 and 20 are saved. Each adds its date and
            // source text when not empty, and always its display text, with every part followed by
            // <br />. An item with all three yields date<br />src<br />text<br />.
            Predicate<DialogSentence> filter = (DialogSentence sentence) -> {
                return (sentence.getType() == 12
                    || sentence.getType() == 17
                    || sentence.getType() == 13
                    || sentence.getType() == 20
                    || sentence.getType() == 19);
            };
            for (int index = 0; index < itemCounts; index++) {
                Optional<DialogSentence> text = getDataByPosition(index);
                if (text.filter(filter).isPresent()) {
                    if (!TextUtils.isEmpty(text.get().getDateString())) {
                        caption.append(text.get().getDateString());
                        caption.append("<br />");
                    }
                    if (!TextUtils.isEmpty(text.get().getSrcText())) {
                        caption.append(text.get().getSrcText());
                        caption.append("<br />");
                    }
                    caption.append(text.get().getDisplayText());
                    caption.append("<br />");
                }
            }
        }
        return caption.toString();
    }

    private void doShowDialog(AlertDialog.Builder builder) {
        doDismissDialog();
        // Any dialog still showing is dismissed first, so currentDialog tracks only one.
        // TYPE_APPLICATION_OVERLAY lets it appear above other windows from the application
        // context, which requires the overlay permission. Touches outside the dialog do not cancel
        // it.
        currentDialog = builder.create();
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        currentDialog.show();
    }

    private void doDismissDialog() {
        // currentDialog is cleared only if it was still showing.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * onCancelUserSpeak
     */
    public void onCancelUserSpeak() {
        // The listener is notified first, then running animators on the last left and right
        // destination views are cancelled.
        mCaptionEventListener.onCancelUserSpeak();
        if (dstLeftView != null && dstLeftView.isAnimatorRunning()) {
            dstLeftView.cancelAnimator();
        }

        if (dstRightView != null && dstRightView.isAnimatorRunning()) {
            dstRightView.cancelAnimator();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        mPanelClickListener.onPanelStopRecord();
    }

    public void changeMaxTabColor() {
        mModeGroup.setBackground(mContext.getDrawable(R.drawable.bg_mode_out));
        mModeGroup.setButtonBackground(mContext.getDrawable(R.drawable.bg_mode));
    }

    public void changePanelTabColor() {
        mModeGroup.setBackground(mContext.getDrawable(R.drawable.bg_mode_out_panel));
        mModeGroup.setButtonBackground(mContext.getDrawable(R.drawable.bg_mode_panel));
    }

    /**
     * changeBottomLayout
     */
    public void changeBottomLayout() {
        MvLog.info(TAG, "changeBottomLayout");
        // Only mode 2 changes anything. With bilingual on, the bilingual row shows and the
        // keyboard and edit rows become invisible; otherwise the keyboard row shows and the edit
        // row is made invisible.
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                mBottomOnlyKeyboard.setVisibility(View.INVISIBLE);
                mBottomMonoEdit.setVisibility(View.INVISIBLE);
                mBottomBilingualTool.setVisibility(View.VISIBLE);
            } else {
                mBottomMonoEdit.setVisibility(View.INVISIBLE);
                mBottomOnlyKeyboard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示语言提示语接口
     *
     * @param tips 上方提示语
     * @param langTips langTips
     */
    public void showCenterTips(String tips, String langTips) {
        MvLog.debug(TAG, "showCenterTips");
        int transcribingMode = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        // The rainbow sweep plays for the very first tips and for the first tips in a mode whose
        // radio has not yet been checked. After that, tips only change text, color and size.
        if (isFirst || (isFirstChooseMedia && transcribingMode == 1)
            || (isFirstChooseMic && transcribingMode == 2)) {
            handleTextRainbowAnim(centerTv, true);
            handleTextRainbowAnim(centerLangTv, true);
        }
        centerTv.setTextColor(ResUtils.getColor(R.color.magic_color_primary_dark));
        // These sizes use dip units and take the stored font size value as dp.
        centerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
        centerTv.setText(tips);
        centerLangTv.setText(langTips);
        centerLangTv.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary_dark));
        centerLangTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
        mCenterTipsLayout.setVisibility(VISIBLE);
    }

    /**
     * showBilingualTips
     */
    public void showBilingualTips() {
        // Tips appear only before any recognition result. The codes default to the first two
        // supported languages and are looked up in CaptionShowHelper.BILINGUAL_TIPS.
        if (!getCurrentAdapter().isHasAsrResult()) {
            String src = CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
                translateSupportLangs[0]);
            String dst = CaptionKeyUtils.getString(mContext, "dialogue_translation_dst",
                translateSupportLangs[1]);
            showCenterTips(CaptionShowHelper.BILINGUAL_TIPS.get(src), CaptionShowHelper.BILINGUAL_TIPS.get(dst));
        }
    }

    /**
     * removeCenterTips
     */
    public void removeCenterTips() {
        MvLog.debug(TAG, "removeCenterTips");
        mCenterTipsLayout.setVisibility(GONE);
    }

    // 异常提示文本
    private final String[] exceptionTexts = {ResUtils.getString(R.string.hear_nothing_error),
        ResUtils.getString(R.string.server_exception_need_retry), ResUtils.getString(R.string.server_exception_cancel_retry),
        ResUtils.getString(R.string.no_network_bottom_tips)
    };

    private void needRetry(float rawX, float rawY) {
        // 双语浮框不retry
        if (CaptionUtil.isInBilingual(mContext)) {
            MvLog.warn(TAG, "bilingual not needRetry");
            return;
        }
        int[] location = new int[LOCATION_ARRAY_LENGTH];
        // Compares the raw lift point with the mode group's screen rectangle using strict bounds,
        // so a lift over the tabs never triggers a retry.
        mModeGroup.getLocationOnScreen(location);
        int startX = location[0];
        int startY = location[1];
        int endX = startX + mModeGroup.getWidth();
        int endY = startY + mModeGroup.getHeight();
        if (rawX > startX && rawX < endX && rawY > startY && rawY < endY) {
            MvLog.warn(TAG, "return, in mode group, no need retry");
            return;
        }
        // The retry is posted rather than run inline and kept in mServiceRetry, so a mode change
        // can remove it before it runs. The listener is null-checked when the runnable runs.
        if (CaptionKeyUtils.getBoolean(mContext, "is_need_retry", false)) {
            MvLog.info(TAG, "needRetry");
            mServiceRetry = new Runnable() {
                @Override
                public void run() {
                    if (mPanelClickListener != null) {
                        mPanelClickListener.onServiceNeedRetry();
                    }
                }
            };
            handler.postDelayed(mServiceRetry, 0);
        }
    }

    /**
     * shrinkToPanel
     */
    public void shrinkToPanel() {
        MvLog.debug(TAG, "shrinkToPanel");
        if (mPanelClickListener != null) {
            mPanelClickListener.onPanelShrink();
        }
    }

    private void handleTextRainbowAnim(TextView textView, final boolean needAnim) {
        // Posted so the view has already been measured. A four-color gradient spanning the text
        // width, with REPEAT tiling, is shifted from 0 to textWidth pixels over 390 ms. A repeat
        // count of 1 plays the sweep twice, about 780 ms in all, and when it ends
        // TextRainbowAnimatorListener starts the fade. Without animation the gradient is set once.
        // isFirst is cleared only when the post runs.
        textView.post(() -> {
            int textWidth = textView.getMeasuredWidth();
            TextPaint parentPaint = textView.getPaint();
            final Shader mShader = new LinearGradient(0, 0, textWidth, textView.getMeasuredHeight(), new int[] {
                TAB_TEXT_ANIM_COLOR_1, TAB_TEXT_ANIM_COLOR_2, TAB_TEXT_ANIM_COLOR_3, TAB_TEXT_ANIM_COLOR_4
            }, null, Shader.TileMode.REPEAT);
            if (needAnim) {
                textRainbowAnimator = ValueAnimator.ofInt(0, textWidth);
                textRainbowAnimator.setDuration(ANIMATOR_DURATION);
                textRainbowAnimator.setRepeatCount(1);
                textRainbowAnimator.setInterpolator(new LinearInterpolator());
                textRainbowAnimator.setRepeatMode(ValueAnimator.RESTART);
                final Matrix matrix = new Matrix();
                textRainbowAnimator.addUpdateListener(animation -> {
                    int translateX = (Integer) animation.getAnimatedValue();
                    matrix.setTranslate(translateX, 0);
                    mShader.setLocalMatrix(matrix);
                    parentPaint.setShader(mShader);
                    textView.invalidate();
                });
                textRainbowAnimator.addListener(new TextRainbowAnimatorListener(this, textView));
                textRainbowAnimator.start();
            } else {
                parentPaint.setShader(mShader);
                textView.invalidate();
            }
            isFirst = false;
        });
    }

    /**
     * 彩虹动画结束后执行渐隐动画
     */
    private static class TextRainbowAnimatorListener extends AnimatorListenerAdapter {
        /**
         * Holds the layout weakly so a running animator does not keep it alive, while holding the
         * text view strongly. If the layout is gone when the animation ends, no fade starts.
         */
        private final TextView textView;
        private final WeakReference<CaptionPanelLayout> layoutRef;
        TextRainbowAnimatorListener(CaptionPanelLayout layout, TextView view) {
            layoutRef = new WeakReference<>(layout);
            textView = view;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            CaptionPanelLayout layout = layoutRef.get();
            if (null == layout) {
                return;
            }
            layout.handleTextRainbowFadeAnim(textView);
        }
    }

    /**
     * Plays one pass of a CLAMP gradient that starts with the plain tab color, then clears the
     * shader so the text returns to its normal paint.
     */
    final void handleTextRainbowFadeAnim(TextView textView) {
        if (textView == null) {
            MvLog.warn(TAG, "text view is null.");
            return;
        }
        // If a fade is already running, it is cancelled, this view's shader is cleared and no new
        // fade starts. cancel also runs the running fade's end listener, which clears the shader
        // of that fade's own view.
        if (textRainbowFadeAnimator != null && textRainbowFadeAnimator.isRunning()) {
            textRainbowFadeAnimator.cancel();
            textView.getPaint().setShader(null);
            textView.invalidate();
            return;
        }

        final Matrix matrix = new Matrix();
        final TextPaint parentPaint = textView.getPaint();
        int textWidth = textView.getMeasuredWidth();
        final Shader shader = new LinearGradient(0, 0, textWidth, textView.getMeasuredHeight(), new int[] {
            TAB_SELECT_COLOR, TAB_TEXT_ANIM_COLOR_1, TAB_TEXT_ANIM_COLOR_2, TAB_TEXT_ANIM_COLOR_3, TAB_TEXT_ANIM_COLOR_4
        }, null, Shader.TileMode.CLAMP);

        textRainbowFadeAnimator = ValueAnimator.ofInt(0, textWidth);
        textRainbowFadeAnimator.setDuration(ANIMATOR_DURATION);
        textRainbowFadeAnimator.setRepeatMode(ValueAnimator.RESTART);
        textRainbowFadeAnimator.addUpdateListener(animation -> {
            int translateX = (Integer) animation.getAnimatedValue();
            matrix.setTranslate(translateX, 0);
            shader.setLocalMatrix(matrix);
            parentPaint.setShader(shader);
            textView.invalidate();
        });
        textRainbowFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textView.getPaint().setShader(null);
                textView.invalidate();
            }
        });
        textRainbowFadeAnimator.start();
    }

    /**
     * Receives item gestures from SimpleItemTouchListener; onDown, onUp and onMove do nothing.
     */
    private class SimpleItemClickListenerImpl implements SimpleItemTouchListener.OnItemClickListener {
        @Override
        public void onBackgroundClick() {
            // In mode 1 with the top bar hidden, background and item taps are ignored.
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1
                && getCaptionTopBar().getVisibility() == View.GONE) {
                return;
            }
            mCaptionEventListener.onCaptionRegionClick();
        }

        @Override
        public void onItemClick(View view, int position) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 1
                && getCaptionTopBar().getVisibility() == View.GONE) {
                return;
            }
            // A position without data counts as a background tap.
            Optional<DialogSentence> item = getCurrentAdapter().getDataAt(position);
            if (!item.isPresent()) {
                mCaptionEventListener.onCaptionRegionClick();
                return;
            }

            // onCancelUserSpeak runs once for every sentence that still needs its animator, before
            // the tapped item starts playing.
            for (int idx = 0; idx < getCurrentAdapter().getData().size(); idx++) {
                DialogSentence oneItem = getCurrentAdapter().getData().get(idx);
                if (oneItem.isNeedShowAnimator()) {
                    onCancelUserSpeak();
                }
            }

            DialogSentence text = item.get();
            // Type 13 toggles mono playback, 19 and 20 play the right and left bilingual
            // translations, and any other type counts as a region click.
            if (item.get().getType() == 13) {
                clickMonoPlay(text, view);
            } else if (item.get().getType() == 19) {
                clickBilingualRightPlay(text, view);
            } else if (item.get().getType() == 20) {
                clickBilingualLeftPlay(text, view);
            } else {
                mCaptionEventListener.onCaptionRegionClick();
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // A long press does nothing on an empty list or when the only item is a reminder.
            // Otherwise it stores showLongClickTips and notifies the listener.
            if (getCurrentAdapter().getItemCount() == 0) {
                return;
            }
            if (getCurrentAdapter().getItemCount() == 1 && getCurrentAdapter().isRemindLast()) {
                return;
            }
            CaptionKeyUtils.setBoolean(getContext(), "showLongClickTips", true);
            mCaptionEventListener.onCaptionRegionLongClick();
        }

        @Override
        public void onDown(MotionEvent event) {
        }

        @Override
        public void onUp() {
        }

        @Override
        public void onMove(float deltaX, float deltaY) {
        }
    }
}
