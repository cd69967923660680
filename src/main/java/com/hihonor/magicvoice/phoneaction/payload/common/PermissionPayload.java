/*
 * Payload holding a permission string array; the same array instance is stored and returned, so
 * edits on either side are shared.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class PermissionPayload extends Payload {
    private String[] permissions;
    public void setPermission(String[] permissions){
        this.permissions = permissions;
    }
    public String[] getPermission(){
        return permissions;
    }
}
