package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

interface AwarenessJobRspListener {
    void onResult(in Bundle result);
}
