package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.websearch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Web sources under an AI chat answer: one row per site the answer was searched from (title and
 * site name); a tap opens the page in the browser. The data is the card's "websiteInfo" JSON: an
 * array of {title, url, siteName}, or an object holding such an array.
 */
public class WebsiteSearchView extends LinearLayout {
    private static final String TAG = "WebsiteSearchView";

    private Bundle mExtraData;

    private ViewEntry mViewEntry;

    public WebsiteSearchView(Context context) {
        this(context, null);
    }

    public WebsiteSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebsiteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Extra data of the card, kept for the click report.
     *
     * @param extraData extra data
     */
    public void setExtraData(Bundle extraData) {
        mExtraData = extraData;
    }

    public Bundle getExtraData() {
        return mExtraData;
    }

    /**
     * Shows the sources of websiteInfo; rows of a previous answer are replaced.
     *
     * @param websiteInfo JSON of the sources
     * @param viewEntry card entry
     */
    public void setSearchData(String websiteInfo, ViewEntry viewEntry) {
        mViewEntry = viewEntry;
        removeAllViews();
        JSONArray sites = parse(websiteInfo);
        if (sites == null) {
            return;
        }
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.optJSONObject(i);
            if (site == null) {
                continue;
            }
            String title = site.optString("title");
            String url = site.optString("url", site.optString("link"));
            String siteName = site.optString("siteName", site.optString("source"));
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(TextUtils.isEmpty(siteName) ? (i + 1) + ". " + title : (i + 1) + ". " + title + " - " + siteName);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setOnClickListener(v -> openUrl(url));
            addView(row);
        }
    }

    public ViewEntry getViewEntry() {
        return mViewEntry;
    }

    private static JSONArray parse(String websiteInfo) {
        if (TextUtils.isEmpty(websiteInfo)) {
            return null;
        }
        try {
            String text = websiteInfo.trim();
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            JSONObject object = new JSONObject(text);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                JSONArray array = object.optJSONArray(keys.next());
                if (array != null) {
                    return array;
                }
            }
        } catch (JSONException e) {
            MvLog.warn(TAG, "websiteInfo is not json");
        }
        return null;
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.warn(TAG, "no browser");
        }
    }
}
