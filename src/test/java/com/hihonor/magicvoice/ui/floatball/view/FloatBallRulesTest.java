package com.hihonor.magicvoice.ui.floatball.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimationCase;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.BucketLidState;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.FloatBallState;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Float ball rules: the trash area and its lid, how a release is classified, and the queueing of animations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHonorAnimationUtils.class)
public class FloatBallRulesTest {
    private Activity mActivity;
    private WindowManager.LayoutParams mParams;
    private FloatWindowLayout mLayout;
    private int mWidth;
    private int mHeight;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IAssistantConfig.getInstance().setAppContext(mActivity.getApplicationContext());
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.FIRST);
        FloatBallStateMachine.getInstance().setBallPosRect(FloatBallPositionManager.initRect(mActivity));
        mWidth = ScreenUtils.getScreenWidth(mActivity);
        mHeight = ScreenUtils.getScreenHeight(mActivity);
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = FloatBallStateMachine.getInstance().getBallPosRect().left;
        mParams.y = FloatBallStateMachine.getInstance().getBallPosRect().top;
        mLayout = new FloatBallFrameworkTest.BallWindowLayout(mActivity, mParams);
        mLayout.onFinishInflate();
        FloatBallWindowView ballView = new FloatBallWindowView(mActivity, null);
        ballView.onFinishInflate();
        ballView.setFloatBallIconView(new ImageView(mActivity));
        mLayout.setFloatBallView(ballView);
    }

    @After
    public void tearDown() {
        FloatBallAnimFactory.cancelAllAnim();
    }

    @Test
    public void trashLidOpensTowardsTheFingerOnlyInsideTheTrashArea() {
        FloatBallStateMachine machine = FloatBallStateMachine.getInstance();
        int center = mWidth / 2;
        int bottom = mHeight - 10;
        assertEquals(BucketLidState.LEFT, machine.getBucketLidState(mActivity, center - 20, bottom));
        assertEquals(BucketLidState.RIGHT, machine.getBucketLidState(mActivity, center + 20, bottom));
        assertEquals(BucketLidState.RIGHT, machine.getBucketLidState(mActivity, center, bottom));
        assertEquals(BucketLidState.CLOSE, machine.getBucketLidState(mActivity, center, mHeight / 2f));
        // the trash area is at least 0.3 of half the width to each side of the centre
        float halfWidth = Math.max(0.3f * center, mActivity.getResources().getDimensionPixelSize(
            com.hihonor.magicvoice.ui.R.dimen.fast_delete_width));
        assertTrue(machine.isInDeleteArea(mActivity, center - halfWidth + 1, bottom));
        assertFalse(machine.isInDeleteArea(mActivity, center - halfWidth - 2, bottom));
    }

    @Test
    public void releaseIsAFastThrowAPlainReleaseOrADragOut() {
        float far = mWidth / 8f + 10;
        assertEquals(AnimationCase.FLING_FAST,
            (int) new FloatBallTaskInfo(mLayout, AnimationCase.FLING, null, 2.0f, far).getOp());
        // too slow, too short, or moving against the throw: a plain release
        assertEquals(AnimationCase.FLING,
            (int) new FloatBallTaskInfo(mLayout, AnimationCase.FLING, null, 1.0f, far).getOp());
        assertEquals(AnimationCase.FLING,
            (int) new FloatBallTaskInfo(mLayout, AnimationCase.FLING, null, 2.0f, 10).getOp());
        assertEquals(AnimationCase.FLING,
            (int) new FloatBallTaskInfo(mLayout, AnimationCase.FLING, null, -2.0f, far).getOp());
        // let go under the status bar: brought back in
        mParams.y = -50;
        assertEquals(AnimationCase.FLING_DRAGOUT,
            (int) new FloatBallTaskInfo(mLayout, AnimationCase.FLING, null, 2.0f, far).getOp());
    }

    @Test
    public void animationAskedForWhileAnotherRunsPlaysAfterIt() {
        FloatBallAnimFactory.play(new FloatBallTaskInfo(mLayout, AnimationCase.EXPAND_TO_HALF_HIDE, null, 0, 0));
        assertTrue(FloatBallAnimFactory.isRunning());
        int[] expandedAt = {Integer.MIN_VALUE};
        FloatBallAnimFactory.play(new FloatBallTaskInfo(mLayout, AnimationCase.HALF_HIDE_TO_EXPAND,
            () -> expandedAt[0] = mParams.x, 0, 0));
        assertEquals(FloatBallState.HALF_HIDE, FloatBallStateMachine.getInstance().getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(FloatBallAnimFactory.isRunning());
        assertEquals(FloatBallState.NORMAL, FloatBallStateMachine.getInstance().getState());
        assertEquals(FloatBallPositionManager.getCheckPosition(mActivity, true).x, expandedAt[0]);
        assertTrue(mParams.x + FloatBallUtils.getBallWindowPadding(mActivity)
            + FloatBallUtils.getBackgroundWidth(mActivity) <= mWidth);
    }
}
