// Stand-in for the dialogue-manager split of the on-device AI engine app (another app). It has no dialogue
// model: it reads the "query" of the JSON request and answers by simple rules in the same JSON shape.
package com.hihonor.aipluginengine.plugin;

import com.hihonor.aipluginengine.dm.service.IDialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class DmEngine extends IDialogInterface.Stub {
    @Override
    public String doDialog(String params) {
        JSONObject reply = new JSONObject();
        try {
            String query = params == null ? "" : new JSONObject(params).optString("query", "");
            reply.put("code", 0);
            reply.put("query", query);
            if (query.contains("你好") || query.toLowerCase(java.util.Locale.ROOT).contains("hello")) {
                reply.put("intent", "greeting");
                reply.put("reply", "你好");
            } else if (query.isEmpty()) {
                reply.put("intent", "empty");
                reply.put("reply", "");
            } else {
                reply.put("intent", "unknown");
                reply.put("reply", "我还不会这个");
            }
        } catch (JSONException e) {
            return "{\"code\":1,\"message\":\"bad request\"}";
        }
        return reply.toString();
    }
}
