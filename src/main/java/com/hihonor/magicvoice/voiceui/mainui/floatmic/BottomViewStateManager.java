/*
 * Keeps the float content view, the bottom sheet, the bottom container and a ViewPager2 in step.
 * Page scrolling slides the bottom container left by up to its width and fades the voice view.
 * Sheet slides adjust the content view's bottom padding and the bottom content's vertical offset,
 * and bottom content size changes refresh the content view's bottom height. init registers all
 * three listeners only when every argument is non-null, and onActivityDestroy removes them.
 * recoverBottomView puts the bottom content back under its container and restores the voice view's
 * alpha.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.voiceball.VoiceAnimatorView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.floatview.FloatContentView;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomContentLayout;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class BottomViewStateManager {
    private static final String TAG = "BottomViewStateManager";

    /**
     * Slide offset at or above which the content view's bottom padding is recomputed; the posted
     * padding runnable passes this same value, so it always meets the threshold.
     */
    private static final float INIT_SHEET_ANCHOR_POINT = 0.6f;

    /**
     * Page offset below which the voice view stays fully opaque.
     */
    private static final float VOICE_VIEW_ALPHA_OFFSET = 0.25f;

    /**
     * Cap on the scaled fade offset; reaching it makes the voice view fully transparent.
     */
    private static final float VOICE_VIEW_ALPHA_HIDE_OFFSET = 0.5f;

    /**
     * Reused for each visible-rect query instead of allocating a new Rect.
     */
    private final Rect mVisRect = new Rect();

    private FloatContentView mFloatContentView;

    private AllowTouchHwBottomSheet mBottomSheet;

    private MicBottomContentLayout mBottomContent;

    private View mBottomContainer;

    private VoiceAnimatorView voiceView;

    private ViewPager2 mViewPager;

    /**
     * When any argument is null, no field is assigned and no listener is registered, so later
     * calls find null fields and mostly return early. voiceView is looked up inside the bottom
     * content.
     */
    public void init(FloatContentView contentView, AllowTouchHwBottomSheet bottomSheet, View bottomContainer,
                     MicBottomContentLayout bottomContent, ViewPager2 viewPager) {
        if (contentView == null || bottomSheet == null || bottomContainer == null || bottomContent == null
                || viewPager == null) {
            MvLog.info(TAG, "init but params is null");
            return;
        }
        mFloatContentView = contentView;
        mBottomSheet = bottomSheet;
        mBottomContent = bottomContent;
        mBottomContainer = bottomContainer;
        voiceView = bottomContent.findViewById(R.id.voice_view);
        mViewPager = viewPager;

        mBottomSheet.addSheetSlideListener(mSheetSlideListener);
        mViewPager.registerOnPageChangeCallback(mPageListener);
        mBottomContent.setOnSizeChangeListener(mOnSizeChangeListener);
    }

    /**
     * The listener fields are final and set when the object is built, so they exist before init
     * registers them.
     */
    private final MicBottomContentLayout.OnSizeChangeListener mOnSizeChangeListener = new MicBottomContentLayout.OnSizeChangeListener() {
        @Override
        public void onBottomSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
            if (mFloatContentView != null) {
                // 根据底部区域的新高度刷新内容区底部高度
                mFloatContentView.refreshContentBottomHeight(newHeight);

                // 宽度变化时重新计算x
                if (newWidth != oldWidth) {
                    if (mViewPager != null) {
                        // A width change moves the container for the current page at zero offset,
                        // using the new width.
                        updateBottomContainerX(mViewPager.getCurrentItem(), 0.0f);
                    }
                }
            }
        }
    };

    private final ViewPager2.OnPageChangeCallback mPageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            MvLog.debug(TAG, "onPageScrolled, position = %s", position);
            // position int 当前的页数,position+positionOffset 是真实位置
            updateBottomContainerX(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The position is applied only when idle; during a scroll onPageScrolled already moves
            // the container.
            int scrollState = mViewPager.getScrollState();
            MvLog.debug(TAG, "onPageSelected, position = %s, scrollState = %s", position, scrollState);
            if (scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                updateBottomContainerX(position, 0.0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            int position = mViewPager.getCurrentItem();
            MvLog.info(TAG, "onPageScrollStateChanged, curItem = %s, state = %s", position, state);
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // 滑动停止后，纠正x的位置
                updateBottomContainerX(position, 0.0f);
            }
        }
    };

    /**
     * 更新底部区域位置
     *
     * @param position       当前的真实的page
     * @param positionOffset 当前偏移
     */
    private void updateBottomContainerX(int position, float positionOffset) {
        // Sets translationX to minus the width times the offset. For example, with a width of
        // 1080, page 0 at offset 0.4 gives -432, and any later page gives -1080.
        if (mBottomContainer == null) {
            MvLog.info(TAG, "onViewPageScrolled checkValid return false position = %s, positionOffset = %s", position, positionOffset);
            return;
        }
        // 位于第一页的时候，为0到-w的过程；不在第一页时固定为-w
        if (position != 0) {
            positionOffset = 1;
        }
        // Named as a translation but holds the container width; the sign is applied below.
        int translationX = getFinalWidth();
        setMicViewAlpha(positionOffset);
        mBottomContainer.setTranslationX(-translationX * positionOffset);
    }

    /**
     * The screen width stands in for the container width before the container has been laid out,
     * so an early scroll still moves it by a full page.
     */
    private int getFinalWidth() {
        int width = mBottomContainer != null ? mBottomContainer.getWidth() : 0;
        if (width == 0) {
            // view没有宽度时，使用屏幕尺寸宽度来处理
            width = ScreenUtil.getScreenWidth();
            MvLog.debug(TAG, "updateBottomContentX, view width is 0, use screen = %s", width);
        }
        return width;
    }

    /**
     * The alpha is 1 for offsets up to 0.25, then falls linearly to 0 at 0.5 and stays there. For
     * example, an offset of 0.4 gives a fade offset of 0.3 and an alpha of (0.5 - 0.3) * 2 = 0.4.
     * While the skill dialogue is shown, the alpha is forced to 1 whatever the offset.
     */
    private void setMicViewAlpha(float positionOffset) {
        if (FloatWindowManager.getInstance().isSkillDialogueShown()) {
            MvLog.debug(TAG, "SkillDialogue isShown");
            voiceView.setAlpha(1f);
            return;
        }
        float offset = positionOffset < VOICE_VIEW_ALPHA_OFFSET ? 0 : (positionOffset - VOICE_VIEW_ALPHA_OFFSET) * 2;
        offset = offset > VOICE_VIEW_ALPHA_HIDE_OFFSET ? VOICE_VIEW_ALPHA_HIDE_OFFSET : offset;
        MvLog.debug(TAG, "setMicViewAlpha offset = %s", offset);
        if (voiceView != null) {
            voiceView.setAlpha((VOICE_VIEW_ALPHA_HIDE_OFFSET - offset) * 2);
        }
    }

    /**
     * After clamping, the content is pushed down only once full screen has been triggered. For
     * example, with a height of 2000 and a slide of 0.75 it moves by 500; otherwise the offset is
     * reset to 0.
     */
    private void updateBottomContentY(int bottomHeight, float slideOffset) {
        if (mBottomContent != null) {
            float bottomSlideOffset = 0.0f;
            // 限制在 0.0f ~ 1.0f
            if (slideOffset > 1.0f) {
                slideOffset = 1.0f;
            } else if (slideOffset < 0.0f) {
                slideOffset = 0.0f;
            }
            if (hasTriggerFullScreen()) {
                bottomSlideOffset = 1.0f - slideOffset;
            } else {
                bottomSlideOffset = 0.0f;
            }
            MvLog.debug(TAG, "updateBottomContentY bottomSlide = %s", bottomSlideOffset);
            mBottomContent.setTranslationY(bottomSlideOffset * bottomHeight);
        }
    }

    private boolean hasTriggerFullScreen() {
        return mFloatContentView != null && mFloatContentView.isHasTriggerFullScreen();
    }

    /**
     * Padding only changes in two cases: it is forced to 0 in full screen, or set from the visible
     * rect at slide offsets of 0.6 or more. Below 0.6 it keeps its previous value.
     */
    private void updateBottomContentPadding(float alpha) {
        if (mFloatContentView == null) {
            MvLog.info(TAG, "updateBottomContentPadding contentView is null");
            return;
        }
        // 已触发全屏时，底部padding置0
        if (hasTriggerFullScreen()) {
            if (mFloatContentView.getPaddingBottom() != 0) {
                mFloatContentView.setPadding(mFloatContentView.getPaddingLeft(),
                        mFloatContentView.getPaddingTop(), mFloatContentView.getPaddingRight(), 0);
            }
            return;
        }
        if (alpha >= INIT_SHEET_ANCHOR_POINT) {
            mVisRect.setEmpty();
            mFloatContentView.getLocalVisibleRect(mVisRect);
            // This is the part of the content view hidden below its visible area; for example, a
            // height of 2400 with a visible bottom of 1600 gives 800 of padding.
            int invisibleHeight = mFloatContentView.getHeight() - mVisRect.bottom;
            mFloatContentView.setPadding(mFloatContentView.getPaddingLeft(),
                    mFloatContentView.getPaddingTop(), mFloatContentView.getPaddingRight(), invisibleHeight);
        }
    }

    /**
     * Posted rather than run inline, so the padding is computed later on the view's message queue
     * instead of during onActivityCreate.
     */
    private final EnhanceRunnable mBottomContentPaddingRunnable = new EnhanceRunnable("bottomContentPadding") {
        @Override
        public void doRun() {
            updateBottomContentPadding(INIT_SHEET_ANCHOR_POINT);
        }
    };

    /**
     * This does nothing if init rejected its arguments, because the content view is then null.
     */
    public void onActivityCreate() {
        boolean contentNull = mFloatContentView == null;
        MvLog.info(TAG, "onActivityCreate, isContentViewNull = %s", contentNull);
        if (contentNull) {
            return;
        }
        mFloatContentView.post(mBottomContentPaddingRunnable);
    }

    /**
     * Undoes each registration made in init and drops a pending padding runnable; each step checks
     * for null so it is harmless after a failed init.
     */
    public void onActivityDestroy() {
        MvLog.info(TAG, "onActivityDestroy");
        if (mFloatContentView != null) {
            mFloatContentView.removeCallbacks(mBottomContentPaddingRunnable);
        }
        if (mBottomContent != null) {
            mBottomContent.setOnSizeChangeListener(null);
        }
        if (mBottomSheet != null) {
            mBottomSheet.removeSheetSlideListener(mSheetSlideListener);
        }
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(mPageListener);
        }
    }

    private final HwBottomSheet.SheetSlideListener mSheetSlideListener = new HwBottomSheet.SheetSlideListener() {
        @Override
        public void onSheetSlide(View bottomSheet, float slideOffset) {
            updateBottomContentPadding(slideOffset);
            updateBottomContentY(bottomSheet.getHeight(), slideOffset);
        }

        @Override
        public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {

        }
    };

    /**
     * The voice view alpha is taken from the current translation ratio; for example, -540 over a
     * width of 1080 gives 0.5, which makes it fully transparent. The bottom content is then
     * re-attached to its container and the chips are shown again.
     */
    public void recoverBottomView() {
        MvLog.info(TAG, "recoverBottomView");
        int bottomWidth = getFinalWidth();
        if (bottomWidth != 0 && mBottomContainer != null) {
            float translationX = mBottomContainer.getTranslationX();
            setMicViewAlpha(Math.abs(translationX / bottomWidth));
        }
        ViewUtil.addChildViewInParent(mBottomContent, mBottomContainer);
        FloatWindowManager.getInstance().getFloatWindowView().setChipsVisible(true);
    }
}
