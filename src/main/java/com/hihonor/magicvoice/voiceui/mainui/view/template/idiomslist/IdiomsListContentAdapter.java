/*
 * Feeds idiom buttons to the list card's three-column grid. It keeps its own copy of the items and
 * binds each one to a button whose text color follows the entry's enabled flag. It sets margins by
 * column so the outer columns sit flush with the grid edges. Button taps go to the
 * OnItemClickListener set by the card view holder, if one was set.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语列表的适配器
 */
public class IdiomsListContentAdapter extends RecyclerView.Adapter<IdiomsListContentAdapter.IdiomsViewHolder> {
    /**
     * Must equal the card's GridLayoutManager span count, or the column margins land on the wrong
     * cells.
     */
    private static final int IDIOMS_SPAN_COUNT = 3;
    /**
     * Measured in dp and converted to pixels on each bind. It is the gap an outer column leaves
     * toward the middle.
     */
    private static final int IDIOMS_MARGIN_SIDES = 11;
    /**
     * Measured in dp. The middle column keeps this gap on both sides.
     */
    private static final int IDIOMS_MARGIN_CENTER = 5;
    private final ViewEntry mViewEntry;
    private final List<IdiomsListTemplateContent.IdiomBean> idiomsList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public IdiomsListContentAdapter(ViewEntry viewEntry, List<IdiomsListTemplateContent.IdiomBean> idiomsList) {
        this.mViewEntry = viewEntry;
        // The items are copied into this list, so later changes to the caller's list do not reach
        // the adapter.
        this.idiomsList.clear();
        this.idiomsList.addAll(idiomsList);
    }

    /**
     * OnItemClickListener
     */
    interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param idiomBean idiomBean
         */
        void onItemClick(IdiomsListTemplateContent.IdiomBean idiomBean);
    }

    @NonNull
    @Override
    public IdiomsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.va_card_idioms_btn, parent, false);
        return new IdiomsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdiomsViewHolder holder, int position) {
        // Positions outside the list are skipped, and the holder keeps what it showed before.
        if (position >= 0 && position <= idiomsList.size() - 1) {
            holder.setData(mViewEntry, idiomsList.get(position), onItemClickListener, position);
        }
    }

    @Override
    public int getItemCount() {
        return idiomsList.size();
    }

    /**
     * 设置点击回调
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Each holder captures the listener when it is bound, so setting a new one only affects
        // items bound afterwards.
        this.onItemClickListener = onItemClickListener;
    }

    static class IdiomsViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "IdiomsViewHolder";
        private HwButton idiomsBtn;
        private Context context;

        IdiomsViewHolder(@NonNull View itemView) {
            super(itemView);
            idiomsBtn = itemView.findViewById(R.id.idioms_btn);
            context = itemView.getContext();
        }

        public void setData(ViewEntry viewEntry, IdiomsListTemplateContent.IdiomBean idiom,
                            OnItemClickListener onItemClickListener, int position) {
            // Both checks log the same message. Either null stops binding before margins, color or
            // click handling change.
            if (viewEntry == null) {
                MvLog.error(TAG, "viewEntry or idiom is null");
                return;
            }
            if (idiom == null) {
                MvLog.error(TAG, "viewEntry or idiom is null");
                return;
            }
            // Margins are recalculated on every bind because a recycled holder may move to a
            // different column.
            setMargin(idiomsBtn, position);
            if (!viewEntry.isEnabled()) {
                idiomsBtn.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            } else {
                idiomsBtn.setTextColor(context.getResources().getColor(R.color.magic_text_primary));
            }
            idiomsBtn.setText(idiom.getText());
            // The click handler is replaced on every bind so a recycled button reports its current
            // idiom. A null listener makes taps do nothing.
            idiomsBtn.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(idiom);
                }
            });
        }

        // 3个为一行,设置边距
        private void setMargin(HwButton view, int position) {
            ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
            // Margins are only changed when the button's params are RecyclerView params, that is,
            // when the button is the item root. Otherwise the inflated margins stay.
            if (!(viewLayoutParams instanceof RecyclerView.LayoutParams)) {
                return;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewLayoutParams;
            // For example, position 4 gives remainder 1, the middle column, with 5dp on each side.
            // Position 5 gives remainder 2, the right column, with 11dp left and 0 right. Each gap
            // between buttons therefore totals 11 + 5 = 16dp.
            int remainder = position % IDIOMS_SPAN_COUNT;
            if (remainder == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = DimenUtils.dp2px(context, IDIOMS_MARGIN_SIDES);
            } else if (remainder == 1) {
                layoutParams.leftMargin = DimenUtils.dp2px(context, IDIOMS_MARGIN_CENTER);
                layoutParams.rightMargin = DimenUtils.dp2px(context, IDIOMS_MARGIN_CENTER);
            } else {
                layoutParams.leftMargin = DimenUtils.dp2px(context, IDIOMS_MARGIN_SIDES);
                layoutParams.rightMargin = 0;
            }
        }
    }
}
