package com.hihonor.awareness.client.serviceInterface;

import com.hihonor.awareness.client.serviceInterface.FenceEvent;

interface FenceEventListener {
    void onEvent(in FenceEvent event);
}
