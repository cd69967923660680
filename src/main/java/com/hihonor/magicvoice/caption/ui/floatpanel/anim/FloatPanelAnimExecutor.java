/*
 * Maps each animation code to a dedicated creator, and the creators are built once and reused.
 * playAnimation picks the creator, gives it the code and the listener, then starts it.
 * mAbstractPanelAnimCreator holds the last creator selected. playAnimation, cancel(int) and
 * isRunning(int) all reassign it, and isRunning() and the playAnimation guard read it, so calling
 * one of these changes what the others act on.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim;

import android.view.View;

import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.AbstractPanelAnimCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.IconDownAnimCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.IconUpAnimCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelCreateAnimCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelHideAnimatorCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelMaxAnimatorCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelShowAnimatorCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelShrinkAnimatorCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelToolBarCollapseCreator;
import com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl.PanelToolBarExpandCreator;

public class FloatPanelAnimExecutor {
    private final PanelCreateAnimCreator mPanelCreateAnimCreator = new PanelCreateAnimCreator();

    private final PanelHideAnimatorCreator mPanelHideAnimatorCreator =
            new PanelHideAnimatorCreator();

    private final PanelShowAnimatorCreator mPanelShowAnimatorCreator =
            new PanelShowAnimatorCreator();

    private final PanelMaxAnimatorCreator mPanelMaxAnimatorCreator = new PanelMaxAnimatorCreator();

    private final PanelShrinkAnimatorCreator mPanelShrinkAnimatorCreator =
            new PanelShrinkAnimatorCreator();

    private final IconDownAnimCreator mIconDownAnimCreator = new IconDownAnimCreator();

    private final IconUpAnimCreator mIconUpAnimCreator = new IconUpAnimCreator();

    private final PanelToolBarCollapseCreator mPanelToolBarCollapseCreator =
            new PanelToolBarCollapseCreator();

    private final PanelToolBarExpandCreator mPanelToolBarExpandCreator = new PanelToolBarExpandCreator();

    /**
     * Null until playAnimation, cancel(int) or isRunning(int) first assigns it.
     */
    private AbstractPanelAnimCreator mAbstractPanelAnimCreator;

    /**
     * Handed to a creator only when playAnimation starts it, so a later change reaches each
     * creator on its next start.
     */
    private OnViewStateListener mOnViewStateListener;

    /**
     * set view state listener
     *
     * @param onViewStateListener OnViewStateListener
     */
    public void setOnViewStateListener(OnViewStateListener onViewStateListener) {
        mOnViewStateListener = onViewStateListener;
    }

    /**
     * play animation
     *
     * @param view          target view
     * @param animationType animation type
     */
    public void playAnimation(View view, int animationType) {
        // Only the last-selected creator is checked. If isRunning(ICON_UP) ran after a panel
        // animation started, the pointer now names the icon-up creator, and a new animation
        // proceeds even while the panel one still runs.
        if (isRunning()) {
            return;
        }
        switch (animationType) {
            case AnimationType.FIRST_ADD:
                mAbstractPanelAnimCreator = mPanelCreateAnimCreator;
                break;
            case AnimationType.PANEL_TO_BALL:
                mAbstractPanelAnimCreator = mPanelHideAnimatorCreator;
                break;
            case AnimationType.BALL_TO_PANEL:
                mAbstractPanelAnimCreator = mPanelShowAnimatorCreator;
                break;
            case AnimationType.PANEL_TO_FULL:
                mAbstractPanelAnimCreator = mPanelMaxAnimatorCreator;
                break;
            case AnimationType.FULL_TO_PANEL:
                mAbstractPanelAnimCreator = mPanelShrinkAnimatorCreator;
                break;
            case AnimationType.ICON_DOWN:
                mAbstractPanelAnimCreator = mIconDownAnimCreator;
                break;
            case AnimationType.ICON_UP:
                mAbstractPanelAnimCreator = mIconUpAnimCreator;
                break;
            case AnimationType.TOOL_BAR_COLLAPSE:
                mAbstractPanelAnimCreator = mPanelToolBarCollapseCreator;
                break;
            case AnimationType.TOOL_BAR_SHOW:
                mAbstractPanelAnimCreator = mPanelToolBarExpandCreator;
                break;
            // Unknown codes run the first-add creator, but setAnimationType still receives the
            // unknown code.
            default:
                mAbstractPanelAnimCreator = mPanelCreateAnimCreator;
                break;
        }
        // The type and listener are set before start so they are in place when the creator starts.
        mAbstractPanelAnimCreator.setAnimationType(animationType);
        mAbstractPanelAnimCreator.setOnViewStateListener(mOnViewStateListener);
        mAbstractPanelAnimCreator.start(view);
    }

    /**
     * cancel animation
     *
     * @param animationType animation type
     */
    public void cancel(int animationType) {
        //针对特定动画提前取消状态
        if (animationType == AnimationType.ICON_DOWN) {
            // Only the two icon codes are handled here; any other code does nothing. Both branches
            // also repoint the current creator.
            mAbstractPanelAnimCreator = mIconDownAnimCreator;
            mAbstractPanelAnimCreator.cancel();
        }
        if (animationType == AnimationType.ICON_UP) {
            mAbstractPanelAnimCreator = mIconUpAnimCreator;
            mAbstractPanelAnimCreator.cancel();
        }
    }

    /**
     * cancel all animation
     */
    public void cancelAllAnimation() {
        // Cancels the panel, icon and toolbar creators.
        mPanelCreateAnimCreator.cancel();
        mPanelHideAnimatorCreator.cancel();
        mPanelShowAnimatorCreator.cancel();
        mPanelMaxAnimatorCreator.cancel();
        mPanelShrinkAnimatorCreator.cancel();
        mIconDownAnimCreator.cancel();
        mIconUpAnimCreator.cancel();
        mPanelToolBarCollapseCreator.cancel();
        // The current creator pointer is left unchanged, so isRunning() afterwards reports on
        // whichever creator it already held.
        mPanelToolBarExpandCreator.cancel();
    }

    /**
     * judge animation is running
     *
     * @param animationType animation type
     * @return running
     */
    public boolean isRunning(int animationType) {
        // This query has a side effect: it repoints the current creator, which later isRunning()
        // and playAnimation calls then use.
        switch (animationType) {
            case AnimationType.FIRST_ADD:
                mAbstractPanelAnimCreator = mPanelCreateAnimCreator;
                break;
            case AnimationType.PANEL_TO_BALL:
                mAbstractPanelAnimCreator = mPanelHideAnimatorCreator;
                break;
            case AnimationType.BALL_TO_PANEL:
                mAbstractPanelAnimCreator = mPanelShowAnimatorCreator;
                break;
            case AnimationType.PANEL_TO_FULL:
                mAbstractPanelAnimCreator = mPanelMaxAnimatorCreator;
                break;
            case AnimationType.FULL_TO_PANEL:
                mAbstractPanelAnimCreator = mPanelShrinkAnimatorCreator;
                break;
            case AnimationType.ICON_DOWN:
                mAbstractPanelAnimCreator = mIconDownAnimCreator;
                break;
            case AnimationType.ICON_UP:
                mAbstractPanelAnimCreator = mIconUpAnimCreator;
                break;
            // The toolbar codes and unknown codes return false without touching the current
            // creator.
            default:
                return false;
        }
        return mAbstractPanelAnimCreator.isRunning();
    }

    /**
     * judge current animation is running
     *
     * @return running
     */
    public boolean isRunning() {
        // Before any selection no animation counts as running, so the first playAnimation is never
        // blocked.
        if (mAbstractPanelAnimCreator == null) {
            return false;
        }
        return mAbstractPanelAnimCreator.isRunning();
    }
}
