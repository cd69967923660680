/*
 * Builds the JSON message for a feedback submission and returns it inside an Intent.
 * sendFeedbackData drives a chain of private builders. A FeedbackEntity holds one OperationInfo,
 * which holds a one-element event list. That event's header is submit/operation, and its payload
 * pairs the caller's feedback bean with an endpoint describing the device, language and system
 * locale. The tree is serialized with Gson and put into Intent extras by getOperationMsg. The
 * class keeps no state of its own, and getUtcTime is a separate static formatter.
 */
package com.hihonor.magicvoice.voiceui.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PropertyUtil;
import com.hihonor.magicvoice.phonebase.util.RomUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FeedbackModelUtils {
    private static final String TAG = "FeedbackModelUtils-->";
    /**
     * Lazily created singleton; volatile, so the double-checked locking in getInstance never hands
     * another thread a half-built object.
     */
    private static volatile FeedbackModelUtils instance;

    private FeedbackModelUtils() {
    }

    public static FeedbackModelUtils getInstance() {
        if (instance == null) {
            synchronized (FeedbackModelUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new FeedbackModelUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the entity tree around feedbackBean, serializes it to JSON and wraps it in an Intent;
     * the Intent is returned, not sent, so the caller decides where it goes.
     */
    public Intent sendFeedbackData(Context context,
            FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        Gson gson = new Gson();
        FeedbackEntity feedbackEntity = getFeedbackEntity(context, feedbackBean);
        String feedbackJson = gson.toJson(feedbackEntity);
        return getOperationMsg(feedbackJson);
    }

    private FeedbackEntity getFeedbackEntity(Context context,
            FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity feedbackEntity = new FeedbackEntity();
        feedbackEntity.setOperationInfo(getSubmitOperationInfo(context, feedbackBean));
        return feedbackEntity;
    }

    private FeedbackEntity.OperationInfo getSubmitOperationInfo(Context context,
            FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.OperationInfo operationInfo = new FeedbackEntity.OperationInfo();
        operationInfo.setEvents(getEventsBeanList(context, feedbackBean));
        return operationInfo;
    }

    private FeedbackEntity.EventsBean.PayloadBean getPayload(Context context,
            FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean.PayloadBean payloadBean = new FeedbackEntity.EventsBean.PayloadBean();
        payloadBean.setEndpoint(getInquiryEndpoint(context));
        payloadBean.setFeedback(feedbackBean);
        return payloadBean;
    }

    private FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint getInquiryEndpoint(
            Context context) {
        FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint inquiryEndpoint = new FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint();
        inquiryEndpoint.setDevice(getInquiryDevice(context));
        // The language field is fixed whatever the device locale, while sysLocale carries only the
        // language code of the default locale, such as en for en_US, without the region.
        inquiryEndpoint.setLanguage("zh_CN");
        inquiryEndpoint.setSysLocale(Locale.getDefault().getLanguage());
        return inquiryEndpoint;
    }

    private List<FeedbackEntity.EventsBean> getEventsBeanList(Context context,
            FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean eventsBean = new FeedbackEntity.EventsBean();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("submit");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);
        eventsBean.setPayload(getPayload(context, feedbackBean));
        // Exactly one event per submission; singletonList is immutable, so later code cannot add
        // events to it.
        return Collections.singletonList(eventsBean);
    }

    private FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint.InquiryDevice getInquiryDevice(
            Context context) {
        FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint.InquiryDevice inquiryDevice = new FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint.InquiryDevice();
        inquiryDevice.setDeviceId(IaUtils.getUdid());
        inquiryDevice.setBrand(PropertyUtil.getBrand());
        // Uppercasing with Locale.ENGLISH keeps the result independent of the device locale, where
        // rules such as the Turkish dotted i would change letters.
        inquiryDevice.setDeviceType(IaUtils.queryDeviceType().toUpperCase((Locale.ENGLISH)));
        // Falls back to the product name when the model string is null or empty.
        inquiryDevice.setPhoneType(
                !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        inquiryDevice.setOsVer(Build.VERSION.RELEASE);
        inquiryDevice.setRomVer(RomUtil.getRomVersion());
        // prdVer is this app's own version, looked up by the running package name.
        inquiryDevice.setPrdVer(
                PackageUtil.getAppVersion(context, context.getPackageName()));
        return inquiryDevice;
    }

    /**
     * Formats the current instant as yyyy-MM-dd HH:mm:ss in UTC. A new formatter per call avoids
     * sharing a SimpleDateFormat, which is not thread-safe, and Locale.ROOT keeps the output the
     * same across device locales.
     */
    public static String getUtcTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ROOT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    /**
     * Puts the JSON into the OperationMsg extra next to fixed messageName, sender and receiver
     * extras; no action or component is set here.
     */
    private Intent getOperationMsg(String operationMsg) {
        MvLog.debug(TAG, "operationMsg:" + operationMsg);
        Intent intentMsg = new Intent();
        final String messageName = "messageName";
        intentMsg.putExtra(messageName, "operationMessage");
        intentMsg.putExtra("sender", "hiVoiceApp");
        intentMsg.putExtra("receiver", "hag");
        intentMsg.putExtra("OperationMsg", operationMsg);
        return intentMsg;
    }
}
