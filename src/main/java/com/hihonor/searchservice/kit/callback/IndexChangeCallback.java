package com.hihonor.searchservice.kit.callback;

import com.hihonor.searchservice.IIndexChangeCallback;
import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;

import java.util.List;

/**
 * Hands the service's index changes to the client's listener. Two callbacks of the same
 * listener are equal, so unregistering with a new callback finds the registered one.
 */
public class IndexChangeCallback extends IIndexChangeCallback.Stub {
    private final IIndexChangeListener listener;

    public IndexChangeCallback(IIndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(String indexName, List<String> ids) {
        listener.onChange(indexName, ids);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexChangeCallback && ((IndexChangeCallback) o).listener == listener;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(listener);
    }
}
