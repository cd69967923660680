/*
 * Submits a prepared feedback Intent through the platform SDK and reports the outcome to a
 * FeedbackContract.View. The SDK callback posts success or failure to a main-looper Handler, so
 * the view is only touched on the UI thread. When upload is requested, the same callback parses
 * the operationResponse JSON and reads the nested operationResult object. If that object carries
 * an uploadUrl with headers, it starts an asynchronous upload of destPath, bracketed by
 * onTaskBegin and onTaskEnd on AppAdapter. Parse failures are only logged and never reach the
 * view.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.HashMap;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter implements FeedbackContract.Presenter {
    private static final String TAG = "FeedbackPresenter";
    /**
     * Bundle key under which the SDK callback content carries the JSON response.
     */
    private static final String OPERATION_RESPONSE = "operationResponse";
    private static final String OPERATION_RESULT = "operationResult";
    /**
     * Message codes for the handler; any other code is also treated as failure.
     */
    private static final int CALLBACK_SUCCESS = 1;
    private static final int CALLBACK_FAIL = 2;
    /**
     * Local path handed to the upload step as the data to send.
     */
    private String destPath = "";
    private FeedbackContract.View feedbackView;
    /**
     * Bound to the main looper, so view callbacks run on the UI thread whatever thread the SDK
     * callback uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MvLog.info(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case CALLBACK_SUCCESS:
                    feedbackView.submitSuccess();
                    break;
                case CALLBACK_FAIL:
                    feedbackView.submitFail();
                    break;
                default:
                    feedbackView.submitFail();
                    break;
            }
        }
    };

    public FeedbackPresenter(FeedbackContract.View view) {
        feedbackView = view;
    }

    @Override
    public void submitFeedbackContent(Intent operationMessage, boolean isNeedUpload) {
        MvLog.info(TAG, "submitFeedbackContent");
        PlatformAppMgr.SDK.postOperationMessage(operationMessage, voicekitCallbackInfo -> {
            // A null callback counts as failure, and the upload step is skipped entirely.
            if (voicekitCallbackInfo == null) {
                MvLog.error(TAG, "submitFeedbackContent voicekitCallbackInfo is null");
                handler.sendEmptyMessage(CALLBACK_FAIL);
                return;
            }

            int resultCode = voicekitCallbackInfo.getResultCode();
            MvLog.debug(TAG, "resultCode is " + resultCode);
            final String operationResponse = parseCallbackBundle(voicekitCallbackInfo.getContent());
            MvLog.debug(TAG, "operationResponse: " + operationResponse);
            // Only result code 0 is success. The view is told before the upload branch runs, so
            // nothing in the upload step changes what the user sees.
            if (resultCode == 0) {
                handler.sendEmptyMessage(CALLBACK_SUCCESS);
            } else {
                handler.sendEmptyMessage(CALLBACK_FAIL);
            }

            try {
                // An empty response, from a null bundle or a missing key, makes this constructor
                // throw and lands in the catch below.
                JSONObject jsonObject = new JSONObject(operationResponse);
                MvLog.debug(TAG, "jsonObject:" + jsonObject);
                if (isNeedUpload && jsonObject.has(OPERATION_RESULT)) {
                    // operationResult holds JSON as a string, so it is read with getString and
                    // parsed a second time.
                    String operationResult = jsonObject.getString(OPERATION_RESULT);
                    JSONObject jsonResult = new JSONObject(operationResult);
                    MvLog.info(TAG, destPath);
                    uploadDataToObs(jsonResult, destPath);
                }
            } catch (JSONException e) {
                MvLog.error(TAG, "operation response parse error, JSONException");
            }
        });
    }

    private void uploadDataToObs(JSONObject operationResult, String path) {
        // Without uploadUrl the method returns silently; a missing uploadHeaders array throws
        // JSONException and is only logged.
        if (operationResult.has("uploadUrl")) {
            try {
                String uploadUrl = operationResult.getString("uploadUrl");
                // The header array is turned back into text because parseHeaderMap takes a string.
                String jsonArray = operationResult.getJSONArray("uploadHeaders").toString();
                HashMap<String, String> headersMap = parseHeaderMap(jsonArray);
                // Upload needs both a non-empty URL and at least one parsed header; for example,
                // an array whose first element lacks value yields an empty map and stops here.
                if (TextUtils.isEmpty(uploadUrl) || headersMap.size() == 0) {
                    MvLog.warn(TAG, "invalid params to upload data to OBS");
                    return;
                }
                // Marks a background task as running. onTaskEnd is the first step in the callback,
                // even for a null result, so the pair stays balanced whenever the SDK invokes it.
                AppAdapter.getInstance().onTaskBegin("uploadDataToObs");
                PlatformAppMgr.SDK.uploadDataToObs(uploadUrl, headersMap, path,
                        voicekitCallbackInfo -> {
                            AppAdapter.getInstance().onTaskEnd("uploadDataToObs");
                            if (voicekitCallbackInfo == null) {
                                MvLog.error(TAG,
                                        "uploadDataToObs voicekitCallbackInfo is null ");
                                return;
                            }
                            int uploadCode = voicekitCallbackInfo.getResultCode();
                            MvLog.debug(TAG, "resultCode is " + uploadCode);
                            String operationResponse = parseCallbackBundle(
                                    voicekitCallbackInfo.getContent());
                            MvLog.debug(TAG,
                                    "operationResponse:" + operationResponse);
                        });
            } catch (JSONException e) {
                MvLog.error(TAG, "uploadDataToObs has JSONException");
            }
        }
    }

    /**
     * Turns an array of name/value objects into a map. A later duplicate name overwrites an
     * earlier one, and an element missing either key ends the loop, keeping only the entries read
     * so far.
     */
    private HashMap<String, String> parseHeaderMap(String uploadHeaders) {
        HashMap<String, String> headersMap = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(uploadHeaders);
            MvLog.debug(TAG, "uploadHeaders length:" + jsonArray.length());
            for (int k = 0; k < jsonArray.length(); ++k) {
                JSONObject header = jsonArray.getJSONObject(k);
                MvLog.debug(TAG, "header:" + header.optString("name"));
                headersMap.put(header.getString("name"), header.getString("value"));
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "parseHeaderMap has JSONException");
        }
        return headersMap;
    }


    /**
     * Returns the operationResponse string from the bundle, or empty when the bundle is null or
     * lacks that key, so callers never get null.
     */
    private String parseCallbackBundle(Bundle bundle) {
        return Optional.ofNullable(bundle)
                .map(b -> b.getString(OPERATION_RESPONSE))
                .orElse("");
    }

    @Override
    public void start() {
        MvLog.debug(TAG, "start");
    }
}
