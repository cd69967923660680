package com.hihonor.aipluginengine.voice.remote.translation;

import com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation;

interface ITranslation {
    ITextTranslation createTextTranslation();
}
