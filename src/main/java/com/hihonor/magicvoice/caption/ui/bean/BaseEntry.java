package com.hihonor.magicvoice.caption.ui.bean;

/**
 * Base of the caption list items: the view type the adapter draws the item with.
 */
public class BaseEntry {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
