package com.hihonor.aipluginengine.voice.remote.translation;

parcelable TextDetectResult;
