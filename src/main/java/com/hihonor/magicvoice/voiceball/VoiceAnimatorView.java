/*
 * Plays the voice ball as frame-by-frame animations on a SurfaceView, drawing one decoded drawable
 * frame every 30 ms on a dedicated handler thread. The public transfer methods turn a high-level
 * request into a sequence of VoiceStateManager states. Each state change delivered to
 * onStateChanged is appended to a locked queue. onDrawFrame runs once per MSG_UPDATE message: it
 * polls that queue, collapsing repeated and same-first-frame steps, maps each state to an
 * AnimState whose StateInfo tracks the frame position, and draws that frame scaled to the view
 * width. Frames are preloaded into per-AnimState SparseArrays on a pool thread and decoded on
 * demand when not yet loaded, while onResume, onPause, onDestroy and the surface callbacks create
 * or quit the handler thread, clear the queue and canvas, and recycle bitmaps on destroy.
 */
package com.hihonor.magicvoice.voiceball;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThreadPools;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.voice.voiceball.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * VoiceAnimatorView
 */
public class VoiceAnimatorView extends SurfaceView implements VoiceStateManager.StateChangeListener,
        SurfaceHolder.Callback, VoiceAnimator, OnInitCompleteListener {
    private static final String TAG = "VoiceAnimatorView";
    /**
     * Offsets added to a frame index to form the number part of a drawable name; with the chained
     * sums, silent starts at 0, listening at 50, listening-to-loading at 100, loading at 115,
     * loading-to-success at 165, success at 175 and success-to-silent at 200.
     */
    private static final int SILENT_BEGIN_INDEX = 0;
    private static final int LISTENING_BEGIN_INDEX = SILENT_BEGIN_INDEX + 50;
    private static final int LISTENING_LOADING_BEGIN_INDEX = LISTENING_BEGIN_INDEX + 50;
    private static final int LOADING_BEGIN_INDEX = LISTENING_LOADING_BEGIN_INDEX + 15;
    private static final int LOADING_SUCCESS_BEGIN_INDEX = LOADING_BEGIN_INDEX + 50;
    /**
     * Several offsets share a value: loading-to-silent and loading-to-fail reuse 165, fail reuses
     * 175, and fail-to-silent reuses 200. Their drawable names still differ because each animation
     * uses its own prefix.
     */
    private static final int LOADING_SILENT_BEGIN_INDEX = LOADING_SUCCESS_BEGIN_INDEX;
    private static final int LOADING_FAIL_BEGIN_INDEX = LOADING_SUCCESS_BEGIN_INDEX;
    private static final int SUCCESS_BEGIN_INDEX = LOADING_SUCCESS_BEGIN_INDEX + 10;
    private static final int FAIL_BEGIN_INDEX = SUCCESS_BEGIN_INDEX;
    private static final int SUCCESS_SILENT_BEGIN_INDEX = SUCCESS_BEGIN_INDEX + 25;
    private static final int FAIL_SILENT_BEGIN_INDEX = SUCCESS_SILENT_BEGIN_INDEX;
    /**
     * Silent-to-listening frames are numbered from 241, and the same frames are played in reverse
     * for listening-to-silent.
     */
    private static final int SILENT_LISTENING_BEGIN_INDEX = 241;
    /**
     * Delay between frames on the handler thread; at 30 ms a 50-frame loop such as listening takes
     * about 1.5 s and a 12-frame transition about 360 ms.
     */
    private static final int DELAY_MILLIS = 30;
    /**
     * Inclusive start and end frame indices per animation: an end of 49 means 50 frames, 24 means
     * 25 frames, 12 means 13 frames and 11 means 12 frames.
     */
    private static final int INDEX_FAIL_ANIM_END = 24;
    private static final int INDEX_FAIL_ANIM_START = 0;
    private static final int INDEX_FAIL_SILENT_ANIM_END = 11;
    private static final int INDEX_FAIL_SILENT_ANIM_START = 0;
    private static final int INDEX_LISTENING_ANIM_END = 49;
    private static final int INDEX_LISTENING_ANIM_START = 0;
    private static final int INDEX_LISTENING_LOADING_ANIM_END = 12;
    private static final int INDEX_LISTENING_LOADING_ANIM_START = 0;
    private static final int INDEX_LOADING_ANIM_END = 49;
    private static final int INDEX_LOADING_ANIM_START = 0;
    private static final int INDEX_LOADING_FAIL_ANIM_END = 11;
    private static final int INDEX_LOADING_FAIL_ANIM_START = 0;
    private static final int INDEX_LOADING_SILENT_ANIM_END = 11;
    private static final int INDEX_LOADING_SILENT_ANIM_START = 0;
    private static final int INDEX_LOADING_SUCCESS_ANIM_END = 11;
    private static final int INDEX_LOADING_SUCCESS_ANIM_START = 0;
    private static final int INDEX_SILENT_ANIM_END = 49;
    private static final int INDEX_SILENT_ANIM_START = 0;
    private static final int INDEX_SILENT_LISTENING_ANIM_END = 11;
    private static final int INDEX_SILENT_LISTENING_ANIM_START = 0;
    private static final int INDEX_SUCCESS_ANIM_END = 24;
    private static final int INDEX_SUCCESS_ANIM_START = 0;
    private static final int INDEX_SUCCESS_SILENT_ANIM_END = 11;
    private static final int INDEX_SUCCESS_SILENT_ANIM_START = 0;
    /**
     * Thresholds used by getDrawableId to zero-pad the frame number to three digits.
     */
    private static final int NUMBER_HUNDRED = 100;
    private static final int NUMBER_TEN = 10;
    /**
     * The entry scale animation runs while the counter is 0 through 9, which is ten drawn frames;
     * MAX_FLOAT_SCALE is the number of decimals kept when the counter is divided by 9.
     */
    private static final int IN_ANIM_MAX = 9;
    private static final int MAX_FLOAT_SCALE = 2;
    private static final int HALF = 2;
    /**
     * Cubic curve with control points (0,0) and (0,1): its output rises steeply at first and
     * flattens toward 1, so the entry growth slows as it ends.
     */
    private static final Interpolator EXTREME_DECELERATION_CURVE = PathInterpolatorCompat.create(0f, 0f, 0f, 1f);
    /**
     * Static, so the flag and the counter are shared by every instance of this view; the attribute
     * constructor overwrites the flag and surfaceCreated resets the counter.
     */
    private static boolean isShowInAnim = false;
    private static int currentInAnimCount = 0;
    /**
     * The only message the handler thread reacts to; each one draws a single frame through
     * onDrawFrame.
     */
    private static final int MSG_UPDATE = 1;
    private static final int ALPHA_MAX = 255;

    /**
     * Playback position for each AnimState; drawBitmapState rewinds every entry except the one
     * being drawn.
     */
    private final Map<VoiceStateManager.AnimState, StateInfo> stateInfoMap = new ArrayMap<>();
    /**
     * Decoded frames per AnimState, keyed by frame index. The pool thread fills them and the
     * handler thread reads them, so every put and read synchronizes on the SparseArray itself.
     */
    private final Map<VoiceStateManager.AnimState, SparseArray<Bitmap>> resourceMapSplit = new HashMap<>();
    /**
     * Guards voiceStateQueue, which onStateChanged fills and the handler thread drains.
     */
    private final Object lockStateQueue = new Object();

    private Context mContext;
    /**
     * Volatile because createHandler replaces it while other threads read it to post or remove
     * messages.
     */
    private volatile EnhanceHandler handler;
    /**
     * Pending states in arrival order. pollStateLocked may swap in a new list, so the field is not
     * final and is only touched under lockStateQueue.
     */
    private List<VoiceStateManager.State> voiceStateQueue = new ArrayList<>();
    /**
     * Used to deliver onPause's end action on the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * A weak reference to this view, created once and used for both registering and unregistering
     * with the state manager, so the same object is passed each time.
     */
    private WeakReference<VoiceStateManager.StateChangeListener> listenerRef;
    /**
     * Optional outside listener that receives each state change and sound level; state changes
     * reach it before the view queues them.
     */
    private VoiceStateManager.StateChangeListener stateChangeListener;
    /**
     * StateInfo currently being played; onDrawFrame replaces it together with currentState
     * whenever it takes a new state from the queue.
     */
    private StateInfo stateInfo;
    /**
     * NONE means nothing is playing, which makes the next onDrawFrame start from the queue instead
     * of advancing stateInfo.
     */
    private VoiceStateManager.State currentState = VoiceStateManager.State.NONE;
    /**
     * drawBitmap draws only when both flags are true; surfaceDestroyed clears both.
     */
    private volatile boolean isSurfaceChanged = false;
    private volatile boolean isSurfaceCreated = false;
    private OnInitCompleteListener mCompleteListener;
    private VoiceStateManager voiceStateManager;
    private boolean isBig = true;

    /**
     * Programmatic construction skips attribute reading, so isShowInAnim keeps whatever value an
     * earlier instance left.
     */
    public VoiceAnimatorView(Context context) {
        super(context);
        init(context);
    }

    public VoiceAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null context the constructor returns before reading attributes or calling init,
        // so the handler, caches and state manager stay unset.
        if (context == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        // Writes the static entry-animation flag, which affects every instance.
        isShowInAnim = typedArray.getBoolean(R.styleable.VoiceAnimatorView_showInAnim, false);
        isBig = typedArray.getBoolean(R.styleable.VoiceAnimatorView_isBig, true);
        typedArray.recycle();
        init(context);
    }

    /**
     * Order matters here: initCacheObj creates the empty frame arrays before the pool thread
     * starts filling them, and the handler thread exists before any state can be queued. The
     * state-manager listener is not registered here; registration happens in onResume or in
     * transferToIdle's recovery path.
     */
    private void init(Context context) {
        MvLog.debug(TAG, "init");
        initCacheObj();
        mContext = context;
        setZOrderOnTop(true);
        getHolder().addCallback(this);
        createHandler();
        // Decoding all frames runs off the calling thread; until it finishes, getBitmap decodes
        // any missing frame within range on demand.
        EnhanceThreadPools.execute(new EnhanceRunnable("loadAnimatorBitmap") {
            @Override
            public void doRun() {
                initBitmapCache();
            }
        });

        voiceStateManager = new VoiceStateManager();
        listenerRef = new WeakReference<>(this);
    }

    /**
     * Restarts playback from scratch: pending draws are dropped, the manager is reset and
     * re-registered, and the handler thread is replaced, so no message posted before the pause
     * survives.
     */
    @Override
    public void onResume() {
        MvLog.debug(TAG, "onResume");
        if (handler != null) {
            handler.removeCallbacksAndMessages();
        }
        currentState = VoiceStateManager.State.NONE;

        voiceStateManager.resetState();

        voiceStateManager.registerStateChangeListener(listenerRef);

        // quitHandlerThread posts a quit to the old handler; createHandler then quits the old one
        // directly if it is still running and installs a new one.
        quitHandlerThread();

        createHandler();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWith, int oldHeight) {
        super.onSizeChanged(width, height, oldWith, oldHeight);
        MvLog.debug(TAG, "onSizeChanged width " + width + ", height " + height);
    }

    /**
     * Quits through a task posted to the handler, so any task already queued ahead of it, such as
     * onPause's cleanup, runs first. The local copy keeps the quit aimed at this handler even if
     * createHandler replaces the field in the meantime.
     */
    private synchronized void quitHandlerThread() {
        MvLog.debug(TAG, "quitHandlerThread");
        clearVoiceStateQueue();
        final EnhanceHandler temp = handler;
        if (temp != null) {
            temp.post(new EnhanceRunnable("quitHandlerThread") {
                @Override
                public void doRun() {
                    temp.removeMessages(MSG_UPDATE);
                    temp.quit();
                }
            });
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // Same as a pause that leaves a cleared canvas, plus recycling every cached frame once the
        // handler task has finished drawing.
        MvLog.debug(TAG, "onDestroy");

        onPause(true, false, null);
    }

    /**
     * Recycles each frame in every cache. Silent-to-listening and listening-to-silent hold the
     * same Bitmap objects, so those frames are visited twice. Any throwable stops the loop and is
     * logged, and the elapsed milliseconds are logged together with the reason.
     */
    private void recycleBitmaps(String reason) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            for (SparseArray<Bitmap> sa : resourceMapSplit.values()) {
                for (int i = 0; i < sa.size(); i++) {
                    final Bitmap bitmap = sa.valueAt(i);
                    bitmap.recycle();
                }
            }
        } catch (Throwable e) {
            MvLog.warn(TAG, "recycle err", e);
        }
        MvLog.info(TAG, "%s recycle %s", reason, (System.currentTimeMillis() - currentTimeMillis));
    }

    @Override
    public void onPause() {
        MvLog.debug(TAG, "onPause");
        onPause(false, false, null);
    }

    /**
     * onPause
     *
     * @param isDestroy boolean
     * @param isInput boolean
     * @param runnable Runnable
     */
    public void onPause(final boolean isDestroy, boolean isInput, final Runnable runnable) {
        // Stops playback. The listener is removed and the queue emptied at once on the calling
        // thread; the canvas work runs as a task on the handler thread after pending messages are
        // removed, so it does not interleave with onDrawFrame. isInput chooses between showing the
        // first listening frame and a cleared canvas, and runnable is posted to the main thread
        // after that drawing.
        MvLog.debug(TAG, "onPause isInput = "+ isInput);
        // clear voiceStateManager
        voiceStateManager.unRegisterStateChangeListener(listenerRef);
        clearVoiceStateQueue();
        // With no handler there is no thread to draw on, so only the recycling on the destroy path
        // is done.
        if (handler == null) {
            if (isDestroy) {
                recycleBitmaps("handlerNull");
            }
            return;
        }
        // 移除掉队列中待处理的分发message
        handler.removeCallbacksAndMessages();
        // clear canvas
        handler.postDirectRunIfQuit(new EnhanceRunnable("onPause") {
            @Override
            public void doRun() {
                MvLog.debug(TAG, "clear canvas");
                // Rewinds every StateInfo so the next play of any animation starts at its first
                // frame; setting NONE makes the next onDrawFrame pull from the queue.
                stateInfoMap.forEach((s, stateInfo) -> stateInfo.reStart());
                currentState = VoiceStateManager.State.NONE;
                // Draws the listening animation's start frame, index 0, at full opacity.
                if (isInput) {
                    StateInfo stateInfo = stateInfoMap.get(VoiceStateManager.AnimState.ANIM_LISTENING);
                    Bitmap bitmap = null;
                    if (stateInfo != null) {
                        bitmap = getBitmap(stateInfo, stateInfo.start);
                    }
                    if (bitmap != null) {
                        drawBitmap(bitmap, ALPHA_MAX);
                    }
                } else {
                    clearBitmap();
                }
                if (runnable != null) {
                    MvLog.debug(TAG, "run endAction");
                    mainThread.post(runnable);
                }
                // The quit is posted behind this task. When destroying, recycling happens inside
                // this task, after the last draw it makes.
                quitHandlerThread();
                if (isDestroy) {
                    recycleBitmaps("handlerPost");
                }
            }
        });
    }

    /**
     * Fills the surface with transparent pixels. Only isSurfaceCreated is checked, while
     * drawBitmap also needs isSurfaceChanged; the canvas, if one was locked, is always handed to
     * finalUnlockCanvas.
     */
    private void clearBitmap() {
        MvLog.debug(TAG, "clearBitmap " + isSurfaceChanged);
        if (!isSurfaceCreated) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            MvLog.debug(TAG, "clearBitmap lockCanvas " + canvas);

            if (canvas != null) {
                if (isSurfaceCreated) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // A surface that the platform has already released can make lockCanvas throw; that
            // case is only logged.
            MvLog.debug(TAG, "clearBitmap lockCanvas: " + e.getClass());
        } finally {
            finalUnlockCanvas(canvas);
        }
    }

    private void clearVoiceStateQueue() {
        synchronized (lockStateQueue) {
            MvLog.debug(TAG, "clearVoiceStateQueue");
            voiceStateQueue.clear();
        }
    }

    /**
     * Requests the chain of states that leads from the manager's current state back to the silent
     * loop; for example, from loading it goes through loading-to-success, success and
     * success-to-silent before present. The silent branch acts only when the handler is missing or
     * has quit: it resets and re-registers the manager so that the silent request is queued again.
     */
    @Override
    public void transferToIdle() {
        if (isSilent()) {
            // Locks the view's monitor, the same one createHandler and quitHandlerThread use, so
            // the handler cannot be swapped during this check.
            synchronized (this) {
                if (handler == null || handler.isQuit()) {
                    MvLog.warn(TAG, "transferToIdle is Idle but has quit");
                    currentState = VoiceStateManager.State.NONE;
                    // clear voiceStateManager
                    voiceStateManager.resetState();
                    voiceStateManager.registerStateChangeListener(listenerRef);

                    voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_ANIM);
                } else {
                    MvLog.warn(TAG, "transferToIdle is Idle");
                }
            }
        } else if (isListening()) {
            MvLog.warn(TAG, "transferToIdle is listening");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_TO_SILENT);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_ANIM);
        } else if (isThinking()) {
            MvLog.warn(TAG, "transferToIdle is isThinking");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_TO_SILENT);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_ANIM);
        } else if (isLoading()) {
            MvLog.warn(TAG, "transferToIdle is isLoading");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_SUCCESS);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS_TO_SILENT);
            // getAnimState maps STATE_PRESENT_ANIM to the silent loop as well.
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_PRESENT_ANIM);
        } else if (isSuccess()) {
            MvLog.warn(TAG, "transferToIdle is isSuccess");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS_TO_SILENT);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_PRESENT_ANIM);
        } else if (isFail()) {
            MvLog.warn(TAG, "transferToIdle is isFail");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL_TO_SILENT);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_PRESENT_ANIM);
        } else {
            MvLog.warn(TAG, "transferToIdle is default");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_ANIM);
        }
    }

    /**
     * From a silent state the silent-to-listening transition is requested first; from any other
     * state that is not listening, the listening loop is requested directly, with no transition
     * frames.
     */
    @Override
    public void transferToListening() {
        if (isListening()) {
            MvLog.warn(TAG, "transferToListening is Listening");
        } else if (isSilent()) {
            MvLog.warn(TAG, "transferToListening is isSilent");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_TO_LISTENING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_ANIM);
        } else {
            MvLog.warn(TAG, "transferToListening is default");

            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_ANIM);
        }
    }

    /**
     * Only a listening state gets the listening-to-thinking transition; getAnimState plays that
     * step with listening-to-loading frames and the thinking loop with loading frames.
     */
    @Override
    public void transferToThinking() {
        if (isListening()) {
            MvLog.info(TAG, "transferToThinking is isListening");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_TO_THINKING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_ANIM);
        } else {
            MvLog.warn(TAG, "transferToThinking is others");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_ANIM);
        }
    }

    /**
     * Both branches request the loading loop; only the log level and message differ.
     */
    @Override
    public void transferToLoading() {
        if (isThinking()) {
            MvLog.info(TAG, "transferToLoading is isThinking");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LOADING_ANIM);
        } else {
            MvLog.warn(TAG, "transferToLoading fail curState:" + voiceStateManager.getCurrentState());

            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LOADING_ANIM);
        }
    }

    @Override
    public void reportSoundLevel(int soundLevel) {
        voiceStateManager.reportSoundLevel(soundLevel);
    }

    /**
     * A return code of exactly "0" plays the success chain and any other code plays the fail
     * chain; both end in STATE_PRESENT_ANIM, which draws the silent loop. Outside thinking or
     * loading, the method falls back to transferToIdle.
     */
    @Override
    public void transferToTts(String ttsRetCode) {
        MvLog.debug(TAG, "transferToTts retCode = " + ttsRetCode);
        if (isThinking() || isLoading()) {
            if (StringUtils.equals(ttsRetCode, "0")) {
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_SUCCESS);
                // 成功状态分发
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS);
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS_TO_SILENT);
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_PRESENT_ANIM);
            } else {
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL);
                // 失败状态分发
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL_TO_SILENT);
                voiceStateManager.transferTo(VoiceStateManager.State.STATE_PRESENT_ANIM);
            }
        } else {
            MvLog.warn(TAG, "transferToTts fail curState:" + voiceStateManager.getCurrentState());
            transferToIdle();
        }
    }

    @Override
    public boolean isInitial() {
        // View中未定义在什么阶段
        return false;
    }

    /**
     * Counts the silent-to-listening transition as listening, so needForceChange cuts the silent
     * loop short as soon as that transition is requested.
     */
    @Override
    public boolean isListening() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_LISTENING_ANIM
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_SILENT_TO_LISTENING;
    }

    @Override
    public boolean isThinking() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_LISTENING_TO_THINKING
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_THINKING_ANIM;
    }

    @Override
    public boolean isLoading() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_LOADING_ANIM;
    }

    /**
     * Includes every transition into silence and STATE_PRESENT_ANIM, so transferToIdle treats a
     * ball already heading to silent as silent.
     */
    @Override
    public boolean isSilent() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_SILENT_ANIM
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_SUCCESS_TO_SILENT
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_FAIL_TO_SILENT
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_THINKING_TO_SILENT
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_PRESENT_ANIM
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_LISTENING_TO_SILENT;
    }

    private boolean isFail() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_FAIL
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL;
    }

    private boolean isSuccess() {
        return voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_SUCCESS
                || voiceStateManager.getCurrentState() == VoiceStateManager.State.STATE_THINKING_LOADING_TO_SUCCESS;
    }

    /**
     * Relays the init-complete event to the listener set with setCompleteListener; surfaceCreated
     * also calls that listener directly.
     */
    @Override
    public void onComplete() {
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    /**
     * setCompleteListener
     *
     * @param completeListener OnInitCompleteListener
     */
    public void setCompleteListener(OnInitCompleteListener completeListener) {
        this.mCompleteListener = completeListener;
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int max = Math.min(height, width);
        setMeasuredDimension(width, height);
    }

    /**
     * Creates one StateInfo and one empty frame array for each of thirteen AnimStates. Only
     * listening-to-silent is created reversed, and it reuses the silent-to-listening prefix and
     * range, so the two play the same 12 frames in opposite orders.
     */
    private void initCacheObj() {
        resourceMapSplit.clear();
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_SILENT, new StateInfo(
                VoiceStateManager.AnimState.ANIM_SILENT, INDEX_SILENT_ANIM_START, INDEX_SILENT_ANIM_END, "jm_00",
                false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_SILENT, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_SILENT_TO_LISTENING,
                new StateInfo(VoiceStateManager.AnimState.ANIM_SILENT_TO_LISTENING,
                        INDEX_SILENT_LISTENING_ANIM_START, INDEX_SILENT_LISTENING_ANIM_END, "jm_lt_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_SILENT_TO_LISTENING, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LISTENING_TO_SILENT,
                new StateInfo(VoiceStateManager.AnimState.ANIM_LISTENING_TO_SILENT,
                        INDEX_SILENT_LISTENING_ANIM_START, INDEX_SILENT_LISTENING_ANIM_END, "jm_lt_00", true));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LISTENING_TO_SILENT, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LISTENING, new StateInfo(
                VoiceStateManager.AnimState.ANIM_LISTENING, INDEX_LISTENING_ANIM_START, INDEX_LISTENING_ANIM_END,
                "lt_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LISTENING, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LISTENING_TO_LOADING,
                new StateInfo(VoiceStateManager.AnimState.ANIM_LISTENING_TO_LOADING,
                        INDEX_LISTENING_LOADING_ANIM_START, INDEX_LISTENING_LOADING_ANIM_END, "lt_sk_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LISTENING_TO_LOADING, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LOADING, new StateInfo(
                VoiceStateManager.AnimState.ANIM_LOADING, INDEX_LOADING_ANIM_START, INDEX_LOADING_ANIM_END,
                "sk_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LOADING, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_SUCCESS,
                new StateInfo(VoiceStateManager.AnimState.ANIM_LOADING_TO_SUCCESS,
                        INDEX_LOADING_SUCCESS_ANIM_START, INDEX_LOADING_SUCCESS_ANIM_END, "sk_cg_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_SUCCESS, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_FAIL,
                new StateInfo(VoiceStateManager.AnimState.ANIM_LOADING_TO_FAIL, INDEX_LOADING_FAIL_ANIM_START,
                        INDEX_LOADING_FAIL_ANIM_END, "sk_sb_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_FAIL, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_FAIL, new StateInfo(
                VoiceStateManager.AnimState.ANIM_FAIL, INDEX_FAIL_ANIM_START, INDEX_FAIL_ANIM_END, "sb_00",
                false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_FAIL, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_SUCCESS,
                new StateInfo(VoiceStateManager.AnimState.ANIM_SUCCESS, INDEX_SUCCESS_ANIM_START,
                        INDEX_SUCCESS_ANIM_END, "cg_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_SUCCESS, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_SUCCESS_TO_SILENT, new StateInfo(
                VoiceStateManager.AnimState.ANIM_SUCCESS_TO_SILENT, INDEX_SUCCESS_SILENT_ANIM_START,
                INDEX_SUCCESS_SILENT_ANIM_END, "cg_jm_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_SUCCESS_TO_SILENT, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_FAIL_TO_SILENT, new StateInfo(
                VoiceStateManager.AnimState.ANIM_FAIL_TO_SILENT, INDEX_FAIL_SILENT_ANIM_START,
                INDEX_FAIL_SILENT_ANIM_END, "sb_jm_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_FAIL_TO_SILENT, new SparseArray<>());
        stateInfoMap.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_SILENT, new StateInfo(
                VoiceStateManager.AnimState.ANIM_LOADING_TO_SILENT, INDEX_LOADING_SILENT_ANIM_START,
                INDEX_LOADING_SILENT_ANIM_END, "sk_jm_00", false));
        resourceMapSplit.put(VoiceStateManager.AnimState.ANIM_LOADING_TO_SILENT, new SparseArray<>());
    }

    /**
     * Runs on a pool thread and decodes each frame set in turn. Listening-to-silent has no loader
     * of its own because initSilentListeningAnim fills both directions.
     */
    private void initBitmapCache() {
        MvLog.debug(TAG, "initBitmapCache");
        initSilentAnim();
        initSilentListeningAnim();
        initListeningAnim();
        initLoadingAnim();
        initLoadingListeningAnim();
        initLoading2SuccessAnim();
        initLoading2FailAnim();
        initFailAnim();
        initSuccessAnim();
        initSuccess2SilentAnim();
        initFail2SilentAnim();
        initLoading2SilentAnim();
    }

    /**
     * Resolves every frame's drawable id first, then decodes them; frame i maps to drawable number
     * SILENT_BEGIN_INDEX + i, so frame 7 looks up jm_00 followed by 007. A frame that fails to
     * decode is left out of the array.
     */
    private void initSilentAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_SILENT);
        List<Integer> silentIds = new ArrayList<>(INDEX_SILENT_ANIM_END - INDEX_SILENT_ANIM_START + 1);
        for (int i = INDEX_SILENT_ANIM_START; i <= INDEX_SILENT_ANIM_END; i++) {
            silentIds.add(getDrawableId(mContext, "jm_00", SILENT_BEGIN_INDEX + i));
        }
        for (int i = 0; i < silentIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), silentIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Each decoded frame is stored twice: at index i for the forward transition and at 11 - i for
     * listening-to-silent, so frame 0 of the reverse animation is the last forward frame. Both
     * arrays hold the same Bitmap objects, and the drawable numbers run from 241 to 252.
     */
    private void initSilentListeningAnim() {
        SparseArray<Bitmap> forwardResources = resourceMapSplit.get(
                VoiceStateManager.AnimState.ANIM_SILENT_TO_LISTENING);
        SparseArray<Bitmap> reverseResources = resourceMapSplit.get(
                VoiceStateManager.AnimState.ANIM_LISTENING_TO_SILENT);
        if (reverseResources == null || forwardResources == null) {
            MvLog.error(TAG, "initSilent2ListeningAnim resourceValues is null");
            return;
        }
        List<Integer> jmLtIds = new ArrayList<>(
                INDEX_SILENT_LISTENING_ANIM_END - INDEX_SILENT_LISTENING_ANIM_START + 1);
        for (int i = INDEX_SILENT_LISTENING_ANIM_START; i <= INDEX_SILENT_LISTENING_ANIM_END; i++) {
            jmLtIds.add(getDrawableId(mContext, "jm_lt_00", SILENT_LISTENING_BEGIN_INDEX + i));
        }
        for (int i = 0; i < jmLtIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), jmLtIds.get(i), null);
            if (bp != null) {
                putFrame(forwardResources, i, bp);
                putFrame(reverseResources, INDEX_SILENT_LISTENING_ANIM_END - i, bp);
            }
        }
    }

    /**
     * Frame i uses drawable number 50 + i, giving numbers 50 to 99.
     */
    private void initListeningAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LISTENING);
        List<Integer> ltIds = new ArrayList<>(INDEX_LISTENING_ANIM_END - INDEX_LISTENING_ANIM_START + 1);
        for (int i = INDEX_LISTENING_ANIM_START; i <= INDEX_LISTENING_ANIM_END; i++) {
            ltIds.add(getDrawableId(mContext, "lt_00", LISTENING_BEGIN_INDEX + i));
        }
        for (int i = 0; i < ltIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), ltIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Fifty frames with drawable numbers 115 to 164.
     */
    private void initLoadingAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LOADING);
        List<Integer> skIds = new ArrayList<>(INDEX_LOADING_ANIM_END - INDEX_LOADING_ANIM_START + 1);
        for (int i = INDEX_LOADING_ANIM_START; i <= INDEX_LOADING_ANIM_END; i++) {
            skIds.add(getDrawableId(mContext, "sk_00", LOADING_BEGIN_INDEX + i));
        }
        for (int i = 0; i < skIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), skIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twelve frames numbered 165 to 176 under the sk_cg_00 prefix.
     */
    private void initLoading2SuccessAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LOADING_TO_SUCCESS);
        List<Integer> skCgIds = new ArrayList<>(INDEX_LOADING_SUCCESS_ANIM_END - INDEX_LOADING_SUCCESS_ANIM_START + 1);
        for (int i = INDEX_LOADING_SUCCESS_ANIM_START; i <= INDEX_LOADING_SUCCESS_ANIM_END; i++) {
            skCgIds.add(getDrawableId(mContext, "sk_cg_00", LOADING_SUCCESS_BEGIN_INDEX + i));
        }
        for (int i = 0; i < skCgIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), skCgIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Uses the same numbers as loading-to-success, 165 to 176, told apart only by the sk_sb_00
     * prefix.
     */
    private void initLoading2FailAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LOADING_TO_FAIL);
        List<Integer> skSbIds = new ArrayList<>(INDEX_LOADING_FAIL_ANIM_END - INDEX_LOADING_FAIL_ANIM_START + 1);
        for (int i = INDEX_LOADING_FAIL_ANIM_START; i <= INDEX_LOADING_FAIL_ANIM_END; i++) {
            skSbIds.add(getDrawableId(mContext, "sk_sb_00", LOADING_FAIL_BEGIN_INDEX + i));
        }
        for (int i = 0; i < skSbIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), skSbIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Thirteen frames numbered 100 to 112.
     */
    private void initLoadingListeningAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LISTENING_TO_LOADING);
        if (stateResources == null) {
            MvLog.error(TAG, "initLoading2ListeningAnim resourceValues is null");
            return;
        }
        List<Integer> ltSkIds = new ArrayList<>(
                INDEX_LISTENING_LOADING_ANIM_END - INDEX_LISTENING_LOADING_ANIM_START + 1);
        for (int i = INDEX_LISTENING_LOADING_ANIM_START; i <= INDEX_LISTENING_LOADING_ANIM_END; i++) {
            ltSkIds.add(getDrawableId(mContext, "lt_sk_00", LISTENING_LOADING_BEGIN_INDEX + i));
        }
        for (int i = 0; i < ltSkIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), ltSkIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twenty-five frames numbered 175 to 199.
     */
    private void initFailAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_FAIL);
        if (stateResources == null) {
            MvLog.error(TAG, "initFailAnim resourceValues is null");
            return;
        }
        List<Integer> sbIds = new ArrayList<>(INDEX_FAIL_ANIM_END - INDEX_FAIL_ANIM_START + 1);
        for (int i = INDEX_FAIL_ANIM_START; i <= INDEX_FAIL_ANIM_END; i++) {
            sbIds.add(getDrawableId(mContext, "sb_00", FAIL_BEGIN_INDEX + i));
        }
        for (int i = 0; i < sbIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), sbIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twenty-five frames numbered 175 to 199, the same range as the fail frames under a different
     * prefix.
     */
    private void initSuccessAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_SUCCESS);
        if (stateResources == null) {
            MvLog.error(TAG, "initSuccessAnim resourceValues is null");
            return;
        }
        List<Integer> cgIds = new ArrayList<>(INDEX_SUCCESS_ANIM_END - INDEX_SUCCESS_ANIM_START + 1);
        for (int i = INDEX_SUCCESS_ANIM_START; i <= INDEX_SUCCESS_ANIM_END; i++) {
            cgIds.add(getDrawableId(mContext, "cg_00", SUCCESS_BEGIN_INDEX + i));
        }
        for (int i = 0; i < cgIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), cgIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twelve frames numbered 200 to 211.
     */
    private void initSuccess2SilentAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_SUCCESS_TO_SILENT);
        if (stateResources == null) {
            MvLog.error(TAG, "initSuccess2SilentAnim resourceValues is null");
            return;
        }
        List<Integer> cgJmIds = new ArrayList<>(INDEX_SUCCESS_SILENT_ANIM_END - INDEX_SUCCESS_SILENT_ANIM_START + 1);
        for (int i = INDEX_SUCCESS_SILENT_ANIM_START; i <= INDEX_SUCCESS_SILENT_ANIM_END; i++) {
            cgJmIds.add(getDrawableId(mContext, "cg_jm_00", SUCCESS_SILENT_BEGIN_INDEX + i));
        }
        for (int i = 0; i < cgJmIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), cgJmIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twelve frames numbered 200 to 211, sharing that range with success-to-silent.
     */
    private void initFail2SilentAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_FAIL_TO_SILENT);
        if (stateResources == null) {
            MvLog.error(TAG, "initFail2SilentAnim resourceValues is null");
            return;
        }
        List<Integer> sbJmIds = new ArrayList<>(INDEX_FAIL_SILENT_ANIM_END - INDEX_FAIL_SILENT_ANIM_START + 1);
        for (int i = INDEX_FAIL_SILENT_ANIM_START; i <= INDEX_FAIL_SILENT_ANIM_END; i++) {
            sbJmIds.add(getDrawableId(mContext, "sb_jm_00", FAIL_SILENT_BEGIN_INDEX + i));
        }
        for (int i = 0; i < sbJmIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), sbJmIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Twelve frames numbered 165 to 176.
     */
    private void initLoading2SilentAnim() {
        SparseArray<Bitmap> stateResources = resourceMapSplit.get(VoiceStateManager.AnimState.ANIM_LOADING_TO_SILENT);
        if (stateResources == null) {
            MvLog.error(TAG, "initLoading2SilentAnim resourceValues is null");
            return;
        }
        List<Integer> skJmIds = new ArrayList<>(INDEX_LOADING_SILENT_ANIM_END - INDEX_LOADING_SILENT_ANIM_START + 1);
        for (int i = INDEX_LOADING_SILENT_ANIM_START; i <= INDEX_LOADING_SILENT_ANIM_END; i++) {
            skJmIds.add(getDrawableId(mContext, "sk_jm_00", LOADING_SILENT_BEGIN_INDEX + i));
        }
        for (int i = 0; i < skJmIds.size(); i++) {
            Bitmap bp = decodeResource(getResources(), skJmIds.get(i), null);
            if (bp != null) {
                putFrame(stateResources, i, bp);
            }
        }
    }

    /**
     * Wraps BitmapFactory.decodeResource; with dev-debug logging on, it also logs the resource
     * name and the allocated bytes. A null result is returned unchanged, and callers skip it.
     */
    private Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        Bitmap bp = BitmapFactory.decodeResource(res, id, opts);
        if (MvLog.isDevDebugged() && bp != null) {
            MvLog.debug(TAG, "decodeResource.res:%s, alloc:%s", res.getResourceName(id), bp.getAllocationByteCount());
        }
        return bp;
    }

    /**
     * Writes under the array's own monitor, the same lock getBitmap takes before reading, because
     * SparseArray is not thread-safe.
     */
    private static void putFrame(SparseArray<Bitmap> frames, int index, Bitmap bitmap) {
        synchronized (frames) {
            frames.put(index, bitmap);
        }
    }

    /**
     * Builds the name plus the number padded to three digits and looks it up as a drawable in the
     * app package; for example, lt_00 with 50 gives lt_00050, with 7 gives lt_00007, and 241 stays
     * 241.
     */
    private int getDrawableId(Context context, String name, int num) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(num < NUMBER_TEN ? "00" + num : (num < NUMBER_HUNDRED) ? "0" + num : num);
        return context.getResources().getIdentifier(sb.toString(), "drawable", context.getPackageName());
    }

    /**
     * Marks the surface as usable, restarts the entry scale animation, makes the surface
     * translucent so cleared pixels show what lies behind, notifies the completion listener, and
     * recreates the handler if a pause or destroy quit it. Drawing still waits for surfaceChanged,
     * which sets the second flag drawBitmap needs.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        MvLog.debug(TAG, "surfaceCreated");
        isSurfaceCreated = true;
        if (isShowInAnim) {
            currentInAnimCount = 0;
        }
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }

        synchronized (this) {
            boolean isHandlerThreadNull = handler == null;
            if (isHandlerThreadNull || handler.isQuit()) {
                MvLog.info(TAG, "surfaceCreated need createHandler isHandlerThreadNull = " + isHandlerThreadNull);
                createHandler();
            }
        }
    }

    /**
     * Starts a frame only when none is already pending, so repeated callbacks do not double the
     * frame rate.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MvLog.debug(TAG, "surfaceChanged");
        if (handler != null && !handler.hasMessages(MSG_UPDATE)) {
            handler.sendMessage(MSG_UPDATE);
        }
        isSurfaceChanged = true;
    }

    /**
     * Drops the pending frame and clears both flags, so later draws return early until the surface
     * is created and changed again; the queue and the playback positions are kept.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MvLog.debug(TAG, "surfaceDestroyed");
        if (handler != null && handler.hasMessages(MSG_UPDATE)) {
            handler.removeMessages(MSG_UPDATE);
        }
        isSurfaceCreated = false;
        isSurfaceChanged = false;
    }

    /**
     * Synchronized on the view so it cannot interleave with quitHandlerThread or with
     * transferToIdle's check. It clears pending states so the new thread starts with an empty
     * queue, quits the old handler at once if it is still running, and then creates a thread
     * handler whose only job is to call onDrawFrame on MSG_UPDATE.
     */
    private synchronized void createHandler() {
        MvLog.debug(TAG, "createHandler");
        clearVoiceStateQueue();
        if (handler != null && !handler.isQuit()) {
            handler.quit();
        }
        handler = EnhanceHandler.createThreadHandler("VoiceAnimatorView", new EnhanceHandler.Callback() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE) {
                    onDrawFrame();
                }
            }
        });
        handler.setIsFrequent(true);
    }

    /**
     * Runs on the handler thread, once per MSG_UPDATE, and schedules the next call through repeat
     * only while there is something to draw. A playing state keeps drawing until it finishes or
     * needForceChange interrupts it, and then the next queued state takes over. A looping
     * animation with nothing queued keeps looping. A finished one-shot with nothing queued stops
     * the cycle until onStateChanged or surfaceChanged sends a new message.
     */
    private void onDrawFrame() {
        if (currentState != VoiceStateManager.State.NONE && stateInfo != null) {
            // 持续动画出队判断
            if (stateInfo.isFinished() || needForceChange()) {
                // poll 下一个状态
                VoiceStateManager.State nextState = pollState();
                // 状态数据设置
                VoiceStateManager.AnimState animStateTemp = getAnimState(nextState);
                // A polled state that getAnimState cannot map is dropped and handled like an empty
                // queue.
                if (nextState != VoiceStateManager.State.NONE && animStateTemp != null) {
                    MvLog.debug(TAG, "onDrawFrame change state has poll one animStateTemp = " + animStateTemp);
                    // When the new state maps to the same AnimState as the old one, such as
                    // STATE_SILENT_ANIM followed by STATE_PRESENT_ANIM, target is the same object
                    // and is not rewound, so playback continues from where it was.
                    StateInfo target = stateInfoMap.get(animStateTemp);
                    boolean isSuccess = drawBitmapState(target);
                    // 设置下一个备选的状态
                    this.stateInfo = target;
                    currentState = nextState;
                    if (isSuccess) {
                        MvLog.debug(TAG, "onDrawFrame change state has poll one call repeat");
                        repeat();
                    }
                } else {
                    // 持续动画进行刷新
                    if (this.stateInfo.isInfinity) {
                        // 刷新
                        drawBitmapState(this.stateInfo);
                        // For a finished loop, current is end + 1, for example 50 for a loop from
                        // 0 to 49, so the draw just made found no frame and the surface kept its
                        // last image. next() then wrapped current to start, and this call
                        // schedules the loop's next pass; a finished one-shot skips this branch
                        // and the cycle stops.
                        repeat();
                    }
                }
            } else {
                // Mid-animation: draw the current frame and advance by one.
                drawBitmapState(stateInfo);
                repeat();
            }
        } else {
            // poll 下一个状态
            VoiceStateManager.State nextState = pollState();
            // Nothing is playing, as after start or pause, so the first queued state is taken if
            // there is one. With an empty queue no message is scheduled and the handler idles
            // until onStateChanged or surfaceChanged sends MSG_UPDATE.
            VoiceStateManager.AnimState animStateTemp = getAnimState(nextState);
            // 状态机变化不刷新
            if (nextState != VoiceStateManager.State.NONE && animStateTemp != null) {
                StateInfo target = stateInfoMap.get(animStateTemp);
                boolean isSuccess = drawBitmapState(target);
                // 设置下一个备选的状态
                this.stateInfo = target;
                currentState = nextState;
                MvLog.debug(TAG, "onDrawFrame first none or stateInfo is null, pull one state, isSuccess = " +
                        isSuccess + ", animStateTemp = " + animStateTemp);
                if (isSuccess) {
                    repeat();
                }
            } else {
                MvLog.debug(TAG, "onDrawFrame first none but poll is none");
            }
        }
    }

    /**
     * Lets the two endless idle loops yield without finishing: silent is cut as soon as the
     * manager reports a listening state, and listening as soon as it reports a silent one. The
     * other loops (loading, success, fail) play to their end frame before the next queued state is
     * taken.
     */
    private boolean needForceChange() {
        if (stateInfo.state == VoiceStateManager.AnimState.ANIM_SILENT && isListening()) {
            MvLog.debug(TAG, "needForceChange silent to listening");
            return true;
        }
        if (stateInfo.state == VoiceStateManager.AnimState.ANIM_LISTENING && isSilent()) {
            MvLog.debug(TAG, "needForceChange listening to silent");
            return true;
        }
        return false;
    }

    /**
     * Maps a manager state to the frames that draw it. Several states share frames: silent and
     * present both use the silent loop, thinking and loading both use the loading loop,
     * listening-to-thinking uses listening-to-loading, and thinking-to-silent uses
     * loading-to-silent. Null and every state not listed yield null.
     */
    private VoiceStateManager.AnimState getAnimState(VoiceStateManager.State state) {
        VoiceStateManager.AnimState animState = null;
        if (state == null) {
            return null;
        }
        switch (state) {
            case STATE_SILENT_ANIM:
            case STATE_PRESENT_ANIM:
                animState = VoiceStateManager.AnimState.ANIM_SILENT;
                break;
            case STATE_SILENT_TO_LISTENING:
                animState = VoiceStateManager.AnimState.ANIM_SILENT_TO_LISTENING;
                break;
            case STATE_LISTENING_TO_SILENT:
                animState = VoiceStateManager.AnimState.ANIM_LISTENING_TO_SILENT;
                break;
            case STATE_LISTENING_ANIM:
                animState = VoiceStateManager.AnimState.ANIM_LISTENING;
                break;
            case STATE_LISTENING_TO_THINKING:
                animState = VoiceStateManager.AnimState.ANIM_LISTENING_TO_LOADING;
                break;
            case STATE_THINKING_ANIM:
            case STATE_LOADING_ANIM:
                animState = VoiceStateManager.AnimState.ANIM_LOADING;
                break;
            case STATE_THINKING_LOADING_TO_SUCCESS:
                animState = VoiceStateManager.AnimState.ANIM_LOADING_TO_SUCCESS;
                break;
            case STATE_THINKING_LOADING_TO_FAIL:
                animState = VoiceStateManager.AnimState.ANIM_LOADING_TO_FAIL;
                break;
            case STATE_FAIL:
                animState = VoiceStateManager.AnimState.ANIM_FAIL;
                break;
            case STATE_SUCCESS:
                animState = VoiceStateManager.AnimState.ANIM_SUCCESS;
                break;
            case STATE_SUCCESS_TO_SILENT:
                animState = VoiceStateManager.AnimState.ANIM_SUCCESS_TO_SILENT;
                break;
            case STATE_FAIL_TO_SILENT:
                animState = VoiceStateManager.AnimState.ANIM_FAIL_TO_SILENT;
                break;
            case STATE_THINKING_TO_SILENT:
                animState = VoiceStateManager.AnimState.ANIM_LOADING_TO_SILENT;
                break;
            default:
                break;
        }
        return animState;
    }

    /**
     * Removes any pending MSG_UPDATE before posting one 30 ms ahead, so at most one frame is
     * scheduled at a time, however many paths call this method.
     */
    private void repeat() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_UPDATE);
        handler.sendMessageDelayed(MSG_UPDATE, DELAY_MILLIS);
    }

    /**
     * Rewinds every StateInfo except the argument, so an animation left mid-way restarts from its
     * first frame the next time it plays. It then draws the current frame if one is available and
     * not recycled, and advances the position. It returns true whenever stateInfo is non-null,
     * even if no frame was drawn, so callers keep scheduling frames.
     */
    private boolean drawBitmapState(final StateInfo stateInfo) {
        stateInfoMap.forEach((key, value) -> {
            if (value != stateInfo) {
                value.reStart();
            }
        });
        if (stateInfo == null) {
            return false;
        }

        Bitmap bitmap = getBitmap(stateInfo, stateInfo.getCurrent());
        if (bitmap != null && !bitmap.isRecycled()) {
            drawBitmap(bitmap, stateInfo.opacity());
        }
        stateInfo.next();
        return true;
    }

    /**
     * Needs both surface flags. Each frame clears the whole canvas to transparent before drawing,
     * so the previous frame does not show through transparent pixels; the alpha comes from the
     * caller and is 255 on every shown path.
     */
    private void drawBitmap(Bitmap bitmap, int alpha) {
        if (!isSurfaceCreated || !isSurfaceChanged) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAlpha(alpha);
            Matrix matrix = calcTransformationMatrix(bitmap);
            // Checked again after lockCanvas because surfaceDestroyed can clear the flag from
            // another thread in the meantime.
            if (isSurfaceCreated) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // 该异常说明surface平台侧已经销毁, 但应用surface状态未更新，这里不做处理。
        } finally {
            finalUnlockCanvas(canvas);
        }
    }

    /**
     * Posts the locked canvas. If unlocking throws, the SurfaceView's internal lock may still be
     * held, so releaseInternalLock frees it for the next lockCanvas.
     */
    private void finalUnlockCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            getHolder().unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException | IllegalStateException | IllegalMonitorStateException e) {
            releaseInternalLock(this); // 代码流走到这里说明，前面有个异常导致异常退出，没有解锁，所以这里需要主动释放锁。
        }
    }

    /**
     * Reads SurfaceView's private mSurfaceLock field by reflection and unlocks it if it is a
     * locked ReentrantLock. ReentrantLock.unlock throws IllegalMonitorStateException when the
     * calling thread does not hold the lock, and that exception is caught here; a missing or
     * inaccessible field is only logged.
     */
    private void releaseInternalLock(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        // 反射获取surface的mSurfaceLock锁
        Field field;
        try {
            field = SurfaceView.class.getDeclaredField("mSurfaceLock");
            field.setAccessible(true);
            Object obj = field.get(surfaceView);
            if (obj instanceof ReentrantLock) {
                ReentrantLock lock = (ReentrantLock) obj;
                if (lock.isLocked()) {
                    lock.unlock();
                }
            }
        } catch (IllegalMonitorStateException e) {
            MvLog.debug(TAG, "IllegalMonitorStateException");
        } catch (IllegalAccessException e) {
            MvLog.debug(TAG, "IllegalAccessException");
        } catch (NoSuchFieldException e) {
            MvLog.debug(TAG, "NoSuchFieldException");
        }
    }

    /**
     * Scales the frame so that its width fills the view width; the height scales by the same
     * factor. During the entry animation the scale is multiplied by the curve value of counter/9
     * and the frame is centred. For example, with a view 300 px wide and a frame 150 px wide the
     * scale is 2; counter 0 gives curve 0, scale 0 and dx 150, while counter 9 gives 1.00, curve
     * 1, scale 2 and dx 0. After ten frames no offset is applied.
     */
    private Matrix calcTransformationMatrix(Bitmap bitmap) {
        Matrix result = new Matrix();
        float scale = 1f;
        int dx = 0;
        int dy = 0;
        if (getMeasuredWidth() > 0 && bitmap.getWidth() > 0) {
            scale = (float) getMeasuredWidth() / bitmap.getWidth();
        }
        if (isShowInAnim && currentInAnimCount <= IN_ANIM_MAX) {
            // The division is truncated to two decimals, so counter 4 gives 4/9 as 0.44 before the
            // curve is applied.
            float interpolation = EXTREME_DECELERATION_CURVE.getInterpolation(
                    new BigDecimal(currentInAnimCount).divide(new BigDecimal(IN_ANIM_MAX), MAX_FLOAT_SCALE,
                            RoundingMode.DOWN).floatValue());
            scale = new BigDecimal(String.valueOf(interpolation)).multiply(new BigDecimal(String.valueOf(scale)))
                    .floatValue();
            // 位移居中显示
            currentInAnimCount++;
            // Centres the scaled frame in both directions. The counter has already been
            // incremented, but dx and dy use the scale computed from its old value.
            dx = (int) ((getMeasuredWidth() - bitmap.getWidth() * scale) / HALF);
            dy = (int) ((getMeasuredHeight() - bitmap.getHeight() * scale) / HALF);
        }
        // preTranslate followed by preScale yields translate times scale, so each point is scaled
        // first and then offset by dx and dy.
        result.preTranslate(dx, dy);
        result.preScale(scale, scale);


        return result;
    }

    /**
     * Returns the cached frame when the array holds more entries than the requested index.
     * Otherwise, for an index within the animation's range, it resolves the drawable id again and
     * decodes the frame on the calling thread, which covers frames the pool thread has not yet
     * loaded; that result is not stored in the cache. An index past end, such as end + 1 at the
     * end of a loop, gives null.
     */
    private Bitmap getBitmap(StateInfo stateInfo, int current) {
        SparseArray<Bitmap> resourceValue = resourceMapSplit.get(stateInfo.getState());
        if (resourceValue == null) {
            return null;
        }
        synchronized (resourceValue) {
            if (resourceValue.size() > current) {
                return resourceValue.get(current);
            }
        }
        if (current > stateInfo.getEnd()) {
            return null;
        }
        MvLog.debug(TAG, "WARN: getBitmap state:%s, current:%s", stateInfo.getState(), stateInfo.getCurrent());
        // For reversed states the resource number counts down, e.g. with end 11 index 0 requests
        // number begin + 11. getIdentifier gives 0 when no drawable matches, which yields null below.
        int resourceId = getDrawableId(mContext, stateInfo.getPrefix(), getBeginIndex(stateInfo.getState())
                + (stateInfo.isRevert() ? stateInfo.end - current : current));
        if (resourceId == 0) {
            return null;
        }
        return decodeResource(getResources(), resourceId, null);
    }

    /**
     * Gives the drawable-number offset for each AnimState, matching the offsets the init loaders
     * used; ANIM_SILENT and anything not listed fall to 0.
     */
    private static int getBeginIndex(VoiceStateManager.AnimState state) {
        switch (state) {
            case ANIM_SILENT_TO_LISTENING:
            case ANIM_LISTENING_TO_SILENT:
                return SILENT_LISTENING_BEGIN_INDEX;
            case ANIM_LISTENING:
                return LISTENING_BEGIN_INDEX;
            case ANIM_LISTENING_TO_LOADING:
                return LISTENING_LOADING_BEGIN_INDEX;
            case ANIM_LOADING:
                return LOADING_BEGIN_INDEX;
            case ANIM_LOADING_TO_SUCCESS:
                return LOADING_SUCCESS_BEGIN_INDEX;
            case ANIM_LOADING_TO_FAIL:
                return LOADING_FAIL_BEGIN_INDEX;
            case ANIM_LOADING_TO_SILENT:
                return LOADING_SILENT_BEGIN_INDEX;
            case ANIM_SUCCESS:
                return SUCCESS_BEGIN_INDEX;
            case ANIM_FAIL:
                return FAIL_BEGIN_INDEX;
            case ANIM_SUCCESS_TO_SILENT:
                return SUCCESS_SILENT_BEGIN_INDEX;
            case ANIM_FAIL_TO_SILENT:
                return FAIL_SILENT_BEGIN_INDEX;
            default:
                return SILENT_BEGIN_INDEX;
        }
    }


    /**
     * Takes lockStateQueue so that the reads and the possible list replacement in pollStateLocked
     * do not interleave with the add in onStateChanged.
     */
    private VoiceStateManager.State pollState() {
        synchronized (lockStateQueue) {
            return pollStateLocked();
        }
    }

    /**
     * Removes the head state. If the same state is queued again later, everything up to and
     * including that later copy is discarded: [A, B, C, A, D] returns A and leaves [D], and [A, B,
     * A] returns A and leaves nothing. Then, while the next queued state pairs with the chosen one
     * in isSameFirstFrameState, that state replaces it, so [SILENT_ANIM, SILENT_TO_LISTENING,
     * LISTENING_ANIM] returns SILENT_TO_LISTENING and leaves [LISTENING_ANIM]. An empty queue
     * returns NONE.
     */
    private VoiceStateManager.State pollStateLocked() {
        if (voiceStateQueue.isEmpty()) {
            return VoiceStateManager.State.NONE;
        }
        VoiceStateManager.State nextState = voiceStateQueue.remove(0);
        int startIndex = voiceStateQueue.indexOf(nextState);
        if (startIndex >= 0) {
            // 最后一个直接清，否则忽略中间操作
            int nextIndex = startIndex + 1;
            int size = voiceStateQueue.size();
            MvLog.debug(TAG, "pollState trim1 to nextIndex:%s, size:%s", nextIndex, size);
            if (nextIndex >= size) {
                voiceStateQueue.clear();
            } else {
                // The queue field now refers to a new list copied from the tail of the previous
                // list. Later adds, removes and clears go to that copy.
                voiceStateQueue = new ArrayList<>(voiceStateQueue.subList(nextIndex, size));
            }
        }
        if (!voiceStateQueue.isEmpty()) {
            Iterator<VoiceStateManager.State> iterator = voiceStateQueue.iterator();
            for (; iterator.hasNext(); ) {
                VoiceStateManager.State voiceStateNext = iterator.next();
                // Each comparison uses the state chosen so far, so a replacement can itself be
                // replaced by a later matching state.
                if (isSameFirstFrameState(nextState, voiceStateNext)) {
                    MvLog.debug(TAG, "pollState trim2 replace by %s:%s ", nextState, voiceStateNext);
                    iterator.remove();
                    nextState = voiceStateNext;
                } else {
                    break;
                }
            }
        }
        MvLog.debug(TAG, "pollState nextState:%s, remaining queue:%s", nextState, voiceStateQueue);
        return nextState;
    }

    /**
     * Returns true only for a loop followed by a transition that leaves it: the silent loop then
     * silent-to-listening, the listening loop then listening-to-thinking or listening-to-silent,
     * and the thinking loop then either result transition. Every other pair returns false,
     * including fail or success followed by its move to silent.
     */
    private boolean isSameFirstFrameState(VoiceStateManager.State current, VoiceStateManager.State next) {
        if (current == VoiceStateManager.State.STATE_SILENT_ANIM
                && next == VoiceStateManager.State.STATE_SILENT_TO_LISTENING) {
            return true;
        }
        if (current == VoiceStateManager.State.STATE_LISTENING_ANIM
                && (next == VoiceStateManager.State.STATE_LISTENING_TO_THINKING
                || next == VoiceStateManager.State.STATE_LISTENING_TO_SILENT)) {
            return true;
        }
        if (current == VoiceStateManager.State.STATE_THINKING_ANIM
                && (next == VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL
                || next == VoiceStateManager.State.STATE_THINKING_LOADING_TO_SUCCESS)) {
            return true;
        }
        if (current == VoiceStateManager.State.STATE_FAIL
                && next == VoiceStateManager.State.STATE_FAIL_TO_SILENT) {
            return false;
        }
        if (current == VoiceStateManager.State.STATE_SUCCESS
                && next == VoiceStateManager.State.STATE_SUCCESS_TO_SILENT) {
            return false;
        }
        return false;
    }

    /**
     * Forwards the change to the outside listener, appends the new state to the queue, and wakes
     * the handler thread when the surface has been changed and no frame is pending; if a frame is
     * pending, onDrawFrame reaches the new state on its own. An IllegalStateException from the
     * listener skips the enqueue and is only logged.
     */
    @Override
    public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
        // 状态切换
        MvLog.debug(TAG, "GXX onStateChanged, oldState " + oldState + " newState " + newState);
        try {
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(oldState, newState);
            }
            synchronized (lockStateQueue) {
                voiceStateQueue.add(newState);
            }
        } catch (IllegalStateException e) {
            MvLog.debug(TAG, "add " + newState + " failed!");
        }
        if (isSurfaceChanged && handler != null && !handler.hasMessages(MSG_UPDATE)) {
            handler.sendMessage(MSG_UPDATE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        MvLog.info(TAG, "onConfigurationChanged");
    }

    /**
     * Only relays the level to the outside listener; the animation itself does not use it here.
     */
    @Override
    public void soundLevelUpdated(int soundLevel) {
        if (stateChangeListener != null) {
            stateChangeListener.soundLevelUpdated(soundLevel);
        }
    }

    /**
     * Requests the steps that lead from the current state into the fail animation; from silent,
     * for example, these are silent-to-listening, listening-to-thinking, thinking-loading-to-fail
     * and fail, and from success it first goes back through success-to-silent. A failing state
     * requests nothing new. Every path ends with transferToIdle, which picks its own chain from
     * the state the manager reports after these requests.
     */
    @Override
    public void transferToFail() {
        if (isFail()) {
            MvLog.warn(TAG, "transferToFail is Fail");
        } else if (isListening()) {
            MvLog.warn(TAG, "transferToFail is listening");
            // From listening it goes straight to the thinking loop, without the
            // listening-to-thinking transition.
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_ANIM);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
        } else if (isThinking() || isLoading()) {
            MvLog.warn(TAG, "transferToFail is ThinkingOrLoading");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
        } else if (isSuccess()) {
            MvLog.warn(TAG, "transferToFail is isSuccess");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SUCCESS_TO_SILENT);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_TO_LISTENING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_TO_THINKING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
        } else if (isSilent()) {
            MvLog.warn(TAG, "transferToFail is isSilent");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_SILENT_TO_LISTENING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_LISTENING_TO_THINKING);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_THINKING_LOADING_TO_FAIL);
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
        } else {
            MvLog.warn(TAG, "transferToFail is default");
            voiceStateManager.transferTo(VoiceStateManager.State.STATE_FAIL);
        }
        transferToIdle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces, rather than adds to, the single outside listener; null turns forwarding off.
     */
    public void setStateChangeListener(
            VoiceStateManager.StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    private static class QuitMarkHandlerThread extends HandlerThread {
        private AtomicBoolean hasQuit = new AtomicBoolean(false);

        public QuitMarkHandlerThread(String name) {
            super(name);
        }

        @Override
        public synchronized boolean quit() {
            boolean ret = super.quit();
            if (ret) {
                hasQuit.getAndSet(true);
            }
            return ret;
        }

        @Override
        public synchronized boolean quitSafely() {
            boolean ret = super.quitSafely();
            if (ret) {
                hasQuit.getAndSet(true);
            }
            return ret;
        }

        public synchronized boolean getHasQuit() {
            return hasQuit.get();
        }
    }

    /**
     * StateInfo
     */
    public static class StateInfo {
        /**
         * Inclusive frame range; current runs from start to end + 1, where end + 1 marks a
         * finished pass.
         */
        private final int start;
        private final int end;
        /**
         * True for the five looping animations (listening, loading, fail, success, silent); only
         * these wrap back to start in next().
         */
        private final boolean isInfinity;
        private int current;
        private VoiceStateManager.AnimState state;
        private String prefix;

        /**
         * True only for listening-to-silent; when getBitmap decodes a frame on demand it then
         * counts the drawable number down from the end.
         */
        private boolean revert;

        /**
         * StateInfo
         *
         * @param state AnimState
         * @param start int
         * @param end int
         * @param prefix String
         * @param revert boolean
         */
        public StateInfo(VoiceStateManager.AnimState state, int start, int end, String prefix,
                boolean revert) {
            this.start = start;
            this.end = end;
            this.state = state;
            this.prefix = prefix;
            this.revert = revert;
            isInfinity = state == VoiceStateManager.AnimState.ANIM_LISTENING
                    || state == VoiceStateManager.AnimState.ANIM_LOADING
                    || state == VoiceStateManager.AnimState.ANIM_FAIL
                    || state == VoiceStateManager.AnimState.ANIM_SUCCESS
                    || state == VoiceStateManager.AnimState.ANIM_SILENT;
            // Every StateInfo begins at its start frame.
            this.current = this.start;
        }

        public int getCurrent() {
            return current;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        /**
         * True exactly when next() has stepped one past end; a looping state becomes false again
         * after its next call to next() wraps it.
         */
        public boolean isFinished() {
            return current == end + 1;
        }

        public VoiceStateManager.AnimState getState() {
            return state;
        }

        public String getPrefix() {
            return prefix;
        }

        public boolean isRevert() {
            return revert;
        }

        /**
         * Called for every StateInfo that is not playing on each drawn frame, and for all of them
         * in onPause.
         */
        public void reStart() {
            current = start;
        }

        /**
         * Advances one frame, up to end + 1. At end + 1 a looping state wraps to start and a
         * one-shot stays put, so isFinished keeps returning true for it; a range of 0 to 11 goes
         * 0, 1, ..., 11, 12 and then stays at 12.
         */
        public void next() {
            if (current <= end) {
                current++;
            } else {
                // 持续动画进行刷新
                if (isInfinity) {
                    // 刷新
                    current = start;
                }
            }
        }

        /**
         * Constant full opacity; every draw path in this view passes 255.
         */
        public int opacity() {
            return ALPHA_MAX;
        }
    }
}
