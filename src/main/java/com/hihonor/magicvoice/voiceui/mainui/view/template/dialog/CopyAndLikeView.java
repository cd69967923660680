/*
 * A compound view holding like, dislike and copy buttons, each a Lottie animation, shown under a
 * dialog card. setState picks which buttons are visible from the card's progress state. setLike
 * restores a saved choice by jumping the animations to their last or first frame. onClick toggles
 * like and dislike as mutually exclusive choices and reports the result through optional
 * listeners, which may be registered at any time; while a listener is unset its callback is
 * skipped. Every constructor calls init, because the button fields are assigned only there.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

public class CopyAndLikeView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "CopyAndLikeView";
    /**
     * Display states for setState: IDLE, WORKING and PAUSE hide the whole button row,
     * FINISH_SHOWING shows all three buttons, and FINISH_MEDIA shows like and dislike but hides
     * copy.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_FINISH_SHOWING = 2;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_FINISH_MEDIA = 5;
    /**
     * Like values accepted by setLike and reported to OnLikeChangeListener; DEFAULT means neither
     * like nor dislike is chosen.
     */
    public static final int LIKE_DEFAULT = 0;
    public static final int LIKE_YES = 1;
    public static final int LIKE_NO = 2;
    private LinearLayout copyshareLl;
    private LottieAnimationView thumbsupBtn;

    private LottieAnimationView thumbsdownBtn;
    private LottieAnimationView copyBtn;

    private OnLikeChangeListener onLikeChangeListener;

    private OnCopyListener onCopyListener;

    private OnDownloadShareListener onDownloadShareListener;

    /**
     * Last value given to setState, starting at STATE_IDLE.
     */
    private int curState = STATE_IDLE;
    private boolean isDownloading;

    public CopyAndLikeView(Context context) {
        super(context);
        init(context);
    }

    public CopyAndLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CopyAndLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing true to inflate adds the layout's views as children of this LinearLayout, which
        // lets the findViewById calls below find the buttons.
        LayoutInflater.from(context).inflate(R.layout.va_card_copy_and_like_view, this, true);
        copyshareLl = findViewById(R.id.dialog_copy_share);
        thumbsupBtn = findViewById(R.id.dialog_thumbsup_button);
        thumbsdownBtn = findViewById(R.id.dialog_thumbsdown_button);
        copyBtn = findViewById(R.id.dialog_copy_button);
        thumbsupBtn.setOnClickListener(this);
        thumbsdownBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
    }

    /**
     * 根据动画状态获取是否可点击等属性
     *
     * @param state 状态
     */

    public void setState(int state) {
        MvLog.debug(TAG, "setState curState = " + curState + ", state = " + state);
        this.curState = state;
        // Clears the click listener and clickability of the container itself; the buttons keep the
        // listeners set in init.
        setOnClickListener(null);
        setClickable(false);
        // An unknown state hits the default branch and leaves visibility unchanged, although
        // curState still records it.
        switch (state) {
            case STATE_IDLE:
            case STATE_WORKING:
            case STATE_PAUSE:
                copyshareLl.setVisibility(View.GONE);
                break;
            case STATE_FINISH_SHOWING:
                copyshareLl.setVisibility(View.VISIBLE);
                thumbsupBtn.setVisibility(VISIBLE);
                thumbsdownBtn.setVisibility(VISIBLE);
                copyBtn.setVisibility(VISIBLE);
                break;
            case STATE_FINISH_MEDIA:
                copyshareLl.setVisibility(VISIBLE);
                thumbsupBtn.setVisibility(VISIBLE);
                thumbsdownBtn.setVisibility(VISIBLE);
                copyBtn.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Behaves the same as setState apart from an extra log line.
     */
    public void updateState(int state) {
        MvLog.debug(TAG, "updateState state = " + state);
        setState(state);
    }


    /**
     * Progress 1 shows an animation's final, chosen frame and 0 its first frame. For example,
     * setLike(LIKE_NO) sets like to 0 and dislike to 1, and any value other than YES or NO clears
     * both. Content descriptions are changed only in onClick, not here.
     */
    public void setLike(int isLike) {
        if (isLike == LIKE_YES) {
            thumbsupBtn.setProgress(1f);
            thumbsdownBtn.setProgress(0f);
        } else if (isLike == LIKE_NO) {
            thumbsupBtn.setProgress(0f);
            thumbsdownBtn.setProgress(1f);
        } else {
            thumbsupBtn.setProgress(0f);
            thumbsdownBtn.setProgress(0f);
        }
    }

    public void setOnLikeChangeListener(OnLikeChangeListener listener) {
        this.onLikeChangeListener = listener;
    }

    public void setOnCopyListener(OnCopyListener listener) {
        this.onCopyListener = listener;
    }

    public void setOnDownloadShareListener(OnDownloadShareListener listener) {
        this.onDownloadShareListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A like tap first resets dislike to its idle frame and label. A nonzero like progress,
        // from an earlier play or from setLike(LIKE_YES), means like is already on, so this tap
        // cancels it and reports LIKE_DEFAULT; otherwise the tap plays the animation and reports
        // LIKE_YES.
        if (v.getId() == R.id.dialog_thumbsup_button) {
            MvLog.debug(TAG, "onClick trigger like");
            thumbsdownBtn.pauseAnimation();
            thumbsdownBtn.setProgress(0f);
            thumbsdownBtn.setContentDescription(getResources().getString(R.string.content_description_btn_dislike));
            if (thumbsupBtn.getProgress() != 0f) {
                thumbsupBtn.setProgress(0f);
                thumbsupBtn.setContentDescription(getResources().getString(R.string.content_description_btn_like));
                // 点赞取消之后给取消之后的状态发出去
                onLikeChange(LIKE_DEFAULT);
            } else {
                thumbsupBtn.playAnimation();
                thumbsupBtn.setContentDescription(getResources().getString(R.string.content_description_btn_cancel_like));
                onLikeChange(LIKE_YES);
            }
        } else if (v.getId() == R.id.dialog_thumbsdown_button) {
            MvLog.debug(TAG, "onClick trigger dislike");
            thumbsupBtn.pauseAnimation();
            thumbsupBtn.setProgress(0f);
            thumbsupBtn.setContentDescription(getResources().getString(R.string.content_description_btn_like));
            if (thumbsdownBtn.getProgress() != 0f) {
                thumbsdownBtn.setProgress(0f);
                thumbsdownBtn.setContentDescription(getResources().getString(R.string.content_description_btn_dislike));
                // 点踩取消之后给取消之后的状态发出去
                onLikeChange(LIKE_DEFAULT);
            } else {
                thumbsdownBtn.playAnimation();
                thumbsdownBtn.setContentDescription(getResources().getString(R.string.content_description_btn_cancel_dislike));
                onLikeChange(LIKE_NO);
            }
        } else if (v.getId() == R.id.dialog_copy_button) {
            // The copy animation plays on every tap, whether or not a copy listener is set.
            copyBtn.playAnimation();
            if (onCopyListener != null) {
                onCopyListener.onCopyResult();
            }
        } else {
            MvLog.debug(TAG, "onClick view error");
        }
    }

    /**
     * Lets the like and dislike taps work even when no listener has been registered.
     */
    private void onLikeChange(final int status) {
        if (onLikeChangeListener != null) {
            onLikeChangeListener.onLikeChange(status);
        }
    }
}
