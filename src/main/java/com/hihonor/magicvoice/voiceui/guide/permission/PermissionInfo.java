package com.hihonor.magicvoice.voiceui.guide.permission;

/**
 * A permission shown on the permission page: its name and what it is used for.
 */
public class PermissionInfo {
    private String permissionName;

    private String permissionDesc;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" + "permissionName=" + permissionName + ", " + "permissionDesc=" + permissionDesc + "}";
    }
}
