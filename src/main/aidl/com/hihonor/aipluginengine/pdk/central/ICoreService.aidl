package com.hihonor.aipluginengine.pdk.central;

interface ICoreService {
    IBinder getSplitBinder(int id);
}
