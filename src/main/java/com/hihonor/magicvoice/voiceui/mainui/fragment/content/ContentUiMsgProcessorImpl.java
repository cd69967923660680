/*
 * Concrete AbstractContentUiMsgProcessor whose only added behavior is reporting the name given at
 * construction; presenter and card factory go straight to the base constructor.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.template.CardTemplateFactory;

public class ContentUiMsgProcessorImpl extends AbstractContentUiMsgProcessor{
    private String name;

    public ContentUiMsgProcessorImpl(String name, ContentContract.Presenter presenter, CardTemplateFactory cardFactory) {
        super( presenter, cardFactory);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
