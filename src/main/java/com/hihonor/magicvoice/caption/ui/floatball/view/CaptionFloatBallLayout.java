/*
 * A float ball window layout that, once inflated, hands its float_ball_icon child to the
 * FloatBallWindowView base so the base class works with that icon.
 */
package com.hihonor.magicvoice.caption.ui.floatball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;

public class CaptionFloatBallLayout extends FloatBallWindowView {
    private static final String TAG = "CaptionFloatBallLayout";

    public CaptionFloatBallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionFloatBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CaptionFloatBallLayout(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MvLog.debug(TAG, "onFinishInflate");
        // Runs after super.onFinishInflate, once the children exist. The cast requires
        // float_ball_icon to be an ImageView, and findViewById gives null if no such child exists.
        setFloatBallIconView((ImageView) findViewById(R.id.float_ball_icon));
    }
}
