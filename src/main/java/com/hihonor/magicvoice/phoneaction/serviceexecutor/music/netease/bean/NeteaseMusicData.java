package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease.bean;

/**
 * A command to the NetEase Cloud Music app: what to do (action) on which part (actionTarget: search,
 * playController...), with search parameters or a play mode.
 */
public class NeteaseMusicData {
    private String action;

    private String actionTarget;

    private String playMode;

    private Param param = new Param();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * Search parameters: what kind of item and the words to look for.
     */
    public static class Param {
        private String type;

        private String keyword;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
