/*
 * Describes the result of running a visible operation, read and written as JSON by Gson: a
 * command, an error code and message, focus and package context, and a nested OperateParams. The
 * nested class carries the action, target name, scene, clickable flag and a screen rect. It also
 * holds a raw JsonObject with further arguments that Gson leaves unparsed.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import android.graphics.Rect;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 新可视化协议执行结果数据结构
 *
 */
public class VisibleOperateResultBean {

    @SerializedName("command")
    private String command;
    /**
     * This is a primitive int, so a payload without errorCode leaves it at 0 rather than null.
     */
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("focusId")
    private String focusId;
    @SerializedName("foregroundPackageName")
    private String foregroundPackageName;
    @SerializedName("mode")
    private String mode;
    /**
     * The outer params key maps to the nested OperateParams, which has its own separate inner
     * params key.
     */
    @SerializedName("params")
    private OperateParams params;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getForegroundPackageName() {
        return foregroundPackageName;
    }

    public void setForegroundPackageName(String foregroundPackageName) {
        this.foregroundPackageName = foregroundPackageName;
    }

    public OperateParams getParams() {
        return params;
    }

    public void setParams(OperateParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "VisibleOperateResultBean{"
            + "command='" + command + '\''
            + ", errorCode=" + errorCode
            + ", errorMsg='" + errorMsg + '\''
            + ", focusId='" + focusId + '\''
            + ", foregroundPackageName='" + foregroundPackageName + '\''
            + ", mode='" + mode + '\''
            + ", params=" + params
            + '}';
    }

    /**
     * 新可视化协议指令参数数据结构
     *
     */
    public static class OperateParams {

        @SerializedName("action")
        private String action;
        /**
         * A primitive boolean, so it stays false when the key is missing from the JSON.
         */
        @SerializedName("isClickable")
        private boolean isClickable;
        @SerializedName("name")
        private String name;
        /**
         * Gson fills android.graphics.Rect through its public left, top, right and bottom fields,
         * so the JSON object must use those keys. A missing key leaves that edge at 0.
         */
        @SerializedName("rect")
        private Rect rect;
        @SerializedName("scene")
        private String scene;
        /**
         * Kept as a raw JsonObject, so its members are neither checked nor typed when Gson
         * deserialises this class.
         */
        @SerializedName("params")
        private JsonObject params;

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public boolean isClickable() {
            return isClickable;
        }

        public void setClickable(boolean clickable) {
            isClickable = clickable;
        }

        public JsonObject getParams() {
            return params;
        }

        public void setParams(JsonObject params) {
            this.params = params;
        }

        @Override
        public String toString() {
            // The rect prints through Rect's own toString and the JsonObject as JSON text, so
            // nested arguments show up in full in logs.
            return "OperateParams{"
                + "action='" + action + '\''
                + ", isClickable=" + isClickable
                + ", name='" + name + '\''
                + ", rect=" + rect
                + ", scene='" + scene + '\''
                + ", params=" + params
                + '}';
        }
    }
}
