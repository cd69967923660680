package com.hihonor.aipluginengine.voiceservice.common;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * provide context data
 */
public class VoiceContext {
    private static final String TAG = "VoiceContext";

    /**
     * contexts list
     */
    @SerializedName("contexts")
    private List<HeaderPayload> contexts = new ArrayList<>(1);

    /**
     * get header payload list
     *
     * @return header payload list
     */
    public List<HeaderPayload> getVoiceContexts() {
        // Returns the live list; entries added here become visible to getVoicePayload.
        return contexts;
    }

    /**
     *  set HeaderPayload list
     *
     * @param contexts HeaderPayload list
     */
    public void setVoiceContexts(List<HeaderPayload> contexts) {
        // Keeps the caller's list itself rather than a copy. A null argument replaces the default
        // empty list.
        this.contexts = contexts;
    }

    /**
     * get the HeaderPayload
     *
     * @param namespace header of namespace
     * @param name header of name
     * @return HeaderPayload
     */
    public HeaderPayload getVoicePayload(String namespace, String name) {
        // Looks up one entry by header namespace and name in the current list.
        return BaseUtils.parseHeaderPayload(contexts, namespace, name);
    }
}
