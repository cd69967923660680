/*
 * Holds one element of ResponseData.resources and groups its baseInfo, launchInfo, skillInfo and
 * agentInfo parts. Nothing ties the four parts together or requires any of them. Each getter
 * returns whatever was stored, or null if unset, so one resource may carry a skill part, an agent
 * part, both or neither.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * 广播hos中的resources数组元素的结构
 *
 */
public class MagicResourceModel {
    private BaseInfoModel baseInfo;
    private LaunchInfoModel launchInfo;
    private SkillInfoModel skillInfo;
    private AgentInfoModel agentInfo;

    public BaseInfoModel getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoModel baseInfo) {
        this.baseInfo = baseInfo;
    }

    public LaunchInfoModel getLaunchInfo() {
        return launchInfo;
    }

    public void setLaunchInfo(LaunchInfoModel launchInfo) {
        this.launchInfo = launchInfo;
    }

    public SkillInfoModel getSkillInfo() {
        return skillInfo;
    }

    public void setSkillInfo(SkillInfoModel skillInfo) {
        this.skillInfo = skillInfo;
    }

    public AgentInfoModel getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(AgentInfoModel agentInfo) {
        this.agentInfo = agentInfo;
    }
}
