/*
 * Sends an event to HiView by building a HiEvent from the event id and JSON payload and then
 * reporting it; the Context overload also attaches app information first.
 */
package com.hihonor.magicvoice.fwk.android.app;

import android.content.Context;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

import org.json.JSONObject;

public class HiViewFwk {
    public static void report(int eventId, JSONObject json) {
        HiEvent event = HiView.byJson(eventId, json);
        HiView.report(event);
    }

    public static void report(int eventId, JSONObject json, Context context) {
        HiEvent event = HiView.byJson(eventId, json);
        event.putAppInfo(context);
        HiView.report(event);
    }
}
