// Stand-in for the personal-voice creation screen of the on-device AI engine app (another app, action
// com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION). There is no recording and training here: opening
// it makes one new personal voice, which PersonalVoiceProvider then lists, and returns RESULT_OK.
package com.hihonor.aipluginengine.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;
import java.util.TreeSet;

public class PersonalVoiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PersonalVoiceProvider.PREFS, Context.MODE_PRIVATE);
        Set<String> voices = new TreeSet<>(prefs.getStringSet(PersonalVoiceProvider.KEY_VOICES, new TreeSet<>()));
        voices.add("personal_voice_" + (voices.size() + 1));
        prefs.edit().putStringSet(PersonalVoiceProvider.KEY_VOICES, voices).apply();
        setResult(RESULT_OK);
        finish();
    }
}
