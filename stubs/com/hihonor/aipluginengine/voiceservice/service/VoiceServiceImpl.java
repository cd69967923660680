// Stand-in for the VoiceKit engine client com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl
// (the AI plugin engine's voice service: cloud ASR, NLU and dialogue management). The engine and its
// cloud are not on this system. A plain stand-in: the service is ready at once, and its voice control
// (LocalVoiceControl) answers a typed text with the answer the dialog-answer file holds for it (README),
// else with the recognised text alone (a UserInteraction.DisplayASR directive).
package com.hihonor.aipluginengine.voiceservice.service;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.interfaces.VoiceServiceListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;

import java.util.Map;

public class VoiceServiceImpl {
    private final Context context;

    private LocalVoiceControl voiceControl;

    public VoiceServiceImpl(Context context) {
        this.context = context;
    }

    public void init(Map<String, Object> params, VoiceServiceListener listener) {
        if (listener != null) {
            listener.onInited();
        }
    }

    public VoiceControlInterface createVoiceControlImpl() {
        voiceControl = new LocalVoiceControl(context);
        return voiceControl;
    }

    public void destroy() {
        if (voiceControl != null) {
            voiceControl.release();
            voiceControl = null;
        }
    }
}
