package com.hihonor.magicvoice.ui.floatball.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.callback.FloatWindowLifeCycle;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.overlay.FloatBallOverlay;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.FloatBallState;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallBackgroundView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared float ball shows, follows a drag, snaps to the edge, half-hides after a while, comes back out on
 * a tap, and closes when dropped on the trash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHonorAnimationUtils.class)
public class FloatBallFrameworkTest {
    /** The window layout a feature puts around its ball (the reader and captions have their own). */
    static class BallWindowLayout extends FloatWindowLayout {
        BallWindowLayout(Context context, WindowManager.LayoutParams params) {
            super(context);
            mFloatBallLayoutParams = params;
            mBackground = new FloatBallBackgroundView(context);
            addView(mBackground);
        }
    }

    private final List<String> mLife = new ArrayList<>();
    private Activity mActivity;
    private FloatBallOverlay mOverlay;
    private WindowManager.LayoutParams mParams;
    private FloatBallWindowView mBallView;
    private FloatWindowLayout mLayout;
    private long mDownTime;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IAssistantConfig.getInstance().setAppContext(mActivity.getApplicationContext());
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.FIRST);
        mOverlay = new FloatBallOverlay(mActivity);
        WindowManager wm = mActivity.getSystemService(WindowManager.class);
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 1);
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = FloatBallUtils.getBallWindowWidth(mActivity);
        mParams.height = FloatBallUtils.getBallWindowHeight(mActivity);
        mParams.x = FloatBallStateMachine.getInstance().getBallPosRect().left;
        mParams.y = FloatBallStateMachine.getInstance().getBallPosRect().top;
        mLayout = new BallWindowLayout(mActivity, mParams);
        mLayout.onFinishInflate();
        mLayout.setWindowManager(wm);
        mBallView = new FloatBallWindowView(mActivity, null);
        mBallView.onFinishInflate();
        mBallView.setFloatBallIconView(new ImageView(mActivity));
        mBallView.addView(mBallView.getFloatBallIconView());
        mLayout.addView(mBallView);
        mLayout.setFloatBallView(mBallView);
        mOverlay.setWindowManager(wm);
        mOverlay.setFloatBallView(mBallView);
        mOverlay.setFloatBallLayoutParams(mParams);
        mOverlay.setFloatWindowLayout(mLayout);
        mOverlay.setLifeCycle(new FloatWindowLifeCycle() {
            @Override
            public void onCreate() {
                mLife.add("create");
            }

            @Override
            public void onDestroy() {
                mLife.add("destroy");
            }

            @Override
            public void onDestroyByDrag() {
                mLife.add("destroyByDrag");
            }
        });
        mOverlay.createFloatBallWindow();
    }

    @After
    public void tearDown() {
        FloatBallAnimFactory.cancelAllAnim();
        mOverlay.removeFloatBallWindow();
    }

    private void touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = now;
        }
        MotionEvent event = MotionEvent.obtain(mDownTime, now, action, rawX - mParams.x, rawY - mParams.y, 0);
        event.setLocation(rawX - mParams.x, rawY - mParams.y);
        event.offsetLocation(0, 0);
        MotionEvent raw = MotionEvent.obtain(mDownTime, now, action, rawX, rawY, 0);
        Shadows.shadowOf(mBallView).getOnTouchListener().onTouch(mBallView, raw);
        event.recycle();
    }

    private long guideWindows() {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
            mActivity.getSystemService(WindowManager.class))).getViews().stream()
            .filter(view -> view instanceof com.hihonor.magicvoice.ui.floatball.guide.FloatBallDeleteGuideRelativeLayout)
            .count();
    }

    private void settle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        settle();
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        settle();
    }

    @Test
    public void ballShowsFollowsADragAndSnapsToTheNearerEdge() {
        assertEquals(List.of("create"), mLife);
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
            mActivity.getSystemService(WindowManager.class))).getViews().contains(mLayout));
        int width = ScreenUtils.getScreenWidth(mActivity);
        // starts at the right edge; dragged over to the left third and let go slowly
        float startX = mParams.x + 30;
        float startY = mParams.y + 30;
        drag(startX, startY, width / 4f, startY + 100);

        Point left = FloatBallPositionManager.getCheckPosition(mActivity, false);
        assertEquals(left.x, mParams.x);
        assertTrue(mParams.x < width / 2);
        assertEquals(FloatBallState.NORMAL, FloatBallStateMachine.getInstance().getState());
        assertEquals(View.GONE, mOverlay.getDeleteView().getVisibility());
        assertFalse(FloatBallUtils.isIsTaskDelete());
    }

    @Test
    public void untouchedBallHalfHidesAndATapBringsItBack() {
        mOverlay.startHalfHideDelay();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(FloatBallState.HALF_HIDE, FloatBallStateMachine.getInstance().getState());
        int screenWidth = ScreenUtils.getScreenWidth(mActivity);
        // half of the ball is past the right edge
        assertTrue(mParams.x + FloatBallUtils.getBallWindowPadding(mActivity)
            + FloatBallUtils.getBackgroundWidth(mActivity) > screenWidth);
        assertTrue(mParams.x > FloatBallPositionManager.getCheckPosition(mActivity, true).x - 1);
        // the first half-hide shows the delete guide; it closes with its button
        assertEquals(1, guideWindows());
        mOverlay.removeDeleteGuideViewWithAnimator();
        settle();
        assertEquals(0, guideWindows());

        mOverlay.onBallClicked();
        settle();
        assertEquals(FloatBallState.NORMAL, FloatBallStateMachine.getInstance().getState());
        assertEquals(FloatBallPositionManager.getCheckPosition(mActivity, true).x, mParams.x);
        assertTrue(mParams.x + FloatBallUtils.getBallWindowPadding(mActivity)
            + FloatBallUtils.getBackgroundWidth(mActivity) <= screenWidth);
    }

    @Test
    public void rotationKeepsTheBallAtItsEdgeInsideTheNewScreen() {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        mActivity.getApplicationContext().sendBroadcast(
            new android.content.Intent(android.content.Intent.ACTION_CONFIGURATION_CHANGED));
        settle();
        int width = ScreenUtils.getScreenWidth(mActivity);
        int height = ScreenUtils.getScreenHeight(mActivity);
        assertTrue(width > height);
        assertEquals(FloatBallState.HALF_HIDE, FloatBallStateMachine.getInstance().getState());
        // still at the right edge, and its top inside the landscape screen
        assertTrue(mParams.x > width / 2);
        assertTrue(mParams.y >= 0 && mParams.y + FloatBallUtils.getBallWindowHeight(mActivity) <= height);
    }

    @Test
    public void ballDroppedOnTheTrashClosesTheWindow() {
        int width = ScreenUtils.getScreenWidth(mActivity);
        int height = ScreenUtils.getScreenHeight(mActivity);
        drag(mParams.x + 30, mParams.y + 30, width / 2f, height - 20);
        assertTrue(FloatBallUtils.isIsTaskDelete());
        assertTrue(mLife.toString(), mLife.contains("destroyByDrag"));
    }
}
