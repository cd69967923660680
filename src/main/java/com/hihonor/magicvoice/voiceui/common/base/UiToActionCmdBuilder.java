/*
 * Holds a namespace, name and payload given at construction and turns them into a VoiceKitMessage
 * with exactly one directive, whose header carries the namespace and name. Each toVoiceKitMessage
 * call builds a new header, directive list and message, but every message refers to the same
 * payload object.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.UiManipulationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * UI组件定义发送给ActionManager的VoiceKitMessage内容简单，直接在组件内构造
 */
public class UiToActionCmdBuilder implements UiManipulationInterface {
    private String nameSpace;
    private String name;
    private Payload payload;

    /**
     * Arguments are stored exactly as given; a null value goes straight into the header or
     * directive.
     */
    public UiToActionCmdBuilder(String nameSpace, String name, Payload payload) {
        this.nameSpace = nameSpace;
        this.name = name;
        this.payload = payload;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        HeaderPayload headParam = new HeaderPayload();
        headParam.setPayload(payload);
        Header header = new Header();
        header.setNamespace(nameSpace);
        header.setName(name);
        headParam.setHeader(header);
        // The directive list always holds exactly this one header-plus-payload entry.
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headParam);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(directives);
        return voiceKitMessage;
    }
}
