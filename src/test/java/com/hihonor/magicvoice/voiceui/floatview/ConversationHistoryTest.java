package com.hihonor.magicvoice.voiceui.floatview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A finished turn is stored when the window closes and comes back as history when the
 * assistant opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationHistoryTest {
    @Test
    public void finishedTurnComesBackInTheNextSession() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        FloatTestSupport.say("你好");
        assertTrue(FloatTestSupport.texts(window).contains("你好，我在"));
        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
        FloatTestSupport.settle();

        window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        // the user opens the dialog page of the new session
        window.findViewById(R.id.mic_bottom_right_click).performClick();
        FloatTestSupport.settle();
        ((TabLayout) window.findViewById(R.id.va_main_tab)).getTabAt(0).select();
        FloatTestSupport.settle();
        assertFalse(FloatTestSupport.texts(window.findViewById(R.id.lv_message_list)).contains("你好"));
        // and pulls the conversation down for the earlier turns
        View swipe = window.findViewById(R.id.lv_message_swipe_layout);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10 + 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10 + 300, 0));
        FloatTestSupport.settle();
        // the list fades the loaded turns in frame by frame, drawn frames drive it
        for (int i = 0; i < 4; i++) {
            window.getViewTreeObserver().dispatchOnDraw();
            FloatTestSupport.settle();
        }
        RecyclerView list = window.findViewById(R.id.lv_message_list);
        list.scrollToPosition(0);
        FloatTestSupport.settle();
        List<String> texts = FloatTestSupport.texts(window.findViewById(R.id.lv_message_list));
        assertTrue(texts.toString(), texts.contains("你好"));
        // the answer row comes back with the earlier answer, not the new session's welcome text
        assertTrue(texts.toString(), texts.contains("你好，我在"));
    }
}
