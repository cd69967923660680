package com.hihonor.magicvoice.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Hears the system's configuration-changed broadcast (rotation, screen size, fold state, language) and hands the new
 * configuration to its listener.
 */
public class ConfigurationChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConfigurationChangeReceiver";

    private final Context mContext;

    private OnConfigurationChangeListener mListener;

    private boolean mIsRegistered;

    public ConfigurationChangeReceiver(Context context) {
        mContext = context;
    }

    public void setListener(OnConfigurationChangeListener listener) {
        mListener = listener;
    }

    /**
     * Starts listening; a second call does nothing.
     */
    public void register() {
        if (mIsRegistered || mContext == null) {
            return;
        }
        mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED),
            Context.RECEIVER_NOT_EXPORTED);
        mIsRegistered = true;
    }

    /**
     * Stops listening; does nothing when not listening.
     */
    public void unregister() {
        if (!mIsRegistered) {
            return;
        }
        mIsRegistered = false;
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            MvLog.warn(TAG, "receiver was not registered");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        MvLog.info(TAG, "onReceive configuration changed, orientation = " + configuration.orientation);
        if (mListener != null) {
            mListener.onConfigurationChanged(configuration);
        }
    }

    /**
     * Told the new configuration.
     */
    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }
}
