package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

public class FakeFloatWindowView extends RelativeLayout {
    private static final String TAG = "FakeFloatWView";

    private Context mContext;

    private ViewGroup bottomLayoutParent;

    private View mFloatLayout;

    public FakeFloatWindowView(Context context) {
        this(context, null);
    }

    public FakeFloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeFloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        MvLog.info(TAG, "initView");
        // The layout is inflated with attachToRoot false and then added by hand, so its root's
        // layout params are built against this RelativeLayout. The findViewById on the next line
        // only sees the inflated children once this addView has run.
        mFloatLayout = LayoutInflater.from(mContext).inflate(R.layout.va_fake_mic_window, this, false);
        addView(mFloatLayout);
        bottomLayoutParent = findViewById(R.id.va_fake_main_bottom_layout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        MvLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent, event=" + event);
        // Only ACTION_UP triggers removal, so the DOWN of the same press passes through untouched
        // and each press removes the window once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            MvLog.info(TAG, "KEYCODE_BACK ACTION_UP removeFloatWindowView");
            CommonOperationReport.setExitType("2");
            FakeFloatWindowManager.getInstance().removeWindowWithStopBusiness();
        }
        boolean isConsumed = super.dispatchKeyEvent(event);
        MvLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent end, isConsumed=" + isConsumed);
        return isConsumed;
    }

    public void addBottomLayout(View view) {
        ViewUtil.addChildViewInParent(view, bottomLayoutParent);
    }
}
