/*
 * Binds a list of DefaultApp entries to single-choice dialog rows. Installed apps show a radio
 * button and a clickable row. Uninstalled apps show an install button that opens the app's deep
 * link instead. selectedIndex marks the checked row. Picking a row updates it, refreshes the list
 * and reports the position through DialogDismissCallback.onSelectItem.
 */
package com.hihonor.magicvoice.voiceui.setting.defaultapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.setting.voicetone.DialogDismissCallback;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.HashMap;
import java.util.List;

/**
 * 设置导航默认应用适配器
 */
public class DefaultAppDialogAdapter extends BaseAdapter {
    private static final String TAG = "DefaultAppDialogAdapter";
    /**
     * Checked flags kept per position. Each click first resets every stored flag to false, then
     * records the clicked position.
     */
    private final HashMap<Integer, Boolean> radioButtonStates = new HashMap<>();
    private final Context context;
    private final List<DefaultApp> speakerList;
    private final DialogDismissCallback dismissCallBack;
    /**
     * The position whose radio button is checked on each bind. It starts from the index passed to
     * the constructor.
     */
    private int selectedIndex;

    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param list     数据
     * @param callback 触发事件
     * @param index    索引
     */
    public DefaultAppDialogAdapter(Context context, List<DefaultApp> list, DialogDismissCallback callback, int index) {
        this.context = context;
        this.speakerList = list;
        this.dismissCallBack = callback;
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return speakerList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the DefaultApp at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取holder
     *
     * @param view 布局
     * @return holder
     */
    private AdapterHolder getHolder(View view) {
        // A null view yields a holder whose fields are all null, but getView only ever passes
        // inflated views.
        if (view == null) {
            return new AdapterHolder();
        }
        AdapterHolder holder = new AdapterHolder();
        holder.itemLayout = view.findViewById(R.id.item_layout);
        holder.title = view.findViewById(R.id.tv_title);
        holder.subTitle = view.findViewById(R.id.tv_subtitle);
        holder.radioButton = view.findViewById(R.id.rb_check);
        holder.button = view.findViewById(R.id.bt_install);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DefaultApp app = speakerList.get(position);
        AdapterHolder holder;
        // A new row gets a fresh holder stored as its tag. A recycled row reuses its tag, and the
        // holder is rebuilt if the tag is not one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_default_app, parent, false);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof AdapterHolder) {
                holder = (AdapterHolder) tag;
            } else {
                holder = getHolder(convertView);
                convertView.setTag(holder);
            }
        }
        holder.title.setText(app.getAppName());
        holder.subTitle.setVisibility(View.GONE);

        // Only one row can match selectedIndex, so at most one radio button is checked after the
        // rows are rebound.
        holder.radioButton.setChecked(position == selectedIndex);
        // This copy is effectively final so that the click lambdas below can capture it.
        AdapterHolder finalHolder = holder;
        holder.radioButton.setOnClickListener(v -> {
            // The radio button has already toggled itself when this runs. Its isChecked value is
            // recorded for this position after all other flags are cleared.
            radioButtonStates.replaceAll((i, v1) -> false);
            radioButtonStates.put(position, finalHolder.radioButton.isChecked());
            if (radioButtonStates.get(position) != null) {
                finalHolder.radioButton.setChecked(Boolean.TRUE.equals(radioButtonStates.get(position)));
            }
            // notifyDataSetChanged rebinds the visible rows. selectedIndex is also updated in this
            // handler before the chosen position is passed to the callback.
            notifyDataSetChanged();
            selectedIndex = position;
            dismissCallBack.onSelectItem(position);
        });
        // Opens the deep link with a view intent limited to a fixed package. NEW_TASK lets the
        // start succeed when the context is not an activity. A missing handler or a
        // SecurityException is only logged.
        holder.button.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setData(Uri.parse(app.getDeepLink()));
            intent.setAction("android.intent.action.VIEW");
            intent.setPackage("com.hihonor.appmarket");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "activity not found: " + e.getMessage());
            } catch (SecurityException e) {
                MvLog.error(TAG, "SecurityException " + e.getMessage());
            }
        });
        if (app.isInstalled()) {
            holder.itemLayout.setOnClickListener(v -> {
                radioButtonStates.replaceAll((i, v1) -> false);
                // Clicking the row of an unchecked entry records it as true. For a row that is
                // already checked, no true flag is stored.
                if (!finalHolder.radioButton.isChecked()) {
                    radioButtonStates.put(position, true);
                }
                if (radioButtonStates.get(position) != null) {
                    finalHolder.radioButton.setChecked(Boolean.TRUE.equals(radioButtonStates.get(position)));
                }
                notifyDataSetChanged();
                selectedIndex = position;
                dismissCallBack.onSelectItem(position);
            });
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setEnabled(true);
            holder.button.setVisibility(View.GONE);
            holder.button.setEnabled(false);
        } else {
            // Uninstalled rows are made non-clickable and offer only the install button.
            holder.itemLayout.setClickable(false);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setEnabled(true);
            holder.radioButton.setVisibility(View.GONE);
            holder.radioButton.setEnabled(false);
        }
        return convertView;
    }

    static class AdapterHolder {
        private LinearLayout itemLayout;
        private HwTextView title;
        private HwTextView subTitle;
        private HwRadioButton radioButton;
        private HwButton button;
    }
}
