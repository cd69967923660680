package com.hihonor.awareness.client.serviceInterface;

parcelable FenceEvent;
