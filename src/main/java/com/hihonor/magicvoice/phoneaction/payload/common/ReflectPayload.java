/*
 * Payload holding a service name, a method name, a call-parameter string, an int type, a Gson
 * JsonArray and a wake string, each a plain property without checks.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.JsonArray;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class ReflectPayload extends Payload {
    /**
     * Named starting value for type; being 0, it matches Java's int default, so an unset type
     * reads the same as this flag.
     */
    private static final int FLAG_CLOUD_RESPONSE = 0;
    private String serviceName;
    private String methodName;
    private String callParams;
    private int type = FLAG_CLOUD_RESPONSE;
    private JsonArray info;
    private String wake;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCallParams() {
        return callParams;
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    public JsonArray getInfo() {
        return info;
    }

    public void setInfo(JsonArray info) {
        this.info = info;
    }

    public String getWake() {
        return wake;
    }

    public void setWake(String wake) {
        this.wake = wake;
    }

    /**
     * Includes only serviceName, methodName and type; callParams, info and wake are left out of
     * the text, and type is wrapped in quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "ReflectPayload{" +
                "serviceName='" + serviceName + '\'' +
                ", methodName='" + methodName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
