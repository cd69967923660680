package com.hihonor.uikit.hnblurbasepattern.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.ui.widget.HnScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The blur base pattern turns the top area blurred while content scrolls under it, as the settings screens
 * bind it (HnPatternHelper.bindScrollView + setBlurCallBack).
 */
@RunWith(RobolectricTestRunner.class)
public class HnBlurBasePatternTest {
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private HnBlurBasePattern mPattern;
    private HnScrollView mScrollView;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPattern = new HnBlurBasePattern(mActivity);
        mPattern.addView(new HnBlurTopContainer(mActivity), new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 120));
        mScrollView = new HnScrollView(mActivity);
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 60; i++) {
            TextView row = new TextView(mActivity);
            row.setText("row " + i);
            row.setHeight(80);
            column.addView(row);
        }
        mScrollView.addView(column);
        mPattern.addView(mScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mPattern.addView(new HnBlurBottomContainer(mActivity), new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mActivity.setContentView(mPattern);
        mPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                mEvents.add("top+");
            }

            @Override
            public void topBlurDisabled() {
                mEvents.add("top-");
            }

            @Override
            public void bottomBlurEnabled() {
                mEvents.add("bottom+");
            }

            @Override
            public void bottomBlurDisabled() {
                mEvents.add("bottom-");
            }
        });
        assertTrue(HnPatternHelper.bindScrollView(mScrollView, mPattern));
        layout();
    }

    private void layout() {
        mPattern.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mPattern.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void topBlursWhileContentScrollsUnderIt() {
        mEvents.clear();
        mScrollView.scrollTo(0, 400);
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.toString(), mEvents.contains("top+"));

        mEvents.clear();
        mScrollView.scrollTo(0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("top-", mEvents.get(0));
    }

    @Test
    public void disabledBlurNeverBlursTheTop() {
        mPattern.setBlurEnabled(false);
        mEvents.clear();
        mScrollView.scrollTo(0, 400);
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.toString(), !mEvents.contains("top+"));
    }

    @Test
    public void boundViewGetsTheBarsAsPaddingAndBindingNeedsAView() {
        assertEquals(mPattern.getTopContainer().getMeasuredHeight(), mScrollView.getPaddingTop());
        assertTrue(!HnPatternHelper.bindScrollView(null, mPattern));
    }

    @Test
    public void forbiddingTheTopDividerWorksWithoutADividerDrawable() {
        mPattern.setForbidDrawTopDivider(true);
        mEvents.clear();
        mScrollView.scrollTo(0, 400);
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.toString(), mEvents.contains("top+"));
    }
}
