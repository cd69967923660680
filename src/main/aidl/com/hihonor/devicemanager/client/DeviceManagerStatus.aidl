package com.hihonor.devicemanager.client;

parcelable DeviceManagerStatus;
