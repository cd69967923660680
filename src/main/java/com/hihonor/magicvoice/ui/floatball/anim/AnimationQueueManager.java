/*
 * Holds a bounded first-in, first-out backlog of animation batches. Callers save a batch when it
 * cannot run right away and poll the next one later. When the backlog already holds MAX_CAPACITY
 * batches, the newest batch is dropped with an error log. clear empties the backlog.
 */
package com.hihonor.magicvoice.ui.floatball.anim;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfoQueue;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;

public class AnimationQueueManager {
    private static final String TAG = "AnimationQueueManager";

    public static final int MAX_CAPACITY = 5;

    /**
     * volatile lets getInstance's unlocked first check see a fully built instance under
     * double-checked locking.
     */
    private static volatile AnimationQueueManager instance;

    /**
     * The constructor argument is only an initial size. The real limit comes from the size check
     * in saveAnimationIntoCache.
     */
    private final Queue<AnimTaskInfoQueue> mAnimTaskInfoQueue = new ArrayDeque<>(MAX_CAPACITY);

    private AnimationQueueManager() {
    }

    public static AnimationQueueManager getInstance() {
        if (instance == null) {
            synchronized (AnimationQueueManager.class) {
                if (instance == null) {
                    instance = new AnimationQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * save Animation into cache
     *
     * @param animationQueue animation
     */
    public void saveAnimationIntoCache(AnimTaskInfoQueue animationQueue) {
        // The batch must not be null. Its toString is called here, and ArrayDeque rejects null
        // elements anyway.
        MvLog.debug(TAG, "saveAnimationIntoCache " + animationQueue.toString());
        if (mAnimTaskInfoQueue.size() == MAX_CAPACITY) {
            MvLog.error(TAG, "queue full!");
            return;
        }

        mAnimTaskInfoQueue.offer(animationQueue);
    }

    public Optional<AnimTaskInfoQueue> pollNextValidAnimation() {
        if (mAnimTaskInfoQueue.isEmpty()) {
            MvLog.info(TAG, "no animation need execute!");
            return Optional.empty();
        }

        AnimTaskInfoQueue animationQueue = mAnimTaskInfoQueue.poll();
        // An empty batch is removed and discarded, and empty is returned even if non-empty batches
        // wait behind it. The caller learns of those only on its next poll.
        if (animationQueue == null || animationQueue.isEmpty()) {
            MvLog.info(TAG, "no animation need execute!");
            return Optional.empty();
        }
        MvLog.info(TAG, "pollNextValidAnimation : " + animationQueue.toString());
        return Optional.of(animationQueue);
    }

    public void clear() {
        mAnimTaskInfoQueue.clear();
    }
}
