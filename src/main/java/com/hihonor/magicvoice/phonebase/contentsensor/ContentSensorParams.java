/*
 * Carries the inputs of one visible-content request: the target activity, the caller's package,
 * class and method names, optional extra bundle data, a wait time and a token. Values are set only
 * through the nested Builder, whose build checks that the four identifying fields are present.
 * ContentSensorFetcher then reads them through the getters.
 */
package com.hihonor.magicvoice.phonebase.contentsensor;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 可见信息请求参数
 *
 */
public class ContentSensorParams {
    /**
     * 默认超时时间(时间单位:ms)
     */
    public static final int DEFAULT_TIME_OUT = 1000;

    private ComponentName componentName;
    private String callbackAppName;
    private String callbackClassName;
    private String callbackMethodName;
    private Bundle extraBundleData;
    /**
     * Stays 0 unless setTimeout is called; ContentSensorFetcher treats 0 or less as its own 500 ms
     * default.
     */
    private long timeout;
    /**
     * Passed unchanged as the last argument of ActivityManagerEx.requestContentNode, and 0 when
     * never set.
     */
    private int token;

    private ContentSensorParams() {
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getCallbackAppName() {
        return callbackAppName;
    }

    public String getCallbackClassName() {
        return callbackClassName;
    }

    public String getCallbackMethodName() {
        return callbackMethodName;
    }

    public Bundle getExtraBundleData() {
        return extraBundleData;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getToken() {
        return token;
    }

    /**
     * 可见信息请求的参数构造器
     */
    public static class Builder {
        private static final String TAG = "ContentSensorParams.Builder";

        /**
         * 约定的请求参数的bundle
         */
        private final ContentSensorParams contentSensorParams;

        /**
         * Every setter writes into this one instance, and build hands out the same object. Setter
         * calls made after build therefore change the params already returned.
         */
        public Builder() {
            contentSensorParams = new ContentSensorParams();
        }

        /**
         * 设置指定的Activity对象，类型为componentName
         *
         * @param componentName 应用Activity对象对应的componentName
         * @return Builder
         */
        public Builder setComponentName(ComponentName componentName) {
            contentSensorParams.componentName = componentName;
            return this;
        }

        /**
         * 设置回调应用名
         *
         * @param packageName 回调应用名
         * @return Builder
         */
        public Builder setCallbackAppName(String packageName) {
            contentSensorParams.callbackAppName = packageName;
            return this;
        }

        /**
         * 设置回调类名
         *
         * @param callbackClassName 回调类名
         * @return Builder
         */
        public Builder setCallbackClassName(String callbackClassName) {
            contentSensorParams.callbackClassName = callbackClassName;
            return this;
        }

        /**
         * 设置回调方法名
         *
         * @param callbackMethodName 回调方法名
         * @return Builder
         */
        public Builder setCallbackMethodName(String callbackMethodName) {
            contentSensorParams.callbackMethodName = callbackMethodName;
            return this;
        }

        /**
         * 额外bundle数据
         *
         * @param extraBundleData 额外bundle数据
         * @return Builder
         */
        public Builder setExtraBundleData(Bundle extraBundleData) {
            // The bundle is kept by reference; its entries are copied into the request only when
            // the fetch runs.
            contentSensorParams.extraBundleData = extraBundleData;
            return this;
        }

        /**
         * 设置超时时间
         *
         * @param timeout 超时时间
         * @return Builder
         */
        public Builder setTimeout(long timeout) {
            contentSensorParams.timeout = timeout;
            return this;
        }

        /**
         * 设置token
         *
         * @param token token字段会在onNodeCallback()接口中原样返回
         * 默认为0
         * @return Builder
         */
        public Builder setToken(int token) {
            contentSensorParams.token = token;
            return this;
        }

        /**
         * 先创建请求参数再请求
         *
         * @return ContentSensorParams
         */
        public ContentSensorParams build() {
            // Package, class and method names must be non-empty and the component must be set. For
            // example, a builder with everything but the method name logs an error and yields
            // null, so callers must check the result before passing it to the fetcher, which reads
            // the params at once. Timeout, token and extra data are optional.
            if (TextUtils.isEmpty(contentSensorParams.callbackAppName)
                    || TextUtils.isEmpty(contentSensorParams.callbackClassName)
                    || TextUtils.isEmpty(contentSensorParams.callbackMethodName)
                    || contentSensorParams.componentName == null) {
                MvLog.error(TAG, "content sensor params can't be null");
                return null;
            }
            return contentSensorParams;
        }
    }
}
