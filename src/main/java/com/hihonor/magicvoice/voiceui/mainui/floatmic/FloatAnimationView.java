/*
 * Hosts the floating voice ball by inflating a layout into this FrameLayout and driving the ball's
 * animations through a VoiceBallAnimationManager built around the inflated wrapper view. Callers
 * pass microphone volume to setSoundVolume, toggle the ball's enabled state, hit-test touches
 * against it and call finish to pause the manager. Each constructor creates the wrapper and the
 * manager once, and every later method uses them.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.anim.AnimStateManager;
import com.hihonor.magicvoice.voiceui.mainui.anim.VoiceBallAnimationManager;

public class FloatAnimationView extends FrameLayout implements AnimStateManager {
    private static final String TAG = "FloatAnimationView";

    private static final int DELAY = 600;

    private static final int PROCESS_ANIMATION_LIST = 10;

    private boolean isClickStatus = false;

    private int currentState = 1;

    private View ballWrapper;

    private VoiceBallAnimationManager ballAnimationManager;

    private Context context;

    private int maxWidth;

    private boolean isStateAnimatorRunning = false;

    public FloatAnimationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FloatAnimationView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Every constructor ends here, so ballWrapper and ballAnimationManager exist before any other
     * method runs. The manager is resumed with false straight away, and currentState goes from its
     * initial 1 to 0.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.va_float_animation_window_new, this);
        ballWrapper = findViewById(R.id.iv_float_ball_warp);
        ballAnimationManager = new VoiceBallAnimationManager(ballWrapper);
        ballAnimationManager.onResume(false);
        currentState = 0;
    }

    public View getMicView() {
        return ballWrapper;
    }

    /**
     * Package-private. Until it is called, maxWidth stays 0, so onMeasure builds an AT_MOST spec
     * of size 0.
     */
    void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        // Takes whichever of the parent's width spec and the capped spec is smaller as a raw int
        // and passes it to FrameLayout's measuring. The height spec passes through unchanged.
        int width =
                maxWidthMeasureSpec > widthMeasureSpec ? widthMeasureSpec : maxWidthMeasureSpec;
        MvLog.debug(TAG, "maxWidth is " + maxWidth + " width is " + width
                + " widthSpec is " + widthMeasureSpec + " maxWidthMeasureSpec is "
                + maxWidthMeasureSpec);
        super.onMeasure(width, heightMeasureSpec);
    }

    @Override
    public boolean isAnimRunning() {
        return isStateAnimatorRunning;
    }

    public void setMicEnabled(boolean isEnabled) {
        if (ballWrapper != null) {
            MvLog.debug(TAG, "set Mic enable");
            ballWrapper.setEnabled(isEnabled);
        }
    }

    public void setSoundVolume(int volume) {
        ballAnimationManager.processVolumeChanged(volume);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public boolean isTouchOnAnimationArea(float x, float y) {
        // Only the ball wrapper's area counts for the hit test, not this whole view.
        return VaUtils.isContainPoint(ballWrapper, x, y);
    }

    public void finish() {
        // Pauses the manager that initView resumed. Nothing in this view resumes it again.
        ballAnimationManager.onPause();
    }
}
