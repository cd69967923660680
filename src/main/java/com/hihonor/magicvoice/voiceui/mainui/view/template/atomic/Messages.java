package com.hihonor.magicvoice.voiceui.mainui.view.template.atomic;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;

/**
 * Messages handed to an atomic service whose surface is embedded in a card: a touch on the
 * card, or the host surface the service should draw into.
 */
public final class Messages {
    /**
     * what of a touch event
     */
    public static final int MSG_TOUCH_EVENT = 1;

    /**
     * what of a host surface
     */
    public static final int MSG_SURFACE_DISPLAY = 2;

    public static final String KEY_MOTION_EVENT = "motionEvent";

    public static final String KEY_HOST_TOKEN = "hostToken";

    public static final String KEY_DISPLAY_ID = "displayId";

    public static final String KEY_WIDTH = "width";

    public static final String KEY_HEIGHT = "height";

    private Messages() {
    }

    /**
     * obtainTouchEvent
     *
     * @param event touch on the card; copied, so the caller may recycle its own
     * @return message carrying the event
     */
    public static Message obtainTouchEvent(MotionEvent event) {
        Message msg = Message.obtain();
        msg.what = MSG_TOUCH_EVENT;
        Bundle data = new Bundle();
        data.putParcelable(KEY_MOTION_EVENT, MotionEvent.obtain(event));
        msg.setData(data);
        return msg;
    }

    /**
     * obtainSurfaceDisplay
     *
     * @param hostToken token of the host surface view
     * @param displayId display of the host surface
     * @param width width of the surface
     * @param height height of the surface
     * @return message carrying the surface
     */
    public static Message obtainSurfaceDisplay(IBinder hostToken, int displayId, int width, int height) {
        Message msg = Message.obtain();
        msg.what = MSG_SURFACE_DISPLAY;
        Bundle data = new Bundle();
        data.putBinder(KEY_HOST_TOKEN, hostToken);
        data.putInt(KEY_DISPLAY_ID, displayId);
        data.putInt(KEY_WIDTH, width);
        data.putInt(KEY_HEIGHT, height);
        msg.setData(data);
        return msg;
    }
}
