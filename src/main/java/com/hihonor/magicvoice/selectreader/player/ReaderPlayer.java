/*
 * Reads selected on-screen text aloud, one segment at a time. Refreshing the window clears the old
 * state and hands a screen point or a node to NodeParser. Its results come back through
 * onParseNodeResult: the app name goes to the listener, text is split by TextSegmentProcessor and
 * posted to the work handler to be appended to mDataset, and the final result gives a duration
 * estimate. Playing an index passes it to the audio player and starts synthesis; audio returns
 * through onSynthAudio, and the next text is pulled through onSynthNext. Play-complete and
 * audio-status callbacks are re-posted to the work handler, so index moves and pauses happen on
 * that thread.
 */
package com.hihonor.magicvoice.selectreader.player;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.NumberUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;
import com.hihonor.magicvoice.selectreader.parser.NodeParser;
import com.hihonor.magicvoice.selectreader.report.DataUtils;
import com.hihonor.magicvoice.selectreader.report.DurationUtils;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;
import com.hihonor.magicvoice.selectreader.synth.SynthController;
import com.hihonor.magicvoice.selectreader.text.TextSegmentProcessor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * select-read player
 */
class ReaderPlayer extends AbsReaderPlayer implements AudioStatusMonitor.OnAudioStatusChangeListener,
    SynthController.OnSynthListener, NodeParser.OnParseListener, AbsAudioPlayer.OnPlayCompleteListener {
    private static final String TAG = "PlayerReader";
    private static final String PLAY_FROM_FIRST = "firstText";
    private static final String PLAY_FROM_SEEK_NEXT = "seekNext";
    private static final String PLAY_FROM_SEEK_PRE = "seekPre";
    private static final String PLAY_FROM_COMPLETE = "playComplete";
    private static final long PLAY_DELAY_MILLIS = 500L;
    private static final int DEFAULT_INDEX = -1;
    private static final int DIRECTION_PLAY_CURRENT = 0;
    private static final int DIRECTION_PLAY_NEXT = 1;
    private static final int DIRECTION_PLAY_PREVIOUS = -1;
    private static final int WHAT_ADD_TEXT = 0;
    private static final int NUM_OF_WORDS_PER_MINUTE = 200;

    private final AudioStatusMonitor mAudioStatusMonitor;
    private final EnhanceHandler mWorkHandler;
    /**
     * Text segments in play order; copy-on-write because the synth callback and the query methods
     * read it while the work handler appends to it and reset clears it.
     */
    private final CopyOnWriteArrayList<String> mDataset;
    private final AbsAudioPlayer mAudioPlayer;
    private final NodeParser mParser;
    private final SynthController mSynthController;
    private final TextSegmentProcessor mTextProcessor;
    /**
     * Last status sent to the listener; it starts at 0, so a first status of 0 is not reported.
     */
    private int mStatusToUser;
    private OnPlayerListener mPlayerListener;

    ReaderPlayer(EnhanceHandler workHandler) {
        Context appContext = ReaderModuleApplication.getAppContext();
        mParser = new NodeParser();
        mTextProcessor = new TextSegmentProcessor();
        mSynthController = new SynthController(appContext);
        mAudioPlayer = new AudioPlayer();
        mAudioStatusMonitor = new AudioStatusMonitor(appContext);
        // Derives this player's handler from the given one; its messages go to handleWorkerMsg.
        mWorkHandler = workHandler.dupHandler(TAG, msg -> handleWorkerMsg(msg));
        mDataset = new CopyOnWriteArrayList<>();

        mParser.setOnParseListener(this);
        mSynthController.setOnSynthListener(this);
        mAudioPlayer.setOnPlayCompleteListener(this);
        mAudioStatusMonitor.setOnAudioStatusChangeListener(this);
    }

    private void handleWorkerMsg(Message msg) {
        switch (msg.what) {
            case WHAT_ADD_TEXT:
                // New segments go after any already queued, so parse results keep their order.
                mDataset.addAll((List<String>) msg.obj);
                // 数据到达后，按播放器状态决定是否从首条开始播放
                int playState = mAudioPlayer.getPlayState();
                // New text starts playback only when the player reports state 4; direction 0 plays
                // the current index, or index 0 while the player reports -1.
                if (playState == 4) {
                    playNext(0, PLAY_FROM_FIRST);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshWindow(AccessibilityService service, Point point) {
        // Clearing the previous playback and segments first keeps the new parse results from being
        // appended to the old text.
        reset();
        mParser.parse(service, point);
    }

    @Override
    public void refreshWindow(AccessibilityService service, AccessibilityNodeInfo info) {
        reset();
        mParser.parse(info);
    }

    @Override
    public void readWindow() {
        // Prepares the player, then starts from the current index (0 when there is none) unless
        // the player reports state 5.
        prepare();
        int playState = mAudioPlayer.getPlayState();
        if (playState != 5) {
            playNext(0, PLAY_FROM_FIRST);
        }
    }

    @Override
    protected void prepare() {
        MvLog.debug(TAG, "prepare");
        mAudioPlayer.prepare();
    }

    @Override
    protected void play(int index, long delayMillis) {
        // The index must be in range; in this class play is reached only through playNext, which
        // checks the index first.
        String text = mDataset.get(index);
        // Records the segment length before synthesis so the first-package report in onSynthAudio
        // can include it.
        DataUtils.setSingleTextLength(text.length());
        MvLog.debug(TAG, "play index=" + index + ";text=" + StringUtils.replaceNumber(text));
        mAudioPlayer.play(index, delayMillis);

        updateAndCallbackStatusToUser(1);
        // 启动后续数据合成
        mSynthController.synth(index, text);

        // 开始播放后启动状态监听
        mAudioStatusMonitor.enter();
    }

    @Override
    public void seekNext() {
        // playNext ignores a step out of range, yet the status is still set to 1.
        playNext(DIRECTION_PLAY_NEXT, PLAY_FROM_SEEK_NEXT);
        updateAndCallbackStatusToUser(1);
    }

    @Override
    public void seekPre() {
        playNext(DIRECTION_PLAY_PREVIOUS, PLAY_FROM_SEEK_PRE);
        updateAndCallbackStatusToUser(1);
    }

    @Override
    public void setSpeed(float speed) {
        mAudioPlayer.setSpeed(speed);
    }

    @Override
    public void pause() {
        mAudioPlayer.pause();
        // Stops watching audio status while paused; resume enters it again.
        mAudioStatusMonitor.exit();

        updateAndCallbackStatusToUser(2);
    }

    @Override
    public void resume() {
        mAudioPlayer.resume();
        mAudioStatusMonitor.enter();

        updateAndCallbackStatusToUser(1);
    }

    @Override
    protected void stop() {
        mAudioPlayer.stop();
    }

    @Override
    public void reset() {
        stop();
        mAudioPlayer.reset();
        mSynthController.reset();
        // With no segments, isDataEmpty is true and every index is invalid, so canSeekNext and
        // canSeekPre stay false until new text arrives.
        mDataset.clear();

        updateAndCallbackStatusToUser(0);
    }

    @Override
    protected void replay() {
        // 重置播放器后从头朗读
        mAudioPlayer.reset();
        readWindow();
    }

    @Override
    public void release() {
        // Reset runs first so playback stops and segments are cleared before the components are
        // released; clearing the listener last makes later status calls skip it.
        reset();
        mParser.quit();
        mAudioPlayer.release();
        mSynthController.release();
        mAudioStatusMonitor.exit();
        mPlayerListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mAudioPlayer.isPlaying();
    }

    @Override
    public boolean isDataEmpty() {
        return mDataset.isEmpty();
    }

    @Override
    public boolean canSeekNext() {
        // For example, with 3 segments and the player at index 2, next gives 3 (invalid) while
        // previous gives 1 (valid).
        return !isInvalidIndex(getNextIndex(DIRECTION_PLAY_NEXT));
    }

    @Override
    public boolean canSeekPre() {
        return !isInvalidIndex(getNextIndex(DIRECTION_PLAY_PREVIOUS));
    }

    @Override
    public void onSynthAudio(int index, byte[] audioData) {
        // Latency is reported only when a positive duration comes back and a TTS app name is set;
        // the audio is forwarded either way, keyed by the segment index.
        long duration = DurationUtils.end("first_pkg");
        if (duration > 0 && !TextUtils.isEmpty(DataUtils.getTtsApp())) {
            long nodeDuration = DataUtils.getNodeDuration();
            ReportUtils.reportTtsFirstPackage(DataUtils.getTtsApp(), duration, nodeDuration,
                DataUtils.getSingleTextLength(), DataUtils.getScene());
        }
        MvLog.debug(TAG, "audio length is " + audioData.length);
        mAudioPlayer.writeAudio(index, audioData);
    }

    @Override
    public String onSynthNext(int index) {
        // An empty string means no further text: this is returned when playback is not running or
        // the index is out of range.
        if (!isPlaying() || isInvalidIndex(index)) {
            return StringUtils.empty();
        }

        // Reset can clear the list between the size check and get, so the exception is still
        // caught and treated as no text.
        try {
            return mDataset.get(index);
        } catch (IndexOutOfBoundsException e) {
            MvLog.warn(TAG, "small scene, not occur", e);
            return StringUtils.empty();
        }
    }

    private boolean isInvalidIndex(int index) {
        return index < 0 || index >= mDataset.size();
    }

    private void playNext(int direction, String callFrom) {
        OnPlayerListener playerListener = mPlayerListener;
        MvLog.debug(TAG, "playNext direction:" + direction + ";callFrom:" + callFrom);
        // With the player at index 3, direction 1 gives 4, -1 gives 2 and 0 gives 3; with no index
        // (-1) the base is 0.
        int nextIndex = getNextIndex(direction);
        if (isInvalidIndex(nextIndex)) {
            /*
             * 如果从播放结束回调触发下一段播放，则需要更新状态并通知对外；
             * 其它情况忽略
             */
            MvLog.debug(TAG, "playNext isInValidIndex:" + nextIndex);
            // Only running past the end after a completed segment is reported, as status 3 and
            // button code 101; seeks past either end do nothing here.
            if (nextIndex >= mDataset.size() && PLAY_FROM_COMPLETE.equals(callFrom)) {
                updateAndCallbackStatusToUser(3);
                if (playerListener != null) {
                    playerListener.onPlayerButtonStatusChange(101);
                }
            }
            return;
        }

        // 如果是播放完成触发的播放下一条，推迟500毫秒再开始播，否则立即播放。
        long playDelayMillis = 0L;
        if (!PLAY_FROM_COMPLETE.equals(callFrom)) {
            stop();
        } else {
            playDelayMillis = PLAY_DELAY_MILLIS;
        }
        play(nextIndex, playDelayMillis);

        // 通知对外状态
        if (playerListener != null) {
            int size = mDataset.size();
            // Index 0 sends 100 then 102, even for a single segment. The last index sends 101, and
            // also sends 100 first when there are exactly two segments. A middle index sends 100.
            // For example, 3 segments at index 2 sends only 101.
            if (nextIndex == 0) {
                playerListener.onPlayerButtonStatusChange(100);
                playerListener.onPlayerButtonStatusChange(102);
            } else if (nextIndex == mDataset.size() - 1) {
                if (size == 2) {
                    playerListener.onPlayerButtonStatusChange(100);
                }
                playerListener.onPlayerButtonStatusChange(101);
            } else {
                playerListener.onPlayerButtonStatusChange(100);
            }
        }
    }

    private int getNextIndex(int direction) {
        // -1 is treated as index 0, so the first play from the start uses direction 0.
        int playIndex = mAudioPlayer.getPlayIndex();
        if (playIndex == DEFAULT_INDEX) {
            playIndex = 0;
        }
        return playIndex + direction;
    }

    @Override
    public void onAudioStatusChange(int status) {
        MvLog.debug(TAG, "onAudioStatusChange:" + status);

        // The status value is only logged; the task rechecks the player and pauses only on state
        // 5, so the pause runs on the same thread as the other commands.
        mWorkHandler.post(new EnhanceRunnable("onAudioStatusChange") {
            @Override
            public void doRun() {
                int playState = mAudioPlayer.getPlayState();
                if (playState == 5) {
                    ReaderPlayer.this.pause();
                }
            }
        });
    }

    private void updateAndCallbackStatusToUser(int statusToUser) {
        // Repeated statuses are dropped, so the listener hears each change once.
        if (mStatusToUser == statusToUser) {
            return;
        }

        mStatusToUser = statusToUser;
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerStatusChange(statusToUser);
        }
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener playerListener) {
        mPlayerListener = playerListener;
    }

    @Override
    public void onParseNodeResult(String result, int status) {
        MvLog.debug(TAG, "onParseNodeResult action=" + status + ";text=" + StringUtils.replaceNumber(result));
        switch (status) {
            case 0:
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerAppName(result);
                }
                break;
            case 1:
                // An empty split sends nothing; otherwise handleWorkerMsg appends the segments on
                // the work thread.
                List<String> csList = mTextProcessor.process(result);
                if (!csList.isEmpty()) {
                    mWorkHandler.sendMessage(WHAT_ADD_TEXT, csList);
                }
                break;
            case 2:
                /*
                 * 解析结束：结果为空时回到初始态；
                 * 按总字数估算朗读时长
                 */
                if (TextUtils.isEmpty(result)) {
                    // An empty final result returns the status to 0, and the duration below is
                    // still sent.
                    updateAndCallbackStatusToUser(0);
                }
                // The result is read as a word count and divided by 200 words per minute using
                // integer division: "1000" gives 5, "150" gives 0, and zero or below gives -1.
                int durationTime = NumberUtils.parseInt(result, -1);
                int duration =
                    durationTime > 0 ? durationTime / NUM_OF_WORDS_PER_MINUTE : -1;
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerDuration(duration);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayComplete(int playIndex) {
        MvLog.debug(TAG,
            "onPlayComplete playIndex=" + playIndex + "; newIndex=" + mAudioPlayer.getPlayIndex());
        // Posted at the front so it runs before queued commands; it is dropped when the player
        // reports state 4 or below, or when the play index has moved since this segment finished,
        // for example after a seek.
        mWorkHandler.postAtFront(new EnhanceRunnable("onPlayComplete") {
            @Override
            public void doRun() {
                int playState = mAudioPlayer.getPlayState();
                if (playState <= 4) {
                    return;
                }
                if (playIndex != mAudioPlayer.getPlayIndex()) {
                    return;
                }
                playNext(DIRECTION_PLAY_NEXT, PLAY_FROM_COMPLETE);
            }
        });
    }

    @Override
    public void setOnSelectParserListener(OnSelectParserListener listener) {
        // Only the select listener is forwarded; this object remains the parser's parse listener.
        mParser.setOnSelectParserListener(listener);
    }
}
