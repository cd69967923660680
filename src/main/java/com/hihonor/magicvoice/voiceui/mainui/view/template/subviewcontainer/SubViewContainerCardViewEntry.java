/*
 * Entry for this card that also keeps the clickable container the view holder hands over while
 * binding, so that disable() can switch that container's clicks off along with the base entry
 * state.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.subviewcontainer;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchLayout;

public class SubViewContainerCardViewEntry extends ViewEntry {
    /**
     * Transient, so Java serialization skips it. It stays null until a bind passes a TouchLayout
     * container.
     */
    private transient TouchLayout subViewContainer;

    public SubViewContainerCardViewEntry(int cardTemplateId, String cardTemplateName) {
        super(cardTemplateId, cardTemplateName);
    }

    public void setSubViewContainer(TouchLayout subViewContainer) {
        this.subViewContainer = subViewContainer;
    }

    public TouchLayout getSubViewContainer() {
        return subViewContainer;
    }

    @Override
    public void disable() {
        super.disable();
        // The container is null when disable() runs before any bind, or when the bound container
        // was not a TouchLayout.
        if (subViewContainer != null) {
            subViewContainer.setClickAble(false);
        }
    }

}
