/*
 * Pairs a list item's text with a selection flag that callers toggle through setSelected; both
 * fields are mutable.
 */
package com.hihonor.magicvoice.caption.ui.bean;

/**
 * 便于装饰显示的列表项数据类
 */
public class ItemBean extends BaseEntry {
    private String itemText;

    private boolean isSelected;

    /**
     * Leaves isSelected false, the boolean default, so this matches calling the two-argument form
     * with false.
     */
    public ItemBean(String itemText) {
        this.itemText = itemText;
    }

    public ItemBean(String itemText, boolean isSelected) {
        this.itemText = itemText;
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemText() {
        return this.itemText;
    }
}
