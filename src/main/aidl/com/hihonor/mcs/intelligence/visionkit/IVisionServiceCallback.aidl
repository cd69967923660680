package com.hihonor.mcs.intelligence.visionkit;

import android.os.Bundle;

interface IVisionServiceCallback {
    void onResult(in Bundle bundle);
}
