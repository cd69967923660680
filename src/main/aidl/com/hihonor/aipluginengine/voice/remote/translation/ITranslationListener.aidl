package com.hihonor.aipluginengine.voice.remote.translation;

interface ITranslationListener {
    void onInited();

    void onError(int errCode, String msg);
}
