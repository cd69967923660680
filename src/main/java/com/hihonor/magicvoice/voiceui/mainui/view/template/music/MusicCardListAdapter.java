/*
 * Binds a list of Bundles, one per row, into the rows of a music card list, showing an optional
 * 1-based index, up to four text fields, an album image and play/pause and like icons. getView
 * reuses inflated rows through a ViewHolder kept in the view tag and calls bind, which runs
 * setTextViews, setAlbumImage and setOperateImages in that order and then colors the text by
 * whether the shared ViewEntry is enabled. When the entry is not from recycler, bind records each
 * row's "img3" value in the entry's property map, keyed by position. When it is from recycler,
 * setOperateImagesFromSaved redraws the play/pause icon from that map instead. Row, img2 and img3
 * clicks all go through notifyUiManipulation, which submits a CardOperationResponse built from the
 * clicked row.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.music;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.Base64BitmapUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.GlideUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.RoundRectLayout;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 多listitem列表ui adapter
 */
public class MusicCardListAdapter extends BaseAdapter {
    private static final String TAG = "MusicCardListAdapter";
    private static final String INDEX = "index";
    /**
     * Row value of "img3" that selects the pause drawable; any other value, including a missing
     * one, selects play.
     */
    private static final String ICON_PAUSE_CHAR_SEQUENCE = "icon_pause";
    /**
     * Bundle key whose per-row value is saved into the entry property map so a later rebind from
     * recycler can restore the img3 icon.
     */
    private static final String DATA_VAL_MAP_KEY = "img3";
    private Handler mHandler = new Handler();
    private Context context;
    /**
     * One Bundle per row; getCount reads its size directly, so it must not be null.
     */
    private List<Bundle> listdata;
    /**
     * Fixed for the adapter's lifetime; true shows the row number in leftTextView, false hides
     * that view.
     */
    private boolean isNeedShowIndex;
    private ViewEntry viewEntry;
    /**
     * Base64 images indexed by row position, used only when a row has no "img1"; may be null.
     */
    private List<String> picList;
    /**
     * Maps the names "textView1" to "textView4" to the Bundle keys to read; null makes
     * setTextViews and setAlbumImage return without binding.
     */
    private Map<String, String> fields;

    MusicCardListAdapter(Context context, ViewEntry viewEntry, List<Bundle> listdata, List<String> picList,
                         Map<String, String> fields, boolean isNeedShowIndex) {
        this.context = context;
        this.viewEntry = viewEntry;
        this.listdata = listdata;
        this.picList = picList;
        this.fields = fields;
        this.isNeedShowIndex = isNeedShowIndex;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    /**
     * Narrows BaseAdapter's Object return to Optional, so callers of getItem receive an Optional.
     * Out-of-range positions give empty: with 3 rows, position 3 fails 3 > 2 and returns empty.
     */
    @Override
    public Optional<Bundle> getItem(int position) {
        if (position < 0 || position > (listdata.size() - 1)) {
            return Optional.empty();
        }
        return Optional.ofNullable(listdata.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views once per inflated row, so rebinding a recycled row skips repeated
     * findViewById calls.
     */
    static class ViewHolder {

        View itemView;
        TextView leftTextView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        ImageView img1;
        RoundRectLayout img1Layout;
        ImageView img2;
        ImageView img3;
        View lineView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            leftTextView = itemView.findViewById(R.id.left_tv);
            textView1 = itemView.findViewById(R.id.text1);
            textView2 = itemView.findViewById(R.id.text2);
            textView3 = itemView.findViewById(R.id.text3);
            textView4 = itemView.findViewById(R.id.text4);
            lineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            img1 = itemView.findViewById(R.id.img1);
            img1Layout = this.itemView.findViewById(R.id.icon_layout);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.va_listitem_musiclist, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A reused view whose tag is not a ViewHolder is returned as it is, without being
            // bound.
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        if (viewHolder != null) {
            bind(viewHolder, position);
        }
        return convertView;
    }

    private void bind(ViewHolder viewHolder, final int position) {
        if (isNeedShowIndex) {
            // Position 0 shows "1", position 1 shows "2".
            viewHolder.leftTextView.setText(String.valueOf(position + 1));
        } else {
            viewHolder.leftTextView.setVisibility(View.GONE);
        }
        setTextViews(viewHolder, position);
        setAlbumImage(viewHolder, position);
        setOperateImages(viewHolder, position);
        // Disabled cards draw all five text views in the tertiary color. Enabled cards use primary
        // for the index and title, the like color for textView2 and secondary for textView3 and
        // textView4.
        if (!viewEntry.isEnabled()) {
            viewHolder.leftTextView.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            viewHolder.textView1.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            viewHolder.textView2.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            viewHolder.textView3.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
            viewHolder.textView4.setTextColor(context.getResources().getColor(
                    R.color.magic_color_tertiary));
        } else {
            viewHolder.leftTextView.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_primary));
            viewHolder.textView1.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_primary));
            viewHolder.textView2.setTextColor(
                    context.getResources().getColor(R.color.music_card_like_color));
            viewHolder.textView3.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_secondary));
            viewHolder.textView4.setTextColor(context.getResources().getColor(
                    R.color.magic_color_text_secondary));
        }
        // 对于从recycler view加载出来的cardView，再次bind entry应该沿用viewEntry自带的属性值
        if (!viewEntry.isFromRecycler()) {
            // The map is created lazily and attached to the entry, so it outlives this adapter and
            // a later bind from recycler can read it.
            Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
            if (entryPropertyMap == null) {
                entryPropertyMap = new HashMap<>();
                viewEntry.setEntryPropertyMap(entryPropertyMap);
            }
            String img3 = "";
            Optional<Bundle> tmpMap = getItem(position);
            if (tmpMap.isPresent()) {
                // If the Bundle has no "img3" key, null is stored for this position, and a later
                // restore then shows the play icon.
                img3 = tmpMap.get().getString(DATA_VAL_MAP_KEY);
                entryPropertyMap.put(String.valueOf(position), img3);
            }
        }
        // Passes the row count and the position so the divider can depend on where the row sits in
        // the list.
        ActivityUtil.setDividerLine(viewHolder.lineView, listdata.size(), position);
        // Replaced on every bind so the listener captures this row's current position.
        viewHolder.itemView.setOnClickListener((View v) -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click item which is disable");
                ToastUtil.showCustomKeyguardToast("\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548", 2000);
                return;
            }
            // 回调点击动作
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, "item");
        });
    }

    private void setTextViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> optionalMap = getItem(position);
        // On early return a reused row keeps whatever text it showed before.
        if (!optionalMap.isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        ViewHolder meViewHolder = viewHolder;
        // fields maps each view name to the bundle key to read. A missing mapping or an empty
        // value clears textView1 or textView3 and hides textView2 or textView4.
        String data = optionalMap.get().getString(fields.get("textView1"));
        if (!TextUtils.isEmpty(data)) {
            meViewHolder.textView1.setText(data);
        } else {
            meViewHolder.textView1.setText("");
        }
        data = optionalMap.get().getString(fields.get("textView2"));
        if (!TextUtils.isEmpty(data)) {
            meViewHolder.textView2.setText(data);
            meViewHolder.textView2.setVisibility(View.VISIBLE);
        } else {
            meViewHolder.textView2.setVisibility(View.GONE);
        }
        data = optionalMap.get().getString(fields.get("textView3"));
        if (!TextUtils.isEmpty(data)) {
            meViewHolder.textView3.setText(data);
        } else {
            meViewHolder.textView3.setText("");
        }
        data = optionalMap.get().getString(fields.get("textView4"));
        if (!TextUtils.isEmpty(data)) {
            meViewHolder.textView4.setText((data));
            meViewHolder.textView4.setVisibility(View.VISIBLE);
        } else {
            meViewHolder.textView4.setVisibility(View.GONE);
        }
    }

    private void setAlbumImage(ViewHolder viewHolder, final int position) {
        Optional<Bundle> optionalMap = getItem(position);
        if (!optionalMap.isPresent() || fields == null) {
            MvLog.error(TAG, "setAlbumImage dataValMap or fields is null");
            return;
        }
        Bundle dataValMap = optionalMap.get();
        // Resolves a theme attribute to a dimension resource and uses it as the corner radius of
        // the album image frame.
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(33620213, typedValue, true);
            int radius = (int) context.getResources().getDimension(typedValue.resourceId);
            viewHolder.img1Layout.setRadius(radius);
            viewHolder.img1Layout.setRoundMode(1);
        }
        // Forced visible on every bind.
        viewHolder.img1Layout.setVisibility(View.VISIBLE);
        // 专辑图主要字段为img1，若img1为空，尝试从图片列表中获取。
        String imagePath = dataValMap.getString("img1");
        // Priority: the "img1" URI loaded through Glide with the loading drawable as placeholder,
        // then the picList entry at the same position, then the loading drawable. For example,
        // with a null "img1", a picList of size 2 and position 2, the last branch runs.
        if (!TextUtils.isEmpty(imagePath)) {
            Uri singleImgUri = Uri.parse(dataValMap.getString("img1"));
            GlideUtils.displayImage(context, singleImgUri, R.drawable.ic_hivoice_music_loading,
                    viewHolder.img1);
        } else if (picList != null && position < picList.size()) {
            // 从Base64图片列表解码
            Base64BitmapUtil.base64ToBitmap(picList.get(position)).ifPresent(bitmap ->
                    viewHolder.img1.setImageBitmap(bitmap));
        } else {
            MvLog.warn(TAG, "no available image.");
            viewHolder.img1.setImageResource(R.drawable.ic_hivoice_music_loading);
        }
    }

    private Optional<String> getPicItem(int position) {
        if (position < 0 || position > (picList.size() - 1)) {
            return Optional.empty();
        }
        return Optional.ofNullable(picList.get(position));
    }

    private void setOperateImages(ViewHolder viewHolder, final int position) {
        Optional<Bundle> optionalMap = getItem(position);
        if (!optionalMap.isPresent()) {
            MvLog.error(TAG, "setOperateImages dataValMap or fields is null");
            return;
        }
        // 最后一个图标的独立点击监听器
        viewHolder.img3.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click img3 which is disable");
                return;
            }
            // 回调点击动作
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, "img3");
        });
        String img2 = optionalMap.get().getString("img2");
        String img3 = optionalMap.get().getString("img3");
        // Example: img3 equal to "icon_pause" shows the pause drawable; "icon_play", an empty
        // value or null shows play.
        if (TextUtils.equals(img3, ICON_PAUSE_CHAR_SEQUENCE)) {
            viewHolder.img3.setImageResource(R.drawable.ic_hivoice_music_pause);
        } else {
            viewHolder.img3.setImageResource(R.drawable.ic_hivoice_music_play);
        }
        // 按需加载第二个操作图标
        viewHolder.img2.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click img2 which is disable");
                return;
            }
            // 回调点击动作
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, "img2");
        });
        // img2 is shown only when the row has an img2 value and img3 is "icon_pause". "icon_like"
        // picks the collected drawable, and any other non-empty value picks the like drawable.
        if (!TextUtils.isEmpty(img2) && TextUtils.equals(img3, ICON_PAUSE_CHAR_SEQUENCE)) {
            viewHolder.img2.setVisibility(View.VISIBLE);
            if (TextUtils.equals(img2, "icon_like")) {
                viewHolder.img2.setImageResource(R.drawable.ic_hivoice_music_collectted);
            } else {
                viewHolder.img2.setImageResource(R.drawable.ic_hivoice_music_like);
            }
        } else {
            viewHolder.img2.setVisibility(View.GONE);
            // Removing the listener keeps a hidden, recycled img2 from reporting clicks.
            viewHolder.img2.setOnClickListener(null);
        }

        // 对于从recycler view加载出来的cardView，再次bind entry应该沿用viewEntry自带的属性值
        if (viewEntry.isFromRecycler() && viewEntry.getEntryPropertyMap() != null) {
            setOperateImagesFromSaved(viewHolder, position);
        }
    }

    private void setOperateImagesFromSaved(ViewHolder viewHolder, int position) {
        // Keys are positions as strings, e.g. "0" for the first row; a missing key gives null,
        // which shows the play icon.
        String imgShown = viewEntry.getEntryPropertyMap().get(String.valueOf(position));
        if (TextUtils.equals(imgShown, ICON_PAUSE_CHAR_SEQUENCE)) {
            viewHolder.img3.setImageResource(R.drawable.ic_hivoice_music_pause);
        } else {
            viewHolder.img3.setImageResource(R.drawable.ic_hivoice_music_play);
        }
    }

    private void notifyUiManipulation(String cardTitleId, int position, String clickType) {
        Optional<Bundle> optionalMap = getItem(position);
        if (!optionalMap.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse controlResponse = new CardOperationResponse(
                MusicCardTemplateCreator.CARD_TEMPLATE_NAME,
                cardTitleId);
        // The reported index is 1-based, so the first row is reported as 1.
        controlResponse.addListItemIndex(position + 1);
        // clickType is "item", "img2" or "img3", depending on which listener fired.
        controlResponse.addPayloadProperty("clickResult", clickType);
        Bundle dataValMap = optionalMap.get();
        Set<String> keySet = dataValMap.keySet();
        // Only String values of the row Bundle are copied into the payload; values of other types
        // are skipped.
        for (String key : keySet) {
            Object mapVal = dataValMap.get(key);
            if (mapVal instanceof String) {
                controlResponse.addPayloadProperty(key, (String) mapVal);
            }
        }
        PlatformAppMgr.SDK.submitIntentionAction(controlResponse);
    }
}
