package com.hihonor.aipluginengine.risk.remote;

import com.hihonor.aipluginengine.risk.remote.DetectResult;

interface IRISKService {
    void initRisk(boolean isModel);

    DetectResult detectRisk(String businessIdentity, String data, int mode);

    DetectResult detect(String data);
}
