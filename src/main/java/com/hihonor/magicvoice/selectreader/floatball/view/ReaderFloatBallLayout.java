/*
 * A float ball window view that, once its children are inflated, passes the child with id
 * float_ball_icon to the base class as its icon view.
 */
package com.hihonor.magicvoice.selectreader.floatball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;

public class ReaderFloatBallLayout extends FloatBallWindowView {
    private static final String TAG = "ReaderFloatBallLayout";

    public ReaderFloatBallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReaderFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MvLog.debug(TAG, "onFinishInflate");
        // This lookup only finds the child after inflation has completed. A view with this id of
        // another type would throw ClassCastException here.
        setFloatBallIconView((ImageView) findViewById(R.id.float_ball_icon));
    }
}
