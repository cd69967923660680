/*
 * Handles taps on a link in a robot message text. If the tapped TextView's trimmed text equals the
 * trimmed robot_help_can_do string, the click goes to the action listener with that string's
 * resource id. Any other text opens the system wireless settings screen. The span also draws the
 * link in the theme link color, without underline.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.RobotMessageViewEntry;

/**
 * Voice Assistant
 *
 */

public class ClickableSpanImpl extends ClickableSpan {
    private Context mContext;

    private static final String TAG = "ClickableSpanImpl";

    private RobotMessageViewEntry.OnActionListener mOnActionListener;

    public ClickableSpanImpl(Context context) {
        mContext = context;
    }

    /**
     * setOnActionListener
     *
     * @param listener listener
     */
    public void setOnActionListener(RobotMessageViewEntry.OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * onClick
     *
     * @param widget widget
     */
    @Override
    public void onClick(View widget) {
        if (widget == null) {
            return;
        }
        if (widget instanceof TextView) {
            // The comparison uses the widget's whole text, not just the span's range, so the help
            // branch fires only when the text view holds nothing but the help phrase.
            String content = ((TextView)widget).getText().toString().trim();
            String helpTxt = IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.robot_help_can_do).trim();
            if (helpTxt.equals(content)) {
                mOnActionListener.onClick(R.string.robot_help_can_do);
            } else {
                try {
                    Intent intent = new Intent();
                    // Needed when mContext is not an Activity, because starting an activity from
                    // another kind of context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity"));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MvLog.debug(TAG, "ActivityNotFoundException : Settings$WirelessSettingsActivity");
                }
            }
        }
    }

    /**
     * updateDrawState
     *
     * @param ds setColor;setUnderlineText;
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            MvLog.debug(TAG, "ds is null");
            return;
        }
        // The color is resolved from the application context on every redraw, not from mContext.
        ds.setColor(VaUtils.getThemeColor(IAssistantConfig.getInstance().getAppContext(), R.color.attr_text_color_link));
        ds.setUnderlineText(false);
    }
}
