/*
 * Card-style RecyclerView adapter over a list of ListTypeItem. Each item's type doubles as its
 * view type, which picks the subheader, two-line or empty layout, and getGroupId hands the item's
 * group id to HnAbsCardAdapter. Rows are only ever appended, through setList.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.widget.HnRecyclerview;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.visibleoperate.R;

import java.util.ArrayList;

public class SettingAdapter extends HnAbsCardAdapter {
    private static final String TAG = "SettingAdapter";

    private ArrayList<ListTypeItem> mList = new ArrayList<>();


    public static final int TYPE_TWO_LINE_TEXT = 1;

    public static final int TYPE_SUB_HEADER = 2;

    public static final int TYPE_EMPTY_LINE = 100;

    /**
     * Returns -1 for positions outside the list and for empty-line rows; any other row reports its
     * own group id.
     */
    @Override
    protected int getGroupId(int position) {
        if (position >= 0 && position < mList.size()) {
            ListTypeItem item = mList.get(position);

            if (item.getType() != TYPE_EMPTY_LINE) {
                MvLog.info(TAG, "position  " + position + " getGroupId " + item.getGroupId());
                return item.getGroupId();
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty-row layout is the default, so type 100 or any unrecognized type falls back to
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_empty, parent, false);

        if (viewType == TYPE_SUB_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_subheader, parent, false);
        } else if (viewType == TYPE_TWO_LINE_TEXT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_two_line, parent, false);
        }
        return new HnRecyclerview.HnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; empty rows get nothing further.
        super.onBindViewHolder(holder, position);
        int type = mList.get(position).getType();
        if (type == TYPE_SUB_HEADER) {
            TextView title = holder.itemView.findViewById(R.id.title);
            title.setText(mList.get(position).getTitle());
        } else if (type == TYPE_TWO_LINE_TEXT) {
            TextView title = holder.itemView.findViewById(R.id.title);
            title.setText(mList.get(position).getTitle());
            TextView summary = holder.itemView.findViewById(R.id.summary);
            summary.setText(mList.get(position).getSummary());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // mList is created at its declaration and never reassigned, so only an out-of-range
        // position can fail here.
        return mList.get(position).getType();
    }

    /**
     * Returns the live list, so changes made by callers alter what the adapter shows without
     * notifying it.
     */
    public ArrayList<ListTypeItem> getList() {
        return mList;
    }

    public void setList(ArrayList<? extends ListTypeItem> items) {
        // Appends without clearing or notifying observers. Repeated calls therefore accumulate
        // rows, and calls made after setAdapter need a separate notify.
        mList.addAll(items);
    }
}
