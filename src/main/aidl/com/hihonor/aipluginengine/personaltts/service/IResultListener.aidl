package com.hihonor.aipluginengine.personaltts.service;

interface IResultListener {
    void onInitSuccess();

    void onInitError(int errCode, String errMsg);
}
