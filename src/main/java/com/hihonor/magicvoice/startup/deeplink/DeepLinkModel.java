package com.hihonor.magicvoice.startup.deeplink;

/**
 * Skill or agent deep link parsed by SchemeManager; type 0 is a skill, 1 an agent.
 */
public class DeepLinkModel {
    private String serviceId;

    private String sysAgentId;

    private String spaceCode;

    private String serviceName;

    private String query;

    private int type;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSysAgentId() {
        return sysAgentId;
    }

    public void setSysAgentId(String sysAgentId) {
        this.sysAgentId = sysAgentId;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DeepLinkModel{" + "serviceId=" + serviceId + ", " + "sysAgentId=" + sysAgentId + ", " + "spaceCode=" + spaceCode + ", " + "serviceName=" + serviceName + ", " + "query=" + query + ", " + "type=" + type + "}";
    }
}
