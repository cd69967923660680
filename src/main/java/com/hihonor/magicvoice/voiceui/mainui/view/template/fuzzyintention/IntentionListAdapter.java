/*
 * Feeds up to three suggested phrasings from a card's data list to a list view. Each row shows a
 * bundle's guide text, and tapping that text stops other running business, starts text recognition
 * on the phrase and reports the card operation.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.fuzzyintention;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Optional;

/**
 * IntentionListAdapter
 *
 */
public class IntentionListAdapter extends BaseAdapter {
    private static final String TAG = "IntentionListAdapter";
    /**
     * Cap on the number of rows shown.
     */
    private static final int MAX_COUNT = 3;
    private List<Bundle> mListData;
    private ViewEntry mViewEntry;

    public IntentionListAdapter(ViewEntry viewEntry) {
        mViewEntry = viewEntry;
        mListData = viewEntry.getCard().getTemplateData().getDataList();
    }

    public List<Bundle> getData() {
        return this.mListData;
    }

    @Override
    public int getCount() {
        // Null or empty data gives no rows; otherwise the count is capped, so 5 items show 3.
        if (CollectionUtil.isEmpty(mListData)) {
            return 0;
        }
        return Math.min(mListData.size(), MAX_COUNT);
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // The index is checked against the full list rather than the capped count, and a null
        // element becomes an empty Optional.
        if (position >= 0 && position <= mListData.size() - 1) {
            return Optional.ofNullable(mListData.get(position));
        }
        return Optional.empty();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and tagged with their holder; recycled rows reuse that tag, and a
        // row whose tag is not a holder is returned unbound.
        if (convertView == null) {
            if (parent == null) {
                MvLog.error(TAG, "parent is null！");
                return null;
            }

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.va_listitem_intention_text, parent,
                false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }

        if (holder != null) {
            bind(holder, position);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as list items; taps are handled by the text view's own listener
        // set in bind.
        return false;
    }

    private void bind(ViewHolder holder, int position) {
        Bundle entry = mListData.get(position);
        if (entry != null) {
            // A missing key yields an empty string, shown as blank text; a click on it still
            // reaches textRecognize, which rejects it.
            String guideStr = entry.getString("GUIDE_TEXT_KEY", "");
            MvLog.debug(TAG, "bind intention:" + guideStr);
            holder.textView.setText(guideStr);
            holder.textView.setOnClickListener(v -> {
                // Recognition is started before the card operation is reported.
                textRecognize(guideStr);
                CommonOperationReport.cardOperationReport("1",
                    mViewEntry.getReportCardData(), "3");
            });
        }
    }

    private void textRecognize(String text) {
        Intent intent = new Intent();
        // Blank text returns before anything is stopped, so running business keeps going.
        if (StringUtils.isBlank(text)) {
            MvLog.warn(TAG, "intention text is empty");
            return;
        }
        // 除了文本识别,其它的业务都停止
        // clear client then start text recognize
        PlatformAppMgr.SDK.stopBusiness(new Intent());
        // The phrase is passed to recognition under the "text" extra.
        intent.putExtra("text", text);
        PlatformAppMgr.RECOGNIZE.startTextRecognize(intent, true);
    }

    static class ViewHolder {
        HnTextView textView;

        ViewHolder(View view) {
            textView = view.findViewById(R.id.tv_intention);
        }
    }
}
