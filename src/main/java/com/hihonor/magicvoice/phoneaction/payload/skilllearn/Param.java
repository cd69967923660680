package com.hihonor.magicvoice.phoneaction.payload.skilllearn;

import com.hihonor.magicvoice.phoneaction.payload.common.AppResponse;
import java.util.List;

/**
 * Parameters of Command.ExeNativeSkill: the replies per result code.
 */
public class Param {
    private List<AppResponse> response;

    public List<AppResponse> getResponse() {
        return response;
    }

    public void setResponse(List<AppResponse> response) {
        this.response = response;
    }

}
