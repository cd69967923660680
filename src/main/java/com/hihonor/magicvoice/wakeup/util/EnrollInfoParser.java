/*
 * Parses an enrollment JSON string once, in the constructor. getEnrollInfo then maps it to a flat
 * map with six fixed keys. Empty or unparsable input leaves enrollInfo null, and getEnrollInfo
 * then returns an empty map.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollInfoParser {
    private static final String TAG = "EnrollInfoParser";
    private static final int FALSE_VALUE = 0;
    private static final int TRUE_VALUE = 1;
    /**
     * Null when the input was empty or could not be parsed.
     */
    private JSONObject enrollInfo;

    public EnrollInfoParser(String info) {
        if (!TextUtils.isEmpty(info)) {
            try {
                enrollInfo = new JSONObject(info);
            } catch (JSONException exception) {
                Logger.error(TAG, "EnrollInfoParser JSONException");
            }
        } else {
            Logger.error(TAG, "enrollInfoStr is empty");
        }
    }

    public HashMap<String, Object> getEnrollInfo() {
        // The opt accessors never throw: a missing number becomes 0, a missing string "", and a
        // missing boolean false.
        return Optional.ofNullable(enrollInfo).map(info -> {
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("AsrScoreInfo", formatToString(info.optJSONArray("AsrScoreInfo")));
            infoMap.put("EnrollCounter", info.optInt("EnrollCounter"));
            infoMap.put("EnrollErrCode", info.optInt("EnrollErrCode"));
            // Boolean stored as the integer 1 or 0.
            infoMap.put("IsLastEnroll", info.optBoolean("IsLastEnroll") ? TRUE_VALUE : FALSE_VALUE);
            infoMap.put("KeyWords", info.optString("KeyWords"));
            infoMap.put("SnrInfo", formatToString(info.optJSONObject("SnrInfo")));
            return infoMap;
        }).orElse(new HashMap<>());
    }

    private String formatToString(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        // Wraps the JSON text in double quotes, so [1,2] becomes "[1,2]" with the quotes included.
        // A missing value gives an unquoted "".
        return String.format(Locale.ROOT, "\"%s\"", jsonArray);
    }

    private String formatToString(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        return String.format(Locale.ROOT, "\"%s\"", jsonObject);
    }
}
