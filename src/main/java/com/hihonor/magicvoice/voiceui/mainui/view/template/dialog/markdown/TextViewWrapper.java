/*
 * Presents either a plain TextView or a markdown ITextView through the same ITextView interface;
 * the constructor used decides the mode. Each method checks the plain TextView first and otherwise
 * delegates to the markdown implementation, logging when neither is set. In markdown mode, the
 * implementation's adapter is attached to a RecyclerView found in the given view. Focus and
 * invalidation go to the container views found by id, not to the wrapped objects.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;

import io.noties.markwon.recycler.MarkwonAdapter;

/**
 * 显示类，提供TextView以及MarkdownView的显示
 *
 */
public class TextViewWrapper implements ITextView {
    private static final String TAG = "TextViewWrapper";
    private RecyclerView recyclerView1;

    private HnTextView textView1;
    private ITextView mImpl;

    private TextView mTextView;

    private String type;

    /**
     * mImpl must be assigned before getAdapter is called, since getAdapter reads it. The list uses
     * a vertical LinearLayoutManager with the application context. Setting the item animator to
     * null stops rebinding during streaming from animating items.
     */
    public TextViewWrapper(ITextView textView, View view) {
        this.mImpl = textView;
        this.type = "markdown";
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(IAssistantConfig
                .getInstance().getAppContext()));
        recyclerView1.setAdapter(getAdapter());
        recyclerView1.setItemAnimator(null);
    }

    /**
     * textView1 is looked up separately from mTextView. Text and visibility go to mTextView, while
     * focus and invalidation go to textView1.
     */
    public TextViewWrapper(TextView textView, View view) {
        this.mTextView = textView;
        this.type = "textView";
        textView1 = view.findViewById(R.id.dialog_textView);
    }
    @Override
    public String getText() {
        // In markdown mode this forwards to the implementation, which for MarkdownView returns
        // null.
        if (mTextView != null) {
            return mTextView.getText().toString();
        } else if (mImpl != null) {
            return mImpl.getText();
        }
        return null;
    }

    @Override
    public void setText(int pos, Boolean isFinish, String text) {
        if (mTextView != null) {
            // Plain mode ignores pos and isFinish.
            mTextView.setText(text);
        } else if (mImpl != null) {
            mImpl.setText(pos, isFinish, text);
        } else {
            MvLog.debug(TAG, "setText error");
        }

    }

    @Override
    public TextView getSelectedTextView() {
        if (mTextView != null) {
            return mTextView;
        } else if (mImpl != null) {
            return mImpl.getSelectedTextView();
        }
        return null;
    }

    @Override
    public void setVisibility(int isVisible) {
        if (mTextView != null) {
            mTextView.setVisibility(isVisible);
        } else if (mImpl != null) {
            mImpl.setVisibility(isVisible);
        } else {
            MvLog.debug(TAG, "setVisibility fail");
        }
    }

    @Override
    public MarkwonAdapter getAdapter() {
        // Null in plain mode, where no adapter exists.
        if (mImpl != null) {
            return mImpl.getAdapter();
        }
        return null;
    }

    @Override
    public void clear() {
        // Only the markdown implementation keeps views to forget.
        if (mImpl != null) {
            mImpl.clear();
        }
    }

    @Override
    public void setFocusable(boolean isFocus) {
        if (mTextView != null) {
            textView1.setFocusable(isFocus);
        } else if (mImpl != null) {
            // In markdown mode focus is set on the RecyclerView, not on the implementation.
            recyclerView1.setFocusable(isFocus);
        } else {
            MvLog.debug(TAG, "setFocusable error");
        }
    }

    @Override
    public void postInvalidate() {
        if (mTextView != null) {
            textView1.postInvalidate();
        } else if (mImpl != null) {
            recyclerView1.postInvalidate();
        } else {
            MvLog.debug(TAG, "postInvalidate error");
        }
    }
}
