// Stand-in for the Honor system SDK class com.hihonor.android.app.HiView (the system big-data event
// service). There is no such service here: a reported event is written to the log under tag "HiView".
package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONObject;

public class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    public static HiEvent byJson(int id, JSONObject json) {
        return new HiEvent(id).setContent(json);
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.i(TAG, "report " + event);
        }
    }
}
