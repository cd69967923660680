/*
 * Carries a list of view entries to be loaded together with a flag marking the first load; the
 * list is null and the flag false until they are set.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.util;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * 加载UI实体
 *
 **/

public class LoadEntrys {

    /**
     * UI实体队列
     */
    private List<ViewEntry> viewEntryItems;
    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad = false;

    /**
     * Returns the stored list reference as set, without copying.
     */
    public List<ViewEntry> getViewEntryItems() {
        return viewEntryItems;
    }

    public void setViewEntryItems(List<ViewEntry> viewEntryItems) {
        this.viewEntryItems = viewEntryItems;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.isFirstLoad = firstLoad;
    }
}
