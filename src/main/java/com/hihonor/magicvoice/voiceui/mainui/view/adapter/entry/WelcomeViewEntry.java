/*
 * Welcome card entry built on the template ViewEntry, holding welcome data, the items on display
 * and a map of exposed items. On destroy it logs and hands itself to
 * WelcomeCardUtil.welcomeCardInvisible. Pause and resume only log around the parent calls.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

import android.util.Pair;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.util.WelcomeCardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeViewEntry extends com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry {
    private static final String TAG = "WelcomeViewEntry";
    private WelcomeData welcomeData;
    private List<UniModel> displayItems;

    /**
     * Keyed by UniModel, with an integer and a long paired for each item; getExposedItems returns
     * this live map, so callers change it in place.
     */
    private Map<UniModel, Pair<Integer, Long>> exposedItems = new HashMap<>();

    private boolean isCardVisible;

    /**
     * @param viewType  viewType
     * @param entryData entryData
     */
    public WelcomeViewEntry(int viewType, String entryData) {
        super(viewType, entryData);
    }

    public WelcomeData getWelcomeData() {
        return welcomeData;
    }

    public List<UniModel> getDisPlayItems() {
        return displayItems;
    }

    public void setDisplayItems(List<UniModel> list) {
        displayItems = list;
    }

    public void setWelcomeData(WelcomeData welcomeData) {
        this.welcomeData = welcomeData;
    }

    public Map<UniModel, Pair<Integer, Long>> getExposedItems() {
        return exposedItems;
    }

    /**
     * Whether the card of this ViewEntry is visible
     *
     * @return whether the card is visible
     */
    public boolean isCardVisible() {
        return isCardVisible;
    }

    public void setCardVisible(boolean visible) {
        this.isCardVisible = visible;
    }

    @Override
    public void destroy() {
        // The parent destroy runs before the card is reported invisible, with this entry and a
        // reason string.
        super.destroy();
        MvLog.debug(TAG, "destroy()");
        WelcomeCardUtil.welcomeCardInvisible(this, "ViewEntry destory");
    }

    @Override
    public void resume() {
        MvLog.debug(TAG, "resume()");
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
        MvLog.debug(TAG, "pause()");
    }
}
