/*
 * Sends text to translation TTS by packing the text, language and two flags into an Intent and
 * posting it on the message bus to the translation unit as a START_TRANSLATION_TTS event. The
 * receiving unit reads these extras.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Intent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationTtsUtil {
    private static final String TAG = "TranslationTtsUtil";

    private TranslationTtsUtil() {
    }

    /*
     * sendToTranslationTts
     * @param text text
     * @param language language
     * @return void
     */
    public static void sendToTranslationTts(String text, String language,
                                            boolean isChangeDirection, boolean isSoftInputShow) {
        Intent countIntent = new Intent();
        countIntent.putExtra("text", text);
        countIntent.putExtra("language", language);
        // The isChangeDirection flag is carried under the "continuousDialogue" key, so the
        // receiver must read it by that name.
        countIntent.putExtra("continuousDialogue", isChangeDirection);
        countIntent.putExtra("isSoftInputShow", isSoftInputShow);

        VaMessage message = new VaMessage(VaEvent.START_TRANSLATION_TTS, countIntent);
        // Posting is fire-and-forget: no result comes back to the caller.
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, message);
    }

    /**
     * Returns null when the string is not valid JSON; the error is logged without the input.
     */
    private static JSONObject createJsonObject(String json) {
        JSONObject jsonObjectRep = null;
        try {
            jsonObjectRep = new JSONObject(json);
        } catch (JSONException e) {
            MvLog.error(TAG, "JSONException");
        }
        return jsonObjectRep;
    }
}
