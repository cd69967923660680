/*
 * Adapts a shared list of ViewEntry objects to a RecyclerView, getting one view holder per entry
 * view type from a CardTemplateFactory. A disabled entry whose type the factory marks to hide when
 * invalid is given placeholder type 10101 and bound to a zero-size view. Each bind records the
 * entry's position, its last-item flag and, once, its measured height. updateItem merges new data
 * into the existing entry in place, measures it with a holder that is never attached, and
 * refreshes only that row. Full refreshes go through an optional animator's fade, and destroy
 * drops the context.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.recycler.HnRecyclerViewAdapter;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ViewEntryUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.EmptyViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.CardTemplateFactory;
import com.hihonor.magicvoice.voiceui.mainui.view.template.customvoice.CustomVoiceCardViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.humanmsg.HumanMsgViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.template.robotmsg.RobotMsgViewHolder;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.IaRecyclerViewAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.OnDeleteListener;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.SelectTextHelper;
import com.hihonor.magicvoice.voiceui.setting.timbre.TimbreActivity;

import java.util.List;
import java.util.Optional;

public class IaRecyclerViewAdapter extends HnRecyclerViewAdapter {
    private static final String TAG = "VARecyclerViewAdapter";

    /**
     * Offset from the list end. getLastUserItem reads the entry at size minus 2, and binding
     * treats both of the last two positions as last items.
     */
    private static final int FULL_SCREEN_CURRENT_ITEM = 2;

    /**
     * Kept by reference, and the item count reads its size directly, so callers that change the
     * list must notify the adapter afterwards.
     */
    private List<ViewEntry> mAllEntries;

    private Context mContext;

    private CardTemplateFactory cardTemplateFactory;

    private int mCntinutiyCardMargin;

    private int mMarginToGreeting;

    private int mContentMarginTop;

    /**
     * Width passed to calculateHeight when measuring entry heights.
     */
    private int mItemMaxWidth;

    private int mFirstTopMargin;

    private IaRecyclerViewAnimator mIaRecyclerViewAnimator;

    private SelectTextHelper selectableTextHelper;

    private OnDeleteListener listener;

    public IaRecyclerViewAdapter(Context context, List<ViewEntry> allEntries, int itemMaxWidth, CardTemplateFactory factory) {
        // Stable ids here are simply positions, as getItemId returns the position.
        setHasStableIds(true);
        // A null context falls back to the application context so the resource lookups below still
        // work.
        if (context == null) {
            mContext = IAssistantConfig.getInstance().getAppContext();
        } else {
            mContext = context;
        }
        mAllEntries = allEntries;
        mItemMaxWidth = itemMaxWidth;
        cardTemplateFactory = factory;
        mMarginToGreeting = 0;
        mCntinutiyCardMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.default_item_margin);
        mContentMarginTop = mContext.getResources().getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_large);
    }

    public void setVaRecyclerViewAnimator(IaRecyclerViewAnimator animator) {
        mIaRecyclerViewAnimator = animator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        MvLog.debug(TAG, "onCreateViewHolder, viewType: " + viewType);
        if (parent == null || parent.getContext() == null) {
            MvLog.error(TAG, "onCreateViewHolder parent or parent.getContext() is null parent");
            return null;
        }
        // Must match the placeholder type returned by getItemViewType.
        if (viewType == 10101) {
            // Zero-size placeholder for cards that are hidden while invalid
            View parentView = new View(parent.getContext());
            parentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            holder = new EmptyViewHolder(parentView, parent.getContext());
        } else {
            // Uses the adapter's context while it is set, and after destroy clears it, uses the
            // parent's context.
            holder = cardTemplateFactory.getViewHolder(
                    mContext == null ? parent.getContext() : mContext, parent, viewType);
        }
        return holder;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MvLog.debug(TAG, "onBindViewHolder: " + position + ", holder: " + holder);

        Optional<ViewEntry> item = getItem(position);
        // An out-of-range position yields an empty Optional, and the row is left unbound.
        ViewEntry viewEntry = item.isPresent() ? item.get() : null;
        if (viewEntry == null) {
            return;
        }

        viewEntry.setPosition(position);
        // An animate status of 0 hides the recycled holder before it is bound.
        if (viewEntry.getAnimateStatusInfo().getAnimateStatus() == 0) {
            ((BaseViewHolder) holder).setHide();
        }

        if (holder instanceof RobotMsgViewHolder) {
            RobotMsgViewHolder robotMsgViewHolder = (RobotMsgViewHolder) holder;
            // Holders are recycled, so robot message holders are made visible again on every bind.
            robotMsgViewHolder.setVisible(true);
        }
        handleSomeSpecialHolder(viewEntry, holder);

        setItemPadding(holder, position);

        viewEntry.setFromRecycler(true);

        // For example, with 5 items, positions 3 and 4 are marked last. With 1 item, only position
        // 0 matches, through size minus 1.
        if (position == getItemCount() - FULL_SCREEN_CURRENT_ITEM
                || position == getItemCount() - 1) {
            viewEntry.setLastItem(true);
        } else {
            viewEntry.setLastItem(false);
        }
        MvLog.debug(TAG, "onBindViewHolder: " + position + ", viewEntry: " + viewEntry);

        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.bind(viewEntry);
        // A height of 0 means not yet measured, so the height is computed once and then cached on
        // the entry.
        if (viewEntry.getViewHeight() == 0) {
            viewEntry.setViewHeight(baseViewHolder.calculateHeight(mItemMaxWidth));
        }
    }

    private void handleSomeSpecialHolder(ViewEntry viewEntry, RecyclerView.ViewHolder holder) {
        if (holder instanceof HumanMsgViewHolder) {
            handleHumanMsg(viewEntry, (HumanMsgViewHolder) holder);
        }
        if (holder instanceof CustomVoiceCardViewHolder) {
            handleCustomVoice((CustomVoiceCardViewHolder) holder);
        }
    }

    private void handleCustomVoice(CustomVoiceCardViewHolder holder) {
        // The listener is set again on each bind and replaces the previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context appContext = IAssistantConfig.getInstance().getAppContext();
                Intent intent = new Intent(appContext, TimbreActivity.class);
                // NEW_TASK is added because the context may be the application context rather than
                // an activity. The floating window is then removed as the app exits.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                MvLog.info(TAG, "quitApp handleCustomVoice onClick");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            }
        });
    }

    private void handleHumanMsg(ViewEntry viewEntry, HumanMsgViewHolder holder) {
        // Human messages that carry template data are made not clickable.
        if (ViewEntryUtil.getTemplateData(viewEntry) != null) {
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mAllEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        Optional<ViewEntry> item = getItem(position);
        ViewEntry viewEntry = item.isPresent() ? item.get() : null;
        if (viewEntry == null) {
            return 0;
        }

        // Both conditions must hold: the entry is disabled and the factory says its type is hidden
        // when invalid.
        if (!viewEntry.isEnabled() && cardTemplateFactory
                .needGoneWhenInvalid(viewEntry.getViewType())) {
            return 10101;
        }

        return viewEntry.getViewType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * When an animator is set, its fadeIn handles the refresh. Otherwise a plain full refresh is
     * done.
     */
    public void vaNotifyDataSetChanged() {
        if (mIaRecyclerViewAnimator != null) {
            mIaRecyclerViewAnimator.fadeIn();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Without an animator nothing happens, and the listener passed in is never called.
     */
    public void fadeOut(AnimatorListenerAdapter adapter) {
        if (mIaRecyclerViewAnimator != null) {
            mIaRecyclerViewAnimator.fadeOut(adapter);
        }
    }

    public void fadeOut(List<ViewEntry> entries, AnimatorListenerAdapter adapter) {
        if (mIaRecyclerViewAnimator != null) {
            mIaRecyclerViewAnimator.fadeOut(entries, adapter);
        }
    }

    public Optional<ViewEntry> getLastUserItem() {
        // At least two entries are needed. For example, a size of 5 returns the entry at index 3.
        if (getItemCount() < FULL_SCREEN_CURRENT_ITEM) {
            MvLog.warn(TAG, "[getLastUserItem] getItemCount() < " + FULL_SCREEN_CURRENT_ITEM);
            return Optional.empty();
        }

        return Optional.ofNullable(mAllEntries.get(getItemCount() - FULL_SCREEN_CURRENT_ITEM));
    }

    public Optional<ViewEntry> getItem(int position) {
        if (position < 0 || position > (getItemCount() - 1)) {
            MvLog.warn(TAG, "[getItem] position error " + position);
            return Optional.empty();
        }

        return Optional.ofNullable(mAllEntries.get(position));
    }

    public void updateItem(ViewEntry oldEntry, ViewEntry newEntry) {
        if (mAllEntries == null || mAllEntries.isEmpty()) {
            return;
        }
        if (oldEntry == null || newEntry == null) {
            MvLog.error(TAG, "update without old entry!!!");
            return;
        }

        int newViewType = newEntry.getViewType();

        // A holder made with a null parent is used only to measure the merged entry. It is
        // detached right after.
        BaseViewHolder baseViewHolder = cardTemplateFactory.getViewHolder(mContext,
                null, newViewType);
        MvLog.debug(TAG, "bind for calc height");
        if (baseViewHolder == null) {
            return;
        }
        int oldIndex = mAllEntries.indexOf(oldEntry);
        if (oldIndex >= 0) {
            // The old entry stays in the list, so its position is kept. It takes the new entry's
            // main data but keeps its own enabled flag, and the new entry gets the old animation
            // status.
            boolean isEnabled = oldEntry.isEnabled();
            newEntry.setAnimateStatusInfo(oldEntry.getAnimateStatusInfo());
            oldEntry.copyMainParamsFromNew(newEntry);
            // Marks this bind as happening outside the recycler's own binding.
            oldEntry.setFromRecycler(false);
            oldEntry.setEnabled(isEnabled);
            baseViewHolder.bindEntry(oldEntry);
            oldEntry.setViewHeight(baseViewHolder.calculateHeight(mItemMaxWidth));
            baseViewHolder.onHolderDetachedFromWindow();
            MvLog.debug(TAG, "do update item successfully, index: " + oldIndex);
            // Only the changed index is refreshed. When indexOf finds no match, the list and the
            // view are left as they were.
            notifyItemChanged(oldIndex);
        }
    }

    public void destroy() {
        // After this, onCreateViewHolder falls back to the parent's context.
        mContext = null;

        if (selectableTextHelper != null) {
            selectableTextHelper.destroy();
        }
    }

    /**
     * Affects only heights computed later, because heights already cached on entries are not
     * recomputed.
     */
    public void setItemMaxWidth(int maxWidth) {
        mItemMaxWidth = maxWidth;
    }

    private void setItemPadding(RecyclerView.ViewHolder holder, int position) {
    }

    public void hideTextSelector() {
        if (selectableTextHelper != null) {
            selectableTextHelper.destroy();
        }
    }
}
