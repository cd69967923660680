/*
 * Reasons a recognition was started, each mapped to a string code "1" to "4" returned by getType;
 * toString adds the name, so use getType when only the code is wanted.
 */
package com.hihonor.aipluginengine.voiceservice.common;

/**
 * RecordStartType
 */
public enum RecordStartType {
    MULTI_TURN("1"),  //多轮询问
    INTERRUPT("2"),   //2轮中断
    CONTINUE("3"),    //用户连续说
    OTHER("4");       //异常情况启动识别 或 非上面三种情况启动识别
    private String recordStartType = "";

    RecordStartType(String recordStartType) {
        this.recordStartType = recordStartType;
    }

    public String getType() {
        return recordStartType;
    }

    @Override
    public String toString() {
        return "name: " + name() + ", type: " + recordStartType;
    }
}
