/*
 * A header type that adds nothing to Session; the copy constructor hands the given header to
 * Session's constructor.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcelable;

/**
 * 消息头部数据结构
 */
public class CommonHeader extends Session implements Parcelable {
    public CommonHeader(CommonHeader session) {
        super(session);
    }

    public CommonHeader() {}
}
