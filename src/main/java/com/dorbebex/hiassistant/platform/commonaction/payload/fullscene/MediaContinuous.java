package com.dorbebex.hiassistant.platform.commonaction.payload.fullscene;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.CommandData;
import com.hihonor.aipluginengine.voiceservice.common.Response;
import java.util.List;

/**
 * Payload of FullScene.MediaContinuous: the command data handed to the video app and the replies per result code.
 */
public class MediaContinuous extends Payload {
    private int type;
    private CommandData commandData;
    private List<Response> responses;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommandData getCommandData() {
        return commandData;
    }

    public void setCommandData(CommandData commandData) {
        this.commandData = commandData;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

}
