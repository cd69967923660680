package com.hihonor.aipluginengine.voice.remote.asr;

parcelable SpeechRecognizerResult;
