/*
 * Holds the agent part of one resource inside MagicResourceModel, read from the ResponseData that
 * HosManager passes to onSuccess. The three parts are plain references with getters and setters
 * and no checks. Each stays null unless something sets it, so callers must check before use.
 */
package com.hihonor.magicvoice.phonebase.hos.bean;

/**
 * 广播hos中agentInfo的数据类型
 *
 */
public class AgentInfoModel {
    private AgentBaseInfo agentBaseInfo;
    private PresentInfo presentInfo;
    private MaterialContent materialContent;

    public AgentBaseInfo getAgentBaseInfo() {
        return agentBaseInfo;
    }

    public void setAgentBaseInfo(AgentBaseInfo agentBaseInfo) {
        this.agentBaseInfo = agentBaseInfo;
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
     * Static nested type, so it can be built without an outer instance. Its fields have no access
     * modifier, so code in this package can read them directly instead of through the getters.
     */
    public static class AgentBaseInfo {
        String pState;
        String prompt;
        String developmentMode;
        String largeModelName;
        String sysAgentId;

        /**
         * Returns pState as stored, with no parsing or default, so it is null when never set.
         */
        public String getpState() {
            return pState;
        }

        public void setpState(String pState) {
            this.pState = pState;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getDevelopmentMode() {
            return developmentMode;
        }

        public void setDevelopmentMode(String developmentMode) {
            this.developmentMode = developmentMode;
        }

        public String getLargeModelName() {
            return largeModelName;
        }

        public void setLargeModelName(String largeModelName) {
            this.largeModelName = largeModelName;
        }

        public String getSysAgentId() {
            return sysAgentId;
        }

        public void setSysAgentId(String sysAgentId) {
            this.sysAgentId = sysAgentId;
        }
    }
}
