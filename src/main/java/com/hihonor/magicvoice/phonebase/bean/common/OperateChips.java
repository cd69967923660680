/*
 * Bean for an operation chip: its text, its display position kept as a string, whether the user
 * has already seen it, and a type.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

public class OperateChips {
    /**
    * 操作按钮 参数 text,首词不填默认为空""
    */
    private String content = "";

    /**
     * 排序0表示首位，1，2，3以此类推填入"排序"字段即可
     */
    private String displayIndex = "";

    /**
     * 用户是否显示过按钮
     */
    private boolean isHasShow = false;

    /**
     * Unlike the other fields it has no default, so it stays null until setType is called.
     */
    private String type;

    /**
     * Leaves the defaults in place: empty text, empty index and not yet shown.
     */
    public OperateChips() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public boolean isHasShow() {
        return isHasShow;
    }

    public void setHasShow(boolean hasShow) {
        isHasShow = hasShow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
