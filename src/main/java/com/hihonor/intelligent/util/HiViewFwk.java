package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

import org.json.JSONObject;

/**
 * HiView事件上报
 **/
public class HiViewFwk {
    /**
     * Static helper only; never instantiated.
     */
    private HiViewFwk() {
    }

    /**
     * HiView上报
     *
     * @param event 事件ID
     * @param data  按照jsonObject字段存入data
     * @param ctx   调用的上下文
     */
    public static void report(int event, JSONObject data, Context ctx) {
        HiEvent evt = HiView.byJson(event, data);
        evt.putAppInfo(ctx);
        HiView.report(evt);
    }
}
