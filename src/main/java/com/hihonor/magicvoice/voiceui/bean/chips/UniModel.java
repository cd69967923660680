package com.hihonor.magicvoice.voiceui.bean.chips;

/**
 * One chip or welcome-card item, merged from the HOS resource models (HosUtil.parseModels) or read from the chips assets.
 */
public class UniModel implements Comparable<UniModel> {
    private String name;

    private String prompt;

    private String icon;

    private String chipType;

    private int priority;

    private int fixedPosition;

    private boolean highLight;

    private String materialId;

    private String materialFormat;

    private String resourceType;

    private String serviceUid;

    private String agentId;

    private int filterReason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getFixedPosition() {
        return fixedPosition;
    }

    public void setFixedPosition(int fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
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

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public int getFilterReason() {
        return filterReason;
    }

    public void setFilterReason(int filterReason) {
        this.filterReason = filterReason;
    }

    /**
     * Sets filterReason from the filled fields: 0 when the chip can be shown, 1 when it has no
     * name, 2 when it has no prompt.
     */
    public void generateFilterReason() {
        if (name == null || name.isEmpty()) {
            filterReason = 1;
        } else if (prompt == null || prompt.isEmpty()) {
            filterReason = 2;
        } else {
            filterReason = 0;
        }
    }

    /**
     * Natural order: higher priority first, so the chip that wins a contested slot comes first.
     *
     * @param other other chip
     * @return order
     */
    @Override
    public int compareTo(UniModel other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public String toString() {
        return "UniModel{" + "name=" + name + ", " + "prompt=" + prompt + ", " + "icon=" + icon + ", " + "chipType=" + chipType + ", " + "priority=" + priority + ", " + "fixedPosition=" + fixedPosition + ", " + "highLight=" + highLight + ", " + "materialId=" + materialId + ", " + "materialFormat=" + materialFormat + ", " + "resourceType=" + resourceType + ", " + "serviceUid=" + serviceUid + ", " + "agentId=" + agentId + ", " + "filterReason=" + filterReason + "}";
    }
}
