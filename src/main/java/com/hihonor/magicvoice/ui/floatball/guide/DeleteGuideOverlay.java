package com.hihonor.magicvoice.ui.floatball.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimationCase;
import com.hihonor.magicvoice.ui.floatball.anim.info.GuideAnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.overlay.FloatBallOverlay;

/**
 * First-use guide shown over the screen the first time the ball half-hides: "next" shows where the trash appears,
 * "got it" (or back) closes the guide. It is a window of its own above the ball's window.
 */
public class DeleteGuideOverlay implements IFloatBallGuideView {
    private static final String TAG = "DeleteGuideOverlay";

    private final Context mContext;

    private final FloatBallOverlay mFloatBallOverlay;

    private FloatBallDeleteGuideRelativeLayout mGuideView;

    public DeleteGuideOverlay(Context context, FloatBallOverlay floatBallOverlay) {
        mContext = context;
        mFloatBallOverlay = floatBallOverlay;
    }

    @Override
    public void createGuideView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.float_ball_delete_guide, null);
        if (!(view instanceof FloatBallDeleteGuideRelativeLayout)) {
            MvLog.error(TAG, "Inflate delete guide layout error!");
            return;
        }
        mGuideView = (FloatBallDeleteGuideRelativeLayout) view;
        mGuideView.findViewById(R.id.float_ball_guide_next).setOnClickListener(v -> mGuideView.hideNextAndShowDeleteGuide());
        mGuideView.findViewById(R.id.float_ball_guide_got_it).setOnClickListener(
            v -> mFloatBallOverlay.removeDeleteGuideViewWithAnimator());
        mGuideView.setDispatchKeyEventListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mFloatBallOverlay.removeDeleteGuideViewWithAnimator();
                return true;
            }
            return false;
        });
        try {
            mFloatBallOverlay.getWindowManager().addView(mGuideView, createLayoutParams());
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            MvLog.error(TAG, "add guide view failed");
            mGuideView = null;
            return;
        }
        mFloatBallOverlay.setHadShowGuide(true);
        FloatBallAnimFactory.play(new GuideAnimTaskInfo(mGuideView, AnimationCase.SHOW_GUIDE, null));
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams ballParams = mFloatBallOverlay.getFloatBallLayoutParams();
        params.type = ballParams != null ? ballParams.type : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.setTitle("FloatBallDeleteGuide");
        return params;
    }

    @Override
    public void removeGuideView() {
        if (mGuideView == null) {
            return;
        }
        if (mGuideView.isAttachedToWindow()) {
            try {
                mFloatBallOverlay.getWindowManager().removeView(mGuideView);
            } catch (IllegalStateException | IllegalArgumentException e) {
                MvLog.error(TAG, "remove guide view failed");
            }
        }
        mGuideView = null;
    }

    @Override
    public void removeGuideViewWithAnimator() {
        if (mGuideView == null) {
            return;
        }
        FloatBallAnimFactory.play(new GuideAnimTaskInfo(mGuideView, AnimationCase.HIDE_GUIDE, this::removeGuideView));
    }
}
