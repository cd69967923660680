package com.hihonor.magicvoice.voiceui.common.util;

import android.view.View;

import androidx.preference.Preference;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 防多次点击的监听类
 *
 */
public class MultiClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000L;
    private static final String TAG = MultiClickListener.class.getSimpleName();
    private long mCurrentClickTime;
    private long mLastClickTime;

    /**
     * 重写onClick
     *
     * @param view 被点击的view
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        MvLog.debug(TAG, "onClick view id = " + view.getId());
        mCurrentClickTime = System.currentTimeMillis();
        if (mCurrentClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = mCurrentClickTime;
            onNoMultiClick(view);
        }
    }

    /**
     * 非重复点击事件
     * 子类需要重写该方法以便接收view的点击事件
     *
     * @param view 被点击view
     */
    public void onNoMultiClick(View view) {;
    }

    /**
     * Called when a Preference has been clicked.
     *
     * @param preference The Preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            MvLog.debug(TAG, " onPreferenceClick preference key = " + preference.getKey());
            mCurrentClickTime = System.currentTimeMillis();
            if (mCurrentClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
                mLastClickTime = mCurrentClickTime;
                return onPreferenceNoMultiClick(preference);
            }
        } else {
            MvLog.warn(TAG, " onPreferenceClick preference is null ");
        }
        return false;
    }

    /**
     * 非重复点击事件
     * 子类可重写该方法以便接收view的点击事件
     *
     * @param preference preference
     * @return is Continue Click
     */
    public boolean onPreferenceNoMultiClick(Preference preference) {;
        return true;
    }
}
