/*
 * Runs entrance, exit and scroll-to-bottom animations for the items of a RecyclerView one at a
 * time. A shared isAnimating flag serializes them: a request that arrives while another is running
 * is wrapped in an action object and queued, and each finishing path polls the next one. Fade-in
 * and scroll requests only set currentAction, reset a view-tree draw listener and call
 * notifyDataSetChanged. The first draw after that does the real work, and a finished scroll ends
 * by running the fade-in. Each item's ViewEntry carries an animate status (0 pending, 1 started, 2
 * finished) that decides whether its view is animated again.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.AnimateStatusInfo;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.hihonor.magicvoice.voiceui.setting.train.CubicBezierInterpolator;

import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class IaRecyclerViewAnimator {
    private static final String ALPHA = "alpha";
    /**
     * Added to the per-card stagger for view types 58 and 60; since DELAY_IN is 0, each such card
     * starts 0 × n + 10 = 10 ms after the enclosing set starts.
     */
    private static final long DELAY_IN_OFFSET = 10;
    /**
     * Length of the alpha part of the generic entrance; its scale part runs for DURATION_SCALE, so
     * that set lasts 400 ms.
     */
    private static final long DURATION_IN = 160;
    /**
     * Applied to every fade-out entry set, so both the alpha and the translation of an item last
     * 200 ms.
     */
    private static final long DURATION_OUT = 200;
    private static final long START_DELAY = 0;
    /**
     * 每一卡片加载的时间间隔
     */
    private static final long DELAY_IN = 0;
    /**
     * Multiplied by the number of entry sets already added to the fade-out; at 0 there is no
     * stagger.
     */
    private static final long DELAY_OUT = 0;
    private static final String TAG = "IaRecyclerViewAnimator";
    private static final long DELAY_IN_SCALE = 400;

    private static final long DURATION_SCALE = 400;
    private static final String TRANSLATION_Y_STRING = "translationY";
    /**
     * Used negated in dp, so items that fade out also rise by 15 dp.
     */
    private static final int TRANSLATION_Y = 15;
    private static final String ENTRY_ANIMATE_STATUS = ", entry.animateStatus: ";
    /**
     * Slowest smooth-scroll speed allowed, as 0.2 ms per pixel; it is also the first control x of
     * the type 58/60 entrance curve.
     */
    private static final float PER_PIXEL = 1 / 5.0f;
    /**
     * Distance in dp below the resting place from which type 58/60 cards slide up on entrance.
     */
    private static final int DIP_VALUE = 75;
    /**
     * Duration of the type 58/60 entrance translation; the alpha part uses DURATION.
     */
    private static final long DURATION1 = 500;
    private static final long DURATION = 300;

    /**
     * 平滑滚动速度计算的基准值，除以滚动距离得到每像素耗时
     */
    private static final float SCROLL_DURATION = 50;

    /**
     * 平滑滚动, pixelPerMillisecond 过小的限制
     */
    private static final float MIN_PIXEL_SPEED = 1 / 5.0f;
    /**
     * 平滑滚动, pixelPerMillisecond 过大的限制
     */
    private static final float MAX_PIXEL_SPEED = 1 / 1000.0f;
    /**
     * 目标位置超出最后可见项不超过该数量时，视为在屏幕内
     */
    private static final float SMOOTH_SCROLL_CARDS_LIMIT = 3;
    /**
     * 平滑滚动，pixelPerMillisecond 适中
     */
    private static final float PER_PIXEL_MIDDLE = 1 / 100.0f;

    private static final String SO_ADD_TO_QUEUE = ",so add to queue.";
    /**
     * Equal in value to MAX_PIXEL_SPEED; startScroller compares against it to tell that
     * calculateScrollSpeed capped the speed.
     */
    private static final float PER_PIXEL1 = 1 / 1000.0f;
    private static final float CONTROL_X_2 = 0.1f;
    /**
     * The three values of currentAction; OnDrawListener acts only on fade-in and scroll.
     */
    private static final int ACTION_FADEIN = 0x01;
    private static final int ACTION_FADEOUT = 0x02;
    private static final int ACTION_SCROLL = 0x03;

    private OnDrawListener mOnDrawListener;
    private IaRecyclerView mIaRecyclerView;
    /**
     * Last action that was started; it stays ACTION_FADEOUT after a fade-out, so later draws do
     * nothing until fadeIn or a scroll sets it again.
     */
    private int currentAction;
    private FadeInListenerInterface mFadeInListener;

    /**
     * onScroll的监听事件
     */
    private RecyclerView.OnScrollListener scrollListener;


    /**
     * Posted to the main handler when a scroll is requested during layout computation; it calls
     * realSmoothScrollToBottom directly, so the computing-layout check is not repeated on the
     * rerun.
     */
    private EnhanceRunnable computingRunnable = new EnhanceRunnable("ComputingLayout") {

        @Override
        public void doRun() {
            realSmoothScrollToBottom();
        }
    };

    /**
     * 是否正在播动画
     */
    private boolean isAnimating = false;

    /**
     * 入场动画集合是否正在播放
     */
    private boolean isFadeInPlaying = false;

    /**
     * Pending requests made while isAnimating was true; ScrollAction clears what is already
     * queued, and pollAction collapses runs of the same kind.
     */
    private Queue<ActionInterface> actionQueue = new LinkedBlockingDeque<>();

    /**
     * Registers the draw listener that starts queued fade-in and scroll work; recycle removes it
     * again.
     */
    public IaRecyclerViewAnimator(IaRecyclerView iaRvView) {
        mIaRecyclerView = iaRvView;
        mOnDrawListener = new OnDrawListener();
        if (mIaRecyclerView != null) {
            mIaRecyclerView.getViewTreeObserver().addOnDrawListener(mOnDrawListener);
        }
    }

    /**
     * 销毁mOnDrawListener
     */
    public void recycle() {
        // Read into locals so the null check and the removal see the same references.
        final IaRecyclerView iaRecyclerView = mIaRecyclerView;
        final OnDrawListener onDrawListener = mOnDrawListener;
        if (iaRecyclerView != null && onDrawListener != null) {
            iaRecyclerView.getViewTreeObserver().removeOnDrawListener(onDrawListener);
        }
    }

    public void setFadeInListener(FadeInListenerInterface listener) {
        mFadeInListener = listener;
    }

    /**
     * Only prepares the fade-in: the adapter refresh causes a redraw, and OnDrawListener then
     * calls doFadeIn once the new item views have been laid out.
     */
    public void fadeIn() {
        if (isAnimating) {
            MvLog.debug(TAG, "[fadeIn] is animating now, current action is "
                    + currentAction + SO_ADD_TO_QUEUE);
            addAction(new FadeInAction());
            return;
        }

        MvLog.debug(TAG, "start fadeIn, reset OnDrawListener and notifyDataSetChanged");
        currentAction = ACTION_FADEIN;
        isAnimating = true;
        // Reset before the refresh so the draw it triggers is the one handled.
        mOnDrawListener.reset();
        mIaRecyclerView.setVisibility(View.VISIBLE);
        mIaRecyclerView.getAdapter().notifyDataSetChanged();
        if (mFadeInListener != null) {
            // fadeIn之前做一些准备工作，例如:判断是否需要显示某些view
            mFadeInListener.onPrepare();
        }
    }

    /**
     * Fades out every visible item, because a null entry list disables filtering.
     */
    public void fadeOut(@NonNull AnimatorListenerAdapter listener) {
        fadeOut(null, listener);
    }

    /**
     * Unlike fade-in, this runs at once without waiting for a draw; entries limits which visible
     * items are animated, and the listener is called after the recycler is hidden.
     */
    public void fadeOut(List<ViewEntry> entries, @NonNull AnimatorListenerAdapter listener) {
        if (isAnimating) {
            MvLog.debug(TAG, "[fadeOut] is animating now, current action is "
                    + currentAction + SO_ADD_TO_QUEUE);
            addAction(new FadeOutAction(entries, listener));
            return;
        }
        currentAction = ACTION_FADEOUT;
        isAnimating = true;
        doFadeOut(entries, listener);
    }

    /**
     * Defers the request to the next main-loop turn while RecyclerView is computing a layout,
     * because notifyDataSetChanged then throws IllegalStateException. The removeCallbacks call
     * keeps at most one deferred request pending.
     */
    void smoothScrollToBottom() {
        if (mIaRecyclerView == null) {
            MvLog.debug(TAG, "smoothScrollToBottom but recycleView is null");
            return;
        }
        if (mIaRecyclerView.isComputingLayout()) {
            MvLog.debug(TAG, "smoothScrollToBottom but is computingLayout");
            PlatformAppMgr.Tools.MAIN_HANDLER.removeCallbacks(computingRunnable);
            PlatformAppMgr.Tools.MAIN_HANDLER.post(computingRunnable);
        } else {
            realSmoothScrollToBottom();
        }
    }

    /**
     * Starts the scroll the same way fadeIn starts: the next draw runs doSmoothScrollToBottom, and
     * that path finishes by calling doFadeIn, which clears isAnimating.
     */
    private void realSmoothScrollToBottom() {
        if (isAnimating) {
            MvLog.debug(TAG, "[smoothScrollToBottom] is animating now, current action is "
                    + currentAction + SO_ADD_TO_QUEUE);
            addAction(new ScrollAction());
            return;
        }
        MvLog.debug(TAG, "start smoothScrollToBottom, reset OnDrawListener and notifyDataSetChanged");
        currentAction = ACTION_SCROLL;
        isAnimating = true;
        mOnDrawListener.reset();
        mIaRecyclerView.setVisibility(View.VISIBLE);
        mIaRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds one AnimatorSet holding an entrance for each visible item that has not animated yet.
     * It clears isAnimating and runs the next queued action when that set ends, or at once when
     * there is nothing to play.
     */
    private void doFadeIn() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mIaRecyclerView.getLayoutManager();
        // 根据位置查找相应的view
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        AnimatorSet contentSet = new AnimatorSet();
        MvLog.info(TAG, "fade in firstItem = " + firstItemPosition + " lastItem = " + lastItemPosition);
        // Negative positions mean no item is laid out, so the flag is released to let the queue
        // continue.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            MvLog.error(TAG, "[doFadeIn] firstItemPosition or lastItemPosition is invalid.");
            isAnimating = false;
            doNextAction();
            return;
        }
        // 给view设置不同的动画
        playAllFadeInAnimators(layoutManager, firstItemPosition, lastItemPosition,
               contentSet);

        // Nothing was added when every visible item is already started or finished. Unless an
        // earlier fade-in set is still playing, the flag is released here so queued actions still run.
        if (contentSet.getChildAnimations().size() <= 0) {
            MvLog.debug(TAG, "don't need execute fade in");
            mIaRecyclerView.setVisibility(View.VISIBLE);
            if (isFadeInPlaying) {
                return;
            }
            isAnimating = false;
            doNextAction();
            return;
        }
        // Attached only to a non-empty set; this end callback is what lets the next queued action
        // run after a fade-in.
        contentSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isFadeInPlaying = false;
                isAnimating = false;
                MvLog.debug(TAG, "fade in onAnimationEnd");
                doNextAction();
            }
        });
        // Marks that a set is playing, so a doFadeIn call that adds nothing meanwhile does not
        // clear isAnimating early.
        isFadeInPlaying = true;
        contentSet.start();
    }

    /**
     * Walks the visible positions, reading each view's ViewEntry from its view-holder tag. Status
     * 1 skips the view, status 2 shows it at full alpha, and any other status gets an entrance
     * animation added to contentSet.
     */
    private void playAllFadeInAnimators(LinearLayoutManager layoutManager,
            int firstItemPosition, int lastItemPosition, AnimatorSet contentSet) {
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                MvLog.error(TAG, "[doFadeIn]  view is null");
                continue;
            }
            MvLog.debug(TAG, "[doFadeIn]  view: " + view);
            Object viewTag = view.getTag(R.id.baseviewholder_view_tag);
            ViewEntry entry = viewTag instanceof ViewEntry ? (ViewEntry) viewTag : null;
            if (entry == null) {
                MvLog.error(TAG, "[doFadeIn] entry is null");
                continue;
            }
            MvLog.debug(TAG, "[doFadeIn] entry: " + entry);
            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            int animStatus = animateStatusInfo.getAnimateStatus();
            MvLog.debug(TAG, "entry.getViewType(): " + entry.getViewType()
                    + ENTRY_ANIMATE_STATUS + animStatus + ", view.getAlpha: " + view.getAlpha());
            // 入场动画已开始
            if (animStatus == 1) {
                continue;
            }
            if (animStatus == 2) {
                // 入场动画已播放完成，不再执行动画，直接显示
                view.setAlpha(1f);
                continue;
            }
            // 类型58、60为技能中心和智能卡片
            AnimatorSet setIn =
                    (entry.getViewType() == 58
                            || entry.getViewType() == 60)
                            ?
                            getFadeInAnimatorSetForSkillCenterAndIntelligentCard(view,
                                    contentSet.getChildAnimations().size() * DELAY_IN
                                    + DELAY_IN_OFFSET)
                            : getFadeInAnimatorSet(view, 0);
            // Set to started before the set runs, so a second doFadeIn pass (the scroll path can
            // call it twice) skips this view.
            animateStatusInfo.setAnimateStatus(1);
            initAnimatorListener(view, entry, animateStatusInfo, setIn);
            // Type 1 views scale from their right edge; the pivot is set in a posted runnable so
            // the view's position and width come from after layout.
            if (entry.getViewType() == 1) {
                view.post(() -> view.setPivotX(view.getX() + view.getWidth()));
            } else {
                // All other types scale from their top-left corner.
                view.setPivotX(0);
                view.setPivotY(0);
            }
            // Each item set is added as a parallel child, so contentSet's child count also serves
            // as the stagger index.
            contentSet.playTogether(setIn);
        }
    }

    /**
     * Marks the entry finished when its own set ends and then detaches the listener, so the status
     * is written once per entrance.
     */
    private void initAnimatorListener(View view, ViewEntry entry,
            AnimateStatusInfo animateStatusInfo, AnimatorSet setIn) {
        setIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStatusInfo.setAnimateStatus(2);
                MvLog.debug(TAG, "[onAnimationEnd] entry: " + entry.getViewType()
                        + ENTRY_ANIMATE_STATUS + animateStatusInfo.getAnimateStatus() + ", getAlpha: "
                        + view.getAlpha());
                setIn.removeAllListeners();
            }
        });
    }

    /**
     * Releases isAnimating and moves on to the next action when the list is already hidden, empty
     * or has nothing visible to animate. Otherwise the recycler is hidden when all exit animations
     * end.
     */
    @SuppressLint("WrongConstant")
    private void doFadeOut(List<ViewEntry> entries, @NonNull AnimatorListenerAdapter listener) {
        if (mIaRecyclerView == null) {
            isAnimating = false;
            return;
        }

        MvLog.debug(TAG, "doFadeOut");
        // 列表不可见时，不用再播透明过渡动画
        if (mIaRecyclerView.getVisibility() == View.INVISIBLE) {
            isAnimating = false;
            doNextAction();
            return;
        }
        // An empty adapter has nothing to fade, so the list is hidden at once.
        if (mIaRecyclerView.getAdapter() != null && mIaRecyclerView.getAdapter().getItemCount() == 0) {
            mIaRecyclerView.setVisibility(View.INVISIBLE);
            isAnimating = false;
            doNextAction();
            return;
        }
        if (!(mIaRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mIaRecyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();

        AnimatorSet contentSet = new AnimatorSet();
        MvLog.debug(TAG, "[doFadeOut] firstItemPosition = " + firstItemPosition
                + "  lastItemPosition = " + lastItemPosition);

        // No laid-out items means no views to animate.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            MvLog.warn(TAG, "[doFadeOut] firstItemPosition or lastItemPosition is invalid.");
            isAnimating = false;
            doNextAction();
            return;
        }

        // Nothing was added when entries matched no visible view; the queue is advanced without
        // hiding the list.
        playAllFadeOutAnimators(entries, layoutManager, firstItemPosition, lastItemPosition, contentSet);

        // 真正执行动画
        if (contentSet.getChildAnimations().size() <= 0) {
            isAnimating = false;
            doNextAction();
            return;
        }
        contentSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden before the caller's listener runs, so that listener already sees the list
                // as INVISIBLE.
                mIaRecyclerView.setVisibility(View.INVISIBLE);
                isAnimating = false;
                MvLog.debug(TAG, "fade out onAnimationEnd");
                listener.onAnimationEnd(animation);
                doNextAction();
            }
        });
        contentSet.start();
    }

    /**
     * Adds one exit set per visible item whose ViewEntry passes the filter and resets its status
     * to 0, so a later fade-in animates it again.
     */
    private void playAllFadeOutAnimators(List<ViewEntry> entries, LinearLayoutManager layoutManager,
            int firstItemPosition, int lastItemPosition, AnimatorSet contentSet) {
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                MvLog.warn(TAG, "[doFadeOut]  view is null");
                continue;
            }

            MvLog.debug(TAG, "[doFadeOut]  view: " + view);
            Object tag = view.getTag(R.id.baseviewholder_view_tag);
            ViewEntry entry = tag instanceof ViewEntry ? (ViewEntry) tag : null;
            if (entry == null) {
                MvLog.warn(TAG, "[doFadeOut] entry is null");
                continue;
            }

            MvLog.debug(TAG, "[doFadeOut] entry: " + entry);
            // Matching uses List.contains, so it depends on ViewEntry equality.
            if (entries != null && (!entries.contains(entry))) {
                continue;
            }

            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            MvLog.debug(TAG, "entry.getViewType(): " + entry.getViewType()
                    + ENTRY_ANIMATE_STATUS + animateStatusInfo.getAnimateStatus());
            // 无论目前或之前的状态，直接将动画状态设置为待消失状态
            animateStatusInfo.setAnimateStatus(0);

            AnimatorSet entrySet = new AnimatorSet();

            // Always starts from alpha 1, whatever alpha the view had when the fade-out began.
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(view, ALPHA, 1, 0);
            alphaOut.setInterpolator(AnimatorConstants.SHARP_CURVE);

            // Types 58 and 60 only fade; all other types also rise by TRANSLATION_Y dp over the
            // same 200 ms.
            if (entry.getViewType() == 58
                    || entry.getViewType() == 60) {
                entrySet.play(alphaOut);
            } else {
                ObjectAnimator transY = ObjectAnimator.ofFloat(view, TRANSLATION_Y_STRING, 0,
                        IaUtils.dp2px(IAssistantConfig.getInstance().getAppContext(), -TRANSLATION_Y));
                transY.setInterpolator(new FastOutSlowInInterpolator());
                entrySet.playTogether(transY, alphaOut);
                // 按已加入的动画数量错开启动时间
                entrySet.setStartDelay(contentSet.getChildAnimations().size() * DELAY_OUT);
            }
            // The duration set on the group replaces the durations of both child animators.
            entrySet.setTarget(view);
            entrySet.setDuration(DURATION_OUT);
            contentSet.playTogether(entrySet);
        }
    }

    /**
     * 首先计算偏移量，然后根据偏移量计算速度，最后通过速度计算平滑的位移
     */
    private void doSmoothScrollToBottom() {
        MvLog.debug(TAG, "doSmoothScrollToBottom :" + this);
        RecyclerView.LayoutManager layoutManager = mIaRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mIaRecyclerView.getAdapter();
        if (layoutManager == null || adapter == null) {
            return;
        }
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (!(adapter instanceof IaRecyclerViewAdapter)) {
            return;
        }
        IaRecyclerViewAdapter adapterProxy = (IaRecyclerViewAdapter) adapter;
        // Positions come from the layout manager, but the destination and the distance are taken
        // from the adapter's item list.
        final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastItemPosition = linearLayoutManager.getItemCount() - 1;
        MvLog.info(TAG, "doSmoothScroll last: " + lastItemPosition + "first " + firstVisibleItemPosition);
        if (firstVisibleItemPosition < 0 || lastItemPosition < 0) {
            MvLog.warn(TAG, "[doSmoothScrollToBottom] firstItemPosition or lastItemPosition is invalid.");
            isAnimating = false;
            doNextAction();
            return;
        }
        // Passed as the last visible position, while the last adapter index is the destination, so
        // the usual case is the "target at or past the last visible item" branch.
        final int targetPosition = linearLayoutManager.findLastVisibleItemPosition();
        final int lastItemPosition2 = adapterProxy.getItemCount() - 1;
        float perPixel = calculateScrollSpeed(linearLayoutManager, adapterProxy,
                firstVisibleItemPosition, targetPosition, lastItemPosition2);
        MvLog.debug(TAG, "[doSmoothScrollToBottom] perPixel = " + perPixel);

        // Created once and kept; when scrolling comes to rest it starts the fade-in for the items
        // that scrolled into view.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    MvLog.debug(TAG, "onScrollStateChanged " + newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        MvLog.info(TAG, "onScrollStateChanged end, doNextAction --" + this);
                        doFadeIn();
                    }
                }
            };
            mIaRecyclerView.addOnScrollListener(scrollListener);
        }
        // Both this listener and the scroller's onStop can call doFadeIn; the started status makes
        // the later call find nothing new.
        startScroller(linearLayoutManager, perPixel, lastItemPosition2);
    }

    /**
     * 根据需要滚动的距离计算滚动速度，单位 1/像素点，即每个像素的滚动耗时
     * @param layoutManager 用于查找可见的view
     * @param adapterProxy 提供各项的高度，参与距离计算
     * @param firstVisiblePos 第一个可见位置
     * @param lastVisiblePos 最后一个可见位置
     * @param targetPosition 目标位置
     * @return perPixel 单位 1/像素点  每个像素的滚动速度
     */
    private float calculateScrollSpeed(LinearLayoutManager layoutManager, IaRecyclerViewAdapter adapterProxy,
            int firstVisiblePos, int lastVisiblePos, int targetPosition) {
        int dy;
        boolean isTooHighSpeed = false;
        // 目标position小于第一个可见的position
        int screenHeight = mIaRecyclerView.getBottom() - mIaRecyclerView.getTop();
        // Target at or above the top: distance is the heights of the items from target up to the
        // first visible item, minus how far the first view's top sits inside the list, clamped at
        // 0.
        if (targetPosition <= firstVisiblePos) {
            View firstView = layoutManager.findViewByPosition(firstVisiblePos);
            int firstTop = firstView == null ? 0 : firstView.getTop() - mIaRecyclerView.getTop();
            int distanceByRange = getDistanceByRange(adapterProxy,
                    targetPosition, firstVisiblePos);
            dy = distanceByRange - firstTop;
            dy = dy < 0 ? 0 : dy;
            MvLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition <= firstVisiblePos, dy = " + dy);
        } else if (targetPosition >= lastVisiblePos) {
            // Distance is the overshoot of the last view's bottom, plus one list height, plus the
            // heights from the last visible item up to the target. Example: 40 px overshoot, 1000
            // px height and a target equal to the last visible item give dy 1040.
            View lastView = layoutManager.findViewByPosition(lastVisiblePos);
            int lastDistance = lastView == null ? 0 : lastView.getBottom() - mIaRecyclerView.getBottom();
            lastDistance += screenHeight;
            lastDistance += getDistanceByRange(adapterProxy, lastVisiblePos, targetPosition);
            dy = lastDistance;
            MvLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition >= lastVisiblePos, dy = " + dy);
            // 如果需要平滑滑动的距离大于一屏
            if (dy > screenHeight) {
                isTooHighSpeed = true;
            }
        } else {
            // Target inside the visible range: heights from the first visible item to the target
            // plus the first view's top offset.
            View firstView = layoutManager.findViewByPosition(firstVisiblePos);
            int firstTop = firstView == null ? 0 : firstView.getTop() - mIaRecyclerView.getTop();
            dy = getDistanceByRange(adapterProxy, firstVisiblePos, targetPosition);
            dy += firstTop;
            MvLog.debug(TAG, "[doSmoothScrollToBottom] targetPosition >= firstVisiblePos, dy = " + dy);
        }
        MvLog.debug(TAG, "[doSmoothScrollToBottom] screen height = " + screenHeight);
        float perPixel;
        if (isTooHighSpeed) {
            // 控制速度不能太大
            perPixel = MAX_PIXEL_SPEED;
        } else {
            // perPixel 单位为  1/像素点  每个像素的滚动速度
            perPixel = dy == 0 ? PER_PIXEL : SCROLL_DURATION / dy;
            perPixel = Float.min(PER_PIXEL, perPixel);
        }
        return perPixel;
    }

    /**
     * Calculate the total height corresponding to the ViewEntrys from the start position to the end position
     * @param adapterProxy adapter holding the ViewEntrys
     * @param start calculate start position
     * @param end calculate end position
     * @return height
     */
    private int getDistanceByRange(IaRecyclerViewAdapter adapterProxy, int start, int end) {
        // Sums the stored heights of positions from start up to but not including end; missing
        // items add nothing, and start ≥ end gives 0.
        int distance = 0;
        for (int i = start; i < end; i++) {
            Optional<ViewEntry> itemOpt = adapterProxy.getItem(i);
            if (!itemOpt.isPresent()) {
                continue;
            }
            ViewEntry item = itemOpt.get();
            distance += item.getViewHeight();
        }
        return distance;
    }

    /**
     * Walks backward from lastItem. It returns the first type 1 item, or the first type 2 item (or
     * the type 1 just before it). A type 58 item is remembered but the walk continues unless a
     * type 60 comes right before it. With nothing found the result is 0.
     */
    private int calculateTargetPosition(int lastItem, IaRecyclerViewAdapter adapterProxy) {
        int resultPosition = 0;
        if (adapterProxy == null) {
            MvLog.error(TAG, "lastItemPosition : " + lastItem);
            return lastItem;
        }
        int i = lastItem;
        while (i >= 0) {
            if (lastItem > adapterProxy.getItemCount() - 1) {
                i--;
                continue;
            }
            Optional<ViewEntry> viewEntryOpt = adapterProxy.getItem(i);
            if (!viewEntryOpt.isPresent()) {
                i--;
                continue;
            }
            ViewEntry viewEntry = viewEntryOpt.get();
            int next = i - 1;
            if (viewEntry.getViewType() == 1) {
                resultPosition = i;
                break;
            } else if (viewEntry.getViewType() == 2) {
                ViewEntry onLastEntry = getViewEntryByIndex(adapterProxy, next);
                if (onLastEntry == null || onLastEntry.getViewType() != 1) {
                    resultPosition = i;
                }
                else {
                    resultPosition = next;
                }
                break;
            }
            else if (viewEntry.getViewType() == 58) {
                ViewEntry onLastEntry = getViewEntryByIndex(adapterProxy, next);
                if (onLastEntry != null && onLastEntry.getViewType() == 60) {
                    resultPosition = next;
                    break;
                }
                resultPosition = i;
            } else {
                MvLog.debug(TAG, "else");
            }
            i--;
        }
        MvLog.info(TAG, "calculateTargetPosition : " + resultPosition);
        return resultPosition;
    }

    /**
     * Bounds-checked lookup that returns null for an out-of-range index or a missing item.
     */
    private ViewEntry getViewEntryByIndex(IaRecyclerViewAdapter adapterProxy, int index) {
        if (index >= 0 && index < adapterProxy.getItemCount()) {
            Optional<ViewEntry> itemOpt = adapterProxy.getItem(index);
            if (itemOpt.isPresent()) {
                return  itemOpt.get();
            }
        }
        return null;
    }

    /**
     * 调节速度计算完后真正执行平滑滚动
     * @param layoutManager forwarded
     * @param perPixel 速度在此处使用参与计算
     * @param targetPosition 与速度比较决定是否使用最大速度进入if分支
     */
    private void startScroller(LinearLayoutManager layoutManager, float perPixel,
            int targetPosition) {
        // Jumps without animation only when the speed was capped and the target is more than
        // SMOOTH_SCROLL_CARDS_LIMIT items past the last visible one; the fade-in then starts at
        // once.
        if (perPixel == PER_PIXEL1 && !isTargetInScreen(layoutManager, targetPosition)) {
            MvLog.debug(TAG, "[doSmoothScrollToBottom] startScroller MAX_PIXEL_SPEED ,do scroll"
                    + " to " + targetPosition);
            layoutManager.scrollToPosition(targetPosition);
            doFadeIn();
            return;
        }
        // Smooth scroller whose per-pixel time is the value computed above instead of one derived
        // from the display density.
        LinearSmoothScroller lss = new LinearSmoothScroller(mIaRecyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // perPixel 单位为  1/像素点  每个像素的滚动速度
                // 一般为 1 / 5
                return perPixel;
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected void onStart() {
                MvLog.debug(TAG, "onStart");
                super.onStart();
            }

            @Override
            protected void onStop() {
                MvLog.debug(TAG, "onStop");
                super.onStop();
                // onStop also fires when a scroll is interrupted, so the fade-in starts only if
                // the list is really idle; otherwise the scroll listener starts it.
                if (mIaRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    MvLog.debug(TAG, "[doSmoothScrollToBottom][onStop] SCROLL_STATE_IDLE, doNextAction --" + this);
                    doFadeIn();
                }
            }

            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so the target item is aligned with the
                // list's top edge.
                return -1;
            }
        };
        lss.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(lss);
    }

    /**
     * 目标位置在可见范围内，或超出最后可见位置不超过 SMOOTH_SCROLL_CARDS_LIMIT 项时，视为在屏幕内
     */
    private boolean isTargetInScreen(LinearLayoutManager layoutManager, int targetPosition){
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        // Example: with items 3 to 7 visible, target 10 is 3 past the end and counts as on screen,
        // while target 11 does not.
        if(targetPosition > lastVisiblePos && targetPosition - lastVisiblePos <= SMOOTH_SCROLL_CARDS_LIMIT){
            return true;
        }
        return targetPosition >= firstVisiblePos && targetPosition <= lastVisiblePos;
    }

    /**
     * Called from every path that finishes or drops an action; with an empty queue nothing happens
     * and isAnimating stays as the caller left it.
     */
    private void doNextAction() {
        ActionInterface action = pollAction();
        if (action != null) {
            action.doAction();
        }
    }

    private void addAction(ActionInterface action) {
        // ACTION_SCROLL 可以干掉前面部分不用的
        if (action instanceof ScrollAction) {
            // A new scroll drops every pending fade-in and fade-out, including their callers'
            // listeners, because the scroll path ends with its own fade-in.
            actionQueue.clear();
        }

        actionQueue.offer(action);
    }

    /**
     * Returns the head action and discards identical kinds queued right after it. Example:
     * [FadeIn, FadeIn, FadeOut, FadeIn] returns FadeIn and leaves [FadeOut, FadeIn].
     */
    private ActionInterface pollAction() {
        ActionInterface action = actionQueue.poll();
        if (action != null) {
            // 跳过紧随其后的同类action
            while (true) {
                ActionInterface next = actionQueue.peek();
                if (next != null && next.getClass() == action.getClass()) {
                    actionQueue.poll();
                } else {
                    break;
                }
            }
        }

        MvLog.debug(TAG, "[pollAction] action = " + (action != null ? action.getClass() : "NULL"));

        return action;
    }

    /**
     * 每次执行fadeIn或平滑滚动前都会reset，之后的第一次onDraw根据currentAction执行对应动作，
     * isHandled 保证每个action只触发一次
     */
    private class OnDrawListener implements ViewTreeObserver.OnDrawListener {
        /**
         * True once the first draw after the latest reset has been handled; every later draw
         * returns at once.
         */
        private boolean isHandled = false;

        void reset() {
            isHandled = false;
        }

        @Override
        public void onDraw() {
            if (isHandled) {
                return;
            }
            // 标定本次的onDraw事件已经处理过了
            isHandled = true;
            MvLog.debug(TAG, "[onDraw] currentAction = " + currentAction);
            if (currentAction == ACTION_FADEIN) {
                MvLog.debug(TAG, "[onDraw] doFadeIn");
                doFadeIn();
            } else if (currentAction == ACTION_SCROLL) {
                MvLog.debug(TAG, "[onDraw] doSmoothScrollToBottom");
                doSmoothScrollToBottom();
            } else {
                MvLog.debug(TAG, "[onDraw] currentAction is not ACTION_SCROLL");
            }
        }
    }

    public interface FadeInListenerInterface {
        /**
         * fadeIn之前做一些准备工作，例如:判断是否需要显示某些view
         */
        void onPrepare();
    }

    /**
     * Queued fade-out request that keeps its filter list and listener until the queue reaches it.
     */
    private class FadeOutAction implements ActionInterface {
        AnimatorListenerAdapter listener;

        List<ViewEntry> viewEntries;

        FadeOutAction(List<ViewEntry> viewEntries, @NonNull AnimatorListenerAdapter listener) {
            this.viewEntries = viewEntries;
            this.listener = listener;
        }

        @Override
        public void doAction() {
            // Goes back through fadeOut, so it is queued again if another action started first.
            fadeOut(viewEntries, listener);
        }
    }

    /**
     * Goes through smoothScrollToBottom, so the computing-layout check is made again when the
     * action runs.
     */
    private class ScrollAction implements ActionInterface {
        @Override
        public void doAction() {
            smoothScrollToBottom();
        }
    }

    private class FadeInAction implements ActionInterface {
        @Override
        public void doAction() {
            // Goes back through fadeIn, which queues it again if something is still animating.
            fadeIn();
        }
    }

    private interface ActionInterface {
        void doAction();
    }

    /**
     * Generic entrance: the view scales from 0.8 to 1 over 400 ms with an ease-out curve while its
     * alpha rises from 0 to 1 over the first 160 ms.
     */
    private AnimatorSet getFadeInAnimatorSet(View view, long startDelay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8F, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8F, 1);
        scaleX.setDuration(DURATION_SCALE);
        scaleX.setInterpolator(new CubicBezierInterpolator(0f, 0f, 0f, 1f));
        scaleY.setDuration(DURATION_SCALE);
        scaleY.setInterpolator(new CubicBezierInterpolator(0f, 0f, 0f, 1f));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, ALPHA, 0, 1);
        alpha.setDuration(DURATION_IN);

        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(scaleX, scaleY, alpha);
        setIn.setTarget(view);
        setIn.setStartDelay(startDelay);
        // Set to 0 right away so the view is not drawn fully opaque before a delayed start.
        view.setAlpha(0.0F);
        return setIn;
    }

    /**
     * Entrance for types 58 and 60: the view slides up from DIP_VALUE dp below its place over 500
     * ms while fading in over 300 ms.
     */
    private AnimatorSet getFadeInAnimatorSetForSkillCenterAndIntelligentCard(View view, long startDelay) {
        // 智能卡片及技能中心
        float controlX1 = PER_PIXEL;
        float controlY1 = 0f;

        float controlX2 = CONTROL_X_2;
        float controlY2 = 1f;
        ObjectAnimator alphaEasing = ObjectAnimator.ofFloat(view, ALPHA, 0, 1);
        alphaEasing.setInterpolator(AnimatorConstants.SHARP_CURVE);
        alphaEasing.setDuration(DURATION);
        alphaEasing.setStartDelay(0);

        // Starts at the positive dp offset and ends at 0, so the card moves upward into place.
        ObjectAnimator translationEasing = ObjectAnimator.ofFloat(view, TRANSLATION_Y_STRING,
                IaUtils.dp2px(IAssistantConfig.getInstance().getAppContext(), DIP_VALUE), 0);
        translationEasing.setInterpolator(PathInterpolatorCompat.create(controlX1, controlY1,
                controlX2, controlY2));
        translationEasing.setDuration(DURATION1);

        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(translationEasing, alphaEasing);
        setIn.setTarget(view);
        setIn.setStartDelay(startDelay);
        return setIn;
    }
}
