package com.hihonor.awareness.client.serviceInterface;

import com.hihonor.awareness.client.serviceInterface.WorkingEvent;

interface WorkingEventListener {
    void onResult(in WorkingEvent event);
}
