/*
 * Backs the list inside a poem list card with one row per poem item. It copies the given items
 * into its own list, inflates or recycles a row layout, and keeps a PoemViewHolder in each row's
 * tag so views are looked up once. On each bind the holder sets text colors by whether the card
 * entry is enabled, writes the heading and body text, and attaches a click handler. That handler
 * forwards the row's item to the listener set on the adapter.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 诗词列表卡内容适配器
 */
public class PoemListContentAdapter extends BaseAdapter {
    /**
     * Card entry shared by every row; its enabled flag picks the row text colors.
     */
    private final ViewEntry mViewEntry;
    /**
     * May be null; row clicks are then ignored. It is read when getView binds a row, so rows bound
     * before it is set keep the old value.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Private copy of the items, so later changes to the caller's list do not reach the adapter.
     */
    private final List<PoemsTemplateContent.ItemsBean> dataSource = new ArrayList<>();

    /**
     * 自定义适配器构造方法
     *
     * @param viewEntry 代码实体
     * @param data   适配器绑定数据
     */
    public PoemListContentAdapter(ViewEntry viewEntry, List<PoemsTemplateContent.ItemsBean> data) {
        super();
        this.mViewEntry = viewEntry;
        // The data argument must not be null, since addAll on null throws.
        dataSource.clear();
        dataSource.addAll(data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the item behind a clicked row; the card view holder implements it.
     */
    interface OnItemClickListener {
        /**
         * 卡片点击事件
         *
         * @param itemsBean 被点击的诗词条目
         */
        void onItemClick(PoemsTemplateContent.ItemsBean itemsBean);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Optional<PoemsTemplateContent.ItemsBean> getItem(int position) {
        // Out-of-range positions give an empty Optional instead of throwing; with 3 items,
        // position 3 fails the check 3 > 2 and returns empty.
        if (position < 0 || position > dataSource.size() - 1) {
            return Optional.empty();
        }

        // ofNullable also turns a null element into an empty result.
        return Optional.ofNullable(dataSource.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoemViewHolder holder;
        if (convertView == null) {
            // Without a parent there is no context to inflate from, so the null convertView is
            // returned.
            if (parent == null) {
                return convertView;
            }

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.va_card_poem_content, parent, false);
            // 创建一个ViewHolder
            holder = new PoemViewHolder(convertView);

            // 把holder放到convertView中
            convertView.setTag(holder);
        } else {
            // 直接从convertView中取出Holder
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a PoemViewHolder yields null, and the row is
            // returned unbound.
            holder = tag instanceof PoemViewHolder ? (PoemViewHolder) tag : null;
        }
        if (holder == null) {
            return convertView;
        }
        // Unlike getItem, this has no range check; the position is expected to come from the list
        // view within getCount.
        PoemsTemplateContent.ItemsBean item = dataSource.get(position);
        holder.setData(mViewEntry, onItemClickListener, item);

        return convertView;
    }

    /**
     * 内部类实现：
     * 把视图和对应的数据封装对象
     */
    static class PoemViewHolder {
        private static final String TAG = "IdiomsViewHolder";
        private LinearLayout poemLinearLayout;
        private HwTextView poemTitle;
        private HwTextView poemContent;
        private Context context;

        /**
         * Looks up the row's child views once so later binds skip findViewById.
         */
        PoemViewHolder(View view) {
            poemLinearLayout = view.findViewById(R.id.poem_ll);
            poemTitle = view.findViewById(R.id.poem_title);
            poemContent = view.findViewById(R.id.poem_content);
            context = view.getContext();
        }

        /**
         * Returns early and logs if the entry or item is null, leaving the row's earlier text in
         * place.
         */
        public void setData(ViewEntry viewEntry, OnItemClickListener onItemClickListener, PoemsTemplateContent.ItemsBean itemsBean) {
            if (viewEntry == null || itemsBean == null) {
                MvLog.error(TAG, "viewEntry or itemsBean is null");
                return;
            }
            if (!viewEntry.isEnabled()) {
                poemTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
                poemContent.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            } else {
                poemTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
                poemContent.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            }

            // 给item设置点击事件
            poemLinearLayout.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemsBean);
                }
            });
            poemTitle.setText(itemsBean.getTitleDynastyAndAuthor());
            poemContent.setText(itemsBean.getBody());
        }
    }

}
