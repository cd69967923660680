package com.hihonor.aipluginengine.voice.remote.translation;

import com.hihonor.aipluginengine.voice.remote.translation.IDetectListener;
import com.hihonor.aipluginengine.voice.remote.translation.ITranslationListener;

interface ITextTranslation {
    void init(in Map params, ITranslationListener listener);

    void detect(in Map params, IDetectListener listener);

    void destroy();
}
