package com.hihonor.aipluginengine.risk.remote;

parcelable DetectResult;
