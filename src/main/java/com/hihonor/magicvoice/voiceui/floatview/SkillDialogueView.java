/*
 * A panel that slides in from below and back out by scrolling its own content. It hosts one
 * FloatContentView per skill page and an input box looked up in the parent view. show() fills the
 * title, content and bottom area, then runs the shared ValueAnimator from -viewHeight to 0. hide()
 * stops speech, recognition and streaming, then runs the same animator to -viewHeight.
 * animationEnd() finishes every run: after a show it focuses the input, and after a hide it tears
 * the content down and notifies the DismissListener. viewHeight is 0 until setHeight() is called,
 * so before that the slides have no travel and no scroll ratio is reported.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.hihonor.android.widget.ImageView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.VaConstants;
import com.hihonor.magicvoice.startup.StartParams;
import com.hihonor.magicvoice.startup.deeplink.DeepLinkModel;
import com.hihonor.magicvoice.startup.deeplink.SchemeManager;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.ListSkillItem;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.IViewStateOutFunc;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.InputView;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.StopBtnStatusManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.TextRecognizeTask;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.RoundRectLayout;
import com.hihonor.magicvoice.voiceui.setting.train.CubicBezierInterpolator;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SkillDialogueView extends RelativeLayout implements IViewStateOutFunc,
    SchemeManager.OnResourceFetchListener {

    private static final String TAG = "SkillDialogueView";

    /**
     * Slide durations in milliseconds, applied to the shared animator by startInAnimator() and
     * hide().
     */
    private final int showScrollTime = 400;
    private final int hideScrollTime = 300;
    private CubicBezierInterpolator	showInterpolator = new CubicBezierInterpolator(0.24f, 0f, 0f,
        1f);
    private CubicBezierInterpolator	hideInterpolator = new CubicBezierInterpolator(0.4f, 0f, 0.4f,
        1f);

    private FrameLayout mContentParentView;
    private FrameLayout mBottomParentView;
    private FloatContentView floatContentView;
    private DismissListener dismissListener;
    private float downY;
    private float currentY;
    private int viewHeight;
    private Context context;
    private LinearLayout mLlIndicate;
    private ValueAnimator animator;
    private ImageView ivBack;
    private HnTextView tvTitle;
    private String currentTypePage;

    /**
     * True only while a drag that began in the top strip, with the panel shown, is still in
     * progress. It is reset on every up or cancel.
     */
    private boolean isValidSlid = false;
    private ScrollChangeListener scrollChangeListener;
    private InputView inputView;
    /**
     * Set true by show() and false by hide() before their animations start, so animationEnd()
     * knows which branch to take.
     */
    private boolean isShow = false;
    /**
     * Kept from show() so animationEnd() can open the keyboard even on the DIAGLOG_INTO_PIECES
     * page.
     */
    private boolean isDeepLink;

    public SkillDialogueView(Context context) {
        super(context);
        init(context);
    }

    public SkillDialogueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkillDialogueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);   //拦截处理后续事件，避免触摸底部窗口
        // The animator is built once per view and reused for show, hide and drag spring-back; only
        // its values, duration and interpolator change.
        initValueAnimator();
        this.context = context;
        inflate(context, R.layout.va_skill_dialogue_view, this);
        RoundRectLayout roundRectLayout = findViewById(R.id.rl_parent);
        int radius = getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_xlarge);
        roundRectLayout.setRoundMode(3);
        roundRectLayout.setRadius(radius);

        mLlIndicate = findViewById(R.id.ll_indicate);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        mContentParentView = findViewById(R.id.fl_skill_content);
        mBottomParentView = findViewById(R.id.fl_skill_bottom);
        tvTitle.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
        // The back icon takes the same hide() path as a long downward drag.
        ivBack.setOnClickListener((view) -> hide());
    }

    private void initValueAnimator() {
        animator = new ValueAnimator();
        animator.addUpdateListener(new UpdateListener(this));
        animator.addListener(new AnimatorListener(this));

    }

    /**
     * Each frame applies the animated int as the vertical scroll and reports its absolute value.
     * For example, a value of -300 scrolls to (0, -300), drawing the content 300 px lower, and
     * passes 300 to scrollChangeToListener().
     */
    public void animationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator.getAnimatedValue() instanceof Integer) {
            int curry = (int) valueAnimator.getAnimatedValue();
            MvLog.debug(TAG, "onAnimationUpdate,curry:" + curry);
            scrollTo(0, curry);
            scrollChangeToListener(Math.abs(curry));
        } else {
            MvLog.info(TAG, "onAnimationUpdate,not Integer");
        }
    }

    /**
     * Runs at the end of every animator run, including drag spring-backs. While isShow is still
     * true, a spring-back therefore also refocuses the input and reopens the keyboard.
     */
    public void animationEnd() {
        // Resets the drag position once the slide has finished.
        currentY = 0f;
        if (isShow) {
            // The keyboard opens for every page except DIAGLOG_INTO_PIECES, unless the panel was
            // opened by a deep link.
            if (!TextUtils.equals("DIAGLOG_INTO_PIECES", currentTypePage) || isDeepLink) {
                if (inputView != null) {
                    inputView.requestFocus();
                    inputView.showKeyboard();
                }
            }
        } else {
            // Hide branch: it clears the bottom area, hides the view, destroys the content and
            // notifies the dismiss listener. It then sets float root accessibility state 2, paired
            // with the state 4 set when the panel starts showing.
            mBottomParentView.removeAllViews();
            setVisibility(View.GONE);
            animator.cancel();
            removeOldContentView();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
            if (inputView != null) {
                inputView.removeSendReportListener();
            }
            setFloatRootViewAccessibility(2);
        }
        MvLog.info(TAG, "animationEnd isShow = %s", isShow);
        handleWindowViewWithAnimEnd();
    }

    /**
     * Has an effect only when FloatWindowManager has a float window view; otherwise it returns
     * quietly.
     */
    private void handleWindowViewWithAnimEnd() {
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindowView == null) {
            return;
        }
        if (isShow) {
            floatWindowView.setViewParentInvisibleWhenGone();
        } else {
            floatWindowView.changeWindowSound();
        }
    }

    /**
     * Weak references keep the long-lived animator from holding this view alive. Once the view is
     * collected, its callbacks are silently dropped.
     */
    private static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final WeakReference<SkillDialogueView> weakReference;

        private UpdateListener(SkillDialogueView reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            SkillDialogueView skillDialogueView = weakReference.get();
            if (skillDialogueView != null) {
                skillDialogueView.animationUpdate(animation);
            }
        }
    }

    private static class AnimatorListener implements Animator.AnimatorListener {

        private final WeakReference<SkillDialogueView> weakReference;

        private AnimatorListener(SkillDialogueView reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            SkillDialogueView skillDialogueView = weakReference.get();
            if (skillDialogueView != null) {
                skillDialogueView.animationEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * A drag can start only when ACTION_DOWN lands within twice the indicator strip's height from
     * the top of this view. In every case the event still goes on to the children through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            if (event.getY() < mLlIndicate.getHeight() * 2) {
                if (!isShow) {
                    MvLog.info(TAG, "SkillDialogueView is hiding");
                    return super.dispatchTouchEvent(event);
                }
                isValidSlid = true;
                downY = event.getY();
                if (floatContentView != null) {
                    floatContentView.clearSelectWindow();
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (isValidSlid) {
                currentY = event.getY();
                // Only movement below the start point scrolls the panel. For example, downY 50 and
                // currentY 170 give curry -120, so the content shifts 120 px down and the listener
                // receives 120.
                if (currentY > 0 && currentY > downY) {
                    int curry = (int) (downY - currentY);
                    scrollTo(0, curry);
                    scrollChangeToListener(Math.abs(curry));
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (isValidSlid) {
                currentY = event.getY();
                float dy = downY - currentY;
                // Releasing more than 200 px below the start point closes the panel. A shorter
                // downward drag springs back from dy to 0. An upward release springs back from the
                // current offset to 0.
                if (currentY > downY) {
                    // Example: downY 50 released at 300 gives dy -250, and |dy| > 200 calls
                    // hide(). Released at 150 gives dy -100, which animates -100 back to 0. The
                    // spring-back reuses whatever interpolator and duration were last set on the
                    // animator.
                    if (Math.abs(dy) > 200) {
                        hide();
                    } else {
                        animator.setIntValues((int) dy, 0);
                        animator.start();
                    }
                } else if (getScrollY() != 0) {
                    animator.setIntValues(getScrollY(), 0);
                    animator.start();
                }
            }
            isValidSlid = false;
            break;
        }
        default:
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The scroll is doubled so the ratio reaches 1 at half the panel height, then clamped to
     * viewHeight and divided to two decimals, HALF_UP. Example with viewHeight 1000: scrollY 300
     * becomes 600, giving 0.60, and scrollY 600 becomes 1200, clamped to 1000, giving 1.00. The
     * zero-height guard avoids a BigDecimal divide by zero.
     */
    private void scrollChangeToListener(int scrollY) {
        if (scrollChangeListener != null) {
            if (viewHeight == 0) {
                MvLog.info(TAG, "scrolling, view height is 0");
                return;
            }
            if (scrollY * 2 < viewHeight) {
                scrollY *= 2;
            } else {
                scrollY = viewHeight;
            }
            BigDecimal newBigDecimal = new BigDecimal(scrollY);
            BigDecimal oldBigDecimal = new BigDecimal(viewHeight);
            newBigDecimal = newBigDecimal.divide(oldBigDecimal, 2, RoundingMode.HALF_UP);
            scrollChangeListener.scroll(newBigDecimal.floatValue());
        }
    }

    public void setSoundState(boolean isOpen) {
        if (floatContentView != null) {
            floatContentView.setSoundState(isOpen);
        }
    }

    /**
     * isShow is set first so touch handling and the coming animationEnd() see the shown state. For
     * deep links, the DeepLinkModel's service name and query replace the empty title and
     * originText when a model exists.
     */
    public void show(ViewGroup parentView, String typeName, String originText, String data,
        boolean isDeepLink) {
        MvLog.info(TAG, typeName + "  SkillDialogueView show");
        isShow = true;
        this.isDeepLink = isDeepLink;
        String title = "";
        String text = originText;
        if (isDeepLink) {
            DeepLinkModel model = SchemeManager.getInstance().getModel();
            if (model != null) {
                title = model.getServiceName();
                text = model.getQuery();
            }
        }
        // Jumps the content to the hidden offset before the slide, so the first frame does not
        // draw it at rest.
        scrollTo(0, -viewHeight);
        setTitle(typeName, title);
        parentView.findViewById(R.id.voice_view).setAlpha(1);
        initContentView(parentView, typeName);
        initBottomLayout(parentView, text);
        initBackground();
        startInAnimator();
        // Registers for resource fetches so a late deep-link model can update the title. hide()
        // and onOutDestroy() unregister it.
        SchemeManager.getInstance().addOnResourceFetchListener(this);
    }

    /**
     * Sets the show curve and duration on the shared animator and starts it from the fully hidden
     * offset. It then makes the view visible and sets float root accessibility state 4.
     */
    private void startInAnimator() {
        animator.setInterpolator(showInterpolator);
        animator.setIntValues(-viewHeight, 0);
        animator.setDuration(showScrollTime);
        animator.start();
        setVisibility(View.VISIBLE);
        setFloatRootViewAccessibility(4);
    }

    private void initBackground() {
        View rootView = findViewById(R.id.rl_parent);
        if (rootView != null) {
            rootView.setBackgroundResource(R.drawable.ic_fullscreen_bottom);
        }
    }

    /**
     * Clears the bottom area, hands it to ViewUtil.addChildViewInParent() with parentView, and
     * then finds the input box inside parentView. Any later code that uses inputView depends on
     * this lookup.
     */
    private void initBottomLayout(ViewGroup parentView, String originText) {
        if (mBottomParentView.getChildCount() > 0) {
            mBottomParentView.removeAllViews();
        }
        ViewUtil.addChildViewInParent(parentView, mBottomParentView);
        inputView = parentView.findViewById(R.id.input_box);
        if (inputView != null) {
            // In the original text, [ and ] become U+00A0 and U+2006 before comparison. The report
            // flag is true when the sent text differs from this form, and the listener removes
            // itself after the first send.
            String originStr = originText.replace("[", "\u00A0").
                replace("]", "\u2006");
            inputView.setOnSendReportListener(text -> {
                CommonOperationReport.sendPromptReport(
                    !TextUtils.equals(text, originStr));
                inputView.removeSendReportListener();
            });
        }
    }

    /**
     * A new FloatContentView is created on every show and fills its frame. The previous child is
     * removed from the frame here, while the full teardown of a content view happens in
     * removeOldContentView().
     */
    private void initContentView(ViewGroup parentView, String typeName) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        floatContentView = new FloatContentView(context, null, parentView,
            typeName);
        floatContentView.setLayoutParams(layoutParams);
        floatContentView.setShowHalfScreen(true);
        if (mContentParentView.getChildCount() > 0) {
            mContentParentView.removeAllViews();
        }
        mContentParentView.addView(floatContentView);
        currentTypePage = typeName;
    }

    /**
     * The height is the screen height minus the status bar and the dp margin. For example, 2400 -
     * 100 - dp2px(56) at density 3 (168) gives 2132. It needs existing layout params, as when the
     * view already sits in a parent.
     */
    public void setHeight(int bottomMargin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        viewHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils
            .getStatusBarHeight(context) - DimenUtils.dp2px(getContext(), bottomMargin);
        layoutParams.height = viewHeight;
        setLayoutParams(layoutParams);
        MvLog.info(TAG, " SkillDialogueView setHeight:" + viewHeight);
    }

    /**
     * A non-empty explicit title wins; otherwise the type name picks a fixed string, and any other
     * type gets an empty title.
     */
    private void setTitle(String typeName, String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else if (TextUtils.equals("TEXT_CREATION", typeName)) {
            tvTitle.setText(getContext().getString(R.string.va_float_creative_writing));
        } else if (TextUtils.equals("QA", typeName)) {
            tvTitle.setText(getContext().getString(R.string.va_float_knowledge_qa));
        } else if (TextUtils.equals("DIAGLOG_INTO_PIECES", typeName)) {
            tvTitle.setText(getResources().getString(R.string.va_float_diaglog_into_pieces));
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Pauses, clears and destroys the current content in that order, then drops it. With no
     * content set it does nothing, so repeated calls are harmless.
     */
    private void removeOldContentView() {
        if (floatContentView != null) {
            floatContentView.onPause(false);
            floatContentView.clearContext(false);
            floatContentView.onClear(true, false);
            floatContentView.onViewDestroy();
            mContentParentView.removeAllViews();
            floatContentView = null;
        }
    }

    /**
     * isShow goes false before anything else so the coming animationEnd() takes the teardown
     * branch. The slide starts from the current scroll, so a half-finished drag continues smoothly
     * down to -viewHeight.
     */
    public void hide() {
        MvLog.info(TAG, "SkillDialogueView hide，currentY = " + currentY);
        isShow = false;
        InputMethodUtil.hideSoftInputFromWindow(mBottomParentView, 0);
        //关闭相关弹窗
        if (floatContentView != null) {
            floatContentView.clearSelectWindow();
        } else {
            MvLog.warn(TAG, "SkillDialogueView hide floatContentView is null");
        }
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
            StopBtnStatusManager.getMsgStop("4")));
        // The intercept flag set here is cleared again by requestFromAtomic().
        VoiceSession.setIsAiNeedIntercept(true);
        //要求关闭浮窗时，主动关闭流式结果
        PlatformAppMgr.SDK.cancelStreamResult();
        animator.setInterpolator(hideInterpolator);
        animator.setIntValues(getScrollY(), -viewHeight);
        animator.setDuration(hideScrollTime);
        animator.start();
        SchemeManager.getInstance().removeOnResourceFetchListener(this);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setScrollChangeListener(
        ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /**
     * Called from animationEnd() once the hide slide has finished and the content is destroyed.
     */
    public interface DismissListener {

        void dismiss();
    }

    /**
     * Receives the 0 to 1 ratio, with two decimals, worked out in scrollChangeToListener().
     */
    public interface ScrollChangeListener {

        void scroll(float ratio);
    }

    /**
     * If a slide is running, cancel() still delivers onAnimationEnd, so animationEnd() runs once
     * before the listeners are removed. After this call the animator reaches the view no more.
     */
    public void onOutDestroy() {
        MvLog.info(TAG, "onOutDestroy");
        SchemeManager.getInstance().removeOnResourceFetchListener(this);
        removeOldContentView();
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    /**
     * Gallery value "103" runs text recognition; "101" requests the atomic service only when
     * isCardClear() holds. Other values are only logged.
     */
    public void onResumeBack(StartParams startParams) {
        MvLog.debug(TAG, "onResumeBack");
        if (startParams == null) {
            MvLog.warn(TAG, "startParams is null");
            return;
        }
        // 从图库返回
        String paramFromGallery = startParams.getGallery();
        if ("103".equals(paramFromGallery)) {
            MvLog.info(TAG, "onResumeBack, executeTextRecognize");
            executeTextRecognize("103");
        } else if ("101".equals(paramFromGallery)) {
            if (isCardClear()) {
                requestFromAtomic(startParams.getGallery(), null);
            }
        } else {
            MvLog.info(TAG, "unkown gallery param");
        }
    }

    //浮窗上最多两张卡片，且都是类型0或211的卡片
    private boolean isCardClear() {
        // Assumes a content view exists. An empty list counts as clear, since 0 matches equal 0
        // items. Examples: types [0, 211] give true, [0, 5] give false, and any three items give
        // false.
        List<ViewEntry> items = getFloatContentView().getViewEntryItems();

        int askCount = 0;
        if (items.size() <= 2) {
            for (ViewEntry viewEntry : items) {
                if (viewEntry.getViewType() == 0
                    || viewEntry.getViewType() == 211) {
                    askCount++;
                }
            }
            return askCount == items.size();
        } else {
            return false;
        }

    }

    /**
     * Reports false whenever no content view is present.
     */
    @Override
    public boolean isInSoundReceiveStatus() {
        if (floatContentView == null) {
            return false;
        }
        return floatContentView.isInSoundReceiveStatus();
    }

    /**
     * 软键盘状态变化，通知内容视图
     *
     * @param isShow true键盘展示，false键盘隐藏
     */
    public void handleSoftStatusChange(boolean isShow) {
        if (floatContentView != null) {
            MvLog.info(TAG, "handleSoftStatusChange isShow = " + isShow);
            floatContentView.handleSoftStatusChange(isShow);
        } else {
            MvLog.info(TAG, "handleSoftStatusChange but contentView is null isShow = " + isShow);
        }
    }

    /**
     * Shows the keyboard on the dialogue's input, or hides it.
     *
     * @param isShow true to show
     */
    public void showSoftInput(boolean isShow) {
        if (isShow) {
            if (inputView != null) {
                inputView.requestFocus();
                inputView.showKeyboard();
            }
        } else {
            InputMethodUtil.hideSoftInputFromWindow(mBottomParentView, 0);
        }
    }

    /**
     * Moves the focus to the dialogue's editable input, or takes it away.
     *
     * @param isRequest true to focus
     */
    public void requestEditableFocus(boolean isRequest) {
        if (inputView == null) {
            return;
        }
        if (isRequest) {
            inputView.requestFocus();
        } else {
            inputView.clearFocus();
        }
    }

    /**
     * Forwards to the content view; unlike showSoftInput(false), it does not act on the bottom
     * area's window.
     */
    public void hideSoftInput() {
        if (floatContentView != null) {
            floatContentView.hideSoftInput();
        }
    }

    /**
     * The background is cleared first because View.setBackgroundResource skips the reload when
     * given the same resource id. The back icon and title are then recoloured from the current
     * primary colour.
     */
    @Override
    public void drawLayoutAgain() {
        if (floatContentView != null) {
            floatContentView.drawLayoutAgain();
        }
        final View parent = findViewById(R.id.rl_parent);
        parent.setBackground(null);
        parent.setBackgroundResource(R.drawable.ic_fullscreen_bottom);
        ivBack.setColorFilter(context.getColor(R.color.magic_color_primary));
        tvTitle.setTextColor(context.getColor(R.color.magic_color_primary));
    }

    /**
     * Clears the intercept flag that hide() sets before binding the service. skillItem may be
     * null, as onResumeBack() passes it.
     */
    public void requestFromAtomic(String paramFromGallery, ListSkillItem skillItem) {
        MvLog.debug(TAG, "paramFromGallery = " + paramFromGallery);
        // 重置中断开关
        VoiceSession.setIsAiNeedIntercept(false);
        MediaCreationHelper.getInstance()
            .bindAndRequstActomicService(paramFromGallery, skillItem);
    }

    /**
     * Does nothing when MagicVoiceConfig has no origin text. For "103" the sentence fields default
     * to empty strings, and the JSON stays empty without an extra bundle. The task runs at once
     * when the voice SDK is ready, or else waits for the service connection.
     */
    public void executeTextRecognize(String from) {
        MvLog.info(TAG, "startTextRecognize from YOYO assistant");
        String text = MagicVoiceConfig.getInstance().getOriginText();
        if (!TextUtils.isEmpty(text)) {
            MvLog.debug(TAG, "text is %s", text);
            Intent intent = new Intent();
            intent.putExtra("text", text);
            if ("103".equals(from)) {
                // 附带从图库传入的句子信息
                JsonObject object = new JsonObject();
                Bundle extraBundle = MagicVoiceConfig.getInstance().getExtraStartParams();
                if (extraBundle != null) {
                    object.addProperty("sentenceId",
                        extraBundle.getString("sentenceId", ""));
                    object.addProperty("sentenceSource",
                        extraBundle.getString("sentenceSource", ""));
                    object.addProperty("sentenceExtra",
                        extraBundle.getString("sentenceExtra", ""));
                }
                MediaCreationHelper.generateSentenceInfo(intent, object);
            }
            TextRecognizeTask task = new TextRecognizeTask(intent);
            if (PlatformAppMgr.SDK.isVoiceControlReady()) {
                task.run();
            } else {
                // 服务未就绪时，待服务连接后再执行
                MediaCreationHelper.getInstance().executeServiceConnectedTask(task);
            }
        }
    }

    /**
     * Skipped when no float window view exists.
     */
    private void setFloatRootViewAccessibility(int state) {
        FloatWindowView floatWindowView = FloatWindowManager.getInstance().getFloatWindowView();
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.setFloatRootViewAccessibility(state);
    }

    public String getCurrentTypePage() {
        return currentTypePage;
    }

    /**
     * Clears the page type and also destroys the current content view.
     */
    public void clearCurrentTypePage() {
        currentTypePage = null;
        removeOldContentView();
    }

    public FloatContentView getFloatContentView() {
        return floatContentView;
    }

    public void onPause(boolean isOnBackPress) {
        if (floatContentView != null) {
            floatContentView.onPause(isOnBackPress);
        }
    }

    /**
     * Posted to the UI thread because the callback may arrive elsewhere. The model's sys agent id
     * stands in for the type name, so the fixed titles still apply when the service name is empty.
     */
    @Override
    public void onResourceFetched() {
        this.post(() -> {
            DeepLinkModel deepLinkModel = SchemeManager.getInstance().getModel();
            setTitle(deepLinkModel.getSysAgentId(), deepLinkModel.getServiceName());
        });
    }
}
