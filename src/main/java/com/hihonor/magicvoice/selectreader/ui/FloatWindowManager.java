/*
 * Runs the floating select-to-read window for an accessibility service. Panel taps, ball taps,
 * drags and animation callbacks come in from the overlay and the shared animation executor, and
 * player, parser and selection callbacks come in from ReaderPlayerManager. This class turns them
 * into playback commands, title text and overlay updates. It switches between whole-window reading
 * and click-to-read through mIsClickToReadState and reports each switch to an optional
 * OnReadStateListener. The last player status is kept in mState and decides what the play/pause
 * button does. Titles are built in two shared StringBuffers, and title, icon and button-enable
 * updates are posted to a main-thread handler.
 */
package com.hihonor.magicvoice.selectreader.ui;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.fwk.android.app.ActivityManagerFwk;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.filter.FilterReason;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.FloatPanelAnimExecutor;
import com.hihonor.magicvoice.selectreader.floatpanel.anim.OnViewStateListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnHoverFloatBallListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelClickListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnPanelMoveActionUpListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnReadStateListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectPlayerListener;
import com.hihonor.magicvoice.selectreader.floatpanel.overlay.FloatWindowOverlay;
import com.hihonor.magicvoice.selectreader.player.OnPlayerListener;
import com.hihonor.magicvoice.selectreader.player.ReaderPlayerManager;
import com.hihonor.magicvoice.selectreader.report.DataUtils;
import com.hihonor.magicvoice.selectreader.report.DurationUtils;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.selectreader.util.ResUtils;
import com.hihonor.magicvoice.selectreader.util.ToastUtils;
import com.hihonor.magicvoice.ui.floatball.callback.FloatWindowLifeCycle;
import com.hihonor.magicvoice.ui.floatball.callback.OnFloatBallClickListener;
import com.hihonor.magicvoice.ui.util.SystemUtils;

public class FloatWindowManager
        implements
            OnPanelClickListener,
            OnViewStateListener,
            OnPanelMoveActionUpListener,
            OnFloatBallClickListener,
            FloatWindowLifeCycle,
            OnPlayerListener,
            OnSelectParserListener,
            OnSelectPlayerListener,
            OnHoverFloatBallListener {
    /**
     * Name given to the main-thread handler that is created in the constructor.
     */
    private static final String HANDLER_NAME = "icon-change";

    private static final String TAG = "FloatWindowManager";

    /**
     * Number of empty click-to-read selections in a row after which click-to-read mode is switched
     * off; a text selection sets the count back to zero.
     */
    private static final int MAX_EMPTY_CLICK_COUNT = 3;

    private final FloatWindowOverlay mFloatWindowOverlay;

    private final ReaderPlayerManager mReaderPlayerManager;

    private EnhanceHandler mEnhanceHandler;

    private AccessibilityService mService;

    /**
     * Title shown while playing: the app name plus a duration suffix, or the click-to-read title.
     * It is cleared before each re-parse of the window.
     */
    private StringBuffer playTitle = new StringBuffer();

    /**
     * Title shown after a pause status, built as name·pause text; it is cleared together with
     * playTitle.
     */
    private StringBuffer pauseTitle = new StringBuffer();

    private OnReadStateListener onReadStateListener;

    /**
     * Set once a parse has already run through refresh, creation or reset; while it is true, the
     * read branch of the play tap does not parse again.
     */
    private boolean mIsRefresh = false;

    /**
     * Last status passed to onPlayerStatusChange, 0 at first. The play/pause tap treats 2 as
     * resume and 3 as end, and replay sets it back to 0.
     */
    private int mState = 0;

    private boolean mIsClickToReadState = false;

    /**
     * Set by onPlayerDuration from the mode that was active when the duration arrived; the end
     * status leaves click-to-read only when it is set.
     */
    private boolean mIsPlayingClickData = false;

    /**
     * Whether the read mode changed; checked when the ball-to-panel animation ends.
     */
    private boolean mIsModeChange = false;

    /**
     * Empty-selection counter, compared with MAX_EMPTY_CLICK_COUNT.
     */
    private int mClickCount = 0;

    /**
     * Set from outside through setWindowChanged. When it is set at end status, the play tap
     * re-parses and reads the new window instead of replaying.
     */
    private boolean isWindowChanged = false;

    /**
     * Becomes false when onPlayerDuration reports a negative duration; while false, play taps
     * neither resume nor start reading.
     */
    private boolean mHaveData = true;

    /**
     * Registers this object with the singleton animation executor, the overlay and the player
     * manager, so all their callbacks arrive here. destroyWindow undoes the executor registration.
     */
    public FloatWindowManager(AccessibilityService accessibilityService) {
        mService = accessibilityService;
        FloatPanelAnimExecutor floatPanelAnimExecutor = FloatPanelAnimExecutor.getInstance();
        floatPanelAnimExecutor.setOnViewStateListener(this);
        mFloatWindowOverlay = new FloatWindowOverlay(mService, floatPanelAnimExecutor);
        mFloatWindowOverlay.setOnPanelClickListener(this);
        mFloatWindowOverlay.setOnPanelMoveActionUpListener(this);
        mFloatWindowOverlay.setOnFloatBallClickListener(this);
        mFloatWindowOverlay.setLifeCycle(this);

        mReaderPlayerManager = new ReaderPlayerManager();
        mReaderPlayerManager.setOnPlayerListener(this);
        // The main handler must exist before any callback arrives, because almost every callback
        // posts to it.
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME);
        mReaderPlayerManager.setOnSelectParserListener(this);

    }

    /**
     * Only creates the overlay; the first screen parse happens later, when the overlay calls
     * onCreate.
     */
    public void openWindow() {
        MvLog.info(TAG, "openWindow");
        mFloatWindowOverlay.createFloatWindow();
    }

    /**
     * Tears down in this order: overlay, player, pending posted runnables, then the singleton
     * executor. The executor's listener is detached so that later animations do not reach this
     * discarded instance.
     */
    public void destroyWindow() {
        DurationUtils.clearTimeMap();
        mFloatWindowOverlay.removeFloatWindow();
        mReaderPlayerManager.release();
        // Drops queued title and icon updates so that none of them runs against the removed
        // overlay.
        mEnhanceHandler.removeCallbacksAndMessages();
        FloatPanelAnimExecutor floatPanelAnimExecutor = FloatPanelAnimExecutor.getInstance();
        floatPanelAnimExecutor.setOnViewStateListener(null);
        floatPanelAnimExecutor.clear();
    }

    @Override
    public void onClickPanelRefresh() {
        ReportUtils.reportClick("refresh");
        MvLog.info(TAG, "onClickPanelRefresh");
        // A status of 1 here is treated as the current playback being cut short, so it is reported
        // with the current mode before the read restarts.
        if (mState == 1) {
            ReportUtils.reportTtsStart(mIsClickToReadState);
        }
        DurationUtils.start("first_pkg");
        // The icon goes back to not-playing before the new parse, because a whole new read
        // follows.
        handlePlayStateChanged(false);
        playTitle.delete(0, playTitle.length());
        pauseTitle.delete(0, pauseTitle.length());
        // parsingTheScreen runs before readWindow so that the reader works on the freshly parsed
        // window, and mIsRefresh then stops the play tap from parsing a second time.
        parsingTheScreen();
        mReaderPlayerManager.readWindow();
        DurationUtils.start("tts_broadcast");
        mIsRefresh = true;
    }

    @Override
    public void onClickPanelHand() {
        // Debounce: a repeat tap that isFastClick flags is ignored, so the mode cannot be toggled
        // twice.
        if (SystemUtils.isFastClick()) {
            MvLog.info(TAG, "onClickPanelHand is FastClick");
            return;
        }
        ReportUtils.reportClick("hand");
        MvLog.info(TAG, "onClickPanelHand");
        FilterReason reason = getFilter();
        // In freeform windows click-to-read is refused with a toast, and the current mode stays as
        // it was.
        if (reason == FilterReason.FREEFROM_CLICK_READ_UNSUPPORT) {
            unSupportClickRead();
            return;
        }
        // Unlike the ball double-click, which toggles the mode, this tap always enters
        // click-to-read.
        mIsClickToReadState = true;
        if (onReadStateListener != null) {
            onReadStateListener.onReadStateChanged(mIsClickToReadState);
        }
        mFloatWindowOverlay.handleReadStateChanged(mIsClickToReadState);
        DataUtils.setScene("handRead");
    }

    @Override
    public void onClickPanelClose() {
        mFloatWindowOverlay.startExitAnimation();
    }

    @Override
    public void onClickPanelNext() {
        ReportUtils.reportClick("forward");
        MvLog.info(TAG, "onClickPanelNext");
        // The seek only runs when the player allows it, so a tap at either end of the content does
        // nothing.
        if (mReaderPlayerManager.canSeekNext()) {
            mReaderPlayerManager.seekNext();
        }
    }

    @Override
    public void onClickPanelPre() {
        ReportUtils.reportClick("backward");
        MvLog.info(TAG, "onClickPanelPre");
        if (mReaderPlayerManager.canSeekPre()) {
            mReaderPlayerManager.seekPre();
        }

    }

    /**
     * Chooses the action from mState: 2 resumes, 3 re-reads or replays, and any other value pauses
     * if playing or else parses and reads. Report and log calls run before the branches.
     */
    @Override
    public void onClickPanelPlayPause() {
        MvLog.info(TAG, "onClickPanelPlayPause, mState is " + mState);
        if (mState == 1) {
            ReportUtils.reportClick("pause");
        } else {
            ReportUtils.reportClick("play");
        }
        MvLog.info(TAG, "mHaveData is " + mHaveData);
        if (mState == 2) {
            // Without data the resume is skipped, but the return still happens, so status 2 never
            // falls through to the read branch.
            if (mHaveData) {
                mReaderPlayerManager.resume();
                DurationUtils.start("tts_broadcast");
            }
            return;
        }
        if (mState == 3) {
            // The window changed while playback had ended, so the old content is dropped and the
            // new window is parsed and read, not replayed.
            if (isWindowChanged) {
                playTitle.delete(0, playTitle.length());
                pauseTitle.delete(0, pauseTitle.length());
                parsingTheScreen();
                mReaderPlayerManager.readWindow();
                DurationUtils.start("first_pkg");
                DurationUtils.start("tts_broadcast");
                isWindowChanged = false;
                return;
            }
            MvLog.info(TAG, "replay");
            mReaderPlayerManager.replay();
            DurationUtils.start("tts_broadcast");
            // Reset to 0 so that a second tap before any new status goes to the pause/read branch
            // instead of replaying again.
            mState = 0;
            return;
        }
        if (mReaderPlayerManager.isPlaying() && mHaveData) {
            MvLog.info(TAG, "isPlaying");
            mReaderPlayerManager.pause();
            ReportUtils.reportTtsStart(mIsClickToReadState);
        } else {
            // The parse is skipped when refresh, creation or reset has already parsed the window.
            if (!mIsRefresh) {
                parsingTheScreen();
            }
            // mHaveData still holds the result of the last duration callback, so once the player
            // has reported no content the read is not started.
            if (!mHaveData) {
                MvLog.info(TAG, "have no data, can not play");
                return;
            }
            mReaderPlayerManager.readWindow();
            DurationUtils.start("tts_broadcast");
            DurationUtils.start("first_pkg");
        }
    }

    @Override
    public void onClickPanelSpeed() {
        ReportUtils.reportClick("speed");
        MvLog.info(TAG, "onClickPanelSpeed");
        mFloatWindowOverlay.changeSpeed();
    }

    @Override
    public void onClickPanelMinimize() {
        if (SystemUtils.isFastClick()) {
            MvLog.info(TAG, "onClickPanelMinimize is FastClick");
            return;
        }
        ReportUtils.reportClick("close");
        DurationUtils.start("clickToBall");
        MvLog.info(TAG, "onClickPanelMinimize");
        mFloatWindowOverlay.panelToBall();
    }

    @Override
    public void onViewAnimationStart(int animationType) {
        MvLog.info(TAG, "onViewAnimationStart animationType = " + animationType);
        // Only the panel-to-ball (2) and ball-to-panel (3) start events need handling; every other
        // type is ignored.
        switch (animationType) {
            case 2 :
                mFloatWindowOverlay.handlePanelToBallAnimationStart();
                break;
            case 3 :
                mFloatWindowOverlay.handleBallToPanelAnimationStart();
                break;
            default :
                break;
        }
    }

    @Override
    public void onViewAnimationEnd(int animationType) {
        MvLog.info(TAG, "onViewAnimationEnd animationType = " + animationType);
        switch (animationType) {
            case 1 :
                mFloatWindowOverlay.handleFirstAddAnimationEnd();
                break;
            case 2 :
                mFloatWindowOverlay.handlePanelToBallAnimationEnd();
                break;
            case 3 :
                mFloatWindowOverlay.handleBallToPanelAnimationEnd();
                // The mode changed while the ball was showing. If the player now has no data, the
                // panel is reset to whole-window state by re-parsing. For example, click-to-read
                // ends with nothing read, the user opens the panel, and the panel shows a fresh
                // parse.
                if (mIsModeChange) {
                    if (mReaderPlayerManager.isDataEmpty()) {
                        resetAllState();
                    }
                    mIsModeChange = false;
                }
                break;
            case 7 :
                // Type 7 ends in the same drag-to-destroy handling as the overlay lifecycle
                // callback.
                onDestroyByDrag();
                break;
            case 4 :
                // When the speed animation ends, the overlay's speed is pushed to the player and
                // reported.
                float speed = mFloatWindowOverlay.getSpeed();
                mReaderPlayerManager.setSpeed(speed);
                ReportUtils.reportSpeedChange(speed);
                break;
            default :
                break;
        }
    }

    @Override
    public void onPanelMoveActionUp(float rightMargin, float bottomMargin) {
        ReportUtils.reportClick("dragBig");
        MvLog.info(TAG, "onPanelMoveActionUp");
        mFloatWindowOverlay.handlePanelActionUp(rightMargin, bottomMargin);
    }

    @Override
    public void onFloatBallClicked() {
        if (SystemUtils.isFastClick()) {
            MvLog.info(TAG, "onFloatBallClicked is FastClick");
            return;
        }
        MvLog.debug(TAG, "onFloatBallClicked");
        DurationUtils.start("ballToBig");
        ReportUtils.reportClick("clickBall");
        mFloatWindowOverlay.ballToPanel();
        // Opening the panel from the ball always leaves click-to-read mode; the overlay is updated
        // at once, and the data check is left to the ball-to-panel animation end.
        if (mIsClickToReadState) {
            mIsClickToReadState = false;
            mFloatWindowOverlay.handleReadStateChanged(mIsClickToReadState);
            mIsModeChange = true;
        }
    }

    @Override
    public void onFloatBallDoubleClicked() {
        ReportUtils.reportClick("doubleBall");
        MvLog.info(TAG, "onFloatBallDoubleClicked");
        // The same freeform check as the hand tap; without it, the mode would toggle in a window
        // that cannot read by click.
        FilterReason reason = getFilter();
        if (reason == FilterReason.FREEFROM_CLICK_READ_UNSUPPORT) {
            unSupportClickRead();
            return;
        }
        DataUtils.setScene("handRead");
        handleReadStateChanged();
        // mIsModeChange is set after the toggle so that the next ball-to-panel animation end
        // checks for empty data.
        mIsModeChange = true;
        mFloatWindowOverlay.handleBallDoubleClick();
    }

    @Override
    public void onHoverFloatBallClicked() {
        MvLog.debug(TAG, "onHoverFloatBallClicked");
        // Hover-ball clicks are only forwarded to the overlay, which runs its own ball-click
        // handling.
        mFloatWindowOverlay.onBallClicked();
    }

    @Override
    public void onHoverFloatBallDoubleClicked() {
        MvLog.debug(TAG, "onHoverFloatBallDoubleClicked");
        mFloatWindowOverlay.onBallDoubleClicked();
    }

    public void setReadStateListener(OnReadStateListener onReadStateListener) {
        this.onReadStateListener = onReadStateListener;
    }

    /**
     * Flips the mode and tells the external listener before the overlay. Each caller that runs it
     * outside a panel tap also sets mIsModeChange.
     */
    private void handleReadStateChanged() {
        mIsClickToReadState = !mIsClickToReadState;
        MvLog.debug(TAG, "handleReadStateChanged, mIsClickToReadState is " + mIsClickToReadState);
        if (onReadStateListener != null) {
            onReadStateListener.onReadStateChanged(mIsClickToReadState);
        }
        mFloatWindowOverlay.handleReadStateChanged(mIsClickToReadState);
    }

    @Override
    public void onCreate() {
        MvLog.info(TAG, "onFloatBall Create");
        parsingTheScreen();
        mIsRefresh = true;
        onPlayerButtonStatusChange(102);
    }

    @Override
    public void onDestroy() {
        MvLog.info(TAG, "onFloatBall Destroy");
    }

    @Override
    public void onDestroyByDrag() {
        MvLog.info(TAG, "onFloatBall DestroyByDrag");
        if (mState == 1) {
            ReportUtils.reportTtsStart(mIsClickToReadState);
        }
        // Dragging the window away closes the accessibility service itself, not only the overlay.
        AccessibilityUtils.closeAccessibility(mService);
    }

    @Override
    public void onPlayerStatusChange(int playerStatus) {
        MvLog.info(TAG, "onPlayerStatusChange: " + playerStatus);
        switch (playerStatus) {
            case 1 :
                handlePlayStateChanged(true);
                handlePlayTitle();
                break;
            case 2 :
                handlePlayStateChanged(false);
                ReportUtils.reportTtsStart(mIsClickToReadState);
                handlePauseTitle();
                break;
            case 3 :
                MvLog.info(TAG, "onPlayerStatusChange STATUS_END, mIsClickToReadState: " + mIsClickToReadState);
                // Playback of click-selected text has ended, so the mode switches back to
                // whole-window on the main thread, and the next panel opening checks for empty
                // data.
                if (mIsClickToReadState && mIsPlayingClickData) {
                    mEnhanceHandler.post(new EnhanceRunnable("handleReadStateChanged") {
                        @Override
                        public void doRun() {
                            handleReadStateChanged();
                            mIsModeChange = true;
                        }
                    });
                }
                handlePlayStateChanged(false);
                ReportUtils.reportTtsStart(mIsClickToReadState);
                break;
            case 0 :
                handlePlayStateChanged(false);
                break;
            default :
                break;
        }
        mState = playerStatus;
    }

    @Override
    public void onPlayerAppName(String appName) {
        MvLog.info(TAG, "onPlayerAppName");
        if (mIsClickToReadState) {
            MvLog.info(TAG, "in read state, can not append app name, return");
            return;
        }
        if (StringUtils.isNotEmpty(appName)) {
            DataUtils.setTtsApp(appName);
            int length = playTitle.length();
            if (length > 0) {
                playTitle.delete(0, length);
            }
            playTitle.append(appName);
            length = pauseTitle.length();
            if (length > 0) {
                pauseTitle.delete(0, length);
            }
            pauseTitle.append(appName).append("·").append(ResUtils.getString(R.string.pause_title));

        }
    }

    @Override
    public void onPlayerDuration(int minute) {
        MvLog.info(TAG, "onPlayerDuration = " + minute);
        if (minute > 0 && playTitle.length() == 0) {
            return;
        }
        // In click-to-read mode the app-name title is replaced with the click-to-read title, and
        // the duration suffix is appended to that.
        if (mIsClickToReadState) {
            mIsPlayingClickData = true;
            int length = playTitle.length();
            playTitle.delete(0, length);
            playTitle.append(ResUtils.getString(R.string.click_to_read_title));
        } else {
            mIsPlayingClickData = false;
        }
        if (minute < 0) {
            int length = playTitle.length();
            playTitle.delete(0, length).append(ResUtils.getString(R.string.unable_to_obtain_data));
            mHaveData = false;
        } else if (minute < 1) {
            playTitle.append("·").append(ResUtils.getString(R.string.panel_playing_time_less_1_minute));
            mHaveData = true;
        } else {
            playTitle.append("·").append(ResUtils.getString(R.string.panel_playing_time_pre_str))
                    .append(" ")
                    .append(ResUtils.getQuantityString(R.plurals.panel_playing_time_after_str,
                            minute));
            mHaveData = true;
        }
        handlePlayTitle();
    }

    @Override
    public void onPlayerButtonStatusChange(int id) {
        // Posted so that the overlay widgets change only on the main handler's thread.
        mEnhanceHandler.post(new EnhanceRunnable("changeButtonEnable") {
            @Override
            public void doRun() {
                mFloatWindowOverlay.setWidgetEnabled(id);
            }
        });
    }

    /**
     * Posts the icon change instead of calling the overlay directly, so both player callbacks and
     * panel taps may call it.
     */
    public void handlePlayStateChanged(boolean isPlaying) {
        MvLog.info(TAG, "handlePlayStateChanged " + isPlaying);
        mEnhanceHandler.post(new EnhanceRunnable("changeIcon") {
            @Override
            public void doRun() {
                mFloatWindowOverlay.handlePlayStateChanged(isPlaying);
            }
        });
    }

    @Override
    public void onSelectText(Rect rect) {
        MvLog.info(TAG, "onSelectText");
        // reset click empty count.
        mClickCount = 0;
        mEnhanceHandler.post(new EnhanceRunnable("readText") {
            @Override
            public void doRun() {
                setPanelClickReadingState();
                MvLog.debug(TAG, "pause title" + pauseTitle);
            }
        });

    }

    @Override
    public void onSelectEmpty() {
        MvLog.info(TAG, "onSelectEmpty: ");

        // Each empty selection posts a toast and a player reset, whatever the current count.
        mEnhanceHandler.post(new EnhanceRunnable("readEmpty") {
            @Override
            public void doRun() {
                ToastUtils.toast(ResUtils.getString(R.string.click_read_empty));
                mReaderPlayerManager.reset();
            }
        });
        // The counter is incremented right away but set back to zero inside the posted runnable.
        // For example, counts 1 and 2 call overTime, and count 3 posts the switch out of
        // click-to-read.
        mClickCount++;
        if (mClickCount >= MAX_EMPTY_CLICK_COUNT) {
            mEnhanceHandler.post(new EnhanceRunnable("onSelectEmptyThree") {
                @Override
                public void doRun() {
                    MvLog.debug(TAG, "maxEmptyClickCount ");
                    mClickCount = 0;
                    handleReadStateChanged();
                    mIsModeChange = true;
                }
            });
        } else {
            if (onReadStateListener != null) {
                onReadStateListener.overTime();
            }
        }
    }

    @Override
    public void onSelectParseAndRead(AccessibilityNodeInfo focuseNodeInfo) {
        if (!mIsClickToReadState) {
            MvLog.info(TAG, "not in click read state");
            return;
        }
        if (focuseNodeInfo == null) {
            mEnhanceHandler.post(new EnhanceRunnable("focusedNodeEmpty") {
                @Override
                public void doRun() {
                    handleReadStateChanged();
                    mIsModeChange = true;
                }
            });
            return;
        }
        mReaderPlayerManager.reset();
        MvLog.info(TAG, "onSelectParseAndRead");
        mReaderPlayerManager.refreshWindow(mService, focuseNodeInfo);
        mReaderPlayerManager.readWindow();
        DurationUtils.start("tts_broadcast");
    }

    /**
     * Returns to whole-window reading as the onCreate path does: titles cleared, screen re-parsed,
     * icon set to not-playing, parse marked done, and buttons set to state 102.
     */
    private void resetAllState() {
        MvLog.debug(TAG, "resetAllState");
        playTitle.delete(0, playTitle.length());
        pauseTitle.delete(0, pauseTitle.length());
        parsingTheScreen();
        handlePlayStateChanged(false);
        mIsRefresh = true;
        onPlayerButtonStatusChange(102);
    }

    private void setPanelClickReadingState() {
        handleClickToReadTitle();
    }

    /**
     * Freeform window mode is the only reason this filter returns; every other case gets
     * NO_FILTER.
     */
    private FilterReason getFilter() {
        if (ActivityManagerFwk.isFreeForm()) {
            return FilterReason.FREEFROM_CLICK_READ_UNSUPPORT;
        }
        return FilterReason.NO_FILTER;
    }

    /**
     * Reports the error code, then posts the freeform toast to the main thread.
     */
    private void unSupportClickRead() {
        MvLog.info(TAG, "unSupportClickRead");
        ReportUtils.reportTtsError(String.valueOf(-1));
        mEnhanceHandler.post(new EnhanceRunnable("setPlayTitle") {
            @Override
            public void doRun() {
                ToastUtils.toast(ResUtils.getString(R.string.not_support_freeform));
            }
        });
    }

    public void setWindowChanged(boolean isWindowChanged) {
        this.isWindowChanged = isWindowChanged;
    }

    /**
     * The buffer is read when the runnable runs, not when it is posted, so edits made in between
     * appear in the shown title.
     */
    private void handlePlayTitle() {
        mEnhanceHandler.post(new EnhanceRunnable("setPlayTitle") {
            @Override
            public void doRun() {
                mFloatWindowOverlay.setPlayTitle(playTitle.toString());
            }
        });
    }

    private void handlePauseTitle() {
        mEnhanceHandler.post(new EnhanceRunnable("setPauseTitle") {
            @Override
            public void doRun() {
                mFloatWindowOverlay.setPlayTitle(pauseTitle.toString());
            }
        });
    }

    /**
     * Rebuilds the pause title as click-to-read·pause, then posts the current playTitle to the
     * overlay.
     */
    private void handleClickToReadTitle() {
        pauseTitle.delete(0, pauseTitle.length());
        pauseTitle.append(ResUtils.getString(R.string.click_to_read_title))
                .append("·")
                .append(ResUtils.getString(R.string.pause_title));
        handlePlayTitle();
    }

    /**
     * Re-parses the current window and shows the loading title on the main thread.
     */
    private void parsingTheScreen() {
        MvLog.info(TAG, "parsingTheScreen");
        // The cast picks the Point overload of refreshWindow, since a bare null would not choose
        // between it and the AccessibilityNodeInfo overload used in onSelectParseAndRead.
        mReaderPlayerManager.refreshWindow(mService, (Point) null);

        // The loading title is posted right after the parse request, so it shows until a later
        // title update replaces it.
        mEnhanceHandler.post(new EnhanceRunnable("parsingTheScreen") {
            @Override
            public void doRun() {
                mFloatWindowOverlay.setPlayTitle(ResUtils.getString(R.string.getting_screen_content));
            }
        });
    }
}
