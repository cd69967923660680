package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

interface SnapshotRspListener {
    void onResult(in Bundle result);
}
