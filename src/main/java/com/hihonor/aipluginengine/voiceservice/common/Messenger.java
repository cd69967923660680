/*
 * Extends Payload with the parameters for a synchronous cross-process call (service, method,
 * package, action and call arguments) plus a response list and an isDis flag. The nested
 * MessengerDeserializer builds it from JSON field by field, leaving absent keys at their Java
 * defaults, so isNeedUnlock stays true and the others stay null or zero.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Messenger
 */
public class Messenger extends Payload {

    //同步跨进程调用所需参数----start----
    private String serviceName;

    private String methodName;

    private String packageName;

    private String action;

    /**
     * Typed as Object; when built by MessengerDeserializer it holds a Gson JsonElement tree copied
     * from the "callParams" key, not a Map or bean.
     */
    private Object callParams;

    /**
     * Defaults to true, and the deserializer changes it only when the JSON carries an explicit
     * "isNeedUnlock" value.
     */
    private boolean isNeedUnlock = true;

    private String callParamsType;

    private String format;

    /**
     * An int rather than a boolean; it is read with getAsInt, so the JSON must supply a number for
     * it.
     */
    private int isDis;

    private List<Response> responses;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    //同步跨进程调用所需参数----end----

    public Object getCallParams() {
        return callParams;
    }

    public void setCallParams(Object callParams) {
        this.callParams = callParams;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setNeedUnlock(boolean isNeedUnlock) {
        this.isNeedUnlock = isNeedUnlock;
    }

    public String getCallParamsType() {
        return callParamsType;
    }

    public void setCallParamsType(String callParamsType) {
        this.callParamsType = callParamsType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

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

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public int getIsDis() {
        return isDis;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    @Override
    public String toString() {
        // Covers only packageName, action, callParamsType and isNeedUnlock; service, method,
        // format, params, responses and isDis are left out of the text.
        return "Messenger{" + "packageName='" + packageName + '\'' + ", action='" + action
            + '\'' + ", callParamsType='" + callParamsType + '\'' + ", isNeedUnlock='"
            + isNeedUnlock + '\'' + '}';
    }

    public static final class MessengerDeserializer implements JsonDeserializer<Messenger> {
        @Override
        public Messenger deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
            Messenger messenger = new Messenger();
            // Null or non-object input returns an empty Messenger with defaults instead of
            // throwing.
            if (null == json || !json.isJsonObject()) {
                return messenger;
            }
            JsonObject entity = json.getAsJsonObject();

            // Each key is read only if present, and string fields use getAsString, so a present
            // key holding an object or array makes deserialization throw.
            if (entity.has("format")) {
                messenger.format = entity.get("format").getAsString();
            }
            if (entity.has("serviceName")) {
                messenger.serviceName = entity.get("serviceName").getAsString();
            }
            if (entity.has("methodName")) {
                messenger.methodName = entity.get("methodName").getAsString();
            }
            if (entity.has("packageName")) {
                messenger.packageName = entity.get("packageName").getAsString();
            }
            if (entity.has("action")) {
                messenger.action = entity.get("action").getAsString();
            }
            if (entity.has("callParamsType")) {
                messenger.callParamsType = entity.get("callParamsType").getAsString();
            }
            if (entity.has("isNeedUnlock")) {
                messenger.isNeedUnlock = entity.get("isNeedUnlock").getAsBoolean();
            }

            // A plain Gson instance is used here, so Response is mapped by default field
            // reflection; adapters registered on the caller's Gson do not apply to responses or
            // callParams.
            Gson gson = new Gson();
            if (entity.has("responses")) {
                // The TypeToken keeps the generic element type, so the list holds Response objects
                // rather than maps.
                messenger.responses = gson.fromJson(entity.get("responses"),
                    new TypeToken<List<Response>>() {
                    }.getType());
            }
            if (entity.has("callParams")) {
                messenger.callParams
                    = gson.getAdapter(Object.class).toJsonTree(entity.get("callParams"));
            }

            if (entity.has("isDis")) {
                messenger.isDis = entity.get("isDis").getAsInt();
            }
            return messenger;
        }
    }
}
