/*
 * Turns a contacts list into clickable items grouped under section labels. The constructor parses
 * an item-layout JSON object and a JSON array of allowed labels, then parseItems walks the list's
 * children in order. Rows whose text is an allowed label become the current section. Later rows
 * that match the layout are stored in mValidItems as a one-key JSON string mapping that label to
 * the row's content.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MmContactsListItemFilter extends BaseListItemFilter {
    private static final String TAG = "MmContactsListItemFilter";

    JSONArray mValidLabels;
    JSONObject mItemLayout;

    /**
     * If the layout fails to parse, the label array is never parsed either, so mValidLabels stays
     * null and parseItems adds nothing.
     */
    public MmContactsListItemFilter(ViewGroup view, String itemLayout, String validLabels) {
        super(view);
        try {
            mItemLayout = new JSONObject(itemLayout);
            mValidLabels = new JSONArray(validLabels);
        } catch (JSONException e) {
            MvLog.warn(TAG, "parseParams get JSONException!");
        }

        parseItems();
    }

    /**
     * Checks whether the child at the given index matches the item layout.
     *
     * @param index child index in the list
     * @param info receives the matched item content
     * @return boolean
     */
    public boolean isValidItem(int index, StringBuffer info) {
        if (!super.isValidItem(index)) {
            return false;
        }
        return NodeUtil.isValidView(mList.getChildAt(index), mItemLayout, info);
    }

    private void parseItems() {
        // Example with labels ["Friends"] and rows Family, Ann, Friends, Bob: Family and Ann leave
        // the flag false, Friends sets it, and only Bob is stored, as {"Friends": Bob's content}.
        // An empty label array makes every matching row eligible under the label "none".
        if (mValidLabels != null) {
            int itemCount = mList.getChildCount();
            String curLabel = "none";
            boolean isValidLabel = false;
            int index = 0;
            while (index < itemCount) {
                View view = mList.getChildAt(index);
                if (mValidLabels.length() == 0) {
                    isValidLabel = true;
                }
                StringBuffer buffer = new StringBuffer();
                if (isValidLabel && isValidItem(index, buffer)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(curLabel, buffer.toString());
                        mValidItems.put(view, obj.toString());
                    } catch (JSONException jsonException) {
                        MvLog.warn(TAG, "parseItems get JSONException!");
                    }
                } else {
                    String label = NodeUtil.getItemText(view);
                    if (!TextUtils.isEmpty(label)) {
                        if (isListedLabel(label)) {
                            curLabel = label;
                            isValidLabel = true;
                        } else {
                            isValidLabel = false;
                        }
                    }
                }
                index++;
            }
        }
        MvLog.debug(TAG, "parseItems: mValidItems.size()=" + mValidItems.size());
    }

    private boolean isListedLabel(String label) {
        for (int i = 0; i < mValidLabels.length(); i++) {
            if (label.equals(mValidLabels.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
