package com.hihonor.magicvoice.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.fwk.android.widget.HnToolbar;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A settings-style screen built of the Honor-styled widgets shows their text and state.
 */
@RunWith(RobolectricTestRunner.class)
public class HnWidgetsTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void settingsScreenShowsTextAndSwitchState() {
        LinearLayout screen = new LinearLayout(mActivity);
        HnToolbar toolbar = new HnToolbar(mActivity);
        screen.addView(toolbar);
        HnTextView title = new HnTextView(mActivity);
        title.setText("Voice control");
        screen.addView(title);
        HwTextView summary = new HwTextView(mActivity);
        summary.setText("Speak to control videos");
        screen.addView(summary);
        HnSwitch hnSwitch = new HnSwitch(mActivity);
        screen.addView(hnSwitch);
        HnRadioGroup group = new HnRadioGroup(mActivity);
        HwRadioButton slow = new HwRadioButton(mActivity);
        slow.setId(View.generateViewId());
        HwRadioButton fast = new HwRadioButton(mActivity);
        fast.setId(View.generateViewId());
        group.addView(slow);
        group.addView(fast);
        screen.addView(group);
        mActivity.setContentView(screen);
        toolbar.setTitle("Settings");

        assertEquals("Settings", toolbar.getTitle().toString());
        assertEquals("Voice control", title.getText().toString());
        assertEquals("Speak to control videos", summary.getText().toString());
        assertFalse(hnSwitch.isChecked());
        hnSwitch.performClick();
        assertTrue(hnSwitch.isChecked());
        fast.performClick();
        assertEquals(fast.getId(), group.getCheckedRadioButtonId());
        slow.performClick();
        assertEquals(slow.getId(), group.getCheckedRadioButtonId());
    }

    private HnViewPager pagerWithPages(int count) {
        HnViewPager pager = new HnViewPager(mActivity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new HnPagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    @Test
    public void dotsFollowThePager() {
        FrameLayout root = new FrameLayout(mActivity);
        HnViewPager pager = pagerWithPages(3);
        HnDotsPageIndicator dots = new HnDotsPageIndicator(mActivity);
        root.addView(pager, new FrameLayout.LayoutParams(400, 400));
        root.addView(dots);
        mActivity.setContentView(root);
        dots.setViewPager(pager);

        assertEquals(3, dots.getPageCount());
        assertEquals(0, dots.getCurrentPage());
        pager.setCurrentItem(2, false);
        assertEquals(2, dots.getCurrentPage());
    }

    @Test
    public void pagerThatMayNotScrollIgnoresSwipes() {
        HnViewPager pager = pagerWithPages(3);
        mActivity.setContentView(pager, new ViewGroup.LayoutParams(400, 400));
        pager.setScrollable(false);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
        pager.setScrollable(true);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void cardAdapterDrawsEachGroupAsOneCard() {
        // groups: [0,0,0] [1] none [2,2]
        int[] groups = {0, 0, 0, 1, HnAbsCardAdapter.NO_GROUP, 2, 2};
        HnAbsCardAdapter adapter = new HnAbsCardAdapter() {
            @Override
            protected int getGroupId(int position) {
                return groups[position];
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(40);
                return new HnRecyclerview.HnViewHolder(row);
            }

            @Override
            public int getItemCount() {
                return groups.length;
            }
        };
        HnRecyclerview list = new HnRecyclerview(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        mActivity.setContentView(list, new ViewGroup.LayoutParams(400, 1000));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        ShadowLooper.idleMainLooper();

        int[] expected = {R.drawable.hn_card_top, R.drawable.hn_card_middle, R.drawable.hn_card_bottom,
            R.drawable.hn_card_single, 0, R.drawable.hn_card_top, R.drawable.hn_card_bottom};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            int background = row.getBackground() == null ? 0
                : Shadows.shadowOf(row.getBackground()).getCreatedFromResId();
            assertEquals("row " + i, expected[i], background);
        }
        assertSame(adapter, list.getAdapter());
    }
}
