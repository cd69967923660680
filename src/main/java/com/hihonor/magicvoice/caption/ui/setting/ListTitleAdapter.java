/*
 * Supplies rows for an HwSubHeader list in which every row is a single-title header showing the
 * same call string. getItemType returns 1 for every position, so onCreateViewHolder always builds
 * a HeaderHolder. getHeaderViewAsPos inflates the same layout and binds it through
 * onBindViewHolder. The number of rows follows the size of the list passed to setDateList.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;

import java.util.List;

public class ListTitleAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {
    private List<String> mDateList;

    /**
     * Create head VIEW.<br>
     *
     * @param pos     The head position of the graphic VIEW.
     * @param context Activity's context.
     * @return The View for the header.
     */
    @Override
    public View getHeaderViewAsPos(int pos, Context context) {
        // The view is inflated with no parent and bound by hand, because this header is built
        // outside the RecyclerView's own create and bind steps.
        View testView = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_single,
                null, false);
        HeaderHolder headerHolder = new HeaderHolder(testView);
        this.onBindViewHolder(headerHolder, pos);
        return testView;
    }

    /**
     * OnCreateViewHolder.<br>
     *
     * @param parent   parent.
     * @param viewType viewType.
     * @return RecyclerView.ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View testView = null;
        // Only type 1 produces a holder; any other type yields null, and getItemType never returns
        // another type here.
        if (viewType == 1) {
            testView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hwsubheader_title_single, parent, false);
            return new HeaderHolder(testView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The title is the same string at every position; the position is only forwarded to the
        // superclass.
        if (viewHolder instanceof HeaderHolder) {
            ((HeaderHolder) viewHolder).mTextViewTitle.setText(R.string.call);
        }
    }

    /**
     * Return the number of Items.<br>
     *
     * @return the number of Items.
     */
    @Override
    public int getItemCount() {
        // Only the list's size is used, and a null list gives zero rows.
        return mDateList != null ? mDateList.size() : 0;
    }

    /**
     * set date list.
     *
     * @param dateList dateList
     */
    public void setDateList(List<String> dateList) {
        this.mDateList = dateList;
    }

    @Override
    public boolean isCardEffectEnable() {
        return true;
    }

    @Override
    public int getItemType(int position) {
        return 1;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewTitle;

        private HeaderHolder(View itemView) {
            super(itemView);
            mTextViewTitle = itemView.findViewById(R.id.hwsubheader_title_left);
        }
    }
}
