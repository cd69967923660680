package com.ximalaya.ting.android.host.service.xmcontrolapi;

parcelable Song;
