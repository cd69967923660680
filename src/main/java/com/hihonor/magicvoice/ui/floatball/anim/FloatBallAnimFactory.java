/*
 * Routes animation tasks to creators keyed by each task's op value. A single shared creator
 * instance serves each op. While any creator other than the two scale creators is running, play
 * stores requests in AnimationQueueManager instead of starting them. cancelAllAnim stops every
 * running creator and empties that queue. All members are static, and the constructor is private.
 */
package com.hihonor.magicvoice.ui.floatball.anim;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.impl.AbstractAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.BucketLidAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.DragAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.ExpandToHalfHideAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.FlingAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.FlingDragOutAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.FlingFastAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.HalfHideToExpandAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.HideGuideAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.ScaleOnlyLittleAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.ScaleReturnAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.impl.ShowGuideAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfoQueue;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class FloatBallAnimFactory {
    /**
     * Filled once in the static block, and the same creator object is reused for every play of its
     * op. Ops without an entry are silently ignored by play and cancelAnimation.
     */
    private static final Map<Integer, AbstractAnimCreator> ANIM_MAP;

    private static final String TAG = "FloatBallAnimFactory";

    /**
     * With a load factor of 0.75 this leaves room for the eleven entries without a resize.
     */
    private static final int INITIAL_CAPACITY = 20;

    private FloatBallAnimFactory() {
    }

    static {
        ANIM_MAP =
                new HashMap<Integer, AbstractAnimCreator>(INITIAL_CAPACITY) {
                    {
                        put(7, new DragAnimCreator());
                        put(8, new FlingAnimCreator());
                        put(9, new FlingDragOutAnimCreator());
                        put(10, new FlingFastAnimCreator());
                        put(11, new BucketLidAnimCreator());
                        put(13, new HalfHideToExpandAnimCreator());
                        put(14, new ExpandToHalfHideAnimCreator());
                        put(17, new ShowGuideAnimCreator());
                        put(18, new HideGuideAnimCreator());
                        put(19, new ScaleOnlyLittleAnimCreator());
                        put(20, new ScaleReturnAnimCreator());
                    }
                };
    }

    public static void cancelAllAnim() {
        ANIM_MAP.values().forEach(abstractAnimCreator -> {
            if (abstractAnimCreator.isRunning()) {
                abstractAnimCreator.cancel();
            }
        });
        // The queue is emptied after the cancels so no saved batch can be started afterwards.
        AnimationQueueManager.getInstance().clear();
    }

    /**
     * Cancels only the creator mapped to this op and leaves queued batches in place, unlike
     * cancelAllAnim.
     */
    public static void cancelAnimation(Integer flag) {
        if (Objects.isNull(flag)) {
            return;
        }
        Optional.ofNullable(ANIM_MAP.get(flag))
            .ifPresent(creator -> {
                if (creator.isRunning()) {
                    creator.cancel();
                }
            });
    }

    public static void play(AnimTaskInfo taskInfo) {
        // A busy request is wrapped in a one-element batch and queued. If the queue is full it is
        // dropped and never played.
        if (isRunning()) {
            MvLog.debug(TAG, "isRunning");
            List<AnimTaskInfo> animTaskInfos = new ArrayList<>();
            animTaskInfos.add(taskInfo);
            AnimationQueueManager.getInstance().saveAnimationIntoCache(
                new AnimTaskInfoQueue(animTaskInfos, 1));
            return;
        }
        // Runs only when the task starts now. Queued tasks and tasks passed in a list skip this
        // call here.
        if (taskInfo instanceof FloatBallTaskInfo) {
            ((FloatBallTaskInfo) taskInfo).getFloatWindowLayout().cancelHalfHideDelay();
        }
        int op = taskInfo.getOp();
        MvLog.info(TAG, "play:" + taskInfo);
        Optional.ofNullable(ANIM_MAP.get(op)).ifPresent(abstractAnimCreator -> abstractAnimCreator.start(taskInfo));
    }

    public static void play(List<AnimTaskInfo> animTaskInfoList) {
        // Checked before isRunning, so an empty list is never queued. A null list throws.
        if (animTaskInfoList.isEmpty()) {
            MvLog.debug(TAG, "has no need play anim!");
            return;
        }
        if (isRunning()) {
            AnimationQueueManager.getInstance().saveAnimationIntoCache(
                new AnimTaskInfoQueue(animTaskInfoList, 2));
            return;
        }
        MvLog.info(TAG, "play: List = " + Arrays.toString(
            animTaskInfoList.stream().map(AnimTaskInfo::toString).toArray()));
        // Only the first task's creator is started here. This method does not start the later
        // tasks in the list.
        AnimTaskInfo taskInfo = animTaskInfoList.get(0);
        int op = taskInfo.getOp();
        Optional.ofNullable(ANIM_MAP.get(op)).ifPresent(animCreator -> animCreator.start(taskInfo));
    }

    public static boolean isRunning() {
        // Leaves out the two scale creators so they never block other animations. Example: while a
        // ScaleOnlyLittleAnimCreator runs, a drag task (op 7) starts at once. While the drag runs,
        // a scale request (op 19) is queued.
        return ANIM_MAP.values()
            .stream()
            .filter(abstractAnimCreator -> !(abstractAnimCreator instanceof ScaleOnlyLittleAnimCreator))
            .filter(abstractAnimCreator -> !(abstractAnimCreator instanceof ScaleReturnAnimCreator))
            .anyMatch(AbstractAnimCreator::isRunning);
    }
}
