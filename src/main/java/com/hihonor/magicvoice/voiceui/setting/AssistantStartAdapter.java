/*
 * Backs a list of assistant titles. Each row inflates setting_main_list once and caches its title
 * and divider views in a ViewHolder tag, so recycled rows skip findViewById. getItem wraps the
 * title in an Optional rather than returning the raw string.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Optional;

/**
 * AssistantStartAdapter
 *
 */

public class AssistantStartAdapter extends BaseAdapter {
    private static final String TAG = "AssistantStartAdapter";

    private Context mContext;

    private List<String> mAssistantTitleList;

    /**
     * The list reference is stored as given, so later changes to it show up on the next refresh.
     */
    public AssistantStartAdapter(final Context mContext, final List<String> mAssistantTitleList) {
        this.mContext = mContext;
        this.mAssistantTitleList = mAssistantTitleList;
    }

    @Override
    public int getCount() {
        return this.mAssistantTitleList.size();
    }

    /**
     * Gets the title at the given position.
     *
     * @param position int
     * @return the title, or empty when the position is out of range
     */
    @Override
    public Optional<String> getItem(final int position) {
        // With three titles, positions 0 to 2 return a value, while -1 or 3 return empty; a null
        // entry also gives empty.
        if (position < 0 || position > mAssistantTitleList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(mAssistantTitleList.get(position));
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.setting_main_list, null);
            viewHolder.title = view.findViewById(R.id.va_setting_titleleft);
            viewHolder.skillDivider = view.findViewById(R.id.setting_divider);
            view.setTag(viewHolder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            return convertView;
        }

        // Position 0 hides the divider; every later position passed to getView shows it.
        if (position == 0 || position == this.getCount()) {
            viewHolder.skillDivider.setVisibility(View.GONE);
        } else {
            viewHolder.skillDivider.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(this.mAssistantTitleList.get(position));
        return view;
    }

    private static class ViewHolder {
        HwTextView title;

        View skillDivider;
    }
}
