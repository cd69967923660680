/*
 * Fills the list's valid items by running a SimpleSelector built from the "subview_selector" entry
 * over the list, so mValidItems becomes the selector's own result map; without that entry the base
 * filter's items are left as they are.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;

import org.json.JSONObject;

class SubViewListItemFilter extends BaseListItemFilter {
    private static final String TAG = "SubViewListItemFilter";

    private IvSelector mSelector;

    SubViewListItemFilter(ViewGroup group, JSONObject obj) {
        super(group);
        if (obj == null || !obj.has("subview_selector")) {
            return;
        }

        mSelector = new SimpleSelector(obj.optString("subview_selector"));
        mValidItems = mSelector.exec(mList);
        if (mValidItems != null) {
            MvLog.debug(TAG, "size: " + mValidItems.size());
        }
    }
}
