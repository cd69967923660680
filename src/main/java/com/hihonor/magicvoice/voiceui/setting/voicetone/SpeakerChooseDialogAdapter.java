/*
 * Backs a single-choice list of speaker names shown in a dialog. Each row shows one string from
 * the list, hides its subtitle, and checks its radio button only when the row's position equals
 * the stored selected index. Rows are inflated once and reused through a holder kept in the view's
 * tag. Tapping either the radio button or the whole row records that position as selected, asks
 * the list to rebind so the old row clears, and reports the position to the callback.
 */
package com.hihonor.magicvoice.voiceui.setting.voicetone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.HashMap;
import java.util.List;

/**
 * 扬声器弹框 Adapter */
public class SpeakerChooseDialogAdapter extends BaseAdapter {
    private final Context context;

    private final List<String> speakerList;

    /**
     * Maps a position to its last checked flag. Every existing entry is reset to false before the
     * tapped position is written. Rows are drawn from selectedIndex, not from this map.
     */
    private final HashMap<Integer, Boolean> radioButtonStates = new HashMap<>();

    private final DialogDismissCallback dismissCallBack;

    /**
     * Compared with each row's position in getView. An index outside 0..count-1 leaves every row
     * unchecked.
     */
    private int selectedIndex;

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param speakerList     扬声器数据
     * @param dismissCallBack dismiss回调
     * @param selectedIndex   选择的扬声器序号
     */
    public SpeakerChooseDialogAdapter(Context context, List<String> speakerList,
                                      DialogDismissCallback dismissCallBack, int selectedIndex) {
        this.context = context;
        this.speakerList = speakerList;
        this.dismissCallBack = dismissCallBack;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return speakerList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the speaker string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only for a null view. getView always passes an inflated or reused view, so the
     * four fields are looked up by id in the row layout.
     */
    private AdapterHolder getHolder(View convertView) {
        if (convertView == null) {
            return null;
        }
        AdapterHolder adapterHolder = new AdapterHolder();
        adapterHolder.itemLayout = convertView.findViewById(R.id.item_layout);
        adapterHolder.title = convertView.findViewById(R.id.tv_title);
        adapterHolder.subTitle = convertView.findViewById(R.id.tv_subtitle);
        adapterHolder.radioButton = convertView.findViewById(R.id.rb_check);
        return adapterHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String entity = speakerList.get(position);
        AdapterHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_speaker, parent, false);
            holder = getHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            Object tag = view.getTag();
            // A recycled view whose tag is not a holder, such as a null tag, gets a new holder
            // here, so the setText and setChecked calls below have views to work on.
            if (tag instanceof AdapterHolder) {
                holder = (AdapterHolder) tag;
            } else {
                holder = getHolder(view);
                view.setTag(holder);
            }
        }

        holder.title.setText(entity);
        holder.subTitle.setVisibility(View.GONE);
        // The checked state is set on every bind, so a recycled row that was checked for another
        // position is cleared here.
        holder.radioButton.setChecked(position == selectedIndex);

        // Effectively-final copy of the holder, so the two click lambdas can capture it.
        AdapterHolder finalHolder = holder;

        // 设置单选按钮的点击事件监听器
        holder.radioButton.setOnClickListener(
                v -> {
                    // The map stores whatever checked state the button reports at click time. The
                    // later rebind draws from selectedIndex, which is set a few lines below,
                    // before the callback runs.
                    radioButtonStates.replaceAll((key, e) -> false);
                    radioButtonStates.put(position, finalHolder.radioButton.isChecked());
                    if (radioButtonStates.get(position) != null) {
                        finalHolder.radioButton.setChecked(Boolean.TRUE.equals(radioButtonStates.get(position)));
                    }
                    notifyDataSetChanged(); // 通知适配器数据已更改
                    selectedIndex = position;
                    // Called on every tap, even when the same position is tapped again.
                    dismissCallBack.onSelectItem(position);
                });

        // 设置 item 布局的点击事件监听器
        holder.itemLayout.setOnClickListener(
                v -> {
                    radioButtonStates.replaceAll((key, b) -> false);
                    // Example: tapping an unchecked row puts true for that position and checks its
                    // button. Tapping an already checked row writes nothing, so the get below may
                    // return null and setChecked is skipped. The position is still stored and
                    // reported.
                    if (!finalHolder.radioButton.isChecked()) {
                        radioButtonStates.put(position, true);
                    }
                    if (radioButtonStates.get(position) != null) {
                        finalHolder.radioButton.setChecked(Boolean.TRUE.equals(radioButtonStates.get(position)));
                    }
                    notifyDataSetChanged(); // 通知适配器数据已更改
                    selectedIndex = position;
                    dismissCallBack.onSelectItem(position);
                });

        return view;
    }

    static class AdapterHolder {
        private HwTextView title;

        private HwTextView subTitle;

        private LinearLayout itemLayout;

        private HwRadioButton radioButton;
    }
}
