/*
 * Keeps up to ten card objects keyed by string, and releases each one the cache pushes out,
 * including when the whole cache is recycled.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.util.LruCache;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.Singletons;

public class JsCardLruCache extends LruCache<String, JsCardViewHolder.YoyoJsCardImpl>
        implements Singletons.IRecyclableSingleton {
    private static final String TAG = "JsCardLruCache";

    private static final int MAX_SIZE = 10;

    private JsCardLruCache() {
        super(MAX_SIZE);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key,
            JsCardViewHolder.YoyoJsCardImpl oldValue, JsCardViewHolder.YoyoJsCardImpl newValue) {
        MvLog.debug(TAG, "entryRemoved, evicted: " + evicted
                + ", size: " + size()
                + ", YoyoJsCardImpl: " + key);
        // Only evictions release the card; replacing a key or calling remove leaves it unreleased.
        // evictAll in onRecycle counts as eviction, so every cached card is released.
        if (evicted) {
            oldValue.release();
        }
    }

    /**
     * onRecycle
     */
    @Override
    public void onRecycle() {
        evictAll();
    }

}
