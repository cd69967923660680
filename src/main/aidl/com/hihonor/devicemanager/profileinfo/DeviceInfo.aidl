package com.hihonor.devicemanager.profileinfo;

parcelable DeviceInfo;
