package com.hihonor.magicvoice.voiceui.mainui.presenter.content;

import android.app.Activity;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.common.util.TranslationPlayBean;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.presenter.BasePresenter;
import com.hihonor.magicvoice.voiceui.mainui.view.BaseView;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import java.util.List;
import java.util.Optional;

/**
 * ContentContract
 *
 */
public interface ContentContract {
    /**
     * View
     *
     */
    interface View extends ConversationViewInterface, BaseView<Presenter> {
        /**
         * handleSoftStatusChange
         *
         * @param isShow isShow
         */
        void handleSoftStatusChange(boolean isShow);

        /**
         * setOnVaTouchListener
         *
         */
        void setOnVaTouchListener();

        /**
         * getCurrentSessionHeight
         *
         * @return int
         */
        int getCurrentSessionHeight();

        /**
         * reLayoutContentView
         *
         * @param withImeHeight withImeHeight
         */
        void reLayoutContentView(boolean withImeHeight);

        /**
         * getMainActivity
         *
         * @return Activity
         */
        Activity getMainActivity();

        /**
         * hideSoftInput
         *
         */
        void hideSoftInput();

        /**
         * setAsrText
         *
         * @param displayAsrPayload displayAsrPayload
         */
        void setAsrText(DisplayAsrPayload displayAsrPayload);

        /**
         * clearAsrText
         *
         */
        void clearAsrText();

        /**
         * updateItem
         *
         * @param oldViewEntry oldViewEntry
         * @param newViewEntry newViewEntry
         */
        void updateItem(ViewEntry oldViewEntry, ViewEntry newViewEntry);

        /**
         * updateUi
         *
         * @param entry entry
         * @param isShow isShow
         */
        void updateUi(ViewEntry entry, boolean isShow);

        /**
         * voiceStateChanged
         *
         * @param state state
         */
        void voiceStateChanged(int state);

        /**
         * showLastItem
         *
         */
        void showLastItem();

        /**
         * setCurrentEnabledViewEntry
         *
         * @param entry entry
         */
        void setCurrentEnabledViewEntry(ViewEntry entry);

        /**
         * getCurrentEnabledViewEntry
         *
         * @return ViewEntry
         */
        ViewEntry getCurrentEnabledViewEntry();

        /**
         * shouldStartRecognize
         *
         * @return boolean
         */
        boolean shouldStartRecognize();

        /**
         * setMessageEditText
         *
         * @param item item
         * @param text text
         */
        void setMessageEditText(ViewEntry item, String text);

        /**
         * showDialog
         *
         */
        void showDialog();

        /**
         * setLastAddedItem
         *
         * @param dialog dialog
         */
        void setLastAddedItem(ViewEntry dialog);

        /**
         * getLastAddedItem
         *
         * @return ViewEntry
         */
        ViewEntry getLastAddedItem();

        /**
         * getIaListAdapter
         *
         * @return IaRecyclerViewAdapter
         */
        IaRecyclerViewAdapter getIaListAdapter();

        /**
         * getViewEntryItems
         *
         * @return List
         */
        List<ViewEntry> getViewEntryItems();

        /**
         * refreshNewContentList
         *
         * @param scroll scroll
         * @param goLastEntryShowLastItem goLastEntryShowLastItem
         */
        void refreshNewContentList(boolean scroll, boolean goLastEntryShowLastItem);

        /**
         * hideEditMessageSoftInput
         *
         * @param enable enable
         */
        void hideEditMessageSoftInput(boolean enable);

        /**
         * onSoftStatusChange
         *
         * @param enable enable
         */
        void onSoftStatusChange(boolean enable);

        /**
         * getWillStoreViewEntries
         *
         * @return List
         */
        List<ViewEntry> getWillStoreViewEntries();

        /**
         * getEditVisible
         *
         * @return int
         */
        int getEditVisible();

        /**
         * onNewSession
         *
         */
        void onNewSession();

        /**
         * getTemplateViewEntry
         *
         * @return Optional
         */
        default Optional<ViewEntry> getTemplateViewEntry(UiConversationCard item) {
            // Implementations that do not override this get an empty result for every card, so
            // callers must treat an empty Optional as "no template entry for this card" and not as
            // an error. An override may return empty for some cards, for example ones it cannot
            // map to a ViewEntry.
            return Optional.empty();
        };
    }

    /**
     * AsrView
     *
     */
    interface AsrView {
        /**
         * setAsrText
         *
         * @param displayAsrPayload displayAsrPayload
         */
        void setAsrText(DisplayAsrPayload displayAsrPayload);

        /**
         * clearAsrText
         *
         */
        void clearAsrText();
    }

    /**
     * Presenter
     *
     */
    interface Presenter extends BasePresenter {
        /**
         * shouldStartRecognize
         *
         * @return boolean
         */
        boolean shouldStartRecognize();

        /**
         * hideSoftInput
         *
         */
        void hideSoftInput();

        /**
         * reLayoutContent
         *
         * @param withImeHeight withImeHeight
         */
        void reLayoutContent(boolean withImeHeight);

        /**
         * setAsrText
         *
         * @param displayAsrPayload displayAsrPayload
         */
        void setAsrText(DisplayAsrPayload displayAsrPayload);

        /**
         * clearAsrText
         *
         */
        void clearAsrText();

        /**
         * processReplaceEvent
         *
         * @param event event
         */
        void processReplaceEvent(ViewEntry event);

        /**
         * stop
         *
         */
        void stop();

        /**
         * pause
         *
         */
        void pause();

        /**
         * destroy
         *
         */
        void destroy();

        /**
         * voiceStateChanged
         *
         * @param status status
         */
        void voiceStateChanged(int status);

        /**
         * showLastItem
         *
         */
        void showLastItem();

        /**
         * checkNeedConfirm
         *
         * @return boolean
         */
        boolean checkNeedConfirm();

        /**
         * checkNeedAppConfirm
         *
         * @return boolean
         */
        boolean checkNeedAppConfirm();

        /**
         * resetCurrentError
         *
         */
        void resetCurrentError();

        /**
         * onJsViewRenderSuccess
         *
         * @param iSuccess iSuccess
         */
        void onJsViewRenderSuccess(boolean iSuccess);

        /**
         * onEntryRemove
         *
         * @param recognizerItem recognizerItem
         */
        void onEntryRemove(ViewEntry recognizerItem);

        /**
         * onJsViewCardClicked
         *
         * @param id id
         */
        void onJsViewCardClicked(String id);

        /**
         * onJsViewCardPlay
         *
         * @param translationPlayBean translationPlayBean
         */
        void onJsViewCardPlay(TranslationPlayBean translationPlayBean);

        /**
         * onNewDisplay
         *
         */
        void onNewDisplay();

        /**
         * processDialogItemUpdateEvent
         *
         * @param hasShowItem hasShowItem
         * @param oldItem oldItem
         */
        void processDialogItemUpdateEvent(ViewEntry hasShowItem, ViewEntry oldItem);

        /**
         * processDialogItemAddEvent
         *
         * @param item item
         */
        void processDialogItemAddEvent(ViewEntry item);

        /**
         * onListViewChanged
         *
         */
        void onListViewChanged();

        /**
         * showSkillEntry
         *
         */
        void showSkillEntry();

        /**
         * getMainActivity
         *
         * @return Activity
         */
        Activity getMainActivity();

        /**
         * getVaListAdapter
         *
         * @return IaRecyclerViewAdapter
         */
        IaRecyclerViewAdapter getVaListAdapter();

        /**
         * getEditVisible
         *
         * @return int
         */
        int getEditVisible();

        /**
         * setMessageEditText
         *
         * @param curItem curItem
         * @param text text
         */
        void setMessageEditText(ViewEntry curItem, String text);

        /**
         * onNewSession
         *
         */
        void onNewSession();

        /**
         * getUserSpeakFlag
         *
         * @return int
         */
        int getUserSpeakFlag();

        /**
         * setUserSpeakFlag
         *
         * @param flag flag
         */
        void setUserSpeakFlag(int flag);

        /**
         * setWaitingForEnd
         *
         * @param isWaitingForEnd isWaitingForEnd
         */
        void setWaitingForEnd(boolean isWaitingForEnd);

        /**
         * getCurrentHwBusinessViewEntry
         *
         * @return HwBusinessViewEntry
         */
        HwBusinessViewEntry getCurrentHwBusinessViewEntry();

        /**
         * setCurrentHwBusinessViewEntry
         *
         * @param topItem topItem
         */
        void setCurrentHwBusinessViewEntry(HwBusinessViewEntry topItem);
    }
}
