/*
 * A lazily created singleton that starts float panel animations by type code, using one shared
 * creator per AnimationType from a static map. While any creator is running, playAnimation queues
 * the request in PanelAnimationQueueManager instead of starting it alongside. Before each start,
 * the creator receives its type and the current view-state listener. cancelAllAnimation stops
 * running creators and empties the queue; clear does the same when something is running, then
 * detaches listeners and drops the singleton.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim;

import android.view.View;

import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.AbstractPanelAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.IconDownAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.IconUpAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.PanelCreateAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.PanelExitAnimCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.PanelHideAnimatorCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.PanelShowAnimatorCreator;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.impl.SpeedIconAnimCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FloatPanelAnimExecutor {
    private static final int INITIAL_CAPACITY = 10;
    /**
     * The map is static and built once, so the creators and their state outlive any executor
     * instance, including after clear nulls the singleton.
     */
    private static final Map<Integer, AbstractPanelAnimCreator> ANIM_MAP =
            new HashMap<Integer, AbstractPanelAnimCreator>(INITIAL_CAPACITY) {
                {
                    put(AnimationType.FIRST_ADD, new PanelCreateAnimCreator());
                    put(AnimationType.PANEL_TO_BALL, new PanelHideAnimatorCreator());
                    put(AnimationType.BALL_TO_PANEL, new PanelShowAnimatorCreator());
                    put(AnimationType.SPEED_CHANGED, new SpeedIconAnimCreator());
                    put(AnimationType.ICON_DOWN, new IconDownAnimCreator());
                    put(AnimationType.ICON_UP, new IconUpAnimCreator());
                    put(AnimationType.PANEL_EXIT, new PanelExitAnimCreator());
                }
            };

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FloatPanelAnimExecutor instance;

    private OnViewStateListener mOnViewStateListener;

    private FloatPanelAnimExecutor() {
    }

    /**
     * get the FloatPanelAnimExecutor instance
     *
     * @return the instance
     */
    public static FloatPanelAnimExecutor getInstance() {
        if (instance == null) {
            synchronized (FloatPanelAnimExecutor.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new FloatPanelAnimExecutor();
                }
            }
        }
        return instance;
    }

    public void setOnViewStateListener(OnViewStateListener onViewStateListener) {
        this.mOnViewStateListener = onViewStateListener;
    }

    /**
     * play the animation with diffent animation type
     *
     * @param view the view with the animation
     * @param animationType the animation type
     */
    public void playAnimation(View view, int animationType) {
        // Any running creator blocks a new start. The request goes to the queue, which drops it
        // when it already holds its maximum of five.
        if (isRunning()) {
            PanelAnimationQueueManager.getInstance()
                    .saveAnimationIntoCache(new PanelAnimationInfo(view, animationType));
            return;
        }
        // Type codes missing from the map give null and are ignored without error.
        Optional.ofNullable(ANIM_MAP.get(animationType)).ifPresent((creator) -> {
            creator.setAnimationType(animationType);
            // The listener is set on every play because the creators are shared and clear resets
            // it to null.
            creator.setOnViewStateListener(mOnViewStateListener);
            creator.start(view);
        });

    }

    /**
     * cancel the animation
     *
     * @param animationType the animation type
     */
    public void cancel(int animationType) {
        Optional.ofNullable(ANIM_MAP.get(animationType)).ifPresent(AbstractPanelAnimCreator::cancel);
    }

    /**
     * cancel all running animation
     */
    public void cancelAllAnimation() {
        // Only running creators are cancelled; the queue is then emptied so no pending request can
        // be polled afterwards.
        ANIM_MAP.values().forEach((creator) -> {
            if (creator.isRunning()) {
                creator.cancel();
            }
        });
        PanelAnimationQueueManager.getInstance().clear();
    }

    /**
     * judge the animation with the animation type is running
     *
     * @param animationType the animation type
     * @return true if it is running
     */
    public boolean isRunning(int animationType) {
        // A type code missing from the map reports false rather than throwing.
        return Optional.ofNullable(ANIM_MAP.get(animationType))
                .map(AbstractPanelAnimCreator::isRunning).orElse(false);
    }

    /**
     * judge any mapping animation is running
     *
     * @return true if any mapping animation is running.
     */
    public boolean isRunning() {
        return ANIM_MAP.values().stream().anyMatch(AbstractPanelAnimCreator::isRunning);
    }

    /**
     * clear the FloatPanelAnimExecutor
     */
    public void clear() {
        if (isRunning()) {
            cancelAllAnimation();
        }
        ANIM_MAP.values().forEach(creator -> creator.setOnViewStateListener(null));
        // The next getInstance builds a fresh executor with no listener, while the static creators
        // remain.
        instance = null;
    }
}
