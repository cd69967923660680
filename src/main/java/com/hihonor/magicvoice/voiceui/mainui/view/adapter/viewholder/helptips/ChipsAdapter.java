/*
 * Shows the chips of a ChipsEntry in a RecyclerView. The list is taken from the entry once, at
 * construction. Each row inflates chips_list_item, and setData fills the icon, text, highlight and
 * start margin for one UniModel. A tap on a chip reports its prompt, the model and the bound
 * position to the listener from setOnItemClickListener. That listener is read at click time, so it
 * can be set after rows are bound.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.common.util.GlideUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.chips.ChipBgView;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipsViewHolder> {

    /**
     * Stays null when the entry was null, and the adapter then reports zero items.
     */
    private List<UniModel> mChipDataList;

    private Context mContext;

    private ChipsEntry mChipsEntry;

    private OnChipsItemClickListener mOnChipsItemClickListener;

    public ChipsAdapter(Context context, ChipsEntry chipsEntry) {
        this.mContext = context;
        this.mChipsEntry = chipsEntry;
        if (chipsEntry != null) {
            mChipDataList = chipsEntry.getChipsDataList();
        }
    }

    @Override
    public ChipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.chips_list_item, parent, false);
        return new ChipsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChipsViewHolder holder, final int position) {
        // A null list or an out-of-range position leaves the holder unbound.
        if (mChipDataList != null && position >= 0 && position <= mChipDataList.size() - 1) {
            holder.setData(position, mChipDataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mChipDataList == null ? 0 : mChipDataList.size();
    }

    public void setOnItemClickListener(final OnChipsItemClickListener listener) {
        this.mOnChipsItemClickListener = listener;
    }

    public interface OnChipsItemClickListener {

        /**
         * RecycleView每一项的点击监听
         */
        void onItemClick(String view, UniModel data, int position);
    }

    /**
     * This is an inner class, not static, so it reads the adapter's context and click listener
     * directly.
     */
    class ChipsViewHolder extends RecyclerView.ViewHolder {

        private ChipBgView mLayoutChip;

        private HwImageView mImgIcon;

        private HwTextView mTextChip;

        private View itemView;

        public ChipsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mLayoutChip = itemView.findViewById(R.id.layout_chip);
            mImgIcon = itemView.findViewById(R.id.img_icon);
            mTextChip = itemView.findViewById(R.id.text_chips);
        }

        public void setData(final int position, final UniModel chipData) {
            if (chipData == null) {
                return;
            }
            // An empty icon string hides the image. Otherwise the string is parsed as a Uri and
            // loaded through GlideUtils, with the day or night default icon from getDefaultIcon.
            if (TextUtils.isEmpty(chipData.getIcon())) {
                mImgIcon.setVisibility(View.GONE);
            } else {
                mImgIcon.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(chipData.getIcon());
                GlideUtils.displayImage(mContext, uri, getDefaultIcon(), mImgIcon);
            }

            // An empty name clears whatever text a recycled holder showed before.
            if (!TextUtils.isEmpty(chipData.getName())) {
                mTextChip.setText(chipData.getName());
            } else {
                mTextChip.setText("");
            }
            // Only the first chip can be highlighted; a highlight flag at any other position gets
            // the normal style. Both branches set the text style and the background state, so a
            // recycled holder never keeps its old look.
            if (position == 0 && chipData.isHighLight()) {
                mTextChip.setTextAppearance(R.style.chipTextHighlightStyle);
                mLayoutChip.setHighLight(true);
            } else {
                mTextChip.setTextAppearance(R.style.chipTextNormalStyle);
                mLayoutChip.setHighLight(false);
            }
            // The first chip gets the cs_16_dp start margin and every other chip gets cs_12_dp,
            // both as pixel sizes.
            int margin = mLayoutChip.getResources()
                    .getDimensionPixelSize(R.dimen.cs_12_dp);
            if (position == 0) {
                margin = mLayoutChip.getResources().getDimensionPixelSize(R.dimen.cs_16_dp);
            }
            ViewGroup.LayoutParams params = mLayoutChip.getLayoutParams();
            // The margin is applied only when the params are RecyclerView.LayoutParams; other
            // params are left as they are.
            if (params instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) params).setMarginStart(margin);
            }
            // A new listener is made on each bind and captures this chipData and position. A tap
            // therefore reports the values from the latest bind.
            mLayoutChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChipsItemClickListener != null) {
                        mOnChipsItemClickListener
                                .onItemClick(chipData.getPrompt(), chipData, position);
                    }
                }
            });
        }

        /**
         * Dark mode is checked at bind time, so the default icon matches the mode in effect at
         * that moment.
         */
        private int getDefaultIcon() {
            int defaultIconRes = R.drawable.welcome_default_icon;
            if (IaUtils.isDarkModeOn()) {
                defaultIconRes = R.drawable.welcome_default_icon_night;
            }
            return defaultIconRes;
        }
    }
}
