// Stand-in for the plugin host service of the on-device AI engine app (package com.hihonor.aipluginengine,
// class com.hihonor.aipluginengine.plugin.PluginService), which is another app. It hands out the binder of
// each engine split by feature id, as the real host does; the engines behind them are plain stand-ins.
package com.hihonor.aipluginengine.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

public class PluginService extends Service {
    public static final int ID_NLU = 0x30400;

    public static final int ID_TTS = 0x40400;

    public static final int ID_TRANSLATION = 0x40800;

    public static final int ID_DM = 0x50400;

    public static final int ID_LLM = 0x80400;

    public static final int ID_RISK = 0x90400;

    public static final int ID_PERSONAL_TTS = 0xA0400;

    public static final int ID_ASR = 0x40C00;

    private IBinder nlu;

    private IBinder tts;

    private IBinder translation;

    private IBinder dm;

    private IBinder llm;

    private IBinder risk;

    private IBinder personalTts;

    private IBinder asr;

    private final ICoreService.Stub core = new ICoreService.Stub() {
        @Override
        public IBinder getSplitBinder(int id) {
            return splitBinder(id);
        }
    };

    private final IPluginService.Stub plugin = new IPluginService.Stub() {
        @Override
        public IBinder getSplitBinder(int id) {
            return splitBinder(id);
        }

        @Override
        public IBinder getHostBinder() {
            return core;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return plugin;
    }

    private synchronized IBinder splitBinder(int id) {
        switch (id) {
            case ID_NLU:
                nlu = nlu == null ? new NluEngine() : nlu;
                return nlu;
            case ID_TTS:
                tts = tts == null ? new TtsEngine() : tts;
                return tts;
            case ID_TRANSLATION:
                translation = translation == null ? new TranslationEngine() : translation;
                return translation;
            case ID_DM:
                dm = dm == null ? new DmEngine() : dm;
                return dm;
            case ID_LLM:
                llm = llm == null ? new LlmEngine() : llm;
                return llm;
            case ID_RISK:
                risk = risk == null ? new RiskEngine() : risk;
                return risk;
            case ID_PERSONAL_TTS:
                personalTts = personalTts == null ? new PersonTtsEngine() : personalTts;
                return personalTts;
            case ID_ASR:
                asr = asr == null ? new AsrEngine() : asr;
                return asr;
            default:
                return null;
        }
    }
}
