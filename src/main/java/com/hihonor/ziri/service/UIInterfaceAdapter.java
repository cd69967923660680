package com.hihonor.ziri.service;

import com.hihonor.ziri.params.ParamsToUi;

/**
 * Carries call-control events to the UI.
 */
public interface UIInterfaceAdapter {
    void sendEventToUi(ParamsToUi paramsToUi);
}
