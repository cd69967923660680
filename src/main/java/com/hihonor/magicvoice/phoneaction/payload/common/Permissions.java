/*
 * Same shape as PermissionPayload: one String array, set and returned as the same instance without
 * copying.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class Permissions extends Payload {
    private String permission[];
    public void setPermission(String[] permission){
        this.permission = permission;
    }
    public String[] getPermission(){
        return permission;
    }
}
