/*
 * Holds one chip's data as plain mutable fields with getters and setters: a type, text content, a
 * display order, a top value, an activity id and an untyped view.
 */
package com.hihonor.magicvoice.phonebase.bean;

/**
 * 芯片数据
 */
public class Chip {
    // 芯片类型
    private String type;
    // 芯片内容
    private String content;
    // 显示序号
    private int displayIndex;
    /**
     * Plain int with no range check; like displayIndex it defaults to 0 until set.
     */
    private int top;
    private String activityId;
    // 视图
    private Object view;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * The view is stored as Object, so callers must cast it to whatever type they put in; it is
     * null until setView is called.
     */
    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }
}
