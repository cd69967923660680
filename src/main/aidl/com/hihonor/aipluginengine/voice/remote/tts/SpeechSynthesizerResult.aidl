package com.hihonor.aipluginengine.voice.remote.tts;

parcelable SpeechSynthesizerResult;
