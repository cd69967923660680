/*
 * Holds the skillInfo part of MagicResourceModel. It is laid out like AgentInfoModel: its own base
 * info plus the same PresentInfo and MaterialContent types. Each part is a plain reference that
 * stays null unless set.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * 广播hos中skillInfo的数据类型
 *
 */
public class SkillInfoModel {
    private SkillBaseInfo skillBaseInfo;
    private PresentInfo presentInfo;
    private MaterialContent materialContent;

    public SkillBaseInfo getSkillBaseInfo() {
        return skillBaseInfo;
    }

    public void setSkillBaseInfo(SkillBaseInfo skillBaseInfo) {
        this.skillBaseInfo = skillBaseInfo;
    }

    public PresentInfo getPresentInfo() {
        return presentInfo;
    }

    public void setPresentInfo(PresentInfo presentInfo) {
        this.presentInfo = presentInfo;
    }

    public MaterialContent getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(MaterialContent materialContent) {
        this.materialContent = materialContent;
    }

    /**
     * Static nested type whose two package-private fields can be read directly from this package.
     * pState also appears in AgentInfoModel.AgentBaseInfo.
     */
    public static class SkillBaseInfo {
        String pState;
        String agentServiceUid;

        public String getpState() {
            return pState;
        }

        public void setpState(String pState) {
            this.pState = pState;
        }

        public String getAgentServiceUid() {
            return agentServiceUid;
        }

        public void setAgentServiceUid(String agentServiceUid) {
            this.agentServiceUid = agentServiceUid;
        }
    }
}
