/*
 * Shows an overlay window during an AI-assisted phone call. The window lists recognised remote
 * speech and locally typed messages, sends text or canned replies, toggles mute, returns to the
 * call screen, and can be dragged or resized. Callers drive it through showAiCallWindow,
 * removeAiCallWindow, endCall and the speech callbacks onPartialResult and onResultResolved.
 * Message history and statistics are kept per call in a map keyed by call id, so switching calls
 * can refill the list. Drag, resize, dialpad, rotation and show paths all mutate one shared
 * WindowManager.LayoutParams and then apply it. Height, position and first-run tip flags persist
 * in one private SharedPreferences file.
 */
package com.hihonor.magicvoice.aicall.floatwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.magicvoice.aicall.HnAiCallStatisticalHelper;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.status.AiCallStatusObserver;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 用以在aicall电话过程中实现悬浮窗显示
 *
 */
public class FloatAiCallWindow implements View.OnClickListener {
    private static final String TAG = "FloatAiCallWindow";


    /**
     * Name of the private preferences file that holds the stored window height, the saved position
     * with its flag, and both first-show tip flags.
     */
    private static final String CALL_SUBTITLE_SP = "call_subtitle_sp";

    /**
     * Added to the overlay's params through WindowManagerEx.LayoutParamsEx in
     * initAiCallLayoutParams.
     */
    private static final int PRIVATE_FLAG_FLOATING_CAPSULE_NOT_MOVE = 0x00000010;

    /**
     * Resize drags change the height only when the finger has moved more than this many pixels
     * from the press point; a move of exactly 10 px is ignored.
     */
    private static final int REFRESH_LAYOUT_STEP = 10;

    /**
     * Preference key for the user-chosen height, read by getStoredWindowHeight with
     * mDefaultLayoutHeight as the fallback.
     */
    private static final String WINDOW_HEIGHT = "window_height";

    /**
     * The flag gates getSavePosition: the stored x and y are applied only while it is true, so
     * clearing it alone is enough to forget the position.
     */
    private static final String KEY_IS_SAVE_WINDOW_POSITION = "IS_AI_WINDOW_POSITION_SAVE";
    private static final String KEY_SAVE_WINDOW_POSITION_X = "AI_WINDOW_X";
    private static final String KEY_SAVE_WINDOW_POSITION_Y = "AI_WINDOW_Y";
    /**
     * Both tip keys default to true and are set to false only when the matching bubble is
     * dismissed by a drag or resize, so each tip keeps coming back until then.
     */
    private static final String TIPS_MOVE_FIRST_SHOW = "tips_move_first_show";
    private static final String TIPS_RESIZE_FIRST_SHOW = "tips_resize_first_show";

    /**
     * Compared with mCurrentCallState; a message can be sent, and the send button drawn at full
     * alpha, only when they are equal.
     */
    private static final int CALL_STATE_ACTIVE = 4;

    /**
     * Layer indexes in the back-to-call icon whose alpha setViewEnabled changes to dim it.
     */
    private static final int DRAWABLE_LAYER_FIRST = 1;
    private static final int DRAWABLE_LAYER_SEC = 2;

    /**
     * Length of the show and hide animation in milliseconds, also used as the delay before tip
     * bubbles appear so they anchor after the window has settled.
     */
    private static final int FLOAT_WINDOW_ANIMATION_TIME = 400;
    /**
     * Once this many calls have entered the window, showAiCallWindow clears the saved position and
     * opens at the minimum height.
     */
    private static final int MULTI_CALL_COUNT = 2;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Screen width minus twice the end margin; restored as the width when the window is removed in
     * landscape.
     */
    private int mDefultWindowWidth;

    /**
     * Landscape y used when the folded flag is false: screen width minus minimum landscape height
     * minus the side margin.
     */
    private int mDefaultLandsPosY;

    /**
     * Default y from the top-margin dimension, refreshed on each show and used whenever the
     * dialpad is hidden.
     */
    private int mOriginPosY;

    /**
     * Equal to the side margin; used as x only when the saved-position flag is set but no x was
     * stored.
     */
    private int mOriginPosX;

    /**
     * Height captured when rotating to landscape; a landscape resize stores this value, so the
     * portrait height in preferences is not replaced.
     */
    private int mPreWindowHeight;

    private View mAiCallLayout;

    private ListView mContentList;

    /**
     * Backing list handed to the adapter, so the adapter's add and clear change it.
     */
    private ArrayList<AiCallMessage> mDataList = new ArrayList<>();

    private AiCallContentAdapter mAiCallContentAdapter;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mAiCallLayoutParams;

    private HwImageView mAicallBackPhoneImgView;

    private HnIconVectorDrawable mAicallBackphoneDrawable;

    private HwTextView mAicallServiceDes;

    private AiCallEditText mLocalMsgTxt;

    private View mScaleLayout;

    private View mSendMsgBtn;

    private HwImageView mAiMuted;

    private View mAiMutedLayoutBtn;

    private View mBackCallBtn;

    private Context mContext;

    /**
     * Canned-reply dialog, built lazily and reused until dismissDialog drops it.
     */
    private Dialog mCannedResponsePopup = null;

    private HnBubblePop mHwPopupWindowMove;

    private HnBubblePop mHwPopupWindowResize;

    private HwColumnSystem mHwColumnSystem;

    private int mPopViewHeight = 0;

    /**
     * True from press to release on the resize handle; MOVE and UP do nothing without it.
     */
    private boolean mIsStartScaling = false;

    /**
     * Window height at the press, the base that every resize delta is added to.
     */
    private int mOriginHeight = 0;

    /**
     * Portrait resize ceiling, half the real screen height.
     */
    private int mMaxLayoutHeight = 0;

    /**
     * Fallback for the stored height, one third of the screen height; it is still 0 before
     * setWindowLayoutWh first runs.
     */
    private int mDefaultLayoutHeight = 0;

    /**
     * Landscape resize ceiling: the default window width while the folded flag is false, otherwise
     * half the screen height.
     */
    private int mMaxLayoutLandsHeight = 0;

    /**
     * Orientation from the last onConfigurationChanged; the initial 1 equals
     * Configuration.ORIENTATION_PORTRAIT.
     */
    private int mCurrentOrientition = 1;

    /**
     * Minimum landscape height, used as the landscape resize floor and as the height set on
     * rotating to landscape.
     */
    private int mMinLandsHeight = 0;

    /**
     * Flipped at the start of the show or hide animation, not at its end, so calls made during a
     * fade-out already see false.
     */
    private boolean mIsShowing = false;

    /**
     * Last reported dialpad visibility, kept even while hidden so the next show applies it.
     */
    private boolean mIsDialpadShow = false;

    /**
     * In-call UI state; the back-to-call button is enabled whenever this is not 1.
     */
    private int mInCallUIState = 1;

    private View mContentListViewLayout;
    private AnimatedVectorDrawable mPhoneCallMutePlayDrawable;

    /**
     * Holds the isFolded flag from notifyInCallUIState. When true, landscape resizes are capped at
     * half the screen height, landscape heights are stored, and rotation keeps the current height.
     */
    private boolean mIsUnfoldedState = false;

    /**
     * Remote bubble still being built from partial results; null between utterances, so the next
     * partial starts a new bubble.
     */
    private AiCallMessage mLastRemoteMsg = null;

    /**
     * Minimum portrait height, also the portrait resize floor and the height forced for multi-call
     * shows.
     */
    private int mLayoutHeight = 0;

    private int mCurrentCallState;

    /**
     * Per-call statistics and message history keyed by call id. Entries are created on show or on
     * a call switch, and reportEndInfo removes them.
     */
    private HashMap<String, CallSubtitleInfo> mCallSubtitleInfos = new HashMap<>();

    /**
     * Call whose messages are displayed; addDataToMap, the click counters and the canned-reply
     * counter all look up this id.
     */
    private String mCurrentCallId;

    /**
     * Bound to the main looper so sendMsgDone can be called from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造方法
     *
     */
    public FloatAiCallWindow(Context context) {
        // The context argument is not used; windows, resources and preferences all come from the
        // application context supplied by IAssistantConfig.
        mContext = IAssistantConfig.getInstance().getAppContext();
        // mWindowManager stays null if the service is not a WindowManager.
        if (mContext.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // Needs mContext and mWindowManager set, because it inflates the layout and reads
        // preferences.
        initAiCallWindow();
        // The looping unmuted icon animation is loaded once and reused; it stays null if the
        // resource is not an AnimatedVectorDrawable.
        if (ContextCompat.getDrawable(mContext, R.drawable.btn_ic_phone_aicall_mute_sound_play)
                instanceof AnimatedVectorDrawable) {
            mPhoneCallMutePlayDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(mContext,
                    R.drawable.btn_ic_phone_aicall_mute_sound_play);
        }
    }

    /**
     * 展示aicall小窗
     */
    public void showAiCallWindow(String callId, int callState, int requestCallCount) {
        MvLog.info(TAG, "showAiCallWindow");
        // Nothing is shown while HiCarBusinessUtil reports that the app exit was caused by HiCar.
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            MvLog.info(TAG, "showAiCallWindow, hiCar is running");
            return;
        }
        // Needs overlay permission and a window that is not already showing; if either check
        // fails, the same overlay error is logged.
        if (Settings.canDrawOverlays(mContext) && !mIsShowing) {
            CallSubtitleInfo callSubtitleInfo = getCallSubtitleInfo(callId);
            // Creating the entry here is what makes this call count toward the map size checked
            // just below.
            callSubtitleInfo.plusEnterCount();
            // For example, with a second call registered the size is 2: the saved-position flag is
            // cleared so getSavePosition keeps the centred position, and the height starts at the
            // minimum.
            if (mCallSubtitleInfos.size() >= MULTI_CALL_COUNT) {
                saveWindowPosition(false);
                mAiCallLayoutParams.height = mLayoutHeight;
            } else {
                mAiCallLayoutParams.height = getStoredWindowHeight();
            }
            mAiCallLayout.setVisibility(View.VISIBLE);
            // Screen metrics and width are recomputed on every show, because the screen may have
            // rotated or unfolded while the window was hidden.
            setWindowLayoutWh();
            mOriginPosY = mContext.getResources().getDimensionPixelSize(R.dimen.aicall_window_top_margin);
            setMsgTxtFocusAndMsgBtn();
            // Runs after setWindowLayoutWh and mOriginPosY are set, because it centres x from
            // mScreenWidth and the window width and sets y from mOriginPosY. It also sets the
            // dialpad height or the stored height; without the dialpad, multi-call keeps the
            // minimum height.
            updateAiCallLayoutForDialpad(mIsDialpadShow);
            // Applied again because updateAiCallLayoutForDialpad has just replaced the height with
            // the stored one.
            if (mCallSubtitleInfos.size() >= MULTI_CALL_COUNT && !mIsDialpadShow) {
                mAiCallLayoutParams.height = mLayoutHeight;
            }
            // When the flag is set, the saved position overrides the centred x and the default y
            // computed above.
            getSavePosition(mIsDialpadShow);
            mWindowManager.addView(mAiCallLayout, mAiCallLayoutParams);
            // The back button state is applied only after the view is attached, since the in-call
            // UI state may have changed while the window was hidden.
            setViewEnabled(mBackCallBtn, (mInCallUIState != 1));
            // Sets mIsShowing true at once; updateAiCallWindowContent below returns early without
            // it.
            floatWindowAnimationInOut(true, true);
            // Each tip is queued only if it has never been dismissed; the resize tip waits until
            // the move tip has been seen.
            initPopupWindow(TIPS_MOVE_FIRST_SHOW);
            initPopupWindow(TIPS_RESIZE_FIRST_SHOW);
            // Runs before mCurrentCallId is updated, so a different id refills the list from that
            // call's history, while the same id only scrolls to the end.
            updateAiCallWindowContent(callId);
            mCurrentCallId = callId;
            MvLog.info(TAG, "showAiCallWindow: currentId = " + mCurrentCallId);
            // The counterpart of removeAiCallWindow: the AI call is on while its window shows.
            AiCallStatusObserver.getInstance().notifyEnter();
            // Shared flag cleared again in removeAiCallWindow.
            CaptionKeyUtils.setBoolean(mContext, "ai_calling", true);
        } else {
            MvLog.error(TAG, "showAiCallWindow: cannot draw overlays.");
        }
    }

    private void setMsgTxtFocusAndMsgBtn() {
        // Focuses the input, then sets the send button's alpha from the current text and whether
        // the call is active.
        mLocalMsgTxt.setFocusableInTouchMode(true);
        mLocalMsgTxt.requestFocus();
        setSendBtnEnabled(mLocalMsgTxt.getText().toString(), (mCurrentCallState == CALL_STATE_ACTIVE));
    }

    /**
     * 设置发送按钮的状态，考虑三个状态：是否点击，是否发送空白内消息，通话是否处于连通状态
     *
     */
    public void setSendBtnEnabled(CharSequence msg, boolean isSendBtnEnabled) {
        // Only the alpha changes here, never the enabled state. Full alpha needs the flag true and
        // non-empty text: ("hi", true) gives 1, while ("", true) or ("hi", false) give 0.38.
        if (isSendBtnEnabled) {
            if (TextUtils.isEmpty(msg)) {
                mSendMsgBtn.setAlpha(0.38f);
            } else {
                mSendMsgBtn.setAlpha(1f);
            }
        } else {
            mSendMsgBtn.setAlpha(0.38f);
        }
    }

    private CallSubtitleInfo getCallSubtitleInfo(String callId) {
        // Never returns null: a missing id gets a new entry, which also registers the call in the
        // map.
        CallSubtitleInfo callSubtitleInfo = mCallSubtitleInfos.get(callId);
        if (callSubtitleInfo == null) {
            callSubtitleInfo = new CallSubtitleInfo();
            mCallSubtitleInfos.put(callId, callSubtitleInfo);
        }
        return callSubtitleInfo;
    }

    private static int getStatusBarHeight(Context context) {
        // Returns 0 for a null context; otherwise returns the platform status_bar_height
        // dimension, used to offset the dialpad y and the landscape x.
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void floatWindowAnimationInOut(final boolean isShow, final boolean isNeedShowAiButton) {
        // Animates 0 to 1 over 400 ms; for hiding the value is inverted, so scale and alpha run
        // from 1 down to 0.
        MvLog.info(TAG, "floatWindowAnimationInOut isShow = " + isShow);
        // Setting this before the animation makes repeated show or remove calls during the
        // animation return early.
        mIsShowing = isShow;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new PathInterpolator(0.2f, 0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(valueAnimatorItem -> {
            if (valueAnimatorItem == null) {
                return;
            }
            Float value;
            if (isShow) {
                value = (Float) valueAnimatorItem.getAnimatedValue();
            } else {
                value = 1.0f - (Float) valueAnimatorItem.getAnimatedValue();
            }
            MvLog.info(TAG, "floatWindowAnimationInOut value = " + value);
            mAiCallLayout.setScaleY(value);
            mAiCallLayout.setScaleX(value);
            // The pivot is at the top centre, so the window grows and shrinks from its top edge;
            // for example, a width of 1000 gives pivot x 500.
            mAiCallLayout.setPivotY(0.0f);
            mAiCallLayout.setPivotX(mAiCallLayoutParams.width / 2);
            mAiCallLayout.setAlpha(value);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only after the fade ends, then set GONE so a later show can
                // add it again.
                if (!isShow) {
                    if (mAiCallLayout != null) {
                        mWindowManager.removeView(mAiCallLayout);
                        mAiCallLayout.setVisibility(View.GONE);
                    }
                    // Tells the manager whether the AI button should appear after the window
                    // closes.
                    FloatAiCallManager.getInstance().exitAiCallFloatWindow(isNeedShowAiButton);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(FLOAT_WINDOW_ANIMATION_TIME);
        valueAnimator.start();
    }

    /**
     * aicall电话结束后，悬浮窗消失
     */
    public void endCall() {
        // Animates out only if showing, reporting subtitle mode 3, whereas removeAiCallWindow
        // reports 2.
        if (mIsShowing) {
            // Clears any highlight stroke left by a drag or resize.
            setAiCallLayoutStroke(0);
            floatWindowAnimationInOut(false, false);
            // 上报字幕通话FloatWindow模式
            HnAiCallStatisticalHelper.reportCallSubtitleMode(mContext, 3);
        }
        // Once the adapter is null, onPartialResult, onResultResolved, addContentList and the
        // sendMsgDone refresh do nothing; only the constructor creates an adapter.
        if (mAiCallContentAdapter != null) {
            mAiCallContentAdapter.clear();
            mAiCallContentAdapter.clearList();
            mAiCallContentAdapter = null;
        }
        // The canned-reply dialog and both tip bubbles are closed whether or not the window was
        // showing.
        dismissDialog();
        dismissPopWindow();
    }

    /**
     * 通话挂断，电话结束了，需要上报callId相关通话指标数据
     *
     */
    public void reportEndInfo(String callId) {
        // Reports and then removes the entry, so a second call with the same id does nothing, and
        // the multi-call size check counts one call fewer.
        CallSubtitleInfo callSubtitleInfo = mCallSubtitleInfos.get(callId);
        if (callSubtitleInfo != null) {
            HnAiCallStatisticalHelper.reportCallSubtitleInfo(mContext, callSubtitleInfo);
            mCallSubtitleInfos.remove(callId);
        }
    }

    /**
     * 隐藏当前窗口，需要根据传入的callId 判断是否需要隐藏窗口
     *
     */
    public void removeAiCallWindow(boolean isNeedShowAiButton, String callId) {
        // Requests for any call other than the displayed one are ignored; a null id never matches.
        if (callId != null && callId.equals(mCurrentCallId)) {
            removeAiCallWindow(isNeedShowAiButton);
        }
    }

    /**
     * 隐藏当前窗口
     *
     */
    public void removeAiCallWindow(boolean isNeedShowAiButton) {
        MvLog.info(TAG, "removeAiCallWindow");
        // Does nothing when the window is hidden or already fading out.
        if (!mIsShowing) {
            return;
        }
        // 上报字幕通话FloatWindow模式
        HnAiCallStatisticalHelper.reportCallSubtitleMode(mContext, 2);
        // The fade runs while the steps below save state; mIsShowing is already false.
        floatWindowAnimationInOut(false, isNeedShowAiButton);
        // In landscape the width goes back to the default before the position is saved.
        if (mCurrentOrientition == Configuration.ORIENTATION_LANDSCAPE) {
            mAiCallLayoutParams.width = mDefultWindowWidth;
        }
        // Stores x, y and the flag, so the next show restores this position unless a multi-call
        // show or the exit button clears the flag.
        saveWindowPosition(true);
        dismissPopWindow();
        // The folded flag is reset; notifyInCallUIState sets it again while hidden.
        mIsUnfoldedState = false;
        // Counterpart of notifyEnter in showAiCallWindow.
        AiCallStatusObserver.getInstance().notifyExit();
        CaptionKeyUtils.setBoolean(mContext, "ai_calling", false);
    }

    private void saveWindowPosition(boolean isSave) {
        // True stores the flag with the current x and y; false clears only the flag, leaving stale
        // x and y that getSavePosition will ignore.
        MvLog.info(TAG, "saveWindowPosition: isSave = " + isSave);
        SharedPreferences.Editor shareEditor = mContext.getSharedPreferences(CALL_SUBTITLE_SP, Context.MODE_PRIVATE)
                .edit();
        if (isSave) {
            shareEditor.putBoolean(KEY_IS_SAVE_WINDOW_POSITION, true);
            // 在电话中保存悬浮窗位置
            shareEditor.putInt(KEY_SAVE_WINDOW_POSITION_X, mAiCallLayoutParams.x);
            shareEditor.putInt(KEY_SAVE_WINDOW_POSITION_Y, mAiCallLayoutParams.y);
        } else {
            shareEditor.putBoolean(KEY_IS_SAVE_WINDOW_POSITION, false);
        }
        // apply() writes asynchronously; the in-memory preferences are updated at once, so the
        // reads that follow see the new values.
        shareEditor.apply();
    }

    private void getSavePosition(boolean isDialpadShow) {
        // Returns without changes when no position was saved, keeping the centred layout.
        SharedPreferences sharedPreference = mContext.getSharedPreferences(CALL_SUBTITLE_SP, Context.MODE_PRIVATE);
        if (!sharedPreference.getBoolean(KEY_IS_SAVE_WINDOW_POSITION, false)) {
            return;
        }
        mAiCallLayoutParams.x = sharedPreference.getInt(KEY_SAVE_WINDOW_POSITION_X, mOriginPosX);
        // The y fallback depends on the dialpad: with it shown, a missing y becomes the status bar
        // height plus aicall_tips_height; otherwise it is mOriginPosY.
        int defaultPosition = isDialpadShow ? getStatusBarHeight(mContext)
                + mContext.getResources().getDimensionPixelSize(R.dimen.aicall_tips_height)
                : mOriginPosY;
        mAiCallLayoutParams.y = sharedPreference.getInt(KEY_SAVE_WINDOW_POSITION_Y, defaultPosition);
        MvLog.info(TAG,
                "getSavePosition: X = " + mAiCallLayoutParams.x + ", y = " + mAiCallLayoutParams.y);
    }

    /**
     * 设置静音按钮和发送按钮是否可用
     *
     */
    public void enableMute(boolean isEnable) {
        // Returns early when the mute button already has the requested state, so repeated calls do
        // not restart icon animations; the send button follows the same state.
        if (mAiMutedLayoutBtn.isEnabled() == isEnable) {
            return;
        }

        setViewEnabled(mAiMutedLayoutBtn, isEnable);
        setViewEnabled(mSendMsgBtn, isEnable);

        // Disabled shows the static mute icon after stopping the loop; enabled and muted shows the
        // pressed icon; enabled and unmuted starts the looping animation.
        if (!isEnable) {
            if (mPhoneCallMutePlayDrawable.isRunning()) {
                mPhoneCallMutePlayDrawable.stop();
            }
            mAiMuted.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_phone_aicall_mute));
        } else if (mAiMuted.isSelected()) {
            mAiMuted.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.btn_ic_phone_aicall_mute_pressed));
        } else {
            setMutePlayAnim();
        }
    }

    /**
     * 同步mute按钮状态
     */
    public void syncMuteState(boolean isMuted) {
        // The selected state always follows the muted flag, but the transition animation runs only
        // while the button is enabled.
        mAiMuted.setSelected(isMuted);
        if (mAiMutedLayoutBtn.isEnabled()) {
            startMuteBtnAnim(isMuted);
        }
    }

    /**
     * 文字发送完成后通知悬浮窗变化
     *
     */
    public void sendMsgDone() {
        // Posted to the main thread because it touches the adapter; refreshTextColor marks the
        // oldest pending local message as sent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAiCallContentAdapter != null) {
                    mAiCallContentAdapter.refreshTextColor();
                }
            }
        });
    }

    /**
     * 返回部分识别结果
     *
     */
    public void onPartialResult(String msgStr) {
        // Partial results keep rewriting one remote bubble. The first creates a type-2 message and
        // appends it; later partials update its text in place.
        if (mAiCallContentAdapter == null) {
            return;
        }
        if (mLastRemoteMsg == null) {
            // Only this first partial goes through addContentList into the call history; later
            // edits change the same object, so the history sees them too.
            mLastRemoteMsg = new AiCallMessage(msgStr, 2);
            addContentList(mLastRemoteMsg);
        } else {
            mLastRemoteMsg.setMessage(msgStr);
            mAiCallContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回最终识别结果
     *
     */
    public void onResultResolved(String msgStr) {
        // The final text is written into the pending bubble, or a new bubble is added if no
        // partial came first.
        if (mAiCallContentAdapter != null) {
            if (mLastRemoteMsg != null) {
                mLastRemoteMsg.setMessage(msgStr);
                mAiCallContentAdapter.notifyDataSetChanged();
            } else {
                mLastRemoteMsg = new AiCallMessage(msgStr, 2);
                addContentList(mLastRemoteMsg);
            }
            // Clearing the pending bubble closes this utterance, so the next partial starts a new
            // bubble.
            mLastRemoteMsg = null;
        }
    }

    private void addContentList(AiCallMessage msg) {
        if (mAiCallContentAdapter == null) {
            return;
        }

        // Appends to the list, hides the description text, and records the message in the current
        // call's history.
        mAiCallContentAdapter.add(msg);
        showContentList();
        addDataToMap(msg);
    }

    /**
     * 多路通话可能同时进入通话悬浮窗，是通话切换时，还需同步通话内容
     *
     */
    public void updateAiCallWindowContent(String currentId) {
        // Does nothing for an empty id or while hidden.
        if (TextUtils.isEmpty(currentId)) {
            return;
        }
        if (!mIsShowing) {
            return;
        }
        // Same call: the list already holds its messages, so it only scrolls to the last item.
        if (currentId.equals(mCurrentCallId)) {
            mContentList.setSelection(mContentList.getCount() - 1);
            return;
        }
        MvLog.info(TAG, "updateAiCallWindowContent callId = " + currentId);
        // A different call: the list is cleared and refilled from that call's history, and an
        // empty history shows the description text instead.
        mAiCallContentAdapter.clear();
        CallSubtitleInfo callSubtitleInfo = getCallSubtitleInfo(currentId);
        ArrayList<AiCallMessage> messageList = callSubtitleInfo.getAIMessageList();
        if (messageList.isEmpty()) {
            mAicallServiceDes.setVisibility(View.VISIBLE);
        } else {
            mAiCallContentAdapter.addAll(messageList);
            mContentList.invalidate();
            mContentList.setSelection(mContentList.getCount() - 1);
            showContentList();
        }
        mCurrentCallId = currentId;
    }

    /**
     * 拨号键盘显示状态变化时更新悬浮窗位置
     *
     */
    public void updatePosWhenDialpadShow(boolean isDialpadShow) {
        // Stored even when hidden, so the next show applies it.
        mIsDialpadShow = isDialpadShow;
        if (!mIsShowing) {
            return;
        }
        MvLog.info(TAG, "updatePosWhenDialpadShow isDialpadShow = " + isDialpadShow);
        updateAiCallLayoutForDialpad(isDialpadShow);
        mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
    }

    /**
     * 同步InCallUI当前界面状态及折叠屏展开状态
     *
     */
    public void notifyInCallUIState(int state, boolean isFolded) {
        mInCallUIState = state;
        if (!mIsShowing) {
            // While hidden, the folded flag is only recorded; the next show recomputes the width
            // with it.
            mIsUnfoldedState = isFolded;
            return;
        }
        setViewEnabled(mBackCallBtn, (mInCallUIState != 1));
        // 前台同步折叠屏展开折叠状态，为UI做适配
        if (mIsUnfoldedState != isFolded) {
            mIsUnfoldedState = isFolded;
            updateWindowWidth();
        }
    }

    private void updateAiCallLayoutForDialpad(boolean isDialpadShow) {
        // The resize tip is dismissed and recorded as seen when the dialpad appears, because the
        // resize handle is hidden below.
        if (isDialpadShow && mHwPopupWindowResize != null && mHwPopupWindowResize.isShowing()) {
            dismissPopWindow(TIPS_RESIZE_FIRST_SHOW, mHwPopupWindowResize);
        }
        // With the dialpad, a fixed height from aciall_dialpad_height and a y just below the
        // status bar plus tips; otherwise the stored height and mOriginPosY.
        int targetHeight = isDialpadShow
                ? mContext.getResources().getDimensionPixelSize(R.dimen.aciall_dialpad_height)
                : getStoredWindowHeight();
        int targetPosY = isDialpadShow ? getStatusBarHeight(mContext)
                + mContext.getResources().getDimensionPixelSize(R.dimen.aicall_tips_height)
                : mOriginPosY;
        mAiCallLayoutParams.height = targetHeight;
        mAiCallLayoutParams.y = targetPosY;
        // Centres the window horizontally; landscape also subtracts the status bar height. For
        // example, screen width 2400, window 1200 and status bar 100 give x = 550 in landscape and
        // 600 in portrait.
        if (mCurrentOrientition == Configuration.ORIENTATION_LANDSCAPE) {
            mAiCallLayoutParams.x = (mScreenWidth - mAiCallLayoutParams.width - getStatusBarHeight(mContext)) / 2;
        } else {
            mAiCallLayoutParams.x = (mScreenWidth - mAiCallLayoutParams.width) / 2;
        }
        // The resize handle is hidden with the dialpad, and the list then gets the
        // aicall_bottom_margin bottom margin instead of 0.
        mScaleLayout.setVisibility(isDialpadShow ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentListViewLayout.getLayoutParams();
        params.bottomMargin = isDialpadShow
                ? (mContext.getResources().getDimensionPixelSize(R.dimen.aicall_bottom_margin))
                : 0;
        mContentListViewLayout.setLayoutParams(params);
    }

    private void addDataToMap(AiCallMessage msg) {
        // If the current call never entered the window, the message is shown but not kept, so
        // switching back would not restore it.
        CallSubtitleInfo callSubtitleInfo = mCallSubtitleInfos.get(mCurrentCallId);
        if (callSubtitleInfo == null) {
            MvLog.error(TAG, "This call has not entered the float window");
            return;
        }
        ArrayList<AiCallMessage> messageList = callSubtitleInfo.getAIMessageList();
        messageList.add(msg);
        // Writes the same list instance back after appending.
        callSubtitleInfo.setAIMessageList(messageList);
    }

    private void setViewEnabled(View view, boolean enabled) {
        // A null view is ignored.
        if (view != null) {
            view.setEnabled(enabled);
            if (view == mBackCallBtn) {
                // The back button dims two icon layers by different amounts, and the view is
                // invalidated so the new layer alpha is drawn.
                mAicallBackphoneDrawable.setLayerAlpha(enabled ? 1.0f : 0.2f, DRAWABLE_LAYER_FIRST);
                mAicallBackphoneDrawable.setLayerAlpha(enabled ? 1.0f : 0.38f, DRAWABLE_LAYER_SEC);
                mAicallBackPhoneImgView.invalidate(); // 重绘drawable，配置生效
            }
            // The send button's alpha also depends on whether there is text; other views use 0.38
            // when disabled.
            if (view == mSendMsgBtn) {
                setSendBtnEnabled(mLocalMsgTxt.getText().toString(), enabled);
            } else {
                view.setAlpha(enabled ? 1.0f : 0.38f);
            }
        }
    }

    private void startMuteBtnAnim(boolean isMuted) {
        MvLog.info(TAG, "initMuteBtnAnim isMuted = " + isMuted);
        // Plays a one-shot transition; when it ends, the callback in updateDrawableForButton calls
        // setMutePlayAnim, which starts the loop only if unmuted.
        updateDrawableForButton(mAiMuted,
                isMuted ? R.drawable.btn_ic_phone_aicall_mute_to_pressed
                        : R.drawable.btn_ic_phone_aicall_mute_to_normal);
    }

    private int getStoredWindowHeight() {
        SharedPreferences shareSfPerference = mContext.getSharedPreferences(CALL_SUBTITLE_SP, Context.MODE_PRIVATE);
        // Falls back to mDefaultLayoutHeight, which is one third of the screen height once
        // setWindowLayoutWh has run, and 0 before that.
        int storedHeight = shareSfPerference.getInt(WINDOW_HEIGHT, mDefaultLayoutHeight);
        MvLog.info(TAG, "getStoredWindowHeight " + storedHeight);
        return storedHeight;
    }

    private void initAiCallWindow() {
        MvLog.info(TAG, "initAiCallWindow");
        // Inflates with a themed context; measure(0, 0) measures the layout with unspecified
        // constraints before it is attached.
        Context themeContext = new ContextThemeWrapper(mContext, 0x02060008);
        LayoutInflater layoutInflater = LayoutInflater.from(themeContext);
        mAiCallLayout = layoutInflater.inflate(R.layout.float_aicall_layout, null);
        mAiCallLayout.measure(0, 0);

        int storedHeight = getStoredWindowHeight();
        // At construction the height is the stored one, or 0 if none is stored; showAiCallWindow
        // sets the real height later.
        mAiCallLayoutParams = initAiCallLayoutParams(storedHeight);
        mLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.aicall_min_height);
        mMinLandsHeight = mContext.getResources().getDimensionPixelSize(R.dimen.aicall_min_lands_height);
        // Receives ACTION_OUTSIDE, because the params set FLAG_WATCH_OUTSIDE_TOUCH.
        mAiCallLayout.setOnTouchListener(new FloatAiCallWindowOnTouchListener());
        ((AiCallRelativeLayout) mAiCallLayout).setListener(keyEvent -> {
            MvLog.info(TAG, "dispatchKeyEvent event = " + keyEvent.getKeyCode());
            // The back key makes the window non-focusable so it stops taking key input; returning
            // false lets the event continue.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setAiFloatWindowFocusable(false);
            }
            return false;
        });
        // 退出悬浮窗按钮
        mAiCallLayout.findViewById(R.id.exit_aicall_btn).setOnClickListener(this);
        // Enabled only when the in-call UI state is not 1, via setViewEnabled.
        mBackCallBtn = mAiCallLayout.findViewById(R.id.back_call_btn);
        mBackCallBtn.setOnClickListener(this);
        mAicallBackPhoneImgView = mAiCallLayout.findViewById(R.id.aicall_phone_answer_imgview);
        // Held so setViewEnabled can change individual layer alpha.
        mAicallBackphoneDrawable = (HnIconVectorDrawable) mAicallBackPhoneImgView.getDrawable();
        //发送按钮
        mSendMsgBtn = mAiCallLayout.findViewById(R.id.aicall_send_msg_btn);
        // 默认一开始拨号发短信都置灰，需要CallState来改变状态
        mSendMsgBtn.setAlpha(0.38f);
        // Clicks are still checked against call state and text in onClick, since alpha alone does
        // not block them.
        mSendMsgBtn.setOnClickListener(this);
        // 预设回复按钮
        mAiCallLayout.findViewById(R.id.aicall_display_pre_supposition).setOnClickListener(this);

        // 静音按钮
        mAiMuted = (HwImageView) mAiCallLayout.findViewById(R.id.aicall_mute_img);
        // The outer layout takes clicks, while the inner image shows the selected and animated
        // state.
        mAiMutedLayoutBtn = mAiCallLayout.findViewById(R.id.aicall_mute);
        mAiMutedLayoutBtn.setOnClickListener(this);

        // 服务描述文字
        mAicallServiceDes = mAiCallLayout.findViewById(R.id.aicall_start_desc);
        // Its bottom margin is switched by updateAiCallLayoutForDialpad.
        mContentListViewLayout = mAiCallLayout.findViewById(R.id.content_listview_layout);

        // Only this hot area drags the window.
        mAiCallLayout.findViewById(R.id.aicall_hot_area_btn).setOnTouchListener(new HotAreaOnTouchListener());

        // 发送信息输入框
        mLocalMsgTxt = (AiCallEditText) mAiCallLayout.findViewById(R.id.aicall_send_content);
        mLocalMsgTxt.addTextChangedListener(mMsgTextWatcher);
        // The window starts focusable; once the back key or an outside touch clears that, a press
        // on the input restores it.
        mLocalMsgTxt.setAiCallEdtListener(event -> {
            MvLog.info(TAG, "onTouchEventForAiCallTxt event = " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN && isAiFloatWindowNotFocusable()) {
                setAiFloatWindowFocusable(true);
            }
        });
        mLocalMsgTxt.setOnClickListener(this);

        // 下部缩放
        mScaleLayout = mAiCallLayout.findViewById(R.id.bottom_aicall_layout);
        // The bottom strip resizes the window vertically.
        mScaleLayout.setOnTouchListener(new FloatAiCallWindowScaleTouchListener());
        // Clears any position saved by an earlier instance, so the first show uses the computed
        // position.
        saveWindowPosition(false);
        initAiCallContentList();
    }

    /**
     * Each text change refreshes the send button's alpha, and only when the call is active and the
     * button is enabled.
     */
    private TextWatcher mMsgTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
            setSendBtnEnabled(charsequence, (mCurrentCallState == CALL_STATE_ACTIVE && mSendMsgBtn.isEnabled()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initAiCallContentList() {
        mContentList = (ListView) mAiCallLayout.findViewById(R.id.aicall_content_listview);

        HwScrollbarView scrollbarView = (HwScrollbarView) mAiCallLayout.findViewById(R.id.aicall_content_scrollbar);

        // Binds the custom scrollbar to the message list.
        HwScrollbarHelper.bindListView(mContentList, scrollbarView);

        // The adapter wraps mDataList, so the two stay in step.
        mAiCallContentAdapter = new AiCallContentAdapter(mContext, 0, mDataList);
        mContentList.setAdapter(mAiCallContentAdapter);
    }

    private void setAiCallLayoutStroke(int color) {
        // Assumes the background is a GradientDrawable; passing 0 makes the stroke transparent,
        // which removes the highlight.
        GradientDrawable gradientDrawable = (GradientDrawable) mAiCallLayout.getBackground();

        int dimen = mContext.getResources().getDimensionPixelSize(R.dimen.aicall_layout_stroke);
        gradientDrawable.setStroke(dimen, color);
    }

    /**
     * 悬浮窗是否正在显示
     *
     */
    public boolean isAiCallShow() {
        return mIsShowing;
    }

    /**
     * 悬浮窗的监听事件
     *
     */
    public void onClick(View view) {
        MvLog.info(TAG, "onClick");
        int viewId = view.getId();
        // May be null if the current call is not in the map, in which case statistics counters are
        // skipped.
        CallSubtitleInfo callSubtitleInfo = mCallSubtitleInfos.get(mCurrentCallId);
        if (viewId == R.id.exit_aicall_btn) {
            // Removing saves the position, and the flag is then cleared, so closing through this
            // button makes the next show start at the default position.
            removeAiCallWindow(true);
            saveWindowPosition(false);
        } else if (viewId == R.id.back_call_btn) {
            FloatAiCallManager.getInstance().backInCallUI();
        } else if (viewId == R.id.aicall_send_msg_btn) {
            // 发送按钮点击
            if (mCurrentCallState != CALL_STATE_ACTIVE) {
                return;
            }
            // Sending needs an active call and non-empty text. Clearing the input afterwards fires
            // the watcher, which dims the button again.
            String msg = mLocalMsgTxt.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (callSubtitleInfo != null) {
                callSubtitleInfo.plusSendTextCount();
            }
            sendMsg(msg);
            mLocalMsgTxt.setText("");
        } else if (viewId == R.id.aicall_mute) {
            // 静音按钮点击
            boolean userSwithMute = !mAiMuted.isSelected();
            // The requested state is the opposite of the current selection; the selection itself
            // is not changed here, only the manager is told.
            MvLog.info(TAG, "onClick isMuted = " + userSwithMute);
            if (callSubtitleInfo != null) {
                if (userSwithMute) {
                    callSubtitleInfo.plusMuteCount();
                } else {
                    callSubtitleInfo.plusUnMuteCount();
                }
            }
            FloatAiCallManager.getInstance().notifyIsMuted(userSwithMute);
        } else if (viewId == R.id.aicall_display_pre_supposition) {
            // 预设回复按钮点击
            showMessageDialog();
        } else if (viewId == R.id.aicall_send_content) {
            // A tap on the input scrolls to the end if the last item is cut off.
            setShowBottomItem();
        } else {
            MvLog.warn(TAG, "onClick no id");
        }
    }

    private void updateDrawableForButton(HwImageView view, int resId) {
        // Loads a fresh drawable on each call and copies the view's current drawable state onto
        // it.
        if (mContext == null) {
            return;
        }
        AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(mContext, resId);
        if (vectorDrawable != null) {
            vectorDrawable.setState(view.getDrawableState());
            view.setImageDrawable(vectorDrawable);
            vectorDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    // If the button is muted, the looping unmuted animation is stopped when the
                    // transition starts.
                    if (mAiMuted.isSelected() && mPhoneCallMutePlayDrawable.isRunning()) {
                        mPhoneCallMutePlayDrawable.stop();
                    }
                    super.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // At the end of the transition, the looping animation restarts if the button
                    // is unmuted and enabled.
                    setMutePlayAnim();
                }
            });
            vectorDrawable.start();
        }

    }

    private void setMutePlayAnim() {
        // 如果绘屏动画正在运行，则不重复添加动画事件
        if (mPhoneCallMutePlayDrawable.isRunning()) {
            return;
        }
        // The loop shows only for an unmuted, enabled button; otherwise the current icon stays.
        if (!mAiMuted.isSelected() && mAiMutedLayoutBtn.isEnabled()) {
            mAiMuted.setImageDrawable(mPhoneCallMutePlayDrawable);
            mPhoneCallMutePlayDrawable.start();
        }
    }

    private WindowManager.LayoutParams initAiCallLayoutParams(int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay type, which is why showAiCallWindow checks canDrawOverlays first.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.height = height;
        // START and TOP gravity make x and y offsets from the top-left corner, which all position
        // code relies on.
        params.gravity = Gravity.START | Gravity.TOP;
        // NOT_TOUCH_MODAL passes touches outside the window to what lies behind it, while
        // WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to FloatAiCallWindowOnTouchListener;
        // the width is left for refreshColumnWidth.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // The wrapper writes the private flag into these same params.
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(params);
        layoutParamsEx.addHnPrivateFlags(PRIVATE_FLAG_FLOATING_CAPSULE_NOT_MOVE);
        return params;
    }

    private void setWindowLayoutWh() {
        // Uses real metrics, including system bars. For example, 1080x2400 with a 24 px margin
        // gives a default width of 1032, a portrait cap of 1200 and a default height of 800.
        DisplayMetrics dm = getDisplayMetrices();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int screenMagine = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end);
        mDefultWindowWidth = dm.widthPixels - screenMagine * 2;
        // The window width actually comes from the column system, not mDefultWindowWidth.
        refreshColumnWidth(0);
        mOriginPosX = screenMagine;
        mMaxLayoutHeight = dm.heightPixels / 2;
        // The landscape cap is the default width while the folded flag is false, otherwise half
        // the height.
        mMaxLayoutLandsHeight = !mIsUnfoldedState ? mDefultWindowWidth : mMaxLayoutHeight;
        mDefaultLayoutHeight = dm.heightPixels / 3;
        // With the same example and a 300 px minimum landscape height, the landscape y is 1080 -
        // 300 - 24 = 756.
        mDefaultLandsPosY = mScreenWidth - mMinLandsHeight - mOriginPosX;
        MvLog.info(TAG,
                "setWindowLayoutWh: width = " + dm.widthPixels + ", height = " + dm.heightPixels);
    }

    private void sendMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MvLog.info(TAG, "sendMsg");
        // A local message of type 1 starts as not sent and appears in the list before the manager
        // sends it; sendMsgDone later turns its text grey.
        AiCallMessage aiCallMessage = new AiCallMessage(msg, 1, false);
        mAiCallContentAdapter.add(aiCallMessage);
        FloatAiCallManager.getInstance().sendMessage(msg);
        showContentList();
        addDataToMap(aiCallMessage);
        setShowBottomItem();
    }

    private void setShowBottomItem() {
        // The child index is the last visible position minus the first, because ListView children
        // are only the visible rows; for example, positions 3 to 7 give child 4.
        View lastView = mContentList
                .getChildAt(mContentList.getLastVisiblePosition() - mContentList.getFirstVisiblePosition());
        if (lastView == null) {
            return;
        }
        // Jumps to the last item only when that row's bottom extends past the list height.
        if (mContentList.getHeight() < lastView.getBottom()) {
            mContentList.setSelection(mContentList.getCount() - 1);
        }
    }

    private DisplayMetrics getDisplayMetrices() {
        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = mWindowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(dm);
        return dm;
    }

    private void showContentList() {
        // Swaps from the description to the list only the first time; later calls do nothing.
        if (mAicallServiceDes.getVisibility() == View.VISIBLE) {
            mAicallServiceDes.setVisibility(View.GONE);
            mContentList.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageDialog() {
        // A dialog closed with the back key is kept and shown again; after a pick or cancel,
        // dismissDialog drops it and the next open rebuilds it.
        if (mCannedResponsePopup != null) {
            if (!mCannedResponsePopup.isShowing()) {
                mCannedResponsePopup.show();
            }
            return;
        }

        final int length = FloatAiCallManager.getInstance().getPreSuppositionLength();
        // With no canned replies, no dialog is built.
        if (length == 0) {
            return;
        }

        // The dialog theme is looked up by name at runtime.
        int themeId = mContext.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mContext, themeId));

        final CharSequence[] strings = FloatAiCallManager.getInstance().getPreSupposition()
                .toArray(new CharSequence[length]);
        builder.setItems(strings, (dialog, which) -> {
            MvLog.info(TAG, "ItemClickListener.onItemClick(" + which + ")...");
            CallSubtitleInfo callSubtitleInfo = mCallSubtitleInfos.get(mCurrentCallId);
            if (callSubtitleInfo != null) {
                // Counts which reply index was chosen for the current call.
                callSubtitleInfo.plusPresuppositionId(which);
            } else {
                MvLog.error(TAG, "plus presuppositionId error, callId = " + mCurrentCallId);
            }
            String selectText = strings[which].toString();
            // The reply is sent directly if the send button is enabled; otherwise it goes into the
            // input with the cursor at the end.
            if (mSendMsgBtn.isEnabled()) {
                sendMsg(selectText);
            } else {
                mLocalMsgTxt.setText(selectText);
                mLocalMsgTxt.setSelection(selectText.length());
            }
            dismissDialog();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog());
        builder.setCancelable(true); // 允许通过返回键取消对话框
        mCannedResponsePopup = builder.create();
        Window popupWindow = mCannedResponsePopup.getWindow();
        // Lets the dialog appear over the lock screen.
        popupWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        popupWindow.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        mCannedResponsePopup.show();
    }

    private void dismissDialog() {
        if (mCannedResponsePopup != null) {
            mCannedResponsePopup.dismiss();
            mCannedResponsePopup = null;
        }
    }

    private boolean isAiFloatWindowNotFocusable() {
        // True only when the FLAG_NOT_FOCUSABLE bit is set.
        return (mAiCallLayoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                == WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    private void setAiFloatWindowFocusable(boolean isFocusable) {
        if (isFocusable) {
            // Flips only that bit and applies it at once, so the window gains or loses key focus
            // immediately.
            mAiCallLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            mAiCallLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
    }

    /**
     * 浮窗的缩放处理
     *
     */
    private class FloatAiCallWindowScaleTouchListener implements View.OnTouchListener {
        /**
         * Raw y at the press; resize deltas are measured from here, not from the previous event.
         */
        private int mPosY;

        /**
         * onTouch
         *
         */
        public boolean onTouch(View view, MotionEvent event) {
            if (view == null || event == null) {
                return false;
            }
            int iid = event.getAction();
            switch (iid) {
                case MotionEvent.ACTION_DOWN: {
                    mPosY = (int) event.getRawY();
                    // Highlights the window border and records the height at the press.
                    setAiCallLayoutStroke(mContext.getResources().getColor(R.color.aicall_accent_inverse));
                    mIsStartScaling = true;
                    mOriginHeight = mAiCallLayout.getHeight();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mIsStartScaling) {
                        int moveY = (int) event.getRawY();
                        // Dragging down: new height = height at press + delta. For example, 800 at
                        // a press y of 1500 and a move to 1520 gives 820; results above the cap,
                        // or deltas of 10 px or less, are skipped.
                        if (moveY > this.mPosY) {
                            int tmpLayoutParams = mOriginHeight + moveY - mPosY;
                            if (tmpLayoutParams > setLimitHeight(mMaxLayoutHeight, mMaxLayoutLandsHeight)) {
                                break;
                            }
                            if (moveY - mPosY <= REFRESH_LAYOUT_STEP) {
                                break;
                            }
                            mAiCallLayoutParams.height = tmpLayoutParams;
                            mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
                            dismissPopWindow(TIPS_RESIZE_FIRST_SHOW, mHwPopupWindowResize);
                        } else if (moveY < this.mPosY && mOriginHeight > mPosY - moveY) {
                            int tmpLayoutParams = mOriginHeight - (mPosY - moveY);
                            if (tmpLayoutParams < setLimitHeight(mLayoutHeight, mMinLandsHeight)) {
                                break;
                            }
                            if (mPosY - moveY <= REFRESH_LAYOUT_STEP) {
                                break;
                            } else {
                                mAiCallLayoutParams.height = tmpLayoutParams;
                            }
                            mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
                            dismissPopWindow(TIPS_RESIZE_FIRST_SHOW, mHwPopupWindowResize);
                        } else {
                            MvLog.debug(TAG, "no need handle.");
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (mIsStartScaling) {
                        SharedPreferences shareSfPerference = mContext.getSharedPreferences(CALL_SUBTITLE_SP,
                                Context.MODE_PRIVATE);
                        // Portrait, or the folded flag set, stores the current height; plain
                        // landscape stores the height captured before rotating, so the portrait
                        // height survives.
                        if (mCurrentOrientition == Configuration.ORIENTATION_PORTRAIT || mIsUnfoldedState) {
                            shareSfPerference.edit()
                                    .putInt(WINDOW_HEIGHT, mAiCallLayoutParams.height)
                                    .apply();
                        } else if (mCurrentOrientition == Configuration.ORIENTATION_LANDSCAPE) {
                            shareSfPerference.edit()
                                    .putInt(WINDOW_HEIGHT, mPreWindowHeight)
                                    .apply();
                        }
                        // The new height is reported, and scaling ends.
                        HnAiCallStatisticalHelper.reportFloatWindowHeight(mContext, mAiCallLayoutParams.height);
                        mIsStartScaling = false;
                    }
                    setAiCallLayoutStroke(0);
                    break;
                }
                default:
                    break;
            }
            // Returning false leaves the event to other handlers.
            return false;
        }
    }

    private int setLimitHeight(int portMax, int lanMax) {
        // Any orientation other than ORIENTATION_PORTRAIT gets the landscape value.
        return mCurrentOrientition == Configuration.ORIENTATION_PORTRAIT
                ? portMax
                : lanMax;
    }

    private void initPopupWindow(final String popWindow) {
        // Tips already seen are not queued.
        if (!isFirstShowPop(popWindow)) {
            return;
        }
        mAiCallLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver observer = mAiCallLayout.getViewTreeObserver();
                        // The listener removes itself on the first layout, so each tip is queued
                        // at most once per show.
                        if (!observer.isAlive()) {
                            return;
                        }
                        observer.removeOnGlobalLayoutListener(this);
                        if (mAiCallLayout.getVisibility() == View.VISIBLE) {
                            // The move tip shows directly; the resize tip shows here only if the
                            // move tip was already seen, otherwise dismissing the move tip chains
                            // it.
                            if (TIPS_MOVE_FIRST_SHOW.equals(popWindow)) {
                                showHnBubblePopForMove();
                            } else if (!isFirstShowPop(TIPS_MOVE_FIRST_SHOW)) {
                                // 延迟400毫秒显示，防止动画期间位置未初始化导致绑定锚点异常
                                showHnBubblePopFoResize(FLOAT_WINDOW_ANIMATION_TIME);
                            }
                        }
                    }
                });
    }

    private void dismissPopWindow(String showWindow, HnBubblePop popWindow) {
        // Works only while the tip is unseen; dismissing it records it as seen.
        if (!isFirstShowPop(showWindow)) {
            return;
        }
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            mContext.getSharedPreferences(CALL_SUBTITLE_SP, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(showWindow, false)
                    .apply();
            // Dismissing the move tip immediately shows the resize tip.
            if (TIPS_MOVE_FIRST_SHOW.equals(showWindow)) {
                mHwPopupWindowMove = null;
                showHnBubblePopFoResize(0);
            } else {
                mHwPopupWindowResize = null;
            }
        }
    }

    private boolean isFirstShowPop(String showWindow) {
        // Defaults to true, so a fresh install shows both tips.
        return mContext.getSharedPreferences(CALL_SUBTITLE_SP, Context.MODE_PRIVATE)
                .getBoolean(showWindow, true);
    }

    private void showHnBubblePopFoResize(int delayTime) {
        MvLog.info(TAG, "showHnBubblePopFoResize");
        // Skipped while the dialpad shows, because the resize handle is hidden then.
        if (mIsDialpadShow) {
            return;
        }
        // Arrow points up from the window, anchored to the window layout.
        mHwPopupWindowResize = new HnBubblePop(mAiCallLayout.getContext(), 258);
        mHwPopupWindowResize.setBubbleColor(mContext.getResources().getColor(R.color.tips_background));
        mHwPopupWindowResize.setMessageColor(mContext.getResources().getColor(R.color.magic_color_fg_inverse));
        mHwPopupWindowResize.setArrowPointSpace(getSystemResourceDimen(33620185));
        mHwPopupWindowResize.setBubbleFocusable(false);
        mHwPopupWindowResize.setAnchorView(mAiCallLayout.findViewById(R.id.float_window_aicall_layout))
                .setArrowDirection(HnBubbleStyle.ArrowDirection.TOP)
                .setMessage(mContext.getString(R.string.call_subtitle_resize_tips));
        mHwPopupWindowResize.setArrowInCenter(true);
        mHwPopupWindowResize.setApplySafeInsets(false);
        mHwPopupWindowResize.setBubbleEdgeSpace(0);
        mHwPopupWindowResize.showDelay(delayTime);
    }

    private void showHnBubblePopForMove() {
        MvLog.info(TAG, "showHnBubblePopForMove");
        // Arrow points down, anchored to the same layout as the resize tip.
        mHwPopupWindowMove = new HnBubblePop(mAiCallLayout.getContext(), 258);
        mHwPopupWindowMove.setBubbleColor(mContext.getResources().getColor(R.color.tips_background));
        mHwPopupWindowMove.setMessageColor(mContext.getResources().getColor(R.color.magic_color_fg_inverse));
        mHwPopupWindowMove.setBubbleFocusable(false);
        mHwPopupWindowMove.setArrowPointSpace(getSystemResourceDimen(33620185));
        mHwPopupWindowMove.setAnchorView(mAiCallLayout.findViewById(R.id.float_window_aicall_layout))
                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM)
                .setMessage(mContext.getString(R.string.call_subtitle_move_tips));
        mHwPopupWindowMove.setArrowInCenter(true);
        mHwPopupWindowMove.setApplySafeInsets(false);
        mHwPopupWindowMove.setBubbleEdgeSpace(0);
        // 延迟400毫秒显示，防止动画期间位置未初始化导致绑定锚点异常
        mHwPopupWindowMove.showDelay(FLOAT_WINDOW_ANIMATION_TIME);
    }

    private int getSystemResourceDimen(int attr) {
        Context theme = new ContextThemeWrapper(mContext, 0x02060008);

        // 获取回调指定属性ID所表示的系统资源
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a resource id, then converts that dimension to pixels.
        theme.getTheme().resolveAttribute(attr, typedValue, true);
        int attrResId = typedValue.resourceId;

        return mContext.getResources().getDimensionPixelSize(attrResId);
    }

    private void dismissPopWindow() {
        // Closes both bubbles without marking them seen, so they return on the next show.
        if (mHwPopupWindowMove != null && mHwPopupWindowMove.isShowing()) {
            mHwPopupWindowMove.dismiss();
            mHwPopupWindowMove = null;
        }
        if (mHwPopupWindowResize != null && mHwPopupWindowResize.isShowing()) {
            mHwPopupWindowResize.dismiss();
            mHwPopupWindowResize = null;
        }
    }

    private void updateWindowHeight(int currentHeight) {
        MvLog.info(TAG, "updateWindowHeight: currentHeight = " + currentHeight);
        // Applies the height, refocuses the input, then recreates any visible tip so it anchors to
        // the new size.
        mAiCallLayoutParams.height = currentHeight;
        mLocalMsgTxt.setFocusableInTouchMode(true);
        mLocalMsgTxt.requestFocus();
        mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
        if (mHwPopupWindowResize != null && mHwPopupWindowResize.isShowing()) {
            mHwPopupWindowResize.dismiss();
            showHnBubblePopFoResize(0);
        }
        if (mHwPopupWindowMove != null && mHwPopupWindowMove.isShowing()) {
            mHwPopupWindowMove.dismiss();
            showHnBubblePopForMove();
        }
    }

    /**
     * 通话悬浮窗拖动事件处理类
     *
     */
    private class HotAreaOnTouchListener implements View.OnTouchListener {
        /**
         * A threshold of 1 means any pixel of movement starts a drag.
         */
        private static final int MOVE_OFFSET = 1;
        private boolean mIsMoving = false;

        private int mPosX;

        private int mPosY;

        /**
         * onTouch
         *
         */
        public boolean onTouch(View view, MotionEvent event) {
            if (view == null || event == null) {
                return false;
            }
            int iid = event.getAction();
            switch (iid) {
                case MotionEvent.ACTION_DOWN: {
                    mPosX = (int) event.getRawX();
                    mPosY = (int) event.getRawY();
                    mIsMoving = false;
                    setAiCallLayoutStroke(mContext.getResources().getColor(R.color.aicall_accent_inverse));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int newPosX = (int) event.getRawX();
                    int newPosY = (int) event.getRawY();
                    // Deltas are taken from the previous event and the stored point is updated
                    // each time, so the window follows the finger step by step; for example,
                    // moving from 100 to 104 shifts x by 4.
                    int movedX = (newPosX - mPosX);
                    int movedY = (newPosY - mPosY);
                    mPosX = newPosX;
                    mPosY = newPosY;
                    if (!mIsMoving) {
                        mIsMoving = Math.abs(movedX) >= MOVE_OFFSET || Math.abs(movedY) >= MOVE_OFFSET;
                        if (mIsMoving) {
                            // The first real drag dismisses the move tip and records it as seen.
                            dismissPopWindow(TIPS_MOVE_FIRST_SHOW, mHwPopupWindowMove);
                        }
                    }
                    if (mIsMoving) {
                        updateAiCallWindowPos(movedX, movedY);
                    }
                    // Moves are consumed so no other handler sees them.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    setAiCallLayoutStroke(0);
                    break;
                }
                default:
                    break;
            }
            return false;
        }

        private void updateAiCallWindowPos(int movedX, int movedY) {
            // x and y are not limited to the screen.
            mAiCallLayoutParams.x = (mAiCallLayoutParams.x + movedX);
            mAiCallLayoutParams.y = (mAiCallLayoutParams.y + movedY);
            mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
        }
    }

    private void updateWindowWidth() {
        MvLog.info(TAG, "updateWindowWidth enter. mIsUnfoldedState = " + mIsUnfoldedState);
        // Recomputes metrics and width, reapplies the dialpad layout, relayouts the window, and
        // keeps the last message visible.
        setWindowLayoutWh();
        updateAiCallLayoutForDialpad(mIsDialpadShow);
        mWindowManager.updateViewLayout(mAiCallLayout, mAiCallLayoutParams);
        setShowBottomItem();
    }

    /**
     * 横竖屏切换
     *
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is recorded even while hidden, since resize limits read it.
        mCurrentOrientition = newConfig.orientation;
        if (!mIsShowing) {
            return;
        }
        // With the dialpad shown, a full width and position recalculation is done instead of the
        // rotation handling.
        if (mIsDialpadShow) {
            // 键盘显示状态不处理横竖屏位置变化
            updateWindowWidth();
        } else {
            DisplayMetrics dm = getDisplayMetrices();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 当前高度
                mPreWindowHeight = mAiCallLayout.getHeight();
                refreshColumnWidth(0);
                int tmpLayoutHeight = mMinLandsHeight;
                // Folded flag false: minimum landscape height and a y near the bottom, raised
                // above the resize tip if it exists. Flag true: keep the current height.
                if (!mIsUnfoldedState) {
                    // 非展开状态下根据缩放提示气泡调整位置
                    if (mHwPopupWindowResize != null) {
                        mAiCallLayoutParams.y = mDefaultLandsPosY - mPopViewHeight - getSystemResourceDimen(
                                33620316);
                    } else {
                        mAiCallLayoutParams.y = mDefaultLandsPosY;
                    }
                } else {
                    // 展开状态下保持原高度
                    tmpLayoutHeight = mPreWindowHeight;
                }
                // Centred using the new width, minus the status bar height.
                mAiCallLayoutParams.x = (mScreenWidth - mAiCallLayoutParams.width - getStatusBarHeight(mContext)) / 2;
                updateWindowHeight(tmpLayoutHeight);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                refreshColumnWidth(0);
                mAiCallLayoutParams.x = (mScreenWidth - mAiCallLayoutParams.width) / 2;
                // In portrait the y is reset only when the folded flag is false, and the height
                // comes from preferences.
                if (!mIsUnfoldedState) {
                    // 非展开状态下，横屏切到竖屏，窗口y轴位置回到最初
                    mAiCallLayoutParams.y = mOriginPosY;
                }
                updateWindowHeight(getStoredWindowHeight());
            }
        }
    }

    // 获取列宽信息
    private void refreshColumnWidth(int columnType) {
        // Created once and updated afterwards; the window width becomes the suggested width for
        // the given column type.
        if (mHwColumnSystem == null) {
            mHwColumnSystem = new HwColumnSystem(mContext.getApplicationContext());
        } else {
            mHwColumnSystem.updateConfigation(mContext.getApplicationContext());
        }
        mHwColumnSystem.setColumnType(columnType);
        mAiCallLayoutParams.width = mHwColumnSystem.getSuggestWidth();
    }

    /**
     * 通话悬浮窗监听类
     *
     */
    private class FloatAiCallWindowOnTouchListener implements View.OnTouchListener {
        /**
         * onTouch
         *
         */
        public boolean onTouch(View view, MotionEvent event) {
            if (view == null || event == null) {
                return false;
            }
            MvLog.info(TAG, "FloatAiCallWindowOnTouchListener action = " + event.getAction());
            // An outside touch makes the window non-focusable so key input goes elsewhere;
            // returning false does not consume it.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                setAiFloatWindowFocusable(false);
            }
            return false;
        }
    }

    public void setCurrentCallState(int callState) {
        // Only stored; the send button's alpha updates on the next text change or show.
        mCurrentCallState = callState;
    }

    /**
     * FloatAiCallWindow的adapter
     *
     */
    private class AiCallContentAdapter extends ArrayAdapter<AiCallMessage> {
        /**
         * Holds the context passed in by the outer class.
         */
        private Context mContext;

        /**
         * Holds the type of the next item, not the previous one, and keeps its value across
         * getView calls.
         */
        private int mPrevType;

        /**
         * Unsent local messages: push adds at the head and pollLast takes the tail, so they are
         * marked sent oldest first.
         */
        private LinkedList<AiCallMessage> mLinkedList = new LinkedList<>();

        /**
         * 构造方法
         *
         */
        public AiCallContentAdapter(Context context, int resource, ArrayList<AiCallMessage> objects) {
            super(context, resource, objects);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            AiCallMessage msg = getItem(position);
            View v;
            HwTextView msgTxtView;
            if (msg.isLocalMsg()) {
                v = LayoutInflater.from(new ContextThemeWrapper(mContext, 0x02060008))
                        .inflate(R.layout.aicall_list_message_item_send, null);
                msgTxtView = (HwTextView) v.findViewById(R.id.message_send);
            } else {
                v = LayoutInflater.from(new ContextThemeWrapper(mContext, 0x02060008))
                        .inflate(R.layout.aicall_list_message_item_rec, null);
                msgTxtView = (HwTextView) v.findViewById(R.id.message_recv);
            }
            LinearLayout.LayoutParams listItemMargin = (LinearLayout.LayoutParams) msgTxtView.getLayoutParams();
            // The first row loses its top margin and the last row its bottom margin.
            if (position == 0) {
                listItemMargin.topMargin = 0;
            }

            if (position == getCount() - 1) {
                listItemMargin.bottomMargin = 0;
            }

            // Looks ahead one item. For example, with [remote, remote, local], position 1 sees
            // local next and gets a gap; the last row never does.
            if (position <= getCount() - 2) {
                mPrevType = getItem(position + 1).getMsgType();
            }
            if (mPrevType != msg.getMsgType() && position != getCount() - 1) {
                // The gap comes from the same resolved theme dimension used for bubble arrows.
                listItemMargin
                        .bottomMargin = getSystemResourceDimen(33620185);
            }
            msgTxtView.setLayoutParams(listItemMargin);
            msgTxtView.setText(msg.getMessage());

            if (msg.isLocalMsg() && msg.isSendDone()) {
                // Local messages already sent are drawn in the tertiary inverse colour.
                msgTxtView.setTextColor(mContext.getResources()
                        .getColor(R.color.magic_text_tertiary_inverse));
            }

            // Queues a message the first time an unsent row is drawn; contains() prevents
            // duplicates when rows are redrawn.
            if (!msg.isSendDone() && !mLinkedList.contains(msg)) {
                mLinkedList.push(msg);
            }
            return v;
        }

        /**
         * 将最早一条未发送完成的消息标记为已发送并刷新显示
         *
         */
        protected void refreshTextColor() {
            // Marks the oldest pending message as sent and redraws; an empty queue does nothing.
            AiCallMessage msg = mLinkedList.pollLast();
            if (msg != null) {
                msg.setIsSendDone(true);
                notifyDataSetChanged();
            }
        }

        protected void clearList() {
            // Drops pending messages; endCall calls this together with clear().
            mLinkedList.clear();
        }
    }
}
