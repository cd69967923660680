/*
 * Collects contact entries from a list view using an item-layout JSON object. After the layout is
 * parsed, each child that passes the base item check is handed with the layout to
 * NodeUtil.getQqContacts, which writes into mValidItems directly. A layout that fails to parse
 * leaves mItemLayout null, and it is still passed along.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QqContactsListItemFilter extends BaseListItemFilter {
    private static final String TAG = "QqContactsListItemFilter";
    private JSONObject mItemLayout;

    public QqContactsListItemFilter(ViewGroup view, String itemLayout) {
        super(view);
        try {
            mItemLayout = new JSONObject(itemLayout);
        } catch (JSONException e) {
            MvLog.warn(TAG, "parseParams get JSONException!");
        }

        parseItems();
    }

    private void parseItems() {
        for (int ii = 0; ii < mList.getChildCount(); ii++) {
            MvLog.debug(TAG, "getQqContacts view = " + mList.getChildAt(ii));
            if (isValidItem(ii)) {
                NodeUtil.getQqContacts(mList.getChildAt(ii), mItemLayout, mValidItems);
            }
        }
        MvLog.debug(TAG, "parseItems: mValidItems.size()=" + mValidItems.size());
    }

}
