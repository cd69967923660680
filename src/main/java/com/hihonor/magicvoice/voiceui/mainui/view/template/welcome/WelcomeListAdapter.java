/*
 * Feeds the welcome card's list. It takes the welcome data and the display items from a
 * WelcomeViewEntry, and for each item it inflates and binds one of two row layouts chosen by the
 * welcome data's layout type: 50 gives the aging row, and any other value gives the skill row.
 * Each row's click reports a layout type, the row position and the item's prompt to the single
 * OnItemClickListener, which the owner registers after construction. The same layout check runs in
 * both creation and binding, which keeps each row's layout matched to its bind method.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.welcome;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.common.util.GlideUtils;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.RoundImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class WelcomeListAdapter extends RecyclerView.Adapter<WelcomeListAdapter.WelcomeViewHolder> {
    private static final String TAG = "WelcomeListAdapter";
    /**
     * Read for its layout type in both onCreateViewHolder and onBindViewHolder, so it must be
     * non-null before the list creates rows.
     */
    private WelcomeData welcomeData;

    /**
     * 列表点击事件的监听者
     */
    private OnItemClickListener onItemClickListener;

    /**
     * UniModels对应的数据源
     */
    private List<UniModel> uniModelList;

    WelcomeListAdapter(WelcomeViewEntry viewEntry) {
        welcomeData = viewEntry.getWelcomeData();
        uniModelList = viewEntry.getDisPlayItems();
    }

    /**
     * 创建列表项的ViewHolder
     * 该方法在需要新的ViewHolder对象时被调用。
     * 在这个对象里，我们可以获取到列表项的布局文件，并初始化布局中的各个视图组件。
     *
     * @return the viewHolder of welcome card
     */
    @Override
    public WelcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored, so every row in one adapter uses the same layout, decided by the
        // shared layout type.
        if (welcomeData.getLayoutType() == 50) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.va_card_welcome_aging_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.va_card_welcome_skill_item, parent, false);
        }
        return new WelcomeListAdapter.WelcomeViewHolder(view);
    }

    /**
     * 绑定数据到列表的每一项上
     * 此方法中，每次 - 列表项进入屏幕，都会调用。
     * 这里我们通过绑定的position，来获取到当前item对应的model对象，然后将这个对象中的数据绑定到
     * 对应的ViewHolder的视图上。
     */
    @Override
    public void onBindViewHolder(WelcomeListAdapter.WelcomeViewHolder holder, int position) {
        // Guards against a null list and against positions outside it; for example, position 3
        // with a three-item list (last index 2) leaves the row unbound.
        if (position < 0 || null == uniModelList || position > uniModelList.size() - 1) {
            return;
        }
        if (welcomeData.getLayoutType() == 50) {
            holder.setAgingData(uniModelList.get(position), position, onItemClickListener);
        } else {
            holder.setSkillData(uniModelList.get(position), position, onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so the list shows no rows.
        return uniModelList == null ? 0 : uniModelList.size();
    }

    /**
     * Each row captures the listener that is current when it is bound, so rows bound before this
     * call keep the earlier value.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 列表选项的监听类。
     * 实现该接口，可以实现列表选项的点击监听事件，一样可以实现多个click类型的监听。
     */
    interface OnItemClickListener {
        /**
         * layoutType is 51 for a skill row and 50 for an aging row, and prompt is the clicked
         * item's prompt.
         */
        void onItemClick(int layoutType, int position, String prompt);
    }

    /**
     * 自定义的 ViewHolder 类
     * 用于展示列表的每个item
     */
    static class WelcomeViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private RoundImageView imgSkillIcon;
        private HwTextView skillMessageTv;
        private LinearLayout skillLayout;
        private HwTextView agingMessageTv;
        private LinearLayout agingLayout;

        /**
         * All five views are looked up whichever row layout was inflated; a view missing from that
         * layout comes back null and is used only by the matching set method.
         */
        public WelcomeViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            imgSkillIcon = itemView.findViewById(R.id.skill_icon);
            skillMessageTv = itemView.findViewById(R.id.skill_message);
            skillLayout = itemView.findViewById(R.id.skill_layout);
            agingMessageTv = itemView.findViewById(R.id.aging_message);
            agingLayout = itemView.findViewById(R.id.aging_layout);
        }

        public void setSkillData(UniModel uniModel, int position,
                OnItemClickListener onItemClickListener) {
            // The background is chosen again from the dark mode state on every bind.
            if (IaUtils.isDarkModeOn()) {
                skillLayout.setBackground(context.getDrawable(R.drawable.welcome_item_bg_skill_night));
            } else {
                skillLayout.setBackground(context.getDrawable(R.drawable.welcome_item_bg_skill));
            }
            // An empty icon string passes a null Uri to GlideUtils, together with the default icon
            // that matches dark mode.
            Uri url = null;
            if (!TextUtils.isEmpty(uniModel.getIcon())) {
                url = Uri.parse(uniModel.getIcon());
            }
            GlideUtils.displayImage(context, url, getDefaultIcon(), imgSkillIcon);
            if (!TextUtils.isEmpty(uniModel.getName())) {
                skillMessageTv.setText(uniModel.getName());
            }
            skillLayout.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // position is captured at bind time, so it is the row's index as of its last
                    // bind.
                    onItemClickListener.onItemClick(51, position, uniModel.getPrompt());
                }
            });
        }

        private int getDefaultIcon() {
            if (IaUtils.isDarkModeOn()) {
                return R.drawable.welcome_default_icon_night;
            } else {
                return R.drawable.welcome_default_icon;
            }
        }

        public void setAgingData(UniModel uniModel, int position,
                OnItemClickListener onItemClickListener) {
            if (!TextUtils.isEmpty(uniModel.getName())) {
                agingMessageTv.setText(uniModel.getName());
            }
            agingLayout.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(50, position, uniModel.getPrompt());
                }
            });
            // On each bind the background's alpha is set to 102 on the 0–255 scale; without a
            // background nothing changes.
            if (agingLayout.getBackground() != null) {
                agingLayout.getBackground().setAlpha(102);
            }
        }
    }
}
