package com.hihonor.magicvoice.caption;

import android.os.Bundle;

interface ICaptionServiceCallback {
    void onResult(in Bundle bundle);
}
