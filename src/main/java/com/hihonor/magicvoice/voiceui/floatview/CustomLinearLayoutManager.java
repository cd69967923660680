package com.hihonor.magicvoice.voiceui.floatview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayoutManager of the chat list that tells its listeners when a layout pass is complete
 * (ScrollBottomManager scrolls to the newest card then).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private final List<OnLayoutCompletedListener> mListeners = new ArrayList<>();

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * addOnLayoutCompletedListener
     *
     * @param listener listener; null and repeats are skipped
     */
    public void addOnLayoutCompletedListener(OnLayoutCompletedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * removeOnLayoutCompletedListener
     *
     * @param listener listener
     */
    public void removeOnLayoutCompletedListener(OnLayoutCompletedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (OnLayoutCompletedListener listener : new ArrayList<>(mListeners)) {
            listener.onLayoutCompleted(state);
        }
    }

    /**
     * Told after each completed layout pass.
     */
    public interface OnLayoutCompletedListener {
        /**
         * onLayoutCompleted
         *
         * @param state state of the pass
         */
        void onLayoutCompleted(RecyclerView.State state);
    }
}
