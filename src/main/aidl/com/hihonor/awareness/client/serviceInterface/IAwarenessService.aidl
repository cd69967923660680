package com.hihonor.awareness.client.serviceInterface;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;

interface IAwarenessService {
    void accept(in AwarenessRequest request);
}
