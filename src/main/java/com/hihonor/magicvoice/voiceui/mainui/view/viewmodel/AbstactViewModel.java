/*
 * Base for view models that keep the content view and presenter handed to init and that stamp
 * conversation identifiers onto list entries. Subclasses read the two protected fields, so init
 * must run before any method that uses them.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.viewmodel;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.ViewModelInterface;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ViewEntry;

public abstract class AbstactViewModel<T extends UiDisplayParams> implements ViewModelInterface<T> {
    protected ContentContract.Presenter mContentPresenter;

    protected ContentContract.View mContentFragment;

    @Override
    public void init(ContentContract.View contentFragment, ContentContract.Presenter contentPresenter) {
        mContentFragment = contentFragment;
        mContentPresenter = contentPresenter;
    }

    /**
     * 将对话信息写入 ViewEntry
     *
     * @param contextUiDisplayParams 内容上下文
     */
    protected void decorateViewEntryWithDialogInfo(ViewEntry viewEntry, UiDisplayParams contextUiDisplayParams) {
        if (viewEntry == null || contextUiDisplayParams == null) {
            return;
        }
        viewEntry.setDialogId(contextUiDisplayParams.getDialogId());
        viewEntry.setTurnId(contextUiDisplayParams.getTurnId());
        viewEntry.setSessionId(contextUiDisplayParams.getSessionId());
        viewEntry.setSubdomainId(contextUiDisplayParams.getSubdomainId());
    }
}
