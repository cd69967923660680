/*
 * Runs the select-read player on its own worker thread. The constructor creates a thread handler
 * and passes it to a ReaderPlayer, which derives its own handler from it. Commands that change
 * playback are posted to that handler, so they run one at a time, in the order they were posted.
 * Queries, listener setters, replay and reset call the player directly on the caller's thread.
 */
package com.hihonor.magicvoice.selectreader.player;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;

/**
 * 选读模块入口类，管理选读所有功能的调用及任务线程的调度。
 */
public class ReaderPlayerManager extends AbsReaderPlayer {
    private static final String TAG = "PlayerManager";

    /**
     * Handler for the dedicated thread created here; it is quit only at the end of release.
     */
    private final EnhanceHandler mWorkHandler;
    private final AbsReaderPlayer mReaderPlayer;

    public ReaderPlayerManager() {
        mWorkHandler = EnhanceHandler.createThreadHandler(TAG);
        mReaderPlayer = new ReaderPlayer(mWorkHandler);
    }

    @Override
    public void refreshWindow(final AccessibilityService service, final Point selectPoint) {
        // The service and point are captured and used later on the worker thread, after any
        // commands posted earlier.
        mWorkHandler.post(new EnhanceRunnable("refreshWindow") {
            @Override
            public void doRun() {
                mReaderPlayer.refreshWindow(service, selectPoint);
            }
        });
    }

    @Override
    public void refreshWindow(AccessibilityService service, AccessibilityNodeInfo focusedNode) {
        mWorkHandler.post(new EnhanceRunnable("refreshWindow") {
            @Override
            public void doRun() {
                mReaderPlayer.refreshWindow(service, focusedNode);
            }
        });
    }

    @Override
    public void readWindow() {
        mWorkHandler.post(new EnhanceRunnable("readWindow") {
            @Override
            public void doRun() {
                mReaderPlayer.readWindow();
            }
        });
    }

    @Override
    public void seekNext() {
        mWorkHandler.post(new EnhanceRunnable("seekNext") {
            @Override
            public void doRun() {
                mReaderPlayer.seekNext();
            }
        });
    }

    @Override
    public void seekPre() {
        mWorkHandler.post(new EnhanceRunnable("seekPre") {
            @Override
            public void doRun() {
                mReaderPlayer.seekPre();
            }
        });
    }

    @Override
    public void pause() {
        mWorkHandler.post(new EnhanceRunnable("pause") {
            @Override
            public void doRun() {
                mReaderPlayer.pause();
            }
        });
    }

    @Override
    public void resume() {
        mWorkHandler.post(new EnhanceRunnable("resume") {
            @Override
            public void doRun() {
                mReaderPlayer.resume();
            }
        });
    }

    @Override
    public void release() {
        mWorkHandler.post(new EnhanceRunnable("release") {
            @Override
            public void doRun() {
                mReaderPlayer.release();
                // Quitting inside the same task lets the player's release finish before the thread
                // stops.
                mWorkHandler.quit();
            }
        });
    }

    @Override
    public void setSpeed(final float speed) {
        mWorkHandler.post(new EnhanceRunnable("setSpeed") {
            @Override
            public void doRun() {
                mReaderPlayer.setSpeed(speed);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Reads the player's state directly without waiting for posted commands, so a command just
        // posted may not be reflected yet.
        return mReaderPlayer.isPlaying();
    }

    @Override
    public boolean isDataEmpty() {
        return mReaderPlayer.isDataEmpty();
    }

    @Override
    public boolean canSeekNext() {
        return mReaderPlayer.canSeekNext();
    }

    @Override
    public boolean canSeekPre() {
        return mReaderPlayer.canSeekPre();
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener playerListener) {
        mReaderPlayer.setOnPlayerListener(playerListener);
    }

    @Override
    public void replay() {
        // Unlike the posted commands, replay and reset act at once on the calling thread.
        MvLog.debug(TAG, "replay");
        mReaderPlayer.replay();
    }

    @Override
    public void reset() {
        MvLog.debug(TAG, "reset");
        mReaderPlayer.reset();
    }

    @Override
    public void setOnSelectParserListener(OnSelectParserListener listener) {
        // Passed straight to the player, which forwards it to its parser.
        mReaderPlayer.setOnSelectParserListener(listener);
    }
}
