/*
 * Decides how each incoming card (ViewEntry) lands in the content list owned by the view: it is
 * merged into a matching existing card, swapped in for a loading or placeholder card, or appended
 * after stale cards are pruned. tryShowEntry is the single routing point reached from
 * processDialogItemAddEvent, processReplaceEvent and the float-change callback. Each path ends in
 * view.updateItem or, through updateDisplayByEntry, view.updateUi. The presenter edits the view's
 * list directly, so each removal done here is paired with an adapter notify or followed by
 * updateUi. Most other members forward to the view or keep small flags such as the new-session and
 * first-show state.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.hihonor.aipluginengine.voiceservice.common.DisplayAsrPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.TranslationPlayBean;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.DialogCardEntryUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatChangeWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.IaListConstants;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.loading.LoadingViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsViewEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ContentPresenter implements ContentContract.Presenter {
    private static final String TAG = "ContentPresenter";

    /**
     * Owner of the card list, the will-store list and the adapter; every list this class reads or
     * edits is fetched from here on each use.
     */
    private final ContentContract.View mContentFragment;

    /**
     * Domain value that makes a template 199 JsViewEntry subject to resume or disable in
     * destroyJsViewEntry.
     */
    private static final String JS_VIEW_ENTRY_DOMAIN = "MEDIA_CREATION";

    /**
     * Set and read through the HW business accessors; checkIfRemoveHwBusinessEntry matches cards
     * against its view type while it is not stable.
     */
    private HwBusinessViewEntry mHwBusinessViewEntry;

    /**
     * 初始化ViewEntry的容量
     */
    private static final int INIT_VIEW_ENTRY_CAPACITY = 10;

    /**
     * 是否是新的对话
     */
    private boolean isNewSession;

    /**
     * Drained by the float-change callback, which is the only code here that reads it.
     */
    private final List<ViewEntry> waitingShowEntries = new ArrayList<>();

    /**
     * Replays each queued entry through tryShowEntry in insertion order, then empties the queue;
     * the clear comes after the loop because clearing inside the for-each would break the
     * iteration.
     */
    @Deprecated
    private final FloatChangeWindowManager.FloatChangeCallback onChangeCallback =
            new FloatChangeWindowManager.FloatChangeCallback() {
                @Override
                public void onActivityFinish() {
                    MvLog.info(TAG, "switch end, waiting.size:%s", waitingShowEntries.size());
                    for (ViewEntry item : waitingShowEntries) {
                        tryShowEntry(item);
                    }
                    waitingShowEntries.clear();
                }
            };

    /**
     * Passed to updateDisplayByEntry and on to view.updateUi; it turns false after the first entry
     * that tryShowEntry does not reject early.
     */
    private boolean isFirstShow = true;

    /**
     * Stored for callers only; nothing in this class reads it.
     */
    private int mUserSpeakFlag = 0;

    public ContentPresenter(ContentContract.View contentFragment) {
        this.mContentFragment = contentFragment;
    }

    @Override
    public void start() {
        MvLog.debug(TAG, "start");
    }

    @Override
    public void setAsrText(DisplayAsrPayload payload) {
        mContentFragment.setAsrText(payload);
    }

    @Override
    public void clearAsrText() {
        mContentFragment.clearAsrText();
    }

    @Override
    public Activity getMainActivity() {
        return mContentFragment.getMainActivity();
    }

    @Override
    public void pause() {

    }

    @Override
    public IaRecyclerViewAdapter getVaListAdapter() {
        return mContentFragment.getIaListAdapter();
    }

    @Override
    public void showLastItem() {
        mContentFragment.showLastItem();
    }

    @Override
    public void showSkillEntry() {

    }

    @Override
    public void resetCurrentError() {

    }

    @Override
    public void setWaitingForEnd(boolean isWaitingForEnd) {

    }

    @Override
    public void onListViewChanged() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity mainActivity = mContentFragment.getMainActivity();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onJsViewRenderSuccess(boolean isAddEntryImmediately) {
        mContentFragment.refreshFooter(isAddEntryImmediately);
    }

    @Override
    public void onJsViewCardClicked(String cardId) {
        MvLog.debug(TAG, "onJsViewCardClicked");
    }

    @Override
    public void onJsViewCardPlay(TranslationPlayBean playBean) {
        MvLog.debug(TAG, "onJsViewCardPlay");
    }

    @Override
    public void reLayoutContent(boolean settingStatus) {
        MvLog.info(TAG, "reLayoutContent");
        if (mContentFragment != null) {
            mContentFragment.reLayoutContentView(settingStatus);
        }
    }

    @Override
    public boolean checkNeedAppConfirm() {
        // isAppSelectionConfirm is false when any card in the list has view type 13; the handler
        // then runs and true tells the caller confirmation is still needed.
        if (!isAppSelectionConfirm()) {
            handleAppNotConfirmed();
            return true;
        }
        return false;
    }

    @Override
    public boolean checkNeedConfirm() {
        return false;
    }

    private void handleAppNotConfirmed() {

    }

    @Override
    public void destroy() {
        MvLog.debug(TAG, "destroy");
    }

    @Override
    public void stop() {
        // Stopping drops a view type 33 card that sits second from last.
        processDialogRobotWaitingRemoveAndNotify();
    }

    @Override
    public int getEditVisible() {
        return mContentFragment.getEditVisible();
    }

    @Override
    public void hideSoftInput() {
        mContentFragment.hideSoftInput();
    }

    @Override
    public void processDialogItemAddEvent(ViewEntry viewEntry) {
        // Null entries are logged and dropped rather than routed.
        if (viewEntry != null) {
            tryShowEntry(viewEntry);
        } else {
            MvLog.info(TAG, "processDialogItemAddEvent but entry is null");
        }
    }

    /**
     * Only one branch of the chain runs, in this priority order, even when several kinds of target
     * card are present in the list.
     */
    private void tryShowEntry(ViewEntry entry) {
        if (entry == null) {
            MvLog.info(TAG, "tryShowEntry entry is null");
            return;
        }
        // The card start time is stamped before any filtering, so it is recorded even for entries
        // later dropped.
        CommonOperationReport.setCardStartTime(System.currentTimeMillis());
        MvLog.info(TAG, "tryShowEntry not null isNewSession is:" + isNewSession + ", entry = " + entry.getViewType());
        // A template 1 entry clears the displayed ASR text before it is routed.
        if (entry.getTemplateId() == 1) {
            clearAsrText();
        }
        // A view type 204 entry whose status is GENERATING_WAITING or GENERATING_STOP is dropped
        // outright, and isFirstShow keeps its value.
        if (entry.getViewType() == 204) {
            if ("GENERATING_WAITING".equals(DialogCardEntryUtil.cardDialog2Status(entry))
                    || "GENERATING_STOP".equals(DialogCardEntryUtil.cardDialog2Status(entry))) {
                MvLog.debug(TAG, "dialog card status is waiting return");
                return;
            }
        }
        // All four lookups scan the full list up front; the order of the if chain below decides
        // which one wins.
        Optional<ViewEntry> refreshableViewEntry = getRefreshableViewEntry(entry);
        Optional<LoadingViewEntry> loadingViewEntry = getLoadingViewEntry();
        Optional<ViewEntry> view213 = getViewEntry(213);
        Optional<ViewEntry> animatorViewEntry = getAnimatorViewEntry();
        if (refreshableViewEntry.isPresent()) {
            // dealWithUpdateItem returns false, so after an in-place update control falls through
            // and clears isFirstShow.
            if (dealWithUpdateItem(entry, refreshableViewEntry.get())) {
                return;
            }
        } else if (loadingViewEntry.isPresent()) {
            dealWithLoadingItem(entry, loadingViewEntry.get());
        } else if (animatorViewEntry.isPresent()) {
            // 移除动画卡片并添加新的entry
            dealWithAnimatorItem(entry, animatorViewEntry.get());
        } else if (view213.isPresent()) {
            // A view type 213 card is treated like an animator card: removed, destroyed and
            // replaced by the entry.
            dealWithAnimatorItem(entry, view213.get());
        } else {
            // True means the entry was refused, so isFirstShow is left as it was for the next
            // entry.
            if (dealWithAddItem(entry)) {
                return;
            }
        }
        isFirstShow = false;
    }

    /**
     * Last-resort add path; returns true when the entry is refused and nothing is shown.
     */
    private boolean dealWithAddItem(ViewEntry entry) {
        if (entry.getViewType() == 204) {
            // Only GENERATING_STOP is checked here because GENERATING_WAITING was already filtered
            // in tryShowEntry.
            if ("GENERATING_STOP".equals(DialogCardEntryUtil.cardDialog2Status(entry))) {
                MvLog.debug(TAG, "dealWithAddItem dialog card status is add stop return");
                return true;
            }
        }

        if (entry instanceof LoadingViewEntry) {
            final LoadingViewEntry loadingViewEntry = (LoadingViewEntry) entry;
            // A loading entry already flagged for delete is not added, but destroyJsViewEntry
            // still runs so media JS cards get resumed or disabled.
            if (loadingViewEntry.getLoadingInfo() != null && loadingViewEntry.getLoadingInfo().isDelete()) {
                MvLog.debug(TAG, "loading entry isDelete, no need add");
                destroyJsViewEntry(entry);
                return true;
            }
        }

        MvLog.info(TAG, "dealWithAddItem add entry");
        updateDisplayByEntry(entry, isFirstShow);
        return false;
    }

    /*
     * 移除已有的{@link LoadingViewEntry}卡片(同时从待保存列表中移除), 并替换为{@code entry}
     */
    private void dealWithLoadingItem(ViewEntry entry, LoadingViewEntry loadingViewEntry) {
        MvLog.info(TAG, "dealWithLoadingItem");
        // The loading card leaves both the display list and the will-store list before it is
        // destroyed, so it is neither shown nor kept.
        mContentFragment.getViewEntryItems().remove(loadingViewEntry);
        mContentFragment.getWillStoreViewEntries().remove(loadingViewEntry);
        loadingViewEntry.destroy();
        // Status value posted with AI_SYNTHESIS_STATUS; the log below names it STATE_FINISH.
        Integer state = 1;
        if (entry != null) {
            int type = entry.getViewType();
            // Replacements of view type 204, 300 or 212 do not post the status here; any other
            // type does.
            if (type != 204 && type != 300 && type != 212) {
                MvLog.info(TAG, "CARD_STREAM_DISPLAY send STATE_FINISH to ui");
                VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, state));
            }
        }
        if (entry instanceof LoadingViewEntry) {
            final LoadingViewEntry loadingViewEntry2 = (LoadingViewEntry) entry;
            // When the replacement is itself a loading entry flagged for delete, nothing is added:
            // the status is posted, the adapter refreshed, JS cards handled and the last added
            // item reset.
            if (loadingViewEntry2.getLoadingInfo() != null && loadingViewEntry2.getLoadingInfo().isDelete()) {
                MvLog.debug(TAG, "dealWithUpdateItem delete loading entry");
                VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, state));
                IaRecyclerViewAdapter viewAdapter = mContentFragment.getIaListAdapter();
                viewAdapter.notifyDataSetChanged();
                destroyJsViewEntry(entry);
                List<ViewEntry> viewEntryItems = mContentFragment.getViewEntryItems();
                int size = viewEntryItems.size();
                // Example: with three items the second-from-last (index 1) becomes the last added
                // item; with zero or one item it becomes null.
                if (size >= 2) {
                    mContentFragment.setLastAddedItem(viewEntryItems.get(size - 2));
                } else {
                    mContentFragment.setLastAddedItem(null);
                }
                return;
            }
        }
        updateDisplayByEntry(entry, isFirstShow);
    }

    private boolean dealWithUpdateItem(ViewEntry entry, ViewEntry oldViewEntry) {
        MvLog.info(TAG, "dealWithUpdateItem update entry");
        // The old card and the new entry go to view.updateItem; nothing is appended to the list.
        processDialogItemUpdateEvent(oldViewEntry, entry);
        return false;
    }

    private void dealWithAnimatorItem(ViewEntry entry, ViewEntry viewEntry) {
        MvLog.info(TAG, "dealWithAnimatorItem");
        // The target card leaves both lists and is destroyed before the new entry goes through the
        // normal add steps.
        mContentFragment.getViewEntryItems().remove(viewEntry);
        mContentFragment.getWillStoreViewEntries().remove(viewEntry);
        viewEntry.destroy();
        updateDisplayByEntry(entry, isFirstShow);
    }


    @Override
    public void onNewSession() {
        // Only sets the flag; the list refresh waits for the next onNewDisplay.
        isNewSession = true;
    }

    @Override
    public void onNewDisplay() {
        // The flag is cleared before refreshing, so refreshNewContentList runs once per session
        // however many displays follow.
        if (isNewSession) {
            isNewSession = false;
            mContentFragment.refreshNewContentList(true, true);
        }
    }

    @Override
    public void voiceStateChanged(int newState) {
        mContentFragment.voiceStateChanged(newState);
    }

    @Override
    public boolean shouldStartRecognize() {
        return mContentFragment.shouldStartRecognize();
    }

    /**
     * 处理同domain的JsViewEntry: 满足条件时恢复, 否则置为不可用
     *
     * @param newViewEntry 变更entry
     */
    private void destroyJsViewEntry(ViewEntry newViewEntry) {
        if (newViewEntry == null) {
            MvLog.info(TAG, "newEntry is  null");
            return;
        }
        MvLog.info(TAG, "newEntry is " + newViewEntry.getTemplateId());
        // Task id and failure flag come from the shared memory cache, so the outcome depends on
        // what other code stored there.
        String currentTaskId = MemoryCacheEnhance.get("YoYo_taskId", "");
        MvLog.debug(TAG, "destroyJsViewEntry currentTaskId:" + currentTaskId);
        List<ViewEntry> oldEntries = mContentFragment.getViewEntryItems();
        for (int i = 0; i < oldEntries.size(); i++) {
            ViewEntry oldEntry = oldEntries.get(i);
            // Only template 199 JsViewEntry cards in the MEDIA_CREATION domain are touched; all
            // other cards are left as they are.
            if (oldEntry.getTemplateId() == 199 && (oldEntry instanceof JsViewEntry)) {
                final JsViewEntry oldJsEntry = (JsViewEntry) oldEntry;
                if (JS_VIEW_ENTRY_DOMAIN.equals(oldJsEntry.getDomain())) {
                    MvLog.info(TAG, "oldJsEntry domain is: " + oldJsEntry.getDomain());
                    // Precedence: a new JsViewEntry with card type "0" resumes the old card;
                    // otherwise a set isPerformFail flag plus a matching task id resumes it;
                    // otherwise the old card is disabled.
                    if ((newViewEntry instanceof JsViewEntry)
                            && ("0").equals(((JsViewEntry) newViewEntry).getCardType())) {
                        MvLog.info(TAG, "newEntry is videoCard");
                        resumeJsCard(oldJsEntry);
                    } else if (MemoryCacheEnhance.get("isPerformFail", false).booleanValue()
                            && currentTaskId.equals(oldJsEntry.getTaskId())) {
                        // 任务执行失败，恢复卡片
                        resumeJsCard(oldJsEntry);
                    } else {
                        oldJsEntry.disableJsCard();
                    }
                }
            }
        }
        // The failure flag is removed after each non-null call, so one failure affects a single
        // scan only.
        MemoryCacheEnhance.remove("isPerformFail");
    }

    private void resumeJsCard(JsViewEntry oldJsEntry) {
        String cardId = MemoryCacheEnhance.get("materialCardId", "");
        // Resume happens only when the cached materialCardId equals this card's id; on a mismatch
        // the card is left untouched, not disabled.
        if (cardId.equals(oldJsEntry.getJsCardId())) {
            MvLog.info(TAG, "resumeJsViewEntry cardId is:" + oldJsEntry.getJsCardId());
            oldJsEntry.resumeJsCard();
            oldJsEntry.setEnabled(true);
        }
    }

    /**
     * Finds the existing card the new entry should update in place; templates 1 and 2 always get
     * empty and so are always added fresh, and within the loop the first card matching any of the
     * three rules wins.
     */
    private Optional<ViewEntry> getRefreshableViewEntry(ViewEntry newEntry) {
        Optional<ViewEntry> emptyEntry = Optional.empty();
        int newTemplateId = newEntry.getTemplateId();
        if (newTemplateId == 1 || newTemplateId == 2) {
            return emptyEntry;
        }
        final List<ViewEntry> oldEntries = mContentFragment.getViewEntryItems();
        for (ViewEntry oldViewEntry : oldEntries) {
            // Template 199 matches on template and title id alone, even when the old card is
            // disabled, and that card is re-enabled.
            if (newTemplateId == 199 && oldViewEntry.getTemplateId() == newTemplateId
                    && TextUtils.equals(newEntry.getCardTitleId(), oldViewEntry.getCardTitleId())) {
                MvLog.info(TAG, "newEntry is JsCard 199");
                oldViewEntry.setEnabled(true);
                return Optional.ofNullable(oldViewEntry);
            }
            if (oldViewEntry.isEnabled()
                    && oldViewEntry.getTemplateId() == newTemplateId
                    && TextUtils.equals(newEntry.getCardTitleId(), oldViewEntry.getCardTitleId())) {
                // The old card still matches and is returned for update; it is only disabled to
                // mirror a disabled new card.
                if (!newEntry.getCard().isEnabled()) {
                    MvLog.info(TAG, "viewEntry setEnabled false");
                    oldViewEntry.setEnabled(false);
                }
                return Optional.ofNullable(oldViewEntry);
            }

            // Fallback for cards the earlier rules skip, such as a disabled one: same template and
            // title id plus union codes that StringUtils.compareEquals reports equal.
            if (StringUtils.compareEquals(oldViewEntry.getUnionCode(), newEntry.getUnionCode())
                    && oldViewEntry.getTemplateId() == newTemplateId
                    && TextUtils.equals(newEntry.getCardTitleId(), oldViewEntry.getCardTitleId())) {
                return Optional.ofNullable(oldViewEntry);
            }
        }
        return emptyEntry;
    }

    public void processDialogRobotWaitingRemoveAndNotify() {
        List<ViewEntry> viewEntryItems = mContentFragment.getViewEntryItems();
        if (viewEntryItems != null && !viewEntryItems.isEmpty()) {
            // Only the second-from-last slot is checked, e.g. index 2 in a four-item list; the
            // size check below keeps a one-item list from reading index -1.
            int index = viewEntryItems.size() - 2;
            if (viewEntryItems.size() > 1 && viewEntryItems.get(index).getViewType() == 33) {
                viewEntryItems.get(index).destroy();
                viewEntryItems.remove(index);
                // The full-refresh notify is needed because the list was edited directly.
                mContentFragment.getIaListAdapter().notifyDataSetChanged();
            }
        }
    }

    private boolean isAppSelectionConfirm() {
        List<ViewEntry> items = mContentFragment.getViewEntryItems();
        for (ViewEntry entry : items) {
            int viewType = entry.getViewType();
            // One view type 13 card anywhere in the list is enough to report the selection as
            // unconfirmed.
            if (viewType == 13) {
                return false;
            }
        }
        return true;
    }

    public void removeListItemObject(ViewEntry oldEntry) {
        // A null entry skips removal, but the adapter is still notified.
        if (oldEntry != null) {
            oldEntry.destroy();
            mContentFragment.getViewEntryItems().remove(oldEntry);
        }
        mContentFragment.getIaListAdapter().vaNotifyDataSetChanged();
    }

    @Override
    public void setUserSpeakFlag(int flag) {
        this.mUserSpeakFlag = flag;
    }

    @Override
    public int getUserSpeakFlag() {
        return mUserSpeakFlag;
    }

    @Override
    public HwBusinessViewEntry getCurrentHwBusinessViewEntry() {
        return mHwBusinessViewEntry;
    }

    @Override
    public void setCurrentHwBusinessViewEntry(HwBusinessViewEntry hwBusinessViewEntry) {
        this.mHwBusinessViewEntry = hwBusinessViewEntry;
    }

    @Override
    public void processDialogItemUpdateEvent(ViewEntry old, ViewEntry entry) {
        if (old != null && entry != null) {
            MvLog.debug(TAG, "processDialogItemUpdateEvent is not null");
            mContentFragment.updateItem(old, entry);
        } else {
            MvLog.debug(TAG, "processDialogItemUpdateEvent oldEntry or newEntry is null");
        }
    }

    @Override
    public void onEntryRemove(ViewEntry oldEntry) {
        if (oldEntry != null) {
            // The entry is disabled before being destroyed and removed from the list.
            oldEntry.setEnabled(false);
            removeListItemObject(oldEntry);
        }
    }

    @Override
    public void setMessageEditText(ViewEntry entry, String message) {
        mContentFragment.setMessageEditText(entry, message);
    }

    private void updateDisplayByEntry(ViewEntry entry, boolean isFirstShow) {
        // Pruning runs in a fixed order before the entry is added: JS cards, HW business card,
        // waiting card, editable cards, button card, duplicate type 48 cards, and only then
        // view.updateUi.
        destroyJsViewEntry(entry);

        // first check if need remove HW business entry
        checkIfRemoveHwBusinessEntry(entry);
        // check if need remove robot_waiting entry
        processDialogRobotWaitingRemoveAndNotify();
        // check if need remove Editable entry
        checkIfRemoveEditableViewEntry(entry);

        //删除按钮确认卡片
        checkToDeleteButtonView();

        // 新entry类型为48时, 移除已有的可用48类型ViewEntry
        final List<ViewEntry> outViewEntries = new ArrayList<>(INIT_VIEW_ENTRY_CAPACITY);
        // Matches are collected first and removed afterwards, because removing from the list while
        // iterating it in a for-each would throw ConcurrentModificationException.
        if (entry.getViewType() == 48) {
            for (ViewEntry viewEntry : mContentFragment.getViewEntryItems()) {
                if (viewEntry.isEnabled() && viewEntry.getViewType() == 48) {
                    outViewEntries.add(viewEntry);
                }
            }
        }

        for (ViewEntry outEntry : outViewEntries) {
            outEntry.destroy();
        }
        // removeAll runs only when something was collected, after every collected card is
        // destroyed.
        if (outViewEntries.size() > 0) {
            List<ViewEntry> items = mContentFragment.getViewEntryItems();
            if (items != null && !items.isEmpty()) {
                items.removeAll(outViewEntries);
            }
        }
        mContentFragment.updateUi(entry, isFirstShow);
    }

    private void checkIfRemoveHwBusinessEntry(ViewEntry entry) {
        // A stable business card is never removed here; a null one skips the check.
        boolean shouldRemove =
                mHwBusinessViewEntry != null
                        && !mHwBusinessViewEntry.isStable(); // 当前的业务entry不稳定时可以被覆盖
        // Only entries of view type 1 or 2 trigger removal, and at most one card goes: the first
        // whose view type equals the business entry's, removed through the iterator so the list
        // can be edited mid-scan.
        if ((entry.getViewType() == 1
                || entry.getViewType() == 2)
                && shouldRemove) {
            // 处理mHwBusinessViewEntry不为空的情况
            Iterator<ViewEntry> iterator = mContentFragment.getViewEntryItems().iterator();
            while (iterator.hasNext()) {
                ViewEntry viewEntry = iterator.next();
                if (viewEntry == null) {
                    continue;
                }
                final int type = viewEntry.getViewType();
                if (type == mHwBusinessViewEntry.getViewType()) {
                    viewEntry.destroy();
                    iterator.remove();
                    getVaListAdapter().vaNotifyDataSetChanged();
                    MvLog.debug(TAG, "remove business entry,the view type ->" + type);
                    return;
                }
            }
        }
    }

    private void checkIfRemoveEditableViewEntry(ViewEntry entry) {
        // 检查历史记录中Editable的元素, 并清除
        if (entry.getViewType() == 32
                || entry.getViewType() == 1) {
            // Only entries of view type 32 or 1 trigger this;
            // IaListConstants.isRemoveEditableViewEntry picks the cards, which are collected first
            // and then removed with a single notify.
            final int entriesLength = mContentFragment.getViewEntryItems().size();
            final List<ViewEntry> outEntries = new ArrayList<>(entriesLength);
            for (ViewEntry oldEntry : mContentFragment.getViewEntryItems()) {
                if (IaListConstants.isRemoveEditableViewEntry(oldEntry)) {
                    outEntries.add(oldEntry);
                }
            }
            if (outEntries.size() > 0) {
                for (ViewEntry outEntry : outEntries) {
                    mContentFragment.getViewEntryItems().remove(outEntry);
                    outEntry.destroy();
                }
                mContentFragment.getIaListAdapter().vaNotifyDataSetChanged();
            }
        }
    }

    /**
     * 删除按钮确认卡片
     */
    public void checkToDeleteButtonView() {
        List<ViewEntry> viewEntryItems = mContentFragment.getViewEntryItems();
        if (viewEntryItems != null && !viewEntryItems.isEmpty()) {
            // Same second-from-last check as the waiting card, here for view type 57.
            int index = viewEntryItems.size() - 2;
            if (viewEntryItems.size() > 1 && viewEntryItems.get(index).getViewType() == 57) {
                viewEntryItems.get(index).destroy();
                viewEntryItems.remove(index);
                mContentFragment.getIaListAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void processReplaceEvent(ViewEntry viewEntry) {
        MvLog.debug(TAG, "processMsgReplyEvent ...... " + (viewEntry == null ? "" : viewEntry));
        // 在任何处理之前设置
        ViewEntry currentEnabledViewEntry = mContentFragment.getCurrentEnabledViewEntry();
        if (currentEnabledViewEntry != null) {
            currentEnabledViewEntry.setEnabled(false);
        }
        mContentFragment.setCurrentEnabledViewEntry(viewEntry);
        if (viewEntry == null) {
            return;
        }
        processDialogItemAddEvent(viewEntry);
    }

    /**
     * Returns the first view type 300 card that is a LoadingViewEntry; a view type 300 card of
     * another class is skipped.
     */
    private Optional<LoadingViewEntry> getLoadingViewEntry() {
        LoadingViewEntry loadingItem;
        for (ViewEntry oldViewEntry : mContentFragment.getViewEntryItems()) {
            if (oldViewEntry.getViewType() == 300
                    && oldViewEntry instanceof LoadingViewEntry) {
                loadingItem = (LoadingViewEntry) oldViewEntry;
                return Optional.of(loadingItem);
            }
        }
        return Optional.empty();
    }

    /**
     * 查找第一个指定类型的ViewEntry
     *
     * @param type 卡片类型
     * @return 找到的ViewEntry
     */
    private Optional<ViewEntry> getViewEntry(int type) {
        for (ViewEntry oldViewEntry : mContentFragment.getViewEntryItems()) {
            if (oldViewEntry.getViewType() == type) {
                return Optional.of(oldViewEntry);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first view type 212 card in list order.
     */
    private Optional<ViewEntry> getAnimatorViewEntry() {
        for (ViewEntry oldViewEntry : mContentFragment.getViewEntryItems()) {
            if (oldViewEntry.getViewType() == 212) {
                return Optional.of(oldViewEntry);
            }
        }
        return Optional.empty();
    }
}
