/*
 * Answers a content-sensor request for an activity by turning its top view hierarchy into a
 * ViewNodeInfo tree. getActivityBundleData delegates to parseTopView, which finds the activity's
 * top view among the window roots and runs ViewAttributesFetcher on it.
 */
package com.hihonor.magicvoice.visibleoperate.fetch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.contentsensor.BaseActivityBusiness;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.Optional;

/**
 * content sensor callback.
 */
public class ContentSensorCallback extends BaseActivityBusiness {
    /**
     * log tag
     */
    private static final String TAG = "ContentSensorCallback";
    /**
     * Constructor
     */
    public ContentSensorCallback() {
    }

    @Override
    public Bundle getActivityBundleData(Activity activity, Bundle bundle) {
        // The incoming bundle is not read; the result is empty unless a top view is found and
        // parsed, in which case it holds the tree under the key "viewNodeInfo".
        Bundle resultBundle = new Bundle();
        parseTopView(activity).ifPresent(
                viewNodeInfo -> resultBundle.putParcelable("viewNodeInfo", viewNodeInfo));
        return resultBundle;
    }

    private Optional<ViewNodeInfo> parseTopView(Activity activity) {
        MvLog.debug(TAG, "VoiceControl : parseTopView");
        Optional<View> topView = ViewAttributesUtil.getTopViewByToken(ViewAttributesUtil.getViewRoots(), activity);
        if (topView.isPresent()) {
            View topLayer = topView.get();
            ViewAttributesFetcher viewAttributesFetcher = new ViewAttributesFetcher();
            // The fetcher returns empty for a top view that is not a ViewGroup.
            Optional<ViewNodeInfo> viewNodeInfo = viewAttributesFetcher.fetch(topLayer);
            if (viewNodeInfo.isPresent()) {
                MvLog.debug(TAG, "VoiceControl : parseTopView ViewNodeInfo = "
                        + viewNodeInfo.get().getViewClassName());
                return viewNodeInfo;
            }
        }
        return Optional.empty();
    }
}
