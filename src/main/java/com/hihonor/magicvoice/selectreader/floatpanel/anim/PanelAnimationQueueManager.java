package com.hihonor.magicvoice.selectreader.floatpanel.anim;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;

/**
 * Singleton FIFO of animation requests that were deferred while another panel animation was
 * running.
 */
public class PanelAnimationQueueManager {
    public static final int MAX_CAPACITY = 5;

    private static final String TAG = "PanelAnimationQueueManager";

    private static volatile PanelAnimationQueueManager instance;

    private final Queue<PanelAnimationInfo> mAnimTaskInfoQueue =
            new ArrayDeque<PanelAnimationInfo>(MAX_CAPACITY);

    private PanelAnimationQueueManager() {
    }

    /**
     * get the PanelAnimationQueueManager instance
     *
     * @return the PanelAnimationQueueManager instance
     */
    public static PanelAnimationQueueManager getInstance() {
        if (instance == null) {
            synchronized (PanelAnimationQueueManager.class) {
                if (instance == null) {
                    instance = new PanelAnimationQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * save the animation info into the cache for execute
     *
     * @param animationInfo the animation info that need to be cached
     */
    public void saveAnimationIntoCache(PanelAnimationInfo animationInfo) {
        // animationInfo must be non-null, since it is dereferenced here for logging.
        MvLog.debug(TAG, "saveAnimationIntoCache type = " + animationInfo.getAnimationType());
        // When the queue is full the new request is discarded, while older requests keep their
        // place and order.
        if (mAnimTaskInfoQueue.size() == MAX_CAPACITY) {
            MvLog.error(TAG, "queue full!");
            return;
        }
        mAnimTaskInfoQueue.offer(animationInfo);
    }

    /**
     * poll the animation info object that at the top of the queue
     *
     * @return the animation info at the top of the queue
     */
    public Optional<PanelAnimationInfo> pollNextValidAnimation() {
        // Requests come back oldest first. The result is empty when nothing is queued.
        if (!mAnimTaskInfoQueue.isEmpty()) {
            PanelAnimationInfo animationInfo = mAnimTaskInfoQueue.poll();
            if (animationInfo != null) {
                MvLog.info(TAG, "pollNextValidAnimation animType: " + animationInfo.getAnimationType());
                return Optional.of(animationInfo);
            }
        }
        MvLog.info(TAG, "no animation need execute!");
        return Optional.empty();
    }

    public void clear() {
        mAnimTaskInfoQueue.clear();
    }
}
