/*
 * Forwards every PagerAdapter call unchanged to the adapter it wraps, and is the base that
 * DockViewPager's RtlPagerAdapter extends to mirror positions. Observer registration is forwarded
 * as well, so observers listen to the wrapped adapter's notifications. ViewPager's own observer
 * stays on the wrapper, which notifyDataSetChanged reaches by notifying both. Saved state and the
 * update brackets pass through, so the wrapped adapter keeps owning its state.
 */
package com.hihonor.magicvoice.selectreader.setting;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * rtl pageadapter wrapper.
 *
 */
class RtlPagerAdapterWrapper extends PagerAdapter {
    /**
     * Set once and used without a null check, so the wrapped adapter must be non-null.
     */
    private final PagerAdapter mOriginalAdapter;

    protected RtlPagerAdapterWrapper(PagerAdapter mOriginalAdapter) {
        this.mOriginalAdapter = mOriginalAdapter;
    }

    /**
     * DockViewPager.getAdapter returns this, so callers get back the adapter they passed in.
     */
    public PagerAdapter getInnerAdapter() {
        return mOriginalAdapter;
    }

    @Override
    public int getCount() {
        // The count is not cached here, so subclasses see the current count on each call.
        return mOriginalAdapter.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return mOriginalAdapter.isViewFromObject(view, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions pass through unmapped; RtlPagerAdapter overrides the position-taking methods
        // to mirror them before they reach these.
        return mOriginalAdapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return mOriginalAdapter.getPageWidth(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return mOriginalAdapter.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return mOriginalAdapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mOriginalAdapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mOriginalAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies the wrapped adapter's observers, which is where registerDataSetObserver puts
        // them, then ViewPager's own observer, which is set on this wrapper.
        mOriginalAdapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(@NonNull DataSetObserver observer) {
        // Observers are held by the wrapped adapter, so they also hear notifyDataSetChanged when
        // it is called on that adapter directly.
        mOriginalAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(@NonNull DataSetObserver observer) {
        mOriginalAdapter.unregisterDataSetObserver(observer);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return mOriginalAdapter.saveState();
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        mOriginalAdapter.restoreState(state, loader);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        mOriginalAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        mOriginalAdapter.finishUpdate(container);
    }
}
