package com.hihonor.magicvoice.aicall;

import android.os.Bundle;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.setting.ToolbarBaseActivity;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Picker of the voice that speaks typed replies during a call: hosts HnAiCallFeaturedVoicesFragment.
 */
public class HnAiCallBroadcastVoice extends ToolbarBaseActivity {
    private static final String TAG = "HnAiCallBroadcastVoice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.info(TAG, "onCreate");
        setContentView(R.layout.activity_hn_ai_call_broadcast_voice);
        setTitle(R.string.setting_title_broadcast_tone);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.broadcast_voice_container, new HnAiCallFeaturedVoicesFragment())
                .commit();
        }
    }
}
