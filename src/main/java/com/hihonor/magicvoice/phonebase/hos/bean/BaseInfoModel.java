/*
 * Holds the identifying strings of one resource, the baseInfo part of MagicResourceModel. Each
 * getter returns what was stored, or null if nothing was.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * 广播hos中baseInfo的数据类型
 *
 */
public class BaseInfoModel {
    /**
     * All four fields are kept as given strings, so a value such as materialFormat is not checked
     * against any set of formats here.
     */
    private String resourceType;
    private String serviceUid;
    private String materialId;
    private String materialFormat;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getServiceUid() {
        return serviceUid;
    }

    public void setServiceUid(String serviceUid) {
        this.serviceUid = serviceUid;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialFormat() {
        return materialFormat;
    }

    public void setMaterialFormat(String materialFormat) {
        this.materialFormat = materialFormat;
    }
}
