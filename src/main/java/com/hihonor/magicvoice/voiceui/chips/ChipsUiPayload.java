/*
 * UiPayload subtype that carries a welcome view entry and a chips entry together, each set and
 * read through plain accessors with no validation.
 */
package com.hihonor.magicvoice.voiceui.chips;

import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;

/**
 * yoyo conversation chips UiPayload
 *
 */
public class ChipsUiPayload extends UiPayload {

    /**
     * Both fields stay null until their setters are called, so readers must allow for a null
     * welcome entry or chips entry.
     */
    private WelcomeViewEntry welcomeViewEntry;

    private ChipsEntry chipsEntry;


    /**
     * welcome view entry
     *
     * @return view entry
     */
    public WelcomeViewEntry getWelcomeViewEntry() {
        return welcomeViewEntry;
    }

    /**
     * Stores the entry as given; passing null clears it.
     */
    public void setWelcomeViewEntry(WelcomeViewEntry welcomeViewEntry) {
        this.welcomeViewEntry = welcomeViewEntry;
    }

    /**
     * chips view entries
     *
     * @return chips view entry
     */
    public ChipsEntry getChipsEntry() {
        return chipsEntry;
    }

    public void setChipsEntry(ChipsEntry chipsEntry) {
        this.chipsEntry = chipsEntry;
    }
}
