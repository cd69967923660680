/*
 * Shows pages in mirrored order for right-to-left languages while callers keep using logical
 * indices. When ActivityUtils.isMirrorLanguage() holds, setAdapter wraps the adapter in
 * RtlPagerAdapter, which reverses each position it passes on. The index methods and the page
 * change listeners convert between logical and raw positions with count - position - 1. getAdapter
 * hands back the unwrapped adapter, so callers and count lookups never see the wrapper. A
 * DataSetObserver on the wrapped adapter moves the pager when the page count changes, and the
 * shared flag mIsSuppressRtlOnPageChangeListeners silences the wrapped listeners during such
 * internal jumps.
 */
package com.hihonor.magicvoice.selectreader.setting;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.util.ActivityUtils;

import java.util.Map;

/**
 * ViewPager that mirrors the page order for right-to-left languages.
 *
 */
public class DockViewPager extends ViewPager {
    private static final String TAG = "DockViewPager";
    /**
     * Maps each listener given to addOnPageChangeListener to the wrapper actually registered with
     * ViewPager, so removeOnPageChangeListener can hand ViewPager that same wrapper object.
     */
    private final Map<OnPageChangeListener, RtlOnPageChangeListener>
            mRtlOnPageChangeListeners = new ArrayMap<>(1);
    /**
     * Observer currently registered through the wrapper, or null when there is none;
     * registerRtlDataSetObserver checks it so it never registers twice.
     */
    private DataSetObserver mRtlDataSetObserver;
    /**
     * Read by every RtlOnPageChangeListener, and true only while setCurrentItemWithoutNotification
     * runs.
     */
    private boolean mIsSuppressRtlOnPageChangeListeners;

    public DockViewPager(@NonNull Context context) {
        super(context);
    }

    public DockViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Drops the previous wrapper's observer while super.getAdapter() still returns that
        // wrapper, because afterwards it could no longer be reached.
        unregisterRtlDataSetObserver();
        boolean needsRevalidate = adapter != null && ActivityUtils.isMirrorLanguage();

        if (needsRevalidate) {
            adapter = new RtlPagerAdapter(adapter);
            // The observer goes on before super.setAdapter. The revalidateIndices call made during
            // registration does nothing here, because a new wrapper's mLastCount already equals
            // its count.
            registerRtlDataSetObserver(adapter);
        }
        super.setAdapter(adapter);
        if (needsRevalidate) {
            // Logical page 0 maps through convert to raw position count - 1 (3 pages gives raw 2),
            // so the pager opens on the first page at the right-hand end, and the listeners are
            // not told.
            setCurrentItemWithoutNotification(
                    0);

        }
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof RtlPagerAdapter ? ((RtlPagerAdapter) adapter).getInnerAdapter() : adapter;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Turns a logical index into the raw index ViewPager uses. getCurrentItem applies the same
        // mapping back, since the mapping is its own inverse.
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(convert(item));
    }

    @Override
    public int getCurrentItem() {
        return convert(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // Mirror mode is checked on each call, so a listener added while it is off goes to
        // ViewPager unwrapped and is not stored in the map.
        if (ActivityUtils.isMirrorLanguage()){
            RtlOnPageChangeListener rtlListener = new RtlOnPageChangeListener(listener);
            mRtlOnPageChangeListeners.put(listener, rtlListener);
            listener = rtlListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Unlike addOnPageChangeListener, this wrapper is not kept in the map.
        super.setOnPageChangeListener(listener != null && ActivityUtils.isMirrorLanguage()
                ? new RtlOnPageChangeListener(listener) : listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // In mirror mode the wrapper is taken out of the map and handed to ViewPager in place of
        // the listener itself.
        super.removeOnPageChangeListener(ActivityUtils.isMirrorLanguage()
                ? mRtlOnPageChangeListeners.remove(listener) : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (ActivityUtils.isMirrorLanguage()) {
            mRtlOnPageChangeListeners.clear();
        }
        super.clearOnPageChangeListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super.getAdapter() yields the wrapper here. Registering again replaces the observer
        // dropped in onDetachedFromWindow, and its revalidateIndices call catches count changes
        // made while detached.
        registerRtlDataSetObserver(super.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterRtlDataSetObserver();
        super.onDetachedFromWindow();
    }

    private void registerRtlDataSetObserver(PagerAdapter adapter) {
        // Only wrappers get an observer, and at most one at a time.
        if (!(adapter instanceof RtlPagerAdapter) || mRtlDataSetObserver != null) {
            return;
        }

        RtlPagerAdapter wrapper = (RtlPagerAdapter) adapter;
        mRtlDataSetObserver = new RevalidateIndicesOnContentChange(wrapper);
        // The wrapper forwards this to the wrapped adapter, so the observer hears that adapter's
        // notifications.
        wrapper.registerDataSetObserver(mRtlDataSetObserver);
        wrapper.revalidateIndices();
    }

    private void unregisterRtlDataSetObserver() {
        // Uses super.getAdapter() because the overridden getAdapter returns the wrapped adapter,
        // not the wrapper the observer was registered through.
        PagerAdapter adapter = super.getAdapter();
        if (!(adapter instanceof RtlPagerAdapter) || mRtlDataSetObserver == null) {
            return;
        }

        adapter.unregisterDataSetObserver(mRtlDataSetObserver);
        mRtlDataSetObserver = null;
    }

    private int convert(int position) {
        // Negative values pass through unchanged, and with no adapter the result is 0. Example:
        // with 5 pages, index 1 gives 5 - 1 - 1 = 3, and 3 maps back to 1.
        return position < 0 || !ActivityUtils.isMirrorLanguage() ? position :
                getAdapter() == null ? 0 : getAdapter().getCount() - position - 1;
    }

    private void setCurrentItemWithoutNotification(int item) {
        // The flag brackets the call, so the listener callbacks that setCurrentItem fires while it
        // runs are dropped. The item still goes through convert like any logical index.
        mIsSuppressRtlOnPageChangeListeners = true;
        setCurrentItem(item, false);
        mIsSuppressRtlOnPageChangeListeners = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from ViewPager's touch handling is logged, and the event
            // is reported as not consumed instead of being thrown.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "onTouchEvent IllegalArgument error");
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Handled the same way as in onTouchEvent; the event is then reported as not
            // intercepted.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "onInterceptTouchEvent IllegalArgument error");
            return false;
        }
    }


    /**
     * adapter that reverses page positions.
     *
     */
    private class RtlPagerAdapter extends RtlPagerAdapterWrapper {
        /**
         * Count seen at construction or at the last revalidateIndices change, which is not always
         * the current count.
         */
        private int mLastCount;

        RtlPagerAdapter(PagerAdapter adapter) {
            super(adapter);
            mLastCount = adapter.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // reverse reads the current count on each call.
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // Non-negative positions are mirrored. Negative results such as
            // PagerAdapter.POSITION_UNCHANGED and POSITION_NONE are flags rather than indices, so
            // they pass through.
            return position >= 0 ? reverse(position) : position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Mirrors with mLastCount rather than getCount(), that is, with the count recorded at
            // the last revalidation.
            super.setPrimaryItem(container, mLastCount - position - 1, object);
        }

        private int reverse(int position) {
            return getCount() - position - 1;
        }

        // when the page count changes, jump to the position derived from the previous count
        private void revalidateIndices() {
            // Called on each change notification and whenever an observer is registered; nothing
            // happens while the count is unchanged.
            int currentCount = getCount();
            if (currentCount != mLastCount) {
                // Example: when the count goes from 3 to 5, item max(2, 0) = 2 is set, and convert
                // turns it into raw 5 - 2 - 1 = 2. mLastCount is updated only after this jump, so
                // setPrimaryItem calls made during it still mirror with the old count.
                setCurrentItemWithoutNotification(Math.max(mLastCount - 1, 0));
                mLastCount = currentCount;
            }
        }

    }


    /**
     * paging listener.
     *
     */
    private class RtlOnPageChangeListener implements OnPageChangeListener {
        private static final int INVALID_POSITION = -1;
        private final OnPageChangeListener originalListener;
        private int pagerPosition;

        private RtlOnPageChangeListener(OnPageChangeListener originalListener) {
            this.originalListener = originalListener;
            pagerPosition = INVALID_POSITION;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!mIsSuppressRtlOnPageChangeListeners) {
                // While scrolling, ViewPager reports the left raw page of the visible pair, which
                // after mirroring is the right logical page. So the left logical page is
                // reverse(position + 1) and the offset becomes 1 - offset. Example: with 4 pages,
                // raw 1 at offset 0.25 becomes page 1 at 0.75, while raw 1 at rest becomes page 2.
                pagerPosition = positionOffset == 0f && positionOffsetPixels == 0
                        ? reverse(position) : reverse(position + 1);
                originalListener.onPageScrolled(pagerPosition,
                        positionOffset > 0f ? 1f - positionOffset : positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!mIsSuppressRtlOnPageChangeListeners) {
                originalListener.onPageSelected(reverse(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!mIsSuppressRtlOnPageChangeListeners) {
                originalListener.onPageScrollStateChanged(state);
            }
        }

        private int reverse(int position) {
            PagerAdapter viewPagerAdapter = getAdapter();
            // Uses the outer getAdapter(), and so the unwrapped adapter's count; with no adapter
            // the position is passed on unchanged.
            return viewPagerAdapter != null ? viewPagerAdapter.getCount() - position - 1 : position;
        }
    }


    /**
     * Static, so it reaches the wrapper only through the reference it is given.
     */
    private static class RevalidateIndicesOnContentChange extends DataSetObserver {
        private final RtlPagerAdapter rtlPagerAdapter;

        private RevalidateIndicesOnContentChange(RtlPagerAdapter rtlPagerAdapter) {
            this.rtlPagerAdapter = rtlPagerAdapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Runs for notifications from the wrapped adapter, where registerRtlDataSetObserver
            // put this observer.
            rtlPagerAdapter.revalidateIndices();
        }
    }

}
