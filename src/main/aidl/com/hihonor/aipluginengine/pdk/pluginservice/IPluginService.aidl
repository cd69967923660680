package com.hihonor.aipluginengine.pdk.pluginservice;

interface IPluginService {
    IBinder getSplitBinder(int id);

    IBinder getHostBinder();
}
